/*
 * Runs the branch-locator screen. On create it starts GPS location and sends a business-open
 * check, and only when that check passes does it request the city list. A successful city response
 * is cached in cityAllList and fills two pickers, one for city and one for branch type. The
 * pickers write cityCode and netPointFlag, which the query button reads to send the branch request
 * and open ActivityNetCheckList with the rows. btnCheckNet hands the cached city list to
 * ActivityNetCheck. Location is stopped again in onPause.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.branch.ActivityNetManager;
import com.gallalin.util.Common;
import com.gallalin.util.GpsInfoProvider;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ActivityNetCheckPage extends ActivityBase {
	/** 营业网点 */
	public static String BANK_POINT_MESSAGEID = "yMGFvqofHzDIAefxwYMC";
	/** ATM 网点 */
	public static String ATM_POINT_MESSAGEID = "ZkNZQByDcHBULFpiXuOJ";

	private Button btnCheckNet, btnCheck;

	/**
	 * Labels for the branch-type picker; a label's index is the value stored in netPointFlag.
	 */
	String[] netPoint = {"营业网点", "ATM网点"};
	/**
	 * Code of the selected city. It stays empty until showSpinner runs, and btnCheck gets no
	 * listener before then, so no query is sent with it empty.
	 */
	String cityCode = "";
	/**
	 * 网点类型   营业网点/atm/
	 * */
	int netPointFlag = 0;
	/**
	 * Rows of the last successful city response; requestCity sets it only when the response has at
	 * least one row, and it stays null until then.
	 */
	private ArrayList<HashMap<String, String>> cityAllList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_check_page);
		setTitle("网点查询");
		setBtnBack();
		checkBussinessClosed();
		GpsInfoProvider.getInstance(this).startLocation();
		btnCheckNet = (Button) findViewById(R.id.btnCheckNet);
		btnCheck = (Button) findViewById(R.id.btnCheck);
		btnCheckNet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the city screen only once the city list has loaded; before that it shows a
				// hint dialog instead.
				if(cityAllList!=null && cityAllList.size()>0){
					Intent intent = new Intent();
					intent.setClass(ActivityNetCheckPage.this,ActivityNetCheck.class);
					intent.putExtra("cityAllList", cityAllList);
					startActivityForResult(intent, 11);
				}else{
					Common.showHintDialog(ActivityNetCheckPage.this, "获取城市列表，请重新获取！");
				}
			}
		});
	}

	/**
	 * 查看业务停机公告
	 */
	private void checkBussinessClosed(){
		RequestBaseInfo rbi = Common.getRequestBaseInfo("100009");
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse(){
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// The city list, and with it every query control, is loaded only when
				// checkBusinessOpen returns true.
				if(Common.checkBusinessOpen(responseBaseInfo, ActivityNetCheckPage.this, ActivityFinanceAssistant.class)){
					requestCity();
				}
			}
		});
	}

	/**
	 * 下拉列表
	 * */
	private void showSpinner(final ResponseBaseInfo responseBaseInfo) {
		// Names are added in listInfo order, so a popup position is also the index of that city's
		// row in listInfo.
		ArrayList<String> cityList = new ArrayList<String>();
		for (int i = 0; i < responseBaseInfo.listInfo.size(); i++) {
			cityList.add(responseBaseInfo.listInfo.get(i).get("cityName"));
		}
		final TextView spCity = (TextView) findViewById(R.id.spCity);
		// The first city is preselected; requestCity calls this only with a non-empty listInfo, so
		// row 0 exists.
		spCity.setText(responseBaseInfo.listInfo.get(0).get("cityName"));
		cityCode = responseBaseInfo.listInfo.get(0).get("cityCode");
		initPopWindow(this, "请选择城市", 0, cityList, new onItemClick() {
			
			@Override
			public void onItemClickListener(String data, int position) {
				spCity.setText(data);
				// Maps the chosen position back to its row. For example, position 2 takes cityCode
				// from the third row.
				cityCode = responseBaseInfo.listInfo.get(position).get("cityCode");
			}
		});
		spCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
		
		final TextView spNetPoint = (TextView) findViewById(R.id.spNetPoint);
		spNetPoint.setText(netPoint[0]);
		// Reset together with the label so that the picker text and the flag agree on index 0.
		netPointFlag = 0;
		initPopWindow2(this, "请选择城市", 0, Arrays.asList(netPoint), new onItemClick() {
			
			@Override
			public void onItemClickListener(String data, int position) {
				spNetPoint.setText(data);
				// Position 0 or 1 is stored directly as the flag that selects the message ID in
				// requestNetPoint.
				netPointFlag = position;
			}
		});
		spNetPoint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow2.togglePopwindow(v);
			}
		});
		
		btnCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the fields at click time, so the latest picker choices are sent.
				requestNetPoint(cityCode,netPointFlag);
			}
		});
	}

	/**
	 * The parameters shadow the fields of the same names; the callback below reads the parameter
	 * netPointFlag.
	 */
	private void requestNetPoint(String cityCode, int netPointFlag) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		
		// Creates the map if the constructor left it null, so the put of cityCode below has a map
		// to write into.
		if(rbi.map==null){
			rbi.map = new HashMap<String, String>();
		}
		String messageID = "";
		String trxCode = "";
		// Flag 0 gives the bank message ID and trxCode "100009", and flag 1 gives the ATM ID and
		// "100010". Any other value leaves both empty.
		if(netPointFlag==0){
			messageID = BANK_POINT_MESSAGEID;
			trxCode = "100009";
		}else if(netPointFlag==1){
			messageID = ATM_POINT_MESSAGEID;
			trxCode = "100010";
		}
		rbi.messageID = messageID;
		rbi.goSecurity = false;
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "4";
		rbi.trxCode = trxCode;
		rbi.map.put("cityCode", cityCode);
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse(){
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// Only a null list shows the no-records hint; a non-null empty list still opens
				// the list screen.
				if(responseBaseInfo.listInfo!=null){
					Intent intent = new Intent();
					intent.putExtra("branchList", responseBaseInfo.listInfo);
					// The flag is sent as a string, for example "1" for ATM.
					intent.putExtra("netPointFlag", netPointFlag+"");
					intent.setClass(ActivityNetCheckPage.this,ActivityNetCheckList.class);
			        startActivityForResult(intent, 11);
				}else{
					Common.showHintDialog(ActivityNetCheckPage.this, "查询无记录！");
				}
			}
		});
	}

	private void requestCity(){
		RequestBaseInfo rbi = new RequestBaseInfo();
		
		if(rbi.map==null){
			rbi.map = new HashMap<String, String>();
		}
		// Fixed message ID for the city-list request; it does not depend on any picker state.
		rbi.messageID = "GjbHAQzzVlQlVNxOzHOi";
		rbi.goSecurity = false;
		rbi.appKey = "";
		rbi.customerId = "";
		rbi.log_opType = "4";
		rbi.trxCode = "100010";
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse(){
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// With a null map only the loading indicator is cancelled, and no dialog is shown.
				if(responseBaseInfo.map!=null)
				if ("EBLN1111".equals(responseBaseInfo.map.get("ec"))) {
					// Error code "EBLN1111" sends the user back with the returned message "em" to
					// ActivityNetManager; only code "0" goes on to read the rows.
					ViewUtil.goback(responseBaseInfo.map.get("em"),
							TLApplication.currentActivity,
							ActivityNetManager.class);
				} else if ("0".equals(responseBaseInfo.map.get("ec"))) {
					if(responseBaseInfo.listInfo!=null && responseBaseInfo.listInfo.size()>0){
						// Cached before the pickers are built, so btnCheckNet can use it as soon
						// as the spinner appears.
						cityAllList = responseBaseInfo.listInfo;
						showSpinner(responseBaseInfo);
					}else{
						Common.showHintDialog(ActivityNetCheckPage.this, "查询无记录！");
					}
				}
			}
		});
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// When the shared flag has been set elsewhere, it is cleared and the tab bar hidden by
		// other screens is shown again.
		if (UserInfo.updateCancelFlag) {
			UserInfo.updateCancelFlag = false;
			AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the location that onCreate started.
		GpsInfoProvider.getInstance(this).stopLocation();
	}

}
