/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview.SwipeMenuItem): one button
 * of a swipe menu: id, title (text, size in sp, colour), width in px and background.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	int id;
	String title;
	int titleSize = 14;
	int titleColor;
	int width;
	Drawable background;

	public SwipeMenuItem(Context context) {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}
}
