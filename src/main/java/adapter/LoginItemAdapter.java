/*
 * Builds the rows of a login dialog's input form from InputItem models, each row having a left
 * icon, an editable field, a right icon and a right-side text. getView sets up each new or
 * recycled row from the item's icons, visibility flags, maximum length, hint and an input-type
 * code. Code 3 makes a password field whose eye icon toggles visibility, 4 a text field with
 * optional right-side text, and any other value plain text. The first row takes focus and only the
 * last row's keyboard action is Done, so the keyboard steps through the fields in list order.
 */
package adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yr.gamesdk.R;
import com.yr.gamesdk.utils.DialogUtil;
import com.yr.gamesdk.widget.DeleteEditText;

import java.util.List;

import model.InputItem;

/**
 * 登录页面,弹窗登录输入框
 */
public class LoginItemAdapter extends BaseAdapter {

	public LoginItemAdapter(Context context, List<InputItem> lists){
		this.context = context;
        this.items = lists;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the eye-icon click listener below can reach this row's views.
        final ItemViewHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.yr_sdk_dialog_adapter_item, null);
            itemHolder.leftIcon = convertView.findViewById(R.id.yr_sdk_login_item_iv_left);
            itemHolder.rightIcon = convertView.findViewById(R.id.yr_sdk_login_item_iv_right);
            itemHolder.input = convertView.findViewById(R.id.yr_sdk_login_item_login_edtext);
            itemHolder.rightText = convertView.findViewById(R.id.yr_sdk_login_item_tv_right);
            convertView.setTag(itemHolder);
        } else{
        	itemHolder = (ItemViewHolder) convertView.getTag();
        }
        
        // Focus is requested each time row 0 is bound, not only on first display.
        if (position == 0) {
        	DialogUtil.focusEditText(itemHolder.input);
		}
        
		InputItem inputItem = items.get(position);
		// A null item skips all setup, leaving the row as it was inflated or recycled.
		if (inputItem != null) {
			int leftIconRes = inputItem.getLeftIconRes();
			int rightIconRes = inputItem.getRightIconRes();
			// Icon resource IDs of zero or less skip setImageResource, so the view keeps its
			// current image.
			if (leftIconRes > 0) {
				itemHolder.leftIcon.setImageResource(leftIconRes);
			}
			if (rightIconRes > 0) {
				itemHolder.rightIcon.setImageResource(rightIconRes);
			}
			
			boolean isRightIconHide = inputItem.isRightIconHidden();
			if (isRightIconHide) {
				itemHolder.rightIcon.setVisibility(View.INVISIBLE);
			} else {
				itemHolder.rightIcon.setVisibility(View.VISIBLE);
			}
			
			// Filters are replaced only for a positive length; zero or less leaves any filter
			// already on a recycled view.
			int maxLength = inputItem.getMaxLength();
			if (maxLength > 0) {
				//设置输入最大长度
				InputFilter[] filtersArr = {new InputFilter.LengthFilter(maxLength)};
				itemHolder.input.setFilters(filtersArr);
			}
			
			int inputHint = inputItem.getHintRes();
			if (inputHint > 0) {
				itemHolder.input.setHint(inputHint);
			}
			
			int inputType = inputItem.getInputType();
			// Code 3 combines the password variation with the text class because a variation alone
			// is not a complete input type.
			if (inputType == 3) {
				itemHolder.rightText.setVisibility(View.GONE);
				itemHolder.input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				if (!isRightIconHide) {
					// A new listener is attached on each bind so it refers to this row's holder;
					// the icon's selected state records whether the password is currently shown.
					itemHolder.rightIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemHolder.rightIcon.isSelected()) {
								itemHolder.rightIcon.setSelected(false);
								itemHolder.rightIcon.setImageResource(R.mipmap.yr_sdk_icon_eye);
								//隐藏文字
								itemHolder.input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
							} else {
								itemHolder.rightIcon.setSelected(true);
								itemHolder.rightIcon.setImageResource(R.mipmap.yr_sdk_icon_eye2);
								//显示文字
								itemHolder.input.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							}
							
							// After the input type changes, the cursor is moved to the end of the
							// text; an empty field is skipped.
							if (itemHolder.input.length() > 0) {
								itemHolder.input.setSelection(itemHolder.input.length());
							}
						}
					});
				}
			} else if (inputType == 4) {
				itemHolder.input.setInputType(InputType.TYPE_CLASS_TEXT);
				boolean isRightTextHide = inputItem.isRightTextHidden();
				if (isRightTextHide) {
					itemHolder.rightText.setVisibility(View.GONE);
				} else {
					itemHolder.rightText.setVisibility(View.VISIBLE);
					// When the right-side text is shown, the "，选填" marker is removed from the
					// current hint, for example "邮箱，选填" becomes "邮箱". The hint read here may be
					// the one just set from the item.
					String hint = String.valueOf(itemHolder.input.getHint());
					if (hint.contains("，选填")) {
						hint = hint.replace("，选填", "");
						itemHolder.input.setHint(hint);
					}
				}
			} else {
				itemHolder.rightText.setVisibility(View.GONE);
				itemHolder.input.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			// The last row gets Done and the others get Next, so the action key moves through the
			// fields in order. NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor.
			if (position == (items.size()-1)) {
				itemHolder.input.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			} else {
				itemHolder.input.setImeOptions(EditorInfo.IME_ACTION_NEXT|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			}
		}
		return convertView;
	}

	
	private LayoutInflater inflater = null;
	private Context context;
	private List<InputItem> items;
	
	/**
	 * Caches the four views of a row so getView does not repeat findViewById on recycled rows.
	 */
	class ItemViewHolder{
		ImageView leftIcon;
    	ImageView rightIcon;
    	DeleteEditText input;
    	TextView rightText;
	}
}
