/*
 * Shows the success summary of a started AA collection from the map passed as the "data" extra,
 * and the back key returns to the AA index.
 */
package com.gallalin.ui.aa.initiate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.aa.BusinessService;

import java.util.HashMap;

public class ActivityInitiateResult extends ActivityBase implements BusinessService { 
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle ins) {
		super.onCreate(ins);
		setContentView(R.layout.aa_launch_result);
		setTitle(getResources().getString(R.string.AA_FQ));
		setBtnBack();
		setBtnBackToPlace(ActivityAAIndex.class);
		setBtnTitleRight();
		initData();
		initView();

	}

	public void initView() {
		TextView tv_reason = (TextView) findViewById(R.id.tv_reason);
		TextView tv_acount = (TextView) findViewById(R.id.tv_acount);
		TextView tv_size = (TextView) findViewById(R.id.tv_size);
		TextView tv_amt = (TextView) findViewById(R.id.tv_amt);
		TextView tv_title = ((TextView) findViewById(R.id.tv_complete));
		tv_title.setText(" AA发起成功！ ");

		tv_reason.setText(map.get("payUse"));
		tv_acount.setText(map.get("recAccount"));
		// The size field shows the map's "account" value.
		tv_size.setText(map.get("account"));
		tv_amt.setText(map.get("payAmt"));
	}

	public void initData() {
		// Must run before initView, which reads payUse, recAccount, account and payAmt from this
		// map.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
	}

	/*
	 * 按返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event reaches default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityAAIndex.class);
		}
		return true;
	}
}
