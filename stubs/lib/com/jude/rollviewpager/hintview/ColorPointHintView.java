/*
 * Stand-in for the RollViewPager library's hint view (com.jude.rollviewpager.hintview.ColorPointHintView):
 * a row of points, one per page of the RollPagerView it is given to, the current page's point in the
 * focus colour and the others in the normal colour.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorPointHintView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int focusColor, normalColor;
	private int count, current;

	public ColorPointHintView(Context context, int focusColor, int normalColor) {
		super(context);
		this.focusColor = focusColor;
		this.normalColor = normalColor;
	}

	/** Called by RollPagerView: how many pages there are and which one shows. */
	public void setPoints(int count, int current) {
		this.count = count;
		this.current = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (20 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density, gap = 12 * density;
		float x = (getWidth() - (count - 1) * gap) / 2, y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? focusColor : normalColor);
			canvas.drawCircle(x + i * gap, y, radius, paint);
		}
	}
}
