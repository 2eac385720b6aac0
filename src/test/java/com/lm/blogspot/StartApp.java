/*
 * Runs AppTest's start helper on a plain AppTest instance, so JUnit never calls its @After and
 * stopFeed is called by hand. It then prints the adapter's count and each laid-out row's title,
 * marking rows whose thumbnail loaded.
 */
package com.lm.blogspot;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (mvn -q test -Dtest=StartApp), outside the test run: the launcher activity on
 * the feed stand-in; prints the rows the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTest app = new AppTest();
        app.start();
        // Waits for row 0's thumbnail so the printout can mark it.
        AppTest.await(() -> app.thumbnail(0).getDrawable() != null);
        System.out.println(app.list.getAdapter().getItemCount() + " posts on page one; the list shows:");
        for (int i = 0; i < app.list.getChildCount(); i++) {
            TextView title = app.list.getChildAt(i).findViewById(R.id.tv);
            System.out.println("  " + title.getText() + (app.thumbnail(i).getDrawable() != null ? "  [thumbnail]" : ""));
        }
        app.stopFeed();
    }
}
