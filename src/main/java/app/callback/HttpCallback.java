/*
 * Callback for the result of a network request, with extra parameters and an error message.
 */
package app.callback;

/**
 * 网络请求结果回调。成功时result为服务器返回内容、code为-1；失败时result为null
 */
public interface HttpCallback {

	void onHttpResult(String result, int code, String[] extraParams, String errorMsg);
}
