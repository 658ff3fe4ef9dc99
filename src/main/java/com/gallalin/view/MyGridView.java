/*
 * A GridView that shows and hides a header layout, either by a click on a toggle image or by a
 * mostly vertical fling over the grid. The shared flag Constants.isHead records whether the header
 * is open, and the header can only open while CommonInfo.isOdds is true. setGalleryLayout and
 * setImgToggle must be called before touches or toggles reach this view.
 */
package com.gallalin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallalin.R;
import com.gallalin.constants.Constants;
import com.gallalin.info.CommonInfo;
import com.gallalin.util.Common;

public class MyGridView extends GridView {

	private RelativeLayout mHead;

	private int mHeadHeight;

	/**
	 * Created in setGalleryLayout; onTouchEvent uses it unconditionally.
	 */
	GestureDetector detector;

	private ImageView mimgToggle;

	

	

	private Context mcontext;

	

	public MyGridView(Context context) {
		super(context);

	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public void setGalleryLayout(RelativeLayout galleryLayout) {

		detector = new GestureDetector(new OnScrollListener());
		mHead = galleryLayout;
		// The header needs a fixed layout height, because half of it is the fling distance needed
		// to open or close.
		mHeadHeight = mHead.getLayoutParams().height;
	}

	public void setImgToggle(ImageView imgToggle) {
		mimgToggle = imgToggle;
		mimgToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector sees every event but its result is ignored, so the grid still scrolls
		// through super.
		detector.onTouchEvent(ev);

		return super.onTouchEvent(ev);
	}

	/**
	 * Chooses by the shared flag, while open and close act only when the header's visibility
	 * differs from the target state.
	 */
	public void toggle() {
		if (Constants.isHead) {
			this.close();
		} else {
			this.open();
		}
	}

	private void open() {
		if (View.GONE == mHead.getVisibility()) {
			mimgToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_up));
			mHead.setVisibility(View.VISIBLE);
			Constants.isHead = true;
		}

	}

	private void close() {
		if (mHead.getVisibility() == View.VISIBLE) {
			mimgToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_down));
			mHead.setVisibility(View.GONE);
			Constants.isHead = false;

		}
	}

	/**
	 * 非开盘状态下不能操作
	 */
	public void setReset() {
		// When isOdds is false both views are hidden but isHead is left alone, so the earlier
		// state comes back once isOdds is true again.
		if (CommonInfo.isOdds) {
			mimgToggle.setVisibility(View.VISIBLE);
			if (Constants.isHead) {
				mimgToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_up));
				mHead.setVisibility(View.VISIBLE);
			} else {
				mimgToggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_down));
				mHead.setVisibility(View.GONE);
			}

		} else {
			mimgToggle.setVisibility(View.GONE);
			mHead.setVisibility(View.GONE);

		}
	}

	private class OnScrollListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			// Example: a 300 px header needs a drag of more than 150 px down to open, or up to
			// close, with sideways drift under a quarter of the screen width.
			if (e2.getY() - e1.getY() > mHeadHeight / 2 && CommonInfo.isOdds
					&& Math.abs(e2.getX() - e1.getX()) < Common.WIDTH_SCREEN / 4) {
				MyGridView.this.open();
			} else if (e2.getY() - e1.getY() < -mHeadHeight / 2 && CommonInfo.isOdds
					&& Math.abs(e2.getX() - e1.getX()) < Common.WIDTH_SCREEN / 4) {
				MyGridView.this.close();
			}

			// Returning false leaves the event unconsumed by the detector.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

}
