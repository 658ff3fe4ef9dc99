/*
 * Shows the result of a finished designated-account pre-load. It reads the "map" extra that the
 * confirm screen filled, which holds accountNo and amount plus the server reply fields. The
 * balance button opens the balance query with a "flagLogin" marker, "continue" returns to the
 * pre-load form, and both back routes return to the electronic cash menu.
 */
package com.gallalin.ui.electroncash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * <p>Title:  金融ic卡 </p>
 * <p>Description:  电子现金指定账户圈存完成页面</p>
 */
public class ActivityElectronicCashAppointPrestoreComplete extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_cash_appoint_prestore_complete);
        
        setTitle(getResources().getString(R.string.ELECTRONIC_CASH_APPOINT_PRESTORE_COMPlETE));
        // The title back goes straight to the menu, skipping the confirm and form screens.
        setBtnBackToPlace(ActivityElectronicCash.class);
        setBtnTitleRight();
        
        initView();
	}
	
	private void initView() {		
		((TextView) findViewById(R.id.tv_complete)).setText("指定账户预圈存完成！");
		
		// The "map" extra is required, because accountNo, amount and orderFlowNo are read from it
		// without a null check.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		String accountNo = map.get("accountNo");
		String amount = map.get("amount");

		TextView tv_certificate_num = (TextView) findViewById(R.id.tv_certificate_num);  // 凭证号
		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account); // 圈存账户 
		TextView tv_money = (TextView) findViewById(R.id.tv_money);  // 圈存金额
		//填充数据
		tv_certificate_num.setText(map.get("orderFlowNo"));
		tv_pay_account.setText(accountNo);
		tv_money.setText(Common.amountFormat(amount));

		// 余额查询按钮
		Button bnt_remain_check = (Button) findViewById(R.id.bnt_remain_check);
		bnt_remain_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到电子现金余额查询页面
				Intent intent = new Intent();
				// Tags the balance query launch with a fixed source string under "flagLogin".
				intent.putExtra("flagLogin",
						"ElectronicCashAppointPrestoreComplete");
				intent.setClass(
						ActivityElectronicCashAppointPrestoreComplete.this,
						ActivityElectronicCashQueryRemain.class);
				startActivityForResult(intent, 11);
			}
		});
		
		// 再次圈存按钮
		Button bnt_continue = (Button) findViewById(R.id.bnt_continue);
		bnt_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the pre-load form so another amount can be entered.
				goback(ActivityElectronicCashAppointPrestore.class);
			}
		});
	}//end of initView()
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The hardware back key matches the title back: it returns to the menu, and returning
			// true consumes every key.
			goback(ActivityElectronicCash.class);
		}
		return true;
	}
}
