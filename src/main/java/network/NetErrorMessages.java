/*
 * Turns a failed request's error number into one of two localized strings, read through the
 * application context so the text follows the app's resources and language.
 */
package network;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.ContextUtil;

import java.net.HttpURLConnection;

/**
 * 没有收到服务器返回时的提示文案
 */
public class NetErrorMessages {

    /**
     * 502 is what HttpRequest reports when no network is available; any other failure is a request
     * that did not get an answer.
     */
    public static String getErrorMessage(int errorNo, String errorMsg) {
        // Only the exact value 502 picks the no-link text; 0, 500 or any other number falls
        // through to the general error.
        if (errorNo == HttpURLConnection.HTTP_BAD_GATEWAY) {
            return ContextUtil.getApplicationContext().getString(R.string.yr_sdk_net_without_links);
        }
        return ContextUtil.getApplicationContext().getString(R.string.yr_sdk_neterror);
    }
}
