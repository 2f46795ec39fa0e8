/*
 * Checks that QuitBaseActivity, set up by Robolectric and resumed, answers the back key with an
 * exit dialog instead of finishing. The dialog's only button shows the cancel text, and pressing
 * it dismisses the dialog while the activity stays alive.
 */
package com.yr.gamesdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuitBaseActivityTest extends SdkTestCase {

    @Test
    public void backKeyShowsExitDialogWhoseCancelButtonClosesIt() {
        QuitBaseActivity quit = Robolectric.buildActivity(QuitBaseActivity.class).setup().get();
        // A key other than back must not open the dialog.
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(showingDialogWith(R.id.setting_BtnConfirm));

        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and the up event are sent, as in a real press, so the test holds whichever
        // of the two the activity reacts to.
        quit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(quit.isFinishing());
        Dialog dialog = showingDialogWith(R.id.setting_BtnConfirm);
        assertEquals(quit.getString(R.string.yr_sdk_exitgame),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        TextView close = dialog.findViewById(R.id.setting_BtnConfirm);
        assertEquals(quit.getString(R.string.yr_sdk_cancel), close.getText().toString());
        // The button with id setting_BtnConfirm carries the cancel text here, so clicking it
        // closes only the dialog and never finishes the activity.
        click(dialog, R.id.setting_BtnConfirm);
        assertFalse(dialog.isShowing());
        assertFalse(quit.isFinishing());
    }
}
