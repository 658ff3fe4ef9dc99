/*
 * Runs a direct bank loan application form. On create it first asks the server whether the
 * business is open, and only then loads provinces. Loading provinces preselects the first province
 * and requests its cities, which in turn preselects the first city. Province, city and usage are
 * chosen through the base class popups and kept in fields, and the submit handler sends them along
 * with name, phone and SMS code. Every request carries the same transaction code. A successful
 * submission opens ActivityDirectBankResult, and a failed one leaves through ViewUtil.goback
 * toward ActivityFinanceAssistant.
 */
package com.gallalin.ui.directbank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityFinanceAssistant;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直销银行--贷款申请
 */
public class ActivityDirectBank extends ActivityBase {

	/**
	 * Shared by every request this page builds, including the SMS code request.
	 */
	public static String trxCode = "100019";

	private EditText mtvName;// 用户名
	private EditText mtvPhone;// 手机号
	private EditText meditPass;// 短信动态密码
	private TextView mspProvince;// 省份选择
	private TextView mspCity;// 地区选择
	private TextView mspway;
	private Button mbtnSms;
	private Button mbtnSubmit; // 提交
	private ArrayAdapter<String> provinceAA;
	private ArrayAdapter<String> cityArray;
	/**
	 * The province, city and wayStr fields hold the current selections: the popup listeners update
	 * them, and requestUsageLoan and the result page read them.
	 */
	String provinceName;
	String cityCode;
	String cityName;
	String wayStr;
	/**
	 * mcityName and mcitycode are parallel lists in which index i of each describes the same city,
	 * matching the position the city popup reports.
	 */
	private List<String> mcityName = new ArrayList<String>();
	private List<String> mcitycode = new ArrayList<String>();
	private List<String> provinceNameList = new ArrayList<String>();
	String provinceCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_bank);
		setBtnBack();
		setBtnTitleRight();
		setTitle(getString(R.string.DIRECTBANK_LOAN));

		mtvName = (EditText) findViewById(R.id.edit_name);
		mtvPhone = (EditText) findViewById(R.id.edit_phone);
		ViewUtil.EditHintGone(mtvName);
		ViewUtil.EditHintGone(mtvPhone);

		mbtnSubmit = (Button) findViewById(R.id.btn_submit);
		mspway = (TextView) findViewById(R.id.sp_usageloan);
		mspCity = (TextView) findViewById(R.id.sp_city);
		mspProvince = (TextView) findViewById(R.id.sp_province);
		mbtnSms = (Button) findViewById(R.id.btn_sms);
		meditPass = (EditText) findViewById(R.id.et_pass);

		// Nothing else is requested until this check succeeds, so the popups and button listeners
		// set up in initView do not exist before then.
		checkBussinessClosed();
	}

	/**
	 * 校验业务是否关闭
	 */
	private void checkBussinessClosed() {

		RequestBaseInfo rbi = Common.getRequestBaseInfo(this.trxCode);
		// requestProvince shows no dialog of its own. This one is closed either when the province
		// reply is empty or when a city reply arrives.
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(
					rbi,
					new IHandleResponse() {

						@Override
						public void handleResponse(
								ResponseBaseInfo responseBaseInfo) {
							// The province request is made only when checkBusinessOpen returns
							// true; it also receives ActivityFinanceAssistant as a target page.
							if (Common.checkBusinessOpen(
									responseBaseInfo,
									ActivityDirectBank.this,ActivityFinanceAssistant.class)) {
								requestProvince();
							}
						}
					});
	}

	/**
	 * 请求省份列表，添加省份
	 *
	 * @param responseBaseInfo
	 */
	private void initView(ResponseBaseInfo responseBaseInfo) {
		// requestProvince calls this only with a non-empty listInfo, so index 0 exists below.
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		for (int i = 0; i < arrMap.size(); i++) {
			provinceNameList.add(arrMap.get(i).get("provinceName"));
		}

		// The first province is preselected and its cities requested at once, so the form has a
		// default province and city before the user picks anything.
		this.provinceCode = arrMap.get(0).get("provinceCode");
		this.provinceName = arrMap.get(0).get("provinceName");
		mspProvince.setText(provinceNameList.get(0));
		requestCity();
		initPopWindow(this, "请选择省份", 0, provinceNameList,
				new onItemClick() {

					@Override
					public void onItemClickListener(String data,
							int position) {
						// The popup position indexes arrMap directly, because provinceNameList was
						// built from arrMap in the same order.
						provinceCode = arrMap.get(position).get("provinceCode");
						provinceName = arrMap.get(position).get("provinceName");
						mspProvince.setText(provinceNameList
								.get(position));
						requestCity();
					}
				});
		mspProvince.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
		// 添加用途
		String[] usageWayArray = getResources().getStringArray(
				R.array.usage_loan);
		final ArrayList<String> list_usageWayArray = new ArrayList<String>();
		for (String string : usageWayArray) {
			list_usageWayArray.add(string);
		}
		mspway.setText(list_usageWayArray.get(0));
		// wayStr is the position in the usage_loan array written as a string: the first entry
		// gives "0", and picking the third gives "2".
		wayStr = "0";
		initPopWindow3(this, "请选择用途", 0,
				list_usageWayArray, new onItemClick() {

					@Override
					public void onItemClickListener(String data,
							int position) {
						wayStr = String.valueOf(position);
						mspway.setText(list_usageWayArray
								.get(position));
					}
				});
		mspway.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow3.togglePopwindow(v);
			}
		});

		mbtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String name = mtvName.getText()
						.toString().trim();
				String phone = mtvPhone.getText()
						.toString().trim();
				String smsCode = meditPass.getText()
						.toString().trim();
				// Checks run in this order, and only the first failure is shown: SMS code, blank
				// name, special characters in the name, blank phone, then phone format.
				if (StringUtil.isBlank(smsCode)) {
					Common.showHintDialog(ActivityDirectBank.this,
							"请输入短信动态密码");
				} else if (StringUtil.isBlank(name)) {
					Common.showHintDialog(ActivityDirectBank.this,
							"请输入姓名");
				} else if (Common.isExistSpecial(name)) {
					Common.showHintDialog(ActivityDirectBank.this,
							"您输入的姓名为非法字符");
				} else if (StringUtil.isBlank(phone)) {
					Common.showHintDialog(ActivityDirectBank.this,
							"请输入11位手机号码");
				} else if (Common.isFailPhoneNumber(phone)) {
					Common.showHintDialog(ActivityDirectBank.this,
							"您输入的为非法手机号码");
				} else {
					// The SMS code field is cleared before the request is sent, so a retry needs
					// the code typed again.
					meditPass.setText("");
					requestUsageLoan(name, phone, smsCode);
				}
			}
		});
		mbtnSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mtvPhone.getText()
						.toString().trim();
				if (StringUtil.isBlank(phone)) {
					Common.showHintDialog(ActivityDirectBank.this,
							"请输入11位手机号码");
				} else if (Common.isFailPhoneNumber(phone)) {
					Common.showHintDialog(ActivityDirectBank.this,
							"您输入的为非法手机号码");
				} else {
					// A fresh SMS request is built from a phone that passed both checks. The
					// button, that request and the code field are then handed to
					// ViewUtil.setGetSmsFunction.
					ViewUtil.setGetSmsFunction(ActivityDirectBank.this, mbtnSms,
							getSmsRequestBaseInfo(phone), false, meditPass);
				}
			}
		});
	}

	private void setSpinnerCity() {
		// This runs after every city reply, so changing the province resets the city to the first
		// one in the new list.
		cityCode = mcitycode.get(0);
		cityName = mcityName.get(0);
		mspCity.setText(mcityName.get(0));
		initPopWindow2(this, "请选择城市", 0, mcityName,new onItemClick() {

			@Override
			public void onItemClickListener(String data, int position) {
				cityCode = mcitycode.get(position);
				cityName = mcityName.get(position);
				mspCity.setText(mcityName.get(position));
			}
		});

		mspCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow2.togglePopwindow(v);
			}
		});
	}

	/**
	 * 获取短信验证请求报文
	 *
	 * @return
	 */
	public RequestBaseInfo getSmsRequestBaseInfo(String phone) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "XzOIzzfXcZrdMophFSRB";
		rbi.log_opType = "4";
		rbi.trxCode = this.trxCode;

		rbi.map.put("mobilePhone", phone);

		return rbi;
	}

	/**
	 * 请求获取省份列表
	 */
	private void requestProvince() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "VrqqGKaqvFUFVACbzrfT";
		rbi.log_opType = "4";
		rbi.trxCode = this.trxCode;
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.listInfo == null || responseBaseInfo.listInfo.isEmpty()) {
							Common.cancelLoading();
							return;
						}
						initView(responseBaseInfo);
					}
				});
	}

	/**
	 * 请求获取城市列表
	 */
	private void requestCity() {
		// 请求参数
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "RYtnYVeYjOtsmdUGucRR";
		rbi.log_opType = "4";
		rbi.trxCode = this.trxCode;
		rbi.map.put("provinceCode", this.provinceCode);

		// A dialog is shown only if none is already showing, since the first city request can run
		// while the business-check dialog is still up.
		if (Common.dialogLoading == null
				|| !Common.dialogLoading.isShowing()) {
			Common.showLoading(this);
		}

		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// 返回参数
						if (responseBaseInfo.listInfo != null) {
							ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
							// Both lists are cleared and refilled in the same loop, which keeps
							// them index-aligned for the city popup.
							mcityName.clear();
							mcitycode.clear();
							List<String> citylist = new ArrayList<String>();
							for (int i = 0; i < arrMap.size(); i++) {
								citylist.add(arrMap.get(i)
										.get("cityName"));
								mcitycode.add(arrMap.get(i)
										.get("cityCode"));
							}
							mcityName.addAll(citylist);
							// setSpinnerCity assigns these same first entries again.
							cityCode = mcitycode.get(0);
							cityName = mcityName.get(0);
							setSpinnerCity();
						}
					}
				});
	}

	/**
	 * 贷款申请提交
	 *
	 * @param name
	 *            用户名
	 * @param phone
	 *            手机号
	 * @param smsCode
	 *            短信动态密码
	 */
	private void requestUsageLoan(final String name, final String phone,
			final String smsCode) {
		// 请求参数
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "glsyOrICACTWPrEHmaTi";
		rbi.log_opType = "4";
		rbi.trxCode = this.trxCode;
		rbi.map.put("verifyCode", smsCode);
		rbi.map.put("CustName", name);
		rbi.map.put("mobileNo", phone);
		rbi.map.put("provinceCode", this.provinceCode);
		rbi.map.put("cityCode", this.cityCode);
		rbi.map.put("usage", this.wayStr);

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(
							ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						// 响应信息
						HashMap<String, String> map = responseBaseInfo.map;
						// An ec of "0" marks success. The result page then receives the submitted
						// name and phone, the selected province and city names, and the flag and
						// desc from the reply.
						if ("0".equals(map.get("ec"))) {
							Intent intent = new Intent(ActivityDirectBank.this,
									ActivityDirectBankResult.class);
							HashMap<String, String> userinfoMap = new HashMap<String, String>();
							userinfoMap.put("name", name);
							userinfoMap.put("phone", phone);
							userinfoMap.put("provinceName", provinceName);
							userinfoMap.put("cityName", cityName);
							userinfoMap.put("flag", map.get("flag"));
							userinfoMap.put("desc", map.get("desc"));

							intent.putExtra("userinfoMap", userinfoMap);
							ActivityDirectBank.this.startActivity(intent);
						} else {
							// For any other code, the server's em message is passed to
							// ViewUtil.goback together with ActivityFinanceAssistant.
							ViewUtil.goback(map.get("em"),
									ActivityDirectBank.this, ActivityFinanceAssistant.class);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// The shared AbsActivityGroup radio group is hidden every time this page comes to the
		// front, before the base onResume runs.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		super.onResume();
	}
}
