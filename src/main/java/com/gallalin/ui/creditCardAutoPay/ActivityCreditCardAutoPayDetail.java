/*
 * Read-only view of one card's auto-repayment setup, filled from intent extras that the index
 * screen takes from its query response. Its two buttons forward the same three values onward: edit
 * opens the settings screen with type "2", and delete opens the delete screen with type "4".
 * initView must run before onClick, because both branches read the fields it fills.
 */
package com.gallalin.ui.creditCardAutoPay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;

/**
 * 
 *  还款详情
 */
public class ActivityCreditCardAutoPayDetail extends ActivityBase implements View.OnClickListener{

	private TextView mCreditNum,    mCreditAutoPayNum,      mCreditAutoPayType;
	private Button mEdit, mDelete;
	/**
	 * Copied from the intent so that onClick can forward them unchanged.
	 */
	private String creditNum, creditAutoPayNum,  creditAutoPayType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_autopay_detail);
		setTitle(getResources().getString(R.string.CREDITCARD_AUDOPAY_WH));
		setBtnBack();
		setBtnTitleRight();
		initView();
	}

	private void initView() {
		mCreditNum = (TextView) findViewById(R.id.tv_credit_num);
		mCreditAutoPayNum = (TextView) findViewById(R.id.tv_credit_autopay_num);
		mCreditAutoPayType = (TextView) findViewById(R.id.tv_credit_audopay_type);
		mEdit = (Button) findViewById(R.id.btn_edit);
		mDelete = (Button) findViewById(R.id.btn_delete);
		mEdit.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		creditNum = getIntent().getStringExtra("accountNum");
		creditAutoPayNum = getIntent().getStringExtra("autoPayAcc");
		creditAutoPayType = getIntent().getStringExtra("autoPayType");
		mCreditNum.setText(creditNum);
		mCreditAutoPayNum.setText(creditAutoPayNum);
		// Same T/M labelling as the delete screen; any other code leaves the type view unset.
		if("T".equals(creditAutoPayType)){
			mCreditAutoPayType.setText("全额还款");
		}else if("M".equals(creditAutoPayType)){
			mCreditAutoPayType.setText("最低还款额还款");
		}
	
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit://修改
			Intent intent = new Intent(this ,ActivityCreditCardAutoPaySetting.class);
			intent.putExtra("accountNum", creditNum);
			intent.putExtra("autoPayAcc", creditAutoPayNum);
			intent.putExtra("autoPayType", creditAutoPayType);
			// Type "2" picks the maintenance title on the settings screen and is sent from there
			// as OPERATION_TYPE.
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.btn_delete://删除
			Intent intentDelete = new Intent(this ,ActivityCreditCardAutoPayDelete.class);
			intentDelete.putExtra("accountNum", creditNum);
			intentDelete.putExtra("autoPayAcc", creditAutoPayNum);
			intentDelete.putExtra("autoPayType", creditAutoPayType);
			// The delete screen does not read this extra; it sends "4" on its own.
			intentDelete.putExtra("type", "4");
			startActivity(intentDelete);
			break;
		default:
			break;
		}
	}
	

}
