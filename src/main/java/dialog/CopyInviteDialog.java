/*
 * Shows a dialog on the shared container layout with a field holding a fixed invite code, a
 * formatted award description above it, and a button that copies the code. The constructor
 * dismisses any dialog of this class still tracked in the static field, then inflates, configures
 * and shows a new one through DialogUtil. onClick handles the close icon and the copy button.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.DialogUtil;

public class CopyInviteDialog implements View.OnClickListener {
	private static final String TAG = "CopyInviteDialog";
	/**
	 * Static and shared by all instances of this class, so opening a new one dismisses the
	 * previous one; other dialog classes keep their own fields.
	 */
	private static Dialog dialog = null;
	
	public CopyInviteDialog(Activity activity, String title) {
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
	 * Resolves the title resource through activity, which therefore must not be null.
	 */
	public CopyInviteDialog(Activity activity, int title) {
		this(activity, activity.getString(title));
		
	}
	
	private void showDialog() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_container_layout, null);
		
		// Must follow the inflate, because initViews looks up views in contentView.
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
		
		// Here the first button does the copying and the second is hidden, which is the reverse of
		// CopyCodeDialog's use of the same layout.
		copyButton = contentView.findViewById(R.id.yr_sdk_tv_btn1);
		copyButton.setOnClickListener(this);
		copyButton.setText(R.string.yr_sdk_copy);
		
		View editText = contentView.findViewById(R.id.ll_container_edit_text);
		editText.setVisibility(View.VISIBLE);
		
		flagText = contentView.findViewById(R.id.tv_ed_flag);
		// Formats the award description string with the two arguments 5 and "1000个钻石".
		flagText.setText(activity.getString(R.string.yr_sdk_invite_award_desc, 5, "1000个钻石"));
		flagText.setVisibility(View.VISIBLE);
		flagText.setGravity(Gravity.LEFT);
		
		codeField = contentView.findViewById(R.id.yr_sdk_edit_text);
		codeField.setText("KJKLJIIIILLLL");
		
		View buttonCancel = contentView.findViewById(R.id.yr_sdk_tv_btn2);
		buttonCancel.setVisibility(View.GONE);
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
			// Copies the field's text at click time, then confirms with a long toast.
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setText(codeField.getText());
			Toast toast = Toast.makeText(activity, R.string.yr_sdk_copy_toast, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private Activity activity;
	private String title;
	private View contentView;
	private TextView copyButton;
	private TextView flagText;
	private EditText codeField;
}
