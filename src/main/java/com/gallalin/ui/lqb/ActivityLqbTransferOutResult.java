/*
 * Shows the result screen after a transfer out and marks the welcome screen for refresh. The
 * "OpType" extra picks the layout: with "1", the scroll view is shown and initDataGeneral fills it
 * from the "amount" and "IncomeDate" extras. Any other value shows only the formatted amount and
 * hides the scroll view. Both the title-bar back button and the hardware back key lead to
 * ActivityLqbIndex.
 */
package com.gallalin.ui.lqb;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

public class ActivityLqbTransferOutResult extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lqb_transfer_out_result);

		setTitle(getResources().getString(R.string.LQB_OUT));
		setBtnBackToPlace(ActivityLqbIndex.class);
		setBtnTitleRight();
		// Sets the static flag owned by ActivityLqbWelcome before any view is bound. The shown
		// code only ever assigns it true, here and in that activity's onCreate.
		ActivityLqbWelcome.mRefresh = true;
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Only the exact string "1" takes the detailed branch. A missing extra gives null, and the
		// literal's equals returns false for it, so null falls to the short message without an
		// exception.
		if ("1".equals(this.getIntent().getStringExtra("OpType"))) {
			scrollView.setVisibility(View.VISIBLE);
			tv_complete.setText("  提现成功！");
			initDataGeneral();
		} else {
			// 显示提现金额
			tv_complete.setText("您已成功提现 " + Common.amountFormat(getIntent().getStringExtra("amount")) + " 元");
			scrollView.setVisibility(View.GONE);
		}
	}

	private void initDataGeneral() {
		TextView read = (TextView) findViewById(R.id.read);
		// The read link opens ActivityLqbRead as a new activity on top of this one, so this result
		// page stays below it.
		read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityLqbTransferOutResult.this, ActivityLqbRead.class);
				startActivity(intent);
			}
		});
		String amount = this.getIntent().getStringExtra("amount");
    	TextView tv_first = (TextView) findViewById(R.id.tv_first);
    	tv_first.setText("您已成功提现 " + Common.amountFormat(amount) + " 元");
    	TextView tv_second = (TextView) findViewById(R.id.tv_second);
    	// IncomeDate is parsed and reformatted by DateUtil, then followed by a fixed time suffix
    	// with four spaces before it.
    	tv_second.setText(DateUtil.formatDate(DateUtil.parseDate(this.getIntent().getStringExtra("IncomeDate"))) + "    24:00前");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityLqbIndex.class);
		}
		// Returns true for every key, so all key events are consumed; only the back key causes
		// navigation.
		return true;
	}
}
