// Stand-in for the analytics service's client (not served by any registry): it hands out Trackers
// that only log their hits on the device. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /**
     * configResId names the string resource that holds the tracking id.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getString(configResId));
    }
}
