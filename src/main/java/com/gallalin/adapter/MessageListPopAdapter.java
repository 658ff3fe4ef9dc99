/*
 * Backs a pop-up selection list of strings, highlights the row at mindex with its own background,
 * and forwards row taps to an OnItemClick callback. The tap listener is attached once for each
 * inflated row and reads the row's current position from a view tag under R.id.tag_position.
 * getView rewrites that tag on every bind, so recycled rows report the right index. The callback
 * must be registered through onItemClickListener before any row is tapped.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.StringUtil;

import java.util.List;

public class MessageListPopAdapter extends BaseAdapter {
	private List<String> mlist;
	private LayoutInflater inflater;
	/**
	 * Public so callers can move the highlighted row, and getView reads it on each bind. A value
	 * outside 0 to size minus 1 highlights no row.
	 */
	public int mindex;
	private Context mcontext;

	public MessageListPopAdapter(List<String> list, Context context, int index) {
		this.mlist = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mindex = index;
		this.mcontext = context;
	}

	public int getCount() {
		return mlist.size();
	}

	public Object getItem(int index) {
		return mlist.get(index);
	}

	public long getItemId(int index) {
		return index;
	}



	public View getView(int position, View convertview, ViewGroup parentView) {
		ItemHolder itemHolder;
		if (convertview == null) {
			convertview = inflater.inflate(R.layout.pop_selectitem, null);
			itemHolder = new ItemHolder();
			itemHolder.mtvAccount = (TextView) convertview.findViewById(R.id.tv_account);
			itemHolder.mtvAccountType = (TextView) convertview
					.findViewById(R.id.tv_account_type);
			itemHolder.mrbSelect = (CheckBox) convertview.findViewById(R.id.rb_select);
			convertview.setTag(itemHolder);
			convertview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clickedView) {
					// The id passed is the clicked view's id, not the row position.
					monItemClick.itemClick(clickedView,
							(Integer) clickedView.getTag(R.id.tag_position), clickedView.getId());
				}
			});
		} else {
			itemHolder = (ItemHolder) convertview.getTag();
		}
		convertview.setTag(R.id.tag_position, position);
		if (position == mindex) {
			convertview.setBackgroundResource(R.drawable.list_select);
		} else {
			convertview.setBackgroundResource(R.drawable.list_account_selector);
		}
		if (StringUtil.isNotBlank(mlist.get(position))) {
			itemHolder.mtvAccount.setText(mlist.get(position));
		}
		return convertview;
	}

	public class ItemHolder {
		public TextView mtvAccount;
		public TextView mtvAccountType;
		public CheckBox mrbSelect;

	}

	public interface OnItemClick {
		void itemClick(View v, int position, long id);
	}

	private OnItemClick monItemClick;

	public void onItemClickListener(OnItemClick onItemClick) {
		this.monItemClick = onItemClick;
	}

}
