/*
 * Shows an invite dialog with its own layout: a grid of three reward cells, a description, a
 * bottom note and a keep-inviting button. initViews builds the cell data in loadGridItems, binds
 * it to the grid through a SimpleAdapter and routes cell taps. The first cell opens
 * CopyInviteDialog, and the other cells show an alert with their text. As in the other dialogs,
 * the constructor dismisses any dialog of this class still tracked in the static field before
 * showing a new one.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteGridDialog implements View.OnClickListener {
	private static final String TAG = "InviteGridDialog";
	/**
	 * Static and shared by all instances of this class; CopyInviteDialog opened from a cell keeps
	 * its own field, so this dialog stays open beneath it.
	 */
	private static Dialog dialog = null;
	
	public InviteGridDialog(Activity activity, String title) {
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
	
	public InviteGridDialog(Activity activity, int title) {
		this(activity, activity.getString(title));
		
	}
	
	private void showDialog() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_dialog_invite, null);
		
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
		
		grid = contentView.findViewById(R.id.gridView);
		// Must run before the SimpleAdapter is built, because the adapter is given gridItems.
		loadGridItems();
		// Each key in from must match a key put in loadGridItems, and its value is bound to the
		// view at the same index in to, so "img" goes to R.id.img and "text" goes to R.id.text.
		String[] from = {"img", "text"};
		int[] to = {R.id.img, R.id.text};
		adapter = new SimpleAdapter(activity, gridItems, R.layout.yr_sdk_adapter_invite_gridview_item, from, to);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens the copy-invite dialog with this dialog's title. Any other
				// position shows a plain alert whose message is that cell's text, for example
				// position 2 shows the string formatted with 15.
				switch (position) {
				case 0:
					new CopyInviteDialog(activity, title);
					break;
	
				default:
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("提示").setMessage(gridItems.get(position).get("text").toString()).create().show();
					break;
				}
			}
		});
		
		descText = contentView.findViewById(R.id.tv_desc);
		// Formats the description string with the single argument 6.
		descText.setText(activity.getString(R.string.yr_sdk_invite_dsc, 6));
		
		bottomText = contentView.findViewById(R.id.tv_bottom_desc_right);
		bottomText.setText(R.string.yr_sdk_invite_dsc_bottom);
		
		keepButton = contentView.findViewById(R.id.yr_sdk_tv_btn);
		keepButton.setText(R.string.yr_sdk_keep_invite);
		keepButton.setOnClickListener(this);
	}
	
	/**
	 * Builds one map per grid cell. The loop runs for imgIds.length, so contents must have at
	 * least that many entries; here both arrays have three entries.
	 */
	private void loadGridItems() {
		int[] imgIds = {
				R.mipmap.yr_sdk_icon_logo, R.mipmap.yr_sdk_icon_logo, R.mipmap.yr_sdk_icon_logo
		};
		
		String[] contents = {
				activity.getString(R.string.yr_sdk_check_award), 
				activity.getString(R.string.yr_sdk_invite_friend_get, 10), 
				activity.getString(R.string.yr_sdk_invite_friend_get, 15)
		};
		
		gridItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imgIds.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgIds[i]);
			map.put("text", contents[i]);
			gridItems.add(map);
		}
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
		} else if (id == R.id.yr_sdk_tv_btn) {
			// The keep-inviting button only shows a short toast with its own label.
			Toast.makeText(activity, R.string.yr_sdk_keep_invite, Toast.LENGTH_SHORT).show();
		}
	}
	
	private Activity activity;
	private String title;
	private View contentView;
	private GridView grid;
	private TextView descText;
	private TextView bottomText;
	private TextView keepButton;
	
	private List<Map<String, Object>> gridItems;
	private SimpleAdapter adapter;
}
