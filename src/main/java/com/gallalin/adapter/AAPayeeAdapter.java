package com.gallalin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallalin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Payee rows (name, mobile number and a CheckBox) drawn with the layout the caller passes. Rows
 * start unchecked; mChecked holds the checked state by position, since row views are recycled,
 * and the callers read it together with listPerson by the same position.
 */
public class AAPayeeAdapter extends BaseAdapter {

	public List<HashMap<String, String>> listPerson;
	public List<Boolean> mChecked;
	private Activity context;
	private int layoutId;

	public AAPayeeAdapter(ArrayList<HashMap<String, String>> list, Activity context, int layoutId) {
		this.listPerson = list;
		this.context = context;
		this.layoutId = layoutId;
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			mChecked.add(false);
		}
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
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(layoutId, null);
			holder = new ViewHolder2();
			holder.list_name = (TextView) convertView.findViewById(R.id.list_name);
			holder.list_tel = (TextView) convertView.findViewById(R.id.list_tel);
			holder.list_select = (CheckBox) convertView.findViewById(R.id.list_select);
			holder.list_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mChecked.set((Integer) v.getTag(), ((CheckBox) v).isChecked());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		holder.list_select.setTag(position);
		holder.list_name.setText(listPerson.get(position).get("customerNameCN"));
		holder.list_tel.setText(listPerson.get(position).get("mobileNo"));
		holder.list_select.setChecked(mChecked.get(position));
		return convertView;
	}
}
