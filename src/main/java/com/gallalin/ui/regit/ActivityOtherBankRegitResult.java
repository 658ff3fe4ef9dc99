/*
 * Shows the registration result page with the same title as the confirm screen. Its back button is
 * given a listener that starts the activity from ViewUtil.getIntent(this).
 */
package com.gallalin.ui.regit;

import android.os.Bundle;
import android.view.View;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.ViewUtil;

/**
 * 申请结果
 *
 */
public class ActivityOtherBankRegitResult extends ActivityBase {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.regit_otherbank_result);

		initView();
	}

	private void initView() {

		setTitle(getResources().getString(R.string.WELCOME_REGISTER));
		setBtnTitleRight();

		setBtnBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ViewUtil.getIntent(ActivityOtherBankRegitResult.this));
			}
		});
	}
}
