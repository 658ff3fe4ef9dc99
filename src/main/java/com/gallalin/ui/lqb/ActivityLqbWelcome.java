/*
 * Runs a chain of three requests before it leaves for the next lqb screen. onCreate starts
 * checkIsClose; if the business is open, requestAnnualYield fills the shared static fields of
 * CommonInfo. requestEnableFlagAndSignStates then sends PrdCode and TACode from those fields, so
 * it must run after them. Its Status reply makes initData2 open either ActivityLqbIndex or
 * ActivityLqbRelevant, and startRise then animates the latest yield on this screen. onCreate also
 * records in Constants.whereToXiaoYu which screen opened this one.
 */
package com.gallalin.ui.lqb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.gallalin.R;
import com.gallalin.constants.Constants;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityFinancial;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.risenumber.RiseNumberTextView;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 理钱宝，欢迎页面
 * 
 */
public class ActivityLqbWelcome extends ActivityBase {
	/**
	 * Public static flag shared with other screens; ActivityLqbTransferOutResult sets it to true,
	 * as does this onCreate.
	 */
	public static boolean mRefresh = true;
	/**
	 * onDestroy recycles each bitmap only when it is non-null and not already recycled.
	 */
	private Bitmap bmp_img_top, bmp_img_bottom;
	int time = 1;
	double current_annual_yield = 0.0; // 当前的历史年化收益率

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_welcome);
		mRefresh = true;
		// Hides the tab bar held statically by AbsActivityGroup while this screen is shown.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		// 查询理钱宝业务状态
		checkIsClose("012401");

		// Maps the caller name by substring, checked in this order: ActivityBankAll gives 2,
		// ActivityMyFavorite gives 1, ActivityIndex gives 3, anything else 0. A blank or missing
		// extra gives 3. For example, a value ending in "ActivityMyFavorite" gives 1.
		if (StringUtil.isNotBlank(getIntent().getStringExtra("localActivity"))) {
			if (getIntent().getStringExtra("localActivity").indexOf("ActivityBankAll") != -1) {
				Constants.whereToXiaoYu = 2;
			} else if (getIntent().getStringExtra("localActivity").indexOf("ActivityMyFavorite") != -1) {
				Constants.whereToXiaoYu = 1;
			} else if (getIntent().getStringExtra("localActivity").indexOf("ActivityIndex") != -1) {
				Constants.whereToXiaoYu = 3;
			} else {
				Constants.whereToXiaoYu = 0;
			}
		} else {
			Constants.whereToXiaoYu = 3;
		}

		setBtnBack();
		Common.log("----------------"+getIntent().getStringExtra("localActivity"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The loading indicator shown here stays up through the whole chain. It is cancelled only by
	 * ShowError's path or by initData2's false branch.
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(ActivityLqbWelcome.this);
		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Class<?> clz = ActivityFinancial.class;
				if (responseBaseInfo.map != null) {
					// The next request runs only when the response has a map and
					// checkBusinessOpen, given ActivityFinancial as its class argument, returns
					// true.
					if (Common.checkBusinessOpen(responseBaseInfo, ActivityLqbWelcome.this, clz)) {
						// 业务未关闭，查询近期历史年化收益
						requestAnnualYield();
					}
				}
			}
		});
	}

	// 获取近期历史年化收益
	private void requestAnnualYield() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// 报文ID
		rbi.messageID = "UpwCzBzIBkPTIvXWAbXE";
		// 客户标识(SSID)
		rbi.customerId = UserInfo.SSID;
		// 设备标识(appKey)
		rbi.appKey = UserInfo.appKey;
		// 交易编码
		rbi.trxCode = "012401";
		// 请求标识
		rbi.log_opType = "4";
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// These statics are read later: PrdCode and TACode go into the status request, and
				// the limits stay in CommonInfo for other screens.
				CommonInfo.PMaxAccAmt = responseBaseInfo.map.get("PMaxAccAmt");
				CommonInfo.PMaxAmt = responseBaseInfo.map.get("PMaxAmt");
				CommonInfo.PrdCode = responseBaseInfo.map.get("PrdCode");
				CommonInfo.TACode = responseBaseInfo.map.get("TACode");

				String ordinate = responseBaseInfo.map.get("ordinate");
				// 获取ordinate
				if (StringUtil.isNotBlank(ordinate)) {
					CommonInfo.ordinate = new String[4];
					// Splits on a literal pipe, escaped because split takes a regex, and copies
					// the first four pieces. For example, "a|b|c|d" fills all four slots in order.
					String[] ordinates = ordinate.split("\\|");
					for (int i = 0; i < 4; i++) {
						CommonInfo.ordinate[i] = ordinates[i];
					}
				}

				// A null or empty list shows an error and goes back, since both initData2 and
				// startRise read the last element of annualYield.
				if (responseBaseInfo.listInfo != null && responseBaseInfo.listInfo.size() > 0) {
					CommonInfo.prodMarketingList = responseBaseInfo.listInfo;
					int size = responseBaseInfo.listInfo.size();
					if (size > 0) {
						// Builds two parallel arrays indexed like listInfo: Yield parsed as a
						// double, and IssDate turned from yyyyMMdd into MM-dd.
						CommonInfo.annualYield = new double[size];
						CommonInfo.abscissa = new String[size];
						for (int i = 0; i < size; i++) {
							CommonInfo.annualYield[i] = Double.parseDouble(responseBaseInfo.listInfo.get(i)
									.get("Yield"));

							// 将横坐标数组全部赋值 “MM-dd”
							CommonInfo.abscissa[i] = DateUtil.formatTime(responseBaseInfo.listInfo.get(i).get(
									"IssDate"), "yyyyMMdd", "MM-dd");
							// 万元份额收益
							if (size - 1 == i) {
								CommonInfo.w_amount = responseBaseInfo.listInfo.get(i).get("IncomeUnit");
							}
						}
					}

					/***************************************************** 获取标志位 *******************************************************/
					// 查询 “开通签约状态”
					requestEnableFlagAndSignStates();
				} else {
					// The loading indicator is dismissed before the dialog, because the dialog's
					// button leaves the screen.
					Common.cancelLoading();
					ShowError("查询无记录！");
				}
			}
		});
	}

	/**
	 * 显示错误信息对话框
	 * 
	 * @param message
	 */
	protected void ShowError(String message) {
		// A one-button dialog whose confirm action calls goback(), so any error shown here also
		// leaves the screen.
		Common.showOneBtnDialog(ActivityLqbWelcome.this, message, new Common.onSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				goback();
			}
		});
	}

	// 查询 “开通签约状态”
	private void requestEnableFlagAndSignStates() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		// 报文ID
		rbi.messageID = "uQcNnpqnjHedScXRVVeq";
		// 客户标识(SSID)
		rbi.customerId = UserInfo.SSID;
		// 设备标识(appKey)
		rbi.appKey = UserInfo.appKey;
		// 交易编码
		rbi.trxCode = "012401";
		// 请求标识
		rbi.log_opType = "4";
		// 产品编码
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		// 理财机构号
		rbi.map.put("TACode", CommonInfo.TACode);
		/***************************************************** 请求响应 *******************************************************/
		if ("lqb".equals(getIntent().getStringExtra("flagLogin"))) {
			Common.showLoading(ActivityLqbWelcome.this);
		}
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				String Status = responseBaseInfo.map.get("Status");
				/***************** 理财开通标志 *******************/
				if ("0".equals(Status) || "2".equals(Status)) {
					initData2(false);
				} else if ("1".equals(Status)) {
					initData2(true);
				}
			}
		});
	}

	/*
	 * isWealthSignFlag 标志判定：true-进入ActivityLqbIndex false-进入ActivityLqbRelevant
	 */
	private void initData2(boolean isWealthSignFlag) {
		// Both branches start an activity and then fall through to startRise. Only the false
		// branch cancels loading and passes the last yield, formatted to four decimals; for
		// example, 3.5 becomes "3.5000".
		if (isWealthSignFlag) {
			Intent intent = new Intent();
			intent.setClass(ActivityLqbWelcome.this, ActivityLqbIndex.class);
			startActivity(intent);
		} else {
			Common.cancelLoading();
			Intent intent = new Intent();
			double[] annualYield = CommonInfo.annualYield;
			intent.putExtra("annual_yield", new DecimalFormat("0.0000").format(annualYield[annualYield.length - 1]));
			intent.setClass(ActivityLqbWelcome.this, ActivityLqbRelevant.class);
			startActivity(intent);
		}

		startRise();
	}

	/**
	 * 展示动画
	 */
	private void startRise() {
		RiseNumberTextView tv_annual_yield = (RiseNumberTextView) findViewById(R.id.tv_annual_yield);
		// Animates tv_annual_yield to the last entry of annualYield over 500 ms.
		tv_annual_yield.withNumber(CommonInfo.annualYield[CommonInfo.annualYield.length - 1]);
		tv_annual_yield.setDuration(500);
		tv_annual_yield.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bmp_img_top != null && !bmp_img_top.isRecycled()) {
			bmp_img_top.recycle();
		}
		if (bmp_img_bottom != null && !bmp_img_bottom.isRecycled()) {
			bmp_img_bottom.recycle();
		}
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key; only back calls goback().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
