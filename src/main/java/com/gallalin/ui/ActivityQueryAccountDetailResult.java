/*
 * Shows the details of one sub-account handed in by the caller and offers exactly one follow-up
 * action button. onCreate reads the "map" and "accountType" extras, picks the visible button from
 * the map's bsnType, wires all three buttons in initView, and then checkSysDate decides whether
 * showTextView fills the detail fields or the screen returns to ActivityQueryService. The shared
 * flag field is set in onCreate when bsnType matches the bundle text for key 1818. showTextView
 * reads it later to blank out the rate and due date and to derive the storage period from the
 * start date.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

public class ActivityQueryAccountDetailResult extends ActivityBase {
	// 定义组件	
	private Button btn_zhiqu = null;
	private Button btn_zhiqu_dingqi = null;
	private Button btn_what = null;
	/**
	 * Account entry handed over by the caller under the "map" extra; every detail field and the
	 * account numbers forwarded by the buttons come from it.
	 */
	private HashMap<String, String> map = null;
	private String bsnType = null;
	private String accountType = null;
	/**
	 * True only when bsnType equals the bundle text for key 1818; it selects btn_zhiqu and makes
	 * showTextView treat the account like accountType "6".
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_detail_result);
		setBtnTitleRight();
		btn_zhiqu = (Button) findViewById(R.id.btn_zhiqu);
		btn_zhiqu_dingqi = (Button) findViewById(R.id.btn_zhiqu_dingqi);
		btn_what = (Button) findViewById(R.id.btn_what);
		// The "map" extra must be present, because its bsnType is read on the next line and the
		// same map is used later by the listeners and by showTextView.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		accountType = (String) getIntent().getSerializableExtra("accountType");
		bsnType = map.get("bsnType");
		// "三方存管"   1818
		if(Common.getBundle("bsnType", "1818").equals(bsnType))
		{			
			flag = true;
			btn_zhiqu.setVisibility(View.VISIBLE);
			btn_what.setVisibility(View.GONE);
			btn_zhiqu_dingqi.setVisibility(View.GONE);
		}
		else if(StringUtil.isNotBlank(bsnType))
		{
			btn_zhiqu_dingqi.setVisibility(View.VISIBLE);
			btn_zhiqu.setVisibility(View.GONE);
			btn_what.setVisibility(View.GONE);
		}
		else
		{
			btn_what.setVisibility(View.VISIBLE);
			btn_zhiqu.setVisibility(View.GONE);
			btn_zhiqu_dingqi.setVisibility(View.GONE);
		}
		// Listeners are attached before the date check, so they exist even when checkSysDate
		// leaves the screen.
		initView(map);
		checkSysDate();
	}

	/**
	 * 校验系统时间
	 */
	private void checkSysDate() {
		String sysDate = UserInfo.sysDate;
		// Detail fields are filled only when the stored system time is exactly 14 characters long;
		// an empty value or one of any other length shows the failure message and returns to
		// ActivityQueryService.
		if (!TextUtils.isEmpty(sysDate) && sysDate.length() == 14) {
			showTextView();
		} else {
			ViewUtil.goback("获取系统时间失败", this,ActivityQueryService.class);
		}

	}
	private void initView(final HashMap<String, String> map) {
		setTitle(this.getResources().getString(R.string.QUERY_ACCOUNT_REMAIN));
		setBtnBack();
		/**
		 * 单独办理定期按钮
		 */
		btn_what.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the native regular-deposit screen with the account and sub-account
				// numbers; all three buttons use request code 11.
				Intent intent = new Intent();
				intent.putExtra("accountNo", map.get("accountNo"));
				intent.putExtra("subAccount", map.get("subAccount"));
				intent.setClass(ActivityQueryAccountDetailResult.this,
						ActivitySavingCurrentRegulerIndex.class);
				startActivityForResult(intent, 11);
			}
		});
		/**
		 * 直趣按钮
		 */
		btn_zhiqu.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("accountNo", map.get("accountNo"));
				intent.putExtra("subAccount", map.get("subAccount"));
				// The page path is appended to Config.htmlUrl and handed to ActivityFinancialHtml
				// under the "Url" key.
				intent.putExtra("Url",Config.htmlUrl+"ProjectTL/html/banking/onenotePay.html");
				intent.setClass(ActivityQueryAccountDetailResult.this,ActivityFinancialHtml.class);
				startActivityForResult(intent, 11);
			}
		});
		/**
		 * 单独办理定期按钮
		 */
		btn_zhiqu_dingqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("accountNo", map.get("accountNo"));
				intent.putExtra("subAccount", map.get("subAccount"));
				intent.putExtra("Url",Config.htmlUrl+"ProjectTL/html/banking/regularPay.html");
				intent.setClass(ActivityQueryAccountDetailResult.this,ActivityFinancialHtml.class);
				startActivityForResult(intent, 11);
			}
		});
	}

	private void showTextView() {		
		TextView tv_saving_type = (TextView) findViewById(R.id.tv_saving_type);
		TextView tv_sub_account_remain = (TextView) findViewById(R.id.tv_sub_account_remain);
		// The view with id tv_sub_available_remain is used here to show the currency.
		TextView tv_currencyType = (TextView) findViewById(R.id.tv_sub_available_remain);
		TextView tv_money_rate = (TextView) findViewById(R.id.tv_money_rate);
		TextView tv_storage_period = (TextView) findViewById(R.id.tv_storage_period);
		TextView tv_value_date = (TextView) findViewById(R.id.tv_value_date);
		TextView tv_date_due = (TextView) findViewById(R.id.tv_date_due);

		String depositType = map.get("depositType");
		String interestRate = map.get("interestRate");
		String savePeriod = map.get("savePeriod");
		String interestBeginDate = map.get("interestBeginDate");
		String interestEndDate = map.get("interestEndDate");

		// With no depositType, the type label falls back to bsnType; in the 1818 case that field
		// is first overwritten with the bundle text for key 181818.
		if (depositType != null) {
			tv_saving_type.setText(Common.getBundle("depositType", depositType));
		} else {
			// "三方存管"   1818
			if(flag)
			{
				bsnType = Common.getBundle("bsnType", "181818");
			}
			tv_saving_type.setText(bsnType);
		}

		if ( StringUtil.isNotBlank(savePeriod)) {	
			// Accounts of type "6" and the 1818 case show "--" for rate and due date and take
			// their period from Common.getSavePeriod(interestBeginDate); blank-bsnType accounts
			// with depositType "019" get the same treatment.
			if(flag || ("6".equals(accountType)))
			{
				interestRate = "--";
				interestEndDate = "--";
				savePeriod = Common.getSavePeriod(interestBeginDate);
			}	
			else if(StringUtil.isBlank(bsnType) && "019".equals(depositType))
			{
				interestRate = "--";
				interestEndDate = "--";
				savePeriod = Common.getSavePeriod(interestBeginDate);
			}
			
			// A period beginning with M is used as a key into the savePeriod bundle, and its text
			// is shown instead; any other value is shown as it is.
			if("M".equals(savePeriod.substring(0, 1))){
				savePeriod = Common.getBundle("savePeriod", savePeriod);
			}
		}
		else {			
			// A blank savePeriod gets the same derived period for the 1818 case and type "6";
			// every other account shows "--".
			if(flag || "6".equals(accountType))
			{
			interestRate = "--";
			interestEndDate = "--";
			savePeriod = Common.getSavePeriod(interestBeginDate);
			}
			else
			{
				savePeriod = "--";
			}
		}

		tv_currencyType.setText(Common.getBundle("currencyType",
				map.get("currencyType")));
		tv_sub_account_remain.setText(map.get("subAccSum"));
		tv_money_rate.setText(interestRate);
		tv_storage_period.setText(savePeriod);
		// Both dates go through DateUtil.parseDateStr, including the "--" placeholder set above
		// for the due date.
		tv_value_date.setText(DateUtil.parseDateStr(interestBeginDate));
		tv_date_due.setText(DateUtil.parseDateStr(interestEndDate));
	}

}
