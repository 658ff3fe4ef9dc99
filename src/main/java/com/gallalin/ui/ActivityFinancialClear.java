/*
 * Lists the user's financial-product orders that can be cancelled, ten per page, and starts the
 * cancel flow for a tapped row. onCreate clears CommonInfo.productMap and calls checkIsClose,
 * whose business-open check leads to requestClearFinacialProduct. Each successful page response
 * rebuilds the list through initView and resets the paging bar. Tapping a row stores that row in
 * CommonInfo.productMap, and CheckIsMChannel then CheckFundAccStt run in turn before
 * ActivityFinancialClearConfirm opens with request code 11 and reads the same shared map.
 * witchPage and turnPageFlag hold the page number and the server offset, and onClick changes them
 * together.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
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

/**
 * 撤单委托
 */
public class ActivityFinancialClear extends ActivityBase implements OnClickListener {
	private ListView lv_finacial_product_by;
	protected RelativeLayout rl_top;
	private TextView tv_current_page, tv_current_page1;
	private Button bt_pre, bt_next;
	/**
	 * Page size as text; stays empty until the first successful page response sets it to "10", and
	 * onClick parses it.
	 */
	String turnPageShowNum = "";
	/**
	 * Total record count as text, taken from the response's TotNum field.
	 */
	String turnPageTotalNum = "";
	/**
	 * 1-based offset of the current page's first record, sent as OffSet; each button press moves
	 * it by the page size, e.g. 1, 11, 21.
	 */
	String turnPageFlag = "1";
	/**
	 * Page number shown to the user; starts at 1 and is also sent as the first OffSet, which
	 * matches turnPageFlag because both begin at 1.
	 */
	int witchPage = 1;
	/**
	 * Page count, computed as ceil(TotNum / 10) on each successful page response.
	 */
	int totalPage = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_clear);
		setTitle(getResources().getString(R.string.FINANCIAL_CLEAR));

		// 设置返回按钮
		String flagLogin = getIntent().getStringExtra("flagLogin");
		// With a flagLogin extra, the title back button reopens ActivityFinancialProduct carrying
		// that flag instead of the default back behaviour; onKeyDown treats the hardware back key
		// the same way.
		if (StringUtil.isNotBlank(flagLogin)) {
			setBtnBack(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityFinancialClear.this);
					// 取出当前登录标识
					String flagLogin = getIntent().getStringExtra("flagLogin");
					Intent intent = new Intent();
					// 存储当前登录标识
					intent.putExtra("flagLogin", flagLogin);
					intent.setClass(ActivityFinancialClear.this, ActivityFinancialProduct.class);
					startActivity(intent);
				}
			});
		} else {
			setBtnBack();
		}
		setBtnTitleRight();
		// 设置返回按钮结束

		CommonInfo.productMap = new HashMap<String, String>();
		lv_finacial_product_by = (ListView) findViewById(R.id.lv_financial_clear);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		// Uses the same transaction code as every request on this screen; the list is loaded only
		// from this check's callback.
		checkIsClose("010006");
	}

	/**
	 * Runs the closed-business check for trxCode. The first page is fetched, with witchPage (1 on
	 * create), only when Common.checkBusinessOpen returns true. A null response map does nothing
	 * further.
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			public void handleResponse(final ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivityFinancialProduct.class;
				if (responseBaseInfo.map != null) {
					if (Common.checkBusinessOpen(responseBaseInfo, ActivityFinancialClear.this, clz)) {
						requestClearFinacialProduct(witchPage + "");
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the list from one page of results and runs on every successful page response, so
	 * listeners and adapter are replaced each time. Rows are edited in place: TransDate is
	 * reparsed into display form and Amt and Vol go through Common.amountFormat, so a row later
	 * stored in CommonInfo.productMap carries these display strings. Blank values are left
	 * unchanged.
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		// 初始化分页显示按钮
		bt_pre = (Button) findViewById(R.id.bt_pre);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_pre.setOnClickListener(this);
		bt_next.setOnClickListener(this);

		tv_current_page = (TextView) findViewById(R.id.tv_current_page);
		tv_current_page1 = (TextView) findViewById(R.id.tv_current_page1);

		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		for (int i = 0; i < arrMap.size(); i++) {
			if (StringUtil.isNotBlank(arrMap.get(i).get("TransDate"))) {
				String TransDate = DateUtil.formatDate(DateUtil.parseDate(arrMap.get(i).get("TransDate")));
				arrMap.get(i).put("TransDate", TransDate);
			}
			String amt = arrMap.get(i).get("Amt");
			String vol = arrMap.get(i).get("Vol");
			if (StringUtil.isNotBlank(amt)) {
				arrMap.get(i).put("Amt", Common.amountFormat(amt));
			}
			if (StringUtil.isNotBlank(vol)) {
				arrMap.get(i).put("Vol", Common.amountFormat(vol));
			}
		}

		// Binds five keys of each row to the item layout's views; the row's other keys stay in the
		// map for the confirm screen.
		SimpleAdapter sa = new SimpleAdapter(this, // 上下文
				arrMap, // 需要绑定的数据
				R.layout.lv_apply_query_item, // 每一行的布局
				new String[] { "PrdCode", "PrdName", "Amt", "Vol", "TransDate" }, // 动态数组中的数据源的键对应到定义布局的View中
				new int[] { R.id.tv_product_code, R.id.tv_product_name, R.id.tv_share_holders, R.id.tv_vol, R.id.tv_product_date });
		lv_finacial_product_by.setAdapter(sa);
		lv_finacial_product_by.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Shares the tapped row itself with the two checks that follow and with the
				// confirm screen.
				CommonInfo.productMap = arrMap.get(position);
				CheckIsMChannel();
			}
		});
	}

	/**
	 * Requests one page of cancellable orders starting at record OffSet. On ec "0" with a list the
	 * screen is filled. On ec "0" without a list, or on "1107", "1203" or any other code, the user
	 * goes back to ActivityFinancialProduct with a message. A login timeout goes to
	 * RequestManager.alertLogin.
	 */
	private void requestClearFinacialProduct(final String OffSet) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ceteIWxzZrPrEFvNFQnp";
		// Records the message id of the request in flight in shared user state.
		UserInfo.currMsgId = "ceteIWxzZrPrEFvNFQnp";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "010006";
		rbi.map.put("AccType", "1");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", UserInfo.SSID);
		rbi.map.put("CertNo", "");
		rbi.map.put("IdType", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("SerialNo", "");
		rbi.map.put("OrderFlag", "");
		rbi.map.put("OffSet", OffSet);
		// Page size; must equal turnPageShowNum, which onClick uses to move the offset.
		rbi.map.put("QueryNum", "10");
		rbi.map.put("ClientType", "1");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					// 统一处理后台系统维护问题
					if (!Common.checkBusinessOpen(responseBaseInfo, ActivityFinancialClear.this, ActivityFinancialProduct.class)) {
						return;
					}
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						if (responseBaseInfo.listInfo != null) {
							initView(responseBaseInfo);
							Common.cancelLoading();
							turnPageShowNum = "10";
							turnPageTotalNum = responseBaseInfo.map.get("TotNum");
							// Both counts are parsed as integers but divided as floats, so ceil
							// rounds a partial page up: TotNum 25 gives 25 / 10 = 2.5, so
							// totalPage is 3.
							float turnPage = Integer.parseInt(turnPageShowNum);
							float totalNum = Integer.parseInt(turnPageTotalNum);
							// 分页总数
							totalPage = (int) Math.ceil(totalNum / turnPage);
							Common.cancelLoading();
							// With ten or fewer records the paging bar is hidden and the list is
							// resized through ViewUtil.setListViewLayout.
							if (totalNum <= turnPage) {
								rl_top.setVisibility(View.GONE);
								ViewUtil.setListViewLayout(ActivityFinancialClear.this, lv_finacial_product_by);
							} else {
								rl_top.setVisibility(View.VISIBLE);
								tv_current_page1.setText("共" + totalPage + "页");
							}
							// 设置当前第几页提示
							tv_current_page.setText("第" + witchPage + "页");
							// 设置按钮初始状态
							bt_pre.setEnabled(true);
							bt_next.setEnabled(true);
							// 以下为按钮状态设置
							if (witchPage >= totalPage) {
								bt_next.setEnabled(false);
								bt_next.setText("末页");
								bt_pre.setText("上一页");
							} else {
								bt_next.setText("下一页");
								if (witchPage <= 1) {
									bt_pre.setEnabled(false);
									bt_pre.setText("首页");
									bt_next.setText("下一页");
								} else {
									bt_pre.setText("上一页");
								}
							}
							// 以上为按钮状态设置
						} else {
							Common.cancelLoading();
							// Success without a list counts as no records, and the user is sent
							// back with a message.
							ViewUtil.goback("查询无记录!", TLApplication.currentActivity, ActivityFinancialProduct.class);
						}

					} else if ("1107".equals(responseBaseInfo.map.get("ec"))) {
						Common.cancelLoading();
						ViewUtil.goback(Common.getBundleByFilename("dictionary", "financialUnsigned"), TLApplication.currentActivity, ActivityFinancialProduct.class);
					} else if (RequestManager.isLoginTimeOut(responseBaseInfo)) {
						RequestManager.alertLogin(responseBaseInfo);
					} else if ("1203".equals(responseBaseInfo.map.get("ec"))) {
						ViewUtil.goback(Common.getBundleByFilename("dictionary", "financialSysClear"), TLApplication.currentActivity, ActivityFinancialProduct.class);
					} else {
						Common.cancelLoading();
						ViewUtil.goback(responseBaseInfo.map.get("em"), TLApplication.currentActivity, ActivityFinancialProduct.class);
					}
				}
			}
		});
	}

	/**
	 * First check after a row is tapped: queries the product by the selected row's PrdCode, with
	 * goSecurity off and empty customer id and app key. ec "0" moves on to CheckFundAccStt with
	 * the loading indicator still up. "1905" shows the FIN_CONNOT_OPT string and any other code
	 * shows the server's em text, and both cancel loading.
	 */
	private void CheckIsMChannel() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "GkUebCIbmUtbpELbAILZ";
		rbi.goSecurity = false;
		rbi.customerId = "";
		rbi.appKey = "";
		rbi.log_opType = "4";
		rbi.trxCode = "010006";
		rbi.map.put("OffSet", "1");
		rbi.map.put("QueryNum", "10");
		rbi.map.put("TACode", "");
		rbi.map.put("PrdCode", CommonInfo.productMap.get("PrdCode"));
		rbi.map.put("Status", "");
		rbi.map.put("INTEGER", "-1");
		rbi.map.put("PrdManager", "");
		rbi.map.put("PrdAttr", "");
		rbi.map.put("ClientType", "");
		rbi.map.put("TypeNo", "");
		rbi.map.put("TemplateCode", "");
		rbi.map.put("OrderFlag", "");
		rbi.map.put("IncomeDate", "");
		rbi.map.put("IncomeEndDate", "");
		rbi.map.put("Flag", "");
		rbi.map.put("BidFlag", "");

		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					String ec = responseBaseInfo.map.get("ec");
					if ("0".equals(ec)) {
						CheckFundAccStt();
					} else if ("1905".equals(ec)) {
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.FIN_CONNOT_OPT));
					} else {
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}

	/**
	 * Second check, sent with the selected row's BankAcc. It shows no loading itself but cancels
	 * the one from CheckIsMChannel once a response map arrives. ec "0" opens the confirm screen
	 * for result with request code 11; any other code shows the em text and leaves the user on the
	 * list.
	 */
	private void CheckFundAccStt() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "TazInXnggdaMGUkojiBO";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.log_opType = "4";
		rbi.trxCode = "010006";
		rbi.map.put("AccType", "0");
		rbi.map.put("Account", "");
		rbi.map.put("CstNo", "");
		rbi.map.put("CertNo", "");
		rbi.map.put("CardNo", "");
		rbi.map.put("IdType", "");
		rbi.map.put("ClientType", "");
		rbi.map.put("BankAcc", CommonInfo.productMap.get("BankAcc"));

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					Common.cancelLoading();
					String ec = responseBaseInfo.map.get("ec");
					if ("0".equals(ec)) {
						Intent intent = new Intent();
						intent.setClass(ActivityFinancialClear.this, ActivityFinancialClearConfirm.class);
						startActivityForResult(intent, 11);
					} else {
						Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each button moves witchPage by one and the offset by the page size, then refetches; the
		// page label is set here and again by the response. Example from page 2: turnPageFlag "11"
		// becomes "1" on previous and "21" on next.
		switch (v.getId()) {
		case R.id.bt_pre:
			witchPage--;
			int turnPageNum = Integer.parseInt(turnPageShowNum);
			int turnPageFlagNum = Integer.parseInt(turnPageFlag);
			int beforFlag = turnPageFlagNum - turnPageNum;
			turnPageFlag = Integer.toString(beforFlag);
			requestClearFinacialProduct(turnPageFlag);
			tv_current_page.setText("第" + witchPage + "页");
			break;

		case R.id.bt_next:
			witchPage++;
			int turnPageNum1 = Integer.parseInt(turnPageShowNum);
			int turnPageFlagNum1 = Integer.parseInt(turnPageFlag);
			int nextPageFlag = turnPageNum1 + turnPageFlagNum1;
			turnPageFlag = Integer.toString(nextPageFlag);
			requestClearFinacialProduct(turnPageFlag);
			tv_current_page.setText("第" + witchPage + "页");
			break;
		default:
			break;
		}
	}

	/**
	 * Consumes every key because it always returns true; only back acts, reopening
	 * ActivityFinancialProduct with flagLogin when that extra is present and otherwise calling
	 * goback().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			String back_flag = getIntent().getStringExtra("flagLogin");
			if (StringUtil.isNotBlank(back_flag)) {
				// 取出当前登录标识
				String flagLogin = getIntent().getStringExtra("flagLogin");
				Intent intent = new Intent();
				// 存储当前登录标识
				intent.putExtra("flagLogin", flagLogin);
				intent.setClass(ActivityFinancialClear.this, ActivityFinancialProduct.class);
				startActivity(intent);
			} else {
				goback();
			}
			break;

		default:
			break;
		}
		return true;
	}
}
