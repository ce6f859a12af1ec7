// Stand-in for Google Analytics v3 EasyTracker (not served by Maven): the analytics
// service is not used here, so every call does nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

/** One tracker that sends nothing. */
public class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    /** Does nothing. */
    public void activityStart(Activity activity) {
    }

    /** Does nothing. */
    public void activityStop(Activity activity) {
    }
}
