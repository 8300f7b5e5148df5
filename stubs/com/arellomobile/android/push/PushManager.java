// Stand-in for the Pushwoosh push SDK (not served by any registry): registers nowhere and receives
// nothing; push events reach the app as intent extras.
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public PushManager(Context context, String appId, String senderId) {}

    /**
     * Only logs. The device is registered nowhere.
     */
    public void onStartup(Context context) {
        Log.i("PushManager", "started");
    }
}
