/*
 * Shows a dialog on the shared container layout with an underlined reward line, a field holding a
 * fixed code, and a button that copies the code to the clipboard. The constructor first dismisses
 * any dialog of this class that is still tracked in the static field. It then inflates the layout,
 * configures the views in initViews, and passes the layout to DialogUtil to show. Both the close
 * icon and the copy button report to onClick.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.DialogUtil;

public class CopyCodeDialog implements View.OnClickListener {
	
	private static final String TAG = "CopyCodeDialog";
	/**
	 * Static, so it is shared by every instance of this class only; a new instance dismisses the
	 * previous one, while dialogs of other classes are unaffected.
	 */
	private static Dialog dialog = null;
	
	public CopyCodeDialog(Activity activity, String title) {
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
	 * Resolves the string resource before delegating, so activity must not be null here.
	 */
	public CopyCodeDialog(Activity activity, int title) {
		this(activity, activity.getString(title));
	}
	
	private void showDialog() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_container_layout, null);
		
		// initViews reads contentView, so it must run after the inflate above.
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
		
		infoText = contentView.findViewById(R.id.tv_infos);
		infoText.setVisibility(View.VISIBLE);
		infoText.setText(Html.fromHtml("<u>奖励：金币x10000,钻石x10000</u>"));
		
		// The container layout holds views used by several dialogs. This dialog hides the first
		// button, shows the edit-text row and uses the second button for copying.
		View buttonShare = contentView.findViewById(R.id.yr_sdk_tv_btn1);
		buttonShare.setVisibility(View.GONE);
		
		View editText = contentView.findViewById(R.id.ll_container_edit_text);
		editText.setVisibility(View.VISIBLE);
		
		codeField = contentView.findViewById(R.id.yr_sdk_edit_text);
		codeField.setText("XSADFSSFFFFSSSS");
		
		copyButton = contentView.findViewById(R.id.yr_sdk_tv_btn2);
		copyButton.setText(R.string.yr_sdk_copy_code);
		copyButton.setOnClickListener(this);
	}
	
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.yr_sdk_iv_title_rigth) {
			dismissDialog();
		} else if (id == R.id.yr_sdk_tv_btn2) {
			// Copies the field's text at click time, including any edits the user has made to it.
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setText(codeField.getText());
			Toast.makeText(activity, R.string.yr_sdk_copy_toast, Toast.LENGTH_LONG).show();
		}
	}

	private Activity activity;
	private String title;
	private View contentView;
	private TextView infoText;
	private TextView copyButton;
	private EditText codeField;
}
