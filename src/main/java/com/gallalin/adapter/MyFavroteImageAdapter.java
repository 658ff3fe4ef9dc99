/*
 * Fills a grid with one cell per SPInfo.SPInfos entry plus a trailing add cell, drawing each
 * entry's picture and a shortened name. Cell padding and badge margins follow the screen height
 * held in ScreenInfo. The cell named 特惠活动 carries an unread-count badge from CommonInfo. Each call
 * inflates a fresh cell instead of reusing convertView, so a badge added to one cell is not
 * carried into another.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.SPInfo;
import com.gallalin.info.ScreenInfo;
import com.gallalin.util.Common;

import java.util.LinkedList;

/**
 * 设置界面图片和文字的适配器，继承自BaseAdapter
 */
public class MyFavroteImageAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<SPInfo.SPInfos> spInfos;

	public MyFavroteImageAdapter(Context context,
			LinkedList<SPInfo.SPInfos> spInfos) {
		this.spInfos = spInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count is one more than the number of entries, because the last position, equal to
		// spInfos.size(), is the add cell.
		return spInfos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return spInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ImgTextWrapper itw = new ImgTextWrapper();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.grid_view_item, null);
		itw.imageView = (ImageView) convertView
				.findViewById(R.id.MainActivityImage);
		itw.textView = (TextView) convertView
				.findViewById(R.id.MainActivityText);
		itw.ll_gvi = (LinearLayout) convertView.findViewById(R.id.ll_gvi);
		convertView.setTag(itw);

		// Exact heights 800, 480 and 960 get their own top and bottom padding. Any other height,
		// such as 1280, falls through to the 15/25 default.
		if (ScreenInfo.heightPixels == 800) {
			convertView.setPadding(0, 10, 0, 15);

		} else if (ScreenInfo.heightPixels == 480) {
			convertView.setPadding(0, 8, 0, 8);

		} else if (ScreenInfo.heightPixels == 960) {
			convertView.setPadding(0, 8, 0, 10);

		} else {
			convertView.setPadding(0, 15, 0, 25);

		}
		if (position == spInfos.size()) {
			itw.imageView.setBackgroundResource(R.drawable.icon_add);
		} else {
			itw.imageView.setBackgroundDrawable(Common.getDrawableByPicName(spInfos.get(position).image,context));
			
			String name=spInfos.get(position).name;
			// Names longer than five characters keep their first two and last two characters
			// around "...", so ABCDEFG becomes AB...FG. A shortened name is always seven
			// characters long.
			if(spInfos.get(position).name.length()>5){
				name = name.substring(0, 2) + "..."+ name.substring(name.length()-2, name.length());
			}
			itw.textView.setText(name);
			
			//特惠活动提醒未读信息
			if("特惠活动".equals(name)&&CommonInfo.unReadActivityNum>0){
				BadgeView unreadbadge=new BadgeView(context, itw.ll_gvi);
				unreadbadge.setText(CommonInfo.unReadActivityNum+"");
				unreadbadge.setGravity(Gravity.CENTER);
				if (ScreenInfo.heightPixels == 800) {
					unreadbadge.setBadgeMargin(13, 0);
				}else if (ScreenInfo.heightPixels == 480) {
					unreadbadge.setBadgeMargin(10, 0);
				}else if (ScreenInfo.heightPixels == 960) {
					unreadbadge.setBadgeMargin(15, 0);
				} else {
					unreadbadge.setBadgeMargin(25, 0);
				}
				unreadbadge.setBackgroundResource(R.drawable.unread2x_5);
				unreadbadge.show();
			}
		}
		return convertView;
	}

	/**
	 * 存放icon和名字
	 */
	class ImgTextWrapper {
		ImageView imageView;
		TextView textView;
		LinearLayout ll_gvi;
	}
}
