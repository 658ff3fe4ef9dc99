/*
 * Shows one string from a list at a time and rolls to the next one with an upward slide and fade.
 * The two inflated TextViews take turns being the attached child. setData shows the first item.
 * showUp gives the shared MyTimer a listener whose ticks post messages to a Handler, and
 * handleMessage swaps the children. cancelShow stops the ticks.
 */
package com.gallalin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.util.Common;
import com.gallalin.util.MyTimer;

import java.util.List;

public class ScrollUpView extends LinearLayout {
	private TextView tv, tv1;
	/**
	 * Slide distance, taken from the first child's layout height. It equals the row height only
	 * when that height is a fixed size, because MATCH_PARENT and WRAP_CONTENT are negative
	 * constants.
	 */
	private int mtvHeight;
	/**
	 * Tick counter. Its parity picks the swap branch, and its remainder by the list size picks the
	 * item.
	 */
	private int count = 0;
	private List<String> mlist;
	// 是否在执行动画
	private boolean isRuning = false;
	String msgStart = "【账号】 ";

	public ScrollUpView(Context context) {
		super(context);
	}

	public ScrollUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs onFinishInflate to have run and a non-empty list. The first item is shown as given,
	 * while later ticks format items through msgStart, Common.subAccount1 and Html.fromHtml.
	 */
	public void setData(List<String> list) {
		this.mlist = list;
		tv.setText(mlist.get(0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must supply two TextView children. The second is detached here and kept for
		// the swaps.
		tv = (TextView) getChildAt(0);
		tv1 = (TextView) getChildAt(1);
		removeView(tv1);
		ViewGroup.LayoutParams layout = tv.getLayoutParams();
		mtvHeight = layout.height;
	}

	/**
	 * 开始滚动
	 */
	public void showUp() {
		// Fewer than two items leave nothing to roll, so nothing is scheduled. isRuning only turns
		// true on the first tick and stays true until cancelShow.
		if (mlist != null && mlist.size() >= 2 && !isRuning) {
			MyTimer.getInstance().sheldule(new MyTimer.RunListener() {
				@Override
				public void onRun() {
					isRuning = true;
					count++;
					// With three items, counts 1, 2 and 3 give indexes 1, 2 and 0, so the list
					// wraps. The index travels in what and the raw count in arg1.
					index = count % mlist.size();
					handler.sendMessage(handler.obtainMessage(index, count, 0));
				}
			});
		}
	}

	/**
	 * 停止滚动
	 */
	public void cancelShow() {
		isRuning = false;
		MyTimer.getInstance().cancel();
	}

	int index;
	/**
	 * A Handler built without a looper binds to the thread that constructs the view, so
	 * handleMessage changes views there and not on the timer's thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mlist != null) {
				// 向上移出屏幕的
				AnimationSet animOut = getAnimationSet(getAnimationAlpha(1.0f,
						0.0f), getAnimationTranslate(0.0f, 0.0f, 0.0f,
						-mtvHeight));
				animOut.setInterpolator(new AccelerateDecelerateInterpolator());
				// 向上移进入屏幕的
				AnimationSet animIn = getAnimationSet(
						getAnimationAlpha(0.0f, 1.0f), getAnimationTranslate(
								0.0f, 0.0f, mtvHeight, 0.0f));
				animIn.setInterpolator(new AccelerateDecelerateInterpolator());
				// The tick's count travels in arg1. Odd ticks bring tv1 in and even ticks
				// bring tv back.
				if (msg.arg1 % 2 == 0) {
					tv.setAnimation(animIn);
					tv1.setAnimation(animOut);
					// 移除底部部tv1
					removeView(tv1);
					addView(tv);
					tv.setText(Html.fromHtml(msgStart + Common.subAccount1(mlist.get(msg.what))));
				} else {
					tv.startAnimation(animOut);
					tv1.startAnimation(animIn);
					// When both children are attached, only tv is dropped. When tv alone is
					// attached, tv1 is attached and given the item's text.
					if (getChildCount() == 2 || getChildCount() > 2) {
						// 移除底部部tv, tv从底部移出，显示tv1
						removeView(tv);
					} else {
						// child<2
						removeView(tv);
						addView(tv1);
						tv1.setText(Html.fromHtml(msgStart + Common.subAccount1(mlist.get(msg.what))));
					}
				}
			}
		}
	};

	/**
	 * 组合动画（透明动画和移动动画）
	 * 
	 * @param alphaAnimation
	 *            渐变动画
	 * @param translateAnimation
	 *            移动动画
	 * @return AnimationSet 组合动画
	 */
	public AnimationSet getAnimationSet(AlphaAnimation alphaAnimation,
			TranslateAnimation translateAnimation) {
		// Passing true makes both children share the set's interpolator, and setDuration applies
		// the 1000 ms to both the slide and the fade.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(1000);
		return animationSet;
	}

	/**
	 * 透明动画
	 * 
	 * @param fromAlpha
	 *            开始值
	 * @param toAlpha
	 *            结束值
	 * @return AlphaAnimation 渐变动画
	 */
	public AlphaAnimation getAnimationAlpha(float fromAlpha, float toAlpha) {
		return new AlphaAnimation(fromAlpha, toAlpha);
	}

	/**
	 * 移动动画
	 * 
	 * @param fromXDelta
	 *            起始 X 坐标位置
	 * @param toXDelta
	 *            结束 X 坐标位置
	 * @param fromYDelta
	 *            起始 Y 坐标位置
	 * @param toYDelta
	 *            结束 Y 坐标位置
	 * @return TranslateAnimation 移动动画
	 */
	public TranslateAnimation getAnimationTranslate(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta) {
		return new TranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
	}

}
