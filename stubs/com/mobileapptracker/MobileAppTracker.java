// Stand-in for the MobileAppTracking SDK (not served by any registry): logs the install, sends nothing.
package com.mobileapptracker;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
    /**
     * The arguments are ignored, unlike in the real SDK.
     */
    public MobileAppTracker(Context context, String advertiserId, String conversionKey, boolean firstOption, boolean secondOption) {}

    public void trackInstall() {
        Log.i("MobileAppTracker", "install tracked");
    }
}
