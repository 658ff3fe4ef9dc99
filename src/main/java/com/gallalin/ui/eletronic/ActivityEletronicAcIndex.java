/*
 * Shows the electronic-account home screen. It first runs a business-open check for transaction
 * 001007, and only if that passes does it build a six-entry action grid and request the customer's
 * electronic accounts. It then shows either the selected account's number and balance or the
 * open-account panel. The fetched account list and the selected index, kept in shared preferences
 * under "accountIndex", are shared by the grid and click listeners, which pass them to the
 * recharge, withdraw, cancel, password, bank-card and detail screens. A new account choice comes
 * back through onActivityResult, which saves the index and redraws the summary.
 */
package com.gallalin.ui.eletronic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.EleGridViewItemsAdapter;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.ui.eletronic.cancel.ActivityEletronicAcountCancel;
import com.gallalin.ui.eletronic.cashpostal.ActivityEletronicAcCashPostal;
import com.gallalin.ui.eletronic.open.ActivityElectronicAccountOpening;
import com.gallalin.ui.eletronic.passmanager.ActivityEletronicAcPSManager;
import com.gallalin.ui.eletronic.transfer.ActivityEletronicAcTransferInput;
import com.gallalin.util.Common;
import com.gallalin.util.SaveSharedPreference;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.ScrollUpView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 电子账户入口
 */
public class ActivityEletronicAcIndex extends ActivityBase {
	/**
	 * Filled only in reuquestAccounts; each map carries fields such as "accountNo" and
	 * "offlineBalance". It is cleared before each refill, so repeated responses don't pile up
	 * entries.
	 */
	private List<HashMap<String, String>> listAccounts = new ArrayList<HashMap<String,String>>();
	private EleGridViewItemsAdapter adapter;
	private ScrollUpView scrollView;
	private String loginFlag;
	private LinearLayout mllOpenAccount, mllAccounts;
	private TextView mtvAccount, mtvChangeAccount, mtvAmount;
	/**
	 * True only when the last response listed at least one account; accountIntent checks it before
	 * opening the account overview.
	 */
	private boolean hasEleaccount = false;
	/**
	 * Both come from the accounts response. upperLimit "01" makes the open-account tile show desc
	 * as a hint, and "00" routes to ActivityAccountAdd. "10" or "00" with no account list shows
	 * desc in a dialog.
	 */
	private String upperLimit, desc;//电子账户上限
	private SaveSharedPreference saveSharedPreference;
	/**
	 * Position in listAccounts of the account shown. It is read from preferences in initView and
	 * clamped in initData, so it can briefly point past the list.
	 */
	private int accountIndex = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_index2);		
		// A non-blank "flagLogin" extra makes both the title-bar back and the hardware back start
		// ViewUtil.getIntent instead of calling goback.
		loginFlag = getIntent().getStringExtra("flagLogin");
		scrollView = (ScrollUpView) findViewById(R.id.scroll_text);
		
		if(StringUtil.isNotBlank(loginFlag)) {
			setBtnBackForBg(R.drawable.back_eletric, new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(ViewUtil.getIntent(ActivityEletronicAcIndex.this));					
				}
			});
			
		}else {
			setBtnBackForBg(R.drawable.back_eletric);
		}
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitleWithId(R.string.ELE_AC_TITLE);
		// The grid and views are not bound until this check succeeds, so nothing else may touch
		// them before then.
		checkBussinessClosed("001007");
	}
	
	private void checkBussinessClosed(final String trxCode) {
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		// This loading indicator is cancelled in reuquestAccounts' handler, so the check and the
		// account request share one indicator.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {				
				if(responseBaseInfo.map != null){
					if(Common.checkBusinessOpen(responseBaseInfo, ActivityEletronicAcIndex.this, ActivityIndex.class)){
						// initView must come before reuquestAccounts, because the response handler
						// uses the adapter, views and saveSharedPreference set up here.
						initView();
						reuquestAccounts();
					}
				}
			}
		});
	}		
	private void initView() {
		saveSharedPreference = new SaveSharedPreference(ActivityEletronicAcIndex.this);
		mtvChangeAccount = (TextView) findViewById(R.id.tv_change_account);
		// Defaults to 0 when nothing is stored. A stored index can exceed a now-shorter list;
		// initData corrects it.
		accountIndex = saveSharedPreference.getInt(getResources().getString(R.string.fileName), "accountIndex", 0);		
		GridView gridItems = (GridView) findViewById(R.id.gv_items);
		LinearLayout llAddBank = (LinearLayout) findViewById(R.id.ll_bank);
		mllOpenAccount = (LinearLayout) findViewById(R.id.ll_eletronic_open);
		mllAccounts = (LinearLayout) findViewById(R.id.ll_accounts);
		mtvAmount  = (TextView) findViewById(R.id.tv_amount);
		mtvAccount = (TextView) findViewById(R.id.tv_account);
		LinearLayout ll_accountNotice = (LinearLayout) findViewById(R.id.ll_account_notice);
		// The order of these titles must match the drawables below and the case numbers in
		// OnItemClickListener; reordering one means reordering all three.
		String[] items = new String[]{"账户总览","开户","充值", "提现", "销户", "密码管理"};
		adapter = new EleGridViewItemsAdapter(getLists(items, new int[]{R.drawable.accounts, R.drawable.account_open,R.drawable.recharge, R.drawable.translate, R.drawable.account_cancel, R.drawable.safe}), this);
		adapter.setOnItemClickListener(new OnItemClickListener());//监听接口
		gridItems.setAdapter(adapter);//适配器		
		// All three rows share one listener class, which switches on the clicked view's id.
		llAddBank.setOnClickListener(new OnClickListener());
		mllAccounts.setOnClickListener(new OnClickListener());
		ll_accountNotice.setOnClickListener(new OnClickListener());
	}
	@Override
	protected void onResume() {
		super.onResume();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// Restarts the scrolling account numbers on each resume; onPause cancels them.
		scrollView.showUp();
	}
	/**
	 * 账户总览
	 */
	private void accountIntent() {
		// Only certType "10100" can open the overview; any other value gets the hint dialog.
		if ("10100".equals(AccountInfo.accountMap.get("certType"))) {
			if(hasEleaccount) {
				Intent intent = new Intent(ActivityEletronicAcIndex.this, ActivityEletroincAcList.class);
				intent.putExtra("list", (Serializable)listAccounts);
				intent.putExtra("index",accountIndex);
				intent.putExtra("flag", ActivityEletroincAcList.queryAccountFlag);
				intent.putExtra("upperLimit", upperLimit);
				// Same request code as the ll_account_notice row. onActivityResult does not check
				// requestCode, so a result from either is taken as a new account selection.
				startActivityForResult(intent,11);
			}else {
				Common.showAlertDialog(this, getResources().getString(R.string.ELETRONIC_NO_ACCOUNT_TISHI), this, ActivityElectronicAccountOpening.class);
			}
		} else {
			Common.showHintDialog(ActivityEletronicAcIndex.this, "该功能需身份证注册电子渠道方可办理电子账户开立");
		}
	}


	/**
	 * 获取顶部菜单的内容
	 * @param items
	 * @param drawbleResouse 图片资源
	 * @return
	 */
	public List<HashMap<String, Object>> getLists(String [] items, int[] drawbleResouse){
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		// Pairs items[i] with drawbleResouse[i], so the drawable array must be at least as long as
		// the titles; six titles and six ids give six maps.
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("titile",items[i]);//标题
			map.put("resouse", drawbleResouse[i]);//资源
			list.add(map);
		}
		return list;
	}
	
	public void reuquestAccounts() {
		// Built by hand rather than through Common.getRequestBaseInfo, but with the same trxCode
		// 001007 as the business check.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "OGOzmCtrmlLclDPsaOHU";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001007";
		rbi.log_opType = "4";
		
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				Common.cancelLoading();
				// "ec" of "0" is success; anything else passes the "em" message and ActivityIndex
				// to ViewUtil.goback.
				if("0".equals(responseBaseInfo.map.get("ec"))) {
					findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
					upperLimit = responseBaseInfo.map.get("upperLimit");
					desc = responseBaseInfo.map.get("desc");
					listAccounts.clear();
					// A null listInfo differs from an empty one. Empty shows the open-account
					// panel, while null only shows a dialog, and only when upperLimit is "10" or
					// "00".
					if(responseBaseInfo.listInfo != null) {
						if(responseBaseInfo.listInfo.size() > 0) {
							hasEleaccount = true;
							mllAccounts.setVisibility(View.VISIBLE);
							mllOpenAccount.setVisibility(View.GONE);
						}else {
							hasEleaccount = false;
							mllAccounts.setVisibility(View.GONE);
							mllOpenAccount.setVisibility(View.VISIBLE);
						}
						listAccounts.addAll(responseBaseInfo.listInfo);
						if(listAccounts.size()>0){
							// AccountBeen is updated only for a non-empty list, so an empty
							// response leaves its earlier values in place.
							AccountBeen.setAccountIndex(accountIndex);
							AccountBeen.setAccountList(listAccounts);
						}
						adapter.notifyDataSetChanged();
						// 初始化数据
						initData(accountIndex);
						// 初始化滚动数据
						scrollView.setData(Common.getArray("accountNo", listAccounts));
						scrollView.showUp();
						if(listAccounts.size() > 0){
							// This label is built from the first account, not from accountIndex.
							mtvChangeAccount.setText("【账号】 "+Common.subAccount1(listAccounts.get(0).get("accountNo")));
						}
						
					}else {					
						if("10".equals(upperLimit)) {
							Common.showAlertDialog(ActivityEletronicAcIndex.this, desc, ActivityEletronicAcIndex.this, ActivityElectronicAccountOpening.class);
						}else if ("00".equals(upperLimit)){
							Common.showAlertDialog(ActivityEletronicAcIndex.this, desc, ActivityEletronicAcIndex.this, ActivityElectronicAccountOpening.class);
						}
						
					}
					
				}else {
					ViewUtil.goback(responseBaseInfo.map.get("em"), ActivityEletronicAcIndex.this, ActivityIndex.class);
				}
			}

			
		});
	}
	
	class OnItemClickListener implements EleGridViewItemsAdapter.OnItemClick {

		@Override
		public void itemClick(View view, int position, long id) {
			Intent intent = new Intent();
			switch (position) {
			case 0://账户总览
				accountIntent();
				break;
			case 1://开户
				// upperLimit is null until the accounts response arrives, so an early tap falls
				// through to the plain opening screen.
				if("01".equals(upperLimit)){
					Common.showHintDialog(ActivityEletronicAcIndex.this, desc);
				}else if("00".equals(upperLimit)){
					Common.showAlertDialog(ActivityEletronicAcIndex.this, desc, ActivityEletronicAcIndex.this, ActivityAccountAdd.class);
				}else{
					intent.setClass(ActivityEletronicAcIndex.this, ActivityElectronicAccountOpening.class);
					startActivity(intent);
				}
				break;
			case 2://充值
				// Cases 2 to 5 follow one pattern: with accounts, pass the list and accountIndex
				// to the target screen; without any, prompt to open an account.
				if(listAccounts.size() > 0){
					intent.setClass(ActivityEletronicAcIndex.this, ActivityEletronicAcCashPostal.class);
					intent.putExtra("list", (Serializable)listAccounts);
					intent.putExtra("accountIndex", accountIndex);
					startActivity(intent);					
				}else{
					Common.showAlertDialog(ActivityEletronicAcIndex.this, getResources().getString(R.string.ELETRONIC_NO_ACCOUNT_TISHI), ActivityEletronicAcIndex.this, ActivityElectronicAccountOpening.class);
				}
				break;
			case 3://提现
				if(listAccounts.size() > 0){
					intent.setClass(ActivityEletronicAcIndex.this, ActivityEletronicAcTransferInput.class);
					intent.putExtra("list", (Serializable)listAccounts);
					intent.putExtra("accountIndex", accountIndex);
					startActivity(intent);
				}else{
					Common.showAlertDialog(ActivityEletronicAcIndex.this, getResources().getString(R.string.ELETRONIC_NO_ACCOUNT_TISHI), ActivityEletronicAcIndex.this, ActivityElectronicAccountOpening.class);
				}
				break;
			case 4://销户
				if(listAccounts.size() > 0){
					intent.setClass(ActivityEletronicAcIndex.this, ActivityEletronicAcountCancel.class);
					intent.putExtra("list", (Serializable)listAccounts);
					intent.putExtra("accountIndex", accountIndex);
					startActivity(intent);					
				}else{
					Common.showAlertDialog(ActivityEletronicAcIndex.this, getResources().getString(R.string.ELETRONIC_NO_ACCOUNT_TISHI), ActivityEletronicAcIndex.this, ActivityElectronicAccountOpening.class);
				}
				break;
			case 5://密码管理
				if(listAccounts.size() > 0){
					intent.setClass(ActivityEletronicAcIndex.this, ActivityEletronicAcPSManager.class);
					intent.putExtra("list", (Serializable)listAccounts);
					intent.putExtra("accountIndex", accountIndex);
					startActivity(intent);					
				}else{
					Common.showAlertDialog(ActivityEletronicAcIndex.this, getResources().getString(R.string.ELETRONIC_NO_ACCOUNT_TISHI), ActivityEletronicAcIndex.this, ActivityElectronicAccountOpening.class);
				}
				break;
			}
		}
		
	}
	
	/**
	 * 初始化数据
	 * @param accountIndex
	 */
	protected void initData(int accountIndex) {
		// With no accounts, the account and amount texts keep whatever they showed before.
		if(listAccounts.size() == 0){
			return;
		}
		if(listAccounts.size()>0){
			// An index at or beyond the end becomes the last position. For example, stored index 3
			// with two accounts becomes 1, and 1 is saved back so later launches start there.
			if(accountIndex>listAccounts.size()||accountIndex==listAccounts.size()){
				accountIndex=listAccounts.size()-1;
				this.accountIndex=accountIndex;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("accountIndex", accountIndex);
				saveSharedPreference.saveData(getResources().getString(R.string.fileName),map);
			}
		}	
		// Both fields are read from the selected map and formatted through Common before display.
		String accountNo = listAccounts.get(accountIndex).get("accountNo");
		String amount = listAccounts.get(accountIndex).get("offlineBalance");
		mtvAccount.setText(Common.subAccount(accountNo));
		mtvAmount.setText(Common.amountFormat(amount));
	}

	class OnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// With no accounts, every click shows the open-account prompt instead of navigating.
			if(listAccounts.size() != 0 && listAccounts.size() >= 0){
				switch (v.getId()) {
				case R.id.ll_bank://银行卡绑定
					intent.setClass(ActivityEletronicAcIndex.this, ActivityEletronicAcBankList.class);											
					intent.putExtra("list", (Serializable)listAccounts);	
					intent.putExtra("index",accountIndex);
					startActivity(intent);//银行卡列表
					break;
				case R.id.ll_accounts://电子账户详情
					intent.setClass(ActivityEletronicAcIndex.this, ActivityEletronicAcDetail.class);
					// Only the selected account's map is passed, not the whole list.
					intent.putExtra("map", (Serializable)listAccounts.get(ActivityEletronicAcIndex.this.accountIndex));
					startActivity(intent);
					break;
				case R.id.ll_account_notice:
					intent.setClass(ActivityEletronicAcIndex.this, ActivityEletroincAcList.class);
					intent.putExtra("list", (Serializable)listAccounts);
					// changeAccountFlag here versus queryAccountFlag from the overview. Both use
					// request code 11, and onActivityResult reads "position" from the result.
					intent.putExtra("flag", ActivityEletroincAcList.changeAccountFlag);
					startActivityForResult(intent,11);						
					break;
				
				}
			}else {
				Common.showAlertDialog(ActivityEletronicAcIndex.this, getResources().getString(R.string.ELETRONIC_NO_ACCOUNT_TISHI), ActivityEletronicAcIndex.this, ActivityElectronicAccountOpening.class);
			}
			
		}
		
	}

	@Override
	protected void onPause() {
		// Stops the scrolling text before the activity pauses; onResume starts it again.
		scrollView.cancelShow();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so keys other than back are consumed as well.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(StringUtil.isNotBlank(loginFlag)) {
				startActivity(ViewUtil.getIntent(this));
			}else {
				goback();
			}	
		}
		return true;	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No data means no selection came back, and the current account stays.
		if(data == null) {
			return;
		}
		// A missing "position" extra gives 0. The index is saved first, then the summary is
		// redrawn, and initData clamps it if it is out of range.
		accountIndex=data.getIntExtra("position", 0);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("accountIndex", accountIndex);
		saveSharedPreference.saveData(getResources().getString(R.string.fileName),map);
		initData(accountIndex);
	}
	
}
