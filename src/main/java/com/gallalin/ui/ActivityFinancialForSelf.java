/*
 * Shows the signed-in customer's list of held financial products. onCreate sets up back handling,
 * clears the shared CommonInfo.productMap, and then calls checkIsClose. checkIsClose sends an
 * availability check for transaction 010004. Only a reply that has a map and passes
 * Common.checkBusinessOpen leads on to requestFinacialProduct. A successful list reply goes to
 * initView, which reformats rows in place and binds them to the ListView. Tapping a row opens
 * ActivityFinancialForSelfConfirm with that row. Error codes, an empty result or a failed check
 * send the user back to ActivityFinancialProduct.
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
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityFinancialForSelf extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.financial_for_self);
		// 修改title名称
		setTitle(getResources().getString(R.string.FINANCIAL_FOR_SELF));

		// When the screen was opened with a non-blank flagLogin extra, the back button starts
		// ActivityFinancialProduct and passes the same flag on, instead of using the default back
		// handling.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityFinancialForSelf.this);
					String flagLogin = getIntent()
							.getStringExtra("flagLogin");
					Intent intent = new Intent();
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialForSelf.this,
							ActivityFinancialProduct.class);
					startActivity(intent);
				}
			});
		} else {
			setBtnBack();
		}

		setBtnTitleRight();

		// Starts with an empty selection; a row is stored here only after the user taps it in
		// initView.
		CommonInfo.productMap = new HashMap<String, String>();

		// Uses the same transaction code that requestFinacialProduct later sends.
		checkIsClose("010004");
	}

	public void checkIsClose(String trxCode) {
		Common.showLoading(this);
		
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivityFinancialProduct.class;
				// A reply without a map ends the flow here, so the product list is never
				// requested.
				if (responseBaseInfo.map == null) {
					return;
				}
				boolean isOpen = Common.checkBusinessOpen(responseBaseInfo,
						ActivityFinancialForSelf.this, clz);

				if (!isOpen) {
					return;
				}

				requestFinacialProduct();
			}
		});
	}

	/**
	 * 初始化布局
	 * 
	 * @param responseBaseInfo
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		String productDate;

		// The adapter is built on this same list, so the rewrites below change what the rows
		// display; a key is rewritten only when its value is non-blank.
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		for (int i = 0; i < arrMap.size(); i++) {
			if (StringUtil.isNotBlank(arrMap.get(i).get("EndDate"))) {
				productDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(
						i).get("EndDate")));
				arrMap.get(i).put("EndDate", productDate);
			}
			
			if (StringUtil.isNotBlank(arrMap.get(i).get("Vol"))) {
				String Vol = Common.amountFormat(arrMap.get(i).get("Vol"));
				arrMap.get(i).put("Vol", Vol);
			}
		}

		final ListView lv_finacial_product_by = (ListView) findViewById(R.id.lv_finacial_for_self);
		// The key and view arrays pair up by position: PrdCode to tv_product_code, PrdName to
		// tv_product_name, Vol to tv_share_holders and EndDate to tv_product_date.
		final SimpleAdapter sa = new SimpleAdapter(this, arrMap,
				R.layout.lv_financial_for_self_item, new String[] { "PrdCode",
						"PrdName", "Vol", "EndDate" }, new int[] {
						R.id.tv_product_code, R.id.tv_product_name,
						R.id.tv_share_holders, R.id.tv_product_date });
		lv_finacial_product_by.setAdapter(sa);

		lv_finacial_product_by.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes arrMap directly because the adapter has exactly one row per
				// map. The selected map carries the already formatted Vol and EndDate.
				CommonInfo.productMap = arrMap
						.get(position);
				Intent intent = new Intent();
				// The confirm screen reads this map back from the intent under the key productMap.
				intent.putExtra("productMap", CommonInfo.productMap);
				intent.setClass(ActivityFinancialForSelf.this,
						ActivityFinancialForSelfConfirm.class);
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * 查看个人金融产品列表
	 */
	private void requestFinacialProduct() {
		RequestBaseInfo rbi = new RequestBaseInfo();

		// The map is created only when the constructor left it null, so the puts below always have
		// a target.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "sMcpasRgGhnBEHLsqmsL";
		UserInfo.currMsgId = "sMcpasRgGhnBEHLsqmsL";
		rbi.goSecurity = false;
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "010004";
		rbi.map.put("AccType", "1");
		rbi.map.put("IdType", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("TACode", "");
		rbi.map.put("PrdCode", "");
		// These are fixed paging values; nothing on this screen sends a follow-up request for more
		// rows.
		rbi.map.put("OffSet", "1");
		rbi.map.put("QueryNum", "20");
		rbi.map.put("ClientType", "1");
		rbi.map.put("HostClientNo", "");
		rbi.map.put("BidFlag", "");

		Common.showLoading(this);
		RequestManager rm = RequestManager.getInstance();
		rm.requestBaseInfo(rbi, new IHandleResponse() {
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map == null) {
					return;
				}
				
				boolean isOpen = Common.checkBusinessOpen(responseBaseInfo,
						ActivityFinancialForSelf.this,
						ActivityFinancialProduct.class);
				if (!isOpen) {
					return;
				}
				// ec picks the outcome in this order. A value of 0 with a list shows the rows, and
				// 0 without a list goes back with a message. 1107 and 1203 go back with dictionary
				// texts, a login timeout raises the login prompt, and any other value goes back
				// showing the server's em text.
				String ec = responseBaseInfo.map.get("ec");

				// 没问题
				if ("0".equals(ec)) {
					// 有内容
					if (responseBaseInfo.listInfo != null) {
						// The loading indicator is cancelled only after the rows are bound.
						initView(responseBaseInfo);
						Common.cancelLoading();
					} else {
						Common.cancelLoading();
						ViewUtil.goback("\u60a8\u76ee\u524d\u8fd8\u672a\u6301\u6709\u6211\u884c\u7406\u8d22\u4ea7\u54c1\uff01",
								ActivityFinancialForSelf.this,
								ActivityFinancialProduct.class);
					}
				} else if ("1107".equals(ec)) {
					Common.cancelLoading();
					ViewUtil.goback(Common.getBundleByFilename("dictionary",
							"financialUnsigned"),
							ActivityFinancialForSelf.this,
							ActivityFinancialProduct.class);
				} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
					RequestManager.alertLogin(responseBaseInfo);
				} else if ("1203".equals(ec)) {
					Common.cancelLoading();
					ViewUtil.goback(Common.getBundleByFilename("dictionary",
							"financialSysClear"),
							ActivityFinancialForSelf.this,
							ActivityFinancialProduct.class);
				} else {
					Common.cancelLoading();
					ViewUtil.goback(responseBaseInfo.map.get("em"),
							ActivityFinancialForSelf.this,
							ActivityFinancialProduct.class);
				}
			}
		});
	}

	/**
	 * 页面返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// This mirrors the back button set up in onCreate, so the hardware back key and the
			// title back button lead to the same place.
			if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(ActivityFinancialForSelf.this,
						ActivityFinancialProduct.class);
				startActivity(intent);
			} else {
				goback();
			}
		}
		// Returns true for every key code, so keys other than back are reported as handled too.
		return true;
	}
}
