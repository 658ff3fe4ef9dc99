/*
 * Shows a customer-service screen with a fixed service number taken from the layout, the user's
 * assigned manager fetched from the server, and a feedback box. onCreate hides the shared tab bar,
 * wires the back button and calls checkBussinessClosed; the rest of the screen is wired by
 * initView only after Common.checkBusinessOpen accepts the 009008 response. initView then calls
 * requestCustomPhone to fill the manager row and arms the confirm button, which sends feedback
 * through requestGoInfo. If the user is logged out, the text is instead saved to the "Feedback"
 * preferences and UserInfo.feedback is set, so the next initView restores it. Both back paths
 * clear that flag and show the tab bar again.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityCustomPhone extends ActivityBase {
	protected Intent intent;
	private Button btn_confirm;
	/**
	 * Made visible only when the manager request returns both a name and a mobile number.
	 */
	private TableLayout tl_khjl;//客户经理布局
	private TextView tv_khjl,tv_phone_num,tv_name;//客户经理
	EditText et_get_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab bar is hidden for this screen; the back button and back key both set it visible
		// again before leaving.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		setContentView(R.layout.custom_phone);
		setTitle("我的客户经理");
		intent = new Intent();
		et_get_info = (EditText) findViewById(R.id.et_get_info);
		// Clears the draft and UserInfo.feedback so a later visit does not restore old text.
		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityCustomPhone.this);
				et_get_info.setText("");
				UserInfo.feedback=false;
				ViewUtil.hideSysKeyboard(et_get_info, ActivityCustomPhone.this);
				String flagLogin=getIntent().getStringExtra("flagLogin");
				Intent intent=new Intent();
				// With a flagLogin extra, the destination depends on the checked tab: child 4
				// opens ActivityMore and child 2 opens ActivityMyFavorite. Without the extra,
				// goback is used.
				if(StringUtil.isNotBlank(flagLogin)){
					if(((RadioButton)AbsActivityGroup.radioGroup.getChildAt(4)).isChecked()){
						intent.setClass(ActivityCustomPhone.this, ActivityMore.class);
					}else if(((RadioButton)AbsActivityGroup.radioGroup.getChildAt(2)).isChecked()){
						intent.setClass(ActivityCustomPhone.this, ActivityMyFavorite.class);
					}
					startActivity(intent);
				}else{
					goback();
				}
				AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
			}
		});

		// Nothing in initView runs until this asynchronous check answers.
		checkBussinessClosed();
	}
	/**
     * 检测业务是否关闭,判断接口 009008
     */
	private void checkBussinessClosed() {
		final RequestBaseInfo rbi = Common.getRequestBaseInfo("009008");
		Common.showLoading(ActivityCustomPhone.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Loading is cancelled and the views are wired only when checkBusinessOpen returns
				// true.
				if (Common.checkBusinessOpen(responseBaseInfo, ActivityCustomPhone.this, ActivityMore.class)) {
					Common.cancelLoading();
					initView();
				}
			}
		});
	}

	/**
	 * Asks for confirmation, then dials the stored number; a blank number makes the click do
	 * nothing.
	 */
	class CallPhoneListener implements View.OnClickListener {
		String phoneNum; // 手机号码
		public CallPhoneListener(String phoneNum) {
			this.phoneNum = phoneNum;
		}
		@Override
		public void onClick(View v) {
			if (StringUtil.isNotBlank(phoneNum)) {
				Common.showDoubleBtnDialog(ActivityCustomPhone.this, "是否要拨打电话\n" + phoneNum, "确定", "取消",
						new Common.mCustomDialogCallBack() {
							@Override
							public void onSubmit(Dialog dialog) {
								// Hyphens are stripped before building the tel: URI, so
								// "400-123-4567" becomes "tel:4001234567"; ACTION_CALL needs the
								// CALL_PHONE permission.
								String phoneNumStr = phoneNum.replaceAll("-", "");
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumStr));
								startActivity(intent);
							}
							@Override
							public void onCancle() {

							}
						});
			}
		}
	}

	
	//初始化view
	private void initView() {
		TextView tv_country_num = (TextView) findViewById(R.id.tv_country_num);
		// The number is read once from the layout text, and both listeners keep that value.
		String country_num = tv_country_num.getText().toString();
		TableLayout tl_callPhone = (TableLayout) findViewById(R.id.tl_callPhone);
		ImageView iv_country_num = (ImageView) findViewById(R.id.iv_country_num);

		tl_callPhone.setOnClickListener(new CallPhoneListener(country_num));
		iv_country_num.setOnClickListener(new CallPhoneListener(country_num));
		//如果意见反馈则显示刚才反馈的信息
		if(UserInfo.feedback){
			SharedPreferences preferences=getSharedPreferences("Feedback",MODE_PRIVATE);
			System.out.println("保存的信息为：   "+preferences.getString("GoInfo", ""));
			et_get_info.setText(preferences.getString("GoInfo", ""));
		}
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		// Clears the hint on touch; returning false lets the EditText still handle the touch for
		// focus and the cursor.
		et_get_info.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				et_get_info.setHint("");
				return false;
			}
		});
		
		tv_khjl = (TextView) findViewById(R.id.tv_khjl);
		tl_khjl = (TableLayout) findViewById(R.id.tl_khjl);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		// Called after the manager views are looked up, because its callback writes to those
		// fields.
		requestCustomPhone();
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {      
			@Override
			public void onClick(final View v) {
				String GoInfo = et_get_info.getText().toString().trim();
				// Logged out: shows the login dialog with request code 11 and stores the trimmed
				// text under "GoInfo", even when it is empty, then sets the flag that initView
				// checks.
				if(StringUtil.isBlank(UserInfo.SSID)){
					Common.showLoginDialog(ActivityCustomPhone.this, new Intent(),11, ActivityLogin.class);
					SharedPreferences preferences = getSharedPreferences("Feedback",MODE_PRIVATE);
					preferences.edit().putString("GoInfo", GoInfo).commit();
					UserInfo.feedback = true;
				}else if(StringUtil.isNotBlank(UserInfo.SSID)){
					// Logged in: clears the restore flag, rejects blank text with a hint, and
					// submits anything else.
					UserInfo.feedback = false;
					if (StringUtil.isBlank(GoInfo)) {
						Common.showHintDialog(ActivityCustomPhone.this, "请输入反馈信息");
					}else {
						ViewUtil.hideSysKeyboard(et_get_info, ActivityCustomPhone.this);
						//提交保存意见
						requestGoInfo(GoInfo);
					}
				}
			}
		});
	}
	/**
	 * 提交反馈意见
	 */
	private void requestGoInfo(String GoInfo) {
		// Builds the request by hand with trade code 009008, operation type 16, and feedback,
		// channel and customerMobile entries; a null appKey or SSID is sent as an empty string.
		final RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		DateUtil.formatDate(DateUtil.getCurrentDate(), "yyyy-MM-dd");
		rbi.messageID = "uLwdeoJpiZXJKdZXSOKt";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey == null ? "" : UserInfo.appKey;
		rbi.customerId = UserInfo.SSID == null ? "" : UserInfo.SSID;
		rbi.log_opType = "16";
		rbi.trxCode = "009008";// 交易码
		rbi.map.put("feedback", GoInfo);
		rbi.map.put("channel", "1");
		rbi.map.put("customerMobile", UserInfo.customerMobile);

		Common.showLoading(ActivityCustomPhone.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					// On ec "0" the box is emptied and its hint restored; any other code shows the
					// server's em message.
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
							Common.showHintDialog(ActivityCustomPhone.this, "提交信息成功！");
							et_get_info.setText("");
							et_get_info.setHint("欢迎提出您宝贵的意见！");
					} else {
						Common.showHintDialog(ActivityCustomPhone.this, responseBaseInfo.map.get("em"));
					}
					// Loading is cancelled only inside the non-null map branch.
					Common.cancelLoading();
				}
			}
		});
	}
	
	/**
	 * 客户电话服务
	 */
	private void requestCustomPhone() {
		// Sends SSID and the appKey from AccountInfo.accountMap with operation type 4. If ec is
		// not "0", the response is ignored without a message.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "pqwJeUssFaTUOxpjnoow";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "009008";// 交易码
		rbi.log_opType = "4";
		Common.showLoading(ActivityCustomPhone.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				if (responseBaseInfo.map == null) {
					return;
				} else if ("0".equals(responseBaseInfo.map.get("ec"))) {
					// A blank name or a blank mobile number is treated as having no manager, and
					// the row stays as it was.
					if (StringUtil.isBlank(responseBaseInfo.map.get("custManagerName")) || StringUtil.isBlank(responseBaseInfo.map.get("mobileNo"))) {
						Common.showHintDialog(ActivityCustomPhone.this, "您没有客户经理");
					}else{
						tl_khjl.setVisibility(View.VISIBLE);
						tv_khjl.setVisibility(View.VISIBLE);
						tv_name.setText(responseBaseInfo.map.get("custManagerName"));
						tv_phone_num.setText(responseBaseInfo.map.get("mobileNo"));
						
						ImageView iv_phone_num = (ImageView) findViewById(R.id.iv_phone_num);
						// Reads the number back from the TextView, so the call icon dials exactly
						// the mobileNo that is displayed.
						String country_num = tv_phone_num.getText().toString();
						iv_phone_num.setVisibility(View.VISIBLE);
						iv_phone_num.setOnClickListener(new CallPhoneListener(country_num));
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back button's cleanup but always uses goback, with no flagLogin routing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(ActivityCustomPhone.this);
			et_get_info.setText("");
			UserInfo.feedback=false;
			ViewUtil.hideSysKeyboard(et_get_info, ActivityCustomPhone.this);
			goback();
			AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		}
		// Returns true for every key, so all key events are reported as handled.
		return true;
	}

}
