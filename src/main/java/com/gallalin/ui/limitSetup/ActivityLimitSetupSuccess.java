/*
 * Shows the custom limits that were just saved, formatted through Common.amountFormat, with a
 * fixed completion message. Both the title back button and the hardware back key return to
 * ActivityUserSetup instead of the previous screens.
 */
package com.gallalin.ui.limitSetup;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityUserSetup;
import com.gallalin.util.Common;

public class ActivityLimitSetupSuccess extends ActivityBase {
	private TextView tv_simple,tv_day;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limitssetup_success);
		setTitle("交易限额设置");
		setBtnBackToPlace(ActivityUserSetup.class);
		setBtnTitleRight();
		tv_simple=(TextView)findViewById(R.id.tv_simple);
		tv_day=(TextView)findViewById(R.id.tv_day);
		tv_simple.setText(Common.amountFormat(getIntent().getStringExtra("templateSingleLimit")));
		tv_day.setText(Common.amountFormat(getIntent().getStringExtra("templateDayLimit")));
		((TextView)findViewById(R.id.tv_complete)).setText("自定义限额设置成功!");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityUserSetup.class);
		}
		// Returns true for every key, so only back has an effect.
		return true;
	}

}
