/*
 * Shows the wealth home screen: onResume asks the server for the account summary only when
 * ActivityWealthWelcome.mRefresh is set. The response callback stores the returned values in the
 * string fields, then calls initData to fill the labels and attach click handlers, then
 * initLineChart to draw the yield chart. Those fields are the shared state: the OnclickListener
 * instances read them when tapped and pass them on in Intents to the income, detail and transfer
 * screens. Whether an investment account came back decides which buttons work and what the totals
 * show. Back navigation goes to ActivityFinancial or ActivityBankAll depending on
 * Constants.whereToXiaoYu.
 */
package com.gallalin.ui.wealth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBankAll;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityFinancial;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.GraphView;
import com.gallalin.view.GraphViewStyle;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * @描述 财富首页
 */
public class ActivityWealthIndex extends ActivityBase {

	/**
	 * Filled from the server response in requestWealthAccountInfo; these fields stay null until
	 * the first response arrives, so initData and the listeners rely on running after it.
	 */
	String yestoday_income; // 昨日收益
	String account; // 投资账号
	String quiVol; // 快速转出可用份额
	String nolVol;// 普通转出可用份额
	String total_income;// 累计收益
	String total_assets;// 总资产
	String IncomeOnWay;// 在途收益
	String IncomeDate; // 财富首页查询中的 昨日收益的日期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_index);
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		setTitle(getResources().getString(R.string.WEALTH_INDEX)); // 显示活动名称
		// A value of 0 sends back navigation to ActivityFinancial and any other value to
		// ActivityBankAll; onKeyDown makes the same choice.
		if (Constants.whereToXiaoYu == 0) {
			setBtnBackToPlace(ActivityFinancial.class);
		} else {
			setBtnBackToPlace(ActivityBankAll.class);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs only when the welcome screen has set the shared flag; the flag is
		// cleared right after the request is sent, not when the reply arrives, so later resumes
		// keep the screen as already drawn.
		if (ActivityWealthWelcome.mRefresh) {
			requestWealthAccountInfo();
			ActivityWealthWelcome.mRefresh = false;
		}
	}

	private void requestWealthAccountInfo() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Makes sure the parameter puts below have a map to write into.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "ATfWmGrvNvjrLdrpkzaP";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = "012202";
		rbi.log_opType = "4";
		rbi.map.put("PrdCode", CommonInfo.PrdCode);
		rbi.map.put("TACode", CommonInfo.TACode);
		// The loading indicator shown here is cancelled only in the response callback, after both
		// the labels and the chart have been built.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// 昨日收益
						yestoday_income = responseBaseInfo.map.get("YesIncome");
						// 投资账号
						account = responseBaseInfo.map.get("BankAcc");
						// 货币份额
						quiVol = responseBaseInfo.map.get("QuiVol");
						nolVol = responseBaseInfo.map.get("NorVol");
						// 累计收益
						total_income = responseBaseInfo.map.get("TotIncome");
						total_assets = responseBaseInfo.map.get("TotAmt");
						// 在途收益
						IncomeOnWay = responseBaseInfo.map.get("IncomeOnWay");
						// 财富首页查询中的 昨日收益的日期
						IncomeDate = responseBaseInfo.map.get("IncomeDate");
						// Order matters: the fields are assigned first because initData and
						// initLineChart read them.
						initData();
						initLineChart();
						Common.cancelLoading();
					}

				});
	}

	/**
	 * 初始化各种数据
	 */
	private void initData() {
		TextView tv_yestoday = (TextView) findViewById(R.id.tv_yestoday); // 查询收益日
		tv_yestoday.setText(DateUtil.parseDateStr(IncomeDate));

		TextView tv_w_amount = (TextView) findViewById(R.id.tv_w_amount); // 可提现金额
		tv_w_amount.setText(CommonInfo.w_amount);

		LinearLayout ll_account = (LinearLayout) findViewById(R.id.ll_account); // 投资账号显示

		Button btn_in = (Button) findViewById(R.id.btn_in); // 转入
		Button btn_out = (Button) findViewById(R.id.btn_out); // 转出
		TextView tv_total_assets = (TextView) findViewById(R.id.tv_total_assets); // 总资产
		TextView tv_total_income = (TextView) findViewById(R.id.tv_total_income); // 累计收益
		TextView tv_yestoday_income = (TextView) findViewById(R.id.tv_yestoday_income); // 昨日收益
		TextView tv_account = (TextView) findViewById(R.id.tv_account); // 投资账号

		// compareTo treats 0, 0.0 and 0.00 as equal, unlike equals, which also compares scale; so
		// a reply of "0.00" shows the no-income text at size 45 and leaves the label without a
		// click handler.
		if (StringUtil.isBlank(yestoday_income)
				|| new BigDecimal(yestoday_income).compareTo(new BigDecimal(0)) == 0) {
			tv_yestoday_income.setTextSize(45);
			tv_yestoday_income.setText("暂无收益");
		} else {
			tv_yestoday_income
					.setOnClickListener(new OnclickListener(R.id.tv_yestoday_income));
			if (StringUtil.isNotBlank(yestoday_income)) {
				tv_yestoday_income
						.setText(Common.amountFormat(yestoday_income));
			}
		}

		// A non-blank account means the user already holds the product: the totals become
		// clickable, transfer-out is shown and the masked account appears.
		if (StringUtil.isNotBlank(account)) {
			LinearLayout ll_total_assets = (LinearLayout) findViewById(R.id.ll_total_assets); // 总资产
			LinearLayout ll_total_income = (LinearLayout) findViewById(R.id.ll_total_income); // 累计收益
			ll_total_assets
					.setOnClickListener(new OnclickListener(R.id.ll_total_assets));
			ll_total_income
					.setOnClickListener(new OnclickListener(R.id.ll_total_income));
			btn_in.setOnClickListener(new OnclickListener(R.id.btn_in));
			btn_out.setOnClickListener(new OnclickListener(R.id.btn_out));
			btn_out.setVisibility(View.VISIBLE);
			tv_total_assets.setText(Common.amountFormat(total_assets)); // 总资产
			tv_total_income.setText(Common.amountFormat(total_income)); // 累计收益
			// Masks all but the first and last four characters, e.g. a 12-character account shows
			// its first 4 characters, six asterisks and its last 4; the account needs at least
			// four characters for these substrings.
			tv_account.setText(account.substring(0, 4) + "******"
					+ account.substring(account.length() - 4, account.length())); // 投资账号
			ll_account.setVisibility(View.VISIBLE);
		} else {
			// Without an account only transfer-in is wired; total_assets and IncomeOnWay are set
			// to "0.00" because the transfer-in listener passes them on as extras.
			btn_in.setOnClickListener(new OnclickListener(R.id.btn_in));
			btn_out.setVisibility(View.GONE);
			tv_total_assets.setText("0.00"); // 总资产
			tv_total_income.setText("0.00"); // 累计收益
			total_assets = "0.00";
			IncomeOnWay = "0.00";
			ll_account.setVisibility(View.INVISIBLE);
		}
		ImageButton ib_income_explain = (ImageButton) findViewById(R.id.ib_income_explain);
		// Opens the income explanation page in the in-app web screen, which picks its title from
		// the SYSM.html name in the url.
		ib_income_explain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 收益说明
				Intent intent = new Intent();
				intent.putExtra("url", Config.wealthUrl + "SYSM.html");
				intent.setClass(ActivityWealthIndex.this,
						ActivityWealthRelevantInformation.class);
				startActivity(intent);
			}
		});
		TextView tv_agreement = (TextView) findViewById(R.id.tv_agreement); // 协议
		tv_agreement.setText(getClickableSpan(R.id.tv_agreement));
		// LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
		// agreement text would not react.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		LinearLayout ll_full = (LinearLayout) findViewById(R.id.ll_full);
		ll_full.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the agreement text with one clickable span covering the whole string, from index 0 to
	 * its length; the textView argument is not read.
	 */
	private SpannableString getClickableSpan(int textView) {
		SpannableString spanableInfo = new SpannableString(
				"《示例财富宝服务协议》");
		int start = 0;
		int end = spanableInfo.length();
		View.OnClickListener listenter = new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 协议
				Intent intent = new Intent();
				intent.putExtra("url", Config.wealthUrl + "CFBXY.html");
				intent.setClass(ActivityWealthIndex.this,
						ActivityWealthRelevantInformation.class);
				startActivityForResult(intent, 11);
			}
		};
		spanableInfo.setSpan(new Clickable(listenter), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * Adapts a plain View.OnClickListener to a ClickableSpan; its onClick satisfies both the
	 * abstract span method and the listener interface and forwards to the wrapped listener.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		View.OnClickListener mListener;

		public Clickable(View.OnClickListener listenter) {
			mListener = listenter;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	/**
	 * One listener class serves several views: the id given at construction picks the target
	 * screen, and every target gets the account extra. Both the yesterday-income label and the
	 * total-income row open ActivityWealthIncomeQuery.
	 */
	class OnclickListener implements View.OnClickListener {
		int id = 0;

		public OnclickListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("account", account); // 账号

			switch (id) {
			case R.id.tv_yestoday_income: // 昨日收益
				intent.setClass(ActivityWealthIndex.this,
						ActivityWealthIncomeQuery.class);
				startActivity(intent);
				break;
			case R.id.ll_total_assets: // 总资产
				intent.setClass(ActivityWealthIndex.this,
						ActivityWealthDetailQuery.class);
				startActivity(intent);
				break;
			case R.id.ll_total_income: // 总收益
				intent.setClass(ActivityWealthIndex.this,
						ActivityWealthIncomeQuery.class); // 跳转累计收益
				startActivity(intent);
				break;
			case R.id.btn_in: // 转入
				intent.putExtra("TotAmt", total_assets);
				intent.putExtra("IncomeOnWay", IncomeOnWay);
				intent.setClass(ActivityWealthIndex.this,
						ActivityWealthTransferIn.class);
				startActivity(intent);
				break;
			case R.id.btn_out: // 转出
				// Transfer-out receives its values bundled in one HashMap extra under "map" rather
				// than as separate extras.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("account", account); // 账号
				// 快速转出可用份额
				map.put("quick_amount", quiVol);
				// 普通转出可用份额
				map.put("normal_amount", nolVol);
				intent.putExtra("map", map); // 传参
				intent.setClass(ActivityWealthIndex.this,
						ActivityWealthTransferOut.class); // 跳转到经典转出
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * 初始化折线图
	 */
	private void initLineChart() {
		// The chart gets one horizontal label per entry of CommonInfo.annualYield and one vertical
		// label per entry of CommonInfo.ordinate; sizes are converted from dp to pixels for the
		// current screen density.
		GraphViewStyle graphViewStyle = new GraphViewStyle();

		int vertailLabelsColor = Color.parseColor("#9B9A9B");// label颜色
		graphViewStyle.setGridColor(Color.parseColor("#9B9A9B"));// 网格颜色
		graphViewStyle.setHorizontalLabelsColor(vertailLabelsColor);// 设置水平label颜色
		graphViewStyle.setVerticalLabelsColor(vertailLabelsColor);// 设置垂直label颜色
		graphViewStyle.setNumHorizontalLabels(CommonInfo.annualYield.length);// 设置水平几天
		graphViewStyle.setNumVerticalLabels(CommonInfo.ordinate.length); // 垂直坐标
		graphViewStyle.setTextSize(ViewUtil.dip2px(this, 10));// 字体大小
		graphViewStyle.setLineGraphViewColor(Color.parseColor("#FF6619")); // 点与点之间
																			// 折线颜色
		graphViewStyle.setDrawBackground(true);// 折线下方的阴影
		// Alpha 128 of 255 makes the fill under the line about half transparent.
		graphViewStyle.setBackgroundColor(Color.argb(128, 254, 232, 226)); // 色值
		graphViewStyle.setDrawDataPoints(true);// 折线上的小点（圆点）
		graphViewStyle.setDataPointsRadius(ViewUtil.dip2px(this, 3));// 折线点的半径
		graphViewStyle.setAnimationModel(true);
		GraphView graphView = new GraphView(this, graphViewStyle,
				CommonInfo.annualYield);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_lineChart);
		layout.addView(graphView);
	}

	/**
	 * 绑定onKeyDown事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same whereToXiaoYu rule as onCreate; the method returns true for every
		// key, so no key event reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.whereToXiaoYu == 0) {
				goback(ActivityFinancial.class);
			} else { // 跳转银行首页
				goback(ActivityBankAll.class);
			}
		}
		return true;
	}

}
