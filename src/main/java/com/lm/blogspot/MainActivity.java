/*
 * Lists a blog's posts from its JSON feed twenty at a time, adds the next page when the last row
 * scrolls into view, and opens a tapped post in DetailActivity, sometimes after an interstitial
 * ad. startIndex, loading and allLoaded are shared by the scroll listener, the refresh item and
 * the feed reply: loadPosts sets loading, the reply clears it and sets allLoaded when no next link
 * comes back. The articles list is the adapter's own list, so it is changed here and the adapter
 * is then notified. A tapped post's content waits in selectedContent until the ad closes.
 */
package com.lm.blogspot;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.a.g.g;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared with the adapter by reference; cleared when startIndex is 1 and appended by each
     * reply.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    private ArticleAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Feed position of the next request, counted from 1; the value 1 also makes loadPosts clear
     * the list first.
     */
    private int startIndex = 1;
    /**
     * Set when a reply has no link with rel next; after that scrolling and loadPosts do nothing
     * until refresh resets it.
     */
    private boolean allLoaded = false;
    /**
     * True from a request's start until its reply or error, so scrolling does not send a second
     * request for the same page.
     */
    private boolean loading = false;

    private InterstitialAd interstitialAd;
    /**
     * Content of the last tapped row, read by onAdClosed once the ad is gone.
     */
    private String selectedContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);

        recyclerView = findViewById(R.id.rv);
        adapter = new ArticleAdapter(articles, new ArticleAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(String content) {
                // Stored before the ad is shown, since onAdClosed has no other way to know which
                // row was tapped.
                selectedContent = content;

                // If an ad is ready, it is shown and onAdClosed opens the post from selectedContent.
                // While one is loading the user is asked to wait. Otherwise the post opens
                // directly and the next ad is requested.
                if(interstitialAd.isLoaded()){
                    interstitialAd.show();
                } else if(interstitialAd.isLoading()){
                    // The tap is dropped here; the post opens only on a later tap.
                    Toast.makeText(MainActivity.this, "Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    Intent in = new Intent(MainActivity.this, DetailActivity.class);
                    in.putExtra("data",content);
                    startActivity(in);
                }
            }
        });
        // Also read by the scroll listener below for its row counts.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Taps reach the click listener only after onCreate returns, so the ad object exists by
        // then.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Asked for now so that an ad may already be ready at the first tap.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next ad is requested first, so that it can be ready for a later tap, and
                // then the stored post opens.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                Intent in = new Intent(MainActivity.this, DetailActivity.class);
                in.putExtra("data",selectedContent);
                startActivity(in);
            }
        });



        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Skips while a request is out and after the last page.
                if (allLoaded || loading) {
                    return;
                }
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Visible count plus first visible position reaching the total means the last row
                // is on screen. For example, 5 rows from position 15 of 20 gives 20 >= 20, so the
                // next fetch starts at 21. Counting from the rows held asks again for a page whose
                // fetch failed.
                if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= totalItemCount) {
                    startIndex = articles.size() + 1;
                    loadPosts();
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);

        // First page: startIndex is 1, so loadPosts empties the list and asks for posts 1 to 20.
        loadPosts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // allLoaded is cleared because loadPosts returns at once while it is set; startIndex 1
        // makes it rebuild the list from the first post.
        if(id == R.id.refresh){
            startIndex = 1;
            loading = false;
            allLoaded = false;
            loadPosts();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the feed request for up to 20 posts from startIndex and, in the reply handler, adds
     * the posts and decides whether more pages exist. Callers set startIndex before calling.
     */
    private void loadPosts() {
        if (allLoaded) {
            return;
        }
        // Page 1 means a new list; clearing and notifying before the request empties the screen at
        // once.
        if (startIndex == 1) {
            articles.clear();
            adapter.notifyDataSetChanged();
        }
        // Cleared again by both handlers below.
        loading = true;
        // The blog's address is a setting; its path part follows as written.
        String blogUrl = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("blog_url", "https://blog.example/");
        c.a.c.a_2.j req = c.a.a_2.a(blogUrl + "/feeds/posts/default");
        req.p("alt","json");
        // For example, with 20 rows held startIndex is 21, asking for posts 21 to 40.
        req.p("start-index",startIndex+"");
        req.p("max-results","20");
        req.q().p(new g() {
            @Override
            public void a(c.a.e.a_2 error) {
                // Rows already shown stay; with loading cleared, a later scroll to the end asks
                // again from the same start.
                error.printStackTrace();
                loading = false;
            }

            @Override
            public void b(JSONObject response) {
                // Cleared first, so a reply missing parts can be fetched again.
                loading = false;
                JSONObject feed = response.optJSONObject("feed");
                // A reply without feed changes neither the rows nor allLoaded.
                if (feed == null) return;

                JSONArray link = feed.optJSONArray("link");
                if (link == null) return;

                // Only the first link with rel next matters; the loop stops there.
                boolean loadMore = false;
                for (int i=0;i<link.length();i++) {
                    JSONObject linkObject = link.optJSONObject(i);
                    // A link that is not an object ends handling of the whole reply, leaving the
                    // rows and allLoaded as they were.
                    if (linkObject == null) return;
                    String rel = linkObject.optString("rel");
                    if (rel.equals("next")) {
                        loadMore = true;
                        break;
                    }
                }
                // Set before entries are read, so the last page's rows are still added below.
                if (!loadMore) {
                    allLoaded = true;
                }

                JSONArray entry = feed.optJSONArray("entry");
                // A reply with no entry array adds no rows.
                if (entry == null) return;

                for (int i=0;i<entry.length();i++) {

                    JSONObject entryObject = entry.optJSONObject(i);
                    if (entryObject == null) return;

                    JSONObject title = entryObject.optJSONObject("title");
                    JSONObject content = entryObject.optJSONObject("content");
                    // Thumbnail is optional; without it thumbnailUrl stays null.
                    JSONObject thumbnail = entryObject.optJSONObject("media$thumbnail");

                    // An entry missing title or content ends handling here; entries added before
                    // it stay in the list.
                    if (title == null || content == null) return;

                    Article article = new Article();
                    // Values sit under $t; optString gives an empty string when the key is absent.
                    article.title = title.optString("$t");
                    article.content = content.optString("$t");
                    if(thumbnail != null){
                        article.thumbnailUrl = thumbnail.optString("url");
                    }

                    articles.add(article);
                }

                // The whole list is redrawn, as the positions of the new rows are not tracked.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
