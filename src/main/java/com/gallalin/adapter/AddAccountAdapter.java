/*
 * Lists account numbers with their bind status, shown as text from each map's isBind value. Rows
 * reuse recycled views through ItemHolder kept in the view tag, so the child views are looked up
 * only when a new view is inflated.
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

public class AddAccountAdapter extends BaseAdapter {
	List<HashMap<String, String>> mlist;
	LayoutInflater inflater;

	public AddAccountAdapter(List<HashMap<String, String>> list, Context context) {
		super();
		mlist = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ItemHolder itemHolder;
		// The layout is inflated and its two text views looked up only when no view is offered for
		// reuse.
		if (converview == null) {
			converview = inflater.inflate(
					R.layout.eletronic_ac_add_account_item, null);
			itemHolder = new ItemHolder();
			itemHolder.mtvAccount = (TextView) converview
					.findViewById(R.id.tv_account1);
			itemHolder.mtvAccountType = (TextView) converview
					.findViewById(R.id.tv_account_type1);
			converview.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) converview.getTag();
		}
		HashMap<String, String> item = mlist.get(position);
		// The account number is shown unformatted, exactly as stored under accountNo.
		itemHolder.mtvAccount.setText(item.get("accountNo"));
		// Only the exact string "1" counts as bound; any other value, including a missing key,
		// shows "未绑定".
		if ("1".equals(item.get("isBind")))
			itemHolder.mtvAccountType.setText("已绑定");
		else
			itemHolder.mtvAccountType.setText("未绑定");
			

		return converview;
	}

	public class ItemHolder {
		public TextView mtvAccountType;
		public TextView mtvAccount;
	}

}
