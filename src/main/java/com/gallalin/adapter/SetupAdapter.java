/*
 * Adapts Model entries to icon-and-title rows. A row is inflated only when no recycled view is
 * given, and both fields are rewritten on every call, so recycled rows show the current position.
 * Ids are the positions themselves.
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

import java.util.List;

/**
 * Icon and title rows of the "More" tab menu (item_iconlist), shown by MyListView.
 */
public class SetupAdapter extends BaseAdapter {

	private Activity context;
	private List<Model> list;

	public SetupAdapter(Activity context, List<Model> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_iconlist, null);
		}
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		// The icon is a drawable resource id from the model, applied as the background.
		iv_icon.setBackgroundResource(list.get(position).getIcon());
		tv_name.setText(list.get(position).getTitle());
		return convertView;
	}
}
