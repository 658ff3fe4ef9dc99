/*
 * Synchronises the user's token by sending its current and next dynamic codes to the server, then
 * opens the completion screen. onCreate first asks the server whether trade 009007 is open, and
 * the form is wired up in initView only from that response. Until the check passes, the input
 * fields stay unset and the confirm button has no listener. initView also hides the form for users
 * without a token or without a signed account, and sends users with no sign account back to the
 * setup screen.
 */
package com.gallalin.ui.safe_setup.ring_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSetup;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 令牌同步
 */
public class ActivityUserRingGoTheSame extends ActivityBase{
	
	TextView tv_explain;
	
	private EditText et_current_ring;
	private EditText et_next_ring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_ring_go_the_same);
		setTitle(getResources().getString(R.string.USER_RING_GO_THE_SAME));
		setBtnBack();
		setBtnTitleRight();
		// 判断业务是否关闭
		checkBussinessClosed();
	}
	
	
	/**
	 * 业务关闭判断
	 */
	private void checkBussinessClosed() {
		RequestBaseInfo rbi = Common.getRequestBaseInfo("009007");
		Common.showLoading(ActivityUserRingGoTheSame.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// The loading dialog is cancelled and the form built only when
						// checkBusinessOpen returns true; ActivityUserSetup is passed to it for
						// the other case.
						if (Common.checkBusinessOpen(responseBaseInfo,
								ActivityUserRingGoTheSame.this,
								ActivityUserSetup.class)) {
							Common.cancelLoading();
							// 初始化控件等
							initView();
						}
					}
				});
	}
	
	/**
	 * 初始化参数
	 */
	private void initView() {
		
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		
		if(Common.hasSignAccount()){
			TextView tvRingNum = (TextView) findViewById(R.id.tv_ring_num);
			
			tvRingNum.setText(UserInfo.tokenNo);
			tv_explain = (TextView) findViewById(R.id.tv_explain);
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
			// caType 12 or 15 hides the form and shows a one-button dialog whose button leaves the
			// screen; every other value shows the form.
			if (!"12".equals(UserInfo.caType) && !"15".equals(UserInfo.caType)) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.GONE);
				Common.showOneBtnDialog(ActivityUserRingGoTheSame.this,
						"您没有申请令牌，无法进行此操作", new Common.onSubmitClickListener() {

							@Override
							public void onSubmitClick() {
								goback();
							}
						});
			}

			// This runs after the caType branch, so a null sign-account list hides the form even
			// when the token check showed it, and it replaces the explanation text.
			if (AccountInfo.getSignAccountList(AccountInfo.AccountList) == null) {
				tv_explain.setText("该功能只限于签约客户使用");
				layout.setVisibility(View.GONE);
			} 

			et_current_ring = (EditText) findViewById(R.id.et_current_ring);
			ViewUtil.EditHintGone(et_current_ring);
			
			et_next_ring = (EditText) findViewById(R.id.et_next_ring);
			ViewUtil.EditHintGone(et_next_ring);
			
			Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String currentLcode = et_current_ring.getText().toString();
					
					String nextLcode = et_next_ring.getText().toString();
					
					//关闭软键盘
					ViewUtil.hideSysKeyboard(et_current_ring, et_next_ring, null, null, ActivityUserRingGoTheSame.this);
					
					//清空密码框数据
					et_current_ring.setText("");
					// Both fields are cleared before validation, so after a blank-field hint the
					// user must enter both codes again; the typed values are already held in the
					// locals.
					et_next_ring.setText("");
					
					if(StringUtil.isBlank(currentLcode)){
						
						Common.showHintDialog(ActivityUserRingGoTheSame.this, "请输入当前令牌码");
					}else if(StringUtil.isBlank(nextLcode)){
						
						Common.showHintDialog(ActivityUserRingGoTheSame.this, "请输入下一令牌码");
					}else{
						
						requestRingGoTheSame(currentLcode, nextLcode);
					}

				}
			});
		}else{
			
			linearLayout.setVisibility(View.GONE);
			Intent intent = new Intent();
			ViewUtil.goback(null, intent, ActivityUserRingGoTheSame.this, ActivityUserSetup.class);
		}
		
	}
	
	private void requestRingGoTheSame(String currentLcode,String nextLcode){
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created only if the new RequestBaseInfo left it null, so the three put calls
		// below always have a map to write to.
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		
		// 设置messageID
		rbi.messageID = "PmoOApsYFsXydkzRIaML";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "15";
		rbi.trxCode = "009007";
		
		rbi.map.put("tokenDynamiCode", currentLcode);
		rbi.map.put("nextTokenDynamiCode", nextLcode);
		// The token number sent is UserInfo.UpTokenNo, not the UserInfo.tokenNo shown on screen.
		rbi.map.put("tokenNo", UserInfo.UpTokenNo);
		
		Common.showLoading(ActivityUserRingGoTheSame.this);
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				// Only a response that carries a map cancels the loading dialog and opens the
				// completion screen, with request code 11.
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					Intent intent = new Intent();
					intent.setClass(ActivityUserRingGoTheSame.this,
							ActivityUserRingGoTheSameComplete.class);
					startActivityForResult(intent, 11);
				}
			}
		});
	
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// When the screen was launched with a non-blank flagLogin extra, back starts
			// ActivityUserSetup and forwards the same flagLogin value. Other keys are consumed
			// with no action, since true is always returned.
			if(StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))){
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(ActivityUserRingGoTheSame.this, ActivityUserSetup.class);
				startActivity(intent);
			}else{
				goback();
			}
		}
		return true;
	}
}
