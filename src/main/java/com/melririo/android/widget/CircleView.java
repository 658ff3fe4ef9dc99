/*
 * reDraw grows the dot count to fit the current page index, never shrinking it, and stores a pixel
 * offset. onDraw draws count grey dots, evenly spaced and centred. It then draws a white dot at
 * the current page's position, shifted by the offset.
 */
package com.melririo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器
 */
public class CircleView extends View {

	// 轮播起始为3张占位图；页数更多时随当前页增加
	private int count = 3;
	private int current;
	private int offset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context) {
		super(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 重画圆点
	 * @param current 当前页
	 * @param offset 选中圆点的偏移（像素）
	 */
	public void reDraw(int current, int offset) {
		// With count 3, current 4 gives count 5.
		if (current >= count) {
			count = current + 1;
		}
		this.current = current;
		this.offset = offset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is half the height or width/(4*count), whichever is smaller, and dots sit
		// four radii apart. Width 120, height 40 and count 3 give radius 10, step 40 and dots at
		// 20, 60 and 100.
		float radius = Math.min(getHeight() / 2f, getWidth() / (count * 4f));
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2f;
		float y = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + step * i, y, radius, paint);
		}
		paint.setColor(Color.WHITE);
		// Drawn last, the white dot covers a grey one; the offset slides it between pages.
		canvas.drawCircle(x + step * current + offset, y, radius, paint);
	}
}
