// Stand-in for the THDL ad SDK's THAdsManager: ad setup and showing, logged under "THAds".
package net.thdl;

import android.app.Activity;
import android.util.Log;

public final class THAdsManager {
    private static final String TAG = "THAds";

    private THAdsManager() {
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init");
    }

    public static void showAd(String placement) {
        Log.i(TAG, "showAd " + placement);
    }
}
