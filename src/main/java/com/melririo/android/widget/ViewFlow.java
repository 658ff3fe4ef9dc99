/*
 * Shows one adapter item at a time, filling the whole widget, and moves one item forward or back
 * on each fling. setSelection is the single path that changes the page: it clamps the position,
 * rebuilds the only child from the adapter, requests layout and tells the attached FlowIndicator.
 * setAdapter, the data-change observer and the gesture detector all go through it, and measure and
 * layout read the current child it leaves behind.
 */
package com.melririo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 逐页显示适配器视图的控件，左右滑动翻页，翻页时通知指示器
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * 翻页监听
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int current;
	private View currentView;
	private FlowIndicator indicator;
	private GestureDetector gesture;

	/**
	 * On a data change the same index is shown again, clamped to the new count, so a shrunk list
	 * falls back to its last item.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			setSelection(current);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event lets the detector see the rest of the gesture
				// and report a fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only the sign of the horizontal velocity counts: negative (finger moving left)
				// gives the next item, anything else the previous, so a fling with velocityX 0
				// goes back one; clamping in setSelection holds the ends.
				setSelection(velocityX < 0 ? current + 1 : current - 1);
				return true;
			}
		});
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// flowIndicator must not be null; it gets a back-reference to this widget.
		indicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The observer moves from the old adapter to the new one, so only the current adapter
		// triggers refreshes.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public void setSelection(int position) {
		removeAllViewsInLayout();
		currentView = null;
		if (adapter == null || adapter.getCount() == 0) {
			requestLayout();
			return;
		}
		// Clamp to 0..count-1, e.g. position 5 with 3 items gives 2, and -1 gives 0.
		current = Math.max(0, Math.min(position, adapter.getCount() - 1));
		// Nothing is recycled: the adapter gets null as convertView on every page change.
		currentView = adapter.getView(current, null, this);
		// addViewInLayout does not trigger a layout pass by itself, hence the requestLayout that
		// follows.
		addViewInLayout(currentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		requestLayout();
		invalidate();
		if (indicator != null) {
			indicator.onSwitched(currentView, current);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (currentView != null) {
			// The child gets this widget's own specs, so it is sized like the widget.
			currentView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (currentView != null) {
			// The child sits at the widget's own origin and covers its full size.
			currentView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gesture.onTouchEvent(event);
	}
}
