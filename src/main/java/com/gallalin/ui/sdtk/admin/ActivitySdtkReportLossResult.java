/*
 * Shows a fixed success message for the oral loss report, and sends both the title back button and
 * the hardware back key to ActivitySdtkIndex.
 */
package com.gallalin.ui.sdtk.admin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;

public class ActivitySdtkReportLossResult extends ActivityBase {

	private TextView tv_complete = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sdtk_reportloss_result);

		tv_complete = (TextView)findViewById(R.id.tv_complete);
		
		initView();
	}
	
	private void initView()
	{
		setTitle(getResources().getString(R.string.SDTK_REPORTLOSS));
		setBtnBackToPlace(ActivitySdtkIndex.class);
		setBtnTitleRight();
		tv_complete.setText("随贷通卡口头挂失成功");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			goback(ActivitySdtkIndex.class);
		}
		// Returns true for every key, so all key presses are consumed here; only back also
		// navigates.
		return true;
	}
}
