/*
 * Stand-in for the RollViewPager library (com.jude.rollviewpager.RollPagerView): a banner that holds a
 * support ViewPager, turns to the next page by itself every few seconds while it is on screen and
 * more than one page is there (paused while a finger is down), and shows a row of points for the
 * pages at its bottom (the hint view).
 */
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {

	private static final long ROLL_DELAY = 3000;

	private ViewPager pager;
	private ColorPointHintView hintView;
	private int duration = -1; // page-turn time in ms; -1: the ViewPager's own

	private final Runnable roll = new Runnable() {
		@Override
		public void run() {
			if (realCount() > 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			}
			restartRoll();
		}
	};

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateHint();
			}
		});
		setPageScroller();
	}

	public ViewPager getViewPager() {
		return pager;
	}

	public void setAdapter(PagerAdapter adapter) {
		pager.setAdapter(adapter);
		if (adapter instanceof LoopPagerAdapter) {
			// start in the middle of the endless row, on the first real page
			int middle = adapter.getCount() / 2;
			pager.setCurrentItem(middle - middle % Math.max(realCount(), 1), false);
		}
		dataChanged();
	}

	/** Time in ms that a page turn takes. */
	public void setAnimationDurtion(int duration) {
		this.duration = duration;
	}

	public void setHintView(ColorPointHintView hint) {
		if (hintView != null) {
			removeView(hintView);
		}
		hintView = hint;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(hint, lp);
		updateHint();
	}

	/** Called when the pages change (LoopPagerAdapter.notifyDataSetChanged). */
	public void dataChanged() {
		updateHint();
		restartRoll();
	}

	private int realCount() {
		PagerAdapter adapter = pager.getAdapter();
		if (adapter == null) {
			return 0;
		}
		return adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
	}

	private void updateHint() {
		if (hintView != null) {
			int count = realCount();
			hintView.setPoints(count, count == 0 ? 0 : pager.getCurrentItem() % count);
		}
	}

	private void restartRoll() {
		removeCallbacks(roll);
		if (getWindowToken() != null && realCount() > 1) {
			postDelayed(roll, ROLL_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartRoll();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(roll);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(roll);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			restartRoll();
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The ViewPager has no setter for its page-turn time, so its scroller is swapped for one that keeps ours. */
	private void setPageScroller() {
		try {
			Field f = ViewPager.class.getDeclaredField("mScroller");
			f.setAccessible(true);
			Interpolator interpolator = new Interpolator() {
				@Override
				public float getInterpolation(float t) {
					t -= 1.0f;
					return t * t * t * t * t + 1.0f;
				}
			};
			f.set(pager, new Scroller(getContext(), interpolator) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int d) {
					super.startScroll(startX, startY, dx, dy, duration >= 0 ? duration : d);
				}
			});
		} catch (Exception e) {
			// the ViewPager keeps its own scroller and times
		}
	}
}
