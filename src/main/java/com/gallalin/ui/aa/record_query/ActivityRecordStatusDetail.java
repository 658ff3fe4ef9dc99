/*
 * Displays one participant's payment record, passed in through the intent, and offers an action
 * that depends on the record's state. initData must run before initView: it fills the views, finds
 * btn_status and reads orderState, and initView branches on orderState. State "1" reveals a button
 * that, after confirmation, sends the record's flow number, customer number and phone, then opens
 * the cancel-result screen when the response carries a map. State "3" reveals a button that shows
 * the failure reason.
 */
package com.gallalin.ui.aa.record_query;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

public class ActivityRecordStatusDetail extends ActivityBase implements
		BusinessService {
	
	private HashMap<String, String> RecordQueryInputMap;
	private HashMap<String, String> RecordQueryDetailMap;
	private HashMap<String, String> InputDataMap;
	private Button btn_status;
	/**
	 * Read from RecordQueryDetailMap in initData; it decides which button initView reveals.
	 */
	private String orderState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_recordstatus_detail);
		
        setTitle(this.getResources().getString(R.string.AA_SKJLCX));
        
		setBtnBack();
		setBtnTitleRight();
		initData();
		initView();
	}
	
	public void initView() {
		// For any state other than "1" or "3", neither button is made visible here.
		if("1".equals(orderState)){
			btn_status.setVisibility(View.VISIBLE);
			btn_status.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog asks the user to confirm cancelling the other party's payment;
					// only onSubmit sends the request, and onCancle does nothing.
					Common.showDoubleBtnDialog(
							ActivityRecordStatusDetail.this,
							"您确定要取消TA的付款吗？",
							new Common.mCustomDialogCallBack() {
								@Override
								public void onSubmit(Dialog dialog) {
									requestAAStateQuery();
								}
								@Override
								public void onCancle() {}
							});					
				}
			});
		}else if("3".equals(orderState)){  //支付不成功时在明细页显示支付不成功原因
			
			Button btn_reason = (Button)findViewById(R.id.btn_reason);
			btn_reason.setVisibility(View.VISIBLE);
			
			btn_reason.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// failReason is read from the same detail map that supplies the displayed
					// fields.
					Common.showHintDialog(TLApplication.currentActivity, RecordQueryDetailMap.get("failReason"));
				}
			});
		}
	}

	public void initData() {
		
		TextView tv_payerdate      = (TextView) findViewById(R.id.tv_payerdate);
		TextView tv_phone          = (TextView) findViewById(R.id.tv_phone);
		TextView tv_payername      = (TextView) findViewById(R.id.tv_payername);
		TextView tv_amt            = (TextView) findViewById(R.id.tv_amt);
		TextView tv_status         = (TextView) findViewById(R.id.tv_status);
		btn_status = (Button) findViewById(R.id.btn_status);
		
		RecordQueryInputMap = (HashMap<String, String>) getIntent().getSerializableExtra("RecordQueryInputMap");
		InputDataMap = (HashMap<String, String>) getIntent().getSerializableExtra("InputDataMap");
		
		// The detail map must be present: orderState and every displayed field come from it, while
		// RecordQueryInputMap is used only later, for payUse.
		RecordQueryDetailMap = (HashMap<String, String>) getIntent().getSerializableExtra("RecordQueryDetailMap");

		orderState = RecordQueryDetailMap.get("orderState");
		
		// submitTime first passes through StringUtil.changeStr; only in-progress records ("0") are
		// then reparsed with DateUtil.parseDateStr.
		String submitTime = StringUtil.changeStr(RecordQueryDetailMap.get("submitTime"));
		//如果为正在进行中的记录需要特殊处理
		if("0".equals(orderState)){
			submitTime = DateUtil.parseDateStr(submitTime);
		}
		
		tv_payerdate.setText(submitTime);
		tv_phone.setText(RecordQueryDetailMap.get("mobileNo"));
		tv_payername.setText(RecordQueryDetailMap.get("customerNameCN"));
		tv_amt.setText(RecordQueryDetailMap.get("payAmt"));
		// The status text is looked up by its state code through Common.getBundle rather than
		// shown as the raw code.
		tv_status.setText(Common.getBundle("AAOrderState", RecordQueryDetailMap.get("orderState")));
	}
	
	private void requestAAStateQuery() {
		String AAFlowNo = RecordQueryDetailMap.get("AAFlowNo");
		String payCstNo = RecordQueryDetailMap.get("payCstNo");
		String mobileNo = RecordQueryDetailMap.get("mobileNo");
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "iVaYAYsAxMpxWETuBjGI";
		rbi.customerId = AccountInfo.accountMap.get("customerId");
		rbi.log_opType = "4";
		rbi.trxCode = "017001";
		rbi.appKey = AccountInfo.accountMap.get("appKey");

		rbi.map.put("AAFlowNo", AAFlowNo);
		rbi.map.put("payCstNo", payCstNo);
	    rbi.map.put("mobileNo", mobileNo);
	    
		// The loading indicator shown here is dismissed at the start of handleResponse, before the
		// map is checked.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				Common.cancelLoading();

				// A response without a map leaves the user on this page with no message.
				if (null != responseBaseInfo.map) {
					Intent intent = new Intent();
					//为了把原来的明细中的payUse传进去
					RecordQueryDetailMap.put("payUse",RecordQueryInputMap.get("payUse"));
		        	// The detail map now carries payUse copied from the list row and is sent under
		        	// RecordQueryInputMap, the key the list screen used for its row.
		        	intent.putExtra("RecordQueryInputMap", RecordQueryDetailMap);
		        	intent.putExtra("InputDataMap", InputDataMap);
					intent.setClass(TLApplication.currentActivity, ActivityAACancelResult.class);
					startActivityForResult(intent,11);
				}
			}
		});
	}

}
