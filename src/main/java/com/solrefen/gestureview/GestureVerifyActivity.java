/*
 * Checks the drawn gesture against the one stored under the current userId, in lock or settings
 * mode. A match resets Constans.dotime and closes; in settings mode it also blanks the stored
 * gesture, clears Constans.Usersm and stops TimingServices. Misses count toward MAX_TIMES, and the
 * last miss or the reset link calls relogin, which blanks the gesture, calls
 * StoreUtil.removeUserInfo and opens the login on a new task. With no stored gesture the screen
 * closes before the pad is built.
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
import com.solrefen.activity.Tlb_LoginActivity;
import com.solrefen.util.Constans;
import com.solrefen.util.StoreUtil;

/**
 * 手势密码验证. Extra "GestureVerifyActivity": "passwordsm" (settings: a right gesture turns it
 * off) or "businebroad" (idle lock: a right gesture unlocks). Five wrong ones, or "忘记手势密码",
 * end the session and open the login.
 */
public class GestureVerifyActivity extends SolreFenActivity implements View.OnClickListener {

	private static final int MAX_TIMES = 5;

	private TextView mTextTip;
	private GestureContentView mGestureContentView;
	private boolean isLock;
	private int failTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gestureupdate);
		// Any other or missing extra is treated as settings mode.
		isLock = "businebroad".equals(getIntent().getStringExtra("GestureVerifyActivity"));
		((TextView) findViewById(R.id.topbar_title_tv)).setText("手势密码验证");
		findViewById(R.id.head_Back).setOnClickListener(this);
		TextView forget = (TextView) findViewById(R.id.text_reset);
		forget.setText("忘记手势密码");
		forget.setOnClickListener(this);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextTip.setText("请绘制手势密码");
		// Two-step lookup: the userId first, then the gesture saved under that value.
		String gesture = StoreUtil.get(this, StoreUtil.get(this, "userId"));
		if (gesture == null || gesture.equals("")) {
			Toast.makeText(this, "请先绘制手势密码", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mGestureContentView = new GestureContentView(this, true, gesture,
				new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
					}

					@Override
					public void checkedSuccess() {
						mGestureContentView.clearDrawlineState(0L);
						// Reset on every success, in either mode.
						Constans.dotime = 0;
						if (!isLock) {
							StoreUtil.save(GestureVerifyActivity.this,
									StoreUtil.get(GestureVerifyActivity.this, "userId"), "");
							Constans.Usersm = false;
							stopService(new Intent(GestureVerifyActivity.this, TimingServices.class));
							Toast.makeText(GestureVerifyActivity.this, "手势密码已关闭",
									Toast.LENGTH_SHORT).show();
						}
						finish();
					}

					@Override
					public void checkedFail() {
						mGestureContentView.clearDrawlineState(1300L);
						// Counting to 5: after the first miss the tip says 4 left, and the fifth
						// miss goes to relogin instead of showing 0.
						if (++failTimes >= MAX_TIMES) {
							relogin();
							return;
						}
						mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误，还可以再输入"
								+ (MAX_TIMES - failTimes) + "次</font>"));
						mTextTip.startAnimation(AnimationUtils.loadAnimation(
								GestureVerifyActivity.this, R.anim.shake));
					}
				});
		mGestureContentView.setParentView((FrameLayout) findViewById(R.id.gesture_container_two));
	}

	/** 清除手势密码和登录信息, 重新登录 */
	private void relogin() {
		stopService(new Intent(this, TimingServices.class));
		StoreUtil.save(this, StoreUtil.get(this, "userId"), "");
		StoreUtil.removeUserInfo(this);
		Constans.Usersm = false;
		Intent intent = new Intent(this, Tlb_LoginActivity.class);
		// NEW_TASK with CLEAR_TOP: if a login screen is already in the task, the screens above it
		// are closed.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_reset) {
			relogin();
		} else if (v.getId() == R.id.head_Back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// the idle lock cannot be passed by going back
		if (isLock) {
			// moveTaskToBack(true) hides the whole app instead of finishing, so this screen is
			// still on top when the user returns.
			moveTaskToBack(true);
		} else {
			finish();
		}
	}
}
