/*
 * Shows the outcome of an accepted AA payment using the map that ActivityPaymentConfirm built,
 * which holds the local transfer details merged with the server response. Both the title back
 * button and the hardware back key return to ActivityAAIndex, so the user cannot go back into the
 * payment screens.
 */
package com.gallalin.ui.aa.accept;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.aa.BusinessService;

import java.util.HashMap;

public class ActivityPaymentResult extends ActivityBase implements BusinessService {
	
	private TextView tv_serial_number;
	private TextView tv_aa_theme;
	private TextView tv_collection_account;
	private TextView tv_collection_name;
	private TextView tv_money;
	private TextView tv_commission;
	/**
	 * The entries shown come from two sources: "orderFlowNo" from the payment response, and
	 * "chargeFee" from the earlier fee query.
	 */
	HashMap<String,String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_payment_result);
		setTitle(getResources().getString(R.string.AA_ACCEPT));
		setBtnBackToPlace(ActivityAAIndex.class);
		setBtnTitleRight();
		initData();
		// initData must run first, because initView reads map and sets text on the views that
		// initData looks up.
		initView();
	}

	/** 
	 * @描述:显示付款结果
	 */ 

	@Override
	public void initView() {
		tv_serial_number.setText(map.get("orderFlowNo"));
		tv_aa_theme.setText(map.get("payUse"));
		tv_collection_account.setText(map.get("recAccount"));
		tv_collection_name.setText(map.get("recAccountName"));
		tv_money.setText(map.get("recAmountF"));
		// The fee is shown as stored in the map, which is the raw value rather than the formatted
		// text on the confirmation screen.
		tv_commission.setText(map.get("chargeFee"));
	}

	/**
	 * @描述:初始化数据
	 */

	@Override
	public void initData() {
		map=(HashMap<String, String>)this.getIntent().getSerializableExtra("map");
		tv_serial_number = (TextView)findViewById(R.id.tv_serial_number);//订单流水号
		tv_aa_theme = (TextView)findViewById(R.id.tv_aa_theme);//AA费用主题
		tv_collection_account = (TextView)findViewById(R.id.tv_collection_account);//收款账户
		tv_collection_name = (TextView)findViewById(R.id.tv_collection_name);//收款户名
		tv_money = (TextView)findViewById(R.id.tv_money);//金额总计
		tv_commission = (TextView)findViewById(R.id.tv_commission);//手续费
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		// Unlike the other labels, this success text is fixed and does not depend on any map
		// entry.
		tv_complete.setText("付款成功!");
		
	}
	/**
	 * 处理退出键按下的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goback(ActivityAAIndex.class);
		}
		// The method returns true for every key, so all key presses are consumed and only the back
		// key navigates.
		return true;		
	}

}
