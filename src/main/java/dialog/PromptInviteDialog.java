/*
 * Shows a dialog on the shared container layout with an invite-code label, a field holding a fixed
 * code, a copy button and an invite-now button. The constructor dismisses any dialog of this class
 * still tracked in the static field, then inflates the layout, configures the views and shows it
 * through DialogUtil. onClick sends the close icon, the copy button and the invite button to
 * separate actions.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.DialogUtil;

public class PromptInviteDialog implements View.OnClickListener {
	private static final String TAG = "PromptInviteDialog";
	/**
	 * Static and shared by all instances of this class, so a new instance dismisses the previous
	 * one.
	 */
	private static Dialog dialog = null;
	
	public PromptInviteDialog(Activity activity, String title) {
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
	public PromptInviteDialog(Activity activity, int title) {
		this(activity, activity.getString(title));
	}
	
	private void showDialog() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_container_layout, null);
		
		// Runs after the inflate, because initViews reads contentView.
		initViews();
		
		dialog = DialogUtil.showResponsiveDialog(activity, contentView);
		dialog.setCanceledOnTouchOutside(true);
	}
	
	private void initViews() {
		TextView titleText = contentView.findViewById(R.id.yr_sdk_tv_title);
		titleText.setText(title);
		
		View titleLeft = contentView.findViewById(R.id.yr_sdk_iv_title_left);
		titleLeft.setVisibility(View.GONE);
		
		View titleRight = contentView.findViewById(R.id.yr_sdk_iv_title_rigth);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);
		
		copyButton = contentView.findViewById(R.id.yr_sdk_tv_btn1);
		copyButton.setOnClickListener(this);
		copyButton.setText(R.string.yr_sdk_copy);
		
		View editText = contentView.findViewById(R.id.ll_container_edit_text);
		editText.setVisibility(View.VISIBLE);
		
		codeLabel = contentView.findViewById(R.id.tv_ed_flag);
		// The label is the invite-code string followed by a full-width colon.
		codeLabel.setText(activity.getString(R.string.yr_sdk_invite_code)+"：");
		codeLabel.setVisibility(View.VISIBLE);
		
		codeField = contentView.findViewById(R.id.yr_sdk_edit_text);
		codeField.setText("test123456789");
		
		inviteButton = contentView.findViewById(R.id.yr_sdk_tv_btn2);
		inviteButton.setText(R.string.yr_sdk_promptly_invite);
		inviteButton.setOnClickListener(this);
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
		} else if (id == R.id.yr_sdk_tv_btn1) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
			// Copies the field's text at click time and confirms with a long toast.
			clipboard.setText(codeField.getText());
			Toast toast = Toast.makeText(activity, R.string.yr_sdk_copy_toast, Toast.LENGTH_LONG);
			toast.show();
		} else if (id == R.id.yr_sdk_tv_btn2) {
			// The invite button only shows a short toast with its own label.
			Toast.makeText(activity, R.string.yr_sdk_promptly_invite, Toast.LENGTH_SHORT).show();
		}
	}
	
	private Activity activity;
	private String title;
	private View contentView;
	private TextView codeLabel;
	private EditText codeField;
	private TextView copyButton;
	private TextView inviteButton;
	
}
