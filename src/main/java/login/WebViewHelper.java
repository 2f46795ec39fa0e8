/*
 * Supplies the clients for the web dialog's WebView: a plain WebViewClient, and a WebChromeClient
 * that shows or hides a loading view by page progress. One shared instance is created on first
 * use.
 */
package login;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebFloatDialog的WebView设置
 */
public class WebViewHelper {

    private static WebViewHelper instance;

    public static WebViewHelper getInstance() {
        // Double-checked creation: the second check inside the lock stops two threads that both
        // saw null from each building an instance.
        if (instance == null) {
            synchronized (WebViewHelper.class) {
                if (instance == null) {
                    instance = new WebViewHelper();
                }
            }
        }
        return instance;
    }

    /**
     * With a WebViewClient set, links open inside the WebView instead of a browser.
     */
    public WebViewClient createWebViewClient() {
        return new WebViewClient();
    }

    /**
     * The loading view shows until the page reports 100 %.
     */
    public WebChromeClient createWebChromeClient(final View loadingView) {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the view again, so a new page load brings the
                // loading view back.
                loadingView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        };
    }
}
