/*
 * Shows one row per interest tier: the tier's start amount, its end amount and its rate. Each map
 * supplies "BeginAmt", "EndAmt" and "Interest". Both amounts go through Common.amountFormat, and
 * the rate gets a "%" suffix. Row views are recycled through a ViewHolder kept as the view's tag.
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

public class CdsInterestListAdapter extends BaseAdapter {
	Context context;
	ArrayList<HashMap<String, String>> arrMap;
	private LayoutInflater mInflater;
	
	public CdsInterestListAdapter(Context context, ArrayList<HashMap<String, String>> arrMap) {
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
        // Only a fresh row inflates and looks up its views. A recycled one reuses the holder, and
        // all three texts are reset below.
        if(convertView == null){  
            convertView = mInflater.inflate(R.layout.lv_cds_interest_list_item, null);  
            vh = new ViewHolder();  
            vh.tv1 = (TextView)convertView.findViewById(R.id.tv_start_amt);
            vh.tv2 = (TextView)convertView.findViewById(R.id.tv_end_amt);
            vh.tv3 = (TextView)convertView.findViewById(R.id.tv_cds_interest);
            convertView.setTag(vh);  
        }else{  
            vh = (ViewHolder)convertView.getTag();          
        }
        
        vh.tv1.setText(Common.amountFormat(arrMap.get(position).get("BeginAmt")));
        vh.tv2.setText(Common.amountFormat(arrMap.get(position).get("EndAmt")));
        // This is plain string concatenation: "2.1" shows as "2.1%", and a missing key shows as
        // "null%".
        vh.tv3.setText(arrMap.get(position).get("Interest")+"%");
		return convertView;
	}
	
	class ViewHolder {  
		TextView tv1, tv2,tv3;  
	}

}
