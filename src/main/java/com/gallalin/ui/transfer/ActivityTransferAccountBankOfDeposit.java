/*
 * Lets the user pick a bank branch for a payee through a chain of server lookups: provinces, then
 * the cities of the chosen province, then banks, with each step preselecting the first entry and
 * firing the next request. Choosing a bank and an optional branch keyword then queries matching
 * branches. The results replace the form in a list, and tapping one stores it in
 * CommonInfo.bankMap and returns it to the caller with result code 11. The form layout and the
 * result list are never visible together. The title back button and the hardware back key use that
 * visibility to decide between leaving the screen and returning to the form.
 */
package com.gallalin.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 转账查询-收款人信息-开户行地址
 * 
 *
 */
public class ActivityTransferAccountBankOfDeposit extends ActivityBase {

	/**
	 * Despite its name, holds the city names of the current province once requestCity has replied;
	 * setSpinerCity and the city picker index into it in step with the cityCode rows.
	 */
	private ArrayList<String> provinceList;
	/**
	 * Transaction code sent with the province, city and bank lookups; requestGetCity sends the
	 * same value as a literal.
	 */
	public static String trxCode = "003002";
	/**
	 * Current picks of the cascading pickers; bankCode and cityCode are what the branch query
	 * sends.
	 */
	String provinceName;
	String provinceCode;
	String cityName;
	String cityCode;
	String bankName;
	String bankCode;

	private TextView sp_get_city;
	LinearLayout layout;
	ListView lv_open_bank; 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_account_bank_of_deposit_address);

		setTitle(getResources().getString(R.string.TRANSFER_ACCOUNT_OPEN_BANK_ADDRESS));
		setBtnTitleRight();
		showTableBank();
	}
	private void showTableBank(){

		layout = (LinearLayout) findViewById(R.id.layout);
		lv_open_bank = (ListView) findViewById(R.id.lv_open_bank);
		// Back first returns from the result list to the form, and leaves the screen only when the
		// form is showing.
		setBtnBack(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(ActivityTransferAccountBankOfDeposit.this);
				if (layout.getVisibility() == View.VISIBLE) {
					goback();
				} else if(lv_open_bank.getVisibility()==View.VISIBLE&&layout.getVisibility() == View.GONE){
					lv_open_bank.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
				}
			}
		});
		// Starts the chain; initView, setSpinerCity and showSpinnerBank each run only after the
		// previous reply arrives.
		requestProvince();
	}
	/**
	 * Handles the province reply, preselects the first province and asks for its cities at once,
	 * so the city and bank fields fill without any tap; the reply must hold at least one row
	 * because get(0) is read unconditionally.
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		layout.setVisibility(View.VISIBLE);
		lv_open_bank.setVisibility(View.GONE);
		final ArrayList<HashMap<String, String>> arrMap=responseBaseInfo.listInfo;
		// Local list that shadows the field and is used only by the province picker.
		final ArrayList<String> provinceList= new  ArrayList<String>();
		for (int i = 0; i < arrMap.size(); i++) {
			provinceList.add(arrMap.get(i).get("provinceName"));
		}
		final TextView sp_get_province = (TextView) findViewById(R.id.sp_get_province);
		sp_get_city = (TextView) findViewById(R.id.sp_get_city);

		provinceName = provinceList.get(0);
		provinceCode = arrMap.get(0).get("provinceCode");
		sp_get_province.setText(provinceName);

		requestCity(provinceCode);
		initPopWindow(ActivityTransferAccountBankOfDeposit.this, "请选择省份",
				0, provinceList, new onItemClick() {
					@Override
					public void onItemClickListener(String data, int position) {
						// Name and code are read at the same index of two lists built in the same
						// order, so position 2 gives the third province's name and code together.
						provinceName = provinceList.get(position);
						provinceCode = arrMap.get(position).get("provinceCode");
						sp_get_province.setText(provinceName);
						requestCity(provinceCode);
					}
				});
		// 省份
		sp_get_province.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});

	}
	/**
	 * Fills the bank picker from the bank reply, preselecting the first bank, and wires the search
	 * button; the bank code is read from the row key bankType.
	 */
	private void showSpinnerBank(ResponseBaseInfo responseBaseInfo) {
		final ArrayList<HashMap<String, String>> arrMap=responseBaseInfo.listInfo;
		final ArrayList<String> bankList= new  ArrayList<String>();
		for (int i = 0; i < arrMap.size(); i++) {
			bankList.add(arrMap.get(i).get("bankName"));
		}
		final TextView sp_get_bank = (TextView) findViewById(R.id.sp_get_bank);
		bankName = bankList.get(0);
		bankCode = arrMap.get(0).get("bankType");
		sp_get_bank.setText(bankName);
		initPopWindow3(ActivityTransferAccountBankOfDeposit.this, "提示", 0,
				bankList, new onItemClick() {
					@Override
					public void onItemClickListener(String data, int position) {
						bankName = bankList.get(position);
						bankCode = arrMap.get(position).get("bankType");
						sp_get_bank.setText(bankName);

					}
				});
		// 银行
		sp_get_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow3.togglePopwindow(v);
			}
		});
		final EditText et_open_bank = (EditText) findViewById(R.id.et_open_bank);
		ViewUtil.EditHintGone(et_open_bank);
		Button btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ViewUtil.hideSysKeyboard(et_open_bank,ActivityTransferAccountBankOfDeposit.this);
				String openBank=et_open_bank.getText().toString();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("bankCode", bankCode);
				map.put("cityCode", cityCode);
				// A blank keyword is sent as an empty string, so bank code B, city code C and no
				// keyword reach requestGetCity as bankCode B, cityCode C, openBank "".
				if (StringUtil.isNotBlank(openBank)) {
					map.put("openBank",openBank);
				}else {
					map.put("openBank","");
				}

				requestGetCity(map);

			}
		});
	}
	/**
	 * Swaps the form for the result list; each row's bankName value feeds tv_openbankname.
	 */
	private  void  showListView(ResponseBaseInfo responseBaseInfo){
		final ArrayList<HashMap<String, String>> arrMap=responseBaseInfo.listInfo;


		layout.setVisibility(View.GONE);
		lv_open_bank.setVisibility(View.VISIBLE);

		SimpleAdapter sa = new SimpleAdapter(this, arrMap,
				R.layout.lv_open_bank_item, new String[] {"bankName" }, 
				new int[] {  R.id.tv_openbankname });
		lv_open_bank.setAdapter(sa);
		lv_open_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The chosen row is kept in the static CommonInfo.bankMap and also passed back;
				// the caller's requestCode extra is echoed, defaulting to 0.
				CommonInfo.bankMap=new HashMap<String, String>();
				CommonInfo.bankMap=arrMap.get(position);
				Intent intent = new Intent();
				intent.putExtra("requestCode", getIntent().getIntExtra("requestCode", 0));
				intent.putExtra("bankMap", CommonInfo.bankMap);
				gobackWithResult(11,intent);
			}
		});
	}
	/**
	 * 选择开户银行
	 */
	private void requestGetCity(HashMap<String, String> map) {

		// Builds the branch query from the map keys bankCode, cityCode and openBank, renamed to
		// the server fields bankType, cityCode and bankName.
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "PIPLlbmyIJrqBQYXTbSD";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";// 交易日志类型
		rbi.trxCode = "003002";
		rbi.map.put("bankType", map.get("bankCode"));
		rbi.map.put("cityCode", map.get("cityCode"));
		rbi.map.put("bankName", map.get("openBank"));

		Common.showLoading(this);

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				// Only a reply with a map is handled: a list shows the results, no list shows a
				// not-found hint, and both paths close the loading dialog.
				if(responseBaseInfo.map!=null){
					if (responseBaseInfo.listInfo != null) {
						ActivityTransferAccountBankOfDeposit.this.showListView(responseBaseInfo);
						Common.cancelLoading();
					}else{
						Common.cancelLoading();
						Common.showHintDialog(ActivityTransferAccountBankOfDeposit.this, "未找到您要的信息，请重新核对！");
					}
				}

			}
		});
	}
	/**
	 * 选择银行卡地址城市
	 */
	private void requestCity(String provinceCode) {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "iscnPbAWIyuBZJvtBxfg";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";// 交易日志类型
		rbi.trxCode = trxCode;
		rbi.map.put("provinceCode", provinceCode);
		// A new loading dialog is shown only if none is up. This call follows the province
		// response, whose dialog is still open, and that dialog is closed once the bank list
		// arrives, or once a reply in the chain brings no list.
		if (Common.dialogLoading != null
				&& Common.dialogLoading.isShowing()) {
		} else {
			Common.showLoading(this);
		}

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				if (responseBaseInfo.listInfo != null) {
					final ArrayList<HashMap<String, String>> arrMap=responseBaseInfo.listInfo;

					// Replaces the field with this province's city names, so picking another
					// province discards the previous cities.
					provinceList= new  ArrayList<String>();
					for (int i = 0; i < arrMap.size(); i++) {
						provinceList.add(arrMap.get(i).get("cityName"));
					}

					// setSpinerCity continues the chain; without a list the chain stops here and
					// the dialog is closed.
					setSpinerCity(arrMap);
				} else {
					Common.cancelLoading();
				}
			}
		});
	}


	/**
	 * 选择银行卡地址城市
	 */
	private void setSpinerCity(final ArrayList<HashMap<String, String>> arrMap) {
		// Preselects the first city and asks for banks immediately; picking another city repeats
		// the bank request.
		cityName = provinceList.get(0);
		cityCode = arrMap.get(0).get("cityCode");
		sp_get_city.setText(cityName);
		requestBank();
		// 城市
		initPopWindow2(ActivityTransferAccountBankOfDeposit.this, "请选择城市", 0,
				provinceList, new onItemClick() {
					@Override
					public void onItemClickListener(String data, int position) {
						cityName = provinceList.get(position);
						cityCode = arrMap.get(position).get("cityCode");
						sp_get_city.setText(cityName);
						requestBank();
					}
				});
		// 城市
		sp_get_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow2.togglePopwindow(v);
			}
		});

	}
	/**
	 * 选择银行卡地址所在省份
	 */
	private void requestProvince() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "IVixmuWNTgCEtBCIQwnR";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";// 交易日志类型
		rbi.trxCode = trxCode;

		// Opens the dialog that requestCity and requestBank reuse instead of opening their own.
		Common.showLoading(this);


		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				if (responseBaseInfo.listInfo != null) {

					ActivityTransferAccountBankOfDeposit.this.initView(responseBaseInfo);
				} else {
					Common.cancelLoading();
				}
			}
		});
	}

	/**
	 * 城市选择查询银行
	 */
	private void requestBank() {

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<>();
		}
		rbi.messageID = "yFVFeASZrBzvqRaIraCp";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";// 交易日志类型
		rbi.trxCode = trxCode;
		if (Common.dialogLoading != null
				&& Common.dialogLoading.isShowing()) {
		} else {
			Common.showLoading(this);
		}

		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {

				if (responseBaseInfo.listInfo != null) {
					ActivityTransferAccountBankOfDeposit.this.showSpinnerBank(responseBaseInfo);
				}
				// Closes the dialog kept open since requestProvince whether or not banks came
				// back, ending the chain.
				Common.cancelLoading();
			}
		});
	}
	/**
	 * Mirrors the title back button; true is returned for every key code, so each key event counts
	 * as handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (layout.getVisibility() == View.VISIBLE) {
				goback();
			} else if(lv_open_bank.getVisibility()==View.VISIBLE&&layout.getVisibility() == View.GONE){
				layout.setVisibility(View.VISIBLE);
				lv_open_bank.setVisibility(View.GONE);
			}

		}
		return true;	



	}	
}
