package com.gallalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallalin.R;

import java.util.ArrayList;

/**
 * Menu list of plain text rows (lv_commen_list_item). The callers switch on the row position, so
 * the rows keep the order of the list they pass.
 */
public class CommenAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<String> list;

	public CommenAdapter(Activity context, ArrayList<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_commen_list_item, null);
		}
		TextView tv_query_item = (TextView) convertView.findViewById(R.id.tv_query_item);
		tv_query_item.setText(list.get(position));
		return convertView;
	}
}
