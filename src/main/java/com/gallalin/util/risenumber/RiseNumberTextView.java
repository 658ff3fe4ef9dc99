/*
 * TextView that counts from zero up to a target number during an animation. Callers chain
 * setDuration and withNumber, may register an EndListener with setOnEnd, and then call start. On
 * each animation frame the text is set to the target times the elapsed fraction, and the listener
 * is told once that fraction reaches 1.
 */
package com.gallalin.util.risenumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从0滚动到目标值的TextView；小数显示两到四位小数
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	public interface EndListener {
		void onEndFinish();
	}

	private double number;
	/**
	 * Set by whichever withNumber overload ran last: the int form shows rounded whole numbers,
	 * while the float and double forms show decimals.
	 */
	private boolean integer;
	private long duration = 1000;
	private EndListener endListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		integer = true;
		return this;
	}

	public RiseNumberTextView withNumber(float number) {
		return withNumber((double) number);
	}

	public RiseNumberTextView withNumber(double number) {
		this.number = number;
		integer = false;
		return this;
	}

	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}

	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				float f = a.getAnimatedFraction();
				// The pattern 0.00## keeps at least two and at most four decimals; for example, a
				// target of 12.5 at fraction 0.5 shows 6.25, and a target of 1 at the end shows
				// 1.00.
				setText(integer ? String.valueOf(Math.round(number * f)) : new DecimalFormat("0.00##").format(number * f));
				// The fraction reaches 1 on the animator's final update, which is when the end
				// callback runs.
				if (f >= 1f && endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}
}
