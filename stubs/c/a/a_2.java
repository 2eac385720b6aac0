package c.a;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the networking library, which no registry serves: its entry point.
 */
public class a_2 {

    public static OkHttpClient client;

    /** Starts the library; requests made before this fail. */
    public static void b(Context context) {
        client = new OkHttpClient();
    }

    public static c.a.c.a_2.j a(String url) {
        return new c.a.c.a_2.j(url);
    }
}
