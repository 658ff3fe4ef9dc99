/*
 * Supplies a list view with one row per Info.infosss entry, giving each row the entry's picture,
 * its name and a marker image picked from the entry's item and check values. Inflated rows carry
 * an ImgTextWrapper as their tag, so reused rows skip the child-view lookups.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.Info;
import com.gallalin.util.Common;

import java.util.List;

public class MyFavoriteAdapterThree extends BaseAdapter {
	List<Info.infosss> infosss;
	private Context context;

	public MyFavoriteAdapterThree(Context context, List<Info.infosss> infos) {
		this.context = context;
		this.infosss = infos;
	}

	public int getCount() {
		return infosss.size();
	}

	/**
	 * 获取当前条目
	 */
	public Object getItem(int position) {
		return infosss.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImgTextWrapper itw;
		if (convertView == null) {
			itw = new ImgTextWrapper();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item, null);
			itw.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			itw.name = (TextView) convertView.findViewById(R.id.tv_name);
			itw.imageView = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			itw.imageView1 = (ImageView) convertView
					.findViewById(R.id.iv_selected1);
			convertView.setTag(itw);
		} else {
			itw = (ImgTextWrapper) convertView.getTag();
		}
		// Runs over entries 0 to position, writing each into the row's views in turn. Later writes
		// replace earlier ones, so only the entry at position stays visible. Position 3, for
		// example, writes entries 0, 1, 2 and 3 and leaves entry 3.
		for (int i = 0; i <= position; i++) {
			itw.icon.setBackgroundDrawable(Common.getDrawableByPicName(infosss.get(i).image, context));
			itw.name.setText(infosss.get(i).name);
			// If item's text is exactly "[]", imageView1 shows the ok image only when check is
			// true, and both markers are hidden when it is false. Any other item text makes
			// imageView visible and hides imageView1.
			if (infosss.get(i).item.toString().equals("[]")) {
				if (infosss.get(i).check == true) {
					itw.imageView1.setVisibility(View.VISIBLE);
					itw.imageView1.setBackgroundResource(R.drawable.ok);
					itw.imageView.setVisibility(View.GONE);
				} else {
					itw.imageView1.setVisibility(View.GONE);
					itw.imageView.setVisibility(View.GONE);
				}
			}else {  
				 itw.imageView.setVisibility(View.VISIBLE); 
				 itw.imageView1.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * 存放icon和名字
	 */
	class ImgTextWrapper {
		ImageView icon;
		TextView name;
		ImageView imageView, imageView1;
	}

}
