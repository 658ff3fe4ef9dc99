/*
 * Settings screen for the gesture lock, with a master toggle (ck_openlock), the ck_showlock toggle
 * tied to UserInfo.showLockPattern, and a forgot-gesture row. onCreate binds the views and then
 * asks the server whether business 009013 is open before revealing the body. onResume rebuilds
 * both toggles and the dependent rows from the static UserInfo.openLockView and
 * UserInfo.showLockPattern, so the screen reflects changes made in LockSetupActivity once the user
 * returns. Per-user settings are stored in shared preferences as lists of user names, each
 * followed by a comma, under "IsOpenLockview", "ShowOpenLockview" and "NOTSHOWLOCK". They are
 * edited by appending or removing "userName,".
 */
package com.gallalin.ui.lockview;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSetup;
import com.gallalin.util.Common;
import com.gallalin.util.SharedPreferenceUtil;

public class ActivitySettingLockIndex extends ActivityBase implements View.OnClickListener{

	private LinearLayout rl;
	private RelativeLayout rl_forgetlockpassword,rl_changelockpassword,rl_showLock;
	private View line1;
	private ToggleButton ck_showlock,ck_openlock;
	private LinearLayout ll_body;
	private TextView tv_toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockview_setting_index);
		setTitle(getResources().getString(R.string.lockpattern_title));
		setBtnBack();
		setBtnTitleRight();
		
		initView();
		// The loading dialog is cancelled, and ll_body and tv_toast are shown, only when
		// Common.checkBusinessOpen returns true for trade code 009013.
		checkBussinessClosed();
	}
	
	private void checkBussinessClosed() {
		// Common.getRequestBaseInfo builds the request for trade code 009013. The loading dialog
		// is shown before the request is sent, and the callback cancels it.
		RequestBaseInfo rbi = Common.getRequestBaseInfo("009013");
		
		Common.showLoading(this);
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse(){

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {				
				// Only a true result reveals ll_body and tv_toast. Any other outcome is left to
				// Common.checkBusinessOpen, which receives this activity and
				// ActivityUserSetup.class.
				if(Common.checkBusinessOpen(responseBaseInfo,ActivitySettingLockIndex.this,ActivityUserSetup.class)){
					Common.cancelLoading();
					ll_body.setVisibility(View.VISIBLE);
					tv_toast.setVisibility(View.VISIBLE);
				}
				
			}
			
		});
	}

	private void initView() {
		ll_body=(LinearLayout)findViewById(R.id.ll_body);
		rl_forgetlockpassword=(RelativeLayout)findViewById(R.id.rl_forgetlockpassword);
		rl=(LinearLayout)findViewById(R.id.rl);
		rl_showLock=(RelativeLayout)findViewById(R.id.rl_showLock);
		line1=(View)findViewById(R.id.line1);
		ck_showlock=(ToggleButton)findViewById(R.id.ck_showlock);
		ck_openlock=(ToggleButton)findViewById(R.id.ck_openlock);
		tv_toast=(TextView)findViewById(R.id.tv_toast);
		
		rl_forgetlockpassword.setOnClickListener(this);
		ck_openlock.setOnClickListener(this);
		ck_showlock.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the exact string "1" counts as enabled. "1".equals also covers null, which falls
		// into the disabled layout with the dependent rows gone and the toast shown.
		if("1".equals(UserInfo.openLockView)){//已经开启手势密码
			ck_openlock.setChecked(true);
			rl.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			rl_showLock.setVisibility(View.VISIBLE);
			tv_toast.setVisibility(View.GONE);
		}else{
			ck_openlock.setChecked(false);
			rl.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			rl_showLock.setVisibility(View.GONE);
			tv_toast.setVisibility(View.VISIBLE);
		}
		
		if (UserInfo.showLockPattern) {
			ck_showlock.setChecked(true);
		}else {
			ck_showlock.setChecked(false);
		}
	
	}

	@Override
	public void onClick(View v) {
		// One Intent serves all cases. Only the open-lock branch and the forgot-password branch
		// fill it in and start it.
		Intent intent=new Intent();
		switch(v.getId()){
			case R.id.ck_openlock://开启手势密码
				// isChecked already reflects the click. Switching on only opens LockSetupActivity
				// in SET mode with this class as the return target. The toggle is then re-synced
				// from UserInfo.openLockView by onResume.
				if(ck_openlock.isChecked()){
					intent.setClass(ActivitySettingLockIndex.this, LockSetupActivity.class);
					intent.putExtra("SetLockWord", "SET");
					intent.putExtra("LOCKVIEW_BACKCATIVITY",this.getClass().getName());
					startActivity(intent);
				}else{
					// The click has already unchecked the toggle, so it is forced back on while
					// the confirmation dialog is open. Only onSubmit finally unchecks it.
					ck_openlock.setChecked(true);
					Common.showDoubleBtnDialog(ActivitySettingLockIndex.this,
							"确定要关闭手势密码吗？", new Common.mCustomDialogCallBack() {
								
								@Override
								public void onSubmit(Dialog dialog) {
									rl.setVisibility(View.GONE);
									line1.setVisibility(View.GONE);
									rl_showLock.setVisibility(View.GONE);
									tv_toast.setVisibility(View.VISIBLE);
									/** 1-----清除是否开启手势密码配置 */
									String IsOpenLockCustomIds = SharedPreferenceUtil.getInstance(ActivitySettingLockIndex.this).getString("IsOpenLockview", "",true);
									// The entry is removed by plain text replacement: with list
									// "u1,u2," and user "u2", replacing "u2," leaves "u1,". The
									// same step is applied to "ShowOpenLockview" below.
									IsOpenLockCustomIds = IsOpenLockCustomIds
											.replace(UserInfo.userName+ ",","");
									SharedPreferenceUtil.getInstance(
											ActivitySettingLockIndex.this)
											.setString("IsOpenLockview",IsOpenLockCustomIds, true);
									
									/** 2-----清除手势密码引导配置 */
									String ShowOpenLockCustomIds = SharedPreferenceUtil.getInstance(ActivitySettingLockIndex.this).getString("ShowOpenLockview", "",true);
									ShowOpenLockCustomIds = ShowOpenLockCustomIds.replace(UserInfo.userName+ ",","");
									SharedPreferenceUtil.getInstance(ActivitySettingLockIndex.this).setString("ShowOpenLockview",ShowOpenLockCustomIds, true);

									ck_openlock.setChecked(false);
									// The in-memory master flag is set after the preferences are
									// updated. onResume reads this value to decide which rows are
									// visible.
									UserInfo.openLockView = "0"; // 手势密码总开关设置
								}
								
								@Override
								public void onCancle() {
									ck_openlock.setChecked(true);
									
								}
							});
				}
				break;
			case R.id.ck_showlock:
				if(ck_showlock.isChecked()){
					// Showing the pattern removes this user from the NOTSHOWLOCK list, using the
					// same "name," replacement as above.
					UserInfo.showLockPattern=true;
					String NOTSHOWCustomIds= SharedPreferenceUtil.getInstance(this).getString("NOTSHOWLOCK", "", true);
					NOTSHOWCustomIds=NOTSHOWCustomIds.replace(UserInfo.userName+",","");
					SharedPreferenceUtil.getInstance(this).setString("NOTSHOWLOCK", NOTSHOWCustomIds, true);
					ck_showlock.setChecked(true);
							
				}else{
					UserInfo.showLockPattern=false;
					String CusId = SharedPreferenceUtil.getInstance(this).getString("NOTSHOWLOCK", "", true);
					// The name is appended only when indexOf finds no match, so repeated taps do
					// not add duplicates: "u1," plus user "u2" becomes "u1,u2,".
					if(CusId.indexOf(UserInfo.userName)==-1){
						CusId+=UserInfo.userName+",";
						SharedPreferenceUtil.getInstance(this).setString("NOTSHOWLOCK", CusId, true);
					}
					ck_showlock.setChecked(false);
				}
				break;
			case R.id.rl_forgetlockpassword://忘记手势密码
				intent.setClass(ActivitySettingLockIndex.this, LockSetupActivity.class);
				intent.putExtra("LOCKVIEW_BACKCATIVITY",this.getClass().getName());
				startActivity(intent);
				
				break;
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to goback(). Returning true for every key means no key, back or
		// otherwise, reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
	
}
