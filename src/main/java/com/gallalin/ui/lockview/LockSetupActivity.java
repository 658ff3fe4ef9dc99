/*
 * Runs a two-pass gesture-pattern setup screen: the user draws a pattern of at least five points,
 * the first drawing is saved and echoed on a 3×3 thumbnail grid, and a second drawing must match
 * it. A matching pattern is turned into a string and sent to the server, and a successful reply
 * marks the lock as enabled for the current user in shared preferences. The `step` field drives
 * `updateView`, and `onPatternDetected` is the only place that advances it past the first step.
 * The back button and the back key share one abandon dialog, which in "SET" mode removes the user
 * from the stored lock lists before navigating away.
 */
package com.gallalin.ui.lockview;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.SharedPreferenceUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.LockPatternView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LockSetupActivity extends ActivityBase implements LockPatternView.OnPatternListener {
	
	/**
	 * States of the setup flow: 1 resets, 2 records the first drawing and moves on to 3 at once, 3
	 * waits for the confirming drawing, and 4 acts on the comparison result.
	 */
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	private static final int STEP_3 = 3;
	private static final int STEP_4 = 4;
	/**
	 * Null until the first valid drawing is captured, so `onPatternDetected` uses null to tell a
	 * first drawing from a confirming one.
	 */
	private List<LockPatternView.Cell> choosePattern;
	/**
	 * Set by `onPatternDetected` just before step 4, and read only there.
	 */
	private boolean confirm = false;
	private LockPatternView lockPatternView;
	
	private int step;
	
	/**
	 * Verb inserted into every prompt and dialog text, chosen once in `onCreate` from the launch
	 * mode.
	 */
	private String setOrChange;
	/**
	 * The pending one-second clear from `clearPatternThread`, kept so `onPatternStart` can cancel
	 * it.
	 */
	private Thread thread;
	/**
	 * Class name of the screen to return to. When it is blank, navigation falls back to
	 * `ViewUtil.getIntent` on the current activity.
	 */
	private String mBackToClassName;
	
	private TextView mText;
	/**
	 * Thumbnails in row-major order, so img01–img03 are row 0 and img07–img09 are row 2, matching
	 * the mapping in `mChoosed`.
	 */
	private ImageView mImg01;
	private ImageView mImg02;
	private ImageView mImg03;
	private ImageView mImg04;
	private ImageView mImg05;
	private ImageView mImg06;
	private ImageView mImg07;
	private ImageView mImg08;
	private ImageView mImg09;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		
		// Any extra other than exactly "SET", including a missing one, is treated as the change
		// mode.
		if("SET".equals(getIntent().getStringExtra("SetLockWord"))){
			setOrChange = "设置";
			setTitle(getResources().getString(R.string.lockpattern_set));
		}else{
			setOrChange = "修改";
			setTitle(getResources().getString(R.string.lockpattern_change));
		}
		
		mBackToClassName = getIntent().getStringExtra("LOCKVIEW_BACKCATIVITY");
		
		setBtnBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Common.showDoubleBtnDialog(LockSetupActivity.this, 
						"是否退出"+setOrChange+"手势密码", 
						"是", 
						"否", 
						new Common.mCustomDialogCallBack() {
					
					@Override
					public void onSubmit(Dialog dialog) {
						// Only a first-time setup is rolled back on abandon. In change mode the
						// existing pattern stays enabled.
						if("SET".equals(getIntent().getStringExtra("SetLockWord"))){
							String isOpenLockCustomIds = SharedPreferenceUtil.getInstance(LockSetupActivity.this).getString("IsOpenLockview", "", true);
							// The lists are comma-terminated user names, so removing "b," turns
							// "a,b," into "a,".
							isOpenLockCustomIds = isOpenLockCustomIds.replace(UserInfo.userName+",", "");
							SharedPreferenceUtil.getInstance(LockSetupActivity.this).setString("IsOpenLockview", isOpenLockCustomIds, true);
							
							String showOpenLockCustomIds = SharedPreferenceUtil.getInstance(LockSetupActivity.this).getString("ShowOpenLockview", "", true);
							showOpenLockCustomIds = showOpenLockCustomIds.replace(UserInfo.userName+",", "");
							SharedPreferenceUtil.getInstance(LockSetupActivity.this).setString("ShowOpenLockview", showOpenLockCustomIds, true);
							
							UserInfo.openLockView = "0";
						}
						
						// Same two-way navigation as the success dialog in `checkGesture`.
						if(StringUtil.isNotBlank(mBackToClassName)){
							goBackToOtherActivity(mBackToClassName);
						}else{
			    			Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
			    			startActivity(intent);
			    		}
					}
					
					@Override
					public void onCancle() {
						
					}
				});
			}
		});
		
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);

		mText = (TextView) findViewById(R.id.text);
		mImg01 = (ImageView) findViewById(R.id.img01);
		mImg02 = (ImageView) findViewById(R.id.img02);
		mImg03 = (ImageView) findViewById(R.id.img03);
		mImg04 = (ImageView) findViewById(R.id.img04);
		mImg05 = (ImageView) findViewById(R.id.img05);
		mImg06 = (ImageView) findViewById(R.id.img06);
		mImg07 = (ImageView) findViewById(R.id.img07);
		mImg08 = (ImageView) findViewById(R.id.img08);
		mImg09 = (ImageView) findViewById(R.id.img09);
		
		// All nine thumbnails start unpressed, and only `mChoosed` lights them.
		initImage();
		
		step = STEP_1;
		updateView();
	}
	
	private void initImage(){
		mImg01.setBackgroundResource(R.drawable.gesture_small_normal);
		mImg02.setBackgroundResource(R.drawable.gesture_small_normal);
		mImg03.setBackgroundResource(R.drawable.gesture_small_normal);
		mImg04.setBackgroundResource(R.drawable.gesture_small_normal);
		mImg05.setBackgroundResource(R.drawable.gesture_small_normal);
		mImg06.setBackgroundResource(R.drawable.gesture_small_normal);
		mImg07.setBackgroundResource(R.drawable.gesture_small_normal);
		mImg08.setBackgroundResource(R.drawable.gesture_small_normal);
		mImg09.setBackgroundResource(R.drawable.gesture_small_normal);
	}

	/**
	 * Dispatches on `step`. Step 2 falls through to step 3 by a recursive call, so the screen
	 * never rests on step 2.
	 */
	private void updateView() {
		switch (step) {
		case STEP_1:
			// Clearing `choosePattern` makes the next valid drawing count as a first drawing
			// again.
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			break;
		case STEP_2:
			mText.setText("绘制已记录");
			
			// Marks the thumbnails before advancing, so the saved drawing stays visible while the
			// user draws the confirmation.
			mChoosed(choosePattern);
			
			step = STEP_3;
			updateView();
			break;
		case STEP_3:
			lockPatternView.clearPattern();
			mText.setText("再次绘制图案进行确认");
			break;
		case STEP_4:
			// On a mismatch `choosePattern` is kept and `step` stays 4, so the next drawing is
			// compared against the same first pattern rather than starting over.
			if (confirm) {
				checkGesture(LockPatternView.patternToString(choosePattern));
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				mText.setText("两次手势图案不一致，请重试");
				// 清空选项
				clearPatternThread();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the serialized pattern to the server and shows a loading indicator. The callback
	 * cancels that indicator before checking the "ec" code in the reply map.
	 */
	private void checkGesture(String password){
		
		Common.showLoading(this);
		
		RequestBaseInfo rb = null;
		if (rb == null) {
			rb = new RequestBaseInfo();
		}
		
		// Fixed request identifiers that this screen always sends. The pattern travels only in the
		// map under "passwordNew".
		rb.messageID = "LHxzjHvnwPTKrwpxTQkt";
		rb.log_opType = "16";
		rb.appKey = UserInfo.appKey;
		rb.customerId = UserInfo.SSID;
		rb.defaultCaType = UserInfo.defaultCaType;
		rb.trxCode = "009013";
		rb.map = new HashMap<String, String>();
		rb.map.put("passwordNew", password);
		RequestManager.getInstance().requestBaseInfo(rb, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				Common.cancelLoading();
				
				String ec = responseBaseInfo.map.get("ec");
				// Only an "ec" of "0" counts as success. Any other value, including a missing one,
				// shows the server's "em" text instead.
				if ("0".equals(ec)) {
					mText.setText("手势密码"+setOrChange+"成功");
					UserInfo.gestureUseTimeOut = responseBaseInfo.map.get("gestureUseTimeOut");
					UserInfo.gestureUseTime = responseBaseInfo.map.get("gestureUseTime");
					
					String openLockCustomIds = SharedPreferenceUtil.getInstance(LockSetupActivity.this).getString("IsOpenLockview", "", true);
					// Appends the user once so the list keeps its "name," format. The check is a
					// substring search over the whole stored string.
					if(openLockCustomIds.indexOf(UserInfo.userName) == -1){
						openLockCustomIds += UserInfo.userName+",";
						SharedPreferenceUtil.getInstance(LockSetupActivity.this).setString("IsOpenLockview", openLockCustomIds, true);
					}
					UserInfo.openLockView = "1";
					
					// Navigation waits for the user to dismiss this dialog.
					Common.showOneBtnDialog(LockSetupActivity.this, 
							setOrChange+"成功", 
							new Common.onSubmitClickListener() {

						@Override
						public void onSubmitClick() {
							if(StringUtil.isNotBlank(mBackToClassName)){
								goBackToOtherActivity(mBackToClassName);
							}else{
								Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
								startActivity(intent);
							}
						}
					});
				} else {
					Common.showHintDialog(LockSetupActivity.this, responseBaseInfo.map.get("em"));
				}
			}
		});
	}
	
	/**
	 * Shows a wrong drawing for one second and then clears it. The worker thread only sleeps, and
	 * the Handler posts the clear back to the thread that created it, here the UI thread, because
	 * views may only change there.
	 */
	private void clearPatternThread(){
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				lockPatternView.clearPattern();
			}
		};
		
		// Clears the drawn pattern after a one second delay
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt during this sleep skips the message, so the pending clear is
					// dropped.
					Thread.sleep(1000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	@Override
	public void onPatternStart() {
		// Cancels a clear that is still pending, so a drawing started within the one-second window
		// is not wiped mid-stroke.
		if(thread != null){
			thread.interrupt();
		}
	}
	
	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		mText.setText("完成后放开手指");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Short drawings are rejected without touching `choosePattern` or `step`, so the user
		// stays on whichever pass they were on.
		if (pattern.size() < 5) {
			mText.setText("至少连接5个点，请重试");
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			clearPatternThread();
		} else {
			if (choosePattern == null) {
				// Copies the list because the view may reuse or clear the one it passes in.
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);

				step = STEP_2;
				updateView();
			} else {
				// Compares cell by cell in order, so the same points drawn in a different sequence
				// do not match.
				if (choosePattern.equals(pattern)) {
					confirm = true;
				} else {
					confirm = false;
				}
				step = STEP_4;
				updateView();
			}
		}
	}
	
	/**
	 * Maps each cell to thumbnail number row*3+column+1. For example, row 1, column 2 gives 6,
	 * which is `mImg06`. Thumbnails are only ever turned on here, never reset.
	 */
	private void mChoosed(List<LockPatternView.Cell> choosePattern){
		
		for (LockPatternView.Cell mCell : choosePattern) {
			if(mCell.row == 0){
				if(mCell.column == 0){
					mImg01.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
				if(mCell.column == 1){
					mImg02.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
				if(mCell.column == 2){
					mImg03.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
			}else if(mCell.row == 1){
				if(mCell.column == 0){
					mImg04.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
				if(mCell.column == 1){
					mImg05.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
				if(mCell.column == 2){
					mImg06.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
			}else if(mCell.row == 2){
				if(mCell.column == 0){
					mImg07.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
				if(mCell.column == 1){
					mImg08.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
				if(mCell.column == 2){
					mImg09.setBackgroundResource(R.drawable.gesture_small_pressed);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null event is consumed without any action.
		if(null == event) return true;
		switch(keyCode){
			// The back key raises the same abandon dialog as the title-bar back button.
			case KeyEvent.KEYCODE_BACK:
				Common.showDoubleBtnDialog(LockSetupActivity.this, 
						"是否放弃"+setOrChange+"手势密码?", 
						"是", 
						"否", 
						new Common.mCustomDialogCallBack() {
					
					@Override
					public void onSubmit(Dialog dialog) {
						if("SET".equals(getIntent().getStringExtra("SetLockWord"))){
							String isOpenLockCustomIds = SharedPreferenceUtil.getInstance(LockSetupActivity.this).getString("IsOpenLockview", "", true);
							isOpenLockCustomIds = isOpenLockCustomIds.replace(UserInfo.userName+",", "");
							SharedPreferenceUtil.getInstance(LockSetupActivity.this).setString("IsOpenLockview", isOpenLockCustomIds, true);
							
							String showOpenLockCustomIds = SharedPreferenceUtil.getInstance(LockSetupActivity.this).getString("ShowOpenLockview", "", true);
							showOpenLockCustomIds = showOpenLockCustomIds.replace(UserInfo.userName+",", "");
							SharedPreferenceUtil.getInstance(LockSetupActivity.this).setString("ShowOpenLockview", showOpenLockCustomIds, true);
							
							UserInfo.openLockView = "0";
						}
						
						if(StringUtil.isNotBlank(mBackToClassName)){
							goBackToOtherActivity(mBackToClassName);
						}else{
			    			Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
			    			startActivity(intent);
			    		}
					}
					
					@Override
					public void onCancle() {
						
					}
				});
				break;
		}
		// Returns true for every key, so no key press reaches the default handling, including the
		// usual finish on back.
		return true;
	}
}
