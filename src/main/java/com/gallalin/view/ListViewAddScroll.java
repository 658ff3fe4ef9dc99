package com.gallalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed inside a ScrollView: it measures all of its rows, so the page scrolls as a whole
 * and the list itself never scrolls.
 */
public class ListViewAddScroll extends ListView {

	public ListViewAddScroll(Context context) {
		super(context);
	}

	public ListViewAddScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewAddScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
