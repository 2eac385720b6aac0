package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial: offline a load fails at once, else the ad
 * loads on the main thread's next turn. With no ad to show, show() uses it up and closes it.
 */
public class InterstitialAd {

    private final Context context;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        loading = AdView.connected(context);
        if (loading) {
            new Handler(Looper.getMainLooper()).post(() -> {
                loading = false;
                loaded = true;
            });
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Here show() closes at once; the SDK shows a full-screen ad and calls onAdClosed when the
     * user dismisses it.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdClosed();
        }
    }
}
