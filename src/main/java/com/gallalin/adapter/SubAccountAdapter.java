/*
 * Shows sub-account rows, each a map holding saving_type and saving_amount strings, and passes row
 * clicks to the listener given to setOnItemClickListener. Rows are recycled. Each row keeps its
 * holder as the default tag and its current position under R.id.tag_position, which the click
 * handler reads at click time.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallalin.R;

import java.util.HashMap;
import java.util.List;

/**
 * A listview adapter for sub accounts
 */
public class SubAccountAdapter extends BaseAdapter {

	private List<HashMap<String, String>> mlist;
	private LayoutInflater inflater;
	private Context mcontext;

	public SubAccountAdapter(List<HashMap<String, String>> list, Context context) {
		this.mlist = list;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mcontext = context;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converview, ViewGroup parent) {
		View view;
		ItemHolder holder;
		if (converview == null) {
			view = inflater.inflate(R.layout.eletronic_ac_listsubaccount_item,
					null);
			holder = new ItemHolder();
			holder.mtvType = (TextView) view.findViewById(R.id.tv_type);
			holder.mtvAmount = (TextView) view.findViewById(R.id.tv_amount);
			// The position is stored under a keyed tag so it doesn't replace the holder in the
			// default tag.
			view.setTag(R.id.tag_position, position);
			view.setTag(holder);
			// The listener is attached only when the row is created. It reads the position from
			// the tag when clicked, so it stays correct after reuse. mOnItemClick must be set
			// before the first click, or the call throws a NullPointerException.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mOnItemClick.itemClick(v,
							(Integer) v.getTag(R.id.tag_position), v.getId());
				}
			});
		} else {
			view = converview;
			holder = (ItemHolder) view.getTag();
			// a recycled row must report its current position
			view.setTag(R.id.tag_position, position);
		}

		// A missing key yields null, and TextView.setText shows null as empty text.
		HashMap<String, String> map = mlist.get(position);
		String type = map.get("saving_type");
		holder.mtvType.setText(type);
		String amount = map.get("saving_amount");
		holder.mtvAmount.setText(amount);
		return view;
	}

	public class ItemHolder {

		public TextView mtvType;
		public TextView mtvAmount;
	}

	private OnItemClick mOnItemClick;

	public void setOnItemClickListener(OnItemClick onItemClick) {
		mOnItemClick = onItemClick;
	}

	/**
	 * position is the row's position at click time; id is the clicked view's resource id, not the
	 * value from getItemId.
	 */
	public interface OnItemClick {

		public void itemClick(View view, int position, long id);

	}

}
