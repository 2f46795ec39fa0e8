// Stand-in for the Lenovo ad SDK's Banner: the banner setup call, logged under "LenovoBanner".
package ru.lenovo;

import android.app.Activity;
import android.util.Log;

public final class Banner {
    private static final String TAG = "LenovoBanner";

    private Banner() {
    }

    public static void lenovo(Activity activity) {
        Log.i(TAG, "lenovo");
    }
}
