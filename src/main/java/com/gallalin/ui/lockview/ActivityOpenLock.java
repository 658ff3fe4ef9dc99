/*
 * Checks the account password before gesture-lock setup and, only when the server accepts it,
 * opens LockSetupActivity to draw a new pattern. The random keyboard's submit key and the next
 * button run the same check: a blank entry shows a hint dialog, anything else goes to ckeckLogin.
 * ckeckLogin builds a login request from the stored user name, the transformed password and the
 * device IMEI. The LOCKVIEW_BACKCATIVITY extra from the launching intent is passed on unchanged,
 * so the setup screen gets the same return target this screen was given.
 */
package com.gallalin.ui.lockview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleLoginResponse;
import com.gallalin.response.ResponseLoginInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.SharedPreferenceUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.UIPassRandomQwerty;

import java.util.HashMap;

/** 开启手势密码处理 **/
public class ActivityOpenLock extends ActivityBase{
	
	private EditText et_password;
	private Button btn_next;
	private String userName;
	
	private View keyboard;
	private UIPassRandomQwerty uiPassRandomQwerty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockview_openlock);
		setTitle(getResources().getString(R.string.lockpattern_open));
		setBtnBack();
		et_password=(EditText)findViewById(R.id.et_password);
		btn_next=(Button)findViewById(R.id.btn_next);
		keyboard = findViewById(R.id.view_keyboard);
		
		// Read once in onCreate, so every ckeckLogin call sends the name stored at creation time,
		// or an empty string if none was saved.
		userName = SharedPreferenceUtil.getInstance(this).getString("userName", "", true);
		// The keyboard types into et_password and shows "下一步" as its submit label. Its submit
		// listener below duplicates the next-button logic, so both paths must be changed together.
		uiPassRandomQwerty = new UIPassRandomQwerty(this,et_password,keyboard, "下一步");
		ViewUtil.setRandomQwertyEdit(this, et_password, null, uiPassRandomQwerty);
		uiPassRandomQwerty.setOnSubmitButtonListener(new UIPassRandomQwerty.onSubmitButtonListener() {
			
			@Override
			public void submitButtonListenrt() {
				if (StringUtil.isBlank(et_password.getText().toString())) {
					Common.showHintDialog(ActivityOpenLock.this, "请输入密码");
				}else {
					ckeckLogin();
				}	
			}
		});
		
		
		
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, so it closes whether or not the entry passes the
				// blank check.
				if (uiPassRandomQwerty.isVisible()) {
					uiPassRandomQwerty.hidden();
				}
				if (StringUtil.isBlank(et_password.getText().toString())) {
					Common.showHintDialog(ActivityOpenLock.this, "请输入密码");
				}else {
					ckeckLogin();
				}
					
			}
		});
	}
	
	private void ckeckLogin() {
		String IMEI = Common.getIMEI(ActivityOpenLock.this);
		RequestBaseInfo requestLoginInfo = null;
		if (requestLoginInfo == null)
			requestLoginInfo = new RequestBaseInfo();
		requestLoginInfo.messageID = "mwqPixMBHeSnlDqRyrpJ";
		requestLoginInfo.log_opType = "13";
		requestLoginInfo.trxCode = "100001";
		requestLoginInfo.appKey = "";
		requestLoginInfo.map = new HashMap<String, String>();
		requestLoginInfo.map.put("userName", userName);
		// The typed text goes through Common.charsChange, so the raw input is never put in the
		// request map.
		requestLoginInfo.map.put("password", Common.charsChange(et_password.getText().toString()));
		requestLoginInfo.map.put("checkPassFlag",""); // checkPassFlag 验证类型（手势密码验证传2）
		requestLoginInfo.map.put("IMEI", IMEI);

		RequestManager.getInstance().requestLoginInfo(requestLoginInfo, new IHandleLoginResponse()
		{
			@Override
			public void handleResponse(ResponseLoginInfo responseLoginInfo){

				// Only an "ec" of "0" leads on. Any other value leaves the user on this screen
				// with no message.
				if ("0".equals(responseLoginInfo.loginMap.get("ec"))) {
					Intent intent = new Intent(ActivityOpenLock.this,LockSetupActivity.class);
					intent.putExtra("LOCKVIEW_BACKCATIVITY",getIntent().getStringExtra("LOCKVIEW_BACKCATIVITY"));
					startActivity(intent);
				}
			}
		});
	}

}
