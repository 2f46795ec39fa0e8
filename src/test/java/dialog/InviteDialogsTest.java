/*
 * Exercises the invite dialogs: the grid dialog that opens either a copy dialog or an alert
 * depending on the item, the invite-code dialog's blank-input check, the reward dialog that leads
 * to a copy-code dialog, and the button adapter's view recycling. The copyFrom helper types into a
 * dialog's edit field, presses a button, asserts the copy toast and returns what landed on the
 * clipboard.
 */
package dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sdk.SdkTestCase;
import com.yr.gamesdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import adapter.InviteButtonAdapter;

public class InviteDialogsTest extends SdkTestCase {

    /**
     * Returns the clipboard text, so the caller can compare it with what was typed into the field.
     */
    private String copyFrom(Dialog dialog, int button, String text) {
        ((EditText) dialog.findViewById(R.id.yr_sdk_edit_text)).setText(text);
        click(dialog, button);
        assertEquals(activity.getString(R.string.yr_sdk_copy_toast), latestToast());
        return activity.getSystemService(ClipboardManager.class).getText().toString();
    }

    @Test
    public void gridOpensCopyDialogOrAlertAndCopyPutsFieldOnClipboard() {
        new InviteGridDialog(activity, "Invite friends");
        GridView grid = showingDialogWith(R.id.gridView).findViewById(R.id.gridView);
        // Item 0 opens the copy dialog, titled with the text the grid dialog was built with.
        grid.performItemClick(null, 0, 0);
        Dialog copy = showingDialogWith(R.id.yr_sdk_edit_text);
        assertEquals("Invite friends", titleOf(copy));
        assertEquals("MY-CODE-1", copyFrom(copy, R.id.yr_sdk_tv_btn1, "MY-CODE-1"));

        // Item 2 shows an alert instead, whose message is the invite reward string formatted with
        // 15.
        grid.performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.yr_sdk_invite_friend_get, 15),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void inviteCodeRewardAndButtonAdapter() {
        new InviteCodeDialog(activity, "Code");
        Dialog code = showingDialogWith(R.id.yr_sdk_edit_text);
        ((EditText) code.findViewById(R.id.yr_sdk_edit_text)).setText("   ");
        click(code, R.id.yr_sdk_tv_btn2);
        assertEquals(activity.getString(R.string.yr_sdk_invite_code_hint), latestToast());

        new RewardDialog(activity, "Reward");
        // The reward dialog's second button opens another dialog with the same info layout, titled
        // as the award dialog.
        click(showingDialogWith(R.id.tv_infos), R.id.yr_sdk_tv_btn2);
        Dialog copyCode = showingDialogWith(R.id.tv_infos);
        assertEquals(activity.getString(R.string.yr_sdk_title_get_award), titleOf(copyCode));
        assertEquals("REWARD-9", copyFrom(copyCode, R.id.yr_sdk_tv_btn2, "REWARD-9"));

        InviteButtonAdapter adapter = new InviteButtonAdapter(activity,
                Arrays.asList(R.string.yr_sdk_copy, R.string.yr_sdk_title_share));
        View first = adapter.getView(0, null, null);
        assertEquals("Copy", ((TextView) first.findViewById(R.id.yr_sdk_tv_btn)).getText().toString());
        // When the first row is passed back as convertView, the adapter returns that same view,
        // now bound to the second label.
        assertSame(first, adapter.getView(1, first, null));
        assertEquals("Share", ((TextView) first.findViewById(R.id.yr_sdk_tv_btn)).getText().toString());
    }
}
