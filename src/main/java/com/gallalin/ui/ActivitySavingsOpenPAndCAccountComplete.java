/*
 * Shows the completion summary for a fixed-deposit withdrawal using the "map" extra. First it
 * requests a draw through Common.getRequestDraw with code "011002" and the amount. If the reply
 * yields a non-blank draw URL, that URL is called through requestBaseInfo4Third before the views
 * are filled and the draw button is shown. Otherwise the views are filled at once. ll_layout is
 * made visible only after rendering, and both the back button and the back key return to
 * ActivityCDsIndex.
 */
package com.gallalin.ui;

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
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivitySavingsOpenPAndCAccountComplete extends ActivityBase {

	/**
	 * Set once in onCreate and read by requestDraw and initView; both run after it is assigned.
	 */
	HashMap<String, String> map =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.savings_pandc_account_complete);
		setTitle(getResources().getString(R.string.SAVINGS_PC_ACCOUNT_COMPLETE));
		setBtnBackToPlace(ActivityCDsIndex.class);
		setBtnTitleRight();
		
		map = (HashMap<String, String>) getIntent().getSerializableExtra(
				"map");
		
		requestDraw();
		
	}
	
	private void requestDraw(){
    	RequestBaseInfo rbi = Common.getRequestDraw("011002",map.get("amount"));
    	
		Common.showLoading(this);
		
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if(responseBaseInfo.map!=null){
							// The URL is extracted from the reply map by Common.getDrawURL; blank
							// decides both the branch below and the button visibility.
							final String drawURL = Common.getDrawURL(responseBaseInfo.map);
							if(StringUtil.isNotBlank(drawURL)){
								// The third-party reply is not inspected; only its arrival
								// triggers rendering, so the screen waits on that second call.
								RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
									
									@Override
									public void handleResponse(ResponseBaseInfo responseBaseInfo) {
										initView(drawURL);
										Common.cancelLoading();
										((View)findViewById(R.id.ll_layout)).setVisibility(View.VISIBLE);
									}
								});
							}else{
								// With a blank URL the screen renders immediately and the draw
								// button keeps its layout visibility.
								initView(drawURL);
								Common.cancelLoading();
								((View)findViewById(R.id.ll_layout)).setVisibility(View.VISIBLE);
							}
							
							
						}
						
					}
				});	
    }
	
	private void initView(final String drawURL){
		
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_out_account = (TextView) findViewById(R.id.tv_out_account);
		TextView tv_type = (TextView) findViewById(R.id.tv_type);
		TextView tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		TextView tv_interest = (TextView) findViewById(R.id.tv_interest);
		TextView tv_total = (TextView) findViewById(R.id.tv_total);
		
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		if(StringUtil.isNotBlank(drawURL)){
			btn_draw.setVisibility(View.VISIBLE);
		}
		
		tv_complete.setText("  支取电子定期账户成功");
		tv_out_account.setText(map.get("accountNo"));
		tv_type.setText(Common.getBundle("bsnType", map.get("bsnType")));
		tv_pay_amount.setText(Common.amountFormat(map.get("amount")));
		tv_interest.setText(Common.amountFormat(map.get("interest")));
		// The total is shown as raw text, unlike the amount and interest, which go through
		// amountFormat.
		tv_total.setText(map.get("total"));
		
		
        btn_draw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(ActivitySavingsOpenPAndCAccountComplete.this, ActivityDraw.class);
				// ActivityDraw is started with no extras, so the draw URL is not passed to it.
				startActivityForResult(intent, 11);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCDsIndex.class);
		}
		// Returning true for every key consumes all key events, not only back, which navigates to
		// ActivityCDsIndex.
		return true;
	}

}
