/*
 * Shows the main financial-products menu as a list of eight fixed labels from getArr, and opens a
 * different screen depending on which row is tapped. The switch in the click listener works by row
 * position, so its cases must stay in the same order as the label array. Purchase, reserved
 * subscription and night-market rows store a product code in UserInfo.financialproduct and open
 * without any login. The other rows first require a non-blank UserInfo.SSID, or else show a login
 * dialog. Before opening a child screen, the shared AbsActivityGroup.radioGroup is hidden, and
 * onResume shows it again. The back key and, when requested, the back button both return to
 * ActivityFinancial.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;

/**
 * 描述: 理财产品主页面
 *
 */
public class ActivityFinancialProduct extends ActivityBase 
{  
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_product);
		
		initView();
	}
	
	private void initView() 
	{
		//自己是否登陆判断
		setTitle(getResources().getString(R.string.FINANCIAL_PRODUCT));
		String flagLogin = getIntent().getStringExtra("flagLogin");
		// When the caller passed a non-blank flagLogin, the back button hides the keyboard and
		// reopens ActivityFinancial, carrying the same flag forward. Otherwise the default back
		// behaviour from setBtnBack is used.
		if(StringUtil.isNotBlank(flagLogin)){
			setBtnBack(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.hideSysKeyboard(ActivityFinancialProduct.this);
					Intent intent = ActivityFinancialProduct.this.getIntent();
					
					String flagLogin = intent.getStringExtra("flagLogin");
					Intent intent2 = new Intent();
					intent2.putExtra("flagLogin", flagLogin);
					intent2.setClass(ActivityFinancialProduct.this,
							ActivityFinancial.class);
					ActivityFinancialProduct.this.startActivity(intent2);
		
				}
			});
		}else{
			setBtnBack();
		}
		
		ListView lv_financial = (ListView) findViewById(R.id.lv_financial);
		CommenAdapter ca = new CommenAdapter(ActivityFinancialProduct.this, getArr());
		lv_financial.setAdapter(ca);
		lv_financial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 to 7 map one-to-one to the entries of getArr. Adding or reordering a
				// label without changing these cases would open the wrong screen.
				switch (position)
				{
				case 0://理财购买
					AbsActivityGroup.radioGroup.setVisibility(View.GONE);
					// The code is written into shared static state before the screen opens, so the
					// purchase screen starts with it already set.
					UserInfo.financialproduct="010001";
					startActivity(ActivityFinancialProductBuy.class);
					break;
				case 1://预约认购
					AbsActivityGroup.radioGroup.setVisibility(View.GONE);
					UserInfo.financialproduct="010008";
					startActivity(ActivityFinancialProductABuy.class);
					break;
				case 2://交易查询
					// The else-if is the exact opposite of the first test, so exactly one branch
					// runs. A blank SSID opens ActivityLogin through the dialog with request code
					// 11.
					if(StringUtil.isBlank(UserInfo.SSID)){						
						Common.showLoginDialog(ActivityFinancialProduct.this,new Intent(),11,ActivityLogin.class);
					}else if(StringUtil.isNotBlank(UserInfo.SSID)){
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityFinancialApplyQuery.class);
					}
					break;
				case 3://我的理财
					if(StringUtil.isBlank(UserInfo.SSID)){						
						Common.showLoginDialog(ActivityFinancialProduct.this,new Intent(),11,ActivityLogin.class);
					}
					else if(StringUtil.isNotBlank(UserInfo.SSID)){
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityFinancialForSelf.class);
					}
					break;
				case 4://理财撤单
					if(StringUtil.isBlank(UserInfo.SSID)){						
						Common.showLoginDialog(ActivityFinancialProduct.this,new Intent(),11,ActivityLogin.class);
					}else if(StringUtil.isNotBlank(UserInfo.SSID)){
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityFinancialClear.class);
					}
					break;
				case 5://理财赎回
					if(StringUtil.isBlank(UserInfo.SSID)){						
						Common.showLoginDialog(ActivityFinancialProduct.this,new Intent(),11,ActivityLogin.class);
					}else if(StringUtil.isNotBlank(UserInfo.SSID)){
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityFinancialGetBack.class);
					}
					break;
				case 6://理财夜市
					AbsActivityGroup.radioGroup.setVisibility(View.GONE);
					// This row reuses the same purchase screen as position 0, differing only in
					// the product code stored first.
					UserInfo.financialproduct="010002";
					startActivity(ActivityFinancialProductBuy.class);
					break;
				case 7://风险测评				
					if(StringUtil.isBlank(UserInfo.SSID)){						
						Common.showLoginDialog(ActivityFinancialProduct.this,new Intent(),11,ActivityLogin.class);
					}else if(StringUtil.isNotBlank(UserInfo.SSID)){
						AbsActivityGroup.radioGroup.setVisibility(View.GONE);
						startActivity(ActivityFinancialDataModification.class);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * This private overload takes a class rather than an Intent. It always launches through
	 * startActivityForResult with request code 11.
	 */
	private void startActivity(Class<?> cls) 
	{
		Intent intent = new Intent();

		intent.setClass(this, cls);

		startActivityForResult(intent, 11);
	}

	private ArrayList<String> getArr() 
	{
		ArrayList<String> arr = new ArrayList<String>();				
		String[] str = { "理财购买", "预约认购", "交易查询", "我的理财",	"理财撤单", "理财赎回", "理财夜市","风险测评" };
		for(String item:str)
		{
			arr.add(item);
		}
		return arr;
	}
	
	@Override
	protected void onResume() 
	{
		// Only child index 1 of the shared radio group is checked. The tab bar is made visible
		// again only while that button is selected.
		if(((RadioButton)AbsActivityGroup.radioGroup.getChildAt(1)).isChecked())
		{
			AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Pressing back starts ActivityFinancial instead of finishing this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 返回键回到理财主页面
		{
			Intent intent = new Intent();
			intent.setClass(this, ActivityFinancial.class);
			startActivity(intent);
		}
		// Returning true for every key code consumes all key presses here, so none of them reach
		// the default Activity handling.
		return true;

	}
	

}
