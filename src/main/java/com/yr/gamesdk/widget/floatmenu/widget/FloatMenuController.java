/*
 * Builds a floating menu from builder settings and adds it to the given activity's window as its
 * own application-type window. That window takes no key focus and lets touches outside it reach
 * the window beneath. The builder collects the activity, logo, colours, items, side and listener.
 * Setting the listener is the final call: it constructs the controller, which adds the view at
 * once, so the activity must be set before it. When dragging is on, a touch listener on the logo
 * moves the window by rewriting the shared layout params and passing them back to the
 * WindowManager. dismissMenu only folds the items, while removeMenu takes the whole view off the
 * window.
 */
package com.yr.gamesdk.widget.floatmenu.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.ArrayList;

import menu.FloatMenuItem;

/**
 * 把悬浮菜单放到Activity的窗口上（独立的应用子窗口，不挡游戏的按键焦点），可拖动
 */
public class FloatMenuController {

    private final WindowManager windowManager;
    /**
     * Shared by the constructor and DragListener: a drag rewrites x and y on this same object and
     * reapplies it, so the window keeps its size, flags and gravity.
     */
    private final WindowManager.LayoutParams layoutParams;
    private final FloatMenuView menuView;

    /**
     * Reads every builder field once. The activity must be set, since both its WindowManager and
     * its context come from it. The menu is visible as soon as addView returns.
     */
    private FloatMenuController(FloatMenuBuilder builder) {
        windowManager = builder.activity.getWindowManager();
        menuView = new FloatMenuView(builder.activity, builder.logo, builder.backgroundColor,
                builder.menuBackground, builder.items, builder.listener);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Gravity 0 puts the logo on the left edge, any other value on the right.
        layoutParams.gravity = Gravity.TOP | (builder.gravity == 0 ? Gravity.LEFT : Gravity.RIGHT);
        // Only the logo is draggable; the item views keep ordinary clicks.
        if (builder.draggable) {
            menuView.getLogoView().setOnTouchListener(new DragListener(builder.activity));
        }
        windowManager.addView(menuView, layoutParams);
    }

    /**
     * 收起菜单
     */
    public void dismissMenu() {
        menuView.fold();
    }

    /**
     * 从窗口上移除logo和菜单
     */
    public void removeMenu() {
        // The check makes a second call, or a call before the view is attached, do nothing instead
        // of letting removeView throw for an unknown view.
        if (menuView.isAttachedToWindow()) {
            windowManager.removeView(menuView);
        }
    }

    /**
     * Moves the menu window with the finger; a touch that does not move is left to the logo's
     * click.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Distance in pixels the finger may travel before a press stops counting as a tap.
         */
        private final int touchSlop;
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        DragListener(Activity activity) {
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN stores the raw screen position and the window offset. ACTION_MOVE
            // measures from those start values rather than step by step, so rounding never builds
            // up over a long drag.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once dragging starts it stays on until the next ACTION_DOWN, so the window
                    // keeps following even if the finger comes back within the slop. Example: with
                    // a slop of 16 px, a finger 20 px to the right starts the drag.
                    if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        dragging = true;
                        // With RIGHT gravity, x counts inward from the right edge, so a move to
                        // the right must shrink it. Example: dx 20 gives startX + 20 on the left
                        // side but startX - 20 on the right.
                        layoutParams.x = startX + (int) (layoutParams.gravity == (Gravity.TOP | Gravity.LEFT) ? dx : -dx);
                        layoutParams.y = startY + (int) dy;
                        windowManager.updateViewLayout(menuView, layoutParams);
                    }
                    break;
                default:
                    break;
            }
            // While dragging, the release is not a click.
            return dragging;
        }
    }

    /**
     * Unset fields keep Java defaults: gravity 0 (left side), not draggable, colour 0, a null logo
     * and menu background, and an empty item list.
     */
    public static class FloatMenuBuilder {
        private Activity activity;
        private Bitmap logo;
        private boolean draggable;
        private int backgroundColor;
        private Drawable menuBackground;
        private ArrayList<FloatMenuItem> items = new ArrayList<>();
        private int gravity;
        private FloatMenuView.OnMenuItemClickListener listener;

        public FloatMenuBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public FloatMenuBuilder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public FloatMenuBuilder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        /**
         * logo的背景色
         */
        public FloatMenuBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public FloatMenuBuilder setMenuBackground(Drawable menuBackground) {
            this.menuBackground = menuBackground;
            return this;
        }

        /**
         * The list is stored by reference, and the view reads it only while it is being built, so
         * later changes to the list never reach a menu already shown.
         */
        public FloatMenuBuilder setItems(ArrayList<FloatMenuItem> items) {
            this.items = items;
            return this;
        }

        public FloatMenuBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * The menu opens and folds without animation.
         */
        public FloatMenuBuilder setAnimated(boolean animated) {
            return this;
        }

        /**
         * The last setting: builds the menu and puts it on the activity's window.
         */
        public FloatMenuController setOnMenuItemClickListener(FloatMenuView.OnMenuItemClickListener listener) {
            this.listener = listener;
            return new FloatMenuController(this);
        }
    }
}
