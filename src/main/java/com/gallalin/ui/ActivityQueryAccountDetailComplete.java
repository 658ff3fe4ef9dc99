/*
 * Shows account details that arrive in the "map" extra, without any network request, and offers
 * follow-up actions chosen by account type. initView fills the labels through showTextView. It
 * then uses accountType to show or hide three buttons, two balance rows and two divider lines.
 * Each button starts another screen with the account number and request code 11.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.transfer.ActivityTransferAccount;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * 查询账户完成页面
 */
public class ActivityQueryAccountDetailComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_remain_detail_complete);

		//初始化页面
		initView();
	}

	/**
	 * Runs each time the screen returns to the front, including after the screens it starts, so
	 * the shared bottom menu stays hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
	}
	
	private void initView(){	
		setTitle(getResources().getString(R.string.QUERY_ACCOUNT_REMAIN));
		setBtnBack();
		setBtnTitleRight();
		
		//获取另一页面存入的对象
		HashMap<String, String> map=(HashMap<String, String>) getIntent().getSerializableExtra("map"); 

		showTextView(map);
		
		Button btn_next=(Button)findViewById(R.id.btn_next);
		Button btn_savings=(Button)findViewById(R.id.btn_savings);
		Button btn_zhiqu=(Button)findViewById(R.id.btn_zhiqu);
		TableRow tv_available_actual_hidden  = (TableRow) findViewById(R.id.tv_available_actual_hidden);
		TableRow tv_available_remain_hidden = (TableRow) findViewById(R.id.tv_available_remain_hidden);
		View	viewLine_hidden1		=(View)findViewById(R.id.viewLine_hidden1);
		View	viewLine_hidden2		=(View)findViewById(R.id.viewLine_hidden2);
		String accountType = map.get("accountType");
		String accountFlag = map.get("accountFlag");
		//卡折口类型为 定期账户：--查询TF(账字为2)、银关系账户4
		if("2".equals(accountType) || "4".equals(accountType)){	
			btn_next.setVisibility(View.VISIBLE);
			btn_savings.setVisibility(View.VISIBLE);
			btn_zhiqu.setVisibility(View.GONE);
			tv_available_actual_hidden.setVisibility(View.VISIBLE);
			tv_available_remain_hidden.setVisibility(View.VISIBLE);
			viewLine_hidden1.setVisibility(View.VISIBLE);
			viewLine_hidden2.setVisibility(View.VISIBLE);
		//卡折口类型为 掌上理财-过渡户：--查询MS(账字为3)、全功能交易保证金账户(账字为6)	
		} else if("3".equals(accountType) || "6".equals(accountType)){
			btn_next.setVisibility(View.GONE);
			btn_savings.setVisibility(View.GONE);
			btn_zhiqu.setVisibility(View.VISIBLE);
			btn_zhiqu.setVisibility(View.GONE);
		//卡折口类型为 一般活存账户
		} else if("0".equals(accountType) || "1".equals(accountType)){
			btn_next.setVisibility(View.GONE);
			btn_savings.setVisibility(View.GONE);
			btn_zhiqu.setVisibility(View.GONE);
			tv_available_actual_hidden.setVisibility(View.VISIBLE);
			tv_available_remain_hidden.setVisibility(View.VISIBLE);
			viewLine_hidden1.setVisibility(View.VISIBLE);
			viewLine_hidden2.setVisibility(View.VISIBLE);
		}

			// Listeners are attached whatever the visibility; a hidden button simply cannot be
			// tapped.
			btn_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("accountNo", map.get("accountNo"));
					intent.setClass(ActivityQueryAccountDetailComplete.this,ActivityTransferAccount.class);
					startActivityForResult(intent, 11);
				}
			});

			btn_savings.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("accountNo", map.get("accountNo"));
					// The page URL is Config.htmlUrl followed by a fixed relative path, passed as
					// the "Url" extra.
					intent.putExtra("Url",Config.htmlUrl+"ProjectTL/html/banking/savings.html");
					intent.setClass(ActivityQueryAccountDetailComplete.this,ActivityFinancialHtml.class);
					startActivityForResult(intent, 11);
				}
			});

			btn_zhiqu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("accountNo", map.get("accountNo"));
					intent.setClass(ActivityQueryAccountDetailComplete.this,ActivitySavingCurrentRegulerIndex.class);
					startActivityForResult(intent, 11);
				}
			});
	}

	/**
	 * Fills each label straight from the map. The type label uses the key "account_type", separate
	 * from the "accountType" code used for visibility.
	 */
	private void showTextView(HashMap<String, String> map) {
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		TextView tv_available_actual = (TextView) findViewById(R.id.tv_available_actual);
		TextView tv_available_remain = (TextView) findViewById(R.id.tv_available_remain);
		TextView tv_account_currency = (TextView) findViewById(R.id.tv_account_currency);
		TextView tv_account_state = (TextView) findViewById(R.id.tv_account_state);
		TextView tv_sign_type = (TextView) findViewById(R.id.tv_sign_type);
		TextView tv_open_address = (TextView) findViewById(R.id.tv_open_address);
		TextView tv_open_time = (TextView) findViewById(R.id.tv_open_time);

		tv_account.setText(map.get("accountNo"));
		tv_account_type.setText(map.get("account_type"));
		tv_available_actual.setText(map.get("currentAcctBalance"));
		tv_available_remain.setText(map.get("usableBalance"));
		tv_account_currency.setText(Common.getBundle("currencyType",
				map.get("currencyType")));
		tv_account_state.setText(map.get("state"));
		// signType text comes from looking up accountFlag under the signType group.
		String signType = Common.getBundle("signType", map.get("accountFlag"));
		tv_sign_type.setText(signType);
		tv_open_address.setText(map.get("openNodeName"));
		// openDate is parsed and reformatted before display.
		String openDate = DateUtil.formatDate(DateUtil.parseDate(map.get("openDate"))) ;
		tv_open_time.setText(openDate);
	}
}
