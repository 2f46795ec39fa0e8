/*
 * Checks the window sizes that SDK dialogs get, as fractions of the screen size reported by
 * ContextUtil. The quit dialog is 0.5 of the width in portrait and 0.7 in landscape, and the web
 * page dialog is 0.7 wide and 0.85 high.
 */
package com.yr.gamesdk.utils;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.WindowManager;

import com.sdk.SdkTestCase;
import com.yr.gamesdk.QuitBaseActivity;
import com.yr.gamesdk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import login.WebFloatDialog;

public class DialogUtilTest extends SdkTestCase {

    /**
     * The dialog window's own layout attributes, which hold the width and height the SDK set.
     */
    private static WindowManager.LayoutParams size(Dialog dialog) {
        return dialog.getWindow().getAttributes();
    }

    @Test
    public void dialogsAreSizedForTheGamesOrientation() {
        unityInit();
        int width = ContextUtil.getScreenWidthPixels();
        int height = ContextUtil.getScreenHeightPixels();
        QuitBaseActivity.createQuitDialog(activity);
        // The cast truncates, so on a 1080-pixel-wide screen the quit dialog is 540 pixels wide.
        assertEquals((int) (width * 0.5), size(showingDialogWith(R.id.setting_BtnConfirm)).width);
        new WebFloatDialog(activity, "Service", server.getBaseUrl() + "/service");
        Dialog web = showingDialogWith(R.id.sdk_float_webview);
        assertEquals((int) (width * 0.7), size(web).width);
        assertEquals((int) (height * 0.85), size(web).height);

        // unityInit runs again after the switch to landscape so that sizes are worked out under
        // the new orientation.
        RuntimeEnvironment.setQualifiers("+land");
        unityInit();
        QuitBaseActivity.createQuitDialog(activity);
        assertEquals((int) (ContextUtil.getScreenWidthPixels() * 0.7), size(showingDialogWith(R.id.setting_BtnConfirm)).width);
    }
}
