/*
 * Asks the user to redraw their current gesture before changing it. On a correct drawing it opens
 * GestureEditActivity and closes itself. On a wrong drawing it shows a red tip and shakes it, and
 * the screen stays open for another try. onCreate first binds the top bar and reads the intent
 * extras, then setViews builds the gesture view, or closes the screen with a toast if the current
 * user has no saved gesture value.
 */
package com.solrefen.gestureview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.activity.SolreFenActivity;
import com.solrefen.util.StoreUtil;

public class GestureupdateActivity extends SolreFenActivity implements
		View.OnClickListener {
	/**
	 * Extra keys that ObtainExtraData reads from the starting intent.
	 */
	public final static String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public final static String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";
	

	private String mParamPhoneNumber;
	/**
	 * Falls back to 0 when the starting intent carries no PARAM_INTENT_CODE extra;
	 * mParamPhoneNumber is null when its extra is absent.
	 */
	private int mParamIntentCode;

	private TextView mTextTip;
	private FrameLayout mGestureContainer;
	private RelativeLayout accountBack;
	private TextView topbar_title_tv;
	private GestureContentView mGestureContentView;
	private GestureContentView mGestureContentView2; 
	private TextView mTextReset;

	private boolean mIsFirstInput = true;
	private String mFirstPassword = null;
	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gestureupdate);
		ObtainExtraData();
		setViews();
	}

	
	/**
	 * Sets the fixed title, makes the back row call onClick, and copies the two extras into
	 * fields.
	 */
	private void ObtainExtraData(){
		this.accountBack = (RelativeLayout) findViewById(R.id.head_Back);
		this.topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText("手势密码修改");
		// 设置返回按钮
		this.accountBack.setOnClickListener(this);
		
		mParamPhoneNumber = getIntent().getStringExtra(PARAM_PHONE_NUMBER);
		mParamIntentCode  = getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
	}
	
	public void setViews() {
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container_two);
		mTextTip = (TextView) findViewById(R.id.text_tip);

		  
		// 初始化一个显示各个点的viewGroup
		if (StoreUtil.get(getApplicationContext(), StoreUtil.get(getApplicationContext(),
				"userId"))!=null&&!StoreUtil.get(getApplicationContext(), StoreUtil.get(getApplicationContext(),
						"userId")).equals("")){
		 
		// The saved value is looked up in two steps: first the value stored under "userId", then
		// the value stored under that result. It is handed to the view together with a callback
		// that reacts to each finished drawing.
		mGestureContentView = new GestureContentView(this, true,  
				StoreUtil.get(getApplicationContext(), StoreUtil.get(getApplicationContext(),
				"userId")), new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
                        //doing nothing    
					}

					//checked success
					@Override
					public void checkedSuccess() {
						mGestureContentView.clearDrawlineState(0L);
						mTextTip.setVisibility(View.VISIBLE);
						mTextTip.setText(Html
								.fromHtml("<font color='#c70c1e'>手势密码绘制正确</font>"));
						// Passes the int extra "GestureEditActivity" = 1000 to the edit screen,
						// then finishes, so Back from the edit screen does not return here.
						Intent u = new Intent();
						u.setClass(GestureupdateActivity.this,GestureEditActivity.class);
						u.putExtra("GestureEditActivity", 1000);
						startActivity(u);
						finish();
						GestureupdateActivity.this.overridePendingTransition(0, R.anim.activityright);
						}

					//checked fail
					@Override
					public void checkedFail() {
						// Uses 1300L here rather than the 0L used on success, and leaves the
						// screen open so the user can draw again.
						mGestureContentView.clearDrawlineState(1300L);
						mTextTip.setVisibility(View.VISIBLE);
						mTextTip.setText(Html
								.fromHtml("<font color='#c70c1e'>密码错误</font>"));
						// 左右移动动画
						Animation shakeAnimation = AnimationUtils
								.loadAnimation(GestureupdateActivity.this, R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
					}
				});
		// The gesture view only appears once it is attached to the container; without this call
		// nothing can be drawn.
		mGestureContentView.setParentView(mGestureContainer);
		
	}else{
		// No saved gesture for this user, so mGestureContentView is never created and the screen
		// closes at once.
		Toast.makeText(getApplicationContext(), "请先绘制手势密码", Toast.LENGTH_LONG).show();
		finish();
	}

}

	private boolean isInputPassValidate(String inputPassword) {
		return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
	}

	

	@Override
	public void onClick(View v) {
		// The back row is the only view in this file registered with this listener.
		if (v.getId() == R.id.head_Back) {
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
	}

	 
}
