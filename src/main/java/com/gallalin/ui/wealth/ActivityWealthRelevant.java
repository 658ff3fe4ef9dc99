/*
 * Shows the customer's name and certificate number and asks for a risk level before continuing to
 * signing. Choosing the second option sets isCheck and shows the notice; while it stays set the
 * next button only repeats the notice. Choosing the first option, or choosing nothing, lets the
 * button open ActivityWealthSign with the annual_yield extra this screen received. Back goes to
 * ActivityFinancial or ActivityBankAll according to Constants.whereToXiaoYu.
 */
package com.gallalin.ui.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBankAll;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityFinancial;
import com.gallalin.util.Common;

public class ActivityWealthRelevant extends ActivityBase {

	private TextView tv_customer_name, tv_cert_no;
	/**
	 * Starts false, so with no radio option picked the next button proceeds.
	 */
	private boolean isCheck = false; // 是否需要风险测评标志
	private String annual_yield; // 年化收益
	static final String notice = "如需修改风险等级，请至柜面进行风险评测，谢谢！";
	private String account;
	private String TotAmt;
	private String IncomeOnWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wealth_revevant);
		if (Constants.whereToXiaoYu == 0) {
			setBtnBackToPlace(ActivityFinancial.class);
		} else {
			setBtnBackToPlace(ActivityBankAll.class);
		}
		setBtnTitleRight();
		setTitle(getResources().getString(R.string.WEALTH_RELEVANT));
		// Passed on unchanged to ActivityWealthSign.
		annual_yield = getIntent().getStringExtra("annual_yield"); // 年化
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name); // 用户名
		tv_cert_no = (TextView) findViewById(R.id.tv_cert_no); // 证件号
		initView();
	}

	private void initView() {
		// Reads from the static AccountInfo.accountMap, which has to be filled before this screen
		// opens.
		tv_customer_name.setText(AccountInfo.accountMap.get("customerNameCN")); // 用户名
		tv_cert_no.setText(AccountInfo.accountMap.get("certNo")); // 证件号
		Button btnNext = (Button) findViewById(R.id.btn_next); // 我已阅读
		RadioGroup rgPg = (RadioGroup) findViewById(R.id.rg_pg); // 风险等级 保守型
																	// 进取型
		rgPg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb1: // 保守型
					isCheck = false;
					break;
				case R.id.rb2: // 进取型
					isCheck = true;
					Common.showHintDialog(TLApplication.currentActivity, notice);
					break;
				default:
					break;
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() { // 我已阅读

			@Override
			public void onClick(View v) {
				// With the second option chosen the button stops here and shows the notice again
				// instead of moving on.
				if (isCheck) {
					Common.showHintDialog(ActivityWealthRelevant.this, notice);
				} else {
					Intent intent = new Intent();
					intent.putExtra("annual_yield", annual_yield); // 年化

					intent.setClass(TLApplication.currentActivity,
							ActivityWealthSign.class);
					startActivity(intent);

				}
			}
		});
	}

	/**
	 * 绑定onKeyDown事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, consuming all key events; back uses the same whereToXiaoYu
		// choice as onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.whereToXiaoYu == 0) {
				goback(ActivityFinancial.class);
			} else {
				goback(ActivityBankAll.class);
			}
		}
		return true;
	}
}
