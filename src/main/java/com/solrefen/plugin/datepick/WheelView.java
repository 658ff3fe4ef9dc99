/*
 * Draws the adapter's items as a vertical column with the current item centred between two grey
 * lines, and turns vertical drags into changes of currentItem. During a move, onTouchEvent adds
 * the finger's travel to offset, and onDraw shifts every row by it. Each time offset passes half
 * an item height, the current item steps by one and offset is pulled back by a whole height.
 * Scroll listeners are told when a touch starts and when it ends.
 */
package com.solrefen.plugin.datepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel view: a vertical picker of the adapter's items, the current one in the middle of five.
 * Dragging moves the items; on release the nearest item stays current.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	/**
	 * Pixel shift of all rows during a drag, kept within plus or minus half an item height; reset
	 * to 0 on release.
	 */
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * With no adapter or no items, the call does nothing and currentItem keeps its value.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Cyclic wheels wrap the index: -1 with 12 items gives ((-1 % 12) + 12) % 12 = 11.
			// Non-cyclic wheels clamp it to 0..count-1 instead.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		currentItem = index;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private float itemHeight() {
		// Before layout the height is 0, so the row height falls back to twice the text size,
		// which matches the height asked for in onMeasure.
		return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (paint.getTextSize() * 4) + getPaddingLeft() + getPaddingRight();
		// Five rows, each twice the text size, make up the preferred height.
		int height = (int) (paint.getTextSize() * 2 * VISIBLE_ITEMS);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		float h = itemHeight();
		float center = getHeight() / 2f;
		float x = getWidth() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, paint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, paint);
		// Runs i from -3 to +3, one row beyond each visible edge, so that rows sliding in while
		// offset is nonzero are drawn. Nothing is drawn when the adapter is empty.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1 && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of descent plus ascent moves the baseline so that the text sits
			// vertically centred on the row's centre line.
			float y = center + i * h + offset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		float h = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps an enclosing scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// With h = 60, dragging down 40 pixels makes offset 40, which is more than 30. Offset
			// becomes -20 and the wheel moves to the previous item.
			while (offset > h / 2) {
				offset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -h / 2) {
				offset += h;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset leaves the nearest item, already chosen during the
			// move, as the current one.
			offset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
