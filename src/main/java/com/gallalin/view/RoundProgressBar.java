/*
 * setProgress clamps its value to the range 0 to 100, and setTitle maps null to an empty string.
 * Both call postInvalidate, so they can run off the UI thread. The volatile progress lets onDraw
 * see the latest value. onDraw draws a full grey ring, then an orange arc for the progress, then
 * the title centred inside.
 */
package com.gallalin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the progress (0 to 100), the title in its centre.
 * setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private volatile int progress;
	private String title = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		// Clamping makes -5 become 0 and 150 become 100.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is 1/12 of the smaller side, and the radius leaves one stroke width as
		// margin. On a 240px side the stroke is 20 and the radius is 100, so the stroke spans 90
		// to 110 from the centre and stays inside 120.
		float ringWidth = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.rgb(255, 119, 51));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// An angle of -90 starts the arc at 12 o'clock. The sweep is 360*progress/100, so 25 gives
		// 90 degrees, ending at 3 o'clock.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(radius / 3);
		// The text's measured width centres it horizontally. A baseline a third of the text size
		// below the centre roughly centres it vertically.
		canvas.drawText(title, cx - paint.measureText(title) / 2, cy + paint.getTextSize() / 3, paint);
	}
}
