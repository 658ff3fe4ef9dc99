/*
 * Runs the inter-bank transfer input screen: it asks the server whether the business is open and
 * only then wires the form in initView. Choosing a debit account in the spinner fetches its usable
 * balance into remain. The payee and bank pickers return through onActivityResult, which fills the
 * payee or bank fields; a picked payee also triggers a bank lookup. The Next button checks the
 * inputs in a fixed order, then packs every value into a string map for
 * ActivityOtherBankTransferNext. Fields such as account, remain, recAlias, seleteType and
 * et_bank_of_deposit_num carry state between these callbacks.
 */
package com.gallalin.ui.generalTransfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.transfer.ActivityTransferAccount;
import com.gallalin.ui.transfer.ActivityTransferAccountBankOfDeposit;
import com.gallalin.ui.transfer.ActivityTransferAccountPayeeList;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跨行转账界面
 * 
 */
public class ActivityOtherBankTransferInput extends ActivityBase {

	/**
	 * Both maps are overwritten on every returned result; when a result carries both, payeeMap
	 * wins and bankMap is ignored.
	 */
	HashMap<String, String> payeeMap,bankMap;//收款人管理界面传递过来的map,开户行列表界面传递过来的map
	/**
	 * Set only when a payee is picked; otherwise it stays null and is still put into the submit
	 * map as null.
	 */
	String recAlias;
	/**
	 * Latest usableBalance from requestAccountRemain, compared with the amount on Next; it is
	 * replaced each time the selected account changes.
	 */
	String remain;
	private RadioGroup rg_type;
	private RadioButton rb_normal;
	private RadioButton rb_tomorrow;
	private EditText et_remark;//备注
	EditText et_collections_name,et_collections_account,et_bank_of_deposit;//收款人姓名,收款账号,开户行
	/**
	 * Number of the account currently selected in the spinner, kept in step by the spinner
	 * listener.
	 */
	String account = "";
	/**
	 * Bank number sent with the transfer: set from a bank-list pick or a successful payee bank
	 * lookup, and cleared when such a lookup starts.
	 */
	String et_bank_of_deposit_num = "";
	private CheckBox checkBox;//是否保存为常用户
	/**
	 * "0" for rb_normal, "1" for rb_tomorrow; it stays empty until the user picks one, and Next
	 * refuses to proceed while it is empty.
	 */
	private String seleteType = "";//转账方式
	LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_other_transfer_input);
		// Until the server answers, no listeners are attached, so the form is inert.
		checkIsClose("003006");
	}
	 
	//验证业务是否关闭
	public void checkIsClose (String trxCode){
			Common.showLoading(this);
			RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
						
						@Override
						public void handleResponse(ResponseBaseInfo responseBaseInfo) {
							
							Class<?> goback = ActivityTransferAccount.class;
							if (responseBaseInfo.map != null) {
								// initView runs only if the response has a map and
								// checkBusinessOpen accepts it; goback is the screen to return to
								// otherwise.
								if (Common.checkBusinessOpen(responseBaseInfo,ActivityOtherBankTransferInput.this,goback)) {
									initView();
								}
							}
						}
					});
		
	}

	// 初始化页面
	private void initView() {
		setTitle("普通跨行转账");
		// A non-blank flagLogin extra changes the back target to ActivityTransferAccount, with the
		// flag forwarded; onKeyDown applies the same rule to the hardware back key.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 隐藏键盘
					ViewUtil.hideSysKeyboard(ActivityOtherBankTransferInput.this);
					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityOtherBankTransferInput.this, ActivityTransferAccount.class);
					startActivity(intent);
				}
			});
		} else {
			setBtnBack();
		}
		setBtnTitleRight();
		//转账方式单选按钮
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		rb_normal = (RadioButton) findViewById(R.id.rb_normal);
		rb_tomorrow = (RadioButton) findViewById(R.id.rb_tomorrow);
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == rb_normal.getId()){
					seleteType = "0";
				}else if(checkedId == rb_tomorrow.getId()){
					seleteType = "1";
				}
			}
		});
		
		linearLayout = (LinearLayout) findViewById(R.id.layout);
		// With no signed accounts the form is hidden and ViewUtil.goback leaves the screen, so
		// none of the wiring in the else branch runs.
		ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
		et_remark = (EditText) findViewById(R.id.et_remark);
		ViewUtil.EditHintGone(et_remark);
		ViewUtil.EditControlChr(TLApplication.currentActivity,et_remark, 60, getResources().getString(R.string.TRANSFER_REMARK));
		if (signAccounts == null || signAccounts.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			//无已签约账户
			Intent intent = new Intent();
			ViewUtil.goback(Common.getDict("commVersionTransfer"),intent,this,ActivityTransferAccount.class);
		}else{
			checkBox = (CheckBox)findViewById(R.id.cb_add);
			//付款账户下拉列表
			final Spinner spType = (Spinner) findViewById(R.id.sp_account);
			ArrayAdapter<String> spTypeAdapter = new ArrayAdapter<String>(this,R.layout.spinner,signAccounts);
			//绑定下拉样式
			spTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
			spType.setAdapter(spTypeAdapter);
			//选中账户
			int position = 0;
			if(StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))){
				int size = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList).size();
				for(int i = 0;i<size;i++){
					String accountNo = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList).get(i);
					if(accountNo.equals(getIntent().getStringExtra("accountNo"))){
						position = i;
					}
				}
			}
			 // A spinner reports its initial selection to onItemSelected after layout, so the
			 // balance of the preselected account is fetched without user action.
			 spType.setSelection(position);
			 spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				 
				 @Override
				public void onItemSelected(AdapterView<?> arg0,
						View arg1, int position, long arg3) {
					// Every selection changes account and re-queries the balance, so remain always
					// belongs to the chosen account once the reply arrives.
					account = spType.getItemAtPosition(position).toString();
					requestAccountRemain(account);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					account = spType.getItemAtPosition(0).toString();
					requestAccountRemain(account);
					
				}
			});
			 
			 et_collections_name = (EditText) findViewById(R.id.et_collections_name);
			 ViewUtil.EditHintGone(et_collections_name);
			 et_collections_account = (EditText) findViewById(R.id.et_collections_account);
			 ViewUtil.EditHintGone(et_collections_account);
			 et_bank_of_deposit = (EditText) findViewById(R.id.et_bank_of_deposit);
			 ViewUtil.EditHintGone(et_bank_of_deposit);
			 final EditText et_transfer_amount = (EditText) findViewById(R.id.et_transfer_amount);
			 ViewUtil.EditAmount(et_transfer_amount);
			 ImageView iv_collections_account = (ImageView) findViewById(R.id.iv_collections_account);
			 //收款人姓名跳转到收款人管理界面
			 iv_collections_account.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityOtherBankTransferInput.this);
					ViewUtil.hideSysKeyboard(et_collections_account,et_collections_account,et_bank_of_deposit,et_transfer_amount,ActivityOtherBankTransferInput.this);
					// Leaving for a picker clears the amount, so it must be typed again on return.
					et_transfer_amount.setText("");
					Intent intent = new Intent();
					intent.putExtra("flag", "1");
					intent.setClass(ActivityOtherBankTransferInput.this, ActivityTransferAccountPayeeList.class);
					// Both pickers use request code 12; onActivityResult tells them apart by which
					// map extra comes back, not by the code.
					startActivityForResult(intent, 12);
				}
			});
			Button btn_bank_of_deposit = (Button) findViewById(R.id.btn_bank_of_deposit);
			//开户行跳转到开户行列表界面
			btn_bank_of_deposit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(et_collections_account,et_collections_account,et_bank_of_deposit,et_transfer_amount,ActivityOtherBankTransferInput.this);
					et_transfer_amount.setText("");
					Intent intent = new Intent();
					intent.putExtra("flag", "0");
					intent.setClass(ActivityOtherBankTransferInput.this, ActivityTransferAccountBankOfDeposit.class);
					startActivityForResult(intent, 12);
				}
			});
			Button btn_next = (Button) findViewById(R.id.btn_next);
			// One builder is created per initView and reused by every Next click through
			// requestRepeatWarn.
			final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
			//下一步
			btn_next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String et_collections_nameStr = et_collections_name.getText().toString();
					String et_collections_accountStr = et_collections_account.getText().toString();
					String et_bank_of_depositStr = et_bank_of_deposit.getText().toString();
					String et_transfer_amountStr = et_transfer_amount.getText().toString();
					ViewUtil.hideSysKeyboard(et_collections_account,et_collections_account,et_bank_of_deposit,et_transfer_amount,ActivityOtherBankTransferInput.this);
					// The field is cleared before the checks run. The value validated is the
					// string read above, so the user re-enters the amount after any failed check.
					et_transfer_amount.setText("");
					// Checks run in order and only the first failing one shows its hint.
					if(StringUtil.isBlank(et_collections_nameStr)){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, "请输入收款户名");
					}else if(StringUtil.isBlank(et_collections_accountStr)){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, "请输入收款账号");
					}else if(StringUtil.isBlank(et_bank_of_depositStr)){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, "请输入开户行");
					}else if(StringUtil.isBlank(seleteType)){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, "请选择转账方式");
					}else if(StringUtil.isBlank(et_transfer_amountStr)){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, "请输入金额");
					}else if((et_transfer_amountStr = Common.CheckAmount(et_transfer_amountStr)) == null){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, "金额格式不正确");
					}else if("0".equals(seleteType) && Float.parseFloat(et_transfer_amountStr) > 50000){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, "普通跨行转账金额限定5万以内");
					}else if("1".equals(seleteType) && Double.parseDouble(et_transfer_amountStr) > 50000){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, "普通跨行转账金额限定5万以内");
					}else if(Common.compareAmount(remain,et_transfer_amountStr) == -1){
						Common.showHintDialog(ActivityOtherBankTransferInput.this, Common.getDict("remainNotEnough"));
					}else{
						HashMap<String,String> map = new HashMap<String,String>();
						// "1" if the save-as-frequent-payee box is ticked, else "0".
						if(checkBox.isChecked()){
							map.put("checkBox", "1");
						}else{
							map.put("checkBox", "0");
						}
						map.put("account", account);
						map.put("recAlias", recAlias);
						map.put("et_collections_name", et_collections_nameStr);
						map.put("et_collections_account", et_collections_accountStr);
						map.put("et_bank_of_deposit_num", et_bank_of_deposit_num);
						map.put("et_bank_of_deposit", et_bank_of_depositStr);
						map.put("et_transfer_amount", et_transfer_amountStr);
						map.put("remark", et_remark.getText().toString());
						map.put("transferType", seleteType);
						Intent intent = new Intent();
						intent.setClass(ActivityOtherBankTransferInput.this, ActivityOtherBankTransferNext.class);
						intent.putExtra("map", map);
						// Navigation to the next screen goes through requestRepeatWarn, which
						// receives the map, intent, dialog builder and trxCode, instead of a
						// direct startActivity here.
						ViewUtil.requestRepeatWarn(map, intent, ActivityOtherBankTransferInput.this, builder,"003006");
					}
					
				}
			});
		}
	}
	
	/***
	 * 接收从收款人管理界面和开户行列表界面回传回来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 未选择就返回时没有数据
		if (data == null) {
			return;
		}
		//从收款人管理界面的数据
		payeeMap = (HashMap<String, String>) data.getSerializableExtra("payeeMap");
		//从开户行列表界面的数据
		bankMap = (HashMap<String, String>) data.getSerializableExtra("bankMap");
		  et_collections_account = (EditText) findViewById(R.id.et_collections_account);
		  et_collections_name = (EditText) findViewById(R.id.et_collections_name);
		  et_bank_of_deposit = (EditText) findViewById(R.id.et_bank_of_deposit);
		// A payee result fills name and account at once, but the bank field is filled only after
		// requestCheckPayBookBank succeeds.
		if(payeeMap != null){
			recAlias = payeeMap.get("recAlias");
		//显示在收款人姓名和收款账号上
			et_collections_account.setText(payeeMap.get("recAccount"));
			et_collections_name.setText(payeeMap.get("recAccountName"));
			//查询收款人的开户行
			requestCheckPayBookBank(payeeMap.get("recBankName"),payeeMap.get("unionBankNo"));
		}else if(bankMap != null){
			et_bank_of_deposit.setText(bankMap.get("bankName"));
			et_bank_of_deposit_num = bankMap.get("bankNo");
		}
	}
	
	//查询可用余额
	private void requestAccountRemain(String accountNo){
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Guards against a RequestBaseInfo whose map starts as null before parameters are added.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "003006";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		//查询余额不需要交易密码
		rbi.map.put("password", "");
		//查询余额，没有户名
		rbi.map.put("accountName", "");
		  Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// The balance is shown and stored before the error check, so remain
							// updates even when the EBMB0041 dialog follows.
							remain = responseBaseInfo.map.get("usableBalance");
							TextView tv_available = (TextView) findViewById(R.id.tv_available);
							tv_available.setText(remain);
							Common.cancelLoading();
							// For error code EBMB0041 the server message em is shown in a dialog
							// with a confirm button.
							if ("EBMB0041".equals(responseBaseInfo.map.get("ec"))) {
								Common.showHintDialog2(
										TLApplication.currentActivity,
										responseBaseInfo.map.get("em"),
										"确认");
							}
						} 
					}
				});
	}
	
		//查询开户行
		private void requestCheckPayBookBank(final String bankName,final String bankNo){
			// Clearing first means a failed or rejected lookup leaves the bank empty, and Next
			// then asks for a bank before going on.
			et_bank_of_deposit.setText("");
			et_bank_of_deposit_num = "";
			RequestBaseInfo rbi = new RequestBaseInfo();
			if (rbi.map == null) {
				rbi.map = new HashMap<String, String>();
			}
			rbi.messageID = "eiucrfxlgzjFGClmVElR";
			rbi.customerId = UserInfo.SSID;
			rbi.appKey = AccountInfo.accountMap.get("appKey");
			rbi.trxCode = "003006";
			rbi.log_opType = "4";
			rbi.map.put("bankName", bankName);
			rbi.map.put("bankNo", bankNo);
			rbi.map.put("bankType", "1");
			Common.showLoading(this);
			RequestManager.getInstance().requestBaseInfo(rbi,
					new IHandleResponse() {

				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					Common.cancelLoading();
					if (responseBaseInfo.map != null) {
						// Only ec "0" accepts the payee's bank; the name and number come from the
						// payee map, not from the response.
						if ("0".equals(responseBaseInfo.map.get("ec"))) {
							et_bank_of_deposit.setText(bankName);
							et_bank_of_deposit_num = bankNo;
						}
					} 
				}
			});
		
	}
		
		
		/**
		 * 手机物理返回按钮
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			
			// The hardware back key follows the same flagLogin rule as the title-bar back button
			// set in initView.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				// 其他业务，跳转到另一个业务
				if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {

					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(this, ActivityTransferAccount.class);
					startActivity(intent);
				} else {
					goback();
				}
			}
			return true;
		}
}
