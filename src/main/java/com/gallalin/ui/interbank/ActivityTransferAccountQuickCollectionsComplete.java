/*
 * Shows the outcome of a submitted interbank collection using the map passed in the intent by the
 * confirm screen. onCreate reads that map and calls requestDraw, which asks for a draw URL for the
 * collected amount. Once the draw lookup finishes, initView fills the result fields and ll_layout
 * is made visible. When a URL comes back, a second request to that URL must answer before the page
 * renders, and the draw button is shown.
 */
package com.gallalin.ui.interbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityDraw;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityTransferAccountQuickCollectionsComplete extends ActivityBase {

	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_quick_collections_complete);

		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_INTER_COLLECTIONS_COMPLETE));
		setBtnBackToPlace(ActivityQuickCollection.class);
		setBtnTitleRight();

		// Must be read before requestDraw, which uses its payAmount.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		requestDraw();
	}

	private void requestDraw() {
		RequestBaseInfo rbi = Common.getRequestDraw("003017", map.get("payAmount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// If this response has no map, neither branch runs, so the loading indicator is
				// not cancelled and ll_layout is not made visible here.
				if (responseBaseInfo.map != null) {
					// Declared final so the nested callback and initView both use the same URL
					// value.
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);

					if (StringUtil.isNotBlank(drawURL)) {
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						});
					} else {
						initView(drawURL);
						Common.cancelLoading();
						findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void initView(final String drawURL) {
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		// The status line follows ec. A value of 0 gives the completion text, EBLN0052 gives the
		// in-progress text, and any other code shows em as sent. A missing em prints as null
		// through string concatenation.
		if ("0".equals(map.get("ec"))) {
			tv_complete.setText(" 跨行收款完成！");
		} else if ("EBLN0052".equals(map.get("ec"))) {
			tv_complete.setText("您的交易正在处理中！");
		} else {
			tv_complete.setText("" + map.get("em"));
		}

		TextView tv_my_bank_account = (TextView) findViewById(R.id.tv_my_bank_account);
		TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		TextView tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
		TextView tv_pay_bank = (TextView) findViewById(R.id.tv_pay_bank);
		TextView tv_collect_amount = (TextView) findViewById(R.id.tv_collect_amount);
		TextView tv_chage_fee = (TextView) findViewById(R.id.tv_chage_fee);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);

		// The draw button only becomes visible with a non-blank URL, though its click listener is
		// attached either way.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}
		tv_my_bank_account.setText(map.get("recAccount"));
		tv_pay_account.setText(map.get("payAccount"));
		tv_pay_name.setText(map.get("payAccountName"));
		tv_pay_bank.setText(map.get("payAccountOpenBank"));
		tv_collect_amount.setText(Common.amountFormat(map.get("payAmount")));
		tv_chage_fee.setText(Common.amountFormat(map.get("chargeFee")));

		btn_draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityTransferAccountQuickCollectionsComplete.this, ActivityDraw.class);
				startActivityForResult(intent, 11);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns to the collection menu rather than to the confirm screen.
			goback(ActivityQuickCollection.class);
		}
		return true;
	}
}
