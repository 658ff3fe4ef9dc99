package com.gallalin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Gallery adapter that repeats the bitmaps without end. bitmaps must be non-empty, since count is
 * used as a divisor.
 */
public class ImageAdapter2 extends BaseAdapter { 

	private Bitmap[] bitmaps;
	/** The parent context */  
	private final Context mContext;  
	private int count;
	public ImageAdapter2(final Context c,Bitmap[] bitmaps) {  
		mContext = c; 
		this.bitmaps=bitmaps;
		count = bitmaps.length;
	}  

	/**  
	 * How many items are in the data set represented by this Adapter.
	 * 
	 * @return Count of items.
	 */  

	public int getCount() {  		
		// Reports a near-endless size so the gallery can keep scrolling. getView folds the
		// position back into range.
		return Integer.MAX_VALUE;  
	}  

	public Object getItem(int position) {  
		return position;  
	}  

	public long getItemId(int position) {  
		return position;  
	}  

	public View getView(int position, View convertView, ViewGroup parent) {  
		// Maps the virtual position onto the array. For example, with count 3, position 7 shows
		// bitmaps[1].
		position = position % count;
		ImageView i = null;  
		if (convertView == null) {
			i = new ImageView(mContext);  
			// 设置缩放类型
			i.setScaleType(ImageView.ScaleType.FIT_XY);  
			// Layout parameters for the ImageView
			i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));  
		} else {  
			i = (ImageView) convertView;  
		}  
		// 把索引的资源赋给视图
		i.setImageBitmap(bitmaps[position]);
		return i;  
	}  
}
