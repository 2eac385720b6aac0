package c.a.c;

import android.os.Handler;
import android.os.Looper;

import c.a.g.g;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the networking library's GET request, through OkHttp. The listener hears on the
 * main thread: b with the body as a JSONObject, or a for a connection failure, a status other
 * than 2xx, or a body that is not a JSON object.
 */
public class a_2 {

    private final HttpUrl url;

    a_2(HttpUrl url) {
        this.url = url;
    }

    public void p(g listener) {
        Handler main = new Handler(Looper.getMainLooper());
        c.a.a_2.client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.a(new c.a.e.a_2(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    JSONObject json = new JSONObject(r.body().string());
                    main.post(() -> listener.b(json));
                } catch (IOException | JSONException e) {
                    main.post(() -> listener.a(new c.a.e.a_2(e)));
                }
            }
        });
    }

    /** The request's builder. */
    public static class j {

        private final HttpUrl.Builder url;

        public j(String url) {
            this.url = HttpUrl.parse(url).newBuilder();
        }

        public void p(String name, String value) {
            url.addQueryParameter(name, value);
        }

        public a_2 q() {
            return new a_2(url.build());
        }
    }
}
