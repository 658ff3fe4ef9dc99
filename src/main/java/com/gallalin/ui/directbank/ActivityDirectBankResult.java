/*
 * Shows the outcome of a direct-bank loan application, using a HashMap the launching intent
 * carries under "userinfoMap". onCreate wires the back button, then initData binds the fixed views
 * and reads the map, and initView fills them. When "flag" is "0", initView shows the applicant's
 * details. Any other flag shows a failure text and a button that opens ActivityNetCheckPage. The
 * title back button and the hardware back key both start the intent that ViewUtil.getIntent builds
 * for TLApplication.currentActivity.
 */
package com.gallalin.ui.directbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityNetCheckPage;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * 直销银行贷款
 */
public class ActivityDirectBankResult extends ActivityBase {

	/**
	 * tv_name, tv_phone, tv_province and tv_city are looked up only in the success branch of
	 * initView, so they stay null after a failure result.
	 */
	private TextView tvDirectResult, tv_result, tv_name, tv_phone, tv_province,
			tv_city;
	private Button btnQueryNetwork;
	private TableLayout tl_confirminfo;
	private HashMap<String, String> userinfoMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_bank_result);
		setTitle(getString(R.string.DIRECTBANK_LOAN));
		setBtnTitleRight();
		// Back does not finish this page; it starts whatever intent ViewUtil.getIntent returns for
		// the current activity.
		setBtnBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
				startActivity(intent);
			}
		});
		
		// initData must run before initView, because initView dereferences userinfoMap and the
		// views that initData assigns.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		// Hides the shared static tab bar of AbsActivityGroup each time this page comes to the
		// foreground, not only on creation.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		super.onResume();
	}

	private void initData() {
		// The launching intent must carry this extra, because initView calls get on the map
		// without a null check.
		userinfoMap = (HashMap<String, String>) getIntent().getSerializableExtra("userinfoMap");
		tvDirectResult = (TextView) findViewById(R.id.tv_direct_result);
		tv_result = (TextView) findViewById(R.id.tv_complete);
		btnQueryNetwork = (Button) findViewById(R.id.btn_query_network);
		tl_confirminfo = (TableLayout) findViewById(R.id.tl_confirminfo);
	}

	private void initView() {
		tvDirectResult.setText(userinfoMap.get("desc"));

		// Comparing with "0".equals also copes with a missing flag, so a null, "1" or any other
		// value takes the failure branch.
		if ("0".equals(userinfoMap.get("flag"))) {
			btnQueryNetwork.setVisibility(Button.GONE);
			tl_confirminfo.setVisibility(View.VISIBLE);
			tv_result.setText(getString(R.string.LOAN_APPLY_SUCCESS));

			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_phone = (TextView) findViewById(R.id.tv_phone);
			tv_province = (TextView) findViewById(R.id.tv_province);
			tv_city = (TextView) findViewById(R.id.tv_city);
			tv_name.setText(userinfoMap.get("name"));
			tv_phone.setText(userinfoMap.get("phone"));
			tv_province.setText(userinfoMap.get("provinceName"));
			tv_city.setText(userinfoMap.get("cityName"));
		} else {
			btnQueryNetwork.setVisibility(Button.VISIBLE);
			tl_confirminfo.setVisibility(View.GONE);
			tv_result.setText(getString(R.string.LOAN_APPLY_FAIL));

			btnQueryNetwork.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityDirectBankResult.this,
							ActivityNetCheckPage.class);
					startActivity(intent);
				}
			});
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the title back action, and returning true consumes every key, so no
		// key event reaches the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = ViewUtil.getIntent(TLApplication.currentActivity);
			startActivity(intent);
		}
		return true;
	}
}
