/*
 * Maps a server status code, given as a decimal string, to a localized message from the app's
 * string resources, so ResponseChecker can toast it when a response carries a non-zero status. The
 * lookup is a single switch. Codes it does not list yield an empty string rather than null, and
 * the caller uses that emptiness to show nothing.
 */
package app.http;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.ContextUtil;

/**
 * 网络请求信息匹配
 */
public class ErrorMessages {

    /**
     * Resolves through the application context from ContextUtil, so no Activity is needed, and the
     * text follows the locale of the current configuration at call time.
     */
    private static String getResString(int resId) {
        return ContextUtil.getApplicationContext().getString(resId);
    }

    /**
     * A switch on a String hashes its argument, so a null code throws NullPointerException; the
     * caller in ResponseChecker checks for null or empty first. Most codes resolve to a resource
     * named after the code itself, e.g. "90001" gives yr_sdk_er_90001_code.
     */
    public static String getErrorMessage(final String code) {
        switch (code) {
            case "90001":
                return getResString(R.string.yr_sdk_er_90001_code);
            case "90002":
                return getResString(R.string.yr_sdk_er_90002_code);
            case "90003":
                return getResString(R.string.yr_sdk_er_90003_code);
            case "90004":
                return getResString(R.string.yr_sdk_er_90004_code);
            case "90005":
                return getResString(R.string.yr_sdk_er_90005_code);
            case "91001":
                return getResString(R.string.yr_sdk_er_91001_code);
            case "91002":
                return getResString(R.string.yr_sdk_er_91002_code);
            case "91003":
                return getResString(R.string.yr_sdk_er_91003_code);
            case "91004":
                return getResString(R.string.yr_sdk_er_91004_code);
            case "91005":
                return getResString(R.string.yr_sdk_er_91005_code);
            case "91006":
                return getResString(R.string.yr_sdk_er_91006_code);
            case "91007":
                return getResString(R.string.yr_sdk_er_91007_code);
            // 91008 reuses yr_sdk_accountexist instead of a code-named resource. The same holds
            // for 92003, 93001, 93005, 41001, 41002 and 41005 to 41007, so their text is shared
            // with any other use of those resources.
            case "91008":
                return getResString(R.string.yr_sdk_accountexist);
            case "91009":
                return getResString(R.string.yr_sdk_er_91009_code);
            case "91010":
                return getResString(R.string.yr_sdk_er_91010_code);
            case "92001":
                return getResString(R.string.yr_sdk_er_92001_code);
            case "92002":
                return getResString(R.string.yr_sdk_er_92002_code);
            case "92003":
                return getResString(R.string.yr_sdk_pwferror);
            case "92004":
                return getResString(R.string.yr_sdk_er_92004_code);
            case "93001":
                return getResString(R.string.yr_sdk_guestforbid);
            case "93002":
                return getResString(R.string.yr_sdk_er_93002_code);
            case "93003":
                return getResString(R.string.yr_sdk_er_93003_code);
            case "93004":
                return getResString(R.string.yr_sdk_er_93004_code);
            case "93005":
                return getResString(R.string.yr_sdk_emailformaterror);
            case "93006":
                return getResString(R.string.yr_sdk_er_93006_code);
            case "93007":
                return getResString(R.string.yr_sdk_er_93007_code);
            case "94001":
                return getResString(R.string.yr_sdk_er_94001_code);
            case "98001":
                return getResString(R.string.yr_sdk_er_98001_code);
            case "98002":
                return getResString(R.string.yr_sdk_er_98002_code);
            case "98003":
                return getResString(R.string.yr_sdk_er_98003_code);
            case "98004":
                return getResString(R.string.yr_sdk_er_98004_code);
            case "98005":
                return getResString(R.string.yr_sdk_er_98005_code);
            // The 41xxx codes come after the 98xxx ones. Case order does not affect matching,
            // because each case is an exact string comparison.
            case "41001":
                return getResString(R.string.yr_sdk_oldpwfail);
            case "41002":
                return getResString(R.string.yr_sdk_newpasswordnochange);
            case "41003":
                return getResString(R.string.yr_sdk_er_41003_code);
            case "41004":
                return getResString(R.string.yr_sdk_er_41004_code);
            case "41005":
                return getResString(R.string.yr_sdk_usernotexist);
            case "41006":
                return getResString(R.string.yr_sdk_emaildiff);
            case "41007":
                return getResString(R.string.yr_sdk_guestaccount);
            case "41008":
                return getResString(R.string.yr_sdk_er_41008_code);
            // Any unlisted code, such as "99999", returns "", and checkResponse then shows no
            // toast for it.
            default:    // 未写入其它异常
                return "";
        }

    }

}
