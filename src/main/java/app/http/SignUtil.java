/*
 * Builds a request signature: the parameter string from RequestParams without its first character,
 * then "||" and the app key, hashed with MD5.
 */
package app.http;

import android.text.TextUtils;

import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.utils.Utility;

import app.keyed.RequestParams;

/**
 * 创建签名util
 */
class SignUtil {
    private static final String TAG = "SignUtil";

    public static String buildSign(RequestParams requestParams) {
        if (requestParams == null)
            requestParams = new RequestParams();
        StringBuilder sb = requestParams.toParamBuilder();
        String result = "";
        // Null or empty parameters give an empty signature, not a hash of the key alone.
        if (!TextUtils.isEmpty(sb)) {
            String signPlain = sb.toString().substring(1);
            signPlain = signPlain + "||" + GameSDKConfig.getInstance().getAppKey();
            result = Utility.md5hash(signPlain);
        }
        return result;
    }

}
