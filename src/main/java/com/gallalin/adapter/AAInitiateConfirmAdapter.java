/*
 * Shows a read-only confirmation list of people taking part in a shared payment, one row per map
 * in the caller's list. Each row shows the person's name, mobile number and formatted pay amount.
 * Rows reuse recycled views through a holder stored in the view's tag.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AAInitiateConfirmAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this default with the caller's own list, so the rows reflect that
	 * list as it stands at each bind.
	 */
	public List<HashMap<String, String>> listPerson = new ArrayList<HashMap<String, String>>();
	Context context;
	String amt;

	public AAInitiateConfirmAdapter(List<HashMap<String, String>> list,
			Context context, String mamt) {
		this.listPerson = list;
		this.context = context;
		this.amt = mamt;
	}

	@Override
	public int getCount() {
		return listPerson.size();
	}

	@Override
	public Object getItem(int position) {
		return listPerson.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder3 holder = null;
		// The layout is inflated and its text views looked up only when no recycled view is
		// offered; a recycled view brings back its holder from the tag, so findViewById runs once
		// per created view.
		if (null == convertView) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (View) inflater.inflate(R.layout.lv_launch_item, null);
			holder = new ViewHolder3();
			holder.list_name = (TextView) convertView
					.findViewById(R.id.list_name);
			holder.list_tel = (TextView) convertView.findViewById(R.id.list_tel);
			holder.list_amt = (TextView) convertView
					.findViewById(R.id.list_amt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder3) convertView.getTag();
		}

		// Rows read the keys customerNameCN, mobileNo and payAmt; the amount string passes through
		// Common.amountFormat before display, while name and number are shown as given.
		holder.list_name.setText(listPerson.get(position).get("customerNameCN"));
		holder.list_tel.setText(listPerson.get(position).get("mobileNo"));
		holder.list_amt.setText(Common.amountFormat(listPerson.get(position)
				.get("payAmt")));
		return convertView;
	}

}
