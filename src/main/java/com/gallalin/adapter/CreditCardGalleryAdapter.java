/*
 * Shows one item per credit account map with the account type, amount not yet repaid, available
 * limit, bill date, and a repay control. The texts come straight from the map keys, already
 * formatted. Tapping tv_haikuang starts ActivityCreditCardBackLoan and passes the row's "account"
 * value as the "accountNum" extra. Item views are recycled through a ViewHolder kept as the view's
 * tag.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.creditcard.ActivityCreditCardBackLoan;

import java.util.HashMap;
import java.util.List;

public class CreditCardGalleryAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context mcontext;

	public CreditCardGalleryAdapter(Context mcontext,
			List<HashMap<String, String>> list) {
		this.list = list;
		this.mcontext = mcontext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listener below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A fresh item inflates credit_account_item and caches its views. A recycled item
			// reuses the holder, so every text below is set again.
			convertView = ((LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.credit_account_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_account_type = (TextView) convertView
					.findViewById(R.id.tv_account_type);
			viewHolder.tv_return_amt = (TextView) convertView
					.findViewById(R.id.tv_return_amt);
			viewHolder.tv_available_limit = (TextView) convertView
					.findViewById(R.id.tv_available_limit);
			viewHolder.tv_bill_date = (TextView) convertView
					.findViewById(R.id.tv_bill_date);
			viewHolder.tv_haikuang = (TextView) convertView
					.findViewById(R.id.tv_haikuang);
			viewHolder.lin_item_click = (LinearLayout) convertView
					.findViewById(R.id.lin_item_click);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_account_type.setText(list.get(position).get("accountfamate"));
		viewHolder.tv_return_amt.setText(list.get(position).get("notReturnAmtformat"));
		viewHolder.tv_available_limit.setText(list.get(position).get("available_limit"));
		viewHolder.tv_bill_date.setText(list.get(position).get("bill_date"));
		// A new listener is set on every bind and replaces the one from the view's previous row. A
		// recycled view therefore always opens the account of the row it shows now.
		viewHolder.tv_haikuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext,
						ActivityCreditCardBackLoan.class);
				// The account is read when the tap happens, not when the row is bound, so it
				// reflects the list at that moment.
				intent.putExtra("accountNum",
						list.get(position).get("account"));
				mcontext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView tv_account_type = null;
		public TextView tv_return_amt = null;
		public TextView tv_available_limit = null;
		public TextView tv_bill_date = null;
		public TextView tv_haikuang = null;
		public LinearLayout lin_item_click = null;
	}
}
