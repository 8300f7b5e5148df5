// Stand-in for the Chartboost ad SDK (not served by any registry): no network, it loads and shows
// nothing. It keeps only the More Apps state that the app reads, and logs the interstitial asked for.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static final String LOCATION = "Default";
    private static Chartboost shared;
    private ChartboostDelegate delegate;
    private boolean moreAppsCached;
    private boolean moreAppsOpen;

    public static Chartboost sharedChartboost() {
        if (shared == null) shared = new Chartboost();
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.delegate = delegate;
        moreAppsCached = false;
        moreAppsOpen = false;
    }

    public void onStart(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    /**
     * Only logs, where the real SDK reports the session to its servers.
     */
    public void startSession() {
        Log.i("Chartboost", "session started");
    }

    public void cacheMoreApps() {
        if (delegate.shouldRequestMoreApps()) {
            // Caches at once without any network, where the real SDK downloads the More Apps page
            // first.
            moreAppsCached = true;
            delegate.didCacheMoreApps();
        }
    }

    public boolean hasCachedMoreApps() {
        return moreAppsCached;
    }

    public void showMoreApps() {
        if (moreAppsCached && delegate.shouldDisplayMoreApps()) {
            moreAppsOpen = true;
            delegate.didShowMoreApps();
        }
    }

    /** Closes an open More Apps screen; false when none is open. */
    public boolean onBackPressed() {
        if (!moreAppsOpen) return false;
        moreAppsOpen = false;
        delegate.didCloseMoreApps();
        return true;
    }

    /**
     * Logs the request and reports a failed load. The real SDK fetches and shows an interstitial.
     */
    public void showInterstitial() {
        if (delegate.shouldRequestInterstitial(LOCATION)) {
            Log.i("Chartboost", "interstitial requested");
            delegate.didFailToLoadInterstitial(LOCATION);
        }
    }
}
