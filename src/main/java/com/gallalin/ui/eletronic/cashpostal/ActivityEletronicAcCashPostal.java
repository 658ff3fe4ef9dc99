/*
 * Recharge screen: the user chooses a receiving account in a spinner and a paying bound account in
 * a popup, enters an amount, and on passing validation goes on to
 * ActivityEletronicAcCashPostalConfirm. The account list comes from the intent extra "list" or,
 * without it, from AccountBeen. Choosing a receiving account rebuilds the popup's pay-account
 * list, makes its first entry the default and queries that account's usable balance, which the
 * Next button later checks the amount against. bankName, bankNo, payAccountNo and accFlag are
 * written by both the spinner and the popup handlers, so the most recent selection wins.
 */
package com.gallalin.ui.eletronic.cashpostal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.gallalin.ui.eletronic.AccountBeen;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.SelectAccountPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值
 */
public class ActivityEletronicAcCashPostal extends ActivityBase {
	
	/**
	 * Type of the current receiving account; "B" takes pay accounts from its bindAccountsJson and
	 * allows a balance query only when accFlag is "0".
	 */
	private String maccountType;
	private HashMap<String, String> map;
	private String bankName;
	private String bankNo;
	private String macceptAccount;
	private String payAccountNo;
	private String accountNo;
	/**
	 * Flag of the chosen pay account; Next rejects "1" with a hint to recharge through another
	 * bank's app.
	 */
	private String accFlag;
	
	SelectAccountPopwindow mpop;
	/**
	 * Position in list of the receiving account to preselect in the spinner.
	 */
	int currentIndex;
	private TextView tvAmount;
	/**
	 * Usable balance from the latest balance reply; Next compares the amount against it.
	 */
	private String remain;
	private List<HashMap<String, String>> list;
	
	/**
	 * Stays 0 only until a pay-account list is loaded or the empty-list dialog is shown, so that
	 * dialog appears at most once.
	 */
	private int mFirstTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_cashpostal);
		initView();
	}
	
	private List<HashMap<String,String>> listbank = null;
	
	@SuppressWarnings("unchecked")
	private void initView() {		
		setBtnBack();
		setTitleWithId(R.string.ELETRONIC_AC_CHONGZHI);
		setBtnRightForBg(R.drawable.home_eletronic);
		
		// The caller may pass its own account list and choose the starting account with
		// accountIndex, which defaults to 0.
		list = (List<HashMap<String, String>>) getIntent().getSerializableExtra("list");
		if (list != null) {
			currentIndex = getIntent().getIntExtra("accountIndex", 0);
			map = list.get(currentIndex);
		} else {
			list = AccountBeen.getAccountList();
			currentIndex = AccountBeen.getAccountIndex();
			map = AccountBeen.getAccountList().get(currentIndex);
		}
		//如果是在身症里新建得到的账户index参数在list里对应数据应该是最后一个
		if (getIntent().getBooleanExtra("created", false)) 
		{
			// Only the spinner preselection uses this index; map is replaced when the spinner
			// listener runs for it.
			currentIndex = list.size()-1;
		}

		// 账户类型
		maccountType = map.get("accountType");
		// 付款账户
		accountNo = map.get("accountNo");

		// The popup keeps this same list object, so it is cleared and refilled in place, never
		// replaced.
		final List<HashMap<String, String>> listBanks = new ArrayList<HashMap<String, String>>();

		final TextView tvPayAccount = (TextView) findViewById(R.id.tv_pay_account);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		final EditText editTransferSum = (EditText) findViewById(R.id.edit_transferSum);
		final Spinner spAcceptAccount = (Spinner) findViewById(R.id.sp_accept_account);
		Button btnNext = (Button) findViewById(R.id.btn_next);
		ViewUtil.EditHintGone(editTransferSum);
		
		/*************************** 转账账号spinner框 ****************************************/			
		mpop = SelectAccountPopwindow.getInstance(ActivityEletronicAcCashPostal.this, this.getResources().getString(R.string.ELETRONIC_AC_POP_TITLE1));
		// Bound while still empty; it is filled on the first spinner selection.
		mpop.bindData(listBanks, 0);
		tvPayAccount.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mpop.togglePopwindow(v);
			}
		});
		
		// 付款账号
		mpop.setOnItemSelectListener(new SelectAccountPopwindow.OnItemSelect(){
			@Override
			public void itemSelect(View view, int position, long id) {
				// 绑卡表获取银行信息
				HashMap<String, String> map = listBanks.get(position);
				bankName = map.get("accountOpenNodeName");
				bankNo = map.get("accountOpenNode");
				payAccountNo = map.get("bindAccount");
				tvPayAccount.setText(payAccountNo);
				accFlag = map.get("accFlag");
				// For type B only an own-bank card (accFlag "0") triggers a balance query; any
				// other card only shows a hint, and the shown balance and remain keep their
				// earlier values.
				if ("B".equals(maccountType)) {
					if ("0".equals(accFlag)) {
						requestAccountRemain(payAccountNo);
					} else {
						Common.showHintDialog(ActivityEletronicAcCashPostal.this, "付款账号非本行卡，请使用他行手机银行充值");
					}
				} else {
					// 活期账户查询可用余额
					requestAccountRemain(payAccountNo);
				}
			}			
		});
		/*************************** 转账账号spinner框 ****************************************/			

		// 签约账户
		final List<String> listAccounts = Common.getArray("accountNo", list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner, listAccounts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAcceptAccount.setAdapter(adapter);
		spAcceptAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				// 当前账户信息
				map = list.get(position);
				maccountType = map.get("accountType");
				macceptAccount = listAccounts.get(position);
				listBanks.clear();
				// 重新获取银行列表
				listbank = new ArrayList<HashMap<String,String>>();
				if ("B".equals(maccountType)) {
					// A type B account supplies its own bound cards as JSON; other types derive
					// pay accounts from the whole account list.
					listbank = Common.getListFromJsonStr(map.get("bindAccountsJson"));
				} else {
					listbank = AccountInfo.getAccountForEletricLogo(list);
				}
				// The first pay account becomes the default; an empty list sets all four fields to
				// "", so the blank check on Next stops the user.
				if(listbank.size() > 0){
					accFlag = listbank.get(0).get("accFlag");
					bankNo = listbank.get(0).get("accountOpenNode");
					bankName = listbank.get(0).get("accountOpenNodeName");
					payAccountNo = listbank.get(0).get("bindAccount");
				}else{
					bankNo = "";
					bankName = "";
					payAccountNo = "";
					accFlag = "";
				}
				listBanks.addAll(listbank);
				mpop.nodifyDataChanged();
				
				// 绑卡列表为空时提示开通
				if (listbank.size()==0 && mFirstTime==0) 
				{
					mFirstTime++;
		            // Only cancelling acts: it leaves the screen through goback, while confirming
		            // just closes the dialog.
		            Common.showDoubleBtnDialog(ActivityEletronicAcCashPostal.this, "该功能需要活期账户才能使用，请下挂活期账户或通过我行柜台及个人网银办理开通！ ", new Common.mCustomDialogCallBack() {
						@Override
						public void onSubmit(Dialog dialog) {
						}

						@Override
						public void onCancle() {
							goback();
						}
					});	            
				}
				
				if (listbank.size() > 0) {
					requestAccountRemain(payAccountNo);
					mFirstTime++;
				}
				tvPayAccount.setText(payAccountNo);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				macceptAccount = listAccounts.get(0);
			}
		});
		// Passing true for animate makes the selection fire the listener, which loads the pay
		// accounts and balance for the preselected account.
		spAcceptAccount.setSelection(currentIndex, true);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in this order and stop at the first failure: pay account, blank
				// amount, format, zero, balance, then accFlag.
				String transferAmout = editTransferSum.getText().toString().trim();
				ViewUtil.EditHintGone(editTransferSum);
				if (StringUtil.isBlank(payAccountNo)) {
					Common.showHintDialog(ActivityEletronicAcCashPostal.this, "付款账号不能为空");
				} else if (StringUtil.isBlank(transferAmout)) {
					Common.showHintDialog(ActivityEletronicAcCashPostal.this, "请输入转账金额");
				} else if ((transferAmout = Common.CheckAmount1(transferAmout)) == null) {
					Common.showHintDialog(ActivityEletronicAcCashPostal.this, "金额格式不正确");
				} else if ("zero".equals(transferAmout)) {
					Common.showHintDialog(ActivityEletronicAcCashPostal.this,
							"金额不能为0，请重新输入！");
				} else if (Common.compareAmount(remain, transferAmout) == -1) {
					Common.showHintDialog(ActivityEletronicAcCashPostal.this, Common.getDict("remainNotEnough") );
				} else if ("1".equals(accFlag)) {
					Common.showHintDialog(ActivityEletronicAcCashPostal.this, "付款账号非本行卡，请使用他行手机银行充值");
				} else {
					Intent intent = new Intent(ActivityEletronicAcCashPostal.this, ActivityEletronicAcCashPostalConfirm.class);
					// Only the pay account, the receiving account and the checked amount are
					// handed to the confirm screen.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("payAccount", payAccountNo);
					map.put("acceptAccount", macceptAccount);
					map.put("transferAmout", transferAmout);
					intent.putExtra("map", map);
					startActivity(intent);
				}
			}

		});
	}
	// 账户查询可用余额
	private void requestAccountRemain(String accountNo) {
		// Clears the shown balance first so the previous account's balance is not displayed while
		// the request runs.
		tvAmount.setText("");

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "XwHSNzpXsqGCBzHsukVQ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001008";
		rbi.log_opType = "4";
		rbi.map.put("accountNo", accountNo);
		// Besides the account number, the request always sends these fixed currency, cash and flag
		// values with an empty password and account name.
		rbi.map.put("currencyType", "01");
		rbi.map.put("cashFlag", "2");
		rbi.map.put("flag", "0");
		rbi.map.put("password", "");
		rbi.map.put("accountName", "");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				if (responseBaseInfo.map != null) {
					// The balance is stored and shown whenever the reply has a map; ec "EBMB0041"
					// also shows the server's em text on the current activity.
					remain = responseBaseInfo.map.get("usableBalance");
					tvAmount.setText(remain);
					if("EBMB0041".equals(responseBaseInfo.map.get("ec"))){
						Common.showHintDialog2(TLApplication.currentActivity, responseBaseInfo.map.get("em"), "确认");
					}
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through goback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the popup before the activity is torn down.
		mpop.disPopwindow();
		super.onDestroy();
	}
}
