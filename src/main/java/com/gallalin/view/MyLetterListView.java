/*
 * Divides the height into 27 equal bands, one per label from "#" to "Z", and maps a touch's Y
 * position to a band index. onTouchEvent keeps two pieces of state that onDraw reads: choose, the
 * highlighted index, and touching, which darkens the background. The listener fires only when the
 * index changes to a value inside the range.
 */
package com.gallalin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar "#", "A" to "Z" beside a contact list. Touching or sliding over it reports
 * the letter under the finger each time it changes.
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private boolean touching = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		// Each letter gets an equal band; a 540px-tall bar gives 20px per letter. Text size is 80%
		// of the band or of the width, whichever is smaller.
		float itemHeight = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(255, 119, 51) : Color.GRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits a fifth of a band above the band's bottom edge. With 20px bands,
			// "A" (i=1) is drawn at 40 - 4 = 36.
			canvas.drawText(LETTERS[i], x, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch's Y fraction picks the band: y=100 on a 540px bar gives 100/540*27 = 5, so
		// "E". Points past the bottom give 27 or more, and the range check below drops them.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			// Comparing with choose makes a slide within one band report its letter only once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			break;
		// Lifting or cancelling clears choose to -1, so the next press reports its letter even if
		// it is the same as before.
		default:
			touching = false;
			choose = -1;
			break;
		}
		invalidate();
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
