/*
 * Shows the result after a deposit account has been opened. onCreate requests draw information for
 * the amount passed in the intent. If the response yields a non-blank draw URL, a second request
 * to that URL must finish before the screen is shown; otherwise the screen is shown at once. In
 * both cases initView fills the summary from the intent's map, the draw button appears only when
 * the URL is non-blank, and the hidden ll_layout is made visible.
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

public class ActivitySavingsOpenAccountComplete extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_open_account_complete);
		setTitle(getResources().getString(R.string.SAVINGS_OPEN_ACCOUNT_COMPLETE));
		// Back navigation from this screen goes to the deposit index rather than to the previous
		// step.
		setBtnBackToPlace(ActivityCDsIndex.class);
		setBtnTitleRight();
		requestDraw();
	}
	private void requestDraw() {
	    // The amount is read as its own intent extra, separate from the map that initView reads.
	    RequestBaseInfo rbi = Common.getRequestDraw("011001", getIntent().getStringExtra("transferAmount"));
	    Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if(responseBaseInfo.map != null){
			        // Nothing is shown if the response map is null, because ll_layout is only made
			        // visible inside this branch.
			        final String drawURL = Common.getDrawURL(responseBaseInfo.map);
			        
			        if (StringUtil.isNotBlank(drawURL)) {
				        // The result of this request is not read; it only gates when the view is
				        // filled and revealed.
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
	private void initView(String drawURL){
		// The map is the one passed to this screen, read by key. The interest count is shown from
		// its "interest" entry.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
		TextView tv_out_account = (TextView) findViewById(R.id.tv_out_account);
		TextView tv_save_type = (TextView) findViewById(R.id.tv_save_type);
		TextView tv_interest_count = (TextView) findViewById(R.id.tv_interest_count);
		TextView tv_payType = (TextView) findViewById(R.id.tv_payType);
		Button btn_draw = (Button) findViewById(R.id.btn_draw);
		// The button is made visible only with a non-blank URL. Its click listener is set either
		// way.
		if (StringUtil.isNotBlank(drawURL)) {
			btn_draw.setVisibility(View.VISIBLE);
		}
		tv_complete.setText("  " + "开立电子定期账户成功");
		tv_out_account.setText(map.get("outTransferAccount"));
		tv_save_type.setText(Common.getBundle("bsnType", map.get("transferType")));
		tv_payType.setText(Common.getBundle("InterestMode", map.get("interestMode")));
		tv_interest_count.setText(map.get("interest"));
		
		btn_draw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
    			Intent intent = new Intent();
				intent.setClass(ActivitySavingsOpenAccountComplete.this, ActivityDraw.class);
				startActivityForResult(intent, 11);
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback(ActivityCDsIndex.class);
		}
		// Returning true consumes every key. Only back has an effect: it leaves for the deposit
		// index.
		return true;
	}
}
