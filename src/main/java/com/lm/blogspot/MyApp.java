/*
 * At process start, before any activity, passes the application to c.a.a_2.b and then initializes
 * the Mobile Ads SDK.
 */
package com.lm.blogspot;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        c.a.a_2.b(this);
        MobileAds.initialize(this);
    }
}
