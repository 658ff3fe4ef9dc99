/*
 * Shows the outcome of a small fast-remittance transfer from the "map" extra and, when a receipt
 * is available, a button for the electronic receipt. onCreate reads the map and calls requestDraw,
 * which asks for receipt data with trxCode "003015" and the transfer amount. If Common.getDrawURL
 * returns a non-blank URL, a second request to that URL has to complete before initView runs;
 * otherwise initView runs at once with the blank URL. ll_layout is made visible only after
 * initView, and back goes to ActivityTransferAccount.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * 小额快汇转账完成
 * 
 */

public class ActivityTransferAccountSmallFastExchangeComplete extends
		ActivityBase {

	/**
	 * Filled once in onCreate and read by both requestDraw and initView, so the extra must be
	 * present before either runs.
	 */
	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_small_fast_exchange_complete);
		// 加载Title
		setTitle(getResources().getString(
				R.string.TRANSFER_ACCOUNT_SMALL_FAST_EXCHANGE_COMPLETE));
		// 设置左侧按钮
		setBtnBackToPlace(ActivityTransferAccount.class);
		// 设置右侧按钮
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

		requestDraw();

	}

	private void requestDraw() {
		// 获取电子回单信息
		RequestBaseInfo rbi = Common.getRequestDraw("003015",
				map.get("et_transfer_amount"));
		// The loading indicator is dismissed only after initView in one of the two branches below.
		// If the response map is null, neither branch runs and ll_layout stays as the layout set
		// it.
		Common.showLoading(ActivityTransferAccountSmallFastExchangeComplete.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						// 成功
						if (responseBaseInfo.map != null) {

							// Declared final so the nested callback can pass the same URL to
							// initView.
							final String drawURL = Common
									.getDrawURL(responseBaseInfo.map);
							if (StringUtil.isNotBlank(drawURL)) {
								// 第三方URL
								RequestManager
										.getInstance()
										.requestBaseInfo4Third(
												drawURL,
												new IHandleResponse() {

													@Override
													public void handleResponse(
															ResponseBaseInfo responseBaseInfo) {
														// The third-party response is never read; only its
														// arrival triggers the view setup.
														initView(drawURL);
														Common.cancelLoading();
														ActivityTransferAccountSmallFastExchangeComplete.this
																.findViewById(
																		R.id.ll_layout)
																.setVisibility(
																		View.VISIBLE);
													}
												});
							} else {
								initView(drawURL);
								Common.cancelLoading();
								ActivityTransferAccountSmallFastExchangeComplete.this
										.findViewById(R.id.ll_layout)
										.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * The status text comes from the pair ec and orderState. "0" with "20" gives the success text
	 * on the default picture, and "EBLN0052" with "10" switches to R.drawable.pic_clz with the
	 * processing text. Any other pair leaves the message empty.
	 */
	private void initView(final String drawURL) {
		String ec = map.get("ec");
		String orderState = map.get("orderState");
		String message = "";
		ImageView mComplete = (ImageView) findViewById(R.id.complete_pic);
		if ("0".equals(ec) && "20".equals(orderState)) {// 成功
			message = "转账成功！";
		} else if ("EBLN0052".equals(ec) && "10".equals(orderState)) {// 处理中
			mComplete.setBackgroundResource(R.drawable.pic_clz);
			message = "您的交易正在处理中！";
		}
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_certificate_num = (TextView) findViewById(R.id.tv_certificate_num);
		TextView tv_collection_name = (TextView) findViewById(R.id.tv_collection_name);
		TextView tv_collection_account = (TextView) findViewById(R.id.tv_collection_account);
		TextView tv_collections_open = (TextView) findViewById(R.id.tv_collections_open);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);
		TextView tv_fee = (TextView) findViewById(R.id.tv_fee);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// The receipt button is made visible only when a non-blank receipt URL was found.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}
		tv_certificate_num.setText(map.get("orderFlowNo"));
		tv_collection_name.setText(map.get("et_collections_name"));
		tv_collection_account.setText(map.get("et_collections_account"));
		tv_collections_open.setText(map.get("et_bank_of_deposit"));
		// The amount and fee are both passed through Common.amountFormat; chargeFee is expected in
		// the map along with the entries from the first screen.
		tv_money.setText(Common.amountFormat(map.get("et_transfer_amount")));
		tv_fee.setText(Common.amountFormat(map.get("chargeFee")));
		tv_complete.setText(message);

		// 电子回单
		btn_draw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(
						ActivityTransferAccountSmallFastExchangeComplete.this,
						ActivityDraw.class);
				// ActivityDraw is started with no extras under request code 11, and this class
				// does not override onActivityResult.
				startActivityForResult(intent, 11);
			}
		});
	}

	/**
	 * 覆写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to ActivityTransferAccount, and every other key is swallowed because the
		// method always returns true.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			goback(ActivityTransferAccount.class);
		}
		return true;
	}

}
