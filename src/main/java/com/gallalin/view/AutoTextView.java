/*
 * TextSwitcher that shows one line of text at a time. Its constructor registers the view as its
 * own ViewFactory, so the switcher asks makeView for the two TextViews it alternates between. next
 * only installs the slide animations, and the caller's following setText is what actually runs
 * them.
 */
package com.gallalin.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One-line marquee of messages. The callers call next() and then setText, so each new message
 * rolls in from below while the old one leaves upwards.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
	}

	@Override
	public View makeView() {
		// Each child is a single dark grey line in 14sp text, vertically centred, and ends in an
		// ellipsis when it is too long to fit.
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setSingleLine(true);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setTextColor(Color.DKGRAY);
		t.setTextSize(14);
		return t;
	}

	/**
	 * 设置下一条文字的滚动动画（从下往上）
	 */
	public void next() {
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private Animation slide(float fromY, float toY) {
		// Offsets are fractions of the view's own height: incoming text starts one height below
		// and ends in place, and outgoing text moves from its place to one height above. Both take
		// 500 ms.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(500);
		return a;
	}
}
