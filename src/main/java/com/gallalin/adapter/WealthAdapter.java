/*
 * Fills wealth detail rows from maps keyed type, time, amount and TransCode, recycling rows
 * through a holder kept in the view tag. The text colour of the amount depends on TransCode. Two
 * codes choose the title_background colour list, two others choose green, and any other value
 * leaves the colour as it is.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A Listview adapter for wealth detail items
 */
public class WealthAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> arrMap;
	LayoutInflater mInflater;

	public WealthAdapter(Context context, ArrayList<HashMap<String, String>> arrMap) {
		super();
		this.context = context;
		this.arrMap = arrMap;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arrMap.size();
	}

	@Override
	public Object getItem(int position) {
		return arrMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated and its views looked up only on first use; reused rows get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_wealth_detail_item,
					null);
			vh = new ViewHolder();
			vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> map = arrMap.get(position);
		// equals is called on the literal, so a map without TransCode yields null and simply
		// matches no branch.
		if ("100605".equals(map.get("TransCode"))) {
			// getColorStateList loads the drawable resource as a colour state list, which covers
			// the view's different states.
			vh.tv_amount.setTextColor(context.getResources().getColorStateList(
					R.drawable.title_background));
		} else if ("100200".equals(map.get("TransCode"))) {
			vh.tv_amount.setTextColor(context.getResources().getColorStateList(
					R.drawable.title_background));
		} else if ("100202".equals(map.get("TransCode"))
				|| "100516".equals(map.get("TransCode"))) {
			// Either of these two codes selects the green list.
			vh.tv_amount.setTextColor(context.getResources().getColorStateList(
					R.drawable.green));
		}

		// Missing keys give null, which appears as empty text.
		vh.tv_type.setText(map.get("type"));
		vh.tv_time.setText(map.get("time"));
		vh.tv_amount.setText(map.get("amount"));
		return convertView;
	}

	class ViewHolder {
		TextView tv_type;
		TextView tv_time;
		TextView tv_amount;
	}
}
