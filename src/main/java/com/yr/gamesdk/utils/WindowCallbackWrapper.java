/*
 * Implements Window.Callback by forwarding every call unchanged to the callback it wraps. A
 * subclass can override a single method, such as dispatchTouchEvent, and still pass events on
 * through super. On its own it changes no window behavior. FloatMenuHelper subclasses it to close
 * its menu when a touch ends, and checks for this type so the same window is not wrapped twice.
 */
package com.yr.gamesdk.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * 代理模式实现窗口回调包装器，用于监听点击事件，主要是dispatchTouchEvent方法
 */
public class WindowCallbackWrapper implements Window.Callback {
    /**
     * This is the callback that was installed before the wrapper, and every method sends its call
     * to it. A null delegate makes each call throw NullPointerException.
     */
    Window.Callback delegate;

    /**
     * The wrapper only takes effect once it is set on the window with Window.setCallback.
     */
    public WindowCallbackWrapper(Window.Callback delegate) {
        this.delegate = delegate;
    }

    /**
     * The annotation only affects lint's API checks; the body just forwards.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) // Android API 12
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * FloatMenuHelper's subclass overrides this and calls super, so the touch still reaches the
     * original callback.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    /**
     * The fully qualified android.view.ActionMode is the same type as the imported ActionMode.
     */
    @Override
    public void onActionModeFinished(android.view.ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(android.view.ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        delegate.onContentChanged();
    }

    /**
     * Panel and menu results are returned as the delegate gives them, so the activity keeps
     * deciding whether panels and menus are shown.
     */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    /**
     * This overload and the two-argument onWindowStartingActionMode belong to API 23's
     * Window.Callback. Forwarding them keeps the delegate's handling of search events and typed
     * action modes.
     */
    @Override
    public boolean onSearchRequested(SearchEvent event) {
        return delegate.onSearchRequested(event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // The action mode the delegate creates is returned as is.
        return delegate.onWindowStartingActionMode(callback);
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }
}
