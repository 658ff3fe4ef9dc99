/*
 * Adapts Model entries to asset rows, one per position; getItemId returns the position itself.
 * Each getView call looks up the three child views again and rewrites the icon, the type and the
 * amount, so a recycled row never keeps values from another position.
 */
package com.gallalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.been.Model;
import com.gallalin.util.Common;

import java.util.List;

/**
 * Asset rows of the "More" tab (item_moneyaccount): icon, asset type and amount. The amount is
 * the model's beifeng; the mask "****" is shown as it is, any other value formatted.
 */
public class CountMoneyAdapter extends BaseAdapter {

	private Activity context;
	private List<Model> list;

	public CountMoneyAdapter(Activity context, List<Model> list) {
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; otherwise the recycled
			// view is refilled below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_moneyaccount, null);
		}
		Model model = list.get(position);
		ImageView count_img = (ImageView) convertView.findViewById(R.id.count_img);
		TextView count_type = (TextView) convertView.findViewById(R.id.count_type);
		TextView count_money = (TextView) convertView.findViewById(R.id.count_money);
		count_img.setBackgroundResource(model.getIcon());
		count_type.setText(model.getTitle());
		String money = model.getBeifeng();
		// For beifeng "****" the row reads "****元"; any other value goes through
		// Common.amountFormat first and then gets "元" appended, so the unit is always shown.
		count_money.setText(("****".equals(money) ? money : Common.amountFormat(money)) + "元");
		return convertView;
	}
}
