/*
 * Lists three calculators and opens the one the user taps. initView fills the list from
 * getQueryServiceList. On a tap it maps position 0, 1 or 2 to the savings-interest, equal-payment
 * or foreign-currency screen, so the list order and the switch cases must stay aligned. The shared
 * radio group of AbsActivityGroup is hidden while this screen is in use.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallalin.R;
import com.gallalin.adapter.CommenAdapter;

import java.util.ArrayList;

/**
 * 理财计算器
 */
public class ActivityCalculatorFinancial extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_financial);
		
		initView();
	}
	
	@Override
	protected void onResume() {
		// The group is hidden on each resume as well as before each launch, so it stays hidden
		// when the user returns here.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		super.onResume();
	}
	private void initView() {
		
		setTitle(getResources().getString(R.string.FINANCIAL_CALCULATOR));	
		setBtnBack();
		setBtnTitleRight();
		
		ListView lv_query= (ListView) findViewById(R.id.lv_financial_calculator);
		CommenAdapter adapter= new CommenAdapter(this, getQueryServiceList());
		lv_query.setAdapter(adapter);
		lv_query.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AbsActivityGroup.radioGroup.setVisibility(View.GONE);
				Intent intent=new Intent();
				switch (position) {
				case 0://活期利息计算
					
					intent.setClass(ActivityCalculatorFinancial.this, ActivitySavingsInterestCount.class);
					// Only the savings-interest screen gets the "flagLogin" extra, with the value
					// "0".
					intent.putExtra("flagLogin", "0");
					startActivityForResult(intent, 11);
					break;
				case 1://等额本息/等额本金
					intent.setClass(ActivityCalculatorFinancial.this, ActivityCalculatorOfEqual.class);
					startActivityForResult(intent, 11);
					break;
				case 2://外汇兑换计算器
					intent.setClass(ActivityCalculatorFinancial.this, ActivityCalculatorConvertForeignCurrency.class);
					startActivityForResult(intent, 11);
					break;
				}
				
			}
		});
		
	}
	/**
	 * 添加列表数据
	 */
	private ArrayList<String> getQueryServiceList() {

		// The strings are added in display order, and that order is what the click switch's
		// positions refer to.
		ArrayList<String> queryServiceList = new ArrayList<String>();

		String[] queryServiceListStr = new String[] {

		"储蓄计算器" , "贷款计算器",
				"外币兑换计算器"
		};

		for (String item : queryServiceListStr) {
			queryServiceList.add(item);
		}
		return queryServiceList;
	}
	
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back calls goback. Every key event returns true, so all other keys are also reported as
		// handled here.
		if(event!=null){
			if(keyCode==KeyEvent.KEYCODE_BACK){
			goback();
				
			}
			}
		
		return true;
		
	}

}
