// Stand-in for the multidex support library's MultiDex: loads secondary dex files on old Android.
// On API 21 and up the platform loads every dex file itself, so this only logs.
package androidth.support.multidex;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class MultiDex {
    private static final String TAG = "MultiDex";

    private MultiDex() {
    }

    public static void install(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            Log.i(TAG, "install: the platform loads all dex files (API " + Build.VERSION.SDK_INT + ")");
        } else {
            Log.w(TAG, "install: secondary dex files are not loaded by this stand-in (API "
                    + Build.VERSION.SDK_INT + ")");
        }
    }
}
