/*
 * Shows the electronic-wallet home screen, which has a swipeable gallery of the user's wallet
 * cards above a four-entry menu. onCreate sends a business check for trxCode "012003", and its
 * callback runs initView whatever the result; initView builds the menu and calls setView to fill
 * the gallery. Until that response arrives, the adapter and row-list fields stay null. Card rows
 * start as placeholders with blank balances, and selecting a card fetches its detail through
 * getCardDetail and merges the reply into that row. onResume rebuilds the rows when the shared
 * account list has changed and, after a payment, refetches the first card.
 */
package com.gallalin.ui.sdtk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.adapter.SdtkAccountAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.sdtk.request.RequestCardDetailInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.ui.sdtk.admin.ActivitySdtkAdminIndex;
import com.gallalin.ui.sdtk.paybank.ActivitySdtkPayBankInput;
import com.gallalin.ui.sdtk.query.ActivitySdtkCardInfoQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkCreditInfoQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkQueryIndex;
import com.gallalin.ui.sdtk.transfer.ActivitySdtkTransferInput;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * 电子钱包 首页
 * 
 */
public class ActivitySdtkIndex extends ActivityBase {

	/** 标记是否是支付成功返回 */
	public static boolean paySuccess = false;
	private String flagLogin = null;
	private ListView lv_sdtk_index = null;
	private LinearLayout parent;
	private TextView tv_sdk_index, tv_add_card;
	private String sdtk_query = null;
	private String sdtk_admin = null;
	private String sdtk_payback = null;
	private String sdtk_transfer = null;

	/**
	 * Null until setView runs, which is how onResume tells whether the screen has been built yet.
	 */
	private SdtkAccountAdapter adapter = null;
	/**
	 * One map per gallery card, keyed sdtkAccountNo, CustName, usableBalance and AcctRealBal; the
	 * adapter reads this same list, so every change to it needs notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> listdata = null;
	private ArrayList<String> accountList;

	/**
	 * Card number for the next getCardDetail request; callers set it just before calling, because
	 * the request reads this field rather than a parameter.
	 */
	private String sdtkAccountNo = "";
	private boolean firstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_index);

		// Resets the static flag each time this screen is created.
		Constants.SdtkJumpByAccountManager = false;
		flagLogin = (String) getIntent().getStringExtra("flagLogin");

		sdtk_query = getResources().getString(R.string.SDTK_CREDIT_INFO_QUERY);
		sdtk_admin = getResources().getString(R.string.SDTK_ADMIN);
		sdtk_payback = getResources().getString(R.string.SDTK_PAYBACK);
		sdtk_transfer = getResources().getString(R.string.SDTK_TRANSFER);
		lv_sdtk_index = (ListView) findViewById(R.id.lv_sdtk_index);
		parent = (LinearLayout) findViewById(R.id.parent);
		checkIsClose("012003");
	}

	public void checkIsClose(String trxCode){
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// The business check runs only when the response carries a map, but initView runs
				// either way, so the screen is shown even then.
				if(responseBaseInfo.map !=null){
					Common.checkBusinessOpenNotGoBack(responseBaseInfo,TLApplication.currentActivity,
							ActivitySdtkQueryIndex.class);
				}
				initView();
			}
		} );
	}
	
	private void initView() {
		parent.setVisibility(View.VISIBLE);
		setTitle(getResources().getString(R.string.SDTK));
		setBtnBack();
		tv_add_card = (TextView) findViewById(R.id.tv_add_card);
		tv_add_card.setVisibility(View.VISIBLE);
		tv_add_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ActivitySdtkIndex.this, ActivityAccountAdd.class);
				intent.putExtra("sdtkAdd", "sdtkAdd");
				startActivity(intent);
			}
		});
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);

		setView();
		// The order of this array fixes the click positions below: 0 pay back, 1 transfer, 2
		// query, 3 admin.
		String[] tabs = new String[] { sdtk_payback, sdtk_transfer, sdtk_query, sdtk_admin };
		CommenAdapter ca = new CommenAdapter(ActivitySdtkIndex.this, ViewUtil.getList(tabs));
		lv_sdtk_index.setAdapter(ca);

		lv_sdtk_index.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				switch (position) {
				case 0:
					startActivity(ActivitySdtkPayBankInput.class);
					break;
				case 1:

					// Transfer and query both need at least one wallet account; with a null or
					// empty list a notice leading to ActivitySdtkQueryIndex is shown instead of
					// opening the screen.
					if (AccountInfo.getSdtkAccountList(AccountInfo.AccountList) == null || AccountInfo.getSdtkAccountList(AccountInfo.AccountList).size() == 0) {
						Common.cancelDialogBuilder();
						ViewUtil.showNotice4sdtk(ActivitySdtkIndex.this, ActivitySdtkQueryIndex.class);
					} else {
						startActivity(ActivitySdtkTransferInput.class);
					}
					break;
				case 2:
					if (AccountInfo.getSdtkAccountList(AccountInfo.AccountList) == null || AccountInfo.getSdtkAccountList(AccountInfo.AccountList).size() == 0) {
						Common.cancelDialogBuilder();
						ViewUtil.showNotice4sdtk(ActivitySdtkIndex.this, ActivitySdtkQueryIndex.class);
					} else {
						startActivity(ActivitySdtkCreditInfoQuery.class);
					}
					break;
				case 3:
					startActivity(ActivitySdtkAdminIndex.class);
					break;
				}
			}
		});
	}

	/**
	 * Menu helper; the screens it opens all use request code 11, as does the gallery click.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivityForResult(intent, 11);
	}

	protected void onResume() {
		// The rebuild is skipped while adapter is still null. Otherwise the held list is compared
		// with a fresh one from AccountInfo, and only when they differ are the rows rebuilt as
		// blank placeholders, which drops any fetched balances and resets the counter to "1/n".
		if (adapter != null) {
			if (!accountList.equals(AccountInfo.getSdtkAccountList(AccountInfo.AccountList))) {
				accountList = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
				listdata.clear();
				for (int i = 0; i < accountList.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("sdtkAccountNo", accountList.get(i));
					map.put("CustName", "");
					map.put("usableBalance", "");
					map.put("AcctRealBal", "");
					listdata.add(map);
				}
				if (accountList.size() > 0) {
					tv_sdk_index.setVisibility(View.VISIBLE);
					tv_sdk_index.setText("1/" + accountList.size());
				} else {
					tv_sdk_index.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		}

		// After a payment the first card's detail is refetched and the flag cleared; with no
		// accounts the flag stays set for a later resume.
		if (paySuccess && adapter != null) {
			if (accountList.size() > 0) {
				sdtkAccountNo = accountList.get(0);
				getCardDetail(0);
				paySuccess = false;
			}
		}

		super.onResume();
	}

	private void setView() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		tv_sdk_index = (TextView) findViewById(R.id.tv_sdk_index);
		listdata = new ArrayList<HashMap<String, String>>();
		accountList = AccountInfo.getSdtkAccountList(AccountInfo.AccountList);
		adapter = new SdtkAccountAdapter(this, listdata);
		// Each account becomes a row whose display fields are empty; for example, three accounts
		// give three rows and the counter "1/3".
		int i = 0;
		for (i = 0; i < accountList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sdtkAccountNo", accountList.get(i));
			map.put("CustName", "");
			map.put("usableBalance", "");
			map.put("AcctRealBal", "");
			listdata.add(map);
		}
		if (accountList.size() > 0) {
			tv_sdk_index.setVisibility(View.VISIBLE);
			tv_sdk_index.setText("1/" + accountList.size());
		} else {
			tv_sdk_index.setVisibility(View.GONE);
		}
		gallery.setAdapter(adapter);
		// Preselects the card whose number matches the "number" extra; the loop doesn't stop at a
		// match, so with duplicates the last one is selected.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("number"))) {
			for (i = 0; i < listdata.size(); i++) {
				if (listdata.get(i).get("sdtkAccountNo").equals(getIntent().getStringExtra("number")))
					gallery.setSelection(i);
			}
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions are zero-based, so selecting the second of three cards shows "2/3".
				tv_sdk_index.setText(new StringBuilder().append(position + 1).append("/").append(accountList.size()).toString());
				// Detail is requested only while the row's usableBalance is blank, so a card whose
				// reply filled that key isn't fetched again on later swipes.
				if (StringUtil.isBlank(listdata.get(position).get("usableBalance"))) {
					sdtkAccountNo = listdata.get(position).get("sdtkAccountNo");
					getCardDetail(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ActivitySdtkIndex.this, ActivitySdtkCardInfoQuery.class);
				// The whole row map, including any detail merged into it, goes to the card info
				// screen.
				intent.putExtra("sdtkAccountInfo", (Serializable) listdata.get(position));
				startActivityForResult(intent, 11);
			}
		});
	}

	private void getCardDetail(final int positions) {
		// Certificate type and number come from the shared account map, not from the card row.
		String certType = AccountInfo.accountMap.get("certType");
		String certNo = AccountInfo.accountMap.get("certNo");
		UserInfo.currMsgId = "qunJewaPttozVTpTwoxy";
		RequestBaseInfo rbi = new RequestBaseInfo();
		// This map is replaced below by info.getMap(), so the request carries whatever that method
		// builds from the card fields.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "qunJewaPttozVTpTwoxy";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.trxCode = "012003";
		rbi.log_opType = "4";
		RequestCardDetailInfo info = new RequestCardDetailInfo();
		info.cardNo = sdtkAccountNo;
		info.certType = certType;
		info.certNo = certNo;
		info.PinChkFlag = "0";
		info.password = "";
		info.ToFlag = "1";
		rbi.map = info.getMap();
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				String ec = responseBaseInfo.map.get("ec");
				// A reply with ec "EBLN1111" is dropped without any message, and the row keeps its
				// blank fields.
				if ("EBLN1111".equals(ec)) {
					return;
				}
				if (responseBaseInfo.listInfo != null) {
					// Only the first list entry is merged. Its keys overwrite the placeholders in
					// the row at the index captured when the request was sent, even if onResume
					// rebuilt the rows meanwhile.
					listdata.get(positions).putAll(responseBaseInfo.listInfo.get(0));
					adapter.notifyDataSetChanged();
				} else {
					Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed: back goes through goback, and other keys get no default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return true;
	}
}
