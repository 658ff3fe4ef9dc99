/*
 * Shows the second redemption screen for a wealth-management product, reading every product figure
 * from the shared static CommonInfo.productMap. showView fills the labels from that map, and
 * initView wires the next button. On click, the entered share count goes through a chain of checks
 * against the map's UseVol, PminRed, PmaxRed and MinHold values. A hint dialog stops at the first
 * failed check. Only input that passes every check is sent to ActivityFinancialGetBackConfirm.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 描述：理财赎回页面第二屏
 */
public class ActivityFinancialGetBackNext extends ActivityBase 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_get_back_next);
		
		initView();
		showView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.FINANCIAL_GET_BACK));
		setBtnBack();
		setBtnTitleRight();
		
		final EditText et_getback_shares = (EditText)findViewById(R.id.et_getback_shares);
		ViewUtil.EditHintGone(et_getback_shares);
		Button btn_next = (Button)findViewById(R.id.btn_next);
	 
		btn_next.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				String getBackShares = et_getback_shares.getText().toString();
				// The field is cleared before validation, so after any rejected entry the user has
				// to type the amount again.
				et_getback_shares.setText("");
				// The flag is sent to the confirm screen as an empty string on every path.
				String getBackFlag="";
				
				//校验赎回份额是否为空
				if(StringUtil.isBlank(getBackShares))
				{
					Common.showHintDialog(ActivityFinancialGetBackNext.this,"请输入赎回份额！");
				}
				else
				{
					// A blank result from CheckAmount is taken as a malformed amount. Otherwise
					// the returned string replaces the raw input for all later checks and for the
					// values passed on.
					getBackShares = Common.CheckAmount(getBackShares);
					//获取校验后的赎回份额
					if (StringUtil.isBlank(getBackShares))
					{
						Common.showHintDialog(ActivityFinancialGetBackNext.this,
								"赎回份额格式不正确！");
					}
					//校验赎回份额是否大于可用份额
					else
						if (Common.compareAmount(getBackShares,
								CommonInfo.productMap.get("UseVol")) == 1)
					{
						Common.showHintDialog(ActivityFinancialGetBackNext.this,
								"赎回份额不能大于可用份额！");
					}
					//校验赎回份额是否小于单笔最少赎回份额
					else
						if (Common.compareAmount(CommonInfo.productMap.get("PminRed"),
								getBackShares) == 1)
					{
						Common.showHintDialog(ActivityFinancialGetBackNext.this,
								"赎回份额不能小于单笔最少赎回份额！");
					}
					// 单笔赎回的最大限额不为零时，赎回份额必须小于最大赎回份额，否则提示
					else
						if (Common.compareAmount("0", CommonInfo.productMap.get("PmaxRed"))!=0&&Common.compareAmount(getBackShares,
								CommonInfo.productMap.get("PmaxRed")) == 1)
					{
						Common.showHintDialog(ActivityFinancialGetBackNext.this,
								"赎回份额不能大于单笔最大赎回份额！");
					} else{
					//剩余份额=可用份额-赎回份额
						BigDecimal vol_remain = new BigDecimal(
								CommonInfo.productMap.get("UseVol"))
								.subtract(new BigDecimal(getBackShares));
						//校验剩余份额是否小于最小持有份额，如果小于则提示重新输入赎回份额
						if(Common.compareAmount(getBackShares, CommonInfo.productMap.get("UseVol"))!=0
								&&Common.compareAmount(CommonInfo.productMap.get("MinHold"),
								vol_remain.toString())==1)
						{
							Common.showHintDialog(ActivityFinancialGetBackNext.this,
							"剩余份额不能低于最低持有份额,或者份额全部赎回！");
						}else
						{
							Intent intent = new Intent();
		        			intent.putExtra("getBackShares", getBackShares);
		        			intent.putExtra("getBackFlag",getBackFlag);
		        			// The product fields are copied into a new map and the share count is
		        			// added to that copy, so the shared CommonInfo.productMap itself is
		        			// not modified.
		        			HashMap<String, String> map = new HashMap<String,String>();
		        			map.putAll(CommonInfo.productMap);
		        			map.put("getBackShares", getBackShares);
		        			intent.putExtra("map", map);
		        			intent.setClass(ActivityFinancialGetBackNext.this, 
		        					ActivityFinancialGetBackConfirm.class);
		        			// Request code 11 is the same code the other screens in this flow use.
		        			startActivityForResult(intent,11);
						}
					}
				}
			}
		});
	}
	/**
	 * Amount fields UseVol, PminRed and MinHold are shown through amountFormat. The rest appear
	 * exactly as stored in the map.
	 */
	private void showView()
	{
		TextView tv_product_code = (TextView)findViewById(R.id.tv_product_code);
		TextView tv_product_name = (TextView)findViewById(R.id.product_name);
		TextView tv_product_value = (TextView)findViewById(R.id.tv_product_value);
		TextView tv_UseVol = (TextView)findViewById(R.id.tv_UseVol);
		TextView tv_Vol = (TextView)findViewById(R.id.tv_Vol);
		TextView tv_PminRed = (TextView)findViewById(R.id.tv_PminRed);
		TextView tv_MinHold = (TextView)findViewById(R.id.tv_MinHold);
		TextView tv_end_date = (TextView)findViewById(R.id.tv_end_date);
		TextView tv_bank_account = (TextView)findViewById(R.id.tv_bank_account);
		
		tv_product_code.setText(CommonInfo.productMap.get("PrdCode"));
		tv_product_name.setText(CommonInfo.productMap.get("PrdName"));
		tv_product_value.setText(CommonInfo.productMap.get("Nav"));
		tv_UseVol.setText(Common.amountFormat(CommonInfo.productMap.get("UseVol")));
		tv_Vol.setText(CommonInfo.productMap.get("Vol"));
		tv_PminRed.setText(Common.amountFormat(CommonInfo.productMap.get("PminRed")));
		tv_MinHold.setText(Common.amountFormat(CommonInfo.productMap.get("MinHold")));
		String endDate = CommonInfo.productMap.get("EndDate");
		tv_end_date.setText(endDate);
		tv_bank_account.setText(CommonInfo.productMap.get("BankAcc"));
	}
}
