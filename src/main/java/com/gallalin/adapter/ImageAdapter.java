/*
 * Builds grid cells that each show an icon resource and a label, taken from the two parallel lists
 * images and list by the same position. Padding and badge margins are chosen from
 * ScreenInfo.heightPixels, with set values for heights of exactly 800, 480 and 960 pixels and a
 * fallback for any other height. Only the cell whose label equals the literal checked below
 * carries a badge, and only while CommonInfo.unReadNoticeNum is above zero.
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
import com.gallalin.info.ScreenInfo;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Integer> images;
	private ArrayList<String> list;
	public ImageAdapter(Context context, ArrayList<Integer> images, ArrayList<String> list) {
		this.context = context;
		this.images = images;
		this.list = list;
	}
	/**
	 * The count comes from images alone, so list needs at least as many entries or getView fails
	 * with an index error.
	 */
	public int getCount() {
		return images.size();
	}
	public Object getItem(int position) {
		return images.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View view, ViewGroup viewgroup) {
		ImgTextWrapper itw = new ImgTextWrapper();

		// A new cell is inflated on every call and the recycled view argument is not used, so each
		// badge is attached to a fresh layout.
		View v = LayoutInflater.from(this.context).inflate(R.layout.grid_view_item, null);
		v.setTag(itw);
		if(ScreenInfo.heightPixels==800){
			v.setPadding(00, 10, 00, 15);
		}else if(ScreenInfo.heightPixels==480){
			v.setPadding(00, 8, 00, 8);
		}else if(ScreenInfo.heightPixels==960){
			v.setPadding(00, 8, 00, 10);
		}else{
			v.setPadding(00, 15, 00, 25);
		}

		itw.imageView = (ImageView) v.findViewById(R.id.MainActivityImage);
		itw.imageView.setBackgroundResource(this.images.get(position));
		itw.textView = (TextView) v.findViewById(R.id.MainActivityText);
		itw.ll_gvi = (LinearLayout) v.findViewById(R.id.ll_gvi);
		itw.textView.setText(list.get(position));

		if("银行公告".equals(list.get(position))){
			if(CommonInfo.unReadNoticeNum >0){
				BadgeView qbadge = new BadgeView(context, itw.ll_gvi);
				qbadge.setText(CommonInfo.unReadNoticeNum+"");
				qbadge.setGravity(Gravity.CENTER);
				if(ScreenInfo.heightPixels==800) qbadge.setBadgeMargin(13,0);
				else if(ScreenInfo.heightPixels==480) qbadge.setBadgeMargin(10,0);
				else if(ScreenInfo.heightPixels==960) qbadge.setBadgeMargin(15,0);
				else qbadge.setBadgeMargin(25,0);
				qbadge.setBackgroundResource(R.drawable.unread2x_5);
				qbadge.show();
			}
		}
		return v;
	}
	class ImgTextWrapper {
		public ImageView imageView;
		public TextView textView;
		public LinearLayout ll_gvi;
	}
}
