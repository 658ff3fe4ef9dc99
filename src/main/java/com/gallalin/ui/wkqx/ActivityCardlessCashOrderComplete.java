/*
 * Shows the result of a reservation: account, formatted amount and the valid date, all read from
 * the "map" extra. The finish button and the back key both return to ActivityCardlessCash.
 */
package com.gallalin.ui.wkqx;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

public class ActivityCardlessCashOrderComplete extends ActivityBase {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardless_cash_order_complete);
        setTitle(getResources().getString(R.string.CARDLESS_CASH_ORDER));
        setBtnBackToPlace(ActivityCardlessCash.class);
        setBtnTitleRight();
        initView();
    }
	
	@SuppressWarnings("unchecked")
	private void initView(){
		// The map comes from the previous screen and must hold accountNo, amount and date, because
		// each value is read with no null check.
		HashMap<String, String> map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		// 卡号
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		// 金额
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		// 预约时间
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		// 说明
		TextView tv_hint = (TextView) findViewById(R.id.tv_hint);
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("尊敬的客户，您已成功预约无卡取现！");
		tv_account.setText(map.get("accountNo"));
		tv_money.setText(Common.amountFormat(map.get("amount")));
		Common.log("date:"+map.get("date"));
		// The raw date is logged, then formatted by DateUtil.formarDatetime for the validity line.
		String date = DateUtil.formarDatetime(map.get("date"));
		tv_date.setText("您的预约于" + date + "当日有效");
		tv_hint.setText("说明：请凭您的手机号和6位自定义预约码于今天之内到我行ATM取款！");
		
		// 完成
		Button btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Returns to the menu screen, not just one step back.
				goback(ActivityCardlessCash.class);
			}
		});
	}
	
	/**
	 * Back goes to ActivityCardlessCash, and returning true marks every key as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivityCardlessCash.class);
		}
		return true;
	}
}
