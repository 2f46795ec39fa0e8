/*
 * Feeds a list of string resource IDs to a list view as button-style rows, one row per entry. Rows
 * are reused through a view holder kept in each row's tag, so each row is inflated and looked up
 * once.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yr.gamesdk.R;

import java.util.List;

/**
 * 邀请界面,button布局
 */
public class InviteButtonAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference, so later changes to it appear once the list view is told that
	 * the data changed.
	 */
	public InviteButtonAdapter(Context context, List<Integer> lists){
		this.context = context;
        this.values = lists;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ValueViewHolder valueViewHolder;
		// A null convertView means a fresh row; otherwise the holder saved in its tag already
		// points at the row's text view.
		if (convertView == null) {
			valueViewHolder = new ValueViewHolder();
			convertView = inflater.inflate(R.layout.yr_sdk_adapter_invite_main_item, null);
			valueViewHolder.text = convertView.findViewById(R.id.yr_sdk_tv_btn);
			convertView.setTag(valueViewHolder);
		} else {
			valueViewHolder = (ValueViewHolder) convertView.getTag();
		}
		
		// The entry goes to setText(int), so it is read as a string resource ID. Zero or negative
		// entries skip setText, and the row keeps whatever text it already had, which on a
		// recycled row is an earlier entry's text.
		Integer res = values.get(position);
		if (res > 0) {
			valueViewHolder.text.setText(res);
		}
		return convertView;
	}

	
	
	private LayoutInflater inflater = null;
	private Context context;
	private List<Integer> values;
	
	class ValueViewHolder{
    	TextView text;
	}
}
