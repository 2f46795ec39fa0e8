/*
 * Fixed holder whose maxRetries RequestSender adds to the first attempt.
 */
package network;

/**
 * 请求的重试设置。HttpRequester有自己的超时（7秒）和重试间隔（1秒），所以只用到重试次数
 */
public class RetryPolicy {

    public final int maxRetries;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.maxRetries = maxRetries;
    }
}
