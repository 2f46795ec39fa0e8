// Stand-in for the Facebook SDK's FacebookSdk: its set-up calls, logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Both calls only log in this stub; nothing is initialised or checked as in the real SDK.
 */
public final class FacebookSdk {
    private static final String TAG = "Facebook";

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        Log.i(TAG, "setApplicationId " + id);
    }

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize " + context.getPackageName());
    }
}
