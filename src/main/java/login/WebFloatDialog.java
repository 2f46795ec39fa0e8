/*
 * Shows a web page in a dialog with a title bar, a back button that steps back through the page
 * history, and a close button. Only one instance is open at a time: the dialog is kept in a static
 * field, and each new instance, or dismiss, closes the previous one. The WebView gets its clients
 * from WebViewHelper, which is given the loading view.
 */
package login;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.DialogUtil;

public class WebFloatDialog {

    private static final String tag = "WebFloatDialog";

    private View view;

    private static Dialog dialog;

    private Activity activity;

    private String url;

    private String title;

    private int titleResId;

    /**
     * 构造方法
     */
    public WebFloatDialog(Activity activity, int titleResId, final String url) {
        this(activity, activity.getString(titleResId), url);
        // Set only after the delegated constructor has already shown the dialog, so bindViews
        // cannot see titleResId.
        this.titleResId = titleResId;
    }

    public WebFloatDialog(Activity activity, String title, final String url) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        showDialog();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Also clears the static reference, so a later dismiss call does nothing.
        dialog = null;
    }

    private void configureWebView(WebView webView, final View loadingView) {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(WebViewHelper.getInstance().createWebViewClient());
        webView.setWebChromeClient(WebViewHelper.getInstance().createWebChromeClient(loadingView));
    }

    private void showDialog() {
        view = LayoutInflater.from(activity).inflate(
                R.layout.yr_sdk_dialog_float_web, null);
        bindViews();
        dialog = DialogUtil.showResponsiveDialog(activity, view);
        // Tapping outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
    }

    private void bindViews() {
        ((TextView) view.findViewById(R.id.yr_sdk_tv_title)).setText(title);
        final WebView webView = view.findViewById(R.id.sdk_float_webview);
        final View loadingView = view.findViewById(R.id.ll_loading_contains);
        webView.loadUrl(url);
        configureWebView(webView, loadingView);
        View backView = view.findViewById(R.id.yr_sdk_iv_title_left);

        // The title is compared with the localized register-service title string; that page gets
        // no back button, while any other title shows one.
        if (title.equals(activity.getString(R.string.yr_sdk_register_service_tile))) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when the page has no history, so the dialog stays open.
                    if (webView.canGoBack())
                        webView.goBack();
                }
            });
        }
        View closeView = view.findViewById(R.id.yr_sdk_iv_title_rigth);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
