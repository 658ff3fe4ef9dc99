/*
 * Shows the result screen after a card repayment and offers a draw button when the server supplies
 * a draw address. onCreate sets ActivitySdtkIndex.paySuccess to true and picks the back target
 * from Constants.SdtkJumpByAccountManager. It then reads the "map" extra and calls requestDraw
 * with its payAmount. If the reply holds a non-blank draw URL, a second request goes to that URL
 * before initView fills the screen; otherwise initView runs at once. initView copies the map's
 * fields into text views. The back key goes to the same target chosen for the title back button.
 */
package com.gallalin.ui.sdtk.paybank;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.constants.Constants;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityDraw;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.ui.sdtk.ActivitySdtkIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivitySdtkPayBankResult extends ActivityBase {
	/**
	 * Holds the "map" extra from the launching Intent; requestDraw and initView read payAmount,
	 * payAccountNo, sdtkAccount and sdtkAccountName from it, so it must be set before requestDraw
	 * runs.
	 */
	private HashMap<String, String> map = null;

	private TextView tv_complete = null;
	private TextView tv_pay_account = null;
	private TextView tv_sdtk_account_no = null;
	private TextView tv_sdtk_account_name = null;
	private TextView tv_pay_amount = null;
	private Button btn_draw = null;

	/**
	 * 加载、初始化Activity
	 * 
	 * @param savedInstanceState
	 * @see com.gallalin.ui.ActivityBase#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_paybank_result);
		setTitle(getResources().getString(R.string.SDTK_PAYBACK));
		// The flag is set as soon as this screen opens, before any request answers, so it stays
		// true even if the draw lookup never completes.
		ActivitySdtkIndex.paySuccess = true;
		if (Constants.SdtkJumpByAccountManager) {
			setBtnBackToPlace(ActivityAccountManager.class);
		} else {
			setBtnBackToPlace(ActivitySdtkIndex.class);
		}
		setBtnTitleRight();
		// The launching screen must pass this extra, because requestDraw calls map.get on it
		// straight away.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		requestDraw();
	}

	/**
	 * 请求 draw 地址，取得后再初始化界面
	 */
	private void requestDraw() {
		// The loading dialog is cancelled and ll_layout is made visible only on the paths that
		// reach initView. This keeps the screen hidden until the draw lookup has decided whether a
		// draw URL exists.
		RequestBaseInfo rbi = Common.getRequestDraw("012012", map.get("payAmount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					if (StringUtil.isNotBlank(drawURL)) {
						// The reply to this second request is not read; its callback only goes on
						// to initView with the URL already found.
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						});
					} else {
						// drawURL is blank here, so initView will not make btn_draw visible.
						initView(drawURL);
						Common.cancelLoading();
						findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private void initView(String drawURL) {
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
		tv_sdtk_account_no = (TextView) findViewById(R.id.tv_sdtk_account_no);
		tv_sdtk_account_name = (TextView) findViewById(R.id.tv_sdtk_account_name);
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		btn_draw = (Button) findViewById(R.id.btn_draw);

		// The draw button is shown only when a non-blank draw URL was found.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}

		tv_complete.setText("随贷通卡还款成功！");
		tv_pay_account.setText(map.get("payAccountNo"));
		tv_sdtk_account_no.setText(map.get("sdtkAccount"));
		tv_sdtk_account_name.setText(map.get("sdtkAccountName"));
		// Only the amount goes through Common.amountFormat; the account fields are shown as they
		// arrive in the map.
		tv_pay_amount.setText(Common.amountFormat(map.get("payAmount")));

		btn_draw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySdtkPayBankResult.this, ActivityDraw.class);
				startActivityForResult(intent, 11);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This returns true for every key code, so all key-downs are consumed, not only back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.SdtkJumpByAccountManager) {
				goback(ActivityAccountManager.class);
			} else {
				goback(ActivitySdtkIndex.class);
			}
		}
		return true;
	}

}
