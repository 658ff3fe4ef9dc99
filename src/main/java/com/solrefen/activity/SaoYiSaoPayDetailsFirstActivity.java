/*
 * Shows the first payment-detail screen for a scanned code. It reads the scanned JSON passed in
 * under "retResult" and fills in the merchant order number, merchant name and amount. Confirming
 * hands the same raw JSON on to SaoYiSaoPayDetailsSecondActivity under "qrResult". Cancelling, the
 * header back area and the system back key all return to SaoYiSaoActivity, and each route finishes
 * this screen so it does not stay on the back stack.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;

import org.json.JSONException;
import org.json.JSONObject;

public class SaoYiSaoPayDetailsFirstActivity extends SolreFenActivity implements View.OnClickListener{
	/**
	 * Used only by onBackPressed; onClick builds a fresh Intent on every click.
	 */
	private Intent intent = new Intent();
	private String qrResult;//扫码得到的数据
	private String mchtId;//商户编号
	private String mchtName;//商户名字
	private String orderId;//订单号
	private String mchtOrderId;//商户订单号
	private String txnAmt;//交易金额
	private String isPwdAuth;//支付是否需要密码
	private String acctBal;//账户余额
	private TextView orderNum;//订单号
	private TextView shanghuName;//商户名字
	private TextView payMoney;//支付金额
	private RadioButton sure;//确认支付
	private RadioButton cancel;//取消
	private TextView topbar_title_tv;//头部title
	private RelativeLayout headBack;//返回
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_sao_yi_sao_pay_details_first);
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);//头部返回
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_pay_detail);
		orderNum = (TextView) findViewById(R.id.order_Num);
		shanghuName = (TextView) findViewById(R.id.sh_Name);
		payMoney = (TextView) findViewById(R.id.pay_Mon);
		sure = (RadioButton) findViewById(R.id.sure);
		cancel = (RadioButton) findViewById(R.id.cancel);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		headBack.setOnClickListener(this);
		// Kept as the raw string so it can be forwarded unchanged when the user confirms.
		qrResult = getIntent().getStringExtra("retResult");//获取二维码的信息
		try {
			JSONObject qrJson = new JSONObject(qrResult);//将二围码归为json
			// A missing key throws JSONException, which is only printed, so the views after the
			// failing read keep their layout text.
			mchtName = qrJson.getString("mchtName");
			mchtOrderId = qrJson.getString("mchtOrderId");
			txnAmt = qrJson.getString("txnAmt");
			isPwdAuth= qrJson.getString("isPwdAuth");
			acctBal = qrJson.getString("acctBal");
			orderNum.setText(mchtOrderId);
			shanghuName.setText(mchtName);
			// txnAmt is in cents: multiplying by 100 and dividing by 10000 is the same as dividing
			// by 100, so "1234" becomes 12.34 before formatting.
			payMoney.setText(NumberMode.fomatMoney((Double.valueOf(txnAmt)*100)/10000));//支付金额转成元
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		if(v.getId()==R.id.sure){//确定
			i.setClass(this, SaoYiSaoPayDetailsSecondActivity.class);
			// The key must match the one the second screen reads in its onCreate.
			i.putExtra("qrResult", qrResult);
			startActivity(i);
			finish();
		}else if(v.getId()==R.id.cancel){//取消
			i.setClass(this, SaoYiSaoActivity.class);
			startActivity(i);
			finish();
		}else if(v.getId()==R.id.head_Back){//头部返回
			i.setClass(this, SaoYiSaoActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		intent.setClass(this, SaoYiSaoActivity.class);
		startActivity(intent);
		finish();
	}
}
