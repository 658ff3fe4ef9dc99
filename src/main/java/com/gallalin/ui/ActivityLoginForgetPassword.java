/*
 * Handles the forgot-password screen. It collects the registered account, the withdrawal password,
 * a certificate type picked from a popup list, and a certificate number, and it sets the static
 * UserInfo.isforgetpassword flag. On creation it sends a business-open check for transaction
 * 009010. When the user taps next, the fields are validated and a 009010 lookup is sent with all
 * four values. An open response starts ActivityLoginPhoneConfirm for result, passing the returned
 * mobile number and customer id. card_typeStr and card_typeNum always change together, so the
 * label and the code sent as certType stay matched.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 忘记密码界面
 * 
 * **/
public class ActivityLoginForgetPassword extends ActivityBase {
	
	/**
	 * These stay null until InfoView runs in onCreate.
	 */
	EditText et_account=null;
	EditText et_pay_password=null;
	EditText et_card_num=null;
	TextView sp_card_type=null;
	
	/**
	 * A label's position in this list is also its index into CommonInfo.card_type_code, so both
	 * arrays must keep the same order and length.
	 */
	String[] card_type = {"公民身份证",
			              "军官证",
			              "解放军文职干部证",
			              "警官证",
			              "解放军士兵证",
			              "户口簿",
			              "(港、澳)回乡证、通行证",
			              "(台)通行证、其他有效旅行证",
			              "(外国)护照",
			              "(中国)护照",
			              "武警士兵证",
			              "军事院校学员证",
			              "军官退休证",
			              "文职干部退休证",
			              "离退休干部荣誉证",
			              "其他"};
	/**
	 * card_typeNum is sent as certType; card_typeStr is the label compared with "公民身份证" before the
	 * ID-number check.
	 */
	String card_typeNum="";
	String card_typeStr=card_type[0];

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_forget_password);
		// The flag is set on every creation and is not reset in this class.
		UserInfo.isforgetpassword=true;
		InfoView();
		// initView, which wires the back and next buttons, runs only when
		// Common.checkBusinessOpen returns true for this request. Only then is the loading
		// dialog cancelled.
		checkBussinessClosed();
	}

	private void checkBussinessClosed() {
		RequestBaseInfo rbi = Common.getRequestBaseInfo("009010");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						boolean isOpen = Common
								.checkBusinessOpen(responseBaseInfo,
										ActivityLoginForgetPassword.this,
										ActivityLogin.class);
						if (isOpen) {
							Common.cancelLoading();
							initView();
						}
					}
				});
	}

	private void InfoView() {
		et_account=(EditText)findViewById(R.id.et_account);
		et_pay_password=(EditText)findViewById(R.id.et_pay_password);
		et_card_num=(EditText)findViewById(R.id.et_card_num);
		
		ViewUtil.EditHintGone(et_account);
		ViewUtil.setRandomEdit(this, et_pay_password);
		ViewUtil.EditHintGone(et_card_num);

		sp_card_type =(TextView)findViewById(R.id.sp_card_type);

		// Starts on the first label and the first code until the user picks another entry.
		card_typeStr = card_type[0];
		card_typeNum = CommonInfo.card_type_code[0];
		sp_card_type.setText(card_typeStr);
		// The popup reports the picked label and its position, and the position chooses the
		// matching code.
		initPopWindow(this,"请选择证件类型",0, 
				Arrays.asList(card_type),
				new onItemClick(){
					public void onItemClickListener(String data,int position) {
						Common.log(data+"------------"+position);
						card_typeStr = data;
						card_typeNum = CommonInfo.card_type_code[position];
						sp_card_type.setText(card_typeStr);
					}
		});
		sp_card_type.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each tap on the type field opens or closes mPopWindow anchored at that field.
				mPopWindow.togglePopwindow(v);
			}	
		});
		
		
	}
	
	private void initView(){
		setTitle(getResources().getString(R.string.FORGET_PASSWORD));
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityLoginForgetPassword.this);
				// Goes back the same way as the hardware back key in onKeyDown.
				gobackWithRadioGroupGone();
			}
		});
		Button btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//用户输入的注册账户
				String account=et_account.getText().toString();
				//用户输入的取现密码
				String pay_password=et_pay_password.getText().toString();
				//用户输入的证件号码
				String card_num=et_card_num.getText().toString();
				
				//判断用户输入的注册账户是否为空
				if(StringUtil.isBlank(account)){
					// The checks run in order. The first failure shows a hint dialog and returns,
					// so no request is sent.
					Common.showHintDialog(ActivityLoginForgetPassword.this,"输入的注册账号为空！");
					return;
				}
				//判断用户输入的取现密码是否为空
				if(StringUtil.isBlank(pay_password)){
					Common.showHintDialog(ActivityLoginForgetPassword.this,"输入的取现密码为空！");
					return;
				}
				//判断用户输入的证件号码是否为空
				if(StringUtil.isBlank(card_num)){
					Common.showHintDialog(ActivityLoginForgetPassword.this,"输入的证件号码为空！");
					return;
				}
				
				//判断用户输入的证件类型，如果是身份证，则对输入的身份证号码判断是否正确
				if("公民身份证".equals(card_typeStr))
				{
					// Only 公民身份证 numbers are checked with Common.isRightIdentityNum; other types
					// only need to be non-blank.
					if(!Common.isRightIdentityNum(card_num))
					{
						Common.showHintDialog(ActivityLoginForgetPassword.this,"您输入的证件号码有误！");
						return;
					}
				}
				
				requestGetPhoneNoService(account,pay_password,card_typeNum, card_num);				
				// The password field is cleared as soon as requestGetPhoneNoService returns,
				// whatever the later response.
				et_pay_password.setText("");
			}
		});
	}
	
	private void requestGetPhoneNoService(
			String accountNo,
			String password,
			String certType,
			String certNo) {
		// Built by hand rather than through Common.getRequestBaseInfo; the map is created when it
		// is null so the put calls below have a target.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "NzpDIfBoWcyqMwOJavVJ";
		// Uses the same transaction code as the open check in checkBussinessClosed.
		rbi.trxCode = "009010";
		rbi.log_opType = "4";
		rbi.appKey = "";
		rbi.srcChannel = "MBC";
		
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("password", password);
		rbi.map.put("certType", certType);
		rbi.map.put("certNo", certNo);
		Common.showLoading(ActivityLoginForgetPassword.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// A null response or null map is ignored.
						if (responseBaseInfo != null && responseBaseInfo.map != null){
							boolean isOpen = Common
									.checkBusinessOpen(responseBaseInfo,
											ActivityLoginForgetPassword.this,
											ActivityLogin.class);
							if (isOpen) {
								
								//手机号码
								String phoneNum = responseBaseInfo.map.get("mobileNo");
								Common.cancelLoading();
								Intent intent = new Intent();
								intent.putExtra("phoneNum", phoneNum);
								intent.putExtra("customerId", responseBaseInfo.map.get("customerId"));
								intent.setClass(ActivityLoginForgetPassword.this, ActivityLoginPhoneConfirm.class);
								// Request code 11; the extras are phoneNum, taken from mobileNo,
								// and customerId.
								ActivityLoginForgetPassword.this.startActivityForResult(intent, 11);
							}
						}
				}
		});
	}

	
	//点击返回键返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			gobackWithRadioGroupGone();
		}
		// Every key is consumed; only back triggers the navigation.
		return true;
	}


}
