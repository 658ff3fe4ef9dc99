/*
 * Confirms a finished withdrawal by showing the account, CD number, product name, balance and net
 * interest from the "map" extra sent by ActivityCDsCancel.
 */
package com.gallalin.ui.cds.mycds;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.Common;

import java.util.HashMap;

/**
 * 提交结果
 */
public class ActivityCDsCancelResult extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycds_cancel_result);
		setBtnBackToPlace(ActivityCDsIndex.class);
		setBtnTitleRight();
		setTitle(getString(R.string.MY_CDS));
		initView();
	}
	
	private void initView(){
		// Raises the static backResume flag on ActivityCDsIndex, the screen that both back paths
		// of this activity return to.
		ActivityCDsIndex.backResume = true;
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		TextView tv_prd_account = (TextView) findViewById(R.id.tv_prd_account);
		TextView tv_prd_name = (TextView) findViewById(R.id.tv_prd_name);
		TextView tv_amount = (TextView) findViewById(R.id.tv_amount);
		TextView tv_netpayintr = (TextView) findViewById(R.id.tv_netpayintr);
		//获取查询详情跳转页面过来的参数
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		tv_complete.setText("  支取成功!");
		tv_account.setText(map.get("Account"));
		tv_prd_account.setText(map.get("PrdAccount"));
		tv_prd_name.setText(map.get("PrdName"));
		tv_amount.setText(Common.amountFormat(map.get("DepoBalance")));
		tv_netpayintr.setText(Common.amountFormat(map.get("NetpayIntr")));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always jumps to ActivityCDsIndex, and returning true for every key consumes all key
		// events, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCDsIndex.class);
		}
		return true;
	}
}
