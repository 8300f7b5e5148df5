// Stand-in for the Flurry analytics SDK (not served by any registry): logs the session, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    /**
     * The apiKey is ignored here, unlike in Flurry.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "session started");
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session ended");
    }
}
