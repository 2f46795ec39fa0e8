/*
 * Gives named static getters and setters for the signed-in user, the fb user values, the
 * advertising id, the dialog height and order bookkeeping, all backed by PreferenceStore. String
 * values are stored under keys hashed by hashKey, while the two int values use their key names as
 * written. clearAll resets the session values and leaves the advertising id and dialog height as
 * they are.
 */
package storage;

import android.view.ViewGroup;

import com.yr.gamesdk.utils.Utility;

public class UserPrefs {

    /**
     * Stored under this text directly, as is dialogHeightKey; hashing it now would leave values
     * already saved unreachable.
     */
    private static final String replacementOrderNumKey = "replacementOrderMum";

    private static final String userNameKey = "user_name";
    private static final String userIdKey = "user_id";
    private static final String userSidKey = "user_sid";

    private static final String fbUserIdKey = "fb_user_id";
    private static final String fbUserSidKey = "fb_user_sid";

    /**
     * Saved in the PreferenceStore file, apart from the encrypted order file kept by OrderCache.
     */
    private static final String orderDataKey = "orderData";
    private static final String dialogHeightKey = "dialog_height";

    private static final String advertisingIdKey = "advertisingId";


    public static void setAdvertisingId(String AdvertisingId) {
        PreferenceStore.getInstance().putString(hashKey(advertisingIdKey), AdvertisingId);
    }

    public static String getAdvertisingId() {
        return PreferenceStore.getInstance().getString(hashKey(advertisingIdKey), "");
    }

    public static void setDialogHeight(int dialogHeight) {
        PreferenceStore.getInstance().putInt(dialogHeightKey, dialogHeight);

    }

    /**
     * WRAP_CONTENT is a negative layout constant, so a height never saved reads as wrap-content
     * rather than as a fixed size.
     */
    public static int getDialogHeight() {
        return PreferenceStore.getInstance().getInt(dialogHeightKey, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    public static void setOrderData(String orderData) {
        PreferenceStore.getInstance().putString(hashKey(orderDataKey), orderData);
    }

    public static String getOrderData() {
        return PreferenceStore.getInstance().getString(hashKey(orderDataKey), "");
    }

    public static void setReplacementOrderNum(int replacementOrderNum) {
        PreferenceStore.getInstance().putInt(replacementOrderNumKey, replacementOrderNum);
    }

    public static int getReplacementOrderNum() {
        return PreferenceStore.getInstance().getInt(replacementOrderNumKey, 0);
    }

    public static void setFbUserId(String fbUserId) {
        PreferenceStore.getInstance().putString(hashKey(fbUserIdKey), fbUserId);
    }

    public static String getFbUserId() {
        return PreferenceStore.getInstance().getString(hashKey(fbUserIdKey), "");

    }

    public static void setFbUserSid(String fbUserSid) {
        PreferenceStore.getInstance().putString(hashKey(fbUserSidKey), fbUserSid);
    }

    public static String getFbUserSid() {
        return PreferenceStore.getInstance().getString(hashKey(fbUserSidKey), "");

    }


    public static void setUserName(String userName) {
        PreferenceStore.getInstance().putString(hashKey(userNameKey), userName);
    }

    public static String getUserName() {
        return PreferenceStore.getInstance().getString(hashKey(userNameKey), "");
    }

    public static void setUserId(String userId) {
        PreferenceStore.getInstance().putString(hashKey(userIdKey), userId);
    }

    public static String getUserId() {
        return PreferenceStore.getInstance().getString(hashKey(userIdKey), "");
    }


    public static void setUserSid(String userSid) {
        PreferenceStore.getInstance().putString(hashKey(userSidKey), userSid);
    }

    public static String getUserSid() {
        return PreferenceStore.getInstance().getString(hashKey(userSidKey), "");
    }

    /**
     * Overwrites values with empty strings and zero instead of removing keys, which gives the same
     * results as never-set keys since the getters default to those. Each setter commits
     * separately, so an interruption midway leaves only some values cleared.
     */
    public static void clearAll() {
        setUserName("");
        setUserId("");
        setUserSid("");
        setOrderData("");
        setFbUserSid("");
        setFbUserId("");
        setReplacementOrderNum(0);

    }

    /**
     * Changing this mapping would make every hashed value written earlier unreachable.
     */
    public static String hashKey(String oldKey) {
        return Utility.md5hash(oldKey);
    }


}
