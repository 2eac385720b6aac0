/*
 * Robolectric tests that drive MainActivity's post list and DetailActivity against a local HTTP
 * feed from FeedServer. serve starts the server and stores its address as the blog_url preference.
 * start launches the launcher activity, then scroll and await pump the main looper until the
 * activity's loading field is false. The tests share the feed, activity and list fields these
 * helpers set, and stopFeed stops the server after each test. The activity's loading, articles and
 * interstitialAd fields are read by reflection, so renaming them breaks these tests.
 */
package com.lm.blogspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    HttpServer feed;
    MainActivity activity;
    RecyclerView list;

    @After
    public void stopFeed() {
        // Null when a test never started a server, as in the post screen test; stop(0) closes at
        // once without waiting for open exchanges.
        if (feed != null) feed.stop(0);
    }

    /** Serves the sample posts and points the blog address at them. */
    void serve(int port) throws Exception {
        // Port 0 takes a free port; the folder path is relative to the working directory, so the
        // run must start from the project's root.
        feed = FeedServer.start(port, new File("stubs/feed"));
        // The real port is read back because port 0 may have been asked for; commit writes
        // synchronously, before start builds the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("blog_url", "http://127.0.0.1:" + feed.getAddress().getPort() + "/").commit();
    }

    /** Starts the launcher activity as Android does, and waits for page one. */
    void start() throws Exception {
        serve(0);
        // Picasso gets its context from this provider, so it is registered by hand under that
        // authority before any thumbnail loads.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lm.blogspot.com.squareup.picasso");
        // Taking the class from the package's launch intent starts whichever activity the manifest
        // marks as launcher; asSubclass fails the test if it is not a MainActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lm.blogspot");
        activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(MainActivity.class), launcher).setup().get();
        list = activity.findViewById(R.id.rv);
        // A scroll of 0 moves nothing and only waits for the first page's fetch.
        scroll(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Each of up to 500 rounds sleeps 10 ms of real time for the server and network threads,
        // then advances the main looper 50 ms so posted callbacks run, about 5 s at most before
        // the assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean loading() {
        return ReflectionHelpers.getField(activity, "loading");
    }

    /** Scrolls the list, then waits for any fetch that starts. */
    private void scroll(int dy) throws InterruptedException {
        list.scrollBy(0, dy);
        await(() -> !loading());
    }

    /**
     * The sample posts are titled Post 1, Post 2 and so on in feed order, so this checks both the
     * count and the order.
     */
    private List<Article> assertPosts(int count) {
        List<Article> articles = ReflectionHelpers.getField(activity, "articles");
        assertEquals(count, articles.size());
        for (int i = 0; i < count; i++) {
            assertEquals("Post " + (i + 1), articles.get(i).title);
        }
        return articles;
    }

    ImageView thumbnail(int row) {
        return list.getChildAt(row).findViewById(R.id.iv);
    }

    @Test
    public void startShowsPageOneWithBannerAndRefresh() throws Exception {
        start();
        assertTrue(activity.getApplication() instanceof MyApp);
        assertTrue(activity.findViewById(R.id.adView).getHeight() > 0);
        assertTrue(activity.findViewById(R.id.refresh).isShown());
        // Page one has 20 posts, though the sample holds 22 and the server defaults to 25 a page,
        // so the page size comes from the app's request; post 2 has no thumbnail.
        assertNull(assertPosts(20).get(1).thumbnailUrl);
        assertEquals("Post 2", ((TextView) list.getChildAt(1).findViewById(R.id.tv)).getText().toString());
        // Thumbnails load through Picasso off the main thread, so row 0's image is awaited; row 1
        // has no URL and stays empty.
        await(() -> thumbnail(0).getDrawable() != null);
        assertNull(thumbnail(1).getDrawable());
    }

    @Test
    public void pagingStopsAtALastPageAndRefreshStartsAgain() throws Exception {
        start();
        // Reaching the bottom fetches page two, posts 21 and 22; the server then sends no next
        // link because no posts remain.
        scroll(100_000);
        assertPosts(22);
        list.scrollBy(0, 100_000);
        // With no next link a further scroll starts no fetch, so loading is already false without
        // waiting.
        assertFalse(loading());

        activity.findViewById(R.id.refresh).performClick();
        // Refresh empties the list at once; scroll(0) then waits for the new page one.
        assertPosts(0);
        scroll(0);
        assertPosts(20);
    }

    @Test
    public void failedFetchKeepsTheListAndALaterScrollRetries() throws Exception {
        start();
        int port = feed.getAddress().getPort();
        feed.stop(0);
        scroll(100_000);
        assertPosts(20);
        // The restarted server reuses the old port because the stored blog_url still names it;
        // scrolling up first lets the next scroll move the list again.
        serve(port);
        scroll(-500);
        scroll(100_000);
        assertPosts(22);
    }

    @Test
    public void tappingAPostShowsAReadyAdFirst() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Offline, InterstitialAd.loadAd fails at once, so no ad is ready at the first tap.
        shadowOf(network).setDefaultNetworkActive(false);
        start();
        InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitialAd");

        // With no ad the post opens at once, and online the next ad is requested.
        assertEquals("<p>Post 1.</p>", tap(0));
        shadowOf(network).setDefaultNetworkActive(true);
        assertEquals("<p>Post 2.</p>", tap(1));
        assertTrue(ad.isLoading());
        // Row 2 is tapped while that ad is still loading, so only a toast shows and no post opens.
        assertNull(tap(2));
        assertEquals("Please wait", ShadowToast.getTextOfLatestToast());

        // A loaded ad shows first and the post opens when it closes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>Post 3.</p>", tap(2));
        assertTrue(ad.isLoading());

        // Tapped before the cleared list is laid out.
        activity.findViewById(R.id.refresh).performClick();
        // The old row is still a child, but with the articles emptied the tap opens nothing.
        assertNull(tap(0));
    }

    private String tap(int row) {
        list.getChildAt(row).performClick();
        // Pops the next intent the activity started, or null if there is none; the post's HTML
        // travels in its data extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return opened == null ? null : opened.getStringExtra("data");
    }

    @Test
    public void postScreenShowsThePostInTheFontWithBannerAndUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", "<p>Hi</p>");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The post's HTML is wrapped in a page whose style block declares the Pyidaungsu font,
        // with the post as the body.
        String html = shadowOf((WebView) detail.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<html><head><style>@font-face{font-family:Pyidaungsu;"));
        assertTrue(html.endsWith("</style></head><body><p>Hi</p></body></html>"));
        assertTrue(detail.findViewById(R.id.adView).getHeight() > 0);
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }
}
