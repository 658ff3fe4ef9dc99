/*
 * Shows the details of one product and checks a purchase amount before handing off to
 * ActivityCDsBuy. Loading is a chain of network calls: onCreate asks for the interest bands, that
 * response asks for the amount limits, and only that second response runs initView, which fills
 * the fields and queries the selected account's balance. The values these callbacks store
 * (interstList, depoPMinLimit, depoPPappAmt, remain, ec, em) are read later by the next-button
 * checks, and the button gets its listener only once the chain has finished. Choosing another
 * payment account queries the balance again.
 */
package com.gallalin.ui.cds.buy;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCDsDetail extends ActivityBase {
	private HashMap<String,String> cdsDetailMap;//详情信息
	/**
	 * When this list is null or empty, onCreate shows an upgrade hint, and neither the detail map
	 * nor any request is loaded.
	 */
	private ArrayList<String> fpAccounts = null;//付款账号列表
	/**
	 * Remaining quota taken from the detail map; the purchase may not exceed it, and what is left
	 * after buying is checked against the minimum.
	 */
	private String residLimit;//剩余额度
	private String account;//付款账户
	private EditText et_amount;
	private TextView tv_available;//可用余额
	private TextView sp_account;//付款账户下拉框
	private Button btn_next;
	private TextView tv_spanableInfo;//点击查看《产品利率详情》
	private ArrayList<HashMap<String,String>> interstList;
	/**
	 * Both limits are set only by requestAmtLimit and parsed as BigDecimal in the button checks.
	 */
	private String depoPMinLimit;//起购金额
	private String depoPPappAmt;//递增金额
	private String remain;//可用余额
	/**
	 * Error code and message from the last balance query; when ec is EBMB0041, the next button
	 * shows em and stops.
	 */
	private String ec;
	private String em;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cds_detail);
		setTitle(getResources().getString(R.string.CDS_BUY));
		setBtnBack();
		setBtnTitleRight();
		btn_next = (Button) findViewById(R.id.btn_next);
		sp_account = (TextView) findViewById(R.id.sp_account);
		et_amount = (EditText) findViewById(R.id.et_amount);
		ViewUtil.EditAmount(et_amount);
		tv_available = (TextView) findViewById(R.id.tv_available);
		fpAccounts = AccountInfo.getFPAccountList();
		//没有付款账号，提示版本升级
		if(fpAccounts==null || fpAccounts.size()==0){
			ViewUtil.startActivity4goback(Common.getDict("commVersionTransfer"), this);
		}else{
			// The same map is later extended with Balance, UsableBal, interst, Amount and Account,
			// and passed whole to ActivityCDsBuy.
			cdsDetailMap = (HashMap<String, String>) getIntent().getSerializableExtra("cdsDetailInfo");
			residLimit = cdsDetailMap.get("ResidLimit");
			requestCDSinterst(cdsDetailMap);
		}
	}
	
	/**
	 * Runs only from the amount-limit callback, so interstList and both limits are already set;
	 * the first payment account is preselected and its balance fetched.
	 */
	private void initView(){
		initData();
		account = fpAccounts.get(0);
		sp_account.setText(account);
		requestAccountRemain();
		
		// Picking an account in the popup replaces the selected account and fetches its balance
		// again, which overwrites remain, ec and em.
		initPopWindow(this, "请选择付款账号", 0, fpAccounts, new onItemClick() {
			public void onItemClickListener(String data, int position) {
				sp_account.setText(data);
				ActivityCDsDetail.this.account = data;
				requestAccountRemain();
			}
		});
		sp_account.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPopWindow.togglePopwindow(v);
			}
		});
		
		tv_spanableInfo = (TextView) findViewById(R.id.tv_spanableInfo);
		tv_spanableInfo.setText(getClickableSpan());
		tv_spanableInfo.setMovementMethod(LinkMovementMethod.getInstance());

		btn_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        // The text is read before the field is cleared, so every press, valid or not,
		        // leaves the field empty.
		        String et_transfer_moneyStr = et_amount.getText().toString();
		        et_amount.setText("");
		        if ("EBMB0041".equals(ec)) {
		            Common.showHintDialog(TLApplication.currentActivity,em);
		        } else if (StringUtil.isBlank(et_transfer_moneyStr)) {
		        	Common.showHintDialog(TLApplication.currentActivity,"请输入金额");
		        } else {
		            // CheckAmount1 returns null for a malformed amount and "zero" for a zero
		            // amount; any other return value is used for all later checks.
		            et_transfer_moneyStr = Common.CheckAmount1(et_transfer_moneyStr);
		            if (et_transfer_moneyStr == null) {
		            	Common.showHintDialog(TLApplication.currentActivity,"金额格式不正确");
		            } else if ("zero".equals(et_transfer_moneyStr)) {
                    	Common.showHintDialog(TLApplication.currentActivity,"金额不能为0，请重新输入！");
		            } else if (Common.compareAmount(remain, et_transfer_moneyStr) == -1) {
		            	Common.showHintDialog(TLApplication.currentActivity,Common.getDict("remainNotEnough"));
        			} else if (Common.compareAmount(et_transfer_moneyStr,depoPMinLimit) == -1) {//购买金额不得低于起购金额
		            	Common.showHintDialog(TLApplication.currentActivity,"起购金额不得低于"+Common.amountFormat(depoPMinLimit)+"元");
        			} else if (Common.compareAmount(residLimit, et_transfer_moneyStr) == -1) {//购买金额不得大于剩余额度
		            	Common.showHintDialog(TLApplication.currentActivity,"购买金额不能大于剩余额度！");
    				} else {
    					
    					BigDecimal amount= new BigDecimal(et_transfer_moneyStr);
    					BigDecimal pfirstAmt = new BigDecimal(depoPMinLimit);
    					BigDecimal pappAmt =new BigDecimal(depoPPappAmt);
    					BigDecimal subAmountPfirstAmt = amount.subtract(pfirstAmt);
    					// Only the part above the minimum must be a whole multiple of the
    					// increment: with minimum 10000 and increment 1000, 15000 leaves 5000 and
    					// is checked, while 10000 leaves 0 and skips the check.
    					if(subAmountPfirstAmt.compareTo(new BigDecimal(0))==1 && !Common.isAmountTimes(subAmountPfirstAmt, pappAmt)){
    						Common.showHintDialog(TLApplication.currentActivity,"购买金额必须是递增金额的整数倍");
    						return;
    					}
    					BigDecimal residLimitDB = new BigDecimal(residLimit);
    					// Example: quota 30000, minimum 10000; buying 25000 leaves 5000, which is
    					// non-zero and below 10000, so it is refused, while buying 30000 leaves 0
    					// and is allowed.
    					BigDecimal residLimitAfterBuy = residLimitDB.subtract(amount);
    					if (residLimitAfterBuy.compareTo(new BigDecimal(0))!=0 && residLimitAfterBuy.compareTo(pfirstAmt)==-1) {//购买后的剩余额度不能小于起购金额，剩余额度为0的时候不判断
        					Common.showHintDialog(TLApplication.currentActivity,"购买后的剩余额度不能小于起购金额["+pfirstAmt.toString()+"]！");
		            	} else {
		            		
	    					ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
	    					
		    				final Intent intent = new Intent();
		    				// Stores the rate of the band that matches the amount, or an empty
		    				// string if no band matches, for display on ActivityCDsBuy.
		    				cdsDetailMap.put("interst", getInterst(et_transfer_moneyStr, interstList));
		    				cdsDetailMap.put("Amount", et_transfer_moneyStr);//购买金额
		    				cdsDetailMap.put("Account", ActivityCDsDetail.this.account);//付款账户
		    				intent.putExtra("map", cdsDetailMap);
		    				intent.setClass(TLApplication.currentActivity,ActivityCDsBuy.class);
		    				startActivityForResult(intent, 11);
		            	}
    				}
		            
		        }
			}
		});
	}
	
	/**
	 * First link of the loading chain; a null list closes the loading dialog and shows a hint, and
	 * nothing after it runs.
	 */
	private void requestCDSinterst(HashMap<String,String> map) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (null == rbi.map) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "WIghGXVGEqlVpbtcGuNa";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "011006";
		rbi.map.put("InterestCode", map.get("InterestCode"));
		rbi.map.put("PrdCode",map.get("PrdCode"));
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,
			new IHandleResponse() {
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					if (responseBaseInfo.listInfo == null) {
						Common.cancelLoading();
						Common.showHintDialog(TLApplication.currentActivity,"利率查询无记录！");
					} else {
						interstList = responseBaseInfo.listInfo;
						requestAmtLimit();
					}
				}
			});
	}
	
	/**
	 * Second link; it runs initView only when the response carries a map, so without one the
	 * detail fields and next button are never set up.
	 */
	private void requestAmtLimit() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (null == rbi.map) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "siCdIevUPyhTCKJjkOXg";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.trxCode = "011006";
		rbi.log_opType = "4";
		RequestManager.getInstance().requestBaseInfo(rbi,
			new IHandleResponse() {
				@Override
				public void handleResponse(ResponseBaseInfo responseBaseInfo) {
					if (responseBaseInfo.map != null) {
						depoPMinLimit = responseBaseInfo.map.get("DepoPMinLimit");
						depoPPappAmt = responseBaseInfo.map.get("DepoPPappAmt");
						initView();
					}
				}
			});
		}
	
	/**
	 * Called for the first account and after each popup choice; every response overwrites ec, em
	 * and remain and refreshes the balance shown.
	 */
	private void requestAccountRemain() {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (null == rbi.map) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "ckjukvKcMFtZUUcFtKrw";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "011006";
        rbi.log_opType = "4";
        rbi.map.put("accountNo", account);
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi,
            new IHandleResponse() {
                @Override
                public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                    if (responseBaseInfo.map != null) {
                    	ec = responseBaseInfo.map.get("ec");
						em = responseBaseInfo.map.get("em");
						remain = responseBaseInfo.map.get("usableBalance");
						// Stored in the detail map for ActivityCDsBuy, which strips commas from
						// both values before sending them.
						cdsDetailMap.put("Balance", responseBaseInfo.map.get("currentAcctBalance"));
						cdsDetailMap.put("UsableBal", remain);
						tv_available.setText(Common.amountFormat(remain));
						Common.cancelLoading();
						if ("EBMB0041".equals(ec)) {
							Common.showHintDialog2(TLApplication.currentActivity,em, "确认");
						}
						
                    }
                }
            });
    }
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		TextView tv_prd_code = (TextView) findViewById(R.id.tv_prd_code);
		TextView tv_prd_name = (TextView) findViewById(R.id.tv_prd_name);
		TextView tv_interest = (TextView) findViewById(R.id.tv_interest);
		TextView tv_prd_term = (TextView) findViewById(R.id.tv_prd_term);
		TextView tv_interest_type = (TextView) findViewById(R.id.tv_interest_type);
		TextView tv_estab_date = (TextView) findViewById(R.id.tv_estab_date);
		TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		TextView tv_prd_limit = (TextView) findViewById(R.id.tv_prd_limit);
		TextView tv_resid_limit = (TextView) findViewById(R.id.tv_resid_limit);
		TextView tv_withd_type = (TextView) findViewById(R.id.tv_withd_type);
		TextView tv_transfer_type = (TextView) findViewById(R.id.tv_transfer_type);
		TextView tv_prd_minlimit = (TextView) findViewById(R.id.tv_prd_minlimit);
		TextView tv_add_amt = (TextView) findViewById(R.id.tv_add_amt);
		tv_spanableInfo = (TextView) findViewById(R.id.tv_spanableInfo);
		
		tv_prd_code.setText(cdsDetailMap.get("PrdCode"));
		tv_prd_name.setText(cdsDetailMap.get("PrdName"));
		// One band shows a single rate, such as "2.1%"; several show the first and last entries as
		// a range, such as "1.9%-2.3%"; a null or empty list leaves the field unchanged.
		if(interstList!=null && interstList.size()==1){
			tv_interest.setText(interstList.get(0).get("Interest")+"%");
		}else if (interstList!=null && interstList.size()>1){
			tv_interest.setText(interstList.get(0).get("Interest")+"%-"+interstList.get(interstList.size()-1).get("Interest")+"%");
		}
		
		tv_prd_term.setText(Common.getBundle("CdsPrdTerm", cdsDetailMap.get("PrdTerm")));
		tv_interest_type.setText(Common.getBundle("CdsInterestType", cdsDetailMap.get("InterestType")));
		tv_estab_date.setText(DateUtil.parseDateStr(cdsDetailMap.get("EstabDate")));
		tv_end_date.setText(DateUtil.parseDateStr(cdsDetailMap.get("EndDate")));
		tv_prd_limit.setText(Common.amountFormat(cdsDetailMap.get("PrdLimit")));
		tv_resid_limit.setText(Common.amountFormat(cdsDetailMap.get("ResidLimit")));
		tv_withd_type.setText(Common.getBundle("CdsWithdType", cdsDetailMap.get("WithdType")));
		tv_transfer_type.setText(Common.getBundle("CdsTransferType", cdsDetailMap.get("TransferType")));
		tv_prd_minlimit.setText(Common.amountFormat(depoPMinLimit));
		tv_add_amt.setText(Common.amountFormat(depoPPappAmt));
    	findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
	}
	
	/**
     * 生成可点击查看产品利率详情的文字
     */
    private SpannableString getClickableSpan() {
    	View.OnClickListener listenter = new View.OnClickListener() {
    		public void onClick(View v) {
        		Intent intent = new Intent();
        		intent.putExtra("interstList", interstList);
        		intent.setClass(TLApplication.currentActivity, ActivityCdsInterstList.class);
        		startActivityForResult(intent, 11);
            }
        };
        SpannableString spanableInfo = new SpannableString("点击查看《产品利率详情》");
        // Index 4 skips the four characters 点击查看, so only 《产品利率详情》 up to the end of the text is
        // clickable.
        int start = 4;
        int end =spanableInfo.length();
        spanableInfo.setSpan(new Clickable(listenter), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
	    
    /**
     * 将点击转交给传入的监听器
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        View.OnClickListener mListener;
        public Clickable(View.OnClickListener listenter) {
            mListener = listenter;
        }
        public void onClick(View v) {
            mListener.onClick(v);
        }
    }
    
    /**
     * Returns the rate of the first band containing amt with a "%" suffix, or an empty string when
     * the list is null or empty or no band matches.
     */
    private String getInterst(String amt, ArrayList<HashMap<String, String>> interstList) {
		String interst = "";
		if(interstList==null || interstList.size()==0){
			return interst;
		}
		for (int i = 0; i < interstList.size(); i++) {
			String beginAmt = interstList.get(i).get("BeginAmt");
			String endAmt = interstList.get(i).get("EndAmt");
			// The lower bound is inclusive and the upper bound exclusive: with bands 10000–50000
			// and 50000–100000, an amount of 50000 matches the second band only.
			if (Common.compareAmount(amt, beginAmt) != -1 && Common.compareAmount(amt, endAmt) == -1) {
				interst = interstList.get(i).get("Interest")+"%";
				break;
			}
		}
	    return interst;
	}
}
