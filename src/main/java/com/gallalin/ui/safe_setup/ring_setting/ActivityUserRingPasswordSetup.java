/*
 * Drives the token password change screen. On creation it asks the server whether business 009006
 * is open, and it builds the form only when Common.checkBusinessOpen accepts the reply. The form
 * is skipped, with a return to ActivityUserRingIndex, when the user has no signed account or
 * tokenType is "3". Otherwise the confirm handler validates four fields and runs two chained
 * requests: first a safety check with the old password and the dynamic code, then the modify
 * request with the new password. Only when the second reply carries a map does it open the
 * completion screen.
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
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityUserRingPasswordSetup extends ActivityBase {
	/**
	 * requsetSafeAction uses this transaction code, while checkBussinessClosed and
	 * requestRingPasswordModify use the literal "009006".
	 */
	public static String trxCode = "009006";
	/**
	 * This is assigned only in initView's eligible-user branch. It is reused there to replace the
	 * token number with the signed-customer notice.
	 */
	TextView tv_explain;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_ring_password_setup);
		setTitle(getResources().getString(R.string.USER_RING_PASSWORD_SETUP));
		setBtnBack();
		setBtnTitleRight();
		checkBussinessClosed();
	}
	private void checkBussinessClosed() {
		RequestBaseInfo rbi = Common.getRequestBaseInfo("009006");
		// The indicator is cancelled only inside the callback when the business is open; when
		// checkBusinessOpen returns false, both the cancel and initView are skipped.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (Common.checkBusinessOpen(responseBaseInfo , ActivityUserRingPasswordSetup.this , ActivityUserRingIndex.class)) {
							Common.cancelLoading();
							initView();
						}
					}
				});
	}
	private void initView() {
		LinearLayout linearLayout = ((LinearLayout) findViewById(R.id.linearLayout));
		// The checks run in order: no signed account first, then tokenType "3", whose message says
		// the feature suits first-generation token users only. Both cases hide the container and
		// return to the token index.
		if(!Common.hasSignAccount()){
			linearLayout.setVisibility(View.GONE);
			Intent intent = new Intent();
			ViewUtil.goback(null, intent, ActivityUserRingPasswordSetup.this,ActivityUserRingIndex.class);
		}else if("3".equals(UserInfo.tokenType)){
			linearLayout.setVisibility(View.GONE);
			Intent intent = new Intent();
			ViewUtil.goback("该功能只适用于一代令牌用户。", intent, ActivityUserRingPasswordSetup.this,ActivityUserRingIndex.class);
		}else{
			tv_explain = ((TextView) findViewById(R.id.tv_explain));
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
			
			// caType "12" or "15" hides the input layout and shows a one-button dialog saying no
			// token was applied for. Its button calls goback(), but execution continues below, so
			// the fields and the listener are still wired.
			if("12".equals(UserInfo.caType)||"15".equals(UserInfo.caType)){
				layout.setVisibility(View.GONE);
				Common.showOneBtnDialog(this, "您没有申请令牌，无法进行此操作", new Common.onSubmitClickListener() {

					@Override
					public void onSubmitClick() {
						goback();
					}
				});


			}else{
				layout.setVisibility(View.VISIBLE);
			}

			((TextView) findViewById(R.id.tv_explain)).setText(UserInfo.tokenNo);
					
			// A null signed-account list overwrites the token number text and hides the layout,
			// even after the caType branch made it visible.
			if(AccountInfo.getSignAccountList(AccountInfo.AccountList) == null)
			{
				tv_explain.setText("该功能只限于签约客户使用");
				layout.setVisibility(View.GONE);
			}
			
			final EditText et_beford_ring_password = ((EditText) findViewById(R.id.et_beford_ring_password)); // 原令牌密码
			ViewUtil.ringEditHintGone(et_beford_ring_password);
			final EditText et_new_ring_password = ((EditText) findViewById(R.id.et_new_ring_password)); // 新令牌密码
			ViewUtil.ringEditHintGone(et_new_ring_password);
			final EditText et_confirm_ring_password = ((EditText) findViewById(R.id.et_confirm_ring_password)); // 确认新令牌密码
			ViewUtil.ringEditHintGone(et_confirm_ring_password);
			final EditText et_ring_code = ((EditText) findViewById(R.id.et_ring_code)); // 令牌动态
			
			ViewUtil.EditRate(et_beford_ring_password);
			ViewUtil.EditRate(et_new_ring_password);
			ViewUtil.EditRate(et_confirm_ring_password);
			
			ViewUtil.EditRate(et_ring_code);
			
			Button btn_confirm = ((Button) findViewById(R.id.btn_confirm)); // 下一步
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String befordRing = et_beford_ring_password.getText().toString();
					String newRing = et_new_ring_password.getText().toString();
					String confirmRing = et_confirm_ring_password.getText().toString();
					String ringRode = et_ring_code.getText().toString();
				
					// The strings were read just above, so clearing the fields here does not lose
					// them. After any hint dialog, though, the user must retype all four values.
					ViewUtil.hideSysKeyboard(et_beford_ring_password, et_new_ring_password, et_confirm_ring_password, et_ring_code, ActivityUserRingPasswordSetup.this);
					ViewUtil.clearPswEdit(et_beford_ring_password, et_new_ring_password, et_confirm_ring_password, et_ring_code);
					
					// Only the first failure is shown, in this order: old, new, confirm or dynamic
					// code blank, then a mismatch. For example, new "123456" with confirm "123457"
					// passes every blank check and gets the mismatch hint.
					if (StringUtil.isBlank(befordRing)) {
						Common.showHintDialog(ActivityUserRingPasswordSetup.this, "请输入原令牌密码!");
						
					} else if (StringUtil.isBlank(newRing)) {
						Common.showHintDialog(ActivityUserRingPasswordSetup.this, "请输入新令牌密码!");
						
					} else if (StringUtil.isBlank(confirmRing)) {
						Common.showHintDialog(ActivityUserRingPasswordSetup.this, "请确认新令牌密码!");
					}
					else if (StringUtil.isBlank(ringRode)) {
						Common.showHintDialog(ActivityUserRingPasswordSetup.this, "请输入令牌动态码");
					}
					else if (!newRing.equals(confirmRing)) {
						Common.showHintDialog(ActivityUserRingPasswordSetup.this, "两次输入的密码不同!");
					}

					else {
						// The map holds all four raw values. It passes through both requests and
						// ends up as the "map" extra of the completion screen.
						final HashMap<String, String> map = new HashMap<String, String>();
						map.put("befordRing", befordRing);
						map.put("newRing", newRing);
						map.put("confirmRing", confirmRing);
						map.put("ringRode", ringRode);
						// Only the old password and the dynamic code feed this first request; the
						// empty strings fill caType, tokenChallenge and dynamiCode.
						requsetSafeAction(map, "", befordRing, "", ringRode, "");	
					}
				}
			});
		}
	}

	/**
	 * Builds the safety-check request with safeType and defaultCaType "11" and log op type "4".
	 * The caller's map is kept only so the callback can forward it to requestRingPasswordModify.
	 */
	private void requsetSafeAction(final HashMap<String, String> map, String caType, String tokenPassword, String tokenChallenge, String tokenDynamiCode, String dynamiCode)
	{

		RequestBaseInfo rbi = new RequestBaseInfo();
		 // The map is created only when the new RequestBaseInfo has none, so the puts below never
		 // hit null.
		 if(rbi.map == null){
			 rbi.map = new HashMap<>();
		 }
		 rbi.messageID = "QdBhNUFpEhXLuqwtjYUE";
		 rbi.appKey = UserInfo.appKey;
		 rbi.customerId = UserInfo.SSID;
		 rbi.log_opType = "4";
		 rbi.trxCode = trxCode;
		 rbi.defaultCaType = "11";

		 rbi.map.put("safeType", "11");
		 rbi.map.put("tokenPassword", tokenPassword);
		 rbi.map.put("tokenChallenge", tokenChallenge);
		 rbi.map.put("tokenDynamiCode", tokenDynamiCode);
		 rbi.map.put("dynamiCode", dynamiCode);		
		 rbi.map.put("tokenNo", UserInfo.UpTokenNo);
		 
		 // This indicator stays up through the chained modify request and is cancelled only when
		 // that request succeeds.
		 Common.showLoading(this);
		 RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
		 	@Override
		 	public void handleResponse(ResponseBaseInfo responseBaseInfo) {
		 		// Only a reply with a non-null map leads to the modify request; otherwise this
		 		// callback does nothing more.
		 		if(responseBaseInfo.map != null)
		 		{
		 			requestRingPasswordModify(map);	
		 		}
		 	}
		 });
	}
	
	/**
	 * The second step sends the dynamic code and the new password for UserInfo.UpTokenNo with log
	 * op type "15".
	 */
	private void requestRingPasswordModify(final HashMap<String, String> map)
	{

		RequestBaseInfo rbi = new RequestBaseInfo();
		 if(rbi.map == null){
			 rbi.map = new HashMap<>();
		 }
		 rbi.messageID = "rCpunVSyzBuAQmqSHSZW";
		 rbi.appKey = UserInfo.appKey;
		 rbi.customerId = UserInfo.SSID;
		 rbi.log_opType = "15";
		 rbi.trxCode = "009006";

		 rbi.map.put("tokenDynamiCode", map.get("ringRode"));
		 rbi.map.put("tokenPassword", map.get("newRing"));
		 rbi.map.put("tokenNo", UserInfo.UpTokenNo);
		 RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
		 	@Override
		 	public void handleResponse(ResponseBaseInfo responseBaseInfo) {
		 		if(responseBaseInfo.map != null)
		 		{

			 		Common.cancelLoading();
					Intent intent = new Intent();
					intent.putExtra("map", map);
					intent.setClass(ActivityUserRingPasswordSetup.this,ActivityUserRingPasswordSetupComplete.class);
					// The completion screen is started with request code 11.
					startActivityForResult(intent, 11);			
		 		}
		 	}
		 });
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls goback(), and returning true for every key code consumes all keys, not only
		// Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
