/*
 * Detail screen for one AA payment request that ActivityAcceptInput opens from its list. The row
 * arrives as the serializable "map" extra. onCreate looks up the views and reads that row, then
 * sends a detail query keyed by the row's AAFlowNo. initView runs only from the reply callback,
 * filling the fields from both the reply map and the row. It shows the pay and close actions only
 * when the row's order state is "1", and both actions pass the detail map on to their next screen
 * with request code 11.
 */
package com.gallalin.ui.aa.accept;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.aa.BusinessService;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

public class ActivityAcceptConfirm extends ActivityBase implements BusinessService{

    private Button btn_payment;
	private Button btn_close;
    
	private TextView tv_theme;
	private TextView tv_account_no;
	private TextView tv_name;
	private TextView tv_status;
	private TextView tv_payable_amt;
	private TextView tv_total_num;
	private TextView tv_pay_amt;
	private TextView tv_end_date;
    
    //列表中传过来的map
    private HashMap<String, String> map;
    /**
     * Set only from the detail reply and null until then, so initView must not run before the
     * reply.
     */
    private HashMap<String, String> detailMap;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_accept_confirm);
		setTitle(getResources().getString(R.string.AA_ACCEPT));
		setBtnBack();
		setBtnTitleRight();
		initData();
		//查询详情请求
		AADetialQueryRequest();
	}

	@Override
	public void initView() {
		// The state is read from the list row, not the detail reply, so the label and buttons
		// follow the row the user tapped.
		String orderState = map.get("orderState");
		tv_theme.setText(detailMap.get("payUse"));
		tv_account_no.setText(detailMap.get("recAccount"));
		tv_name.setText(detailMap.get("recAccountName"));
		tv_payable_amt.setText(Common.amountFormat(detailMap.get("totalAmt")));
		tv_status.setText(Common.getBundle("AAOrderState", orderState));
		tv_total_num.setText(detailMap.get("totalNumber"));
		// The formatted amount comes from the row, where ActivityAcceptInput added recAmountF.
		tv_pay_amt.setText(map.get("recAmountF"));
		tv_end_date.setText(DateUtil.parseDateStr(detailMap.get("endDate")));
		
		//订单状态为1时才显示付款与关闭
		if ("1".equals(orderState)){
			btn_payment.setVisibility(View.VISIBLE);
			btn_close.setVisibility(View.VISIBLE);
			btn_payment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//跳转到付款页面
					Intent intent=new Intent();
					//付款明细 Map
					detailMap.put("recAmount", ActivityAcceptConfirm.this.map.get("recAmount"));
					detailMap.put("recAmountF", ActivityAcceptConfirm.this.map.get("recAmountF"));
					intent.putExtra("map", detailMap);
					intent.setClass(TLApplication.currentActivity, ActivityPaymentInput.class);
					startActivityForResult(intent, 11);
				}
			});
			btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//跳转到关闭页面
					Intent intent=new Intent();
					intent.putExtra("map", detailMap);
					intent.setClass(TLApplication.currentActivity, ActivityCloseInput.class);
					startActivityForResult(intent, 11);
				}
			});
		}else {
			btn_payment.setVisibility(View.GONE);
			btn_close.setVisibility(View.GONE);
		}
		
		
	}
	
	@Override
	public void initData() {
		btn_payment = (Button) findViewById(R.id.btn_payment);
		btn_close = (Button) findViewById(R.id.btn_close);
		tv_theme = (TextView) findViewById(R.id.tv_theme);
		tv_name  = (TextView) findViewById(R.id.tv_name);
		tv_account_no = (TextView) findViewById(R.id.tv_account_no);
        tv_payable_amt = (TextView) findViewById(R.id.tv_payable_amt);
        tv_status = (TextView) findViewById(R.id.tv_status);
        
		tv_total_num = (TextView) findViewById(R.id.tv_total_num);
		tv_pay_amt = (TextView) findViewById(R.id.tv_pay_amt);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        
		// The list screen puts a HashMap row into this extra, and the cast relies on that.
		map=(HashMap<String, String>) getIntent().getSerializableExtra("map");
		

	}	
	

	/**
	 * AA详情查询
	 * 
	 */
	private void AADetialQueryRequest() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Creates the parameter map if the request object has none, so the put below has a map to
		// write to.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "oVhHULGoBieyBRoaUjIB";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "017003";
		rbi.log_opType = "4";
		
		// The AAFlowNo from the list row is the key for the detail query.
		rbi.map.put("AAFlowNo", map.get("AAFlowNo"));
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The loading indicator shown above is dismissed on every reply, even one without
				// a map.
				Common
				.cancelLoading();
				
				// With no map in the reply, initView is skipped, and the fields and buttons keep
				// their layout state.
				if (responseBaseInfo.map != null) {
					detailMap = responseBaseInfo.map;
					initView();
				}
			}
		});
	}
	
}
