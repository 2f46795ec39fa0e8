// Stand-in for the Facebook SDK's AppEventsLogger: app activation for Facebook app events.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * activateApp only logs; no activation event is sent to Facebook.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application, String applicationId) {
        Log.i(TAG, "activateApp " + applicationId);
    }
}
