/*
 * Rolls through a list of maps, showing the value stored under one key and sliding each new line
 * up with a fade. The two inflated TextViews take turns being the attached child, driven by
 * MyTimer ticks that post to a Handler. A tap on either TextView looks up the map whose value
 * matches the shown text and opens a screen. When the key is "messageTitle", that screen is the
 * bank announcement; otherwise it is a financial page whose URL comes from the map's
 * "advertPicUrl" entry.
 */
package com.gallalin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.ui.ActivityBankAnnouncement;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.util.MyTimer;

import java.util.ArrayList;
import java.util.HashMap;

public class ScrollUpView_index extends LinearLayout {
	private TextView tv, tv1;
	private int mtvHeight;
	private int count = 0;
	/**
	 * Each map supplies its display text under mKey, and for non-title keys a page address under
	 * "advertPicUrl".
	 */
	private ArrayList<HashMap<String, String>> mlist;
	private String mKey;
	/**
	 * Click handling casts this to Activity, so setData must receive an Activity.
	 */
	private Context mContext;

	// 是否在执行动画
	private boolean isRuning = false;

	public ScrollUpView_index(Context context) {
		super(context);
	}

	public ScrollUpView_index(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called after inflation and with a non-empty list, because it writes the first item's
	 * mKey value straight into tv.
	 */
	public void setData(ArrayList<HashMap<String, String>> list,
			Context context, String key) {
		mContext = context;
		this.mlist = list;
		this.mKey = key;
		tv.setText(mlist.get(0).get(mKey));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv = (TextView) getChildAt(0);
		tv1 = (TextView) getChildAt(1);
		removeView(tv1);
		ViewGroup.LayoutParams layout = tv.getLayoutParams();
		// Slide distance. It matches the row only when the first child's height is a fixed size,
		// since MATCH_PARENT and WRAP_CONTENT are negative constants.
		mtvHeight = layout.height;

		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mlist != null) {

					// The loop does not stop at the first match, so each entry whose text equals
					// the shown line starts its own activity, and two equal titles open two
					// screens.
					for (HashMap<String, String> hash : mlist) {
						if (tv1.getText().equals(hash.get(mKey))) {
							// The key picks the target: announcements for titles, and otherwise a
							// page loaded from the entry's URL.
							if ("messageTitle".equals(mKey)) {
								Intent intent = new Intent(
										(Activity) mContext,
										ActivityBankAnnouncement.class);
								((Activity) mContext)
										.startActivity(intent);

							} else {
								Intent intent = new Intent(
										(Activity) mContext,
										ActivityFinancialHtml.class);
								intent.putExtra("Url", hash.get("advertPicUrl"));
								((Activity) mContext)
										.startActivity(intent);
							}

						}

					}
				}

			}
		});
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mlist != null) {

					for (HashMap<String, String> hash : mlist) {
						if (tv.getText().equals(hash.get(mKey))) {
							if ("messageTitle".equals(mKey)) {
								Intent intent = new Intent(
										(Activity) mContext,
										ActivityBankAnnouncement.class);
								((Activity) mContext).startActivity(intent);

							} else {
								Intent intent = new Intent(
										(Activity) mContext,
										ActivityFinancialHtml.class);
								intent.putExtra("Url", hash.get("advertPicUrl"));
								((Activity) mContext)
										.startActivity(intent);
							}

						}

					}
				}
			}
		});
	}

	/**
	 * 开始滚动
	 */
	public void showUp() {
		// Nothing is scheduled for fewer than two items or while already running. isRuning becomes
		// true on the first tick.
		if (mlist != null && mlist.size() >= 2 && !isRuning) {
			MyTimer.getInstance().sheldule(new MyTimer.RunListener() {
				@Override
				public void onRun() {
					isRuning = true;
					count++;
					// With four items, counts 1 to 5 give indexes 1, 2, 3, 0 and 1. The what field
					// carries the index and arg1 carries the count, whose parity picks the branch.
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
	 * Bound to the looper of the thread that builds the view, so the view changes run there rather
	 * than on the timer's thread.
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
				if (msg.arg1 % 2 == 0) {
					tv.setAnimation(animIn);
					tv1.setAnimation(animOut);
					// 移除底部部tv1
					removeView(tv1);
					// Detaching tv before adding it again keeps addView from failing when tv is
					// still attached, since a view may have only one parent.
					removeView(tv);
					addView(tv);
					tv.setText(mlist.get(msg.what).get(mKey));
				} else {
					tv.startAnimation(animOut);
					tv1.startAnimation(animIn);
					// With both children attached only tv is dropped. Otherwise tv1 replaces tv
					// and shows the item.
					if (getChildCount() == 2 || getChildCount() > 2) {
						// 移除底部部tv, tv从底部移出，显示tv1
						removeView(tv);
					} else {
						// child<2
						removeView(tv);
						addView(tv1);
						tv1.setText(mlist.get(msg.what).get(mKey));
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
		// true shares the set's interpolator with both children, and the 1000 ms duration is
		// applied to both the slide and the fade.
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
