/*
 * Shows a dialog on the shared container layout where the user types an invite code and confirms
 * it. The constructor dismisses any dialog of this class still tracked in the static field, then
 * inflates the layout, configures the views and shows the dialog through DialogUtil. On confirm,
 * the input is trimmed; a blank code repeats the hint as a short toast, and any other code shows a
 * confirmation toast without being passed on anywhere in this class.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.DialogUtil;
import com.yr.gamesdk.utils.Utility;

public class InviteCodeDialog implements View.OnClickListener {
	private static final String TAG = "InviteCodeDialog";
	/**
	 * Static and shared by all instances of this class, so opening a new one dismisses the one
	 * already tracked.
	 */
	private static Dialog dialog = null;
	
	public InviteCodeDialog(Activity activity, String title) {
		this.activity = activity;
		this.title = title;
		if (null != dialog) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		showDialog();
	}
	
	/**
	 * Resolves the title resource through activity before delegating.
	 */
	public InviteCodeDialog(Activity activity, int title) {
		this(activity, activity.getString(title));
	}
	
	private void showDialog() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_container_layout, null);
		
		initViews();
		
		// Unlike the other dialogs, this one does not call setCanceledOnTouchOutside, so a tap
		// outside follows the dialog's default behaviour.
		dialog = DialogUtil.showResponsiveDialog(activity, contentView);
	}
	
	private void initViews() {
		TextView titleText = contentView.findViewById(R.id.yr_sdk_tv_title);
		titleText.setText(title);
		
		View titleLeft = contentView.findViewById(R.id.yr_sdk_iv_title_left);
		titleLeft.setVisibility(View.GONE);
		
		View titleRight = contentView.findViewById(R.id.yr_sdk_iv_title_rigth);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);
		
		// Hides the first button, so only the second button is used, here as confirm.
		View buttonShare = contentView.findViewById(R.id.yr_sdk_tv_btn1);
		buttonShare.setVisibility(View.GONE);
		
		View editText = contentView.findViewById(R.id.ll_container_edit_text);
		editText.setVisibility(View.VISIBLE);
		
		inviteCodeField = contentView.findViewById(R.id.yr_sdk_edit_text);
		// Configures the shared edit text as an editable single-line input with a hint and a Done
		// key; NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor.
		inviteCodeField.setEnabled(true);
		inviteCodeField.setHint(R.string.yr_sdk_invite_code_hint);
		inviteCodeField.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		inviteCodeField.setInputType(InputType.TYPE_CLASS_TEXT);
		
		confirmButton = contentView.findViewById(R.id.yr_sdk_tv_btn2);
		confirmButton.setText(R.string.yr_sdk_sure);
		confirmButton.setOnClickListener(this);
	}
	
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.yr_sdk_iv_title_rigth) {
			dismissDialog();
		} else if (id == R.id.yr_sdk_tv_btn2) {
			// The input is trimmed, so a code made only of spaces counts as empty; for example "
			// " becomes "" and shows the hint toast instead.
			String inviteCode = inviteCodeField.getText().toString().trim();
			if (Utility.isNullOrEmpty(inviteCode)) {
				Toast.makeText(activity, R.string.yr_sdk_invite_code_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(activity, R.string.yr_sdk_sure, Toast.LENGTH_SHORT).show();
		}
	}
	
	private Activity activity;
	private String title;
	private View contentView;
	private EditText inviteCodeField;
	private TextView confirmButton;
}
