/*
 * Runs a savings-interest calculator screen through a chain of server calls started from onCreate.
 * checkIsClose asks whether trade code 011005 is open, and its callback calls getSysTime.
 * getSysTime stores the server date in UserInfo.sysDate and hands off to checkSysDate, which
 * requests the deposit types only when that date has 14 characters; the reply feeds initView,
 * which builds the form. The confirm button checks amount, dates and rate, then sends a
 * calculation request whose reply fills the interest and total fields. The fields transferType,
 * flag and pc_time carry the current selection from the popups to the confirm handler and the
 * request.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class ActivitySavingsInterestCount extends ActivityBase {
	
	private LinearLayout ll_time;
	/**
	 * Sent as rateMode. It is 1 for types 1407, 1401 and 1818, which show the withdrawal-date row
	 * and take that date from the user, and 2 for every other type. Being static, one value is
	 * shared by all instances of this screen.
	 */
	static int flag = 2;
	/**
	 * The bsnType code of the selected deposit type, sent as bsnType in the calculation request.
	 */
	String transferType = "";
	private TextView tv_interest;
	private TextView tv_combined;
	EditText et_amount;
	String amountHint;
	private Class<?> cls;
	EditText tv_percent_per_annum;// 存款利率
	TextView tv_save_time;// 存入时间
	TextView tv_pc_time;// 支取时间
	String[] currency = { "人民币" };// 交易币种
	/**
	 * For types 0103 to 0160 this is preset from the term when the type is chosen. For flag 1 it
	 * is read from tv_pc_time on confirm. For any other type it keeps its previous value, which
	 * starts empty.
	 */
	String pc_time = "";// 支取时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savings_interest_count);

		// title
		setTitle(getResources().getString(R.string.SAVINGS_INTEREST_COUNT));
		// With any other flagLogin value cls stays null, and that null is also passed to
		// checkBusinessOpen.
		if("1".equals(getIntent().getStringExtra("flagLogin"))){
			// 前页跳转使用
			cls = ActivitySavinsStewardOfI.class;
			setBtnBackFromClass(cls);
		}else if("0".equals(getIntent().getStringExtra("flagLogin"))){
			// 前页跳转使用
			cls = ActivityCalculatorFinancial.class;
			setBtnBackFromClass(cls);
		}else{
			setBtnBack();
		}
		setBtnTitleRight();
		// 获取金额的输入框
		et_amount = (EditText) findViewById(R.id.et_amount);
		// 金额输入框的提示文字
		amountHint = getResources().getString(R.string.amountHint);
		// 验证业务是否处于关闭时间
		checkIsClose("011005");
	}

	/**
	 * The class argument is not read here; onCreate keeps it in cls for the business-open check.
	 */
	public void setBtnBackFromClass(Class<?> cls) {
		setBtnBack();
	}
	
	/**
	 * 验证业务是否处于关闭时间，可用时再获取系统时间
	 * @param trxCode
	 */
	public void checkIsClose(String trxCode) {
		Common.showLoading(ActivitySavingsInterestCount.this);
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// Only an open business continues to the system-time request. When the
							// map is null, nothing further runs.
							if(Common.checkBusinessOpen(responseBaseInfo,ActivitySavingsInterestCount.this,cls)) {
								getSysTime();
							}
						}
					}
				});
	}
	

	private void initView(ResponseBaseInfo responseBaseInfo) {
		tv_save_time = (TextView) findViewById(R.id.tv_save_time);
		tv_pc_time = (TextView) findViewById(R.id.tv_pc_time);
		ImageView iv_save_time = (ImageView) findViewById(R.id.iv_save_time);
		ImageView iv_pc_time = (ImageView) findViewById(R.id.iv_pc_time);
		
		tv_interest = (TextView) findViewById(R.id.tv_interest);
		tv_combined = (TextView) findViewById(R.id.tv_combined);
		SimpleDateFormat sb = null;
		try {
			String sysDate = UserInfo.sysDate;
			// The 14-character pattern matches the length checked in checkSysDate. A parse failure
			// is only printed, leaving both date fields with their layout text.
			sb = new SimpleDateFormat("yyyyMMddhhmmss");
			Date date = sb.parse(sysDate);
			tv_save_time.setText(DateUtil.formatDate(date));
			tv_pc_time.setText(DateUtil.formatDate(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置日期选择
		ViewUtil.setDatePickerButton(this, tv_save_time, iv_save_time);
		ViewUtil.setDatePickerButton(this, tv_pc_time, iv_pc_time);
		// 存款利率
		tv_percent_per_annum = (EditText) findViewById(R.id.tv_percent_per_annum);
		// 支取时间区域
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		// 存款类型
		final ArrayList<HashMap<String, String>> arrMap = responseBaseInfo.listInfo;
		//赋值ID和内容
		final ArrayList<String> typeList = new ArrayList<String>();
		final ArrayList<String> typeCNList = new ArrayList<String>();
		for (int i = 0; i < arrMap.size(); i++) {
			typeList.add(arrMap.get(i).get("bsnType"));
			typeCNList.add(Common.getBundle("calculator",arrMap.get(i).get("bsnType")));
		}
		
		// 存款类型
		final TextView spSaveType = (TextView) findViewById(R.id.sp_save_type);
		spSaveType.setText(typeCNList.get(0));
		
		tv_interest.setText("");
		tv_combined.setText("");
		transferType = typeList.get(0);
		// Sets the default selection with the same rules the popup callback applies later to a
		// chosen row.
		if(arrMap.get(0).get("bsnType").equals("1407") || arrMap.get(0).get("bsnType").equals("1401") || arrMap.get(0).get("bsnType").equals("1818")){
			ll_time.setVisibility(View.VISIBLE);
			flag = 1;
		}else{
			flag = 2;
			ll_time.setVisibility(View.GONE);
			
		}
		
		// Default withdrawal date counted from DateUtil.getCurrentDate: 0103 adds 3 months and
		// 0106 adds 6; 0112, 0124, 0136 and 0160 add 1, 2, 3 and 5 years. For example, 0124 gives
		// two years ahead.
		if(arrMap.get(0).get("bsnType").equals("0103")){
			pc_time = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), 3));//默认支取时间为三个月后
		}else if(arrMap.get(0).get("bsnType").equals("0106")){
			pc_time = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), 6));
		}else if(arrMap.get(0).get("bsnType").equals("0112")){
			pc_time = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(), 1));
		}else if(arrMap.get(0).get("bsnType").equals("0124")){
			pc_time = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(), 2));
		}else if (arrMap.get(0).get("bsnType").equals("0136")){
			pc_time = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(), 3));
		}else if (arrMap.get(0).get("bsnType").equals("0160")){
			pc_time = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(), 5));
		}
		
		tv_percent_per_annum.setText(arrMap.get(0).get("interestRate")); //  设置默认利率
		// 1818类型不显示利率
		if(arrMap.get(0).get("bsnType").equals("1818")){
			tv_percent_per_annum.setText("--");
		}
		// The callback clears earlier results so an old interest is not shown beside a new type.
		// It then reapplies the flag, row visibility, term date and rate for the chosen position.
		initPopWindow(this, "请选择存款类型", 0, typeCNList, new onItemClick() {
			@Override
			public void onItemClickListener(String data, int position) {
				spSaveType.setText(data);
				tv_interest.setText("");
				tv_combined.setText("");
				transferType = typeList.get(position);
				System.out.println("aaaa+++++++++==   "+arrMap.get(position).get("bsnType"));
				if(arrMap.get(position).get("bsnType").equals("1407") || arrMap.get(position).get("bsnType").equals("1401") || arrMap.get(position).get("bsnType").equals("1818")){
					ll_time.setVisibility(View.VISIBLE);
					flag = 1;
				}else{
					flag = 2;
					ll_time.setVisibility(View.GONE);
				}
				if(arrMap.get(position).get("bsnType").equals("0103")){
					pc_time = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), 3));//支取时间默认为三个月后
					System.out.println("整存争取三月 ： = "+pc_time);
				}else if(arrMap.get(position).get("bsnType").equals("0106")){
					pc_time = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), 6));
					System.out.println("整存争取六月 ： = "+pc_time);
				}else if(arrMap.get(position).get("bsnType").equals("0112")){
					pc_time = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(), 1));
					System.out.println("整存争取一年 ： = "+pc_time);
				}else if(arrMap.get(position).get("bsnType").equals("0124")){
					pc_time = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(), 2));
					System.out.println("整存争取二年 ： = "+pc_time);
				}else if (arrMap.get(position).get("bsnType").equals("0136")){
					pc_time = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(), 3));
					System.out.println("整存争取三年 ： = "+pc_time);
				}else if (arrMap.get(position).get("bsnType").equals("0160")){
					pc_time = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(), 5));
					System.out.println("整存争取五年 ： = "+pc_time);
				}
				tv_percent_per_annum.setText(arrMap.get(position).get("interestRate"));
				if(arrMap.get(position).get("bsnType").equals("1818")){
					tv_percent_per_annum.setText("--");
				}
			}
		});
		spSaveType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
		// 交易币种
		final TextView sp_currency = (TextView) findViewById(R.id.sp_currency);
		sp_currency.setText(currency[0]);
		// This popup only changes the displayed text; every request sends currencyType "01".
		initPopWindow2(this, "请选择币种类型", 0, Arrays.asList(currency),
				new onItemClick() {
					@Override
					public void onItemClickListener(String data, int position) {
						sp_currency.setText(data);
					}
				});
		sp_currency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow2.togglePopwindow(v);
			}
		});

		// 设置金额输入框
		ViewUtil.EditAmount(et_amount);

		// 确定按钮
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String saveTime = tv_save_time.getText().toString();// 存入时间
				// Only flag 1 takes the user-picked withdrawal date; for other types pc_time stays
				// as set when the type was chosen.
				if(flag == 1){
					//当flag为1时，取所选的支取时间
					pc_time = tv_pc_time.getText().toString();// 支取时间
					System.out.println(pc_time);
				}
				//金额
				String amount = et_amount.getText().toString();
				
				String flagMode = "";// 预留
				
				ViewUtil.hideSysKeyboard(ActivitySavingsInterestCount.this);

				// The checks run in order: amount present, amount format (CheckAmount returns
				// blank when invalid), date order, rate present, rate format (checkRate returns
				// null when invalid). The first failure shows a dialog and stops.
				if (StringUtil.isBlank(amount)) {
					Common.showHintDialog(ActivitySavingsInterestCount.this, "请输入金额！");
				} else {
					//金额检查
					amount = Common.CheckAmount(amount);
					if (StringUtil.isBlank(amount)) {
						Common.showHintDialog(ActivitySavingsInterestCount.this, "金额格式不正确！");
					} else {
						// 利率
						String rate = tv_percent_per_annum.getText().toString();
						//日期比较，存入时间晚于支取时间时提示错误
						if(DateUtil.getdays(saveTime.replaceAll("-", ""), pc_time.replaceAll("-", "")) < 0){
							Common.showHintDialog(ActivitySavingsInterestCount.this, "数据错误，存入时间["+saveTime+"]大于支取时间["+pc_time
									+"]！");
						}else{
							if (StringUtil.isBlank(rate)) {
								Common.showHintDialog(ActivitySavingsInterestCount.this, "请输入利率！");
							}else{
								rate = Common.checkRate(rate);
								if (rate == null) {
									Common.showHintDialog(ActivitySavingsInterestCount.this, "利率格式不正确！");
								}else{
									// These keys are read back by requestInerestCount to build the
									// request fields.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("saveTime",saveTime);
									map.put("pcTime",pc_time);
									map.put("amount",amount);
									map.put("flagMode",flagMode);
									map.put("transferType",transferType);
									map.put("rate",rate);
									requestInerestCount(map);
								}
							}
						}
					}
				}
				
			}
		});
	}

	// 获取存款类型
	private void requestGetSaveType() {
		// Request with opType 1 and fixed field values. Each listInfo row in the reply carries the
		// bsnType and interestRate that initView reads.
		RequestBaseInfo rbi = new RequestBaseInfo();
        if(rbi.map == null){
        	rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "JxBZNTSkHbFVRrMfRihL";
	    rbi.appKey = UserInfo.appKey;
	    rbi.customerId = UserInfo.SSID;
    	rbi.trxCode = "011005";
        rbi.log_opType = "4";
        rbi.goSecurity = false;
        rbi.map.put("opType", "1");
        rbi.map.put("custType", "1");//客户类型
        rbi.map.put("currencyType", "01");//币种
        rbi.map.put("bsnType", "0000");//业务类型
        rbi.map.put("Amt", "11");
        rbi.map.put("rateMode", "1");
        rbi.map.put("rate", "");//利率
        rbi.map.put("beginDate", "");//起始日期
        rbi.map.put("endDate", "");//结束日期
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        // The loading dialog from checkIsClose is cancelled only when both map and
                        // listInfo are present; otherwise it stays up and the form is never built.
                        if (responseBaseInfo.map != null && responseBaseInfo.listInfo != null) {
                            //初始化存款类型等
                            initView(responseBaseInfo);
                            Common.cancelLoading();
                        }
                    }
                });
	}
	
	/**
	 * 获取系统时间
	 */
	public void getSysTime() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "SiAVMbjEwwlHMhjAzFgo";

		rbi.customerId = "";
		rbi.srcChannel = "MBC";
		rbi.appKey = "";
		rbi.log_opType = "4";
		rbi.trxCode = "011005";
		rbi.defaultCaType = "";
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse(){
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A map value ec of "0" marks success. checkSysDate runs on both branches and
				// judges whatever UserInfo.sysDate holds, which after a failure may be an earlier
				// value.
				if (responseBaseInfo.map.get("ec").equals("0")) {
					String sysDate = responseBaseInfo.map.get("sysDate");
					UserInfo.sysDate = sysDate;
				} else {
					Common.log("获取系统时间失败");
				}
				checkSysDate();
			}
		});
	}
	
	/**
	 * 检查系统时间是否有效
	 */
	private void checkSysDate() {
		String sysDate = UserInfo.sysDate;
		// Fourteen characters matches the pattern initView parses. Any other value cancels loading
		// and returns to ActivityCalculatorFinancial with a message, whatever cls is.
		if (!TextUtils.isEmpty(sysDate) && 14 == sysDate.length()){
			//得到存款类型
			try {
				requestGetSaveType();// 获取存款类型
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Common.cancelLoading();
			Intent intent = new Intent();
			ViewUtil.goback("获取系统时间失败", intent, ActivitySavingsInterestCount.this,
					ActivityCalculatorFinancial.class);
		}
	}

	/**
	 * Calculation request with opType 2. The reply's interest and prinInteSum are formatted with
	 * amountFormat into this screen; no other screen is opened.
	 */
	private void requestInerestCount(HashMap<String, String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		System.out.println("flag++==  "+flag);
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "sKkpJsphmOUxnqvaWncM";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "011005";
		rbi.goSecurity = false;
		rbi.map.put("opType", "2");
		rbi.map.put("custType", "1");// 客户类型
		rbi.map.put("currencyType", "01");// 币种
		rbi.map.put("bsnType", map.get("transferType"));// 存款类型
		rbi.map.put("tranAmt", map.get("amount"));
		// The static flag becomes "1" or "2" here.
		rbi.map.put("rateMode", flag+"");
		rbi.map.put("interestRate", map.get("rate"));// 利率
		// Dashes are removed here as in the confirm check, so both dates are sent as digit
		// strings.
		rbi.map.put("beginDate", map.get("saveTime").replaceAll("-", ""));// 起始日期
		rbi.map.put("endDate", map.get("pcTime").replaceAll("-", ""));// 结束日期
		System.out.println("存入时间    =  "+map.get("saveTime").replaceAll("-", ""));
		System.out.println("支取时间    =  "+map.get("pcTime").replaceAll("-", ""));
		Common.showLoading(ActivitySavingsInterestCount.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						if (responseBaseInfo.map != null) {
							// 接口正常情况
							Common.cancelLoading();
							ViewUtil.hideSysKeyboard(ActivitySavingsInterestCount.this);
							tv_interest.setText(Common.amountFormat((responseBaseInfo.map.get("interest"))));
							tv_combined.setText(Common.amountFormat(responseBaseInfo.map.get("prinInteSum")));
						}
					}
				});
	}

}
