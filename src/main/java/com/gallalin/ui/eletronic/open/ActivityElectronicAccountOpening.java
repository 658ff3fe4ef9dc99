/*
 * Drives an electronic account opening form that fills its spinners from three chained server
 * requests before it accepts input. onCreate requests occupations, and a successful reply requests
 * provinces and builds the job spinner. The province reply builds the rest of the form, and
 * choosing a province requests its cities. On confirm, the form is validated and the referrer
 * number is checked with the server; on success, the address, job and returned node go to the
 * confirm screen. The fields holding the selected codes and names are shared between the listeners
 * and the response callbacks.
 */
package com.gallalin.ui.eletronic.open;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.config.Config;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.lqb.ActivityLqbRelevantInformation;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityElectronicAccountOpening extends ActivityBase {
	
	/**
	 * listProfessional and listProfessionalCN are filled in parallel, so one index gives a code
	 * and its display name. Index 0 holds the placeholder code "0".
	 */
	private List<String>listProfessional = new ArrayList<String>();//保存后台传回职业码表值
	private List<String>listProfessionalCN = new ArrayList<String>();//保存后台传回职业码表名称
	private List<String>provinceNameList = new ArrayList<String>();//保存地区列表
	private List<String>mcityName = new ArrayList<String>();//保存城市
	private List<String>mcitycode = new ArrayList<String>();//保存城市代码
	
	/**
	 * Each adapter wraps one of the lists above directly. The lists are cleared and refilled in
	 * place, then the adapter is notified.
	 */
	private ArrayAdapter<String>adapter;
	private ArrayAdapter provinceAA;
	private ArrayAdapter cityArray;
	
	private TextView tv_spanableInfo;
	
	/**
	 * Holds the selected occupation code. "0" means the placeholder is still chosen.
	 */
	private String professional;
	private CheckBox cb_read;
	private String provinceCode;
	private String provinceName;
	
	private String cityCode;//市代码
	private String cityName;//城市
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic3_open_index);
		setBtnBackForBg(R.drawable.back_eletric);
		setBtnRightForBg(R.drawable.home_eletronic);
		setTitleWithId(R.string.ELETRONNIC_TITLE);
		// Only the occupation request starts here; provinces and cities are requested from its
		// callback chain.
		requestJob();
	}
	
	private void initView() {
		Spinner spJob = (Spinner) findViewById(R.id.sp_job);
		// The adapter is created over the still-empty name list and shows entries once requestJob
		// fills it and calls notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this,R.layout.spinner, listProfessionalCN);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spJob.setAdapter(adapter);
		spJob.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The position maps to a code through the parallel list. For example, position 2
				// gives the second occupation returned by the server.
				professional = listProfessional.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				professional = listProfessional.get(0);
			}
		});
	}
	private void initView(ResponseBaseInfo responseBaseInfo) {
		Button btnConform = (Button) findViewById(R.id.btn_confirm);
		final EditText editAdress = (EditText) findViewById(R.id.edit_address);
		final EditText editEmployeeNum = (EditText)findViewById(R.id.edit_employee_num);
		TextView tvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
		TextView tvIdCard = (TextView) findViewById(R.id.tv_idcard);
		TextView tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		Spinner spCity = (Spinner) findViewById(R.id.sp_city);
		Spinner spProvince = (Spinner) findViewById(R.id.sp_province);
		cb_read = (CheckBox) findViewById(R.id.cb_confirm);
		tv_spanableInfo = (TextView) findViewById(R.id.tv_spanableInfo);
		
		tv_spanableInfo.setText(getClickableSpan());
		// Without LinkMovementMethod the clickable span would draw but ignore taps.
		tv_spanableInfo.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The customer name, ID number and phone number are shown read-only from the static
		// account map, not typed by the user.
		tvCustomerName.setText(AccountInfo.accountMap.get("customerNameCN"));
		tvIdCard.setText(AccountInfo.accountMap.get("certNo"));
		tvPhoneNum.setText(AccountInfo.accountMap.get("customerMobile"));
		
		ViewUtil.EditHintGone(editAdress);
		ViewUtil.EditHintGone(editEmployeeNum);
		
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		for(int i=0;i<arrMap.size();i++){
			// Names are added in response order, so a spinner position indexes arrMap directly in
			// the listener below.
			provinceNameList.add(arrMap.get(i).get("provinceName"));
		}
		provinceAA = new ArrayAdapter<String>(this, R.layout.spinner,provinceNameList);
		provinceAA.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spProvince.setAdapter(provinceAA);
		spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				provinceCode = arrMap.get(position).get("provinceCode");
				provinceName = arrMap.get(position).get("provinceName");
				// Every province change triggers a new city request, which replaces the city
				// lists.
				requestCity();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		// The first province is selected so its listener can request that province's cities right
		// away.
		spProvince.setSelection(0);
		cityArray = new ArrayAdapter<String>(this,R.layout.spinner, mcityName);
		cityArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCity.setAdapter(cityArray);
		spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// mcitycode and mcityName are filled in the same loop in requestCity, so one
				// position gives a matching code and name.
				cityCode = mcitycode.get(position);
				cityName = mcityName.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent){
				cityCode = mcitycode.get(0);
				cityName = mcityName.get(0);
			}
		});
		btnConform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideSysKeyboard(editAdress, ActivityElectronicAccountOpening.this);
				ViewUtil.hideSysKeyboard(editEmployeeNum, ActivityElectronicAccountOpening.this);
				String address = editAdress.getText().toString().trim();
				String emplyeeNum = editEmployeeNum.getText().toString().trim();
				// Checks run in order, and only the first failing one shows a hint dialog.
				if (StringUtil.isBlank(address)) {
					Common.showHintDialog(ActivityElectronicAccountOpening.this, "请输入居住址");
				} else if (StringUtil.isBlank(professional)) {
					Common.showHintDialog(ActivityElectronicAccountOpening.this, "请输入职业");
				} else if ("0".equals(professional)) {
					Common.showHintDialog(ActivityElectronicAccountOpening.this, "请选择职业");
				} else {
					if (StringUtil.isBlank(emplyeeNum)) {
						// An empty referrer field falls back to the field's hint text, and only if
						// that is also blank is the user asked for a number.
						emplyeeNum = editEmployeeNum.getHint().toString();
						if (StringUtil.isBlank(emplyeeNum)) {
							Common.showHintDialog(ActivityElectronicAccountOpening.this, "请输入推荐人工号");
							return;
						}
					}
					if (!cb_read.isChecked()) {
						Common.showHintDialog(ActivityElectronicAccountOpening.this, "请阅读并同意协议！");
						return;
					}
					// The typed address is passed through and used only after the server accepts
					// the referrer number.
					requestcustManager(emplyeeNum, address);
				}
			}
		});
	}
	/******请求推荐人工号******/
	private void requestcustManager(String custManagerNo,final String address) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		rbi.messageID = "inVeHvDdUyASgveXuuBy";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001007";
		rbi.log_opType = "4";
		// Creates the parameter map if the new request object has none, so the put below has
		// somewhere to write.
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.map.put("custManagerNo",custManagerNo);
		Common.showLoading(ActivityElectronicAccountOpening.this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// An "ec" of "0" means success; otherwise the server message in "em" is shown.
				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					Common.log("-0--------------"+responseBaseInfo.map.get("openNode"));
					Intent intent = new Intent(ActivityElectronicAccountOpening.this,ActivityEletronicConfirm.class);
					HashMap<String, String> map = new HashMap<String, String>();
					// The parts are joined with no separator. Province "A", city "B" and street "C
					// 5" become "ABC 5".
					map.put("address", provinceName+cityName+address);
					map.put("job", professional);
					// The confirm screen gets the "openNode" returned by the server under this
					// key, not the typed referrer number.
					map.put("emplyeeNum", responseBaseInfo.map.get("openNode"));
					intent.putExtra("map", map);
					startActivity(intent);
				} else {
					Common.showHintDialog(ActivityElectronicAccountOpening.this,responseBaseInfo.map.get("em"));
				}
			}
		});
	}
	/******请求职业******/
	private void requestJob() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		rbi.messageID = "TjgYtZFwamMhtBFrkRsG";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "001007";
		rbi.log_opType = "4";
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.map.put("paramCode", "OCCUPATION");
		Common.showLoading(ActivityElectronicAccountOpening.this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					ArrayList<HashMap<String, String>> list = responseBaseInfo.listInfo;
					// The province request is started before initView() runs.
					requestProvince();
					initView();
					if (list != null) {
						listProfessional.clear();
						listProfessionalCN.clear();
						listProfessional.add("0");
						listProfessionalCN.add("--请选择您的职业--");
						for (int i = 0; i < list.size(); i++) {
							listProfessional.add(list.get(i).get("paramValue"));
							listProfessionalCN.add(list.get(i).get("paramShowMsg"));
						}
						// Resets the selection to the placeholder so the confirm check fails until
						// the user picks an occupation.
						professional = listProfessional.get(0);
						adapter.notifyDataSetChanged();
					}
				} else {
					Common.showHintDialog(ActivityElectronicAccountOpening.this,responseBaseInfo.map.get("em"));
				}
			}
		});
	}
	/******请求省******/
	private void requestProvince() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		// A province list does not close the loading dialog. The first city response closes
		// it.
		if(rbi.map==null)rbi.map = new HashMap<String, String>();
		rbi.messageID = "VrqqGKaqvFUFVACbzrfT";
		rbi.log_opType = "4";
		rbi.trxCode = "001008";
		Common.showLoading(ActivityElectronicAccountOpening.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A success code with a null list is treated as a failure, because
				// initView(ResponseBaseInfo) iterates over listInfo.
				if ("0".equals(responseBaseInfo.map.get("ec")) && responseBaseInfo.listInfo != null) {
					initView(responseBaseInfo);
				} else {
					Common.cancelLoading();
					Common.showHintDialog(ActivityElectronicAccountOpening.this,responseBaseInfo.map.get("em"));
				}
			}
		});
	}
/******请求城市******/
	private void requestCity() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null)rbi.map = new HashMap<String, String>();
		rbi.messageID = "RYtnYVeYjOtsmdUGucRR";
		rbi.log_opType = "4";
		rbi.trxCode = "001008";
		rbi.map.put("provinceCode", provinceCode);
		if(Common.dialogLoading==null || !Common.dialogLoading.isShowing()){
			Common.showLoading(ActivityElectronicAccountOpening.this);
		}
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// A null city list leaves the old lists and selection in place and shows no error.
				if(responseBaseInfo.listInfo != null){
					ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
					mcityName.clear();
					mcitycode.clear();
					List<String> citylist=new ArrayList<String>();
					for(int i=0;i<arrMap.size();i++){
						citylist.add(arrMap.get(i).get("cityName"));
						mcitycode.add(arrMap.get(i).get("cityCode"));
					}
					// The names are added to the adapter's own list object rather than a new one,
					// so notifyDataSetChanged shows them.
					mcityName.addAll(citylist);
					cityArray.notifyDataSetChanged();
					// Defaults to the first city because refilling the adapter may not fire the
					// city spinner's selection listener.
					cityCode = mcitycode.get(0);//默认选中第一个
					cityName = mcityName.get(0);
				}
			}
		});
	}
	
	/**
	 * Builds the agreement text for the checkbox label. Tapping the bracketed agreement title
	 * opens the agreement page.
	 */
	private SpannableString getClickableSpan() {
		final HashMap<String, String> map = new HashMap<String, String>();
    View.OnClickListener listenter=new View.OnClickListener() {
@Override
    	public void onClick(View v) {
    		Intent intent = new Intent();
    		intent.putExtra("url", Config.wealthUrl + "elec.html");
    		// The map sent as "data" is always empty here.
    		intent.putExtra("data", map);
    		intent.putExtra("index", "1");
    		intent.setClass(ActivityElectronicAccountOpening.this, ActivityLqbRelevantInformation.class);
    		// Opens the page at Config.wealthUrl + "elec.html" with index "1" and request code
    		// 0x0b (11).
    		startActivityForResult(intent, 0x0b);
    	}
	};
		SpannableString spanableInfo = new SpannableString("我已阅读并同意《示例银行电子银行个人客户服务协议》");
		// The first seven characters are the plain lead-in, so the span starts at the opening
		// bracket and runs to the end of the string.
		int start=7;
		int end=spanableInfo.length();
		spanableInfo.setSpan(new Clickable(listenter), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	/**
	 * Adapts a View.OnClickListener to a ClickableSpan. ClickableSpan's abstract onClick(View) has
	 * the same signature as OnClickListener's, so one method serves both.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener
	{
		View.OnClickListener mListener;

		public Clickable(View.OnClickListener listenter)
		{
			mListener = listenter;
		}

		public void onClick(View v)
		{
			// Forwards the tap to the listener built in getClickableSpan.
			mListener.onClick(v);

		}}
	
	
}
