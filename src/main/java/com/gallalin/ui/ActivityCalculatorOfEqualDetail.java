/*
 * Lists per-period repayment amounts handed in through the intent extra limitList, one row per
 * entry, using an inner BaseAdapter with a view-holder cache. Entry i is shown as period i+1
 * followed by its amount and the yuan unit, so the list order must match the repayment schedule.
 */
package com.gallalin.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;

import java.util.ArrayList;

/**
 * 在线试算every结果
 * 
 */
public class ActivityCalculatorOfEqualDetail extends ActivityBase {
	private ArrayList<String> limitList;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_of_equal_detail);
		//三叉树容器  隐藏
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// The caller must put a serializable ArrayList of strings under limitList; the adapter
		// calls size() and get() on it directly.
		limitList = (ArrayList<String>)getIntent().getSerializableExtra("limitList");

		setTitle("还款额度");
		setBtnBack();
		setBtnTitleRight();
		init();
	}


	private void init() {
		listView = (ListView) findViewById(R.id.lv_CalculatorOfEqualDetail);
		listView.setAdapter(new ListAdapter(ActivityCalculatorOfEqualDetail.this, limitList));
	}

	class ListAdapter extends BaseAdapter {
		ArrayList<String> limitList;
		private LayoutInflater mInflater;
		Context context;

		public ListAdapter(Context context, ArrayList<String> limitList) {
			this.context = context;
			this.limitList = limitList;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return limitList.size();
		}

		@Override
		public Object getItem(int position) {
			return limitList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			int po = position;
			// A row is inflated only when no recycled view is offered, and its two text views are
			// stored in the tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.calculator_of_equal_detail_item, null);
				vh = new ViewHolder();
				vh.text = (TextView) convertView.findViewById(R.id.tv_deal_type);
				vh.text1 = (TextView) convertView.findViewById(R.id.tv_deal_type1);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Positions are zero-based, so position 0 is labelled as period 1 and position 11 as
			// period 12.
			vh.text1.setText("第 "+(po+1)+" 期");
			vh.text.setText(limitList.get(po).toString() + " 元");
			
			return convertView;
		}

		class ViewHolder {
			TextView text;
			TextView text1;
		}
	}

}
