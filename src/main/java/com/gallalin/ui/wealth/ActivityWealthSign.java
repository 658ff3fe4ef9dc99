/*
 * Shows the signing screen for the wealth product. The screen has a consent sentence with two
 * tappable agreement links, the annual yield taken from the launching Intent with a percent sign
 * added, and a confirmation checkbox. Setup goes through initSMSAndRing with transaction code
 * 012205. btnCheck gates on the checkbox, and requestWithSMSAndRing builds the sign request from
 * the customer's account details. resetHandleResponse reports the outcome and moves to
 * ActivityWealthIndex after a successful signing.
 */
package com.gallalin.ui.wealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivitySMSAndRing;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 签约并提交客户资料
 * 
 */
public class ActivityWealthSign extends ActivitySMSAndRing {

	/**
	 * Shared by initSMSAndRing and the request built in requestWithSMSAndRing, so both use the
	 * same transaction code.
	 */
	String trxCode = "012205"; // 交易码
	boolean isCommFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_sign);

		setTitle(getResources().getString(R.string.WEALTH_SIGN));
		setBtnBack();

		initData();
	}

	/**
	 * 初始化页面
	 */
	private void initData() {

		initSMSAndRing(this, isCommFlag, false, trxCode,
				"wealth.ActivityWealthSign", null);

		TextView tv_spanableInfo = (TextView) findViewById(R.id.tv_spanableInfo);
		tv_spanableInfo.setText(getClickableSpan());
		tv_spanableInfo.setMovementMethod(LinkMovementMethod.getInstance());

		TextView tv_annual_yield = (TextView) findViewById(R.id.tv_annual_yield);
		// The extra is concatenated as it stands, so a missing annual_yield shows as "null%".
		tv_annual_yield.setText(getIntent().getStringExtra("annual_yield")
				+ "%");
	}

	private SpannableString getClickableSpan() {
		Intent intent = new Intent();
		SpannableString spanableInfo = new SpannableString(
				"我已阅读《服务协议》、《产品风险提示》并接受以上条款");

		// Both links reuse the single Intent created above, setting its url extra to a page under
		// Config.wealthUrl. They open ActivityWealthRelevantInformation with request code 11.
		View.OnClickListener listenter = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("url", Config.wealthUrl + "CFBXY.html");
				intent.setClass(ActivityWealthSign.this,
						ActivityWealthRelevantInformation.class);
				startActivityForResult(intent, 11);
			}
		};

		View.OnClickListener listenter2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("url", Config.wealthUrl + "FXTS.html");
				intent.setClass(ActivityWealthSign.this,
						ActivityWealthRelevantInformation.class);
				startActivityForResult(intent, 11);
			}
		};

		// Offsets count chars in the fixed sentence: 4..10 covers 《服务协议》 (chars 4 to 9) and 11..19
		// covers 《产品风险提示》 (chars 11 to 18). Any edit to the sentence means recomputing both
		// ranges.
		spanableInfo.setSpan(new Clickable(listenter), 4, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new Clickable(listenter2), 11, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanableInfo;
	}

	/**
	 * Adapts a plain View.OnClickListener to a ClickableSpan. Its single onClick(View) satisfies
	 * both types, so a tap on the span is forwarded to the wrapped listener.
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
	 * 处理返回结果
	 * 
	 * @param responseBaseInfo
	 */
	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Status "0" shows the server's StatusName text and "1" means success. Any other or
		// missing value only dismisses the loading indicator.
		String Status = responseBaseInfo.map.get("Status");
		Common.cancelLoading();
		if ("0".equals(Status)) {
			Common.showHintDialog(this, responseBaseInfo.map.get("StatusName"));
		} else if ("1".equals(Status)) {
			// 签约成功
			showNotice("签约成功！", this);
		}
	}

	private void showNotice(String msg, final Activity context) {
		// One-button dialog whose confirm action starts ActivityWealthIndex.
		Common.showOneBtnDialog(context, msg,
				new Common.onSubmitClickListener() {

					@Override
					public void onSubmitClick() {
						Intent intent = new Intent();
						intent.setClass(ActivityWealthSign.this,
								ActivityWealthIndex.class);
						startActivity(intent);
					}
				});
	}

	@Override
	protected boolean btnCheck() {
		// Returns whether the terms checkbox is ticked; when it is not, a hint dialog is shown and
		// false is returned.
		boolean flag = true;
		CheckBox cb_confirm = (CheckBox) findViewById(R.id.cb_confirm);
		if (!cb_confirm.isChecked()) {
			flag = false;
			Common.showHintDialog(this, "您未接受以上条款！");
		}
		return flag;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		// The map is created only if the RequestBaseInfo constructor left it null.
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();

		rbi.messageID = "nDFRHcFsbtfeyuGoNjBZ";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = UserInfo.appKey;
		rbi.trxCode = trxCode;
		rbi.log_opType = "4";

		// Customer identity fields are copied from AccountInfo.accountMap; a key absent there is
		// put into the request as a null value.
		rbi.map.put("ClientName", AccountInfo.accountMap.get("customerNameCN")); // 姓名
		rbi.map.put("IdType", AccountInfo.accountMap.get("certType")); // 证件类型
		rbi.map.put("CertNo", AccountInfo.accountMap.get("certNo")); // 证件号码
		rbi.map.put("sex", AccountInfo.accountMap.get("sex")); // 性别
		return rbi;
	}
}
