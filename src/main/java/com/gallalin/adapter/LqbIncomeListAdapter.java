/*
 * Lists income history rows from string maps. Each row shows the IssDate value passed through
 * DateUtil.parseDateStr, the IncomeUnit value, and the Yield value with a percent sign appended.
 * Rows reuse inflated views through a ViewHolder kept in each row's tag.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LqbIncomeListAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> arrMap;
	private LayoutInflater mInflater;
	public LqbIncomeListAdapter(Context context,ArrayList<HashMap<String, String>> arrMap) {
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
		
		// Views are found only when a row is first inflated, and recycled rows read the cached
		// holder back from the tag.
		if(convertView ==null){
			convertView = mInflater.inflate(R.layout.lv_lqb_income_list_item, null);
			vh = new ViewHolder();
			vh.tv1 = (TextView) convertView.findViewById(R.id.tv_date);
			vh.tv2 = (TextView) convertView.findViewById(R.id.tv_wfsy);
			vh.tv3 = (TextView) convertView.findViewById(R.id.tv_qrnhsyl);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.tv1.setText(DateUtil.parseDateStr(arrMap.get(position).get("IssDate")));
        vh.tv2.setText(arrMap.get(position).get("IncomeUnit"));
        // No scaling is applied here, so a Yield of "2.35" shows as "2.35%".
        vh.tv3.setText(arrMap.get(position).get("Yield")+"%");
        
		return convertView;
	}
	class ViewHolder{
		TextView tv1,tv2,tv3;
	}
}
