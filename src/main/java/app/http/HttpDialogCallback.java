/*
 * Adapts network results for an HttpCallback listener while driving a progress dialog taken from
 * an HttpRequest. The constructor copies what it needs from the request and keeps the dialog only
 * through a weak reference, so this callback does not keep it alive. onStart shows the dialog.
 * onFailure, onFailureDetail and onCancel dismiss it, and clear HttpRequest.dialog when that
 * static field holds the same dialog. Results reach the listener through onHttpResult along with
 * the request's flag array.
 */
package app.http;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import app.callback.HttpCallback;
import app.callback.ResponseCallback;
import app.keyed.RequestParams;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HttpDialogCallback extends ResponseCallback {
    private WeakReference<Dialog> dialogRef;
    private HttpCallback listener;
    /**
     * Must have at least one element, since the failure and success logs read index 0.
     */
    private String[] requestFlags;
    private String tag;
    private boolean dialogEnabled;
    private String method;
    RequestParams params;
    private String listenerName;
    private String gotoActName;// + position
    private final Activity activity;

    public HttpDialogCallback(HttpRequest request, String what_position, HttpCallback listener, String key) {
        dialogRef = new WeakReference<>(request.getDialog());
        this.listener = listener;
        this.requestFlags = request.getExtraParams();
        this.tag = key;
        // True only when HttpRequest's cache switch and this request's cancelable flag are both
        // on.
        dialogEnabled = HttpRequest.getCacheEnabled() && request.getCancelable();
        method = request.getMode();
        params = request.getParams();
        // The listener must be non-null here, because its class name is read.
        listenerName = listener.getClass().getName();
        gotoActName = what_position;
        activity = request.getActivity();
    }

    /**
     * 关闭请求dialog
     */
    private void dismissDialog() {
        if (dialogRef.get() != null) {
            SDKLoggerUtil.getLogger().e("begin close http dialog");
            dialogRef.get().dismiss();
            // 清除静态引用，已关闭的dialog不再持有其Activity
            if (HttpRequest.dialog == dialogRef.get()) {
                HttpRequest.dialog = null;
            }
        }
    }

    /**
     * 开始
     */
    @Override
    public void onStart() {
        super.onStart();
        if (dialogRef.get() != null) {
            // The dialog is shown only while its Activity is alive, because showing a window over
            // a finishing Activity can fail.
            if (activity != null && !activity.isFinishing()) {
                dialogRef.get().show();
            }
        } else if (dialogRef.get() != null && dialogRef.get().isShowing()) {
            dialogRef.get().dismiss();
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        super.onFailure(code, msg);
        dismissDialog();
        SDKLoggerUtil.getLogger().e("request onFailure-flag:" + requestFlags[0]);
        if (listener != null) {
            listener.onHttpResult(null, code, requestFlags, msg);
        }
    }

    /**
     * onFailure详细信息
     */
    @Override
    public void onFailureDetail(int code, String msg, String detailMsg) {
        super.onFailureDetail(code, msg, detailMsg);
        dismissDialog();

        // Only the detail message is logged; the listener still gets the short message.
        SDKLoggerUtil.getLogger().e("netnet-onFailure-flag:" + requestFlags[0], detailMsg);
        if (listener != null) {
            listener.onHttpResult(null, code, requestFlags, msg);
        }
    }

    @Override
    public void onMessage(String msg) {
        super.onMessage(msg);
        // A null or empty body is dropped, and the listener gets no call for it.
        if (!TextUtils.isEmpty(msg)) {
            SDKLoggerUtil.getLogger().printJson("net-success-flag:" + requestFlags[0], msg);
            if (listener != null) {
                // Success passes code -1 with the body and a null message. Failures pass a real
                // code with a null body.
                listener.onHttpResult(msg, -1, requestFlags, null);
            }
        }
    }

    @Override
    public void onImage(Map<String, String> cookies, Bitmap bm) {
        super.onImage(cookies, bm);
    }

    @Override
    public void onBytes(byte[] bytes) {
        super.onBytes(bytes);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // The dialog is also dismissed on success through this method, because onMessage leaves it
        // open and HttpRequester.sendJsonWithRetry calls onCancel in its finally block.
        dismissDialog();
    }
}
