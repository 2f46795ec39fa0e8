/*
 * Builds the SDK's floating menu from a server-supplied list of entries and manages its single
 * static controller. showFloatMenu turns the entries into menu items and appends a hide item. It
 * then hooks the activity window so any finger lift closes an open menu, removes any existing
 * float and builds a new one. Tapping the last item removes the float entirely. Tapping any other
 * item opens its page in a web dialog and closes the menu.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.Window;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.FloatBean;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.widget.floatmenu.widget.FloatMenuController;
import com.yr.gamesdk.widget.floatmenu.widget.FloatMenuView;

import java.util.ArrayList;
import java.util.List;

import login.WebFloatDialog;
import menu.FloatMenuItem;

public class FloatMenuHelper {

    /**
     * Icons by position: 0 for the entry with id "2", 1 for id "1", and 2 for the hide item.
     */
    private static int[] menuIcons = new int[]{
            R.mipmap.yr_sdk_icon_gm,
            R.mipmap.yr_sdk_icon_topup,
            R.mipmap.yr_sdk_icon_ride
    };
    /**
     * Shared by all the static methods; null means no float exists. removeFloatMenu resets it so
     * the next build creates a new controller.
     */
    static FloatMenuController floatMenu;

    /**
     * The icon resource is decoded into a new bitmap on every call.
     */
    public static FloatMenuItem createMenuItem(Activity activity, String title, int icon, String url) {
        return new FloatMenuItem(
                title,
                Color.parseColor("#99000000"),
                Color.parseColor("#99000000"),
                BitmapFactory.decodeResource(activity.getResources(), icon),
                "0",
                url
        );
    }

    public static void dismissFloatMenu() {
        if (floatMenu != null) {
            floatMenu.dismissMenu();
        }
    }

    private static void buildFloatMenu(final Activity activity, final ArrayList<FloatMenuItem> items) {
        // buildFloatMenu is only called right after removeFloatMenu, so floatMenu is null here and
        // a controller is built with the given items.
        if (floatMenu == null) {
            floatMenu = new FloatMenuController.FloatMenuBuilder()
                    .setActivity(activity).setLogo(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.yr_sdk_float_logo))
                    .setDraggable(true)
                    .setBackgroundColor(0xFFE4E3E1)
                    .setMenuBackground(activity.getResources().getDrawable(R.drawable.yr_sdk_float_menu_bg))
                    .setItems(items)
                    .setGravity(0)
                    .setAnimated(false)
                    .setOnMenuItemClickListener(new FloatMenuView.OnMenuItemClickListener() {
                        @Override
                        public void onItemClick(int index, String title) {
                            // showFloatMenu always appends the hide item last, so the last index
                            // means hide. Removing the float sets floatMenu to null, and it stays
                            // gone until showFloatMenu runs again.
                            if (index == items.size() - 1) {
                                removeFloatMenu();
                            } else {
                                FloatMenuItem floatBean = items.get(index);
                                // The item's url is appended to the configured mailing address
                                // string to form the page address.
                                new WebFloatDialog(activity, floatBean.getTitle(), GameSDKConfig.getInstance().getMailingAddress() + floatBean.url);
                                dismissFloatMenu();
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }

                    });
        }
    }

    public static void showFloatMenu(final Activity activity, List<FloatBean.DataBean> floatBeanList) {
        final ArrayList<FloatMenuItem> items = new ArrayList<>();
        for (FloatBean.DataBean item : floatBeanList) {
            String id = item.getID();
            // Entries with id "2" go to the front and entries with id "1" go to the end; other ids
            // are skipped. For example, ids [1, 2, 3] give [custom service, pay, hide] once the
            // hide item is added.
            if (id.equals("2")) {
                items.add(0, createMenuItem(
                        activity,
                        activity.getString(R.string.yr_sdk_float_custom_service),
                        menuIcons[0],
                        item.getUrl()));
            } else if (id.equals("1")) {
                items.add(createMenuItem(
                        activity,
                        activity.getString(R.string.yr_sdk_float_pay),
                        menuIcons[1],
                        item.getUrl()));
            }

        }

        // The hide item has an empty url because clicks on the last index never open a page.
        items.add(createMenuItem(
                activity,
                activity.getString(R.string.yr_sdk_float_view_hide),
                menuIcons[2],
                ""));
        SDKLoggerUtil.getLogger().e("float item size:" + items.size());

        // 点击其他区域时（dispatchTouchEvent底层实现），触发关闭事件
        Window window = activity.getWindow();
        // The window is wrapped once; later calls keep that wrapper. Any ACTION_UP in the activity
        // window closes the menu, and the event still reaches the activity.
        if (!(window.getCallback() instanceof WindowCallbackWrapper)) {
            // The wrapper keeps the previous callback as its delegate, so every window event,
            // including the touch below, still reaches the activity.
            window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    // Only ACTION_UP closes the menu, and it closes on a finger lift anywhere in
                    // the window.
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        FloatMenuHelper.dismissFloatMenu();
                    }
                    return super.dispatchTouchEvent(ev);
                }
            });
        }
        // Removing first makes buildFloatMenu create a new controller from the new item list
        // instead of keeping an older one.
        removeFloatMenu();
        buildFloatMenu(activity, items);

    }

    public static void removeFloatMenu() {
        if (floatMenu != null) {
            floatMenu.removeMenu();
        }
        floatMenu = null;
    }
}
