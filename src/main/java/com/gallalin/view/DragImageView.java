/*
 * ImageView that handles its own touches. One finger moves it by changing its translation, and a
 * second finger switches to a pinch that sets scaleX and scaleY together. The fields hold the
 * gesture state between events: lastX and lastY keep the previous raw pointer position for
 * dragging, and startDistance and startScale keep the pinch baseline taken when the second finger
 * lands. The screen size or the Activity should be set before touches arrive so that dragging can
 * be bounded.
 */
package com.gallalin.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture that one finger drags and two fingers zoom (0.5x to 3x). The screen size given by the
 * caller bounds the drag: the picture's centre stays on the screen.
 */
public class DragImageView extends ImageView {

	private Activity mActivity;
	private int screen_W, screen_H;
	private float lastX, lastY;
	private float startDistance, startScale = 1f;
	/**
	 * Stays true from the second finger landing until the next ACTION_DOWN, so a pinch never turns
	 * into a drag partway through the gesture.
	 */
	private boolean zooming = false;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			zooming = false;
			// Raw screen coordinates are used because moving the view shifts its local
			// coordinates, which would feed back into the next delta.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				zooming = true;
				startDistance = distance(event);
				// The current scale becomes the baseline, so a new pinch carries on from the
				// previous zoom instead of starting again at 1.
				startScale = getScaleX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// startDistance > 0 avoids dividing by zero when both fingers landed on the same
			// point.
			if (zooming && event.getPointerCount() >= 2 && startDistance > 0) {
				// For example, a baseline of 1.5 with the finger spread doubled gives 3, and a
				// baseline of 1 with the spread quartered gives 0.25, which is raised to 0.5.
				float scale = Math.max(0.5f, Math.min(3f, startScale * distance(event) / startDistance));
				setScaleX(scale);
				setScaleY(scale);
			} else if (!zooming) {
				moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// After a zoom, the remaining finger must lift before dragging starts again.
			break;
		}
		// Returning true claims the whole gesture, so the move and pointer events keep coming to
		// this view.
		return true;
	}

	private void moveBy(float dx, float dy) {
		int w = screen_W, h = screen_H;
		// Falls back to the Activity's display size when either screen dimension was left at 0;
		// with neither available, the drag is not bounded.
		if ((w == 0 || h == 0) && mActivity != null) {
			w = mActivity.getWindowManager().getDefaultDisplay().getWidth();
			h = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		}
		float x = getTranslationX() + dx;
		float y = getTranslationY() + dy;
		if (w > 0 && h > 0) {
			// Keeps the centre of the picture on the screen.
			float cx = getLeft() + getWidth() / 2f;
			float cy = getTop() + getHeight() / 2f;
			// For example, a layout centre at x 200 on a screen 1080 wide allows translations from
			// -200 to 880.
			x = Math.max(-cx, Math.min(w - cx, x));
			y = Math.max(-cy, Math.min(h - cy, y));
		}
		setTranslationX(x);
		setTranslationY(y);
	}

	private float distance(MotionEvent event) {
		// Pointer offsets arrive in the view's scaled local space, so multiplying by the current
		// scale turns them back into screen distances and keeps the pinch ratio steady while the
		// view zooms.
		float dx = (event.getX(0) - event.getX(1)) * getScaleX();
		float dy = (event.getY(0) - event.getY(1)) * getScaleY();
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
