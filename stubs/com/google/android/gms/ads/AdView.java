package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner: online, loadAd shows a grey strip.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The SDK fetches an ad; this stub just shows a grey strip at once.
     */
    public void loadAd(AdRequest request) {
        if (connected(getContext())) {
            setMinimumHeight(Math.round(50 * getResources().getDisplayMetrics().density));
            setBackgroundColor(Color.LTGRAY);
        }
    }

    static boolean connected(Context context) {
        return context.getSystemService(ConnectivityManager.class).getActiveNetwork() != null;
    }
}
