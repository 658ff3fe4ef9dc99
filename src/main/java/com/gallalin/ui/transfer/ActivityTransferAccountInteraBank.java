/*
 * Runs the entry form for a cross-bank transfer. Once the business-open check is done, initView
 * builds the form: it picks the paying account from the signed accounts and loads that account's
 * balance and status flags with requestAccountRemain. The user picks a payee or a bank in child
 * screens, and the results come back through onActivityResult. The next button checks the input
 * against those fields and passes a map to ActivityTransferAccountInteraBankNext through
 * ViewUtil.requestRepeatWarn. The async responses write remain, accountState, accountFlag, pwdFlag
 * and et_bank_of_deposit_num, and the validation reads them later.
 */
package com.gallalin.ui.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 转账 - 跨行转账
 */
public class ActivityTransferAccountInteraBank extends ActivityBaseBussinessClode {

	/**
	 * Holds the paying account on screen. It is set in initView and again on each pop-up
	 * selection, and goes into the map as "account".
	 */
	String account = "";//选中转出账号，默认第一账号

	String recAlias;//收款人别名
	/**
	 * Stays null until the balance response for the current account arrives. It is replaced each
	 * time another account is picked.
	 */
	String remain;//可用余额

	/**
	 * These three flags are filled by the balance response. The next button blocks the transfer
	 * when accountState is "2" or "3", accountFlag is "1" or "2", or pwdFlag is "1".
	 */
	private String accountState = "";
	private String accountFlag = "";
	private String pwdFlag = "";

	/**
	 * 收款人选择结果
	 */
	HashMap<String, String> payeeMap;
	/**
	 * 开户行选择结果
	 */
	HashMap<String, String> bankMap;

	/**
	 * 收款人 - 收款户名 收款账号
	 */
	EditText et_collections_name, et_collections_account;

	/**
	 * 收款账户 - 开户行
	 */
	EditText et_bank_of_deposit;
	/**
	 * 开户行行号
	 */
	String et_bank_of_deposit_num = "";

	/**
	 * 备注
	 */
	private EditText et_remark;
	private TextView general_toast;
	private CheckBox checkBox;

	/**
	 * initView sets this to "2" before any radio button is touched, so an untouched form submits a
	 * real-time transfer.
	 */
	private String transferType = ""; // 0：普通转账 1：次日到账  2：实时转账

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_inter_bank);
		// The views are not set up here but in initViewafterCheck.
		requestCheckBussinessClosed("003002");
	}

	@Override
	public void initViewafterCheck() {
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTER_BANK));
		setBtnBack();
		setBtnTitleRight();

		//提示信息
		general_toast = (TextView) findViewById(R.id.general_toast);

		// If this list is null or empty, only the remark field is wired. checkBox, the payee
		// fields and the buttons stay unset.
		ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);

		//备注
		et_remark = (EditText) findViewById(R.id.et_remark);
		ViewUtil.EditHintGone(et_remark);
		ViewUtil.EditControlChr(TLApplication.currentActivity, et_remark, 60, getResources()
				.getString(R.string.TRANSFER_REMARK));

		if(signAccounts == null
				|| signAccounts.size() == 0){
			// The dialog's only button leaves the screen, so the transfer form cannot be used
			// without a signed account.
			Common.cancelLoading();
			Common.showOneBtnDialog(this, Common.getDict("commVersionTransfer"), new Common.onSubmitClickListener() {

				@Override
				public void onSubmitClick() {
					goback();
				}
			});
		}else{
			//动账变动短信
			checkBox = (CheckBox) findViewById(R.id.cb_add);

			//转自账号
			final TextView sp_pay_account = (TextView) findViewById(R.id.sp_pay_account);

			//转账方式
			final TextView tv_transfer_way = (TextView) findViewById(R.id.tv_transfer_way);
			final LinearLayout lin_tansfer_way = (LinearLayout) findViewById(R.id.lin_transfer_way);
			final RadioGroup radio_group_btn = (RadioGroup) findViewById(R.id.radio_group_btn);
			// Passed to initPopWindow as the row the pop-up list starts on.
			int position = 0;//默认选择第一个账户
			// The way panel starts hidden. Tapping the label shows it, checks rb_shishi and
			// disables the label, so the panel opens only once.
			lin_tansfer_way.setVisibility(View.GONE);
			tv_transfer_way.setText("实时转账");
			transferType = "2";
			tv_transfer_way.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					lin_tansfer_way.setVisibility(View.VISIBLE);
					radio_group_btn.check(R.id.rb_shishi);
					tv_transfer_way.setEnabled(false);
				}
			});

			radio_group_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				// Any id other than the two named buttons falls through to "0". Only that case and
				// "1" show a hint in general_toast, and choosing real-time clears it.
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.rb_shishi) {
						transferType = "2";//实时转账
						tv_transfer_way.setText("实时转账");
						general_toast.setText("");
					} else if (checkedId == R.id.rb_ciri) {
						transferType = "1";//次日到账
						tv_transfer_way.setText("次日到账");
						general_toast.setText(getResources().getString(R.string.general04));
					}else{
						transferType = "0";// 0：普通到账
						tv_transfer_way.setText("普通到账");
						general_toast.setText(getResources().getString(R.string.general03));
					}
				}
			});
			// An account passed in by the previous screen wins. If that account is not in
			// signAccounts, it is still used, but the pop-up starts at row 0.
			if(StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))){
				account = getIntent().getStringExtra("accountNo");//取上一界面选中的账号
				for (int i = 0; i < signAccounts.size(); i++) {
					if (account.equals(signAccounts.get(i))) {
						position = i;
						break;
					}
				}
			}else{
				account = signAccounts.get(0);
			}
			sp_pay_account.setText(account);
			// Loads remain and the status flags for the shown account. The same call runs on every
			// pop-up choice, so the flags always follow the account on screen.
			requestAccountRemain(account);
			initPopWindow(this, getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT), position, signAccounts, new ActivityBase.onItemClick() {
				@Override
				public void onItemClickListener(String data, int position) {
					account = signAccounts.get(position);
					sp_pay_account.setText(account);
					requestAccountRemain(account);
				}
			});

			sp_pay_account.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// mPopWindow is the pop-up built by initPopWindow above.
					mPopWindow.togglePopwindow(v);
				}
			});

			//姓名
			et_collections_name = (EditText)findViewById(R.id.et_collections_name);
			ViewUtil.EditHintGone(et_collections_name);
			//收款账号
			et_collections_account = (EditText)findViewById(R.id.et_collections_account);
			ViewUtil.EditHintGone(et_collections_account);
			//开户行
			et_bank_of_deposit = (EditText)findViewById(R.id.et_bank_of_deposit);
			ViewUtil.EditHintGone(et_bank_of_deposit);
			//转账金额
			final EditText et_transfer_amount = (EditText) findViewById(R.id.et_transfer_amount);
			ViewUtil.EditAmount(et_transfer_amount);
			//收款账号 - 选择收款账号
			LinearLayout lin_collections_account = (LinearLayout)findViewById(R.id.lin_collections_account);
			lin_collections_account.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityTransferAccountInteraBank.this);
					ViewUtil.hideSysKeyboard(et_collections_account, et_collections_account,
							et_bank_of_deposit, et_transfer_amount, ActivityTransferAccountInteraBank.this);

					// Each trip to the payee list empties the amount, so it has to be typed again
					// afterwards.
					et_transfer_amount.setText("");

					Intent intent = new Intent();
					intent.putExtra("flag", "1");
					intent.setClass(ActivityTransferAccountInteraBank.this, ActivityTransferAccountPayeeList.class);
					// Both child screens use request code 12. onActivityResult tells them apart by
					// which extra comes back, not by the code.
					startActivityForResult(intent, 12);
				}
			});
			LinearLayout lin_bank_of_deposit = (LinearLayout) findViewById(R.id.lin_bank_of_deposit);
			lin_bank_of_deposit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					et_transfer_amount.setText("");

					Intent intent = new Intent();
					intent.putExtra("flag", "0");
					intent.setClass(ActivityTransferAccountInteraBank.this, ActivityTransferAccountBankOfDeposit.class);
					startActivityForResult(intent, 12);
				}
			});

			//转账
			Button btn_next = (Button)findViewById(R.id.btn_next);
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			btn_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String et_collections_nameStr = et_collections_name.getText().toString();
					String et_collections_accountStr = et_collections_account.getText().toString();
					String et_bank_of_depositStr = et_bank_of_deposit.getText().toString();
					String et_transfer_amountStr = et_transfer_amount.getText().toString();

					ViewUtil.hideSysKeyboard(et_collections_account, et_collections_account,
							et_bank_of_deposit, et_transfer_amount, ActivityTransferAccountInteraBank.this);

					// The field is cleared only after its text was read above, so
					// et_transfer_amountStr keeps the typed amount even though the field is now
					// blank.
					et_transfer_amount.setText("");

					// The checks run in order and the first failure shows its hint and stops. For
					// example, a blank name hides every later problem.
					if (StringUtil.isBlank(et_collections_nameStr)) {
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, "请输入收款户名");

					} else if (StringUtil.isBlank(et_collections_accountStr)) {
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, "请输入收款账号");

					}  else if (StringUtil.isBlank(et_bank_of_depositStr)) {
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, "请输入开户行");

					} else if (StringUtil.isBlank(et_transfer_amountStr)) {
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, "请输入金额");

					} else if ((et_transfer_amountStr = Common.CheckAmount(et_transfer_amountStr)) == null) {
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, "金额格式不正确");

					}else if(Common.compareAmount(remain, et_transfer_amountStr) == -1){
						//账户可用余额不足
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, Common.getDict("remainNotEnough"));

					} else if("2".equals(accountState) 
							|| "3".equals(accountState)
							|| "1".equals(accountFlag)
							|| "2".equals(accountFlag)
							|| "1".equals(pwdFlag)){
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, "该账号状态异常，请至柜面操作");
					} else  if("0".equals(transferType) && (Float.parseFloat(et_transfer_amountStr)>50000)){
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, "普通跨行转账金额限定5万以内");
					} else  if("1".equals(transferType) && (Double.parseDouble(et_transfer_amountStr)>50000)){
						Common.showHintDialog(ActivityTransferAccountInteraBank.this, "次日跨行转账金额限定5万以内");

					}else {
						// The keys put here are the ones the next and the complete screens read,
						// such as et_transfer_amount, et_bank_of_deposit and transferType.
						HashMap<String, String> map = new HashMap<String, String>();


						//动账通知短信
						if (checkBox.isChecked()) {
							map.put("checkBox", "1");// 1 - 是
						} else {
							map.put("checkBox", "0");// 0-否
						}
						map.put("account", account);// 转出卡号
						map.put("recAlias", recAlias);//收款人别名
						map.put("et_collections_name", et_collections_nameStr);
						map.put("et_collections_account", et_collections_accountStr);
						map.put("et_bank_of_deposit_num", et_bank_of_deposit_num);
						map.put("et_bank_of_deposit", et_bank_of_depositStr);
						map.put("et_transfer_amount", et_transfer_amountStr);
						map.put("remark", et_remark.getText().toString());
						map.put("transferType", transferType);
						Common.log("--------------------transferType---------------------"+transferType);
						Intent intent = new Intent();
						intent.setClass(ActivityTransferAccountInteraBank.this, ActivityTransferAccountInteraBankNext.class);
						intent.putExtra("map", map);

						// The intent is not started here. It is handed over with the map, the
						// dialog builder and the transaction code.
						ViewUtil.requestRepeatWarn(map, intent, ActivityTransferAccountInteraBank.this, builder, "003002");
					}
				}
			});
		}
	}

	/**
	 * 处理收款人或开户行的选择结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked. Any returned intent is read by its extras.
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}

		// If both maps are present, the payee result is applied and the bank result is ignored.
		payeeMap = (HashMap<String, String>) data.getSerializableExtra("payeeMap");
		bankMap = (HashMap<String, String>) data.getSerializableExtra("bankMap");

		et_collections_account = (EditText) findViewById(R.id.et_collections_account);
		et_collections_name = (EditText) findViewById(R.id.et_collections_name);
		et_bank_of_deposit = (EditText) findViewById(R.id.et_bank_of_deposit);
		if(payeeMap != null){
			recAlias = payeeMap.get("recAlias");
			et_collections_account.setText(payeeMap.get("recAccount"));
			et_collections_name.setText(payeeMap.get("recAccountName"));
			// The payee's bank is not copied straight in. It is filled only if the lookup below
			// confirms it.
			requestCheckPayBookBank(payeeMap.get("recBankName"), payeeMap.get("unionBankNo"));
		}else if(bankMap != null){
			et_bank_of_deposit.setText(bankMap.get("bankName"));
			et_bank_of_deposit_num = bankMap.get("bankNo");
		}
	}

	private void requestAccountRemain(String accountNo) {

		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created if the new request has none, so the puts below always have a target.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "003002";
		rbi.log_opType = "4";

		// Only accountNo changes between calls. The other entries are fixed values sent with every
		// balance query.
		rbi.map.put("accountNo", accountNo);
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The fields are updated only when the response has a map.
				if (responseBaseInfo.map != null) {	
					accountState = responseBaseInfo.map.get("accountState");
					// Only the character at index 2 is kept, e.g. "00120" gives "1". A missing or
					// shorter value leaves it empty.
					String flag = responseBaseInfo.map.get("accountFlag");
					accountFlag = (flag != null && flag.length() >= 3) ? flag.substring(2,3) : "";
					pwdFlag = responseBaseInfo.map.get("pwdFlag");


					remain = responseBaseInfo.map.get("usableBalance");
					TextView tv_available = (TextView)findViewById(R.id.tv_available);
					tv_available.setText(remain);
					Common.cancelLoading();

					//特定错误代码时弹出服务端返回的提示
					if("EBMB0041".equals(responseBaseInfo.map.get("ec"))){
						Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");
					}
				}
			}
		});
	}

	private void requestCheckPayBookBank(String bankName, final String bankNo) {

		//重新选择卡号时，清理上次lookUP的开户行
		et_bank_of_deposit.setText("");
		et_bank_of_deposit_num = "";

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "eiucrfxlgzjFGClmVElR";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "003002";
		rbi.log_opType = "4";

		rbi.map.put("bankName",bankName);
		rbi.map.put("bankNo",bankNo);
		rbi.map.put("bankType","1");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				if (responseBaseInfo.map != null) {
					// Only "0" in ec fills the bank name and number. Any other result leaves both
					// empty.
					if("0".equals(responseBaseInfo.map.get("ec"))){
						et_bank_of_deposit.setText(bankName);
						et_bank_of_deposit_num = bankNo;
					}
				}
			}
		});
	}



	/**
	 * Every key event is consumed, because this always returns true. Only back does anything, and
	 * it calls goback.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
