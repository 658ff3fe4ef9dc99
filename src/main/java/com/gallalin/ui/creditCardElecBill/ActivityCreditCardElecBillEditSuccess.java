/*
 * Shows the result of a statement-delivery change, using extras from the edit screen: the card
 * number, the address type code, the address, the postcode, the email and Flag. Flag "0" hides the
 * email block and "1" hides the paper block; any other value shows both. The title back button and
 * the hardware back key both go to the credit card manager screen rather than back to the edit
 * screen.
 */
package com.gallalin.ui.creditCardElecBill;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.creditcard.ActivityCreditCardManager;

/**
 * 修改信用卡电子账单地址、邮箱成功页面
 */
public class ActivityCreditCardElecBillEditSuccess extends ActivityBase{

	private TextView tv_credit_num;//信用卡账号
	private TextView tv_credit_dzlx;//账单地址类型
	private TextView tv_credit_dz;//账单地址
	private TextView tv_credit_yb;//邮编
	private TextView tv_credit_email;//邮箱地址
	private TextView mSuccess;
	private LinearLayout zhizi;//纸账单部分
	private LinearLayout dianzhi;//电子邮箱部分
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_elecbitt_edit_success);
		setTitle(getResources().getString(R.string.CREDITCARD_ELECBILL_BILL));
		setBtnTitleRight();
		setBtnBackToPlace(ActivityCreditCardManager.class);
		
		tv_credit_num = (TextView) findViewById(R.id.tv_credit_num);
		tv_credit_dzlx = (TextView) findViewById(R.id.tv_credit_dzlx);
		tv_credit_dz = (TextView) findViewById(R.id.tv_credit_dz);
		tv_credit_yb = (TextView) findViewById(R.id.tv_credit_yb);
		tv_credit_email = (TextView) findViewById(R.id.tv_credit_email);
		
		tv_credit_num.setText(getIntent().getStringExtra("accountNo"));
		
		zhizi = (LinearLayout) findViewById(R.id.zhizi);
		dianzhi = (LinearLayout) findViewById(R.id.dianzhi);
		// Flag is the mSendType from the edit screen, so "2" (both) falls through and keeps both
		// blocks visible.
		String flag = getIntent().getStringExtra("Flag");
		if ("0".equals(flag)) {//纸账单，隐藏电子邮箱部分
			dianzhi.setVisibility(View.GONE);
		}else if ("1".equals(flag)) {//电子邮箱，隐藏纸账单部分
			zhizi.setVisibility(View.GONE);
			
		}
		String mAddressType = getIntent().getStringExtra("mAddressType");
		//H：家，B-公司，F-户籍,W-房产
		//显示账单地址类型
		if ("H".equals(mAddressType)) {
			// These codes match the edit screen's H/B/F/W mapping; an unknown code leaves the
			// label as laid out.
			tv_credit_dzlx.setText("家庭地址");
		}else if ("B".equals(mAddressType)) {
			tv_credit_dzlx.setText("公司地址");
		}else if ("F".equals(mAddressType)) {
			tv_credit_dzlx.setText("户籍地址");
		}else if ("W".equals(mAddressType)) {
			tv_credit_dzlx.setText("房产地址");
		}
		
		
		// This extra holds the full combined address of province, city and detail, not just the
		// detail line.
		tv_credit_dz.setText(getIntent().getStringExtra("mAddressDetail"));
		tv_credit_yb.setText(getIntent().getStringExtra("mPostcode"));
		tv_credit_email.setText(getIntent().getStringExtra("mEmail"));
		
		mSuccess = (TextView) findViewById(R.id.tv_complete);
		mSuccess.setText("设置成功！");
	}
	
	/**
	 * 重写系统返回方法，返回信用卡管理页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the edit screen is not shown again; other
		// keys return false and are left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.goback(ActivityCreditCardManager.class);
			return true;
		}
		return false;
	}
}
