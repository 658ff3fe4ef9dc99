/*
 * Shows the payment-record query form: a serial-number field, a date picker bound to a text view
 * and its image, and a next button. Next opens ActivityPaymenRecordQueryResult with request code
 * 11.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.ViewUtil;

/**
 * 支付记录查询
 *
 */
public class ActivityPaymenRecordQuery extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_record_query);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.PAYMENT_RECORD_QUERY));
		setBtnBack();

		// 流水号输入框
		EditText et_water_num = (EditText) findViewById(R.id.et_water_num);
		ViewUtil.EditHintGone(et_water_num);

		// 日期选择
		TextView tv_date = (TextView) findViewById(R.id.tv_date);
		ImageView iv_date = (ImageView) findViewById(R.id.iv_date);
		// The date chosen here is shown only in tv_date.
		ViewUtil.setDatePickerButton(this, tv_date, iv_date);

		// 下一步
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityPaymenRecordQuery.this,
						ActivityPaymenRecordQueryResult.class);
				// No serial number or date is put into the intent.
				startActivityForResult(intent, 11);
			}
		});
	}
}
