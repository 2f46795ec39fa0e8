/*
 * Shows a reward dialog on the shared container layout with an underlined reward line, a share
 * button and a get-award button. The constructor dismisses any dialog of this class still tracked
 * in the static field, then inflates the layout, configures the views and shows it through
 * DialogUtil. Get-award opens a CopyCodeDialog. That dialog tracks itself in its own static field,
 * so this dialog stays open beneath it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.DialogUtil;

public class RewardDialog implements View.OnClickListener {
	private static final String TAG = "RewardDialog";
	/**
	 * Static and shared by all instances of this class only.
	 */
	private static Dialog dialog = null;
	
	public RewardDialog(Activity activity, String title) {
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
	public RewardDialog(Activity activity, int title) {
		this(activity, activity.getString(title));
	}
	
	private void showDialog() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_container_layout, null);
		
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
		// Html.fromHtml turns the <u> tag into underline styling on the reward line.
		infoText.setText(Html.fromHtml("<u>奖励：金币x10000,钻石x10000</u>"));
		
		// Both buttons of the shared layout are used: the first for sharing and the second for
		// claiming the award.
		shareButton = contentView.findViewById(R.id.yr_sdk_tv_btn1);
		shareButton.setText(R.string.yr_sdk_title_share);
		shareButton.setOnClickListener(this);
		
		awardButton = contentView.findViewById(R.id.yr_sdk_tv_btn2);
		awardButton.setText(R.string.yr_sdk_title_get_award);
		awardButton.setOnClickListener(this);
	}
	
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Share only shows a short toast; get-award opens a new CopyCodeDialog titled with the
		// get-award string; the close icon dismisses this dialog.
		if (id == R.id.yr_sdk_tv_btn1) {
			Toast.makeText(activity, "立即分享", Toast.LENGTH_SHORT).show();
		} else if (id == R.id.yr_sdk_tv_btn2) {
			new CopyCodeDialog(activity, R.string.yr_sdk_title_get_award);
		} else if (id == R.id.yr_sdk_iv_title_rigth) {
			dismissDialog();
		}
	}
	
	private Activity activity;
	private String title;
	private View contentView;
	private TextView infoText;
	private TextView shareButton;
	private TextView awardButton;
	
}
