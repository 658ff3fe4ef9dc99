/*
 * Sets a gesture password in two rounds. The pad runs in set mode, so each drawn code reaches
 * onGestureCodeInput, which rejects codes under four points, keeps the first valid one in
 * mFirstPassword and saves when the second matches; a mismatch starts over. Saving writes the code
 * through StoreUtil, sets Constans.Usersm and swaps NoTimingServices for TimingServices before
 * closing, and "重新设置" clears the first round.
 */
package com.solrefen.gestureview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.activity.SolreFenActivity;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

/**
 * 手势密码设置: the gesture is drawn twice (at least 4 points); when both agree it is stored
 * under the userId and the gesture lock starts.
 */
public class GestureEditActivity extends SolreFenActivity implements View.OnClickListener {

	private TextView mTextTip;
	private GestureContentView mGestureContentView;
	private String mFirstPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gestureupdate);
		ExitApplication.getInstance().addActivity(this);
		// 1000: opened from the change flow
		((TextView) findViewById(R.id.topbar_title_tv)).setText(getIntent().getIntExtra(
				"GestureEditActivity", 0) == 1000 ? "手势密码修改" : "手势密码设置");
		findViewById(R.id.head_Back).setOnClickListener(this);
		TextView reset = (TextView) findViewById(R.id.text_reset);
		reset.setText("重新设置");
		reset.setOnClickListener(this);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextTip.setText("请绘制手势密码");
		mGestureContentView = new GestureContentView(this, false, null,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
						// A short code leaves mFirstPassword as it is, so a valid first round
						// survives a short second try.
						if (inputCode.length() < 4) {
							showError("最少连接4个点，请重新绘制");
						} else if (mFirstPassword == null) {
							mFirstPassword = inputCode;
							// Cleared at once for the second round; error paths wait 1300 ms so
							// the red state stays visible.
							mGestureContentView.clearDrawlineState(0L);
							mTextTip.setText("请再次绘制手势密码");
						} else if (inputCode.equals(mFirstPassword)) {
							save(inputCode);
						} else {
							// A mismatch drops the first code, so both rounds must be drawn again.
							mFirstPassword = null;
							showError("与上一次绘制不一致，请重新绘制");
						}
					}

					@Override
					public void checkedSuccess() {
					}

					@Override
					public void checkedFail() {
					}
				});
		mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_container_two));
	}

	private void showError(String text) {
		mGestureContentView.clearDrawlineState(1300L);
		mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>" + text + "</font>"));
		mTextTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
	}

	private void save(String gesture) {
		// The key is the userId value itself, so each user gets their own gesture entry.
		StoreUtil.save(this, StoreUtil.get(this, "userId"), gesture);
		Constans.Usersm = true;
		startService(new Intent(this, TimingServices.class));
		stopService(new Intent(this, NoTimingServices.class));
		Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_reset) {
			// The pad stops after each stroke, so this clear is also what makes it take touches
			// again.
			mFirstPassword = null;
			mGestureContentView.clearDrawlineState(0L);
			mTextTip.setText("请绘制手势密码");
		} else if (v.getId() == R.id.head_Back) {
			finish();
		}
	}
}
