package com.gallalin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.Info;
import com.gallalin.util.Common;

import java.util.LinkedList;

/**
 * Top level of the favorites picker (listview_item): icon and name per group. A group with sub
 * items shows the arrow iv_selected; a leaf shows the ok mark iv_selected1 while it is checked,
 * like the lower levels (MyFavoriteAdapter1).
 */
public class MyFavoriteAdapter extends BaseAdapter {

	private Activity context;
	private LinkedList<Info.infos> infos;

	public MyFavoriteAdapter(Activity context, LinkedList<Info.infos> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, null);
		}
		Info.infos info = infos.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.iv_selected);
		ImageView ok = (ImageView) convertView.findViewById(R.id.iv_selected1);
		icon.setBackgroundDrawable(Common.getDrawableByPicName(info.image, context));
		name.setText(info.name);
		if (info.item == null || info.item.isEmpty()) {
			arrow.setVisibility(View.GONE);
			ok.setVisibility(info.check ? View.VISIBLE : View.GONE);
			ok.setBackgroundResource(R.drawable.ok);
		} else {
			arrow.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
		}
		return convertView;
	}
}
