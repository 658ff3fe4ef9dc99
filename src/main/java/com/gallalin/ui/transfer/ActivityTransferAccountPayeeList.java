/*
 * Shows a paged, searchable list of saved payees and returns the tapped payee to the caller. The
 * intent's "flag" picks the row layout and, when not blank, filters the query by recBankType. Page
 * requests come from getRequestBaseInfo, using the page position and size held by
 * ActivityBasePageListView. setView appends each returned page to pageList and binds item clicks.
 * The TAName keyword is set by the search icon and cleared after every non-null response.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.view.XEditText;

import java.util.HashMap;

/***
 * 1.获取收款人 
 */
public class ActivityTransferAccountPayeeList extends ActivityBasePageListView {

	/**
	 * Keyword sent as TAName with each page request; "" when no search is active.
	 */
	private String TAName = "";

	private SimpleAdapter sa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_payee_list);
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PAYEE_LIST));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		initPageView(R.id.lv);

		// Flag "0" uses a row without the bank-name column; any other value, including a missing
		// flag, adds recBankName.
		if ("0".equals(getIntent().getStringExtra("flag"))) {
			sa = new SimpleAdapter(ActivityTransferAccountPayeeList.this, pageList, R.layout.lv_collector_list_item, new String[] {
					"recAccount", "recAccountName", "recAlias" },
					new int[] { R.id.tv_collections_account, R.id.tv_collector, R.id.tv_collections_othername });
		} else {
			sa = new SimpleAdapter(ActivityTransferAccountPayeeList.this, pageList, R.layout.lv_payee_list_item, new String[] {
					"recAccount", "recAccountName", "recAlias", "recBankName" },
					new int[] { R.id.tv_collections_account, R.id.tv_collections, R.id.tv_collections_othername, R.id.tv_open_bank });
		}

		mListView.setAdapter(sa);
		final XEditText et_search = (XEditText) findViewById(R.id.et_search);
		et_search.setDrawableRightListener(new XEditText.DrawableRightListener() {

			@Override
			public void onDrawableRightClick(View view) {
				// A blank keyword shows a dialog and leaves the current list as it is.
				if (StringUtil.isBlank(et_search.getText().toString())) {
					Common.showOneBtnDialog(ActivityTransferAccountPayeeList.this, "关键字不能为空");
				} else {
					// Clears the list, stores the keyword and reloads, then turns off scroll
					// loading and pull refresh, so a search result stays a single page.
					pageList.clear();
					TAName = et_search.getText().toString();
					sa.notifyDataSetChanged();
					setConfigList();
					requestListData();
					setScrollLoadEnabled(false);
					setPullRefreshEnabled(false);
				}
			}

		});
	}

	@Override
	public void setView(ResponseBaseInfo responseCommonInfo) {
		if (responseCommonInfo != null && responseCommonInfo.listInfo != null) {
			// Cleared on every non-null response, so any later request is sent without the
			// keyword.
			TAName = "";
			if (responseCommonInfo.listInfo == null) {
				Common.showOneBtnDialog(ActivityTransferAccountPayeeList.this, "当前模块下并不存在收款人!", new Common.onSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						goback();
					}
				});
			} else if (responseCommonInfo.listInfo.size() > 0) {
				// Rows are appended, not replaced; only the search handler clears pageList.
				for (int i = 0; i < responseCommonInfo.listInfo.size(); i++) {
					pageList.add(responseCommonInfo.listInfo.get(i));
				}
				// Set again on each non-empty page; the click position indexes pageList directly.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();
						// Echoes the caller's requestCode back, or 0 if none was given.
						intent.putExtra("requestCode", getIntent().getIntExtra("requestCode", 0));
						intent.putExtra("payeeMap", pageList.get(position));
						gobackWithResult(11, intent);
					}
				});
				sa.notifyDataSetChanged();
				setConfigList();
			}
		}
	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "OhYsuVsAcPHebSGvYqrJ";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "003011";

		if (StringUtil.isNotBlank(getIntent().getStringExtra("flag"))) {
			rbi.map.put("recBankType", getIntent().getStringExtra("flag"));
		}
		rbi.map.put("tranFlag", "");
		rbi.map.put("TAName", TAName);
		rbi.map.put("customerId", UserInfo.SSID);
		// pageNo and pageItemSize come from the base class and are sent as decimal strings.
		rbi.map.put("turnPageBeginPos", pageNo + "");
		rbi.map.put("turnPageShowNum", pageItemSize + "");
		return rbi;
	}
}
