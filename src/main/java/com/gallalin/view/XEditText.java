/*
 * EditText that turns a finger lift over its right or left compound drawable into a callback to
 * the matching listener, checking the right drawable first. A release that hits neither drawable,
 * and any other touch action, goes to the normal EditText handling.
 */
package com.gallalin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {
	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A hit consumes the event by returning true without calling super, so that release never
	 * reaches the standard text handling. The right drawable is hit when x is at least the width
	 * minus the drawable's bounds width: with a width of 400 and a 48-wide icon, x from 352 up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (null != mRightListener) {
				Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
				if (null != drawableRight
						&& event.getX() >= (getWidth() - drawableRight
								.getBounds().width())) {
					mRightListener.onDrawableRightClick(this);
					break;
				}
			}
			if (null != mLeftListener) {
				Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
				// The left test measures from x = 0, so with a 48-wide icon, x up to 48 counts as
				// a hit.
				if (null != drawableLeft
						&& event.getX() <= (0 + drawableLeft
								.getBounds().width())) {
					mLeftListener.onDrawableLeftClick(this);
					break;
				}
			}
			// 未点中图标时交给默认处理
		default:
			// Reached by fallthrough from ACTION_UP when no drawable was hit, and directly for
			// every other action.
			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * 当前这个控件的左边的图标
	 */
	final int DRAWABLE_LEFT = 0;

	/**
	 * 当前这个控件的上边的图标，呃呃，暂时还没有使用
	 */
	final int DRAWABLE_TOP = 1;


	/**
	 * 当前这个控件的右边的图标
	 */
	final int DRAWABLE_RIGHT = 2;

	/**
	 * 当前这个控件的下边的图标，呃呃，暂时还没有使用
	 */
	final int DRAWABLE_BOTTOM = 3;

	/**
	 * 控件右边的图标的点击事件。
	 *
	 */
	public interface DrawableRightListener {
		public void onDrawableRightClick(View view);
	}

	/**
	 * 控件左边的图标的点击事件。
	 */
	public interface DrawableLeftListener{
		public void onDrawableLeftClick(View view);
	}

	/**
	 * Either listener may stay null, and onTouchEvent then skips that side's hit test.
	 */
	private DrawableRightListener mRightListener;
	private DrawableLeftListener mLeftListener;

	/**
	 * 左边图标点击事件监听
	 * @param listener
	 */
	public void setDrawableLeftListener(DrawableLeftListener listener){
		this.mLeftListener = listener;
	}
	/**
	 * 右边图标点击事件监听
	 *
	 * @param listener
	 */
	public void setDrawableRightListener(DrawableRightListener listener) {
		this.mRightListener = listener;
	}
}
