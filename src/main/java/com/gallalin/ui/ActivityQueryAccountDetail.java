/*
 * Queries one account's balance and its sub-accounts, then shows both. onCreate reads the "map"
 * extra and calls requestQuerySubAccountService, which stores accountType, sets falg and sends the
 * trxCode 001001 request while a loading indicator is shown. When ec is "0", the main layout is
 * shown, the sub-account list is filled through showListView and getListMap unless its size equals
 * falg, and initView merges the response with the extra to fill the labels. Any other ec shows em
 * in a one-button dialog that leaves the screen. Tapping a list row opens
 * ActivityQueryAccountDetailResult with that sub-account's data.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询账户余额页面，并将值传给查询账户交易明细页面
 */
public class ActivityQueryAccountDetail extends ActivityBase {
	/**
	 * The list size at which the list is hidden: 1 normally, 0 for account types "3" and "6". For
	 * type "0", one entry hides the list and two show it; for type "3", zero entries hide it and
	 * any entries show it.
	 */
	private int falg=1;
	ListView lv_son_account ;
	/**
	 * Set from the extra in requestQuerySubAccountService and passed to the detail screen when a
	 * row is tapped.
	 */
	private String accountType="";//记录账户类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_remain_detail);

		setTitle(getResources().getString(R.string.QUERY_ACCOUNT_REMAIN));
		setBtnBack();
		setBtnTitleRight();
		lv_son_account = (ListView) findViewById(R.id.lv_son_account);

		// The caller must provide a "map" extra, a HashMap holding at least accountNo and
		// accountType.
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("map");
		// 请求查询子账户余额接口
		requestQuerySubAccountService(map);
	}

	/**
	 * 初始化查询账户的页面
	 * @param responseBaseInfo
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		// 起始页面和跳转页面共用此map
		HashMap<String, String> newMap = new HashMap<String, String>();

		// 取起始页面的map
		HashMap<String, String> map = (HashMap<String, String>) getIntent()
				.getSerializableExtra("map");
		// 取返回页面
		HashMap<String, String> responseMap = responseBaseInfo.map;

		// The extra goes in after the response, so on a shared key the caller's value wins; for
		// example, accountNo comes from the extra if both hold it.
		newMap.putAll(responseMap);
		newMap.putAll(map);

		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account.setText(newMap.get("accountNo"));

		TextView tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		TextView tv_available_actual = (TextView) findViewById(R.id.tv_available_actual);
		TextView tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
		TextView tv_account_currency = (TextView) findViewById(R.id.tv_account_currency);
		TextView tv_account_state = (TextView) findViewById(R.id.tv_account_state);
		TextView tv_sign_type = (TextView) findViewById(R.id.tv_sign_type);
		TextView tv_open_address = (TextView) findViewById(R.id.tv_open_address);
		TextView tv_open_time = (TextView) findViewById(R.id.tv_open_time);

		tv_account_type.setText(newMap.get("account_type"));
		tv_available_actual.setText(newMap.get("currentAcctBalance"));
		tv_available_remain.setText(newMap.get("usableBalance"));
		// Common.getBundle gives the display text for a code under the named group; here
		// currencyType, and below signType from accountFlag.
		tv_account_currency.setText(Common.getBundle("currencyType",
				newMap.get("currencyType")));
		tv_account_state.setText(newMap.get("state"));
		String signType = Common.getBundle("signType", newMap.get("accountFlag"));
		tv_sign_type.setText(signType);
		tv_open_address.setText(newMap.get("openNodeName"));
		// The raw openDate is parsed and then reformatted for display.
		String openDate = DateUtil.formatDate(DateUtil.parseDate(newMap.get("openDate"))) ;
		tv_open_time.setText(openDate);

		// Read from the merged map, so the caller's accountType wins over the response's.
		String accountType = newMap.get("accountType");
		TableRow tv_available_actual_hidden  = (TableRow) findViewById(R.id.tv_available_actual_hidden);
		TableRow tv_available_remain_hidden = (TableRow) findViewById(R.id.tv_available_remain_hidden);
	
		//卡折口类型为 定期账户：--查询TF(账字为2)、银关系账户4
		if("2".equals(accountType) || "4".equals(accountType)){
			tv_available_actual_hidden.setVisibility(View.VISIBLE);
			tv_available_remain_hidden.setVisibility(View.VISIBLE);
		//卡折口类型为 掌上理财-过渡户：--查询MS(账字为3)、全功能交易保证金账户(账字为6)	
		} else if("3".equals(accountType) || "6".equals(accountType)){
			// 不显示余额行
		//卡折口类型为 一般活存账户
		} else if("0".equals(accountType) || "1".equals(accountType)){
			tv_available_actual_hidden.setVisibility(View.VISIBLE);
			tv_available_remain_hidden.setVisibility(View.VISIBLE);
		}
	}

	private void showListView(final ResponseBaseInfo responseBaseInfo,
			final String accountNo) {
		// Each row shows only saving_type and saving_amount; the hidden "index" key links the row
		// back to its listInfo entry.
		SimpleAdapter sa = new SimpleAdapter(ActivityQueryAccountDetail.this,
				getListMap(responseBaseInfo), // 数据源
				R.layout.lv_son_account_item, new String[] {
						"saving_type", "saving_amount" }, // 与下面数组元素要一一对应
				new int[] { R.id.tv_saving_type, R.id.tv_saving_amount });
		lv_son_account.setAdapter(sa);
		lv_son_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// getListMap skips some entries, so list position and listInfo index can differ.
				// If entry 0 is skipped, position 0 resolves to index 1 through the "index" key.
				HashMap<String, String> map = responseBaseInfo.listInfo.get(Integer.parseInt(
						((HashMap<String, String>) parent.getItemAtPosition(position)).get("index")));
				// The entry fetched from listInfo is the same map object, so accountNo is added to
				// it before it goes into the intent.
				map.put("accountNo", accountNo);
				intent.putExtra("map", map);
				intent.putExtra("accountType", accountType);
				intent.setClass(ActivityQueryAccountDetail.this, ActivityQueryAccountDetailResult.class);
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * Builds one adapter row per listInfo entry whose savePeriod is not "D0", keeping that entry's
	 * original index as a string.
	 */
	private ArrayList<HashMap<String, String>> getListMap(
			ResponseBaseInfo responseBaseInfo) {
		ArrayList<HashMap<String, String>> arr_map = new ArrayList<HashMap<String, String>>();
		int listSize = responseBaseInfo.listInfo.size();
		ArrayList<HashMap<String, String>> arrMap=responseBaseInfo.listInfo;
		for (int i = 0; i < listSize; i++) {
			if(!("D0".equals(arrMap.get(i).get("savePeriod"))))
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("index", String.valueOf(i));
				String str = responseBaseInfo.listInfo.get(i).get("depositType");
				// A present depositType is translated through getBundle. Otherwise bsnType is used
				// as is, except that a value equal to getBundle("bsnType", "1818") is replaced by
				// getBundle("bsnType", "181818").
				if(str!=null){
					map.put("saving_type", Common.getBundle("depositType", str));
				} else {
					String str1=responseBaseInfo.listInfo.get(i).get("bsnType");
					String afterStr1;
					if(Common.getBundle("bsnType", "1818").equals(str1)){
						afterStr1 = Common.getBundle("bsnType", "181818");
					} else {
						afterStr1 =str1;
					}
					map.put("saving_type", afterStr1);
				}
				map.put("saving_amount", responseBaseInfo.listInfo.get(i).get(
						"subAccSum"));
				arr_map.add(map);
			}
		}
		return arr_map;
	}
	
	/**
	 * 查询子账户信息
	 */
	private void requestQuerySubAccountService(HashMap<String, String> map) {
		// Stored in the field so a later row tap can forward it.
		accountType = map.get("accountType");
		//掌上理财过渡户和保证金账户，无子账户，不会显示查询的addListview界面
		if ("3".equals(accountType) || "6".equals(accountType) ){	
			falg = 0;	
		}
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Ensures rbi.map exists before the account fields are added.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ICUssmXelTdXDWFynYnY";
		rbi.log_opType = "4";//查询类别
		rbi.trxCode = "001001";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.map.put("accountNo", map.get("accountNo"));
		rbi.map.put("cashFlag", "2");
		rbi.map.put("currencyType", "01");
		rbi.map.put("flag", "0");
		// The account name is looked up from the account number through Common.getAccountNameByNo.
		rbi.map.put("accountName",Common.getAccountNameByNo(map.get("accountNo")));
		rbi.map.put("password","");

		// Loading is shown here and cancelled in both the success branch and the error branch of
		// the callback.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {

						if (responseBaseInfo.map != null) {
							if("0".equals(responseBaseInfo.map.get("ec"))){

								findViewById(R.id.lin_main).setVisibility(View.VISIBLE);
								// A null listInfo hides the list. So does a size equal to falg:
								// one entry for normal accounts, none for types "3" and "6".
								if (responseBaseInfo.listInfo != null && !(responseBaseInfo.listInfo.size() == falg)) {
									lv_son_account.setVisibility(View.VISIBLE);
									showListView(responseBaseInfo,map.get("accountNo"));
								} else {
									// 隐藏列表
									lv_son_account.setVisibility(View.GONE);
								}

								// initView fills the labels after the list is set up, then loading
								// is cancelled.
								initView(responseBaseInfo);
								Common.cancelLoading();
							}else{
								Common.cancelLoading();
								// On failure the server message em is shown, and confirming the
								// dialog leaves the screen.
								Common.showOneBtnDialog(
										ActivityQueryAccountDetail.this,
										responseBaseInfo.map.get("em"),
										new Common.onSubmitClickListener() {
											@Override
											public void onSubmitClick() {
												goback();
											}
										});
							}
						}
					}
				});

	}
}
