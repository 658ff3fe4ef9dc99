/*
 * Shows the success screen after a payee is added, with the text "新增付款人成功 !". The back key returns
 * to ActivityAAIndex instead of the add form.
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
 * @ClassName: ActivityPayeeAddResult
 * @Description: 新增付款人管理结果界面
 */

public class ActivityPayeeAddResult extends ActivityBase implements
		BusinessService {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_payee_add_result);
		setTitle(getResources().getString(R.string.AA_SKRWH));
		setBtnBack();
		setBtnBackToPlace(ActivityAAIndex.class);
		setBtnTitleRight();
		initData();
		initView();
	}

	@Override
	public void initView() {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("新增付款人成功 !");
	}

	@Override
	public void initData() {

	}

	/**
	 * Consumes every key event by returning true; only the back key leads anywhere, to
	 * ActivityAAIndex.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityAAIndex.class);
		}
		return true;
	}
}
