/*
 * Result screen after a transfer is accepted. It sets ActivitySdtkIndex.paySuccess and picks the
 * back target from Constants.SdtkJumpByAccountManager. It then queries for a draw link, and only
 * when that response arrives does it fill the views from the forwarded map and reveal ll_layout.
 * When the link is non-blank, a further third-party request must return first, and the draw button
 * is shown. The back key returns to the same target as the title back button.
 */
package com.gallalin.ui.sdtk.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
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

public class ActivitySdtkTransferResult extends ActivityBase {

	private TextView tv_complete = null;

	/**
	 * The map forwarded by the confirmation screen; for cross-bank transfers it already holds the
	 * fee response keys, including chargeFee.
	 */
	private HashMap<String, String> map = null;
	private TextView tv_sdtk_account_no = null;
	private TextView tv_get_account_no = null;
	private TextView tv_get_account_name = null;
	private TextView tv_transfer_amount = null;
	private TextView tv_transfer_chargefee;
	private View v_chargefee;
	private TableRow tr_chargefee;
	private boolean isSelfTransferFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_transfer_result);
		setTitle(getResources().getString(R.string.SDTK_TRANSFER));
		// Set as soon as this screen opens, before any request completes.
		ActivitySdtkIndex.paySuccess = true;
		if (Constants.SdtkJumpByAccountManager) {
			setBtnBackToPlace(ActivityAccountManager.class);
		} else {
			setBtnBackToPlace(ActivitySdtkIndex.class);
		}
		setBtnTitleRight();
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		isSelfTransferFlag = getIntent().getBooleanExtra("isSelfTransferFlag",
				true);

		requestDraw();

	}

	/**
	 * 查询draw链接，有链接时显示对应按钮
	 */
	private void requestDraw() {
		// The draw request is built from the fixed code "012013" and the transfer amount for both
		// transfer modes.
		RequestBaseInfo rbi = Common.getRequestDraw("012013",
				map.get("transferAmount"));
		// 3.显示loading框
		Common.showLoading(this);
		// ------------调用多方请求start------------//
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						// 4.进入request返回函数进行处理
						if (responseBaseInfo.map != null) {
							final String drawURL = Common
									.getDrawURL(responseBaseInfo.map);
							// With a non-blank link, the views are filled only inside the
							// third-party callback. With a blank link, they are filled at once and
							// btn_draw keeps its layout visibility. A response without a map fills
							// nothing, and ll_layout stays hidden.
							if (StringUtil.isNotBlank(drawURL)) {
								RequestManager.getInstance()
										.requestBaseInfo4Third(drawURL,
												new IHandleResponse() {

													@Override
													public void handleResponse(
															ResponseBaseInfo responseBaseInfo) {
														initView(drawURL);
														Common.cancelLoading();
														findViewById(
																R.id.ll_layout)
																.setVisibility(
																		View.VISIBLE);

													}
												});
							} else {
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(
										View.VISIBLE);
							}
						}

					}
				});

	}

	private void initView(String drawURL) {
		tv_complete = (TextView) (findViewById(R.id.tv_complete));
		tv_sdtk_account_no = (TextView) (findViewById(R.id.tv_sdtk_account_no));
		tv_get_account_no = (TextView) (findViewById(R.id.tv_get_account_no));
		tv_get_account_name = (TextView) (findViewById(R.id.tv_get_account_name));
		tv_transfer_amount = (TextView) (findViewById(R.id.tv_transfer_amount));
		tv_transfer_chargefee = (TextView) (findViewById(R.id.tv_transfer_chargefee));
		v_chargefee = findViewById(R.id.v_chargefee);
		tr_chargefee = (TableRow) findViewById(R.id.tr_chargefee);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		
		View line=findViewById(R.id.line);
		TextView tv_get_bank_name = (TextView) findViewById(R.id.tv_get_bank_name);
		TableRow tr_bank_name = (TableRow) findViewById(R.id.tr_bank_name);

		// This reads the flag from the intent again, with the same default of true as the field
		// set in onCreate.
		if (getIntent().getBooleanExtra("isSelfTransferFlag", true)) {
			tr_bank_name.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			tr_bank_name.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			tv_get_bank_name.setText(map.get("bankName"));
		}
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}

		tv_complete.setText("随贷通卡转出成功");
		tv_sdtk_account_no.setText(map.get("sdtkAccountNo"));
		tv_get_account_no.setText(map.get("getAccountNo"));
		tv_get_account_name.setText(map.get("getAccountName"));
		tv_transfer_amount.setText(Common.amountFormat(map.get("transferAmount")));
		// Same-name transfers hide both fee rows. Cross-bank shows chargeFee from the map, which
		// was filled by the fee query on the confirmation screen.
		if(isSelfTransferFlag){
			v_chargefee.setVisibility(View.GONE);
			tr_chargefee.setVisibility(View.GONE);
		}else{
			tv_transfer_chargefee.setText(Common.amountFormat(map.get("chargeFee")));
		}

		// Opens ActivityDraw with request code 11 and passes no extras.
		btn_draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySdtkTransferResult.this,
						ActivityDraw.class);
				startActivityForResult(intent, 11);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True is returned for every key, so only back has an effect, and it goes to the same
		// activity chosen for the title back button in onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 如果是返回键
		{
			if (Constants.SdtkJumpByAccountManager) {
				goback(ActivityAccountManager.class);
			} else {
				goback(ActivitySdtkIndex.class);
			}

		}
		return true;
	}

}
