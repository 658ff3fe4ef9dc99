/*
 * Shows a loan confirmation screen built from the "map" and "interestList" intent extras, lets the
 * user pick a rate and proportion entry, and sends one of two requests depending on payMentFlag.
 * onCreate must run initView first, since it fills map, interestList and the selected interest,
 * proportion and interestForShow fields that both request methods read. When payMentFlag is "1",
 * the button fetches a list by contract number and opens ActivityLoanAnyELendTo. Otherwise it
 * requires an SMS code, submits the loan and opens ActivityLoanOfAnyEComplete with the returned
 * loanNo. The selection fields are shared state: spinnerValue and its popup callback write them,
 * and the request builders read them.
 */
package com.gallalin.ui.stzf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseSms;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联易贷确认信息
 */
public class ActivityLoanOfAnyEConfirm  extends ActivityBaseSms {

	/**
	 * Transaction code shared by initData and both requests; being static and public, every
	 * instance sees the same value.
	 */
	public static String trxCode = "007005";
	
	//点击连接
	TextView tv_spanableInfo;
	
	//提交按钮
	Button btn_confirm;
	
	//选择利率
	String interest = "";
	/**
	 * Raw proportion string from the selected interestList entry, kept in server form until
	 * requestSubmit rewrites it for sending.
	 */
	String proportion = "";
	/**
	 * Exact text shown for the current selection, which is forwarded to the next page under the
	 * key interestForShow.
	 */
	String interestForShow = "";
	
	//利率显示
	TextView sp_interest = null;
	
	//显示利率
	private ArrayList<HashMap<String, String>> interestList = null;//服务器利率列表

	
	/**
	 * Request data from the previous page; initView reads it, and both success handlers add keys
	 * to it before passing it on as the "map" extra.
	 */
	private HashMap<String, String> map = null;//上个页面请求信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_of_any_e_confirm);
		// initView needs the layout set first because it looks up every view by id.
		initView();
		
	}

	private void initView()
	{
		this.setTitle(getResources().getString(R.string.LOAN_OF_ANYE));
		this.setBtnBack();
		this.setBtnTitleRight();
		
		//初始化数据
		this.initData(trxCode, false);
		
		//获取请求信息
		map = (HashMap<String, String>)this.getIntent().getSerializableExtra("map");
		
		//利率列表
		interestList = (ArrayList<HashMap<String, String>>) this.getIntent().getExtras().get("interestList");
		
		//显示默认参数
		params.put("payAccount", map.get("accountNo"));//支付账号
		// These entries fill the inherited params map with the paying account and amount from the
		// previous page; the receiving account and its name stay empty.
		params.put("transferSum", map.get("amount"));//交易金额
		params.put("recAccount", "");//收款账号
		params.put("recAccountName", "");//收款账号名称
		
		//TextView
		final TextView tv_appointment_num = (TextView) this.findViewById(R.id.tv_appointment_num);
		final TextView tv_appointment_remain = (TextView) this.findViewById(R.id.tv_appointment_remain);
		final TextView tv_end_date = (TextView) this.findViewById(R.id.tv_end_date);
		final TextView tv_appointment_amount = (TextView) this.findViewById(R.id.tv_appointment_amount);
		
		//Set Value
		tv_appointment_num.setText(map.get("artificialNo"));
		tv_appointment_remain.setText(Common.amountFormat(map.get("contractBalance")));
		tv_appointment_amount.setText(Common.amountFormat(map.get("amount")));
		tv_end_date.setText(map.get("endDate"));
		
		//消息连接显示以及点击事件
		tv_spanableInfo = (TextView)findViewById(R.id.tv_spanableInfo);
		// The span covers only the bracketed rules title, so only that part of the text opens the
		// rules page.
		tv_spanableInfo.setText(getClickableSpan());//为一段字符串设置不同的点击事件
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		tv_spanableInfo.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
		
		//btn_confirm 
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		
		//Spinner value
		this.spinnerValue();
		
		// Both modes share one layout; payMentFlag decides whether the SMS block or the rules link
		// is visible, and the click handler below branches on the same value.
		LinearLayout ll_sms = (LinearLayout)findViewById(R.id.ll_sms);
		//payMentFlag为1时显示下一步按钮及受托支付说明，不显示短信验证
		if("1".equals(map.get("payMentFlag"))){
			btn_confirm.setText(getResources().getString(R.string.next));
			ll_sms.setVisibility(View.GONE);
			tv_spanableInfo.setVisibility(View.VISIBLE);
		}else{
			btn_confirm.setText(getResources().getString(R.string.confirm));
			ll_sms.setVisibility(View.VISIBLE);
			tv_spanableInfo.setVisibility(View.GONE);
		}
		
		//Button
		final Button btn_confirm = (Button)findViewById(R.id.btn_confirm);
		// The field is read at click time, so the code entered last is the one submitted.
		final EditText et_pass_comm = (EditText)findViewById(R.id.et_pass_comm);//短信
		
		//确定
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//payMentFlag为1时查询受托支付信息，否则校验短信验证码后提交
				if("1".equals(map.get("payMentFlag"))){
					// No SMS code is needed on this path; the list request sends only the contract
					// number.
					requsettrusteeList();
				}else{
					// 短信验证码
					if(StringUtil.isBlank(et_pass_comm.getText().toString()))
					{
						// A blank code stops here with a dialog, and no request is sent.
						Common.showOneBtnDialog(ActivityLoanOfAnyEConfirm.this, "短信动态验证码不能为空！");
						
					}
					else 
					{
						requestSubmit(et_pass_comm.getText().toString());
					}
				}
				
			}
		});
		
	}

	//请求数据，跳转完成页面
	private void requestSubmit(String dynamiCode)
	{
		//请求BaseInfo
		RequestBaseInfo rbi = new RequestBaseInfo();
		// Guards against a RequestBaseInfo whose map starts as null, so the private fields below
		// can be added.
		if(rbi.map == null)
			rbi.map = new HashMap<String, String>();
		
		//基础部分
		rbi.messageID = "YxpUXMdBAGwxlMAvyxOF";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
	
		rbi.log_opType = "11";

		rbi.trxCode = trxCode;
		rbi.defaultCaType="12";
		//私有
		rbi.map.put("contractNo", map.get("contractNo"));//借款合同号
		rbi.map.put("cstNo", UserInfo.SSID);//客户号
		rbi.map.put("loanAmt", map.get("amount"));// 贷款金额
		// Dashes are stripped, so a dash-separated date is sent as digits only.
		rbi.map.put("endDate", map.get("endDate").replaceAll("-", ""));// 贷款到期日
		// Converts the raw selection back to the form the server sends, where "<" arrives as
		// "&lt;". This assumes "<" is the first character; e.g. "<1:5" becomes "&lt;1:5". The
		// result has no "<", so a repeated submit leaves it unchanged.
		if(proportion.indexOf("<")!=-1){
			proportion="&lt;"+proportion.substring(1, proportion.length());
		}
		// A bare "&" is shown as "<1:10" in the picker, so it is sent as "&lt;1:10" to match.
		if("&".equals(proportion)){
			proportion="&lt;1:10";
		}
		// Fixed guarantee type; the proportion sent with it is the value rewritten above.
		rbi.map.put("safeType", "12");// 担保方式12
		rbi.map.put("proportion", proportion);// 抵质押物价值比例
		rbi.map.put("interest", interest);// 利率
		rbi.map.put("accountNo", map.get("accountNo"));// 账号标识
		rbi.map.put("TermType", map.get("TermType"));// 期限类型
		rbi.map.put("dynamiCode", dynamiCode);

		//开始封包、请求
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				
				// Success is a non-null map whose ec is not "1111"; the shown rate and the new
				// loanNo are then added to map for the complete page.
				if(responseBaseInfo.map != null && !"1111".equals(responseBaseInfo.map.get("ec")))
				{
					Common.cancelLoading();
					Intent intent = new Intent();
					map.put("interestForShow", interestForShow);//设置前台利率
					map.put("loanNo", responseBaseInfo.map.get("loanNo"));//设置贷款编号
					intent.putExtra("map", map);
					intent.setClass(ActivityLoanOfAnyEConfirm.this, ActivityLoanOfAnyEComplete.class);
					startActivityForResult(intent, 11);
				}else if ("1111".equals(responseBaseInfo.map.get("ec"))) {
					Common.cancelLoading();
					Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
				}
			}
		
		});
		
		
	}
	
	//点击连接
	class Clickable extends ClickableSpan implements View.OnClickListener
	{
		/**
		 * Listener called on a tap; the ClickableSpan onClick simply forwards to it.
		 */
		View.OnClickListener mListener;

		public Clickable(View.OnClickListener listenter){
			this.mListener = listenter;
		}
		

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
		
	}
	
	//给字符串设置点击事件
	private SpannableString getClickableSpan() {
		// A single Intent is built once and reused on every tap of the link.
		Intent intent = new Intent();
		View.OnClickListener listenter = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				intent.setClass(ActivityLoanOfAnyEConfirm.this, ActivityLoanOfEWays.class);
				startActivityForResult(intent, 11);
			}
		};	
		SpannableString spanableInfo = new SpannableString("本贷款须受托支付，点击查看《受托支付交易规则》");
		// Index 13 is the 《 character and the string length is 23, so the span covers the whole
		// bracketed title 《受托支付交易规则》.
		int start=13;
		int end=spanableInfo.length();
		spanableInfo.setSpan(new Clickable(listenter), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}
	
	//Spinner value
	private void spinnerValue() 
	{
		//显示利率
		final ArrayList<String> arr = new ArrayList<String>();
		// Builds one display row per interestList entry in the same order, so a popup position
		// indexes both arr and interestList.
		for (int i = 0;i < interestList.size(); i++)
		{
			String proportionStr =interestList.get(i).get("proportion");
			// Display form only: "&lt;1:5" shows as "<1:5". Otherwise every "&" becomes "<1:10",
			// so "&" shows as "<1:10".
			if(proportionStr.indexOf("&lt;")!=-1){
				proportionStr=proportionStr.replaceAll("&lt;", "<");
			}else{
				proportionStr=proportionStr.replaceAll("&", "<1:10");
			}
			
			// An entry whose proportion is "-" shows only its rate; every other entry shows the
			// cut proportion, four spaces, then the rate.
			if("-".equals(proportionStr)){
				arr.add(interestList.get(i).get("interest"));
			}else{
				arr.add(Common.CutStr(proportionStr)+"    "+interestList.get(i).get("interest"));
			}
			
		}
		
		//Spinner value
		sp_interest = (TextView)this.findViewById(R.id.sp_interest);
		
		// Preselects the first entry, so the fields are set even if the user never opens the
		// popup.
		interestForShow = arr.get(0);
		// The per-mille sign is removed for the request value, e.g. "4.35‰" becomes "4.35", while
		// interestForShow keeps the sign.
		interest = interestList.get(0).get("interest").replaceAll("‰", "");
		proportion = interestList.get(0).get("proportion");
		sp_interest.setText(interestForShow);
		
		// The popup lists arr; picking a row updates all three selection fields and the shown text
		// together.
		this.initPopWindow(this, "提示", 0, arr, new ActivityBase.onItemClick(){

			@Override
			public void onItemClickListener(String data, int position) {
				interestForShow = arr.get(position);
				interest = interestList.get(position).get("interest").replaceAll("‰", "");
				proportion = interestList.get(position).get("proportion");
				sp_interest.setText(interestForShow);
			}
			
		});
		
		sp_interest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the rate text opens or closes the popup created by initPopWindow.
				mPopWindow.togglePopwindow(v);
			}
		});
		
	}
		
	//请求受托支付信息，跳转贷款发放页面
	private void requsettrusteeList()
	{
		//请求BaseInfo
		RequestBaseInfo rbi = new RequestBaseInfo();
		if(rbi.map == null)
			rbi.map = new HashMap<String, String>();
		
		//基础部分
		rbi.messageID = "vGWoWbFkeZLUTFFWaWOu";
		rbi.appKey = UserInfo.appKey;
		
		// Unlike the submit request, this one sets goSecurity to false and takes defaultCaType
		// from UserInfo.
		rbi.goSecurity = false;
		rbi.customerId = UserInfo.SSID;
	
		rbi.log_opType = "4";

		rbi.trxCode = trxCode;
		rbi.defaultCaType = UserInfo.defaultCaType;
		//私有
		rbi.map.put("contractNo", map.get("contractNo"));//借款合同号

		//开始封包、请求
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// Success needs a non-null listInfo and an ec other than "1111"; the raw interest
				// and proportion are then added to map alongside the shown rate.
				if(responseBaseInfo.listInfo != null && !"1111".equals(responseBaseInfo.map.get("ec")))
				{
					Common.cancelLoading();
					//取请求的list信息
					ArrayList<HashMap<String, String>> requestList = responseBaseInfo.listInfo;
					Intent intent = new Intent();
					map.put("interest", interest);//设置后台利率
					map.put("proportion", proportion);//设置抵质押物价值比例
					map.put("interestForShow", interestForShow);//设置前台利率
					intent.putExtra("map", map);//借款信息
					intent.putExtra("requestList", requestList);//请求列表中数据
					intent.setClass(ActivityLoanOfAnyEConfirm.this, ActivityLoanAnyELendTo.class);//跳转贷款发放页面
					startActivityForResult(intent, 11);
				}else {
					// Loading is cancelled on every failure here, but a dialog is shown only when
					// ec is "1111".
					Common.cancelLoading();
					if ("1111".equals(responseBaseInfo.map.get("ec")))
						Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
				}
			}
		
		});
		
		
	}

}
