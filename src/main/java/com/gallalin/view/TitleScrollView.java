package com.gallalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports every change of its vertical scroll offset to its listeners; ActivityBase
 * fades the title bar in with it.
 */
public class TitleScrollView extends ScrollView {

	private List<onScrollChangedListener> listeners = new ArrayList<onScrollChangedListener>();

	public TitleScrollView(Context context) {
		super(context);
	}

	public TitleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addOnScrollChangedListener(onScrollChangedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (onScrollChangedListener listener : listeners) {
			listener.onScrollChanged(t);
		}
	}

	public interface onScrollChangedListener {
		/**
		 * @param y 当前纵向滚动距离
		 */
		void onScrollChanged(int y);
	}
}
