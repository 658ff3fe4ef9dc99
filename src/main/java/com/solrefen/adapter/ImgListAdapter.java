/*
 * Shows a list of bitmaps, each in an ImageView of the fixed width given at construction, with a
 * height that keeps the bitmap's aspect ratio.
 */
package com.solrefen.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片列表 (协议页): each picture at the given width, height by its aspect.
 */
public class ImgListAdapter extends BaseAdapter {
	private Activity context;
	private List<Bitmap> bitmapList;
	private int width;

	public ImgListAdapter(Activity context, List<Bitmap> bitmapList, int width) {
		this.context = context;
		this.bitmapList = bitmapList;
		this.width = width;
	}

	@Override
	public int getCount() {
		return bitmapList.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		Bitmap bm = bitmapList.get(position);
		// e.g. a 400x300 bitmap at width 800 gives 300*800/400 = 600; integer division rounds
		// down, and a null entry gets height 0.
		int height = bm == null ? 0 : bm.getHeight() * width / bm.getWidth();
		iv.setLayoutParams(new AbsListView.LayoutParams(width, height));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bm);
		return iv;
	}
}
