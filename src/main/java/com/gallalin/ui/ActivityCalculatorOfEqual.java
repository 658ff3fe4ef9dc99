/*
 * Loan calculator screen with three calculation modes. Setup runs in a fixed order: a
 * business-status request, then a system-date check, then view setup. The Count button then runs
 * one of three calculations, picked by the shared flag field. Mode 0 reads an amount, a rate and
 * two dates, and shows principal plus simple interest for the day span. Mode 1 shows the fixed
 * monthly payment of an equal-installment loan. Mode 2 builds a month-by-month equal-principal
 * schedule and opens a detail screen with it; the tab buttons and the repayment-mode picker both
 * write flag, so the last one touched wins.
 */
package com.gallalin.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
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

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Screen holding both calculator tables; every view field stays null until initView runs, which
 * happens only after both network checks succeed.
 */
public class ActivityCalculatorOfEqual extends ActivityBase
{

    private Button btn_left;

    /**
     * Table whose amount, rate and date fields are the inputs read by the flag 0 branch of the
     * Count button.
     */
    TableLayout table_the_amount_of_info;

    private EditText et_principal_installment2;

    private TextView tv_give_out_date2;

    private TextView tv_give_out_end_date2;

    private EditText et_monthly_interest_rate2;

    /**
     * Shows the whole-day count between the two dates, or stays blank when the count is zero or
     * negative.
     */
    private TextView tv_due_days;

    /**
     * Result of the flag 0 calculation: principal plus interest, formatted by Common.amountFormat.
     */
    private TextView tv_due_payments;

    private Button btn_right;

    /**
     * Table holding the amount, term and rate fields shared by the flag 1 and flag 2 calculations.
     */
    TableLayout table_common_loan;

    /**
     * Shows the picked payment type; the Count button only checks that it is not blank, and the
     * choice never enters a calculation.
     */
    private TextView sp_payment_type;

    private EditText et_principal_installment;

    private EditText et_credit_period1;

    private EditText et_monthly_interest_rate;

    private TextView sp_mode_of_repayment; // 还款方式

    private TextView tv_amount_of_each_repayment;// 等额本息每月还款额

    /**
     * Hidden together with tr_amount_of_each_repayment when the decreasing mode is picked, and
     * shown again for the equal mode.
     */
    private View v_entry;
    
    private TableRow tr_amount_of_each_repayment; //等额本息每月还款额列表行

    private Button btn_count;

    /**
     * Labels for the payment-type picker; index 0 is the text shown when the screen opens.
     */
    String[] PaymentType = { "房产按揭贷款", "抵押贷款", "个人质押", " 个人信用贷款 " };

    /**
     * Picker labels whose position decides the mode: 0 sets flag to 1 (equal payments) and 1 sets
     * flag to 2 (decreasing payments).
     */
    String[] mode_of_repayment = { "按月等额还款计算", "按月递减还款计算" };

    String numStr = "";

    /**
     * Chooses the Count branch: 0 for the day-based sum, 1 for the equal monthly payment, 2 for
     * the equal-principal schedule; it starts at 0.
     */
    int flag = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.finacial_of_equal);
        this.setTitle(getResources().getString(R.string.CALCULATOR_INSTALLMENT));
        this.setBtnTitleRight();
        this.setBtnBack();
        // Views are not bound here; initView runs only from the response callbacks, so no view
        // field may be touched before then.
        checkIsClose("114");
    }

    /**
     * Sends the business-status request for trxCode. The screen carries on to the system date only
     * when the response has a map and checkBusinessOpen returns true.
     */
    public void checkIsClose(String trxCode)
    {
        // Builds the request for the given trxCode and shows the loading dialog, which only
        // getSysDate cancels in the code shown.
        RequestBaseInfo reqBaseInfo = Common.getRequestBaseInfo(trxCode);
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(reqBaseInfo, new IHandleResponse()
        {
            public void handleResponse(ResponseBaseInfo responseBaseInfo)
            {
                // With no map in the response, nothing further happens and the screen stays
                // unbound.
                if (responseBaseInfo.map != null)
                {
                    // Passes ActivityCalculatorFinancial as the class handed to checkBusinessOpen;
                    // only a true result moves on to the date check.
                    if (Common.checkBusinessOpen(responseBaseInfo, ActivityCalculatorOfEqual.this, ActivityCalculatorFinancial.class))
                    {
                        getSysDate();
                    }
                }
            }
        });
    }

    private void getSysDate()
    {
        // A cached UserInfo.sysDate is reused only when it is non-empty and exactly 14 characters
        // long; any other value triggers a fresh request.
        if (! (TextUtils.isEmpty(UserInfo.sysDate) || UserInfo.sysDate.length() != 14))
        {
            Common.cancelLoading();
            initView();
        }
        else
        {

            RequestBaseInfo reqBaseInfo = Common.getRequestSysDate();

            RequestManager.getInstance().requestBaseInfo(reqBaseInfo, new IHandleResponse()
            {
                @Override
                public void handleResponse(ResponseBaseInfo responseBaseInfo)
                {

                    // Reads the map before the status check, only to log the "ec" value.
                    String ec = responseBaseInfo.map.get("ec");
                    Common.log("ec:+++++++++++++++++" + ec);
                    // Loading ends here on both outcomes, before either initView or the go-back
                    // path runs.
                    Common.cancelLoading();

                    if (Common.checkSysTimeResponse(responseBaseInfo))
                    {
                        initView();
                    }
                    else
                    {
                        Common.log("获取系统时间失败");
                        Intent intent = new Intent();
                        // On failure, ViewUtil.goback receives the message and
                        // ActivityCalculatorFinancial, and the views are never bound.
                        ViewUtil.goback("获取系统时间失败", intent, ActivityCalculatorOfEqual.this, ActivityCalculatorFinancial.class);
                    }
                }
            });

        }
    }

    private void initView()
    {
        btn_left = (Button) findViewById(R.id.btn_left);
        table_the_amount_of_info = (TableLayout) findViewById(R.id.table_the_amount_of_info);
        et_principal_installment2 = (EditText) findViewById(R.id.et_principal_installment2);
        // EditAmount is applied to each amount field and EditRate to each rate field, so input
        // rules are in place before any listener reads them.
        ViewUtil.EditAmount(et_principal_installment2);
        tv_give_out_date2 = (TextView) findViewById(R.id.tv_give_out_date2);
        ImageView iv_give_out_date2 = (ImageView) findViewById(R.id.iv_give_out_date2);

        ViewUtil.setDatePickerButton(this,tv_give_out_date2, iv_give_out_date2, new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth)
            {
                
              // DatePicker gives a zero-based month, the same as GregorianCalendar.set expects, so
              // the two can be passed straight through; for example 2 means March.
              GregorianCalendar gc = new GregorianCalendar();
              gc.set(year, monthOfYear, dayOfMonth);
              // The yyyy-MM-dd pattern must match DateUtil.parseDate in the Count handler and the
              // dash stripping in initDueDays.
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
              tv_give_out_date2.setText(sdf.format(gc.getTime()));
              // The day count is recomputed after every pick, so it always matches the two dates
              // shown.
              initDueDays();
            }
            
        });

        // Start date defaults to today, and the end date below defaults to one day later, so the
        // first day count covers a one-day span.
        tv_give_out_date2.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));

        tv_give_out_end_date2 = (TextView) findViewById(R.id.tv_give_out_end_date2);
        ImageView iv_give_out_end_date2 = (ImageView) findViewById(R.id.iv_give_out_end_date2);

        ViewUtil.setDatePickerButton(this, tv_give_out_end_date2, iv_give_out_end_date2, new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth)
            {
                GregorianCalendar gc = new GregorianCalendar();
                gc.set(year, monthOfYear, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tv_give_out_end_date2.setText(sdf.format(gc.getTime()));
                initDueDays();
            }

        });

        tv_give_out_end_date2.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), 1)));
        et_monthly_interest_rate2 = (EditText) findViewById(R.id.et_monthly_interest_rate2);
        ViewUtil.EditRate(et_monthly_interest_rate2);
        tv_due_days = (TextView) findViewById(R.id.tv_due_days);
        tv_due_payments = (TextView) findViewById(R.id.tv_due_payments);
        btn_right = (Button) findViewById(R.id.btn_right);
        table_common_loan = (TableLayout) findViewById(R.id.table_common_loan);
        sp_payment_type = (TextView) findViewById(R.id.sp_payment_type);
        et_principal_installment = (EditText) findViewById(R.id.et_principal_installment);
        ViewUtil.EditAmount(et_principal_installment);
        et_credit_period1 = (EditText) findViewById(R.id.et_credit_period1);
        ViewUtil.EditHintGone(et_credit_period1);
        et_monthly_interest_rate = (EditText) findViewById(R.id.et_monthly_interest_rate);
        ViewUtil.EditRate(et_monthly_interest_rate);
        sp_mode_of_repayment = (TextView) findViewById(R.id.sp_mode_of_repayment);
        tv_amount_of_each_repayment = (TextView) findViewById(R.id.tv_amount_of_each_repayment);
        v_entry = findViewById(R.id.v_entry);
        tr_amount_of_each_repayment = (TableRow)findViewById(R.id.tr_amount_of_each_repayment);
        btn_count = (Button) findViewById(R.id.btn_count);

        ViewUtil.EditHintGone(et_principal_installment);
        ViewUtil.EditHintGone(et_principal_installment2);
        ViewUtil.EditHintGone(et_monthly_interest_rate2);
        
        // Listeners go in only after every field is bound, because their handlers read those
        // fields directly.
        setListener();
        // Runs after both date texts are filled; on empty text, DateUtil.getdays would get empty
        // strings.
        initDueDays();
        
    }

    private void initDueDays()
    {

        // Removes the dashes so getdays receives dates such as 20240105 rather than 2024-01-05;
        // any result of 0 or less shows as blank.
        int days = DateUtil.getdays(tv_give_out_date2.getText().toString().replaceAll("-", ""), tv_give_out_end_date2.getText().toString().replaceAll("-", ""));
        if(days>0)
            tv_due_days.setText(days + "");
        else
            tv_due_days.setText("");
    }

    private void setListener()
    {
        
        
        btn_left.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Left tab shows table_common_loan and hides table_the_amount_of_info, then sets
                // flag to 0.
                ViewUtil.changeTabButton(ActivityCalculatorOfEqual.this, btn_left, btn_right, ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
                table_the_amount_of_info.setVisibility(View.GONE);
                table_common_loan.setVisibility(View.VISIBLE);
                ViewUtil.hideSysKeyboard(et_principal_installment, et_monthly_interest_rate,et_credit_period1, null, ActivityCalculatorOfEqual.this);
                flag = 0;
            }

        });
        btn_right.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ViewUtil.changeTabButton(ActivityCalculatorOfEqual.this, btn_left, btn_right, ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
                table_the_amount_of_info.setVisibility(View.VISIBLE);
                table_common_loan.setVisibility(View.GONE);
                // Right tab does the reverse and sets flag to 1, whatever the repayment-mode
                // picker currently shows.
                ViewUtil.hideSysKeyboard(et_principal_installment2, et_monthly_interest_rate2, null, null, ActivityCalculatorOfEqual.this);
                flag = 1;
            }
        });

        // The first entry is set as the default text before the picker exists, so the blank check
        // in the flag 1 branch passes without a pick.
        sp_payment_type.setText(PaymentType[0]);

        // Only the picked label is shown; position is ignored for payment type.
        initPopWindow(ActivityCalculatorOfEqual.this,"请选择还款类型", 0,Arrays.asList(PaymentType), new onItemClick()
        {
            public void onItemClickListener(String data, int position)
            {
                sp_payment_type.setText(data);
            }
        });

        sp_payment_type.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The toggle acts on mPopWindow from ActivityBase, which must be ready by the
                // first tap.
                mPopWindow.togglePopwindow(v);
            }
        });

        // The default equal mode keeps the monthly-payment row visible, matching flag 1 behaviour;
        // flag itself is not set here.
        sp_mode_of_repayment.setText(mode_of_repayment[0]);
        v_entry.setVisibility(View.VISIBLE);
        tr_amount_of_each_repayment.setVisibility(View.VISIBLE);

        initPopWindow2(ActivityCalculatorOfEqual.this, "请选择还款方式",0, Arrays.asList(mode_of_repayment), new onItemClick()
        {
            public void onItemClickListener(String data, int position)
            {
                sp_mode_of_repayment.setText(data);

                // Picking a mode overrides whatever the tabs set in flag; any position other than
                // 0 or 1 changes only the label.
                switch (position)
                {
                case 0:
                    v_entry.setVisibility(View.VISIBLE);
                    tr_amount_of_each_repayment.setVisibility(View.VISIBLE);
                    flag = 1;
                    break;
                case 1:
                    v_entry.setVisibility(View.GONE);
                    tr_amount_of_each_repayment.setVisibility(View.GONE);
                    flag = 2;
                    break;
                }
            }
        });

        sp_mode_of_repayment.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                mPopWindow2.togglePopwindow(v);
            }
        });

        
        btn_count.setOnClickListener(new View.OnClickListener()
        {
        	// Holds the day count as text between validation and getCommonLoanResult, and is
        	// overwritten on every successful flag 0 count.
        	private String day;
            public void onClick(View v)
            {
                // Built for every tap but used only by the flag 2 branch.
                Intent intent = new Intent();
                System.out.println("flag: = " + flag);
                if (flag == 0)
                {
                    String capitalStr = et_principal_installment2.getText().toString();
                    String mouthRateStr = et_monthly_interest_rate2.getText().toString();
                    String give_out_dateStr = tv_give_out_date2.getText().toString();
                    // Parsed before the blank checks below, so the Date values may come from empty
                    // text; they are used only once all four checks pass.
                    Date give_out_date = DateUtil.parseDate(give_out_dateStr, "yyyy-MM-dd");
                    
                    String give_out_end_dateStr = tv_give_out_end_date2.getText().toString();
                    Date give_out_end_date = DateUtil.parseDate(give_out_end_dateStr, "yyyy-MM-dd");
                    
                    if (StringUtil.isBlank(capitalStr))
                    {
                        Common.showHintDialog(ActivityCalculatorOfEqual.this, "请输入贷款金额！");
                    }
                    else if (StringUtil.isBlank(mouthRateStr))
                    {
                        Common.showHintDialog(ActivityCalculatorOfEqual.this, "请输入月利率！");
                    }
                    else if (StringUtil.isBlank(give_out_dateStr))
                    {
                        Common.showHintDialog(ActivityCalculatorOfEqual.this, "贷款发放日期不能为空！");
                    }
                    else if (StringUtil.isBlank(give_out_end_dateStr))
                    {
                        Common.showHintDialog(ActivityCalculatorOfEqual.this, "贷款到期日期不能为空！");
                    }
                    else
                    {
                        // A zero or negative span is rejected, so the calculation always gets a
                        // positive whole number of days.
                        int days = DateUtil.getDateNum(give_out_date, give_out_end_date);
                    	if(days<=0)
                    		Common.showHintDialog(ActivityCalculatorOfEqual.this, "贷款发放日期不能大于贷款到期日期！");
                    	else if(Common.CheckAmount(capitalStr)==null)
                    		Common.showHintDialog(ActivityCalculatorOfEqual.this, "金额格式不正确！");	
                    	else if(Common.checkRate(mouthRateStr)==null)
                    		Common.showHintDialog(ActivityCalculatorOfEqual.this, "利率格式不正确！");	
                    	else
                    	{
                    		// Passed as text because getCommonLoanResult parses its inputs itself.
                    		day = Integer.toString(days);
                    		
                    		String back_amountStr=getCommonLoanResult(capitalStr,mouthRateStr,day);
                    		System.out.println(back_amountStr.toString() + "back_amountStr.toString()");
                    		tv_due_payments.setText(Common.amountFormat(back_amountStr));
                    	}
                    }
                }
                else if (flag == 1)
                {
                    // Both picker texts are checked first; their defaults are set in setListener,
                    // so they are only blank if replaced with blank text.
                    if (StringUtil.isBlank(sp_payment_type.getText().toString()))
                    {
                        Common.showHintDialog(ActivityCalculatorOfEqual.this, "请选择还款类型！");
                    }
                    else if (StringUtil.isBlank(sp_mode_of_repayment.getText().toString()))
                    {
                        Common.showHintDialog(ActivityCalculatorOfEqual.this, "请选择还款方式！");
                    }
                    else
                    {
                    	String capitalStr = et_principal_installment.getText().toString();
                        String TStr = et_credit_period1.getText().toString();
                        String mouthRateStr = et_monthly_interest_rate.getText().toString();
                        if (StringUtil.isBlank(capitalStr))
                            Common.showHintDialog(ActivityCalculatorOfEqual.this, "请输入贷款金额！");
                        else if (StringUtil.isBlank(TStr))
                            Common.showHintDialog(ActivityCalculatorOfEqual.this, "请输入贷款期限！");
                        else
                        {
                            try
                            {
                                // The parse serves only as a format check; on failure the handler
                                // returns at once, skipping the other checks.
                                Double.parseDouble(TStr);
                            }
                            catch (NumberFormatException e)
                            {
                                Common.showHintDialog(ActivityCalculatorOfEqual.this, "贷款期限格式不正确！");
                                return;
                            }
                            // The rate is checked only after the term parses; each failed check
                            // shows one hint dialog and stops.
                            if (StringUtil.isBlank(mouthRateStr))
                                Common.showHintDialog(ActivityCalculatorOfEqual.this, "请输入年利率！");
                            else if(Common.CheckAmount(capitalStr)==null)
                        		Common.showHintDialog(ActivityCalculatorOfEqual.this, "金额格式不正确！");
                            else if(Common.CheckAmount(TStr)==null)
                            	Common.showHintDialog(ActivityCalculatorOfEqual.this, "贷款期限格式不正确！");
                            else if(Common.checkRate(mouthRateStr)==null)
                        		Common.showHintDialog(ActivityCalculatorOfEqual.this, "利率格式不正确！");
                            else
                            {
                                // Amount, term and rate are checked in that order before the rate
                                // field is read as an annual percentage.
                                String rateResult = getRateResult(capitalStr, TStr, mouthRateStr);
                                tv_amount_of_each_repayment.setText(Common.amountFormat(rateResult));
                            }
                        }
                    }
                }
                else if (flag == 2)
                {
                    // Same inputs and checks as the flag 1 branch, except that the picker texts
                    // are not checked.
                    String capitalStr = et_principal_installment.getText().toString();
                    String TStr = et_credit_period1.getText().toString();
                    String mouthRateStr = et_monthly_interest_rate.getText().toString();
                    if (StringUtil.isBlank(capitalStr))
                        Common.showHintDialog(ActivityCalculatorOfEqual.this, "请输入贷款金额！");
                    else if (StringUtil.isBlank(TStr))
                        Common.showHintDialog(ActivityCalculatorOfEqual.this, "请输入贷款期限！");
                    else
                    {
                        try
                        {
                            Double.parseDouble(TStr);
                        }
                        catch (NumberFormatException e)
                        {
                            Common.showHintDialog(ActivityCalculatorOfEqual.this, "贷款期限格式不正确！");
                            return;
                        }
                        if (StringUtil.isBlank(mouthRateStr))
                            Common.showHintDialog(ActivityCalculatorOfEqual.this, "请输入年利率！");
                        else if(Common.CheckAmount(capitalStr)==null)
                    		Common.showHintDialog(ActivityCalculatorOfEqual.this, "金额格式不正确！");
                        else if(Common.CheckAmount(TStr)==null)
                        	Common.showHintDialog(ActivityCalculatorOfEqual.this, "贷款期限格式不正确！");
                        else if(Common.checkRate(mouthRateStr)==null)
                    		Common.showHintDialog(ActivityCalculatorOfEqual.this, "利率格式不正确！");
                        else
                        {
                            ArrayList<String> limitList = getCapitalResult(capitalStr, mouthRateStr, TStr);
                            // ArrayList of String is Serializable, so the schedule is sent as one
                            // extra under the key "limitList".
                            intent.putExtra("limitList", limitList);
                            intent.setClass(ActivityCalculatorOfEqual.this, ActivityCalculatorOfEqualDetail.class);
                            // Request code 11 starts the detail screen; no result handling is
                            // visible in this class.
                            ActivityCalculatorOfEqual.this.startActivityForResult(intent, 11);
                        }
                    }
                }
            }
        });
        
    }
    
    /**
     * Principal plus simple interest: the rate is per thousand per 30 days. Worked example: 10000,
     * rate 5 and 60 days give 0.005 × 2 periods, so 100 interest and "10100.0"; inputs are parsed
     * at float precision before the double arithmetic.
     */
    public  String getCommonLoanResult(String capitalStr,String mouthRateStr,String day){
    	
    	double capital = Float.parseFloat(capitalStr);
    	System.out.println("本金" + capital);
    	
    	double mouthRate = Float.parseFloat(mouthRateStr)/1000;
    	 System.out.println("月利率" + mouthRate);
    	
    	double days = Float.parseFloat(day)/30;
    	System.out.println("天数" + days);
    	
    	// Interest is prorated by days divided by 30, so 45 days counts as 1.5 periods.
    	double backAmount = capital * mouthRate * days + capital;
    	
    	// Rounds half-up to two decimals; Double.toString drops trailing zeros, so the text passed
    	// to amountFormat may have one decimal digit.
    	double paymaney2=new BigDecimal(backAmount).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    	String backAmountStr = Double.toString(paymaney2);
    	System.out.println(backAmountStr + "===========");
    	
    	return backAmountStr;
    }

    /**
     * Equal-installment monthly payment: the amount is in units of ten thousand, the rate is an
     * annual percentage split evenly over 12 months, and T is the number of months.
     */
    public String getRateResult(String capitalStr, String TStr, String mouthRateStr)
    {
        double capital = Double.parseDouble(capitalStr) * 10000;
        System.out.println("本金" + capital);
        double mouthRate = ((Double.parseDouble(mouthRateStr) / 100) / 12);
        System.out.println("月利率" + mouthRate);
        double T = Float.parseFloat(TStr);
        System.out.println("贷款期限T" + T);
        // Annuity formula P·i·(1+i)^T / ((1+i)^T − 1). Worked example: amount 12 (120000), rate 6
        // (0.005 a month) and T 12 give about 10327.97.
        double r = (capital * mouthRate * Math.pow((1 + mouthRate), T)) / (Math.pow((1 + mouthRate), T) - 1);
        // Rounded to four decimals first, then to two by the %.2f format below; format rounds
        // half-up on the BigDecimal.
        String limitStr = Double.toString(Math.round(r * 10000) / 10000.0);
        limitStr = String.format("%.2f", new BigDecimal(limitStr));
        System.out.println("等额本息+++++" + limitStr);
        return limitStr;
    }

    /**
     * Equal-principal schedule: each month repays capital/T of principal plus monthly interest on
     * the balance still owed. The result holds one two-decimal string per month.
     */
    private ArrayList<String> getCapitalResult(String capitalStr, String mouthRateStr, String TStr)
    {
        ArrayList<String> arrayList = new ArrayList<String>();
        double capital = Double.parseDouble(capitalStr) * 10000;
        System.out.println("本金" + capital);
        double mouthRate = ((Double.parseDouble(mouthRateStr) / 100) / 12);
        System.out.println("月利率" + mouthRate);
        double T = Float.parseFloat(TStr);
        System.out.println("贷款期限T" + T);
        // The amount is scaled by 10000 as in getRateResult. Worked example: amount 12, rate 6 and
        // T 12 give 10000 principal per month.
        double eachPrincipal = capital / T;
        // T is a double, so a fractional term such as 2.5 still runs for i = 0, 1 and 2, giving
        // three entries.
        for (int i = 0; i < T; i++)
        {
            // The balance before month i is capital minus i payments. In the example, month 1 is
            // 10000 + 600 = 10600.00, month 2 is 10550.00 and month 12 is 10050.00.
            double eachInterest = (capital - i * eachPrincipal) * mouthRate;
            double result = eachPrincipal + eachInterest;
            // Half-up rounding to two decimals is done through BigDecimal, so every entry shows
            // exactly two fraction digits.
            arrayList.add(new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            System.out.println(arrayList.size());
        }
        return arrayList;
    }

    /**
     * Returns the day count of month imonth (1 to 12) in the given year; any value not caught by
     * the long- or short-month lists falls into the February rules.
     */
    public int howManyDaysInThisYear(int year, int imonth)
    {
        // 29 is kept for years divisible by 4, except century years not divisible by 400. So 2024
        // and 2000 give 29, while 1900 and 2023 give 28.
        int days = 29;
        if (imonth == 1 || imonth == 3 || imonth == 5 || imonth == 7 || imonth == 8 || imonth == 10 || imonth == 12)
            days = 31;
        else if (imonth == 4 || imonth == 6 || imonth == 9 || imonth == 11)
            days = 30;
        else if (year % 4 == 1 || year % 4 == 2 || year % 4 == 3)
            days = 28;
        else if (year % 400 == 0)

            days = 29;
        else if (year % 100 == 0)

            days = 28;

        return days;
    }

}
