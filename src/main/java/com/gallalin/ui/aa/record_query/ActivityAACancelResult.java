/*
 * Shows the confirmation screen after a cancellation. It reads the two serialized maps from the
 * launching intent, puts a fixed success message in the status label, and fills four labels from
 * RecordQueryInputMap's payUse, mobileNo, customerNameCN and payAmt entries. The back key and the
 * back button both return to ActivityRecordQueryDetail.
 */
package com.gallalin.ui.aa.record_query;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;

import java.util.HashMap;

public class ActivityAACancelResult extends ActivityBase implements
		BusinessService {

	private HashMap<String, String> InputDataMap;
	private HashMap<String, String> RecordQueryInputMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_cancelresult);
		setTitle(getResources().getString(R.string.AA_SKJLCX));
		setBtnTitleRight();
		initData();
		initView();
	}

	@Override
	public void initView() {
		setBtnBackToPlace(ActivityRecordQueryDetail.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		// The fields and the locals declared below read the same two extras, and the labels are
		// filled from the local copies.
		RecordQueryInputMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("RecordQueryInputMap");
		InputDataMap = (HashMap<String, String>) getIntent().getSerializableExtra("InputDataMap");

		// 接收页面传过来的参数
		HashMap<String, String> RecordQueryInputMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("RecordQueryInputMap");
		HashMap<String, String> InputDataMap = (HashMap<String, String>) getIntent()
				.getSerializableExtra("InputDataMap");

		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("  撤销成功！");
		
		TextView tv_liyou = (TextView) findViewById(R.id.tv_liyou);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_amt = (TextView) findViewById(R.id.tv_amt);

		// A key absent from the map gives null here, so that label gets null text.
		tv_liyou.setText(RecordQueryInputMap.get("payUse"));
		tv_phone.setText(RecordQueryInputMap.get("mobileNo"));
		tv_name.setText(RecordQueryInputMap.get("customerNameCN"));
		tv_amt.setText(RecordQueryInputMap.get("payAmt"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityRecordQueryDetail.class);
		}
		// Returning true for every key code consumes all key presses, not only back.
		return true;
	}
}
