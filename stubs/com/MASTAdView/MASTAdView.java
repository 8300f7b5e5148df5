// Stand-in for the Mocean (MAST) ad SDK (not served by any registry): an empty banner view that keeps
// its ad request and loads nothing.
package com.MASTAdView;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

public class MASTAdView extends View {
    private final AdRequest adRequest = new AdRequest();

    public MASTAdView(Context context, int site, int zone) {
        super(context);
        adRequest.setProperty("site", site);
        adRequest.setProperty("zone", zone);
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Only logs the stored request. The real MAST SDK's update requests and shows an ad.
     */
    public void update() {
        Log.i("MASTAdView", "no ad loaded for " + adRequest.properties);
    }

    public static class AdRequest {
        final HashMap<String, Object> properties = new HashMap<String, Object>();

        public void setProperty(String name, Object value) {
            properties.put(name, value);
        }
    }
}
