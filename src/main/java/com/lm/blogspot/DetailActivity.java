/*
 * Shows one post's HTML body, received as the "data" intent extra, in a WebView after a style
 * header is put before it, and loads a banner ad. The action bar's up arrow closes the screen.
 */
package com.lm.blogspot;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DetailActivity extends AppCompatActivity {

    // Wraps the post body so Myanmar text renders with the Pyidaungsu web font
    private final String fontWrapper = "<html><head><style>@font-face{font-family:Pyidaungsu;" +
            "src:local('Pyidaungsu'),url(https://mmwebfonts.comquas.com/fonts/Pyidaungsu-2.1_Regular.woff) format('woff')," +
            "url(https://mmwebfonts.comquas.com/fonts/Pyidaungsu-2.1_Regular.ttf) format('ttf');" +
            "unicode-range:U+1000-109F}" +
            "*,body,div,h1,h2,h3,h4,h5,h6,p,span{font-family:inherit!important;}</style></head><body>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        WebView mDetailWebView = findViewById(R.id.wv);
        // The wrapper opens html and body, so the closing tags are added here; relative references
        // in the post resolve against the app's assets. A missing extra is joined as the text
        // "null" by string concatenation.
        mDetailWebView.loadDataWithBaseURL("file:///android_asset/", fontWrapper +
                        getIntent().getStringExtra("data")+"</body></html>",
                "text/html",
                "utf-8",
                null);


        AdView mAdView = findViewById(R.id.adView);
        // A new request on each creation, so a screen rotation loads another banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The up arrow is shown once the menu is built; its tap arrives below as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            // Finishing returns to the screen below instead of starting a new one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
