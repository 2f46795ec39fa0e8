/*
 * A transparent, undimmed loading dialog with a title and an animated row of one to three dots.
 * show starts a handler loop that redraws the dots every 300 ms until the dialog is no longer
 * showing, and a tap anywhere on the content closes it unless setCancelable(false) was called.
 */
package com.yr.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.yr.gamesdk.R;

public class LoadingDialog extends Dialog {
    /**
     * Defaults to true, so tap-to-close is on until setCancelable(false) is called.
     */
    private boolean cancelable = true ;

    private TextView titleView;
    private TextView dotsView;
    private static final int DOT_INTERVAL_MS = 300;
    private static final int MSG_UPDATE_DOTS = 1;
    private static final int MAX_DOTS = 3;
    private static final char DOT_CHAR = '\u00b7';
    public LoadingDialog(Activity context) {
        super(context);
        initView();
    }
    private void initView() {

        View root = View.inflate(getContext(), R.layout.yr_sdk_loding_dialog_layout, null);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0);
        // Comes after requestWindowFeature, which Android requires to be called before content is
        // set.
        setContentView(root);

        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelable) {
                    // 如果本对话框为“可关闭的”，那么点击背景就直接关闭对话框。
                    dismiss();
                }
            }
        });

        titleView = findViewById(R.id.tv);
        dotsView = findViewById(R.id.tv_point);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        // 记录一下，因为本对话框有“点任意处关闭”功能
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and goes through setTitle(CharSequence), so both overloads write to
        // titleView.
        String text = getContext().getString(titleId);
        setTitle(text);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        // The first tick is handled after show returns on this thread, so isShowing is true and
        // the loop continues. A tick still pending from an earlier show is dropped, so only one
        // loop runs.
        dotsHandler.removeMessages(MSG_UPDATE_DOTS);
        dotsHandler.sendEmptyMessage(MSG_UPDATE_DOTS);
        super.show();
    }

    /**
     * “点”效果的代码。
     */
    private Handler dotsHandler = new Handler() {
        // Persists across ticks and cycles 1, 2, 3, 1: at 3 it resets to 0 and the increment makes
        // it 1, so the text goes from three dots back to one.
        private int dotCount = 0;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_DOTS) {
                StringBuilder sb = new StringBuilder();
                if (dotCount >= MAX_DOTS) {
                    dotCount = 0;
                }
                dotCount++;
                for (int i = 0; i < dotCount; i++) {
                    sb.append(DOT_CHAR);
                }
                dotsView.setText(sb.toString());

                // Re-posts itself only while showing; once hidden the count resets, so the next
                // show starts from one dot.
                if (LoadingDialog.this.isShowing()) {
                    dotsHandler.sendEmptyMessageDelayed(MSG_UPDATE_DOTS,DOT_INTERVAL_MS);
                } else {
                    // 对话框已经隐藏了，就不用再继续运行了。
                    dotCount = 0;
                }
            }
        }
    };
}
