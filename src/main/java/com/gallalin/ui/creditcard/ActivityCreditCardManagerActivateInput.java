/*
 * Collects the details needed to activate a credit card. onCreate asks the base class to check
 * trade code 005007, and the form is only built in initViewafterCheck. With no credit accounts, a
 * two-button dialog offers to add one or go back. Otherwise the card comes from the account list,
 * the document type from a popup and the birthday from a date picker. On activate the fields are
 * validated in order, and the card's status is then queried; only status "A" opens the confirm
 * screen with the entered values in a HashMap.
 */
package com.gallalin.ui.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCreditCardManagerActivateInput extends ActivityBaseBussinessClode {
	
	/**
	 * Holds the selected document type label rather than a code; the confirm screen converts it.
	 */
	String cardType = "";
	/**
	 * The card number picked from accountList; it is checked for blankness before anything is
	 * sent.
	 */
	private String accountNum;
	/**
	 * Credit accounts taken from AccountInfo.AccountList; a null or empty result shows the notice
	 * dialog instead of the form logic.
	 */
	private ArrayList<String> accountList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_card_manager_activate_input);
		requestCheckBussinessClosed("005007");
	}
	
	@Override
	public void initViewafterCheck() {
		// Dismisses the loading indicator left from the business check before the form is built.
		Common.cancelLoading();
		initView();
	}
	
	//初始化视图
	private void initView() {
		setTitle(this.getResources().getString(R.string.CREDIT_CARD_ACTIVATE));
		this.setBtnBackToPlace(ActivityCreditCardManager.class);
		this.setBtnTitleRight();
		final TextView sp_card_type = (TextView)findViewById(R.id.ap_card_type);
		final ArrayList<String> list = new ArrayList<String>();
		for (String s : CommonInfo.credit_card_type) {
			list.add(s);
		}
		// Defaults to the first type, so a submit without opening the picker still carries a type;
		// credit_card_type must not be empty.
		cardType = list.get(0);
		sp_card_type.setText(cardType);
		initPopWindow(ActivityCreditCardManagerActivateInput.this, "请选择证件类型", 0, list, new ActivityBase.onItemClick() {
			
			@Override
			public void onItemClickListener(String data, int position) {
				// The label is looked up by position in the same list given to the popup, so both
				// must stay in the same order.
				cardType = list.get(position);
				sp_card_type.setText(cardType);
			}
		});
		sp_card_type.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}});
		//信用卡卡号
		final TextView et_credit_card_num = (TextView)findViewById(R.id.et_credit_card_num);
		//出生日期
		final TextView tv_born_date = (TextView)findViewById(R.id.tv_born_date);
		ViewUtil.setDatePickerButton(ActivityCreditCardManagerActivateInput.this, tv_born_date);
		//证件号码
		final EditText et_card_num = (EditText)findViewById(R.id.et_card_num);
		ViewUtil.EditHintGone(et_card_num);
		//家庭电话
		final EditText et_home_num = (EditText)findViewById(R.id.et_home_num);
		// The home phone field is only used to hide its keyboard; its value is never put in the
		// map.
		ViewUtil.EditHintGone(et_home_num);
		//手机号码
		final EditText et_phone_num = (EditText)findViewById(R.id.et_phone_num);
		ViewUtil.EditHintGone(et_phone_num);
		
		accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
		
		if(accountList == null || accountList.size() ==0){
			//弹出下一步对话框，进入开户页面
			String message = Common.getDict("creditCardNoticeMessage");
			showNoticeDailog(message);
		}else{
			// Preselects the card passed in the "credit_card_num" extra; indexOf returns -1 when
			// the extra is absent or unknown, and Math.max turns that into 0, so e.g. three cards
			// and an unknown number select the first card.
			accountNum = accountList.get(Math.max(0, accountList.indexOf(getIntent().getStringExtra("credit_card_num"))));
			et_credit_card_num.setText(accountNum);
			initPopWindow2(ActivityCreditCardManagerActivateInput.this, "请选择信用卡", 0, accountList, new ActivityBase.onItemClick() {
				
				@Override
				public void onItemClickListener(String data, int position) {
					accountNum = accountList.get(position);
					et_credit_card_num.setText(accountNum);
				}
			});
			et_credit_card_num.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					mPopWindow2.togglePopwindow(v);
				}});
			//激活按钮
			Button btn_activate = (Button)findViewById(R.id.btn_activate);
			btn_activate.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String card_num = et_card_num.getText().toString();
					String phone_num = et_phone_num.getText().toString();
					String born_date = tv_born_date.getText().toString();
					// Keyboards are hidden before any hint dialog can appear.
					ViewUtil.hideSysKeyboard(et_card_num, et_home_num, et_phone_num, null, ActivityCreditCardManagerActivateInput.this);
					// Checks run in this order and stop at the first failure, so each tap shows at
					// most one hint.
					if(StringUtil.isBlank(accountNum)){
						Common.showHintDialog(ActivityCreditCardManagerActivateInput.this, "请输入信用卡卡号！");
					}else if(StringUtil.isBlank(card_num)){
						Common.showHintDialog(ActivityCreditCardManagerActivateInput.this, "请输入证件号！");
					}else if(StringUtil.isBlank(phone_num)){
						Common.showHintDialog(ActivityCreditCardManagerActivateInput.this, "请输入手机号码！");
					}else if(!(phone_num.length() == 11 && "1".equals(phone_num.substring(0, 1)))){
						Common.showHintDialog(ActivityCreditCardManagerActivateInput.this, Common.getDict("mobileStyleError"));
					}else if("公民身份证".equals(cardType) && !Common.isRightIdentityNum(card_num)){
						Common.showHintDialog(ActivityCreditCardManagerActivateInput.this, "您输入的证件号码有误！");
					}else{
						//信息发送到下一页
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cardType", cardType);
						map.put("credit_card_num", accountNum);
						map.put("card_num", card_num);
						map.put("phone_num", phone_num);
						map.put("born_date", born_date);
						requestCheckCreditCard(accountNum, map);
					}
				}});
		}
	}

	//查询对应信用卡信息
	private void requestCheckCreditCard(String creditNum, final HashMap<String, String> map){
		// Queries the chosen card's status under the same trade code 005007 through
		// requestBankBase from the base class.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ssfjYIzEHWCWLmegITAn";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "005007";
		rbi.log_opType = "4";	//	  操作模块(必输)
		rbi.map.put("accountNo",creditNum);	//		信用卡账号
		Common.showLoading(this);
		requestBankBase(rbi, new IHandleResponse(){
			@Override
			public void handleResponse(
					ResponseBaseInfo responseBaseInfo) {
				// Cancelled before branching, so the indicator is dismissed whatever the outcome.
				Common.cancelLoading();
				// Only status "A" continues to confirmation; any other status, or a missing map,
				// is reported as already activated.
				if(responseBaseInfo.map != null
						&& "A".equals(responseBaseInfo.map.get("status"))){
					//信息发送到下一页
					Intent intent = new Intent();
					intent.putExtra("map", map);
					intent.setClass(ActivityCreditCardManagerActivateInput.this, ActivityCreditCardManagerActivateConfirm.class);
					startActivityForResult(intent, 11);
				}else{
					Common.showHintDialog(ActivityCreditCardManagerActivateInput.this, "该信用卡已激活");
				}
			}});
	}
	
	//显示无信用卡连接下挂的提示
	private void showNoticeDailog(String message) {
		// "下挂" opens ActivityAccountAdd with flag "0"; "返回" leaves via goback().
		Common.showDoubleBtnDialog(ActivityCreditCardManagerActivateInput.this, message,
				"下挂", "返回", new Common.mCustomDialogCallBack() {

					@Override
					public void onSubmit(Dialog dialog) {
						Intent intent = new Intent();
						intent.putExtra("flag", "0");
						intent.setClass(ActivityCreditCardManagerActivateInput.this, ActivityAccountAdd.class);
						startActivity(intent);
					}

					@Override
					public void onCancle() {
						goback();
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns to ActivityCreditCardManager instead of the default finish;
		// other keys fall through to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivityCreditCardManager.class);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
