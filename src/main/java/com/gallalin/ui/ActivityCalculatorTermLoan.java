/*
 * Sets up the term-loan trial screen: the title, the back button, two entry fields whose hint
 * handling is passed to ViewUtil.EditHintGone, and a date text view that
 * ViewUtil.setDatePickerButton binds together with its calendar icon. The count button gets its
 * listener after all inputs are wired.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.ViewUtil;

/**
 * 在线试算definite结果
 * 
 */
public class ActivityCalculatorTermLoan extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_term_loan);
		initView();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		setTitle(getResources().getString(R.string.CALCULATOR_TERM_LOAN));
		setBtnBack();
		EditText et_principal_installment = (EditText) findViewById(R.id.et_principal_installment);
		ViewUtil.EditHintGone(et_principal_installment);
		EditText et_monthly_interest_rate = (EditText) findViewById(R.id.et_monthly_interest_rate);
		ViewUtil.EditHintGone(et_monthly_interest_rate);
		TextView tv_give_out_date = (TextView) findViewById(R.id.tv_give_out_date);
		ImageView iv_give_out_date = (ImageView) findViewById(R.id.iv_give_out_date);
		ViewUtil.setDatePickerButton(this, tv_give_out_date ,iv_give_out_date);
		
		Button btn_count = (Button) findViewById(R.id.btn_count);
		btn_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		});
	}
}
