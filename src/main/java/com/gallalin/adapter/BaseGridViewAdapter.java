/*
 * Adapts a list of Model entries to grid cells. getView inflates a cell only when the grid offers
 * no recycled one, and fills the icon and title from the entry at that position on every call.
 * Item ids are plain positions, matching the position switch of the callers.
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
 * Grid of function entries, one icon and title per cell (grid_view_item). The callers switch on
 * the cell position in their item click listeners.
 */
public class BaseGridViewAdapter extends BaseAdapter {

	private Activity context;
	private List<Model> list;

	public BaseGridViewAdapter(Activity context, List<Model> list) {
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
		// A recycled cell keeps its old views, but both the icon and the title are overwritten
		// below, so no content from an earlier position is left showing.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.MainActivityImage);
		TextView text = (TextView) convertView.findViewById(R.id.MainActivityText);
		// The icon is a drawable resource id, set as the background rather than the image source.
		image.setBackgroundResource(list.get(position).getIcon());
		text.setText(list.get(position).getTitle());
		return convertView;
	}
}
