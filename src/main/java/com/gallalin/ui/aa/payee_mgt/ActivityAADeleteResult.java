/*
 * Shows the result screen after payees are deleted. onCreate sets the layout and title and points
 * the title-bar back button at ActivityAAIndex. initView then sets the completion text to "删除成功".
 */
package com.gallalin.ui.aa.payee_mgt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.ActivityAAIndex;
import com.gallalin.ui.aa.BusinessService;

/**
 * @ClassName: ActivityAADeleteResult
 * @Description: 删除付款人结果界面
 */

public class ActivityAADeleteResult extends ActivityBase implements
		BusinessService {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_payee_common_mgt_result);
		setTitle(getResources().getString(R.string.AA_SKRWH));
		setBtnBackToPlace(ActivityAAIndex.class);
		setBtnTitleRight();
		initData();
		initView();
	}

	@Override
	public void initView() {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("删除成功");
	}

	@Override
	public void initData() {

	}

	/**
	 * Returns true for every key, so only the back key does anything here, and it leads to
	 * ActivityAAIndex rather than back to the payee list.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityAAIndex.class);
		}
		return true;
	}
}
