/*
 * Lists the user's signed collection agreements page by page and opens one for the next step when
 * tapped. onCreate passes 003017 to the base class's closed-business check. initViewafterCheck
 * then returns to the menu if AccountInfo holds no signed accounts, and otherwise binds a
 * SimpleAdapter to the inherited pageList. getRequestBaseInfo builds each page request from pageNo
 * and pageItemSize. setView appends the returned rows to pageList and refreshes the adapter, so
 * initView must already have created that adapter.
 */
package com.gallalin.ui.interbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBasePageListBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityTransferAccountQuickCollections extends ActivityBasePageListBussinessClode {

	private RelativeLayout rl_top;
	private TextView tv_current_page;
	private TextView tv_current_page1;
	private Button bt_next;
	private Button bt_pre;
	String turnPageShowNum = "";
	String turnPageTotalNum = "";
	String turnPageFlag = "1";
	int witchPage = 1;
	int totalPage = 0;
	/**
	 * Created in initView and refreshed in setView, so setView relies on initView having run
	 * first.
	 */
	private SimpleAdapter simpleAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_quick_collections);

		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTER_COLLECTIONS));

		setBtnBack();
		setBtnTitleRight();

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		requestCheckBussinessClosed("003017", ActivityTransferAccountQuickCollections.this,
		        ActivityQuickCollection.class);

	}

	@Override
	public void initViewafterCheck() {
		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.linearLayout);
		ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
		// An empty signed-account list hides the content layout and sends the user back to the
		// menu screen, so the list is never set up.
		if (signAccounts.size() == 0) {
			linearLayout.setVisibility(View.GONE);
			ViewUtil.goback(null, ActivityTransferAccountQuickCollections.this, ActivityQuickCollection.class);
		} else {
			initView();
		}
	}

	private void initView() {
		// Runs before the adapter is built so the paging list bound to R.id.lv is prepared;
		// mListView and pageList used below are inherited from the base class.
		initPageView(R.id.lv);

		// Keys and view ids pair up by index: protocolId_formate fills tvHaveSign, recAccount
		// fills tvReAccount, and so on down to proEnableDay in tvActiveDate. The row therefore
		// displays the masked id, not the raw one.
		simpleAdapter = new SimpleAdapter(this, pageList, R.layout.lv_quick_collections_item, new String[] {
		        "protocolId_formate", "recAccount", "payAccount", "payAccountName", "payAccountOpenBank",
		        "proEnableDay" }, new int[] { R.id.tvHaveSign, R.id.tvReAccount, R.id.tv_pay_account, R.id.tv_pay_name,
		        R.id.tv_pay_bank, R.id.tvActiveDate });

		mListView.setAdapter(simpleAdapter);
	}

	/**
	 * The empty-account fallback runs only when the response carries a map and checkBusinessOpen
	 * reports the business as closed.
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivityQuickCollection.class;
				if (responseBaseInfo.map != null) {
					boolean isOpen = Common.checkBusinessOpen(responseBaseInfo,
					        ActivityTransferAccountQuickCollections.this, clz);
					if (isOpen) {
						RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.linearLayout);
						// Unlike initViewafterCheck, this path never builds the list when accounts
						// exist; it only leaves the screen in the empty case.
						ArrayList<String> signAccounts = AccountInfo.getHaveSignAccountList(AccountInfo.AccountList);
						if (signAccounts.size() == 0) {
							linearLayout.setVisibility(View.GONE);

							ViewUtil.goback(null, ActivityTransferAccountQuickCollections.this,
							        ActivityQuickCollection.class);
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}

	@Override
	public void setView(ResponseBaseInfo responseCommonInfo) {
		// A null response or an empty list leaves pageList, the click listener and the adapter
		// untouched.
		if (responseCommonInfo != null && responseCommonInfo.listInfo != null && responseCommonInfo.listInfo.size() > 0) {
			for (int i = 0; i < responseCommonInfo.listInfo.size(); i++) {
				HashMap<String, String> sonmap = new HashMap<String, String>();
				String protocolId = responseCommonInfo.listInfo.get(i).get("protocolId");
				String recAccount = responseCommonInfo.listInfo.get(i).get("recAccount");
				String payAccount = responseCommonInfo.listInfo.get(i).get("payAccount");
				String payAccountName = responseCommonInfo.listInfo.get(i).get("payAccountName");
				String payAccountOpenBank = responseCommonInfo.listInfo.get(i).get("payAccountOpenBank");
				String proEnableDay = responseCommonInfo.listInfo.get(i).get("proEnableDay");

				// Only non-blank dates are parsed and reformatted through DateUtil; blank values
				// are stored back as they came.
				if (StringUtil.isNotBlank(proEnableDay)) {
					proEnableDay = DateUtil.formatDate(DateUtil.parseDate(proEnableDay));
				}
				// The unmasked id stays under protocolId, so the map handed to the next screen
				// still carries the full value; only protocolId_formate holds the masked form.
				responseCommonInfo.listInfo.get(i).put("protocolId", protocolId);
				if (StringUtil.isNotBlank(protocolId)) {
					// Keeps the last eight characters behind three asterisks. For example, a
					// 12-character id shows as *** followed by its final 8 characters.
					protocolId = "***" + protocolId.substring(protocolId.length() - 8, protocolId.length());
				}

				responseCommonInfo.listInfo.get(i).put("protocolId_formate", protocolId);
				responseCommonInfo.listInfo.get(i).put("recAccount", recAccount);
				responseCommonInfo.listInfo.get(i).put("payAccount", payAccount);
				responseCommonInfo.listInfo.get(i).put("payAccountName", payAccountName);
				responseCommonInfo.listInfo.get(i).put("payAccountOpenBank", payAccountOpenBank);
				responseCommonInfo.listInfo.get(i).put("proEnableDay", proEnableDay);

				// The row maps are edited in place and appended, so pageList grows across pages
				// rather than being replaced.
				pageList.add(responseCommonInfo.listInfo.get(i));
			}

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// position indexes pageList directly, which matches the adapter because both
					// use the same list.
					HashMap<String, String> map = pageList.get(position);

					Intent intent = new Intent();
					// The whole row, including the unmasked protocolId, is passed as the
					// serializable extra named map.
					intent.putExtra("map", map);
					intent.setClass(ActivityTransferAccountQuickCollections.this,
							ActivityTransferAccountQuickCollectionsNext.class);
					startActivity(intent);
				}
			});
			simpleAdapter.notifyDataSetChanged();
			setConfigList();
		}
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "wOKalycyrQxuFwOtxnLy";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "003017";

		rbi.map.put("tranCode", "960090");
		rbi.map.put("transferCode", "01");
		rbi.map.put("channelFlag", "03");
		rbi.map.put("transferNode", "");
		rbi.map.put("orderFlowNo", "");
		rbi.map.put("customerId", UserInfo.SSID);
		rbi.map.put("startInstitutionNo", "313345010019");
		rbi.map.put("payAccountOpenNode", "0");
		rbi.map.put("recAccountOpenNode", "313345010019");
		rbi.map.put("protocolType", "1");
		rbi.map.put("protocolId", "");
		rbi.map.put("protocolStatus", "1");
		// Paging uses the inherited pageNo as the begin position and pageItemSize as the page
		// size.
		rbi.map.put("turnPageBeginPos", String.valueOf(pageNo));
		rbi.map.put("turnPageShowNum", String.valueOf(pageItemSize));

		return rbi;
	}
}
