/*
 * Builds and dispatches one HTTP request through RequestSender, configured by chaining setters on
 * an instance from create(). getAsync and postAsync wrap the caller's HttpCallback in an
 * HttpDialogCallback and hand it to getRequest or postRequest. Those methods add the sign, check
 * connectivity, and then either send or report a 502 failure straight to the callback.
 * postWithParams follows the same route but sends its own params unsigned. The sign flag, the
 * cache flag and the loading dialog are static, so every request in the process shares them.
 * Setters must run before the send call, which reads the fields at that moment.
 */
package app.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.widget.LoadingDialog;

import java.net.HttpURLConnection;

import app.callback.HttpCallback;
import app.callback.ResponseCallback;
import app.keyed.RequestParams;
import network.RetryPolicy;
import network.RequestSender;

/**
 * 请求调度器
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";

    /**
     * Values are in milliseconds: 300000 is five minutes and 15000 is fifteen seconds. The post
     * paths choose between them based on the debug flag.
     */
    private static final int LONG_TIMEOUT = 300000;
    private static final int SHORT_TIMEOUT = 15000;

    /**
     * Static, so every HttpRequest shares one loading dialog. showDialog, setDialog and
     * dismissDialog all act on this single reference, and HttpDialogCallback clears it once it has
     * closed that dialog.
     */
    public static Dialog dialog;

    /**
     * Defaults to true, which makes addSign attach a "sign" entry in getRequest and postRequest.
     * Because it is static, setSignEnabled affects every instance.
     */
    private static boolean signEnabled = true;
    /**
     * Exposed through getCacheEnabled. Sending in this class does not consult it.
     */
    private static boolean cacheEnabled = true;

    /**
     * Only stored and returned. The post paths pass a fixed mode to RequestBuilder instead of this
     * value.
     */
    private String mode;
    /**
     * Element 0 is the post body. Both post methods read it directly, so setExtraParams must
     * supply at least one value before posting. That value may be null or empty, which sends "" as
     * the body.
     */
    private String[] extraParams;
    private RequestParams params;
    /**
     * Passed to RequestBuilder.setTag. If it is null at send time, the URL is used instead. The
     * async methods fill it with the HttpCallback when it is still unset.
     */
    private Object tag;
    /**
     * Independent of the dialog's own cancelable flag, which showDialog sets from its argument.
     */
    private boolean cancelable = true;
    private Activity activity;

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public static void setSignEnabled(boolean enabled) {
        signEnabled = enabled;
    }

    /**
     * No active network gives false, as does one that exists but reports not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    //  静态方法
    public static RequestParams addSign(RequestParams params) {
        // The sign is built from params before "sign" is put, so the sign entry is never part of
        // its own input. Null params are replaced by a new object, which is returned.
        if (signEnabled) {
            String sign = SignUtil.buildSign(params);
            if (null == params) {
                params = new RequestParams();
            }
            params.put("sign", sign);
        }
        return params;
    }

    public static boolean getSignEnabled() {
        return signEnabled;
    }

    public static void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public static boolean getCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Clears the shared reference even when the dialog was not showing, so the next showDialog
     * starts from null.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public HttpRequest showDialog(final Activity activity, final String msg, boolean cancelable) {
        // Closes any previous shared dialog first, so two loading dialogs never stack. The new
        // dialog is created but not shown in this method. A null activity leaves dialog null, and
        // the request then runs without one.
        dismissDialog();
        if (activity instanceof Activity && activity != null) {
            this.activity = activity;
            dialog = new LoadingDialog(this.activity);
            dialog.setCancelable(cancelable);
            dialog.setTitle(msg);
        }
        return this;
    }

    /**
     * Same as the three-argument form but leaves the title unset.
     */
    public HttpRequest showDialog(final Activity activity, boolean cancelable) {
        dismissDialog();
        if (activity instanceof Activity && activity != null) {
            this.activity = activity;
            dialog = new LoadingDialog(this.activity);
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * Replaces the shared reference without dismissing what it held, so a previous dialog stays on
     * screen unless dismissDialog runs first.
     */
    public HttpRequest setDialog(Dialog dialog) {
        HttpRequest.dialog = dialog;
        return this;
    }

    public HttpRequest setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public HttpRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest setExtraParams(String... extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Sets no retry policy or mode, unlike the post paths. Without connectivity, it calls
     * onFailureDetail with HTTP_BAD_GATEWAY (502) and two localized messages, and nothing is sent.
     */
    public void getRequest(String url, ResponseCallback callback) {
        // Assigning the result back matters, because with signing on, addSign returns a new
        // RequestParams when params was null.
        params = addSign(params);
        ensureParams(url, params);
        if (isNetworkAvailable(ContextUtil.getApplicationContext())) {
            new RequestSender.RequestBuilder()
                    .setUrl(url)
                    .setParams((null != params ? params : new RequestParams()))
                    .setTag((null != this.tag ? this.tag : url))
                    .setCallback(callback).send();
        } else {
            callback.onFailureDetail(HttpURLConnection.HTTP_BAD_GATEWAY, ContextUtil.getApplicationContext().getString(R.string.yr_sdk_net_without_links),
                    ContextUtil.getApplicationContext().getString(R.string.yr_sdk_network_without_links_intercept));
        }
    }

    /**
     * When no tag was set, the callback object becomes the request's tag instead of the URL.
     */
    public void getAsync(String url, HttpCallback httpCallback) {
        if (null == this.tag) {
            this.tag = httpCallback;
        }
        getRequest(url, new HttpDialogCallback(this, "get", httpCallback, url));
    }

    public void ensureParams(String mAPI, RequestParams mParams) {
        if (null == mParams) {
            mParams = new RequestParams();
        }
    }

    /**
     * Sends the given params as they are, without addSign, and leaves this instance's params field
     * unchanged. The body still comes from extraParams[0].
     */
    public void postWithParams(String url, RequestParams params, HttpCallback httpCallback) {
        if (null == this.tag) {
            this.tag = httpCallback;
        }

        HttpDialogCallback callback = new HttpDialogCallback(this, "post", httpCallback, url);

        if (isNetworkAvailable(ContextUtil.getApplicationContext())) {
            String body = getExtraParams()[0];

            // The timeout is LONG_TIMEOUT (5 minutes) when the SDK is in debug mode and
            // SHORT_TIMEOUT (15 seconds) otherwise.
            new RequestSender.RequestBuilder().setUrl(url)
                    .setRetryPolicy(new RetryPolicy(YRGameSDKManager.isIsDebugModel() ? LONG_TIMEOUT : SHORT_TIMEOUT, 0, 1f))
                    .setParams((null != params ? params : new RequestParams())).setMode(1)
                    .setBody(Utility.isNullOrEmpty(body) ? "" : body).setTag((null != this.tag ? this.tag : url))
                    .setCallback(callback).send();
        } else {
            //无网络情况
            callback.onFailureDetail(HttpURLConnection.HTTP_BAD_GATEWAY, ContextUtil.getApplicationContext().getString(R.string.yr_sdk_net_without_links),
                    ContextUtil.getApplicationContext().getString(R.string.yr_sdk_network_without_links_intercept));
        }
    }

    /**
     * Same flow as getRequest, plus a body from extraParams[0], where null or empty becomes "",
     * the debug-dependent timeout and mode 1.
     */
    public void postRequest(String url, ResponseCallback callback) {
        params = addSign(params);
        ensureParams(url, params);
        if (isNetworkAvailable(ContextUtil.getApplicationContext())) {
            String body = getExtraParams()[0];
            new RequestSender.RequestBuilder().setUrl(url)
                    .setRetryPolicy(new RetryPolicy(YRGameSDKManager.isIsDebugModel() ? LONG_TIMEOUT : SHORT_TIMEOUT, 0, 1f))
                    .setParams((null != params ? params : new RequestParams())).setMode(1)
                    .setBody(Utility.isNullOrEmpty(body) ? "" : body).setTag((null != this.tag ? this.tag : url))
                    .setCallback(callback).send();
        } else {
            callback.onFailureDetail(HttpURLConnection.HTTP_BAD_GATEWAY, ContextUtil.getApplicationContext().getString(R.string.yr_sdk_net_without_links),
                    ContextUtil.getApplicationContext().getString(R.string.yr_sdk_network_without_links_intercept));
        }
    }

    public void postAsync(String url, HttpCallback httpCallback) {
        if (null == this.tag) {
            this.tag = httpCallback;
        }
        postRequest(url, new HttpDialogCallback(this, "post", httpCallback, url));
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean getCancelable() {
        return this.cancelable;
    }

    public String getMode() {
        return mode;
    }

    public String[] getExtraParams() {
        return extraParams;
    }

    public RequestParams getParams() {
        return params;
    }

    /**
     * Returns the static shared dialog, so it may belong to another request.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Null unless showDialog received a non-null Activity.
     */
    public Activity getActivity() {
        return activity;
    }
}
