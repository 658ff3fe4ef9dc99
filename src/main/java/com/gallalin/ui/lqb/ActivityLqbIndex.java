/*
 * Shows the account summary screen for this wealth product. onResume fetches the account figures
 * from the server only when ActivityLqbWelcome.mRefresh is set and stores them in the string
 * fields. initData then fills the texts and wires the click handlers, and initLineChart adds the
 * yield chart. Whether the response holds a bank account decides which handlers exist: with one,
 * transfer-out and the asset and income drill-downs are enabled; without one, the totals show zero
 * and only transfer-in remains. Transfer-in first asks the server for a flag that picks a download
 * page or the transfer-in screen.
 */
package com.gallalin.ui.lqb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBankAll;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityFinancial;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.ActivityMyFavorite;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.GraphView;
import com.gallalin.view.GraphViewStyle;

import java.math.BigDecimal;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class ActivityLqbIndex extends ActivityBase {     
	
    /**
     * The string fields from here down are raw values copied from the response map in
     * requestWealthAccountInfo. They stay null until the first response arrives and are read later
     * by initData and the click handlers.
     */
    String IncomeDate;
    
	String yestoday_income;

    String account;

    String quiVol;

    String nolVol;
    
    String total_income;
    
    String total_assets;
    
    String IncomeOnWay;
    
    private TextView tv_qrnhsyl;
    
    private LinearLayout ll_wfsy;// 在途资金、未付收益
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lqb_index);
        // Hides the shared tab bar of the hosting activity group while this screen is shown.
        AbsActivityGroup.radioGroup.setVisibility(View.GONE);
        //设置页面标题
        setTitle(getResources().getString(R.string.LQB_INDEX));
        //设置返回按钮
        if (Constants.whereToXiaoYu == 0) {
            // whereToXiaoYu picks the back target: 0 gives ActivityFinancial, 1 gives
            // ActivityMyFavorite and 3 gives ActivityIndex. Any other value, including 2, falls
            // through to ActivityBankAll.
            setBtnBackToPlace(ActivityFinancial.class);
        } else if (Constants.whereToXiaoYu == 1) {
            setBtnBackToPlace(ActivityMyFavorite.class);
        } else if (Constants.whereToXiaoYu == 3) {
            setBtnBackToPlace(ActivityIndex.class);
        } else {
            setBtnBackToPlace(ActivityBankAll.class);
        }

        tv_qrnhsyl = (TextView) findViewById(R.id.tv_qrnhsyl);
        ll_wfsy = (LinearLayout) findViewById(R.id.ll_wfsy);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The request runs only when the welcome screen has set mRefresh, and the flag is cleared
    	// straight after. Coming back from a child screen therefore does not refetch, and the
    	// views keep the last response's values.
    	if (ActivityLqbWelcome.mRefresh) {
    		requestWealthAccountInfo();
    		ActivityLqbWelcome.mRefresh = false;
    	}
    }
    
    /**
     * Sends transaction 012401 with the product and TA codes from CommonInfo, identified by the
     * session id and app key. It shows a loading indicator that the callback cancels once the
     * views are filled.
     */
    private void requestWealthAccountInfo() {
        RequestBaseInfo rbi = new RequestBaseInfo();
        // Ensures the map exists before the product codes are put into it below.
        if (rbi.map == null) {
            rbi.map = new HashMap<>();
        }

        rbi.messageID = "hmoBrhpxWvURiHDYDGyU";

        rbi.customerId = UserInfo.SSID;

        rbi.appKey = UserInfo.appKey;
        rbi.trxCode = "012401";
        rbi.log_opType = "4";
        rbi.map.put("PrdCode", CommonInfo.PrdCode);
        rbi.map.put("TACode", CommonInfo.TACode);
        Common.showLoading(ActivityLqbIndex.this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                        
                        // Each value is read with map.get, so a missing key leaves its field null.
                        // initData treats a blank YesIncome as no income and a blank BankAcc as no
                        // account.
                        IncomeDate = responseBaseInfo.map.get("IncomeDate");
                        yestoday_income = responseBaseInfo.map.get("YesIncome");
                        account = responseBaseInfo.map.get("BankAcc");
                        quiVol = responseBaseInfo.map.get("QuiVol");
                        nolVol = responseBaseInfo.map.get("NorVol");
                        total_income = responseBaseInfo.map.get("TotIncome");
                        total_assets = responseBaseInfo.map.get("TotAmt");
                        IncomeOnWay = responseBaseInfo.map.get("IncomeOnWay");
                        // initData reads the fields assigned just above, so it must come after
                        // them.
                        initData();
                        initLineChart();
                        Common.cancelLoading();

                    }
                });
    	
    }

    /**
     * Fills the summary views from the fields and installs the click handlers. It runs after every
     * successful account response, replacing the listeners set earlier.
     */
    private void initData() {
		
    	// Both the yield label and the in-transit funds row open ActivityIncomeList with request
    	// code 11.
    	tv_qrnhsyl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
        		intent.setClass(TLApplication.currentActivity, ActivityIncomeList.class);
        		startActivityForResult(intent, 11);
				
			}
		}); 
		
    	ll_wfsy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
        		intent.setClass(TLApplication.currentActivity, ActivityIncomeList.class);
        		startActivityForResult(intent, 11);
				
			}
		}); 
    	
        TextView tv_yestoday = (TextView) findViewById(R.id.tv_yestoday);
        tv_yestoday.setText(DateUtil.parseDateStr(IncomeDate));
        TextView tv_w_amount = (TextView) findViewById(R.id.tv_w_amount);
        tv_w_amount.setText(CommonInfo.w_amount);
        
        LinearLayout ll_account = (LinearLayout) findViewById(R.id.ll_account);
        Button btn_in = (Button) findViewById(R.id.btn_in);
        Button btn_out = (Button) findViewById(R.id.btn_out);

        TextView tv_total_assets = (TextView) findViewById(R.id.tv_total_assets);
        TextView tv_total_income = (TextView) findViewById(R.id.tv_total_income);
        TextView tv_yestoday_income = (TextView) findViewById(R.id.tv_yestoday_income);
        TextView tv_account = (TextView) findViewById(R.id.tv_account);

        // compareTo is used rather than equals so that zero in any scale counts: "0" and "0.00"
        // both compare equal to 0 and show the no-income text, whereas equals would treat "0.00"
        // as different. A non-blank value that is not a number makes the BigDecimal constructor
        // throw NumberFormatException.
        if ((StringUtil.isBlank(yestoday_income)) ||
                ((new BigDecimal(yestoday_income)).compareTo(new BigDecimal(0)) == 0)) {
            // The placeholder gets a larger text size. Only the nonzero branch makes the figure
            // clickable.
            tv_yestoday_income.setTextSize(37);
            tv_yestoday_income.setText("暂无收益");
        }else {
        	tv_yestoday_income.setOnClickListener(new OnclickListener(R.id.tv_yestoday_income));
            tv_yestoday_income.setText(Common.amountFormat(yestoday_income));
        }
        
        // A non-blank BankAcc decides the layout. Only then are the asset, income and transfer-out
        // handlers installed and the real totals shown.
        if (StringUtil.isNotBlank(account)) {
            LinearLayout ll_total_assets = (LinearLayout) findViewById(R.id.ll_total_assets);
            LinearLayout ll_total_income = (LinearLayout) findViewById(R.id.ll_total_income);
            ll_total_assets.setOnClickListener(new OnclickListener(R.id.ll_total_assets));
            ll_total_income.setOnClickListener(new OnclickListener(R.id.ll_total_income));

            //转入
            btn_in.setOnClickListener(new OnclickListener(R.id.btn_in));

            //转出
            btn_out.setOnClickListener(new OnclickListener(R.id.btn_out));
            btn_out.setVisibility(View.VISIBLE);
            
            // 总资产
            tv_total_assets.setText(Common.amountFormat(total_assets));
            // 累计收益
            tv_total_income.setText(Common.amountFormat(total_income));
            // 账户（中间部分隐藏）
            tv_account.setText(account.substring(0, 4) + "******"
                    + account.substring(account.length() - 4, account.length()));
            
            ll_account.setVisibility(View.VISIBLE);
        } else {
        	 btn_in.setOnClickListener(new OnclickListener(R.id.btn_in));
        	 btn_out.setVisibility(View.GONE);
        	tv_total_assets.setText("0.00");
            tv_total_income.setText("0.00");
            // Zeroing these fields means the transfer-in screen receives "0.00" for TotAmt and
            // IncomeOnWay instead of null when no account was returned.
            total_assets = "0.00";
            IncomeOnWay = "0.00";
            // INVISIBLE rather than GONE keeps the account row's space in the layout.
            ll_account.setVisibility(View.INVISIBLE);
        }
        
        ImageButton ib_income_explain = (ImageButton) findViewById(R.id.ib_income_explain);
        ib_income_explain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The income explanation page lives under Config.wealthUrl and is passed to
				// ActivityLqbRelevantInformation as the "url" extra.
				intent.putExtra("url", Config.wealthUrl + "LQB_SYSM.htm");
				intent.setClass(ActivityLqbIndex.this, ActivityLqbRelevantInformation.class);		
				startActivity(intent);				
			}
        	
        });

        TextView tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        // Taps reach the ClickableSpan only because LinkMovementMethod is set on the view below.
        tv_agreement.setText(getClickableSpan(R.id.tv_agreement));
        // 使协议链接可点击
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        
        LinearLayout ll_full = (LinearLayout) findViewById(R.id.ll_full);
        ll_full.setVisibility(View.VISIBLE);
    }

    private SpannableString getClickableSpan(int textView) {
        // The span covers the whole text, from 0 to its length, so a tap anywhere on the agreement
        // title opens the contract page with request code 11.
        SpannableString spanableInfo = new SpannableString("《定向委托投资管理协议》");
        int start = 0;
        int end = spanableInfo.length();
        View.OnClickListener listenter = new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent();
				intent.putExtra("url", Config.wealthUrl + "contract_glxy.htm");
				intent.setClass(ActivityLqbIndex.this, ActivityLqbRelevantInformation.class);		
				startActivityForResult(intent, 11);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps any text inserted at either edge outside the span.
        spanableInfo.setSpan(new Clickable(listenter), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan. The single onClick(View) satisfies both
     * ClickableSpan's abstract method and the interface, and it forwards the tapped view to the
     * wrapped listener.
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
     * Asks the server for the value of paramCode and routes the prepared intent by paramShowMsg in
     * the first listInfo row. "0" opens ActivityLqbDownload with a fixed install page; any other
     * value opens ActivityLqbTransferIn with total_assets and IncomeOnWay attached. The intent
     * arrives from OnclickListener already carrying the "account" extra.
     */
    private void getParamValue(String paramCode, final String paramValue, final Intent intent) {
        RequestBaseInfo rbi = new RequestBaseInfo();

        if (rbi.map == null) {
            rbi.map = new HashMap<>();
        }
        rbi.messageID = "TjgYtZFwamMhtBFrkRsG";
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = "012401";
        rbi.map.put("paramCode", paramCode);
        rbi.map.put("paramValue", paramValue);

        Common.showLoading(ActivityLqbIndex.this);
        RequestManager.getInstance().requestBaseInfo(rbi,
                new IHandleResponse() {
                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {

                        String paramShowMsgComm = "";

                        // The first listInfo row is read only when the response map is non-null,
                        // and in that case both branches close the loading indicator.
                        if (responseBaseInfo.map != null) {
                            paramShowMsgComm = responseBaseInfo.listInfo.get(0).get("paramShowMsg");
                            
                            if ("0".equals(paramShowMsgComm)) {
                            	Common.cancelLoading();
                            	intent.putExtra("url", "https://download.bank.example/install/install.html");
                                intent.setClass(ActivityLqbIndex.this, ActivityLqbDownload.class);
                                startActivity(intent);
                                return;
                            } else {
                                Common.cancelLoading();
                                intent.putExtra("TotAmt", total_assets);
                                intent.putExtra("IncomeOnWay", IncomeOnWay);
                                intent.setClass(ActivityLqbIndex.this, ActivityLqbTransferIn.class);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

	/**
	 * Builds a GraphView over CommonInfo.annualYield, with as many horizontal labels as that array
	 * has entries and as many vertical labels as CommonInfo.ordinate has. Sizes are converted from
	 * dp to pixels, and each call appends a new chart to ll_lineChart.
	 */
	private void initLineChart() {

		GraphViewStyle graphViewStyle = new GraphViewStyle();
		int fontColor = Color.parseColor("#666666");
		graphViewStyle.setGridColor(Color.parseColor("#666666"));
		graphViewStyle.setHorizontalLabelsColor(fontColor);
		graphViewStyle.setVerticalLabelsColor(fontColor);
		graphViewStyle.setNumHorizontalLabels(CommonInfo.annualYield.length);
		graphViewStyle.setNumVerticalLabels(CommonInfo.ordinate.length);
		graphViewStyle.setTextSize(ViewUtil.dip2px(ActivityLqbIndex.this, 10.0F));
		graphViewStyle.setLineGraphViewColor(Color.parseColor("#FF6619"));
		graphViewStyle.setDrawBackground(true);
		// Alpha 128 of 255 makes the fill under the line about half transparent.
		graphViewStyle.setBackgroundColor(Color.argb(128, 254, 232, 226));
		graphViewStyle.setDrawDataPoints(true);
		graphViewStyle.setDataPointsRadius(ViewUtil.dip2px(ActivityLqbIndex.this,
				3.0F));
		graphViewStyle.setAnimationModel(true);

		GraphView graphView = new GraphView(ActivityLqbIndex.this,
				graphViewStyle, CommonInfo.annualYield);
		LinearLayout layout = (LinearLayout)findViewById(R.id.ll_lineChart);
		layout.addView(graphView);

    }

    /**
     * One listener class serves several views: the view id given to the constructor selects the
     * switch branch. Every branch starts from an intent carrying the account field as it stands
     * when the click happens.
     */
    class OnclickListener implements View.OnClickListener{
    	int id = 0;
    	public OnclickListener(int id) {
    		this.id = id;
    	}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("account", account);
			switch (id) {
            //	昨日收益详情
			case R.id.tv_yestoday_income:
				intent.setClass(ActivityLqbIndex.this, ActivityLqbIncomeQuery.class);
				startActivity(intent);
				break;
			//总资产
			case R.id.ll_total_assets:
				intent.setClass(ActivityLqbIndex.this, ActivityLqbDetailQuery.class);
				startActivity(intent);
				break;
			//	累计收益	
			case R.id.ll_total_income:
				intent.setClass(ActivityLqbIndex.this, ActivityLqbIncomeQuery.class);
				startActivity(intent);
				break;
			//转出	
			case R.id.btn_out:
				// Transfer-out receives the account and the quick and normal volumes in a HashMap,
				// which travels in the intent as a Serializable extra.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("account", account);
				map.put("quick_amount", quiVol);
				map.put("normal_amount", nolVol);
				intent.putExtra("map", map);
				intent.setClass(ActivityLqbIndex.this, ActivityLqbTransferOut.class);
				startActivity(intent);
				break;
			//转入	
			case R.id.btn_in:
				String paramCode = "XIAOYU_EBANK_FLAG";// 参数代码
				String paramValue = "0";// 参数值
				// 按查询到的参数决定跳转页面
				getParamValue(paramCode, paramValue, intent);
				break;
			}
			
		}
    	
    }

    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {       
        // Mirrors the back-button mapping from onCreate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Constants.whereToXiaoYu == 0) {
                goback(ActivityFinancial.class);
            } else if (Constants.whereToXiaoYu == 1) {
                goback(ActivityMyFavorite.class);
            } else if (Constants.whereToXiaoYu == 3) {
                goback(ActivityIndex.class);
            } else {
                goback(ActivityBankAll.class);
            }
        }
        // Returning true reports every key as handled, including keys other than back.
        return true;
    }
}
