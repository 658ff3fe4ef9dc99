/*
 * Shake-to-open entry screen. On creation it hides the shared tab bar, registers the inner Shake
 * class as the ShakeListener callback, and asks the server (code "113") whether the business is
 * open. onResume starts the listener, and onPause and onDestroy stop it. A shake while logged out
 * stops the listener and offers the login dialog, which restarts it on cancel. A shake while
 * logged in (UserInfo.SSID not blank) stops the listener and opens ActivityQueryAccountRemain.
 * Leaving through the back button or the back key shows the tab bar again.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.listener.ShakeListener;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * 摇一摇 主界面
 * 
 */
public class ActivityShakeAndShake extends ActivityBase {
	private static final String TAG = "TestSensorActivity";
	private static final int SENSOR_SHAKE = 10;
	ShakeListener mShakeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab bar is a static field shared across tabs, so both exit paths below set it back
		// to VISIBLE.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		setContentView(R.layout.shake_and_shake);
		setTitle(getResources().getString(R.string.SHAKE_AND_SHAKE));
		setBtnBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityShakeAndShake.this);
				// This goes to the intent ViewUtil builds for TLApplication.currentActivity and
				// then shows the tab bar again.
				startActivity(ViewUtil.getIntent(TLApplication.currentActivity));
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
			}
		});

		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new Shake());
		// The loading indicator is dismissed only when Common.checkBusinessOpen returns true.
		checkBussinessClosed();
	}

	private void checkBussinessClosed() {
		RequestBaseInfo rbi = Common.getRequestBaseInfo("113");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (Common.checkBusinessOpen(responseBaseInfo,
						ActivityShakeAndShake.this,
						ActivityFinanceAssistant.class)) {
					Common.cancelLoading();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This call pairs with start() in onResume, so the listener runs only while this screen is
		// in the foreground.
		mShakeListener.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShakeListener.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On a normal exit onPause has already stopped the listener, so stop() runs a second time
		// here.
		mShakeListener.stop();
	}

	class Shake implements ShakeListener.OnShakeListener {

		@Override
		public void onShake() {
			if (StringUtil.isBlank(UserInfo.SSID)) {
				// The listener is stopped before the dialog appears so further shakes don't open
				// more dialogs. onCancle starts it again, while onSubmit leaves it stopped and
				// moves to login.
				mShakeListener.stop();
				Common.showDoubleBtnDialog(ActivityShakeAndShake.this, "该功能要"
						+ "求登录后才能操作，是否跳转到登录页面？ ",
						new Common.mCustomDialogCallBack() {

							@Override
							public void onSubmit(Dialog dialog) {
								Intent intent = new Intent();
								// The login dialog receives request code 0x0b and this class as
								// its target.
								Common.showLoginDialog(
										ActivityShakeAndShake.this, intent,
										0x0b,
										ActivityShakeAndShake.class);
							}

							@Override
							public void onCancle() {
								mShakeListener.start();
							}
						});
			} else if (StringUtil.isNotBlank(UserInfo.SSID)) {
				mShakeListener.stop();
				Intent i = new Intent();
				// The static fromActivity is set to 2 before the account-balance screen is
				// started.
				ActivityQueryAccountRemain.fromActivity = 2;
				i.setClass(ActivityShakeAndShake.this,
						ActivityQueryAccountRemain.class);
				startActivityForResult(i, 0x0b);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the back button, the back key goes to the ViewUtil intent for
		// TLApplication.currentActivity and restores the tab bar. Any other key is swallowed
		// because the method returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(this);
			Intent intent = new Intent();
			if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0))
					.isChecked()) {
				intent.setClass(this, ActivityFinanceAssistant.class);
			} else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(1))
					.isChecked()) {
				intent.setClass(this, ActivityMyFavorite.class);
			} else if (((RadioButton) AbsActivityGroup.radioGroup.getChildAt(2))
					.isChecked()) {
				intent.setClass(this, ActivityIndex.class);
			}
			startActivity(ViewUtil.getIntent(TLApplication.currentActivity));
			AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		}
		return true;
	}
}
