/*
 * Lets the customer pick one of their electronic accounts from the "list" extra, choose an
 * own-bank or other-bank tab for the card to bind, and move on to ActivityBindCardConfirm. Picking
 * an account in the spinner sends a server check: checkUpdate for account type "C", checkModify
 * for any other type. Success of that check sets isBindCard, and the bind button does nothing
 * until the flag is true. initTab sets bankFlag and currentFragment before any click can happen.
 * On a click, the tab matching bankFlag adds the bind details through setParams before the map is
 * handed on.
 */
package com.gallalin.ui.eletronic.bindcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.eletronic.ActivityEletronicAcIndex;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.TabIndifcationView;

import java.util.HashMap;
import java.util.List;

/**
 * 绑定银行
 *
 */
public class ActivityBindBankCard extends ActivityBase {

	/**
	 * The tab fragment being shown. It is cast to FragmentTabOwnBank or FragmentTabOtherBank
	 * according to bankFlag, so the two fields must always be changed together.
	 */
	private Fragment currentFragment;
	/**
	 * "0" while the own-bank tab is shown and "1" while the other-bank tab is shown.
	 */
	private String bankFlag;
	private String account;
	private String accountType;
	/**
	 * Spinner position selected when the screen opens.
	 */
	private int index;
	/**
	 * Accounts from the intent; each map is read for "accountNo" and "accountType".
	 * FragmentTabOwnBank reads this field directly from the host activity.
	 */
	List<HashMap<String, String>> list;
	/**
	 * Written only by the check responses; gates the bind button.
	 */
	private boolean isBindCard = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eletronic_ac_bind_bankcard);
		list = (List<HashMap<String, String>>) getIntent().getSerializableExtra("list");
		index = getIntent().getIntExtra("index", 0);
		// A "created" extra preselects the last entry, e.g. a list of three accounts gives index
		// 2.
		if(getIntent().getBooleanExtra("created", false)){
			index =list.size()-1;
		}
		initView();
		setBtnBackForBg(R.drawable.back_eletric);
		setTitleWithId(R.string.ELETRONIC_BINDBANK_CARD);
		setBtnRightForBg(R.drawable.home_eletronic);
	}

	/**
	 * 检查电子账户功能
	 */
	public void checkUpdate() {
		// Sends trade 001008 for the selected account while a loading indicator shows. On ec "0"
		// it hides the indicator and enables binding; otherwise it shows em and returns to
		// ActivityEletronicAcIndex.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "001008";
		rbi.messageID = "pOovpKYdJufThgPdOneF";
		rbi.map.put("accountNo",account);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if ("0".equals(responseBaseInfo.map.get("ec"))) {
								Common.cancelLoading();
								isBindCard = true;
						} else {
							// Cleared on failure so a success recorded for an earlier account
							// cannot leave the button enabled.
							isBindCard = false;
							ViewUtil.goback(
									responseBaseInfo.map.get("em"),
									ActivityBindBankCard.this,
									ActivityEletronicAcIndex.class);
						}
					}
				});
	}
	/**
	 * 检查电子账户功能
	 */
	public void checkModify() {
		// Same check as checkUpdate with a different messageID, used for accounts not of type "C";
		// it opens no loading indicator of its own.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "001008";
		rbi.messageID = "eYmNGPpAVXhrGnCOqSFL";
		rbi.map.put("accountNo",account);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if ("0".equals(responseBaseInfo.map.get("ec"))) {								
							    Common.cancelLoading();
								isBindCard = true;
						} else {
							isBindCard = false;
							ViewUtil.goback( 
									responseBaseInfo.map.get("em"),
									ActivityBindBankCard.this,
									ActivityEletronicAcIndex.class);
						}
					}
				});
	}
	
	private void initView() {
		// Runs first so that bankFlag and currentFragment hold the own-bank tab before the button
		// can be clicked.
		initTab();
		Spinner spAccount = (Spinner) findViewById(R.id.sp_account);
		// The spinner shows the accountNo values of list in the same order, so a spinner position
		// indexes list directly.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner, Common.getArray("accountNo",list));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		spAccount.setAdapter(adapter);
		spAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int postion, long arg3) {
				account = list.get(postion).get("accountNo");
				accountType = list.get(postion).get("accountType");
				if("C".equals(accountType)){
					checkUpdate();
				}else{
					checkModify();
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Preselecting index lets the selection listener run the account check without user
		// action.
		spAccount.setSelection(index);
		tvName.setText(AccountInfo.accountMap.get("customerNameCN"));
		Button btnBindCard = (Button) findViewById(R.id.btn_bind_card);
		btnBindCard.setVisibility(View.VISIBLE);
		btnBindCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Clicks are ignored until the account check has succeeded.
				if (isBindCard) {
					Intent intent = new Intent(ActivityBindBankCard.this, ActivityBindCardConfirm.class);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("accountNo", account);
					map.put("accountType", accountType);
					map.put("bankFlag", bankFlag);
					// The visible tab validates its input and adds bindAccount, openName and
					// openCode to map. The confirm screen starts only when setParams returns true.
					if (bankFlag.equals("0")) {//本行
						if (((FragmentTabOwnBank) currentFragment).setParams(map)) {
							intent.putExtra("map", map);
							startActivity(intent);
						}
					} else {//他行
						if (((FragmentTabOtherBank) currentFragment).setParams(map)) {
							intent.putExtra("map", map);
							startActivity(intent);
						}
					}
				}
			}
		});	
	}

	private void initTab() {
		final FragmentTabOwnBank fragmentTabOwnBank = new FragmentTabOwnBank();
		final FragmentTabOtherBank fragmentTabOtherBank = new FragmentTabOtherBank(); 

		final FragmentManager fm = getSupportFragmentManager();
		// The own-bank tab is added straight away and is the default.
		fm.beginTransaction().add(R.id.fl_content, fragmentTabOwnBank)
				.commit();
		bankFlag = "0";
		currentFragment = fragmentTabOwnBank;

		TabIndifcationView tabs = (TabIndifcationView) findViewById(R.id.tabs);
		String[] items = {"绑定本行账户", "绑定他行账户" };
		tabs.addItem(items);
		tabs.setOnSelectChangeListener(new TabIndifcationView.onSelectChangeListener() {
			
			@Override
			public void onCheckedChange(RadioGroup groups, int position) {
				switch (position) {
				case 0:
					// A tab is added on its first showing and only shown or hidden afterwards, so
					// a fragment keeps its entered values across tab switches.
					if (!fragmentTabOwnBank.isAdded()) { 
						fm.beginTransaction()
								.add(R.id.fl_content, fragmentTabOwnBank)
								.hide(currentFragment).commit();
					} else {
						fm.beginTransaction().show(fragmentTabOwnBank)
								.hide(currentFragment).commit();
					}
					currentFragment = fragmentTabOwnBank;
					bankFlag = "0";
					break;
				case 1:
					if (!fragmentTabOtherBank.isAdded()) { 
						fm.beginTransaction()
								.add(R.id.fl_content, fragmentTabOtherBank)
								.hide(currentFragment).commit();
					} else {
						fm.beginTransaction().show(fragmentTabOtherBank)
								.hide(currentFragment).commit();
					}
					currentFragment = fragmentTabOtherBank;
					bankFlag = "1";
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the other-bank tab starts an activity for a result (its bank picker), so results
		// are forwarded only while that tab is current.
		if(bankFlag.equals("1")){
			((FragmentTabOtherBank) currentFragment).onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
