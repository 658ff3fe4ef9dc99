/*
 * Shows the result of a finished withdrawal, using the map passed in the "map" extra. onCreate
 * stores that map and then calls requestDraw, which asks for a voucher image URL. When the URL is
 * not blank, the image request to that URL completes before initView fills the labels; otherwise
 * initView runs at once. The draw button appears only when there is a URL, and it opens
 * ActivityDraw.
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

public class ActivitySavingsPAndCElectronicOneComplete extends ActivityBase{
	
	HashMap<String,String> map =null;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.savings_pandc_electronic_one_complete);
		setTitle(getResources().getString(R.string.SAVINGS_PC_ELECTRONIC_ONE_COMPLETE));
		setBtnBackToPlace(ActivityCDsIndex.class);
		setBtnTitleRight();	
		
		// requestDraw runs after this line because it reads the map's amount.
		map = (HashMap<String,String>) getIntent().getSerializableExtra("map");
		requestDraw();
 	}
 	
 	private void requestDraw(){
		RequestBaseInfo rbi = Common.getRequestDraw("011004", map.get("amount"));
		Common.showLoading(this);
		RequestManager  requestManager = RequestManager.getInstance();
		requestManager.requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// ll_layout is made visible only inside these callbacks, so a reply without a map
				// changes nothing on screen.
				if(responseBaseInfo.map != null){
					final String drawURL = Common.getDrawURL(responseBaseInfo.map);
					if(StringUtil.isNotBlank(drawURL)){
						//调用凭证影像
						RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
							@Override
							public void handleResponse(ResponseBaseInfo responseBaseInfo) {
								// The image reply's content is not read; finishing the request is
								// enough to build the view.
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
		TextView tv_complete = (TextView)findViewById(R.id.tv_complete);
		TextView tv_out_account = (TextView)findViewById(R.id.tv_out_account);
		TextView tv_save_type = (TextView)findViewById(R.id.tv_save_type);
		TextView tv_amount = (TextView)findViewById(R.id.tv_amount);
		TextView tv_interest = (TextView)findViewById(R.id.tv_interest);
		TextView tv_total = (TextView)findViewById(R.id.tv_total);
		Button btn_draw = (Button)findViewById(R.id.btn_draw);
		
		// The draw button is made visible only here, so a blank URL leaves it as the layout
		// defines it.
		if(StringUtil.isNotBlank(drawURL))btn_draw.setVisibility(View.VISIBLE);
		
		tv_complete.setText("  支取电子一本通成功");
		tv_out_account.setText(map.get("accountNo"));
		
		String bsnType = map.get("bsnType");
		// Uses the same 1818 to 181818 label swap as the selection screen.
		if("1818".equals(bsnType)){
			bsnType = Common.getBundle("bsnType", "181818");
		}else{
			bsnType = Common.getBundle("bsnType", bsnType);
		}
		tv_save_type.setText(bsnType);
		
		tv_amount.setText(Common.amountFormat(map.get("amount")));
		tv_interest.setText(Common.amountFormat(map.get("interest")));
		tv_total.setText(Common.amountFormat(map.get("total")));
		
		btn_draw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivitySavingsPAndCElectronicOneComplete.this, ActivityDraw.class);				
				ActivitySavingsPAndCElectronicOneComplete.this.startActivityForResult(intent, 11);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to ActivityCDsIndex instead of the previous screen. Returning true
		// consumes every key, not only Back.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivityCDsIndex.class);	
		}
		return true;
	}
}
