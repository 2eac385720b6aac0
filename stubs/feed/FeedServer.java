package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the blog's feed server, on this machine: pages posts.tsv in its folder (a post a
 * line: title, thumbnail file or none, HTML) as the feed's JSON, and serves the files there.
 */
public class FeedServer {

    /** Run from the project's root: java -cp target/classes feed.FeedServer PORT */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File("stubs/feed"));
    }

    /** Port 0 takes a free one. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            // Read by hand: a path that starts with // would be taken for a host.
            String target = exchange.getRequestURI().toString();
            String path = target.split("\\?")[0];
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            File file = new File(folder, new File(path).getName());
            byte[] body = null;
            // The alt parameter is ignored: the answer is always JSON, where Blogger's feed sends
            // Atom XML unless alt=json is asked for.
            if (path.endsWith("/feeds/posts/default")) {
                body = feed(Files.readAllLines(new File(folder, "posts.tsv").toPath()), base,
                        param(target, "start-index", 1), param(target, "max-results", 25));
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static int param(String target, String name, int otherwise) {
        Matcher value = Pattern.compile("[?&]" + name + "=(\\d+)").matcher(target);
        return value.find() ? Integer.parseInt(value.group(1)) : otherwise;
    }

    /** Posts start to start + max - 1, with a next link while posts remain after them. */
    static byte[] feed(List<String> posts, String base, int start, int max) {
        int to = Math.min(start - 1 + max, posts.size());
        String next = String.format("{\"rel\":\"next\",\"href\":\"%sfeeds/posts/default?alt=json&start-index=%d&max-results=%d\"}",
                base, to + 1, max);
        // Only the next link, titles, content and thumbnails are written, far fewer fields than
        // Blogger's JSON feed carries.
        StringBuilder json = new StringBuilder("{\"feed\":{\"link\":[" + (to < posts.size() ? next : "") + "]");
        for (int i = start - 1; i < to; i++) {
            String[] post = posts.get(i).split("\t", 3);
            String thumbnail = post[1].isEmpty() ? "" : ",\"media$thumbnail\":{\"url\":" + quote(base + post[1]) + "}";
            json.append(String.format("%s{\"title\":{\"$t\":%s},\"content\":{\"$t\":%s}%s}", i == start - 1 ? ",\"entry\":[" : ",",
                    quote(post[0]), quote(post[2]), thumbnail));
        }
        return json.append(to >= start ? "]}}" : "}}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
