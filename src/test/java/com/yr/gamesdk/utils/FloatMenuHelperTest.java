/*
 * Checks the floating menu that FloatMenuHelper adds as a window view once a logged-in player
 * reports a role through unity.LoginRole. Tapping the logo opens the menu and posts the player and
 * role ids to /float. The menu items open the customer service and top-up pages in a web dialog,
 * or hide the menu for good. Dragging the logo moves the window, a touch elsewhere folds the menu,
 * and a role reported before login is refused with a toast. FloatMenuHelper.floatMenu is static,
 * so the tests use it as the signal that the menu exists.
 */
package com.yr.gamesdk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.sdk.SdkTestCase;
import com.sdk.unity;
import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.widget.floatmenu.widget.FloatMenuView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import sdkserver.SdkServer;
import storage.UserPrefs;

public class FloatMenuHelperTest extends SdkTestCase {
    /** A role with no VIP level yet: the message ends with the key "vip" and an empty value. */
    private static final String ROLE = "playerID,p1,serverID,s1,playerName,n,level,3,vip,";

    /** Guest login from the login dialog, then the game reports its role; returns the menu shown. */
    private FloatMenuView roleMenu() {
        unityInit();
        idleUntil(() -> showingDialogWith(R.id.yr_sdk_tv_tourist_login) != null);
        int sent = unityMessageCount();
        click(showingDialogWith(R.id.yr_sdk_tv_tourist_login), R.id.yr_sdk_tv_tourist_login);
        // The guest login is complete once Unity receives a new message.
        idleUntil(() -> unityMessageCount() > sent);
        unity.LoginRole(ROLE);
        idleUntil(() -> FloatMenuHelper.floatMenu != null);
        // The menu is not a dialog, so the test finds it among the window manager's views.
        FloatMenuView menu = (FloatMenuView) windowViews().stream()
                .filter(view -> view instanceof FloatMenuView).findFirst().get();
        assertFalse(menu.isOpen());
        return menu;
    }

    private List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private static TextView item(FloatMenuView menu, int index) {
        // Child 1 of the menu is the item list; child 0, used below, is the logo.
        return (TextView) ((ViewGroup) menu.getChildAt(1)).getChildAt(index);
    }

    @Test
    public void roleShowsMenuWhoseItemsOpenPages() {
        FloatMenuView menu = roleMenu();
        menu.getChildAt(0).performClick();
        assertTrue(menu.isOpen());
        // Opening the menu sends the third request, after init and guest login.
        SdkServer.Request request = server.getRequests().get(2);
        assertEquals("/float", request.path);
        assertEquals(UserPrefs.getUserId(), request.params.getString("uid"));
        assertEquals("p1", request.params.getString("roleId"));
        assertEquals("s1", request.params.getString("serverId"));
        assertEquals(string(activity, R.string.yr_sdk_float_custom_service), item(menu, 0).getText().toString());
        assertEquals(string(activity, R.string.yr_sdk_float_pay), item(menu, 1).getText().toString());
        // The items, in order, are customer service, top-up and hide.
        assertEquals(string(activity, R.string.yr_sdk_float_view_hide), item(menu, 2).getText().toString());

        item(menu, 1).performClick();
        Dialog page = showingDialogWith(R.id.sdk_float_webview);
        assertEquals(string(activity, R.string.yr_sdk_float_pay), titleOf(page));
        WebView web = page.findViewById(R.id.sdk_float_webview);
        // The top-up page loads the server's /topup path, and choosing it folds the menu.
        assertEquals(server.getBaseUrl() + "/topup", shadowOf(web).getLastLoadedUrl());
        assertFalse(menu.isOpen());
        // Reporting 100 percent progress hides the loading area.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.ll_loading_contains).getVisibility());
    }

    @Test
    public void logoDragsAndTouchUpFoldsAndHideRemoves() {
        FloatMenuView menu = roleMenu();
        View logo = menu.getChildAt(0);
        // The finger goes down at (10,10), moves to (110,60) and lifts there, 100 right and 50
        // down. The window ends at exactly that offset, and the drag doesn't toggle the menu.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 110, 60},
                {MotionEvent.ACTION_UP, 110, 60}};
        for (int[] touch : touches) {
            logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], touch[2], 0));
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) menu.getLayoutParams();
        assertEquals(100, params.x);
        assertEquals(50, params.y);
        assertFalse(menu.isOpen());
        logo.performClick();
        // An ACTION_UP sent to the activity window, outside the menu, folds the open menu but
        // keeps it on screen.
        activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(menu.isOpen());
        assertTrue(windowViews().contains(menu));
        logo.performClick();
        // Hide removes the view from the window manager and clears the static reference.
        item(menu, 2).performClick();
        assertFalse(windowViews().contains(menu));
        assertNull(FloatMenuHelper.floatMenu);
    }

    @Test
    public void roleBeforeLoginIsRefused() {
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        // Without a login, LoginRole only toasts, so nothing beyond the init request is sent and
        // no menu is created.
        unity.LoginRole(ROLE);
        idleFor(0);
        assertEquals("Please log in first", latestToast());
        assertEquals(1, server.getRequests().size());
        assertNull(FloatMenuHelper.floatMenu);
    }
}
