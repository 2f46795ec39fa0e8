/*
 * Builds and sends one JSON POST. A RequestBuilder collects the URL, parameters, a log label, the
 * callback and a retry policy through chained setters that return the builder. send then resolves
 * the address, serializes the parameters on the calling thread and hands the blocking call to
 * HttpRequester on a new thread. A callback must be set before send, since onStart is called on it
 * directly.
 */
package network;

import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import app.callback.ResponseCallback;
import app.http.HttpRequester;
import app.keyed.RequestParams;

/**
 * 发送请求：参数以JSON POST到服务器，在后台线程中交给HttpRequester执行
 */
public class RequestSender {

    private static final String TAG = "RequestSender";

    public static class RequestBuilder {
        private String url;
        private RequestParams params = new RequestParams();
        private String body = "";
        private ResponseCallback callback;
        /**
         * With the default of no retries, send makes exactly one attempt (0 + 1).
         */
        private RetryPolicy retryPolicy = new RetryPolicy(15000, 0, 1f);

        /**
         * A RequestType path is resolved against GameSDKConfig's server address; a full URL is
         * used as it is.
         */
        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setParams(RequestParams params) {
            this.params = params;
            return this;
        }

        /**
         * Requests are not cancelled by tag here, so the tag is not kept.
         */
        public RequestBuilder setTag(Object tag) {
            return this;
        }

        public RequestBuilder setCallback(ResponseCallback callback) {
            this.callback = callback;
            return this;
        }

        public RequestBuilder setRetryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        /**
         * HttpRequester posts JSON, which is mode 1, the only mode the SDK sends.
         */
        public RequestBuilder setMode(int mode) {
            return this;
        }

        /**
         * The request's name (HttpRequest passes its first extra parameter), written to the log.
         */
        public RequestBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Calls onStart on the calling (main) thread, then runs the blocking request on a new
         * thread; HttpRequester posts the answer back to the main thread.
         */
        public void send() {
            // Any url beginning with "http" (so "https" too) counts as absolute; anything else is
            // appended to the server address with no separator added, so "/login" becomes the
            // address followed by "/login".
            final String address = url.startsWith("http") ? url : GameSDKConfig.getInstance().getMailingAddress() + url;
            // Turned into a string before the thread starts, so later changes to params do not
            // reach this request.
            final String json = params.toJson().toJSONString();
            // The count includes the first try, so maxRetries 2 gives 3 attempts.
            final int attempts = retryPolicy.maxRetries + 1;
            SDKLoggerUtil.getLogger().i(TAG, "request " + body + " -> " + address);
            callback.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new HttpRequester().sendJsonWithRetry(address, json, attempts, callback);
                }
            }).start();
        }
    }
}
