/*
 * Binds activity rows (title, date, image) to a ListView and puts a NEW badge on each row whose
 * key in acIndex is not found in the stored "activity" preference string. Every list and array is
 * read at the same position, while list_title alone sets the row count, so the others must be at
 * least as long as it.
 */
package com.gallalin.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.gallalin.R;

import java.util.ArrayList;

/**
 * A listview adapter of ShowAllActivity
 */
public class ShowAllActivityAdatper extends BaseAdapter {

	Context context;
	ArrayList<String> list_title;
	ArrayList<String> list_date;
	/**
	 * One key per row; the row counts as seen once its key appears anywhere in the stored
	 * preference string.
	 */
	String[] acIndex;
	Bitmap[] bitmaps;
	private LayoutInflater mInflater;

	SharedPreferences sharedPreferences;

	public ShowAllActivityAdatper(Context context,
			ArrayList<String> list_title, ArrayList<String> list_date,
			Bitmap[] bitmaps, String[] acIndex) {
		super();
		this.context = context;
		this.list_title = list_title;
		this.list_date = list_date;
		this.acIndex = acIndex;
		this.bitmaps = bitmaps;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list_title.size();
	}

	@Override
	public Object getItem(int position) {
		return list_title.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The incoming convertView is discarded and a new row is inflated on every call, so a
		// badge added to one row can never appear on another row.
		convertView = mInflater.inflate(R.layout.lv_show_all_activity, null);
		ViewHolder vh = new ViewHolder();
		vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		vh.iv = (ImageView) convertView.findViewById(R.id.iv_left);
		vh.rl_bai = (RelativeLayout) convertView.findViewById(R.id.rl_bai);
		convertView.setTag(vh);

		vh.tv_title.setText(list_title.get(position).toString());
		vh.tv_date.setText(list_date.get(position).toString());
		vh.iv.setScaleType(ImageView.ScaleType.FIT_XY);
		vh.iv.setImageBitmap(bitmaps[position]);

		// The preference is re-read for every row, and the test is a plain substring match: key
		// "1" counts as seen if the stored string is "12".
		String str = context.getSharedPreferences("activity",
				Context.MODE_WORLD_READABLE).getString("activity", "");
		// The 'NEW' badge shows up when the activity index has not been stored yet.
		if (!str.contains(acIndex[position])) {
			BadgeView bv = new BadgeView(context, vh.rl_bai);
			bv.setText("NEW");
			bv.setTextSize(8.5f);
			bv.setTextColor(Color.WHITE);
			bv.show();
		}
		return convertView;
	}

	/**
	 * Caches the row's views and is set as the row tag, but getView never reads it back.
	 */
	class ViewHolder {
		TextView tv_title;
		TextView tv_date;
		ImageView iv;
		RelativeLayout rl_bai;
	}
}
