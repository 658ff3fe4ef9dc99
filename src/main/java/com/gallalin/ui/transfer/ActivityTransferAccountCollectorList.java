/*
 * Shows the user's saved transfer payees in three tabs: in-bank, cross-bank and small fast
 * remittance, each bound to its own transaction code and recBankType index. onCreate only wires
 * the title buttons and starts requestCheckBussinessClosed; the views are set up in
 * initViewafterCheck. getRequestBaseInfo builds each page request from the current tab, search
 * text and paging position, and setView appends each reply to pageList. Tapping a row opens the
 * delete screen with that row, and the title button opens the add screen for the current tab, both
 * with request code 11.
 */
package com.gallalin.ui.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBasePageListBussinessClode;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.XEditText;

import java.util.HashMap;

/**
 * 收款人列表
 *
 */
public class ActivityTransferAccountCollectorList extends ActivityBasePageListBussinessClode implements View.OnClickListener {

	private Button btn_tab_left = null;
	private Button btn_tab_middle = null;
	private Button btn_tab_right = null;

	private XEditText et_search = null;

	/**
	 * Transaction code of the selected tab; it is always changed together with selectedTab.
	 */
	private String trxCode = Common.trxCode_IN;
	/**
	 * Tab index 0, 1 or 2; sent as recBankType and passed to the add screen as sign.
	 */
	private int selectedTab = 0;

	private SimpleAdapter sa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_collector_list);

		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PAYEE_LIST));
		setBtnTitleRight();

		setBtnBack();

		setBtnTitleRight("新增", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityTransferAccountCollectorList.this);
				String title="";
				// title stays empty if selectedTab is outside 0 to 2; sign carries the tab index as text.
				if(selectedTab==0){
					title="新增行内收款人";
				}else if(selectedTab==1){
					title="新增跨行收款人";
				}else if(selectedTab==2){
					title="新增小额快汇收款人";
				}
				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("sign", Integer.toString(selectedTab));
				intent.setClass(ActivityTransferAccountCollectorList.this,ActivityTransferAccountCollectorListAdd.class);
				startActivityForResult(intent, 11);

			}
		});
		// Views such as et_search and sa are set up later in initView, so nothing before this
		// point may touch them.
		requestCheckBussinessClosed(trxCode, this,ActivityTransferAccount.class);
	}

	/**
	 * 检查完交易日是否维护后的页面的初始化
	 */
	@Override
	public void initViewafterCheck() {

		initView();
	}

	private void initView() {
		isResponseFailBack = false;
		et_search = (XEditText) findViewById(R.id.et_search);
		et_search.setDrawableRightListener(new XEditText.DrawableRightListener() {

			@Override
			public void onDrawableRightClick(View view) {
				// An empty keyword is rejected with a hint; otherwise the current rows are dropped
				// before reloading, so results from the old query are not mixed in, and
				// getRequestBaseInfo reads the keyword as TAName.
				String keyWord = et_search.getText().toString();
				ViewUtil.hideSysKeyboard(et_search,ActivityTransferAccountCollectorList.this);
				if(TextUtils.isEmpty(keyWord)){
					Common.showHintDialog(ActivityTransferAccountCollectorList.this, "关键字不能为空");
				}else{
					pageList.clear();
					sa.notifyDataSetChanged();
					requestListData();
				}
			}
		});
		btn_tab_left = (Button) findViewById(R.id.btn_tab_left);
		btn_tab_middle = (Button) findViewById(R.id.btn_tab_middle);
		btn_tab_right = (Button) findViewById(R.id.btn_tab_right);
		btn_tab_left.setText("行内收款人");
		btn_tab_middle.setText("跨行收款人");
		btn_tab_right.setText("小额快汇");

		btn_tab_left.setOnClickListener(this);
		btn_tab_middle.setOnClickListener(this);
		btn_tab_right.setOnClickListener(this);

		btn_tab_left.setTextColor(getResources().getColor(R.drawable.white));

		 // Tab 0 shows account, name and alias; tabs 1 and 2 switch to a layout that also shows
		 // recBankName in tv_open_bank.
		 sa = new SimpleAdapter(this, pageList, R.layout.lv_collector_list_item,
				new String[] { "recAccount", "recAccountName", "recAlias" }, 
				new int[] { R.id.tv_collections_account, R.id.tv_collector, R.id.tv_collections_othername });

		initPageView(R.id.lv);
		mListView.setAdapter(sa);		
		mListView.setDivider(getResources().getDrawable(R.color.transparent));
		setTabBackGround(0);
	}

	@Override
	public void setView(ResponseBaseInfo responseCommonInfo) {

		// A null or empty reply adds nothing and leaves the listener and adapter untouched.
		if (responseCommonInfo == null || responseCommonInfo.listInfo == null
				|| responseCommonInfo.listInfo.size() <= 0) {
			return;
		}
		for (int i = 0; i < responseCommonInfo.listInfo.size(); i++) {
			pageList.add(responseCommonInfo.listInfo.get(i));
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = pageList.get(position);
				Intent intent = new Intent();
				 // put writes trxCode into the row's own map in pageList before the map is sent.
				 map.put("trxCode", trxCode);
				intent.putExtra("map", map);
				// selectedTab is read at click time; tabs 1 and 2 both give flag 1.
				intent.putExtra("flag", selectedTab==0?"0":"1");
				intent.setClass(ActivityTransferAccountCollectorList.this,ActivityTransferAccountCollectorListDelete.class);
				startActivityForResult(intent, 11);
			}

		});
		sa.notifyDataSetChanged();
		setConfigList();

	}

	@Override
	public RequestBaseInfo getRequestBaseInfo() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "OhYsuVsAcPHebSGvYqrJ";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;

		rbi.log_opType = "4";// 交易日志类型
		rbi.trxCode = trxCode;
		// On the cross-bank tab with an empty search field this sends recBankType 1, TAName "" and
		// the current pageNo and pageItemSize.
		rbi.map.put("recBankType", String.valueOf(selectedTab));
		rbi.map.put("customerId", UserInfo.SSID);
		rbi.map.put("tranFlag", "");
		rbi.map.put("TAName", et_search.getText().toString());
		rbi.map.put("turnPageBeginPos", String.valueOf(pageNo));
		rbi.map.put("turnPageShowNum", String.valueOf(pageItemSize));
		return rbi;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tab_left:
			// A tab switch must set trxCode and selectedTab before requestListData, since
			// getRequestBaseInfo reads both. The list is cleared first so the new tab starts empty.
			sa = new SimpleAdapter(this, pageList, R.layout.lv_collector_list_item,
					new String[] { "recAccount", "recAccountName", "recAlias" }, 
					new int[] { R.id.tv_collections_account, R.id.tv_collector,R.id.tv_collections_othername});
			mListView.setAdapter(sa);
			setTabBackGround(0);
			trxCode = Common.trxCode_IN;
			selectedTab = 0;
			pageList.clear();
			sa.notifyDataSetChanged();
			requestListData();
			break;
		case R.id.btn_tab_middle:
			sa = new SimpleAdapter(this, pageList, R.layout.lv_inner_collector_list_item,
					new String[] { "recAccount", "recAccountName", "recAlias", "recBankName" }, 
					new int[] { R.id.tv_collections_account, R.id.tv_collector,R.id.tv_collections_othername, R.id.tv_open_bank});
			mListView.setAdapter(sa);
			setTabBackGround(1);
			trxCode = Common.trxCode_OUT;
			selectedTab = 1;
			pageList.clear();
			sa.notifyDataSetChanged();
			requestListData();
			break;
		case R.id.btn_tab_right:
			sa = new SimpleAdapter(this, pageList, R.layout.lv_inner_collector_list_item,
					new String[] { "recAccount", "recAccountName", "recAlias", "recBankName" }, 
					new int[] { R.id.tv_collections_account, R.id.tv_collector,R.id.tv_collections_othername, R.id.tv_open_bank});
			mListView.setAdapter(sa);
			setTabBackGround(2);
			trxCode = Common.trxCode_SMALL;
			selectedTab = 2;
			pageList.clear();
			sa.notifyDataSetChanged();
			requestListData();
			break;
		}
	}

	/**
	 * Resets all three tabs to the default look, then highlights the one at index; any other index
	 * leaves none highlighted.
	 */
	@SuppressLint("NewApi")
	private void setTabBackGround(int index) {
		btn_tab_left.setBackground(getResources().getDrawable(R.drawable.transfer_tab_btnstyle_defult));
		btn_tab_middle.setBackground(getResources().getDrawable(R.drawable.transfer_tab_btnstyle_defult));
		btn_tab_right.setBackground(getResources().getDrawable(R.drawable.transfer_tab_btnstyle_defult));
		
		btn_tab_left.setTextColor(getResources().getColor(R.drawable.gray));
		btn_tab_middle.setTextColor(getResources().getColor(R.drawable.gray));
		btn_tab_right.setTextColor(getResources().getColor(R.drawable.gray));

		if (index == 0) {
			btn_tab_left.setBackground(getResources().getDrawable(R.drawable.transfer_tab_btnstyle_select));
			btn_tab_left.setTextColor(getResources().getColor(R.color.dark_text));
		} else if (index == 1) {
			btn_tab_middle.setBackground(getResources().getDrawable(R.drawable.transfer_tab_btnstyle_select));
			btn_tab_middle.setTextColor(getResources().getColor(R.color.dark_text));
		} else if (index == 2) {
			btn_tab_right.setBackground(getResources().getDrawable(R.drawable.transfer_tab_btnstyle_select));
			btn_tab_right.setTextColor(getResources().getColor(R.color.dark_text));
		}
	}

	/**
	 * Back always leaves the screen; true is returned for every key code, so no key event passes
	 * on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			goback();
		}
		return true;
	}
}
