/*
 * Shows the details of one transaction record. onCreate inflates the layout and binds the views in
 * initView. queryBillDeatil then reads the serial number, sysDate and sysTime from the launching
 * intent, sends the request through BaseService on a Timer thread, and returns to the UI thread to
 * fill the views. The response's txnCode decides which rows and sections are visible, and the
 * stored userId decides whether transfers and scan payments count as incoming. The view fields are
 * shared between initView and the UI callback, so initView must run before the query.
 */
package com.solrefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.constants.SolreFenServiceConstant;
import com.solrefen.invoke.BaseService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易流水详情
 */
public class BillDeatilActivity extends SolreFenActivity {

	private final String TAG = BillDeatilActivity.class.getName();
	private TextView topbar_title_tv;
	/**
	 * Rows that start hidden or shown by the layout and are switched on per transaction type in
	 * the UI callback.
	 */
	private RelativeLayout goback_rl, rl_mchtName, rl_orderid, rl_payAcct,
			rl_incomeAcct;
	private TextView tv_txnSsn, tv_sysdatetime, tv_txnamt, tv_txnStat,
			tv_mchtName, tv_orderid, tv_txntype, tv_payAcct, tv_incomeAcct,
			miaoshu, dingdanhao, shanhuhao,method,number,name;
	/**
	 * Extra sections: payment_life holds utility-payment fields and shanghu_sdk holds
	 * merchant-order fields; each txnCode branch shows or hides them.
	 */
	private LinearLayout payment_life,shanghu_sdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initView because findViewById only finds views in the
		// inflated layout, and initView must come before the query because its callback writes
		// into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_bill_deatil);
		ExitApplication.getInstance().addActivity(this);
		initView();
		queryBillDeatil();
	}

	private void initView() {
		goback_rl = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		tv_txnSsn = (TextView) findViewById(R.id.tv_txnSsn);
		tv_sysdatetime = (TextView) findViewById(R.id.tv_sysdatetime);
		tv_txnamt = (TextView) findViewById(R.id.tv_txnamt);
		tv_txntype = (TextView) findViewById(R.id.tv_txntype);
		tv_txnStat = (TextView) findViewById(R.id.tv_txnStat);
		tv_mchtName = (TextView) findViewById(R.id.tv_mchtName);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_payAcct = (TextView) findViewById(R.id.tv_payAcct);
		tv_incomeAcct = (TextView) findViewById(R.id.tv_incomeAcct);

		miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
		dingdanhao = (TextView) findViewById(R.id.tv_dingdanhao);
		shanhuhao = (TextView) findViewById(R.id.tv_shanghuhao);

		rl_mchtName = (RelativeLayout) findViewById(R.id.rl_mchtName);
		rl_orderid = (RelativeLayout) findViewById(R.id.rl_orderid);
		rl_payAcct = (RelativeLayout) findViewById(R.id.rl_payAcct);
		rl_incomeAcct = (RelativeLayout) findViewById(R.id.rl_incomeAcct);
		
		payment_life=(LinearLayout) findViewById(R.id.payment_life);
		shanghu_sdk=(LinearLayout) findViewById(R.id.shanghu_sdk);
		
		method=(TextView) findViewById(R.id.tv_method);
		number=(TextView)findViewById(R.id.tv_payment_number);
		name=(TextView) findViewById(R.id.tv_payment_name);

		topbar_title_tv.setText(R.string.bill_detail_title);
		// The back row closes the screen and applies the activityright exit animation;
		// overridePendingTransition after finish sets the animation for that close.
		goback_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.activityright);
			}
		});
	}

	private void queryBillDeatil() {
		// A null or empty serial number stops here with a long toast and closes the screen, so no
		// request is ever sent.
		final String txnSsn = getIntent().getStringExtra("txnSsn");
		if (txnSsn == null || txnSsn.equals("")) {
			Toast.makeText(this, "交易流水号有误", Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(0, R.anim.activityright);
			return;
		}

		// A zero-delay Timer runs the request on the Timer's own background thread, keeping the
		// synchronous getHttpResponse call off the UI thread; every view update below goes back
		// through runOnUiThread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The same stored userId goes into the request and is later compared with the
				// response's userId to tell sender from receiver.
				String userId = StoreUtil.get(BillDeatilActivity.this, "userId");
				JSONObject bodyObj = new JSONObject();
				// A JSONException while building the body is only printed, and the request is
				// still sent with whatever fields were already put.
				try {
					// 请求报文
					bodyObj.put("busCode", "630007");
					bodyObj.put("txnSsn", txnSsn);
					bodyObj.put("userId", userId);
					bodyObj.put("sysDate", getIntent().getStringExtra("sysDate"));
					bodyObj.put("sysTime", getIntent().getStringExtra("sysTime"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					BaseService baseService = new BaseService();
					JSONObject resultJson = baseService.getHttpResponse(BillDeatilActivity.this,
							true, Constans.APP_SERVER_URL1, bodyObj.toString(),
							"others", true);
					// A null response falls through to the network-timeout toast.
					if (resultJson != null && !resultJson.equals("")) {
						// If respCode is missing, getString throws and the outer catch only prints
						// the trace, so the user sees no message at all.
						String respCode = resultJson.getString("respCode");
						if ("00000".equals(respCode)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// Default sign is outgoing; it becomes "+" for recharge,
										// red packet and refund, and for transfer or scan pay when
										// the record's userId is not the current user.
										String status = "-";
										if (resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_RECHARGE)
												|| resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_RED_PACKET)
												|| resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_REFUND)
												||(resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_TRANSFER_ACCOUNTS)&& !userId.equals(resultJson.getString("userId")))
												||(resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_SCAN_PAY)&& !userId.equals(resultJson.getString("userId")))){
											status = "+";
										}	
										// 收款
										if (resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_SCAN_PAY) && !userId.equals(resultJson.getString("userId"))) {
											tv_txntype.setText("收款");
										}else {
											tv_txntype.setText(resultJson.getString("txnType"));
										}
										
										tv_txnSsn.setText(resultJson.getString("txnSsn")); // 交易流水号
										// Date and time strings are joined before formatting, so
										// both must be present or getString throws and the rest of
										// the fill is skipped.
										tv_sysdatetime.setText(ToolsUtil.formatDate(resultJson.getString("sysDate") + resultJson.getString("sysTime"))); // 交易时间
										String txnAmtStr = resultJson.getString("txnAmt");
										// txnAmt is in hundredths: "12345" becomes 123.45 and is
										// shown as "+123.45元" or "-123.45元"; "5" becomes 0.05 and
										// shows as "0.05".
										double txnAmtDou = Double.parseDouble(txnAmtStr)/100;
										DecimalFormat decimalFormat=new DecimalFormat("#0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
										tv_txnamt.setText(status +decimalFormat.format(txnAmtDou)+"元");// 交易金额
										// orderStat "00" shows in orange, and isRefund "01"
										// changes the text to refunded; "01" means processing, and
										// any other value, including a missing-looking one, shows
										// as failed in black.
										if (resultJson.getString("orderStat").equals("00")) {
											tv_txnStat.setTextColor(getResources().getColor(R.color.curr_orange));
											tv_txnStat.setText("01".equals(resultJson.getString("isRefund")) ? "已退款": "交易成功");// 交易状态
										} else if (resultJson.getString("orderStat").equals("01")) {
											tv_txnStat.setText("支付处理中");
											tv_txnStat.setTextColor(getResources().getColor(R.color.normal_black));
										} else {
											tv_txnStat.setText("支付失败");
											tv_txnStat.setTextColor(getResources().getColor(R.color.normal_black));
										}

										// Only the first matching txnCode branch runs; a code that
										// matches none leaves every row at its layout default.
										if (resultJson.getString("txnCode").equals(SolreFenServiceConstant.SCAN_CODE_PAYMENT)) {
											/**
											 * 扫码支付
											 */
											rl_mchtName.setVisibility(View.VISIBLE);
											rl_orderid.setVisibility(View.VISIBLE);
											tv_payAcct.setVisibility(View.VISIBLE);
											payment_life.setVisibility(View.GONE);
											shanghu_sdk.setVisibility(View.GONE);
											((TextView) findViewById(R.id.tv_orderid_label)).setText(getResources().getText(R.string.bill_orderid));
											tv_mchtName.setText(resultJson.getString("mchtName")); // 商户名称
											tv_payAcct.setText(ToolsUtil.formatPhoneNumber(resultJson.getString("payAcct"))); // 付款账户
											tv_orderid.setText(resultJson.getString("orderId")); // orderId
										} else if (resultJson.getString("txnCode").equals(SolreFenServiceConstant.PAYMENT)) {
											/**
											 * 商户sdk
											 */
											rl_mchtName.setVisibility(View.VISIBLE);
											rl_orderid.setVisibility(View.VISIBLE);
											tv_payAcct.setVisibility(View.VISIBLE);
											payment_life.setVisibility(View.GONE);
											shanghu_sdk.setVisibility(View.VISIBLE);
											((TextView) findViewById(R.id.tv_orderid_label)).setText(getResources().getText(R.string.bill_mchtorderid));
											tv_mchtName.setText(resultJson.getString("mchtName")); // 商户名称
											tv_payAcct.setText(ToolsUtil.formatPhoneNumber(resultJson.getString("payAcct"))); // 付款账户
											tv_orderid.setText(resultJson.getString("mchtOrderId")); // mchtOrderId
											miaoshu.setText(resultJson.getString("orderDes"));
											dingdanhao.setText(resultJson.getString("orderId"));
											shanhuhao.setText(resultJson.getString("mchtId"));
										}else if(resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_RECHARGE)
												|| resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_TRANSFER_ACCOUNTS)
												|| resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_SCAN_PAY)
												|| resultJson.getString("txnCode").equals(SolreFenServiceConstant.CREDIT_CARD_PAYMENT_TWO)){
											/**
											 * 充值、转账、收款等
											 */
											rl_incomeAcct.setVisibility(View.VISIBLE);
											rl_payAcct.setVisibility(View.VISIBLE);
											payment_life.setVisibility(View.GONE);
											shanghu_sdk.setVisibility(View.GONE);
											// Accounts longer than 11 characters are formatted as
											// cards and the rest as phone numbers: a 16-character
											// value goes to formatCard, an 11-character one to
											// formatPhoneNumber.
											if (resultJson.getString("incomeAcct").length() > 11) {
												tv_incomeAcct.setText(ToolsUtil.formatCard(resultJson.getString("incomeAcct"))); // 收款账户
											} else {
												tv_incomeAcct.setText(ToolsUtil.formatPhoneNumber(resultJson.getString("incomeAcct"))); // 收款账户
											}
											if (resultJson.getString("payAcct").length() > 11) {
												tv_payAcct.setText(ToolsUtil.formatCard(resultJson.getString("payAcct")));
											} else {
												tv_payAcct.setText(ToolsUtil.formatPhoneNumber(resultJson.getString("payAcct")));
											}
										}else if(resultJson.getString("txnCode").equals(SolreFenServiceConstant.BILLSTATUS_REFUND)){
											/**
											 * 退款
											 */
											rl_orderid.setVisibility(View.VISIBLE);
											shanghu_sdk.setVisibility(View.GONE);

											((TextView) findViewById(R.id.tv_orderid_label)).setText(getResources().getText(R.string.bill_orderid));
											tv_orderid.setText(resultJson.getString("orderId")); // orderId
										}else if (resultJson.getString("txnCode").equals(SolreFenServiceConstant.payment)) {
											/**
											 * 生活缴费
											 */
											tv_payAcct.setVisibility(View.VISIBLE);
											rl_payAcct.setVisibility(View.VISIBLE);
											payment_life.setVisibility(View.VISIBLE);
											shanghu_sdk.setVisibility(View.GONE);
											// Same length rule as above decides card or phone
											// formatting for the paying account.
											if (resultJson.getString("payAcct").length() > 11) {
												tv_payAcct.setText(ToolsUtil.formatCard(resultJson.getString("payAcct"))); // 付款账户
											} else {
												tv_payAcct.setText(ToolsUtil.formatPhoneNumber(resultJson.getString("payAcct"))); // 付款账户
											}
											number.setText(resultJson.getString("lifePayAcct"));
											name.setText(resultJson.getString("lifePayName"));
											
											// A lifePayTp outside the listed codes leaves the
											// method text as the layout set it.
											if (resultJson.getString("lifePayTp").equals("00")) {//00-水费  01-电费 02-燃气费 03-有线电视 04-固话宽带 05-物业费
												method.setText("水费");
											}else if(resultJson.getString("lifePayTp").equals("01")){
												method.setText("电费");
											}else if(resultJson.getString("lifePayTp").equals("02")){
												method.setText("燃气费");
											}else if(resultJson.getString("lifePayTp").equals("03")){
												method.setText("有线电视");
											}else if(resultJson.getString("lifePayTp").equals("04")){
												method.setText("固话宽带");
											}else if(resultJson.getString("lifePayTp").equals("05")){
												method.setText("物业费");
											}
										}
									} catch (JSONException e) {
										// Any missing field aborts the rest of the fill; views
										// already set keep their new values and the rest keep
										// their layout text.
										e.printStackTrace();
									}
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									String respMsg;
									try {
										// A non-success respCode shows the server's respMsg, and a
										// missing respMsg falls back to a parse-error toast.
										respMsg = resultJson.getString("respMsg");
										Toast.makeText(getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										Toast.makeText(BillDeatilActivity.this, "返回结果解析出错", Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					} else {
						// 访问超时
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络超时...",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					// Exceptions from the request or from reading respCode are only printed, and
					// no toast is shown.
					e.printStackTrace();
				}
			}
		}, 0); // 延时0ms
	}
}
