/*
 * Loads the bookable time slots for the branch in CommonInfo.branchDetailMap and lists them
 * grouped by date. bookTimeRequest's callback flattens the server rows into bookTimeList, then
 * initView shows the branch details plus either the slot list or tableOrderInfo when the list is
 * empty. Tapping a slot row stores its time and date in the shared map and opens
 * ActivityBranchOrderConfirm, going through a login dialog first when no SSID is set.
 */
package com.gallalin.ui.branch.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.OrderTimeAdapter;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityBranchOrderInput extends ActivityBase{
	private TextView bankName;
	private TextView bankAddress;
	private TextView bankTime;
	private TableLayout tableOrderInfo;
	private TableLayout tableBank;
	
	private ListView lv_book_time;
	//网点编号
	private String branchNo = "";
	
	/**
	 * Holds three kinds of row: a leading empty row, date rows with only bookDate, and slot rows
	 * with bookDate, bookTime and bookingCountLmt.
	 */
	private ArrayList<HashMap<String,String>> bookTimeList;
	
	private String flagLogin;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch_detail);
		setTitle(getResources().getString(R.string.BRANCHORDER));
		
		initVariable();
		
		setBtnBack();
		
		setBtnTitleRight();
		

		initVariable();
		
		bookTimeRequest();
		
		
	}
	
	private void initVariable(){
		bankName = (TextView) findViewById(R.id.bankName);
		bankAddress = (TextView) findViewById(R.id.bankAddress);
		bankTime = (TextView) findViewById(R.id.bankTime);
		tableOrderInfo = (TableLayout) findViewById(R.id.tableOrderInfo);
		tableBank = (TableLayout) findViewById(R.id.tableBank);
		// The branch number comes from the shared map, not from the intent.
		branchNo = CommonInfo.branchDetailMap.get("branchNo");
		flagLogin = getIntent().getStringExtra("flagLogin");
		lv_book_time = (ListView)findViewById(R.id.lv_book_time);
		
		
	}
	
	
	private void initView(){
		tableBank.setVisibility(View.VISIBLE);
		bankName.setText(CommonInfo.branchDetailMap.get("branchName"));
		bankAddress.setText(CommonInfo.branchDetailMap.get("address"));
		bankTime.setText(CommonInfo.branchDetailMap.get("serviceTime"));
		// The list is empty only when the response had no listInfo; any non-null list adds at
		// least the leading empty row, so the slot list is shown even with zero slots.
		if(bookTimeList.size() ==0){
			
			lv_book_time.setVisibility(View.GONE);
			tableOrderInfo.setVisibility(View.VISIBLE);
		}else{
			lv_book_time.setVisibility(View.VISIBLE);
			tableOrderInfo.setVisibility(View.GONE);
			OrderTimeAdapter otadapter = new OrderTimeAdapter(TLApplication.currentActivity,bookTimeList);
			lv_book_time.setAdapter(otadapter);
			lv_book_time.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					// Only slot rows carry a bookTime, so taps on the empty row or on date rows do
					// nothing.
					if( StringUtil.isNotBlank(bookTimeList.get(position).get("bookTime"))  ){
						String bookingCountLmt = bookTimeList.get(position).get("bookingCountLmt");
						// A limit of exactly "0" shows the full notice; any other value, including
						// a missing one, goes on to confirmation.
						if("0".equals(bookingCountLmt)){
							Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.ORDER_FULL_NOTICE));
						}else{
							
							startActivity2Confirm(bookTimeList.get(position).get("bookTime"),
									bookTimeList.get(position).get("bookDate"));
						}
					}
				}
			});
			
			
		}
		
	}
	
	
	
	private void bookTimeRequest(){
		
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null){ 
			rbi.map = new HashMap<String,String>();
		}
		
		rbi.messageID 		= "fMnCQnIzadXtBDTHJXwN";
		rbi.log_opType 		= "4";
		rbi.trxCode   		= "016001";
		
		rbi.map.put("branchNo", branchNo);
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse()
		{
			@Override
			public void handleResponse(com.gallalin.response.ResponseBaseInfo responseBaseInfo)
			{
				Common.cancelLoading();
				// Rebuilt on every response, so rows from an earlier request are never kept.
				bookTimeList = new ArrayList<HashMap<String,String>>();
				if (responseBaseInfo.listInfo != null)
				{
					
					// An empty row is placed first; having no bookTime, it cannot be selected.
					HashMap<String, String> blankRow = new HashMap<String,String>();
					bookTimeList.add(blankRow);
					String bookDate = "";
					//循环列表
					for(int i = 0;i<responseBaseInfo.listInfo.size();i++){
						HashMap<String, String> dateRow = new HashMap<String,String>();
						// A date row is added only when the date changes from the previous row:
						// rows (D1,09:00), (D1,10:00), (D2,09:00) give empty, D1, D1 09:00, D1
						// 10:00, D2, D2 09:00. Rows that are not grouped by date would repeat date
						// rows.
						if(!bookDate.equals(responseBaseInfo.listInfo.get(i).get("bookDate"))){
							//日期不同，才加入一个新的
							bookDate = responseBaseInfo.listInfo.get(i).get("bookDate");
							dateRow.put("bookDate", bookDate);
							bookTimeList.add(dateRow);
						}
						
						HashMap<String, String> slotRow = new HashMap<String,String>();
						// Each slot row also carries its date so a tap can pass both to the
						// confirm screen.
						slotRow.put("bookDate",bookDate);
						slotRow.put("bookTime", responseBaseInfo.listInfo.get(i).get("bookTime"));
						slotRow.put("bookingCountLmt", responseBaseInfo.listInfo.get(i).get("bookingCountLmt"));
						bookTimeList.add(slotRow);
					}
					
					initView();
					
				} else
				{
					initView();
				}
			}

		});
		
	}
	
	
	
	private void startActivity2Confirm(String bookTime, String bookDate){
		// Stored before the login check so the confirm screen finds them whichever way it is
		// reached.
		CommonInfo.branchDetailMap.put("bookTime", bookTime);
		CommonInfo.branchDetailMap.put("bookDate", bookDate);
		// Without an SSID, Common.showLoginDialog is handed a new Intent, request code 11 and the
		// confirm class instead of opening the confirm screen directly.
		if(StringUtil.isBlank(UserInfo.SSID)){
			Common.showLoginDialog(TLApplication.currentActivity, new Intent(), 11, ActivityBranchOrderConfirm.class);
		}else{
			Intent i = new Intent();
			i.setClass(TLApplication.currentActivity, ActivityBranchOrderConfirm.class);
			startActivity(i);
		}
	}
	
	
	/**
	 * 监听Back键按下事件[重写基类方法]
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goback();
		}
		return false;
	}
}
