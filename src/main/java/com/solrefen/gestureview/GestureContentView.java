package com.solrefen.gestureview;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 手势密码容器: holds the GestureDrawline, square, as wide as its parent.
 */
public class GestureContentView extends ViewGroup {

	private GestureDrawline gestureDrawline;

	/**
	 * @param isVerify
	 *            true checks the drawn code against passWord; false reports each drawn code
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		gestureDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(gestureDrawline);
	}

	public void setParentView(ViewGroup parent) {
		int width = getResources().getDisplayMetrics().widthPixels;
		parent.addView(this, new LayoutParams(width, width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		gestureDrawline.layout(0, 0, r - l, b - t);
	}

	/** 清除绘制 after delayTime ms */
	public void clearDrawlineState(long delayTime) {
		gestureDrawline.clearDrawlineState(delayTime);
	}
}
