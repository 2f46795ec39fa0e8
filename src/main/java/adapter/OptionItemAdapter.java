/*
 * Shows a list of strings, each row with its text and a delete icon, and reports a tap on the row
 * or on the icon to an OptionClickListener by position. Rows are recycled through a holder kept in
 * the view tag. The adapter does not change the list itself.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yr.gamesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项列表
 */
public class OptionItemAdapter extends BaseAdapter {
	
	private List<String> items = new ArrayList<String>();
	private Context context;
	/**
	 * Must be set through setListener before any row is tapped, because both click handlers call
	 * it without a null check.
	 */
	public OptionClickListener listener;
	
	/**
	 * onItemClick receives the tapped row's position and onDeleteClick receives the position whose
	 * delete icon was tapped.
	 */
	public interface OptionClickListener{
        public void onItemClick(int position);
        public void onDeleteClick(int position);
    }
	
	/**
	 * The passed list replaces the field's initial empty list and is kept by reference.
	 */
	public OptionItemAdapter(Context context, List<String> lists){
		this.context = context;
        this.items = lists;
    }
	
	public void setListener(OptionClickListener listener) {
		this.listener = listener;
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
		OptionViewHolder holder;
		if (convertView == null) {
			holder = new OptionViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.yr_sdk_use_option_item, null);
			
			holder.layout = convertView.findViewById(R.id.option_item_layout);
			holder.text = convertView.findViewById(R.id.option_item_text);
			holder.delButton = convertView.findViewById(R.id.iv_option_item_del);
			convertView.setTag(holder);
		} else {
			holder = (OptionViewHolder) convertView.getTag();
		}
		
		holder.text.setText(items.get(position));
		// Handlers are created again on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		holder.delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteClick(position);
			}
		});
		return convertView;
	}
	
	class OptionViewHolder{
    	TextView text;
    	ImageView delButton;
    	RelativeLayout layout;
    }

}
