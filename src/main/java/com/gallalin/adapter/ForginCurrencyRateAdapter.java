/*
 * Binds a list of string maps to the rows of a currency rate list, one map per row, and shows each
 * map's currencyType, selPrice, buyPrice and cashBuyPrice values in four text views. Rows are
 * recycled through a ViewHolder stored as the row's tag, so the views are looked up only when a
 * row is first inflated.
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

public class ForginCurrencyRateAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> arrMap;
	private LayoutInflater mInflater;
	public ForginCurrencyRateAdapter(Context context,ArrayList<HashMap<String, String>> arrMap) {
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
		
		// A null convertView means no recycled row is available, so the new row's text views are
		// found once and cached in the tag that later calls read back.
		if(convertView ==null){
			convertView = mInflater.inflate(R.layout.lv_forgin_currency_rate_item, null);
			vh = new ViewHolder();
			vh.tv1 = (TextView) convertView.findViewById(R.id.tv_type);
			vh.tv2 = (TextView) convertView.findViewById(R.id.tv_sell_out);
			vh.tv3 = (TextView) convertView.findViewById(R.id.tv_rate_buy);
			vh.tv4 = (TextView) convertView.findViewById(R.id.tv_amount_buy);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A missing key gives null, which the TextView shows as empty text.
		vh.tv1.setText(arrMap.get(position).get("currencyType"));
		vh.tv2.setText(arrMap.get(position).get("selPrice"));
		vh.tv3.setText(arrMap.get(position).get("buyPrice"));
		vh.tv4.setText(arrMap.get(position).get("cashBuyPrice"));
		return convertView;
	}
	class ViewHolder{
		TextView tv1,tv2,tv3,tv4;
	}
}
