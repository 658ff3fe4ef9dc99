/*
 * Lists the user's accounts with their type labels and opens the matching detail screen for a
 * tapped entry. onCreate starts the inherited business-hours check with code 001001. When the
 * check passes, initViewafterCheck sends the account request with trx code 001008. Its response
 * feeds initView, which labels the shared AccountInfo.AccountList through getListMap and binds it
 * to the ListView. The public static fromActivity, not assigned in this class, chooses where the
 * back button and the Back key return when the "flagLogin" extra is present.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.ui.creditcard.ActivityCreditCardQuery;
import com.gallalin.ui.sdtk.query.ActivitySdtkCardInfoQuery;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityQueryAccountRemain extends
		ActivityBaseBussinessClode {
	// 定义组件
	public static int fromActivity = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_account_remain);
		setBtnTitleRight();
		// The switch has only a default branch, so every value of fromActivity triggers the same
		// business-hours check.
		switch (fromActivity) {
		default:
			// 应该要去查询营业时间
			requestCheckBussinessClosed("001001");
			break;
		}
	}
	// 查询营业时间成功后操作
	@Override
	public void initViewafterCheck() {
		requestEletronicAccount();
	}

	private void initView(final List<HashMap<String, String>> listEleAc) {
		setTitle(this.getResources().getString(R.string.QUERY_ACCOUNT_REMAIN));
		// Without a non-blank "flagLogin" extra the inherited back behavior is used; with one,
		// Back starts a new screen chosen by fromActivity and passes flagLogin on.
		if(!StringUtil.isNotBlank(this.getIntent().getStringExtra("flagLogin"))){
			setBtnBack();
		}else{
			//个人中心点击余额按钮，处理返回问题
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityQueryAccountRemain.this);
					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					switch (fromActivity) {
					case 0:
						intent.setClass(ActivityQueryAccountRemain.this,
								ActivityQueryService.class);
						break;
					case 1:
						intent.setClass(ActivityQueryAccountRemain.this,
								ActivityAccountManager.class);
						break;
					case 2:
						intent.setClass(ActivityQueryAccountRemain.this,
								ActivityShakeAndShake.class);
						break;
					default:
						intent.setClass(ActivityQueryAccountRemain.this,
								ActivityAccountManager.class);
						break;
					}
					ActivityQueryAccountRemain.this.startActivity(intent);
				}
			});
		}
		
		setBtnTitleRight();

		ListView lv_account_remain = (ListView) findViewById(R.id.lv_account_remain);

		// getListMap returns the AccountInfo.AccountList object itself after adding display keys,
		// so the adapter shows the same map objects held in AccountInfo, and taps hand those
		// objects over.
		final List<HashMap<String, String>> listAccount = getListMap(listEleAc);
		
		SimpleAdapter sa = new SimpleAdapter(this,
				listAccount, R.layout.lv_query_account_item, new String[] {
						"account", "account_type" }, new int[] {
						R.id.tv_account, R.id.tv_account_type });

		lv_account_remain.setAdapter(sa);
		lv_account_remain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				HashMap<String, String> map = listAccount.get(position);
				intent.putExtra("map", map);
				// Type C opens the credit-card query and type D opens ActivitySdtkCardInfoQuery,
				// both also getting the account number under "number"; any other type opens
				// ActivityQueryAccountDetail with only the row map.
				if ("C".equals(map.get("accountType"))) {
					// 信用卡
					intent.putExtra("number",
							listAccount.get(position).get("accountNo"));
					intent.setClass(ActivityQueryAccountRemain.this,
							ActivityCreditCardQuery.class);
				} else if ("D".equals(map.get("accountType"))) {
					//   存单
					intent.putExtra("number",
							listAccount.get(position).get("accountNo"));
					intent.setClass(ActivityQueryAccountRemain.this,
							ActivitySdtkCardInfoQuery.class);
				} else {
					intent.setClass(ActivityQueryAccountRemain.this,
							ActivityQueryAccountDetail.class);
				}
				startActivityForResult(intent, 11);
			}

			
		});
	}

	/**
	 * Adds an "account" label (the number, plus the alias in 【】 when the alias is not blank) and
	 * an "account_type" label to each entry of AccountInfo.AccountList in place, and returns that
	 * same list.
	 */
	private ArrayList<HashMap<String, String>> getListMap(List<HashMap<String, String>> listEleAc) {
		ArrayList<HashMap<String, String>> listAccount;
		listAccount = AccountInfo.AccountList;

		// With no electronic-account listing, every type label comes from the accountType bundle;
		// a null AccountList is returned as null.
		if (listAccount == null || listEleAc == null || listEleAc.size() <= 0) {
			if(listAccount != null){
				for (int i = 0; i < listAccount.size(); i++) {
					String accountType = listAccount.get(i).get(
							"accountType");
					String accountAlias = listAccount.get(i).get(
							"accountAlias");
					if (StringUtil.isBlank(accountAlias)) {
						listAccount
								.get(i)
								.put("account",
										listAccount.get(i).get(
												"accountNo"));
					} else {
						listAccount
								.get(i)
								.put("account",
										listAccount.get(i).get(
												"accountNo")
												+ "【"
												+ listAccount.get(i).get(
														"accountAlias")
												+ "】");
					}
					listAccount.get(i).put("account_type",
							Common.getBundle("accountType", accountType));
				}
			}
			return listAccount;
		}
		// Electronic accounts are found by text search: the whole listing becomes one string, and
		// an account counts as electronic when its number appears anywhere in it. For example,
		// number A1 with alias Pay becomes "A1【Pay】", and if A1 occurs in the listing its type
		// label is 电子账户.
		String str = listEleAc.toString();
		for (int i = 0; i < listAccount.size(); i++) {
			String accountType = listAccount.get(i)
					.get("accountType");
			String accountAlias = listAccount.get(i).get(
					"accountAlias");
			if (StringUtil.isBlank(accountAlias)) {
				listAccount.get(i).put("account",
						listAccount.get(i).get("accountNo"));
			} else {

				listAccount
						.get(i)
						.put("account",
								listAccount.get(i).get("accountNo")
										+ "【"
										+ listAccount.get(i).get(
												"accountAlias") + "】");
			}
			if (str.contains(listAccount.get(i).get("accountNo"))) {
				listAccount.get(i).put("account_type", "电子账户");
			} else {
				listAccount.get(i).put("account_type",
						Common.getBundle("accountType", accountType));
			}
		}

		return listAccount;
	}

	//电子账户查询
	public void requestEletronicAccount() {
		final List<HashMap<String, String>> listAccount = new ArrayList<HashMap<String, String>>();

		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created here only if the RequestBaseInfo constructor left it null.
		if (rbi.map == null) {			
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "TNUrvZAQPmVsBdbOfKQI";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001008";
		rbi.log_opType = "4";

		// The loading indicator is shown before the request and cancelled first in the response
		// handler.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						listAccount.clear();
						Common.cancelLoading();
						// The list is built from listInfo even when ec is not "0"; in that case
						// the em error text is then shown in a dialog over it.
						initView(responseBaseInfo.listInfo);
						String ec = responseBaseInfo.map.get("ec");
						if (!"0".equals(ec)) {
							Common.showHintDialog(
									ActivityQueryAccountRemain.this,
									responseBaseInfo.map.get("em"));
						}
					}
				});
	}
	//添加返回按钮后将返回功能交给返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key-down events stop here, not only Back. Back
		// mirrors the custom back button when "flagLogin" is set and otherwise calls goback().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(StringUtil.isNotBlank(this.getIntent().getStringExtra("flagLogin"))){
				ViewUtil.hideSysKeyboard(this);
				String flagLogin = this.getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				switch (fromActivity) {
				case 0:
					intent.setClass(this,ActivityQueryService.class);
					break;
				case 1:
					intent.setClass(this,ActivityAccountManager.class);
					break;
				case 2:
					intent.setClass(this,ActivityShakeAndShake.class);
					break;

				default:
					intent.setClass(this,ActivityAccountManager.class);
					break;
				}
				this.startActivity(intent);
			}else{
				this.goback();
			}
		}

		return true;
	}
}
