/*
 * Shows the result page after a cardless cash withdrawal order has been cancelled. onCreate fills
 * three labels from the "map" extra passed by the caller and sets a fixed success message. The OK
 * button and the back key both return to ActivityCardlessCash through goback.
 */
package com.gallalin.ui.wkqx;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * 无卡取现撤销成功
 */
public class ActivityCardlessCashRevoke extends ActivityBase {
	/** 卡号 */
	private TextView tv_accountNo;
	/** 转账日期 */
	private TextView tv_transferDate;
	/** 转账总额 */
	private TextView tv_transferSum;
	private HashMap<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardless_cash_revoke);
		
		setTitle(getResources().getString(R.string.CARDLESS_CANCLE_FINSH));
		setBtnBackToPlace(ActivityCardlessCash.class);
		setBtnTitleRight();
		// The caller must put a HashMap under "map" holding accountNo, transferDate and
		// transferSum; without that extra, map is null and the setText calls below throw.
		map = (HashMap<String, String>) this.getIntent().getSerializableExtra("map");
		tv_accountNo = (TextView) this.findViewById(R.id.tv_accountNo);
		tv_transferDate = (TextView) this.findViewById(R.id.tv_transferDate);
		tv_transferSum = (TextView) this.findViewById(R.id.tv_transferSum);
		tv_accountNo.setText(map.get("accountNo"));
		// The raw date string is parsed and then formatted again by DateUtil for display.
		tv_transferDate.setText(DateUtil.formatDate(DateUtil.parseDate(map.get("transferDate"))));
		tv_transferSum.setText(Common.amountFormat(map.get("transferSum")));
		Button btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goback(ActivityCardlessCash.class);
			}
		});
		TextView textView = (TextView) this.findViewById(R.id.tv_complete);
		textView.setText("预约指令删除成功！");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCardlessCash.class);
		}
		// Returns true for every key code, so all key events end here, not only back.
		return true;
	}
}
