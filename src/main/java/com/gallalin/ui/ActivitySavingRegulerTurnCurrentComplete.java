/*
 * Shows the result screen after a transfer out of a deposit account. It first asks for a receipt
 * URL for transaction code 008002. Only after that reply, and after a follow-up call to the URL if
 * it is non-blank, are the labels filled and the layout shown. Both the title back button and the
 * hardware back key go to the account manager or to the deposit index screen, chosen by
 * Constants.DhhzJumpByAccountManager. The deposit index path sets its transfSuccess flag before
 * leaving.
 */
package com.gallalin.ui;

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
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivitySavingRegulerTurnCurrentComplete extends ActivityBase {
	HashMap<String, String> map = null;
	String payAccType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_reguler_turn_current_complete);
		setTitle(getResources().getString(R.string.SAVINGS_REGULER_TURN_CURRENT));
		/* 完成后的界面返回时，应该跳转到对应的存期界面，根据flag做不同的处理 */
		if (Constants.DhhzJumpByAccountManager) {
			setBtnBackToPlace(ActivityAccountManager.class);
		}else {
			// Setting transfSuccess before choosing the back target lets the index screen know
			// that the transfer completed.
			ActivitySavingCurrentRegulerIndex.transfSuccess = true;
			setBtnBackToPlace(ActivitySavingCurrentRegulerIndex.class);
		}
		setBtnTitleRight();

		// Reads outAccount, inAccount, depositType and inAmount, which are the keys the
		// confirmation screen received.
		map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		
		requestDraw();
		
	}
	
	/**
	 * 获取回单URL
	 */
	private void requestDraw(){
		// 008002 matches the trxCode of ActivitySavingRegulerTurnCurrentConfim, and the amount is
		// taken from inAmount.
		RequestBaseInfo rbi = Common.getRequestDraw("008002", map.get("inAmount"));
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// If the reply has no map, nothing further runs, so the labels stay empty and
				// ll_layout stays in its default visibility.
				if (responseBaseInfo.map != null) {
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					
					if (StringUtil.isNotBlank(drawURL)) {
						// With a non-blank URL, the view is built only after this second request
						// replies, whatever that reply holds.
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								initView(drawURL);
								Common.cancelLoading();
								findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
							}
						});
					}else{
						initView(drawURL);
						Common.cancelLoading();
						findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
	private void initView(final String drawURL){
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_out_account = (TextView) findViewById(R.id.tv_out_account);
		TextView tv_save_type = (TextView) findViewById(R.id.tv_save_type);
		TextView tv_in_account = (TextView) findViewById(R.id.tv_in_account);
		TextView tv_out_amount = (TextView) findViewById(R.id.tv_out_amount);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);

		// 如果获取到的回单URL为空，那么不显示查询回单按钮
		if (StringUtil.isNotBlank(drawURL)) {
			// The receipt button becomes visible only here, so with a blank URL it keeps the
			// visibility set in the layout.
			btn_draw.setVisibility(View.VISIBLE);
		}

		tv_complete.setText("  交易成功");
		tv_out_account.setText(map.get("outAccount"));
		tv_save_type.setText(Common.getBundle("depositType", map.get("depositType")));
		tv_in_account.setText(map.get("inAccount"));
		tv_out_amount.setText(Common.amountFormat((map.get("inAmount"))));
		btn_draw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySavingRegulerTurnCurrentComplete.this, ActivityDraw.class);
				// ActivityDraw is started without extras, under request code 11.
				startActivityForResult(intent, 11);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 完成后的界面返回时，应该跳转到对应的存期界面，根据flag做不同的处理 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.DhhzJumpByAccountManager) {
				goback(ActivityAccountManager.class);
			}else {
				ActivitySavingCurrentRegulerIndex.transfSuccess = true;
				goback(ActivitySavingCurrentRegulerIndex.class);
			}

		}
		// Returning true for every key consumes all key events, so the superclass never sees them;
		// only back triggers navigation.
		return true;
	}
}
