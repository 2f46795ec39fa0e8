/*
 * An EditText that shows a delete icon on its right while it holds text and clears itself when
 * that icon is tapped. Text changes toggle the icon through setmDrawableRight, and
 * dispatchTouchEvent judges each tap by its down-to-up time and the up position.
 */
package com.yr.gamesdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.yr.gamesdk.R;

public class DeleteEditText extends EditText implements TextWatcher {
    private Drawable rightDrawable;
    private boolean drawableVisible;
    private long lastDownTime;

    /**
     * Adds 0.5 before truncating to round; e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //获得EditText右侧的DrawableRight
        rightDrawable = getCompoundDrawables()[2];
        if (rightDrawable == null) {
            setmDrawableRight(false);
        }
        // 设置EditText文字变化的监听
        this.addTextChangedListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                //判断手机抬起时的位置是不是在右侧图标的位置
                if (System.currentTimeMillis() - lastDownTime < 500) {
                    boolean isInnerWidth = event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
                    if (isInnerWidth) {
                        //把自己清空
                        setText("");
                    }
                }
                break;
        }
        // The event always reaches super; clearing the text fires onTextChanged, which hides the
        // icon.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            setmDrawableRight(true);
        } else {
            setmDrawableRight(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
    /**
     * Reloads the icon on every call and replaces only the right drawable, passing the current
     * left, top and bottom ones back unchanged.
     */
    public void setmDrawableRight(boolean isShow) {
        int resourceId = R.mipmap.yr_sdk_icon_delete;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rightDrawable = getResources().getDrawable(resourceId, null);
        } else {
            rightDrawable = getResources().getDrawable(resourceId);
        }
        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        Drawable right = null;
        if (isShow) {
            right = rightDrawable;
        }
        DeleteEditText.this.setCompoundDrawables(DeleteEditText.this.getCompoundDrawables()[0],
                DeleteEditText.this.getCompoundDrawables()[1],
                right,
                DeleteEditText.this.getCompoundDrawables()[3]);
    }
}
