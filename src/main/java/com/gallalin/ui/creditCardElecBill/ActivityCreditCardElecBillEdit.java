/*
 * Lets the user change how a credit card's statement is delivered, by paper to a postal address,
 * by email, or both, chosen by the SelectType extra (1, 2, anything else). initView reads the card
 * number and current address type, address, postcode and email from the intent, and builds
 * signature data for the safety view. When an address is needed it also starts a chain:
 * requestProvince fetches provinces, initAddressData fills the province picker and calls
 * requestCity, which fills the city picker. btnCheck validates the visible fields and stores the
 * send type and combined address in fields that requestWithSMSAndRing then packs into the update
 * request. resetHandleResponse opens the success page when the reply code ec is "0", and otherwise
 * shows the server message.
 */
package com.gallalin.ui.creditCardElecBill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.ActivitySafety;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.UkeyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityCreditCardElecBillEdit extends ActivitySafety {

	/**
	 * Labels in the order home, company, household register, property; list positions 0 to 3 map
	 * to the codes H, B, F, W, both in the default shown on entry and in the type popup.
	 */
	private ArrayList<String> mAddressTypes;
	/**
	 * Delivery mode from the SelectType extra, default 1: 1 is paper only, 2 is email only, and
	 * any other value is both; btnCheck turns it into mSendType "0", "1" or "2".
	 */
	private int mType;

	private TextView tv_credit_num;// 信用卡账号
	private TextView sp_credit_new_dzlx;// 地址类型
	private TextView sp_credit_new_sf;// 省份
	private TextView sp_credit_new_cs;// 城市
	private EditText sp_credit_new_xx;// 详细地址
	private EditText sp_credit_new_yb;// 邮编
	private EditText sp_credit_new_yx;// 新邮箱
	private TextView tv_credit_old_yx;// 旧邮箱,默认显示
	private EditText et_pay_pass;		// 支付密码
	private String accountNo;// 信用卡账号

	/**
	 * One of H, B, F, W; it starts as the billAddressFlag extra and is replaced only when the user
	 * picks from the type popup.
	 */
	private String mAddressType;// 地址类型
	private String mEmail;
	private String mPost;
	/**
	 * Starts as the intent's address; btnCheck overwrites it with province + city + detail when an
	 * address is entered, and that value goes into addressInfoString and to the success page.
	 */
	private String mAddress;
	private String mAddressDetail;

	private String mProvice;// 省份
	private String mCity;// 城市

	private String mSendType;// 用户选择的类型，0 纸账单，1 电子邮箱，2都选

	private List<String> provinceNameList = new ArrayList<String>();
	private String provinceCode;

	private String billAddrArea1 = "";
	private String billAddrArea2 = "";
	private String billAddrArea3 = "";
	private String billAddrArea4 = "";
	private String billAddrArea5 = "";

	private LinearLayout zhizi_edt;
	private LinearLayout dianzi_edt;
	
	/**
	 * Parallel lists filled together by requestCity, so index i of the names matches index i of
	 * the codes; both are cleared before each refill, so a new province's cities replace the old
	 * ones.
	 */
	private List<String> mcityName = new ArrayList<String>();
	private List<String> mcitycode = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcard_elecbill_edit);

		setTitle(getResources().getString(R.string.CREDITCARD_ELECBILL_BILL));
		setBtnBack();
		setBtnTitleRight();

		initView();
	}

	private void initView() {
		tv_credit_num = (TextView) findViewById(R.id.tv_credit_num);
		sp_credit_new_dzlx = (TextView) findViewById(R.id.sp_credit_new_dzlx);
		sp_credit_new_sf = (TextView) findViewById(R.id.sp_credit_new_sf);
		sp_credit_new_cs = (TextView) findViewById(R.id.sp_credit_new_cs);
		sp_credit_new_xx = (EditText) findViewById(R.id.sp_credit_new_xx);
		sp_credit_new_yb = (EditText) findViewById(R.id.sp_credit_new_yb);
		sp_credit_new_yx = (EditText) findViewById(R.id.sp_credit_new_yx);
		et_pay_pass = (EditText) findViewById(R.id.et_pay_pass);
		tv_credit_old_yx = (TextView) findViewById(R.id.tv_credit_old_yx);
		zhizi_edt = (LinearLayout) findViewById(R.id.zhizi_edt);
		dianzi_edt = (LinearLayout) findViewById(R.id.dianzi_edt);

		accountNo = getIntent().getStringExtra("accountNo");
		mType = getIntent().getIntExtra("SelectType", 1);
		mAddressType = getIntent().getStringExtra("billAddressFlag");
		mAddress = getIntent().getStringExtra("address");
		mPost = getIntent().getStringExtra("PostCode");
		mEmail = getIntent().getStringExtra("Email");

		// 获取签名信息
		HashMap<String, String> mapSmsParams = new HashMap<String, String>();
		// The same random number goes into the sign data and into initSafetyView, and the trade
		// code 005015 here matches the trxCode sent by requestWithSMSAndRing.
		String randomNo = UkeyManager.getRandomNo();
		String mSignData = UkeyManager.getZDGLSignData(accountNo,
				AccountInfo.accountMap.get("customerId"), "005015", randomNo);

		initSafetyView(this, UserInfo.caType, false, false, "005015",
				mSignData, randomNo, mapSmsParams);

		sp_credit_new_yx.setFocusable(true);
		sp_credit_new_yx.setFocusableInTouchMode(true);
		sp_credit_new_yx.requestFocus();
		// A missing old email is shown as a dash rather than left empty.
		if (StringUtil.isNotBlank(mEmail)) {
			tv_credit_old_yx.setText(mEmail);
		} else {
			tv_credit_old_yx.setText("——");
		}
		// 设置卡账号
		tv_credit_num.setText(accountNo);
		// 设置地址
		if (mType == 1) {
			// Paper only hides the email block and loads provinces; email only hides the address
			// block and makes no province or city request, so mProvice and mCity stay unset; both
			// modes keep both blocks and load provinces.
			dianzi_edt.setVisibility(View.GONE);
			requestProvince();
		} else if (mType == 2) {
			zhizi_edt.setVisibility(View.GONE);
		} else {// 纸账单和电子邮箱都选
			requestProvince();
		}

		// 地址类型下拉
		mAddressTypes = new ArrayList<String>();
		mAddressTypes.add("家庭地址");
		mAddressTypes.add("公司地址");
		mAddressTypes.add("户籍地址");
		mAddressTypes.add("房产地址");
		// 地址类型适配器
		ArrayAdapter<String> addTypeAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner, mAddressTypes);
		addTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// H：家，B-公司，F-户籍,W-房产
		// 设置账单地址默认值
		if ("H".equals(mAddressType)) {
			sp_credit_new_dzlx.setText(mAddressTypes.get(0));
		} else if ("B".equals(mAddressType)) {
			sp_credit_new_dzlx.setText(mAddressTypes.get(1));
		} else if ("F".equals(mAddressType)) {
			sp_credit_new_dzlx.setText(mAddressTypes.get(2));
		} else if ("W".equals(mAddressType)) {
			sp_credit_new_dzlx.setText(mAddressTypes.get(3));
		} else {
			// Only the label falls back to home here; mAddressType keeps the incoming value until
			// the user picks from the popup.
			sp_credit_new_dzlx.setText(mAddressTypes.get(0));
		}
		initPopWindow(this, "提示", 0, mAddressTypes, new ActivityBase.onItemClick() {

			@Override
			public void onItemClickListener(String data, int position) {
				sp_credit_new_dzlx.setText(data);
				// Positions follow the mAddressTypes order, so 0 to 3 map to H, B, F, W; any other
				// position changes the label but leaves the code as it was.
				if (position == 0) {
					mAddressType = "H";
				} else if (position == 1) {
					mAddressType = "B";
				} else if (position == 2) {
					mAddressType = "F";
				} else if (position == 3) {
					mAddressType = "W";
				}
			}
		});
		sp_credit_new_dzlx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
	}

	/**
	 * Expects a non-empty province list, which requestProvince ensures by returning early on null
	 * or empty. It selects the first province and fetches its cities at once. On each later pick
	 * it reads the code and name at the same position in arrMap, because provinceNameList was
	 * built from arrMap in order, and then fetches the cities again.
	 */
	private void initAddressData(final ArrayList<HashMap<String, String>> arrMap) {
		for (int i = 0; i < arrMap.size(); i++) {
			provinceNameList.add(arrMap.get(i).get("provinceName"));
		}
		provinceCode = arrMap.get(0).get("provinceCode");
		mProvice = arrMap.get(0).get("provinceName");
		sp_credit_new_sf.setText(provinceNameList.get(0));
		requestCity();
		initPopWindow3(this, "提示", 0, provinceNameList, new ActivityBase.onItemClick() {

			@Override
			public void onItemClickListener(String data, int position) {
				provinceCode = arrMap.get(position).get("provinceCode");
				mProvice = arrMap.get(position).get("provinceName");
				sp_credit_new_sf.setText(data);
				requestCity();
			}

		});

		sp_credit_new_sf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopWindow3.togglePopwindow(v);
			}
		});
	}

	private void requestProvince() {
		// 请求省份列表
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "VrqqGKaqvFUFVACbzrfT";
		rbi.log_opType = "4";
		rbi.trxCode = "001008";

		// When provinces arrive this dialog is not cancelled in the province callback. It stays up
		// through requestCity, whose callback cancels it.
		Common.showLoading(ActivityCreditCardElecBillEdit.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {

						// A null or empty list ends the chain here, so no province is selected and
						// mProvice stays unset.
						if (responseBaseInfo.listInfo == null || responseBaseInfo.listInfo.isEmpty()) {
							Common.cancelLoading();
							return;
						}
						initAddressData(responseBaseInfo.listInfo);

					}
				});
	}

	/**
	 * Sends the current provinceCode, so provinceCode must be set before each call.
	 */
	private void requestCity() {
		// 按所选省份请求城市列表
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "RYtnYVeYjOtsmdUGucRR";
		rbi.log_opType = "4";
		rbi.trxCode = "001008";
		rbi.map.put("provinceCode", provinceCode);
		// Shows the spinner only if none is already up, so the one left open by requestProvince is
		// reused rather than stacked; the callback below closes it either way.
		if (Common.dialogLoading != null) {
			if (!Common.dialogLoading.isShowing()) {
				Common.showLoading(ActivityCreditCardElecBillEdit.this);
			}
		} else {
			Common.showLoading(ActivityCreditCardElecBillEdit.this);
		}

		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {

					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						if (responseBaseInfo.listInfo != null) {
							final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
							mcityName.clear();
							mcitycode.clear();
							List<String> citylist = new ArrayList<String>();
							for (int i = 0; i < arrMap.size(); i++) {
								citylist.add(arrMap.get(i).get("cityName"));
								mcitycode.add(arrMap.get(i).get("cityCode"));
							}
							mcityName.addAll(citylist);
							
							// Each new city list resets the selection to its first city, so
							// switching province never leaves a city from the previous province
							// selected.
							mCity = mcityName.get(0);
							sp_credit_new_cs.setText(mcityName.get(0));
							// The city popup and its click listener are rebuilt after every fetch,
							// so they always work from the latest mcityName.
							initPopWindow2(ActivityCreditCardElecBillEdit.this,"请选择城市", 0,mcityName,new ActivityBase.onItemClick() {

								@Override
								public void onItemClickListener(String data,int position) {
									mCity = mcityName.get(position);
									sp_credit_new_cs.setText(data);
								
								}

							});

							sp_credit_new_cs
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mPopWindow2.togglePopwindow(v);
										}
									});

						}

					}
				});
	}

	@Override
	protected void resetHandleResponse(ResponseBaseInfo responseBaseInfo) {
		// Closes the spinner opened in requestWithSMSAndRing.
		Common.cancelLoading();
		if ("0".equals(responseBaseInfo.map.get("ec"))) {
			Intent intent = new Intent(ActivityCreditCardElecBillEdit.this,
					ActivityCreditCardElecBillEditSuccess.class);
			intent.putExtra("accountNo", accountNo);
			// The success page's mAddressDetail extra receives the combined mAddress, and Flag
			// carries mSendType so that page can hide the unused block.
			intent.putExtra("mAddressDetail", mAddress);
			intent.putExtra("mAddressType", mAddressType);
			intent.putExtra("mPostcode", mPost);
			intent.putExtra("mEmail", mEmail);
			intent.putExtra("Flag", mSendType);
			startActivity(intent);
		} else {

			// Any other ec shows the server's em text and keeps this page open for another try.
			Common.showHintDialog(ActivityCreditCardElecBillEdit.this, responseBaseInfo.map.get("em"));
		}
	}

	/**
	 * Returns false with a hint at the first failed check. On success it leaves mAddress, mPost,
	 * mEmail and mSendType in the form requestWithSMSAndRing sends.
	 */
	@Override
	protected boolean btnCheck() {

		if (mType == 1) {
			// Paper-only mode leaves mEmail at the old email from the intent, and the request
			// still sends that value.
			mAddressDetail = sp_credit_new_xx.getText().toString().trim();
			mPost = sp_credit_new_yb.getText().toString().trim();

			if (StringUtil.isBlank(mAddressType)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "账单地址类型");
				return false;
			} else if (StringUtil.isBlank(mProvice)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入省份");
				return false;
			} else if (StringUtil.isBlank(mCity)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入城市");
				return false;
			} else if (StringUtil.isBlank(mAddressDetail)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入详细地址");
				return false;
			} else if (mAddressDetail.indexOf("^") != -1) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "地址有特殊字符");
				return false;
			} else if (StringUtil.isBlank(mPost)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入邮编");
				return false;
			}

			mAddress = mProvice + mCity + mAddressDetail;
			mSendType = "0";

			// The 75-character limit covers province, city and detail together. For example, a
			// 2-character province, a 3-character city and a 70-character detail give 75 and pass,
			// while a 71-character detail gives 76 and fails.
			if (mAddress.length() > 75) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this,
						"地址长度不能超过75字");
				return false;
			}

		} else if (mType == 2) {// 选择电子账单，建议输入邮箱

			// Email-only mode checks only the email; mAddress, mPost and mAddressType keep their
			// intent values and are still sent in addressInfoString.
			mEmail = sp_credit_new_yx.getText().toString().trim();
			
			if (StringUtil.isBlank(mEmail)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入邮箱地址");
				return false;
			}
			if(!Common.isEMailAddress(mEmail)){
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "邮箱格式不正确");
				return false;
			}
			mSendType = "1";

		} else {

			// Both mode runs the paper checks, then the email checks, then the length check.
			mAddressDetail = sp_credit_new_xx.getText().toString().trim();
			mEmail = sp_credit_new_yx.getText().toString().trim();
			mPost = sp_credit_new_yb.getText().toString().trim();

			if (StringUtil.isBlank(mAddressType)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "账单地址类型");
				return false;
			} else if (StringUtil.isBlank(mProvice)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入省份");
				return false;
			} else if (StringUtil.isBlank(mCity)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入城市");
				return false;
			} else if (StringUtil.isBlank(mAddressDetail)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入详细地址");
				return false;
			} else if (mAddressDetail.indexOf("^") != -1) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "地址有特殊字符");
				return false;
			} else if (StringUtil.isBlank(mPost)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入邮编");
				return false;
			} else if (StringUtil.isBlank(mEmail)) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "请输入邮箱地址");
				return false;
			}
			if(!Common.isEMailAddress(mEmail)){
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this, "邮箱格式不正确");
				return false;
			}
			mAddress = mProvice + mCity + mAddressDetail;
			mSendType = "2";

			if (mAddress.length() > 75) {
				Common.showHintDialog(ActivityCreditCardElecBillEdit.this,
						"地址长度不能超过75字");
				return false;
			}
		}

		return true;
	}

	@Override
	protected RequestBaseInfo requestWithSMSAndRing() {
		RequestBaseInfo requestBaseInfo = new RequestBaseInfo();
		if (requestBaseInfo.map == null) {
			requestBaseInfo.map = new HashMap<String, String>();
		}

		StringBuffer addressInfoString = new StringBuffer();

		requestBaseInfo.messageID = "VDGGzfgIVCOBTwmbvFwa";
		
		// The password is not trimmed, unlike the other inputs.
		String pass = et_pay_pass.getText().toString();

		// 地址信息以 ^ 分隔：地址^0^邮编^地址类型^
		addressInfoString.append(mAddress).append("^").append("0").append("^")
				.append(mPost).append("^").append(mAddressType).append("^");

		requestBaseInfo.customerId = UserInfo.SSID;
		requestBaseInfo.appKey = AccountInfo.accountMap.get("appKey");
		requestBaseInfo.trxCode = "005015";
		requestBaseInfo.log_opType = "12";
		requestBaseInfo.map.put("accountNo", accountNo);
		
		// A blank password sends flag "0" with an empty password; otherwise it sends flag "1" with
		// the text exactly as typed.
		if(StringUtil.isBlank(pass)){
			requestBaseInfo.map.put("flag", "0");
			requestBaseInfo.map.put("password", "");
		}else {
			requestBaseInfo.map.put("flag", "1");
			requestBaseInfo.map.put("password", pass);
		}
		requestBaseInfo.map.put("Email", mEmail);
		requestBaseInfo.map.put("billAddressFlag", mAddressType);
		// Flag repeats mSendType: "0" paper, "1" email, "2" both.
		requestBaseInfo.map.put("Flag", mSendType);
		requestBaseInfo.map.put("addressInfoString", addressInfoString.toString());

		Common.showLoading(ActivityCreditCardElecBillEdit.this);
		return requestBaseInfo;
	}

	private void CutAddress(String mAddress) {
		if (mAddress.length() <= 5) {
			billAddrArea1 = mAddress.substring(0, 5);
		} else if (mAddress.length() <= 24) {
			billAddrArea1 = mAddress.substring(0, 5);
			billAddrArea2 = mAddress.substring(5, mAddress.length());
		} else if (mAddress.length() <= 36) {
			billAddrArea1 = mAddress.substring(0, 5);
			billAddrArea2 = mAddress.substring(5, 24);
			billAddrArea3 = mAddress.substring(24, mAddress.length());
		} else if (mAddress.length() <= 48) {
			billAddrArea1 = mAddress.substring(0, 5);
			billAddrArea2 = mAddress.substring(5, 24);
			billAddrArea3 = mAddress.substring(24, 36);
			billAddrArea4 = mAddress.substring(36, mAddress.length());
		} else if (mAddress.length() <= 60) {
			billAddrArea1 = mAddress.substring(0, 5);
			billAddrArea2 = mAddress.substring(5, 24);
			billAddrArea3 = mAddress.substring(24, 36);
			billAddrArea4 = mAddress.substring(36, 48);
			billAddrArea5 = mAddress.substring(48, mAddress.length());
		}
	}
}
