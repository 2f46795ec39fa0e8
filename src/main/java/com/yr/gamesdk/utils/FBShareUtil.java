/*
 * Shares links and photos to Facebook through a ShareDialog, and offers one flow that fetches the
 * link from the backend first. init must be called with an Activity before any share method,
 * because show uses the dialog and share uses the activity for its toast and request dialog. The
 * callback manager is taken once, when the singleton is built. share checks for a logged-in user,
 * posts signed parameters and, on a valid response, passes the returned url to shareLink, which
 * builds link content for show. Each public share method records FACEBOOK as the activity-result
 * type before showing.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import app.callback.HttpCallback;
import app.http.HttpRequest;
import app.http.RequestType;
import app.http.ResponseChecker;
import app.keyed.RequestParams;
import storage.UserPrefs;

/**
 * FB分享功能，支持链接和图片分享，分享链接可由后台接口提供
 **/
public class FBShareUtil {
    private final static String TAG = "FBShareUtil";
    private final static String FLAG_SHARE = "flag_share";
    private static FBShareUtil instance;
    private Activity mActivity;
    CallbackManager mCallbackManager;
    FacebookCallback mFacebookCallback;

    FacebookDialogBase<ShareContent, Sharer.Result> shareDialog;

    private FBShareUtil() {
        // The manager is read once at construction, so YRGameSDKManager must already hold it when
        // getInstance is first called; a null here is what the log line in show reports.
        mCallbackManager = YRGameSDKManager.getInstance().getFaceBookCallbackManager();
    }

    private void show(ShareContent content) {
        SDKLoggerUtil.getLogger().e("mCallbackManager is null=" + ((mCallbackManager == null) ? "true" : "false"));
        // The content is also passed to ShareApi.share with a null callback, so the outcome of
        // that call is not reported to anyone.
        ShareApi.share(content, null);
        // When canShow is false, only an error is logged, and mFacebookCallback receives nothing.
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
        } else {
            SDKLoggerUtil.getLogger().e("can't open  share dialog");
        }
    }

    /**
     * 获取分享类单例
     *
     * @return 返回分享类实例instance
     */
    public static FBShareUtil getInstance() {
        if (instance == null) {
            synchronized (FBShareUtil.class) {
                if (instance == null) {
                    instance = new FBShareUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化FB分享对话框
     *
     * @param activity 游戏Activity
     */
    public void init(Activity activity, FacebookCallback callback) {
        this.mActivity = activity;
        this.shareDialog = new ShareDialog(mActivity);
        this.mFacebookCallback = callback;
        // The dialog's result comes back through the host activity's onActivityResult, and it
        // reaches callback only if the host forwards that result to this callback manager.
        this.shareDialog.registerCallback(mCallbackManager, mFacebookCallback);
    }

    /**
     * 分享接口
     */
    public void share(String ext) {
        String userId = UserPrefs.getUserId();
        // Without a stored user id, no request is sent and the user only sees a toast.
        if (Utility.isNullOrEmpty(userId)) {
            Toast.makeText(mActivity, "Please log in first", Toast.LENGTH_SHORT).show();
            SDKLoggerUtil.getLogger().e(TAG, "create share need login");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", 1);
        params.put("uid", userId);
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        // A null or empty ext is sent as an empty string, so the parameter is always present.
        params.put("ext", Utility.isNullOrEmpty(ext) ? "" : ext);

        // The signed copy, not params, is what gets posted below.
        final RequestParams shareParam = ParamSigner.sign(params);
        HttpRequest.create().setExtraParams(new String[]{FLAG_SHARE}).showDialog(mActivity, false).setParams(shareParam).postAsync(RequestType.SHARE, new HttpCallback() {
            @Override
            public void onHttpResult(String result, int responseCode, String[] flags, String message) {
                // Only a response accepted by ResponseChecker is parsed; a reply with no non-empty
                // url field ends the flow without any message.
                if (ResponseChecker.checkResponse(result, responseCode, message)) {
                    JSONObject json = JSON.parseObject(result);
                    if (json.containsKey("url")) {
                        String url = json.getString("url");
                        // The quote is left empty; FBShareUtil.this is needed because a plain this
                        // inside the anonymous class would be the HttpCallback.
                        if (!Utility.isNullOrEmpty(url)) FBShareUtil.this.shareLink("", url);
                    }
                }
            }
        });
    }

    /**
     * 分享链接
     *
     * @param quote   分享的内容
     * @param sUrl 主内容链接地址
     */
    public void shareLink(String quote, String sUrl) {
        // Set before the dialog opens, because the dialog's result comes back as an activity
        // result that is handled according to this type.
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.FACEBOOK);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(sUrl));
        builder.setQuote(quote);
        show(builder.build());
    }

    /**
     * 分享主题链接
     *
     * @param hashTag 分享的主题名称 #主题名称
     * @param quote   分享的内容
     * @param sUrl 主内容链接地址
     */
    public void shareLink(String hashTag, String quote, String sUrl) {
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.FACEBOOK);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(sUrl));
        // The # is prepended here, so callers pass the bare name; for example, "event" becomes
        // "#event".
        builder.setShareHashtag(new ShareHashtag.Builder().setHashtag("#" + hashTag).build());
        builder.setQuote(quote);
        show(builder.build());
    }

    /**
     * 分享图片
     *
     * @param photoBitmap 分享图片是一个本地图片，不提供url这个参数
     */
    public void sharePhoto(Bitmap photoBitmap) {
        SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.FACEBOOK);
        // A single local bitmap is added as the only photo; no image URL is involved.
        SharePhoto photo = new SharePhoto.Builder().setBitmap(photoBitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        show(content);
    }
}
