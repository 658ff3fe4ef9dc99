/*
 * Collects a drawdown amount and a due date against a contract, validates them, then runs two
 * chained server calls before opening the confirm screen. The contract map arrives in the intent
 * extra "map". It is read for display and for the balance check, then filled with amount, endDate,
 * payMentFlag and TermType as it passes from the next-button handler to requestGetPayMentFlag and
 * then to requestGetInterestList. Two popups switch between a flexible term, where the user picks
 * a date within 88 days, and a fixed term of 3, 6, 12 or 18 months. The shared termType flag
 * records which term is active and decides which date field is validated and which term code is
 * sent.
 */
package com.gallalin.ui.stzf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 灵活放款输入界面
 *
 *
 */
public class ActivityLoanOfAnyEInput extends ActivityBase {
    /**
     * Class-wide transaction code sent by both requests on this screen; it is static and
     * non-final, so any assignment to it changes both requests.
     */
    public static String trxCode = "007005";
    Button nextButton;

    TextView tv_appointment_num;
    TextView tv_appointment_remain;
    /**
     * True while the flexible term is selected and false for a fixed term; it starts true to match
     * the initial popup label, the term-type popup flips it, and both the next button and
     * requestGetInterestList read it.
     */
    Boolean termType = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loan_of_any_e_input);
        setTitle(getResources().getString(R.string.LOAN_OF_ANYE));
        setBtnBack();
        setBtnTitleRight();

        initView();

    }


    //初始化视图
    private void initView() {
        // The intent must carry this map with artificialNo, contractBalance and contractNo; the
        // same object is later filled with the user's inputs and passed on to the confirm screen.
        @SuppressWarnings("unchecked")
        final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        tv_appointment_num = (TextView) findViewById(R.id.tv_appointment_num);
        tv_appointment_remain = (TextView) findViewById(R.id.tv_appointment_remain);

        tv_appointment_num.setText(map.get("artificialNo"));
        // The raw balance string is kept for the amount comparison, while only the formatted copy
        // is shown.
        final String remain = map.get("contractBalance");
        tv_appointment_remain.setText(Common.amountFormat(map.get("contractBalance")));

        final EditText et_loan_amount = (EditText) findViewById(R.id.et_loan_amount);
        ViewUtil.EditAmount(et_loan_amount);


        final TextView tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        ViewUtil.setDatePickerButton(ActivityLoanOfAnyEInput.this, tv_end_date);
        // Clearing the text after attaching the picker leaves the flexible due date blank, so the
        // user must pick one before the blank-date check passes.
        tv_end_date.setText("");
        tv_end_date.setHint("请选择贷款到期日");


        //固定期限到期日期
        final TextView tv_date = (TextView) findViewById(R.id.tv_date);

        //固定期限选择时间
        final TextView sp_date = (TextView) findViewById(R.id.sp_date);
        // The order of these labels must match the position branches in the callback below,
        // because the callback reads the label back by index.
        final ArrayList<String> list1 = new ArrayList<String>();
        list1.add("3个月");
        list1.add("6个月");
        list1.add("1年");
        list1.add("1.5年");
        sp_date.setText(list1.get(0));

        initPopWindow(ActivityLoanOfAnyEInput.this, "提示", 0, list1, new onItemClick() {
            @Override
            public void onItemClickListener(String data, int position) {
                String date = "";
                // Each position adds a fixed period to today: 0 adds 3 months, 1 adds 6 months, 2
                // adds 1 year, and 3 adds 18 months by adding 6 months and then 1 year; any other
                // position leaves the date empty.
                if (position == 0) {
                   date = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), 3));
                } else if (1 == position){
                    date = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), 6));
                } else if (2 == position){
                    date = DateUtil.formatDate(DateUtil.addYear(DateUtil.getCurrentDate(),1));
                } else if (3 == position){
                    date = DateUtil.formatDate(DateUtil.addYear(DateUtil.addMonth(DateUtil.getCurrentDate(), 6),1));
                }
                tv_date.setText(date);
                sp_date.setText(list1.get(position));
            }
        });

        sp_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPopWindow is the popup built by initPopWindow above, so that call must run
                // before this listener can fire.
                mPopWindow.togglePopwindow(v);
            }
        });

        // Index 0 is the flexible term and index 1 the fixed term; the callback treats every
        // position other than 0 as fixed.
        final ArrayList<String> list2 = new ArrayList<String>();
        list2.add("灵活期限");
        list2.add("固定期限");
        final TextView sp_TermType = (TextView) findViewById(R.id.sp_TermType);
        sp_TermType.setText(list2.get(0));

        initPopWindow2(ActivityLoanOfAnyEInput.this, "提示", 0, list2, new onItemClick() {
            @Override
            public void onItemClickListener(String data, int position) {
                TableRow row1 = (TableRow) findViewById(R.id.tr_date_lh);
                TableRow row2 = (TableRow) findViewById(R.id.tr_date_gd1);
                View line =  (View) findViewById(R.id.line_date_gd2);
                TableRow row3 = (TableRow) findViewById(R.id.tr_date_gd3);
                TextView tv_explain = (TextView) findViewById(R.id.tv_explain);
                // The flexible term shows only the date-picker row; the fixed term hides it and
                // shows the period row, the separator and the computed due-date row.
                if (position == 0) {
                    row2.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    row3.setVisibility(View.GONE);
                    row1.setVisibility(View.VISIBLE);
                    tv_explain.setText("说明:最长期限长达88天,可灵活还款");
                    termType = true;
                } else {
                    row1.setVisibility(View.GONE);
                    row2.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                    tv_explain.setText("说明:可选3个月,6个月,1年,1.5年,请在约定到期日期还款");
                    termType = false;
                   // Switching to fixed always resets the period to 3 months, so tv_date holds a
                   // date and sp_date a matching label even if the period popup is never opened.
                   tv_date.setText(DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), 3)));
                   sp_date.setText(list1.get(0));
                }
                sp_TermType.setText(list2.get(position));
            }
        });

        sp_TermType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow2.togglePopwindow(v);
            }
        });

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String amount = et_loan_amount.getText().toString();
                ViewUtil.hideSysKeyboard(et_loan_amount, ActivityLoanOfAnyEInput.this);

                if (StringUtil.isBlank(amount)) {
                    Common.showHintDialog(ActivityLoanOfAnyEInput.this, "请输入贷款金额!");
                    return;
                } else {
                    // CheckAmount returns the normalised amount, or null for text it cannot
                    // accept; the normalised value is the one stored and sent.
                    amount = Common.CheckAmount(amount);
                    if (amount == null) {
                        Common.showHintDialog(ActivityLoanOfAnyEInput.this, "金额格式不正确！");
                        return;
                    }
                    // 贷款金额不能大于合同可用余额
                    if (Common.compareAmount(remain, amount) == -1) {
                        Common.showHintDialog(ActivityLoanOfAnyEInput.this, "借款金额不能大于合同可用余额");
                        return;
                    }
                }

                //日期处理
                String endDate ="";
                // Only the field for the active term type is validated, so a stale value in the
                // other field is ignored.
                if (termType) {
                    endDate = tv_end_date.getText().toString();
                } else {
                    endDate = tv_date.getText().toString();
                }
                // A blank date is rejected first; for a flexible term the date is then parsed with
                // its dashes stripped and checked through Common.compareDate against today plus 88
                // days.
                if (StringUtil.isBlank(endDate)) {
                    Common.showHintDialog(ActivityLoanOfAnyEInput.this, "请选择到期日");
                    return;
                }
                //验证灵活期限
                else if (termType && Common.compareDate(DateUtil.parseDate(endDate.replaceAll("-",""))
                        , DateUtil.addDate(DateUtil.getCurrentDate(), 88))) {
                    Common.showHintDialog(ActivityLoanOfAnyEInput.this, "还款期限不能大于88天");
                    return;
                }

                // The same-day check compares strings, so it relies on getCurrentDateFormat using
                // the same dashed format as the picker and formatDate; the dashes are stripped
                // below so parseDate can read both dates.
                String currDate = DateUtil.getCurrentDateFormat();

                if (currDate.equals(endDate)) {
                    Common.showHintDialog(ActivityLoanOfAnyEInput.this, "到期时间不能为当天，请重新选择到期日");
                    return;
                }
                String endDate2 = endDate.replaceAll("-", "");
                Date cd = DateUtil.parseDate(currDate.replaceAll("-", ""));
                Date ed = DateUtil.parseDate(endDate2);
                // A date before today is rejected, as is any date DateUtil.checkDateIsME flags,
                // which the hint describes as the last day of a month.
                if (ed.before(cd)) {
                    Common.showHintDialog(ActivityLoanOfAnyEInput.this, "到期时间不正确，请重新选择到期日");
                    return;
                } else if (DateUtil.checkDateIsME(endDate2)) {
                    Common.showHintDialog(ActivityLoanOfAnyEInput.this, "到期时间不能为月末的最后一天，请重新选择到期日!");
                    return;
                }

                // The validated inputs go into the shared intent map, which the two request
                // methods read and extend.
                map.put("amount", amount);
                map.put("endDate", endDate);
                requestGetPayMentFlag(map);
            }
        });


    }

    /**
     * 查询借款付息方式
     */
    protected void requestGetPayMentFlag(final HashMap<String, String> map) {

        RequestBaseInfo rbi = new RequestBaseInfo();
        // rbi.map is created only when the constructor left it null, so the puts below always have
        // a target.
        if (rbi.map == null)
            rbi.map = new HashMap<String, String>();

        rbi.messageID = "DYekHlFMbmxmduvzzBow";
        rbi.goSecurity = false;
        rbi.trxCode = trxCode;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.defaultCaType = UserInfo.defaultCaType;
        rbi.log_opType = "4";

        rbi.map.put("contractNo", map.get("contractNo"));
        rbi.map.put("loanAmt", map.get("amount"));
        // The loading dialog opened here is closed only in requestGetInterestList's callback, in
        // both of its branches.
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // A non-null reply adds payMentFlag to the map and starts the interest trial
                // request; a null reply ends the chain here.
                if (responseBaseInfo != null) {
                    map.put("payMentFlag", responseBaseInfo.map.get("payMentFlag"));
                     requestGetInterestList(map);

                }
            }
        });
    }

    /**
     * 灵活放款查询利率试算
     */
    private void requestGetInterestList(final HashMap<String, String> map) {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null)
            rbi.map = new HashMap<String, String>();

        rbi.messageID = "FtSOYmQcoHgNdJrbhwna";
        rbi.goSecurity = false;
        rbi.trxCode = trxCode;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.defaultCaType = UserInfo.defaultCaType;
        rbi.log_opType = "4";

        rbi.map.put("contractNo", map.get("contractNo"));
        rbi.map.put("cstNo", UserInfo.SSID);
        rbi.map.put("loanAmt", map.get("amount"));
        // The server gets the date without dashes, while the map keeps the dashed form for later
        // screens.
        rbi.map.put("endDate", map.get("endDate").replaceAll("-",""));
        // TermType is stored in the map as well as in the request, so the confirm screen receives
        // the same code.
        map.put("TermType", termType ? "10" : "20");
        rbi.map.put("TermType", map.get("TermType"));


        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // A list with any ec other than "1111" opens the confirm screen with request code
                // 11. Any other reply shows the server's em text instead.
                if (responseBaseInfo.listInfo != null && !("1111".equals(responseBaseInfo.map.get("ec")))) {
                Common.cancelLoading();
                ArrayList<HashMap<String, String>> interestList = responseBaseInfo.listInfo;

                Intent intent = new Intent();
                intent.putExtra("map", map);
                intent.putExtra("interestList", interestList);
                intent.setClass(ActivityLoanOfAnyEInput.this, ActivityLoanOfAnyEConfirm.class);
                startActivityForResult(intent, 11);
                }else {
                Common.cancelLoading();
                // The hint dialog is hosted by TLApplication.currentActivity rather than by this
                // activity.
                Common.showHintDialog(TLApplication.currentActivity,responseBaseInfo.map.get("em"));
                }

            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a non-blank flagLogin extra, Back opens ActivityLoanOfAnyE and passes the flag
        // along instead of calling goback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
                String flagLogin = getIntent().getStringExtra("flagLogin");

                Intent intent = new Intent();
                intent.putExtra("flagLogin", flagLogin);

                intent.setClass(ActivityLoanOfAnyEInput.this, ActivityLoanOfAnyE.class);
                startActivity(intent);
            } else {
                goback();
            }
        }
        // Returning true for every key consumes all key-down events, not just Back.
        return true;
    }
}
