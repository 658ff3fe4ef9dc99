/*
 * Shows the result of a transfer between the user's own accounts, filled from the detail map
 * passed in the launching Intent. onCreate stores that map before requestDraw runs, because both
 * the draw request and initView read from it. requestDraw sends a draw request built from the
 * amount. If the reply yields a non-blank draw URL, that URL is fetched before the screen is
 * shown. In both cases initView fills the labels, and only then is the loading indicator cancelled
 * and the main layout made visible.
 */
package com.gallalin.ui.transfer;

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

/**
 * 自主转账完成界面
 */
public class ActivityTransferAccountForSelfComplete extends ActivityBase
{
	HashMap<String, String> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_for_self_complete);
		setBtnBackToPlace(ActivityTransferAccount.class);
		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_PHONE_FOR_SELF_COMPLETE));
		setBtnTitleRight();
		// The map is expected to hold amount, orderFlowNo, payAccount and reAccount.
		// ActivityTransferAccountForSelfNext builds it by merging its own input with the transfer
		// reply.
		map = (HashMap<String, String>)getIntent().getSerializableExtra("map");
		requestDraw();
	}
	
	private void requestDraw() {
		final RequestBaseInfo rbi = Common.getRequestDraw("003013",map.get("amount"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Only a reply that carries a map moves on; otherwise the layout stays hidden.
				if(responseBaseInfo.map != null) {
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					if(StringUtil.isNotBlank(drawURL)) {
						// The content of this second reply is not read. It only delays showing the
						// screen until the URL request has answered.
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

	private void initView(final String drawURL)
	{
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		TextView tvWaterNo = (TextView) findViewById(R.id.tvWanterNo);
		TextView tv_pay_accounts = (TextView)findViewById(R.id.tv_pay_accounts);
		TextView tv_collections_account = (TextView)findViewById(R.id.tv_collections_account);
		TextView tv_remittance_amount = (TextView)findViewById(R.id.tv_remittance_amount);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// The draw button is only made visible here, when a URL exists. Its visibility is
		// otherwise whatever the layout sets.
		if(StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}
		tv_complete.setText(" 转账成功");
		tvWaterNo.setText(map.get("orderFlowNo"));
		tv_pay_accounts.setText(map.get("payAccount"));
		tv_collections_account.setText(map.get("reAccount"));
		tv_remittance_amount.setText(Common.amountFormat(map.get("amount")));
		btn_draw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(ActivityTransferAccountForSelfComplete.this, ActivityDraw.class);
				startActivityForResult(intent,11);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			goback(ActivityTransferAccount.class);
		}
		// Returning true for every key code consumes all key events, not just back.
		return true; // true为不向下传递了
	}
}
