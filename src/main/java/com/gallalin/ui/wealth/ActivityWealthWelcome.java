/*
 * Entry page of the wealth product: each onResume runs a chain of three requests and then forwards
 * the user. checkIsClose asks whether the business is open. requestAnnualYield then stores product
 * codes, limits, chart axes and yield history in CommonInfo, and requestEnableFlagAndSignStates
 * uses those codes to learn the sign state. initData2 opens ActivityWealthIndex or
 * ActivityWealthRelevant and then animates the latest yield on this page. Each step starts only
 * from the previous reply, so CommonInfo is filled before it is read.
 */
package com.gallalin.ui.wealth;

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
 * 微理财首页
 *
 */
public class ActivityWealthWelcome extends ActivityBase {
	int RISE_TIME = 500;
    int RISE_RATE = 50;
	int time = 1;
	double current_annual_yield = 0;

	private Bitmap bmp_img_top, bmp_img_bottom;
	/**
	 * Static flag set true here and by ActivityWealthTransferOutResult.
	 */
	public static boolean mRefresh = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_welcome);

		mRefresh = true;
		// Hides the shared tab bar held statically by AbsActivityGroup.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);

		// Callers whose name contains ActivityBankAll set 2, all others (and the login path, which
		// passes no "localActivity") set 0.
		if (StringUtil.nullToEmpty(getIntent().getStringExtra("localActivity")).indexOf(
				"ActivityBankAll") != -1) {
			Constants.whereToXiaoYu = 2;
		} else {
			Constants.whereToXiaoYu = 0;
		}
		setBtnBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this page queries and forwards again.
		checkIsClose("012201");
	}
	
	public void checkIsClose(String trxCode) {

		// Loading stays visible across the chain. It is cancelled on the no-record error or before
		// opening the signing page.
		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

			    Class<?> clz = ActivityFinancial.class;
			    
				if (responseBaseInfo.map != null) {
					// The yield query runs only when the business is open. Otherwise
					// checkBusinessOpen handles the closed case with ActivityFinancial.
					if (Common.checkBusinessOpen(responseBaseInfo, ActivityWealthWelcome.this, clz)) {
						requestAnnualYield();
					}
				}
			}
		} );
	}

	/**
	 * 查询年化收益率
	 */
	private void requestAnnualYield() {

		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "IXTRxJBNQziEJwiERcxr";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = "012201";
		rbi.log_opType = "4";

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				CommonInfo.PMaxAccAmt = responseBaseInfo.map.get("PMaxAccAmt");
				CommonInfo.PMaxAmt = responseBaseInfo.map.get("PMaxAmt");
				CommonInfo.PrdCode = responseBaseInfo.map.get("PrdCode");
				CommonInfo.TACode = responseBaseInfo.map.get("TACode");
				String ordinate = responseBaseInfo.map.get("ordinate");

				if (StringUtil.isNotBlank(ordinate)) {
					// Takes the first four '|'-separated parts, so "1|2|3|4" gives ordinate
					// {"1","2","3","4"}.
					CommonInfo.ordinate = new String[4];

					String[] ordinates = ordinate.split("\\|");
					for (int i = 0; i < 4; i++) {
						CommonInfo.ordinate[i] = ordinates[i];
					}
				}

				if (responseBaseInfo.listInfo != null && responseBaseInfo.listInfo.size() > 0) {
					int size = responseBaseInfo.listInfo.size();
					if (size > 0) {
						CommonInfo.annualYield = new double[size];
						CommonInfo.abscissa = new String[size];

						for (int i = 0; i < size; i++) {
							// Arrays are sized to the list. Each row gives a parsed Yield and an
							// IssDate reformatted from yyyyMMdd to MM-dd, and only the last row's
							// IncomeUnit is kept in w_amount.
							CommonInfo.annualYield[i] = Double.parseDouble(responseBaseInfo.listInfo.get(i).get("Yield"));
							CommonInfo.abscissa[i] = DateUtil.formatTime(responseBaseInfo.listInfo.get(i).get("IssDate"),
										"yyyyMMdd", "MM-dd");

							if (size - 1 == i) {
								CommonInfo.w_amount = responseBaseInfo.listInfo.get(i).get("IncomeUnit");
							}
						}
					}
					// The sign-state query runs only after a non-empty yield list, so annualYield
					// has at least one entry when initData2 and startRise read its last element.
					requestEnableFlagAndSignStates();
				} else {
					// An empty or missing list ends the chain with a dialog whose button goes
					// back.
					Common.cancelLoading();
					ShowError("查询无记录！");
				}
			}
		});
	}

	protected void ShowError(String message) {
		Common.showOneBtnDialog(this, message, new Common.onSubmitClickListener() {

			@Override
			public void onSubmitClick() {
				goback();
			}
		});
	}

	/**
	 * 查询首页签约状态
	 */
	private void requestEnableFlagAndSignStates() {

		RequestBaseInfo rbi = new RequestBaseInfo();

		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}

		rbi.messageID = "YRuSElgeXuXyfeJYalUc";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = "012202";
		rbi.log_opType = "4";

		// Codes stored by the yield reply just before this call.
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		
		if("wealth".equals(getIntent().getStringExtra("flagLogin"))){
			Common.showLoading(this);
		}
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				String EnableFlag = responseBaseInfo.map.get("EnableFlag");
				if ("0".equals(EnableFlag)) {
					 
					ShowError(getResources().getString(R.string.WEALTH_ENABLE_HINE));
				} else {
					String Status = responseBaseInfo.map.get("Status");

					// Status "0" or "2" leads to the signing page, and "1" leads to the index. Any
					// other value opens nothing and skips the animation.
					if ("0".equals(Status) || "2".equals(Status)) {
						initData2(false);
					} else if ("1".equals(Status)) {
						initData2(true);
					}
				}
			}
		});
	}

	/**
	 * @param isWealthSignFlag true if already signed: open the wealth index, otherwise the signing page
	 */
	private void initData2(boolean isWealthSignFlag) {
		
		if(isWealthSignFlag){
			Intent intent = new Intent();
			intent.setClass(ActivityWealthWelcome.this, ActivityWealthIndex.class);
			startActivity(intent);
		}else{
			Common.cancelLoading();
			Intent intent = new Intent();
			// The latest yield is formatted with four decimals, so 2.5 becomes "2.5000".
			intent.putExtra("annual_yield", new DecimalFormat("0.0000").format(CommonInfo.annualYield[CommonInfo.annualYield.length-1]));
			intent.setClass(ActivityWealthWelcome.this, ActivityWealthRelevant.class);
			startActivity(intent);
		}
		startRise();
	}

	private void startRise() {

		RiseNumberTextView tv_annual_yield = (RiseNumberTextView) findViewById(R.id.tv_annual_yield);
		// Animates up to the last yield entry over 500 ms.
		tv_annual_yield.withNumber(CommonInfo.annualYield[CommonInfo.annualYield.length-1]);
        tv_annual_yield.setDuration(500);
	    tv_annual_yield.start();
	}

	@Override
	protected void onDestroy() {
		System.out.println("------------------ActivityWealthWelcome");
		super.onDestroy();

		// Recycles each bitmap once, skipping null or already recycled ones.
		if (bmp_img_top != null && !bmp_img_top.isRecycled()) {
			bmp_img_top.recycle();
		}

		if (bmp_img_bottom != null && !bmp_img_bottom.isRecycled()) {
			bmp_img_bottom.recycle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed; only back navigates.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return true;
	}
}
