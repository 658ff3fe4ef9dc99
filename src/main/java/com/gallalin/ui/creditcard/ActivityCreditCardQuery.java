/*
 * Shows a credit-card query screen with three tabs: an account summary, a paged list of unbilled
 * transactions, and a month picker that opens a history screen. onCreate keeps an optional locked
 * card number and starts a business-hours check; the views are built later in initView, through
 * initViewafterCheck. Each query fills a RequestBaseInfo, sends it through RequestManager, and
 * handles the reply in an IHandleResponse callback. The fields accountNum, date, list, tabFlag,
 * viewFlag, notOutQueryCount, addViewFlag and maxDataNum link the card and month pickers, the tab
 * listener, the paging footer and onScroll.
 */
package com.gallalin.ui.creditcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信用卡查询
 */
public class ActivityCreditCardQuery extends ActivityBaseBussinessClode implements AbsListView.OnScrollListener {

    /**
     * Load button inside the footer view moreView. It is hidden while a page loads and shown again
     * when the reply arrives.
     */
    private Button bt;
    /**
     * Spinner inside the footer. It is shown in place of bt between a tap and the reply to
     * requstNotOutQuery.
     */
    private ProgressBar pg;
    Dialog dialog;
    private LinearLayout linear_account_query, linear_not_out, linear_record;
    private Button btn_tab_left, btn_tab_middle, btn_tab_right;
    private TableLayout choose_creditcard;
    Button btn_next, btn_back_loan, btn_transfer;
    /**
     * Card number used by every query. It is set from accountList in initView and changed by the
     * card picker.
     */
    String accountNum = "";
    /**
     * Open tab: 0 is the account summary, 1 is unbilled, 2 is history. A card change from the
     * picker runs the account or unbilled query again for tabs 0 and 1. Tab 2 runs nothing until
     * btn_next is pressed.
     */
    int tabFlag = 0;
    private ListView lv_not_out;
    private SimpleAdapter sa;
    /**
     * Month picked for the history query. It starts as the picker's first entry, and
     * requestCreditCardHistoryQuery later shortens it in place.
     */
    String date = "";
    private Class<?> fromClz;
    /**
     * Rows for the unbilled list, built by getArrMap. A fresh query replaces it with a new list,
     * and later pages append to it.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Footer with the load-more button for lv_not_out. It is attached in showListViewOfNotOut and
     * removed in onScroll once everything has loaded.
     */
    private View moreView;
    private int lastVisibleIndex;
    /**
     * Row count of the unbilled list once the last page is known, that is, once a reply carries
     * pageFlag "0". Until then it stays Integer.MAX_VALUE, so the footer check in onScroll cannot
     * match.
     */
    private int maxDataNum = Integer.MAX_VALUE;
    private Handler handler;
    /**
     * Number of times showListViewOfNotOut has run since the last reset. When it is 0, the next
     * unbilled reply builds a new adapter and shows the loading dialog. A higher value means the
     * reply is a further page for the existing adapter.
     */
    private int viewFlag = 0;
    /**
     * Counts fresh unbilled queries. The footer is attached by count only when this equals 1;
     * later refreshes rely on addViewFlag.
     */
    private int notOutQueryCount = 0;
    /**
     * Set by onScroll when it removes the footer, so the next adapter rebuild attaches the footer
     * again.
     */
    private boolean addViewFlag = false;
    /**
     * 锁定 的信用卡卡号
     */
    private String lockedCardNum;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // onCreate does not build the views here. initView runs from initViewafterCheck after the
        // check started below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_card_query);
        // The locked card number arrives as a serializable extra and is cast to String.
        if(getIntent().getSerializableExtra("number") != null) {
            lockedCardNum = (String) getIntent().getSerializableExtra("number");
        }
        //营业时间判断
        requestCheckBussinessClosed("005003");
    }
    
    @Override
    public void initViewafterCheck() {
      // Closes the loading dialog left open by the business-hours check before building the
      // screen.
      Common.cancelLoading();
      initView();
    }

    private void initView()
    {
        setTitle(getResources().getString(R.string.CREDIT_CARD_QUERY));
        // A non-blank flagLogin extra changes the back button so it opens
        // ActivityCreditCardBusiness and passes flagLogin on. Without the extra, the default back
        // handling from the base class is used.
        if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
            setBtnBack(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityCreditCardQuery.this);
                    String flagLogin = getIntent().getStringExtra("flagLogin");
                    Intent intent = new Intent();
                    intent.putExtra("flagLogin", flagLogin);
                    intent.setClass(ActivityCreditCardQuery.this, ActivityCreditCardBusiness.class);
                    startActivity(intent);
                }
            });
        } else {
            setBtnBack();
        }
        setBtnTitleRight();
        // 数据下载过多时页面底部的加载剩余数据画面
        moreView = getLayoutInflater().inflate(R.layout.moredata, null);
        handler = new Handler();
        bt = (Button) moreView.findViewById(R.id.bt_load);
        pg = (ProgressBar) moreView.findViewById(R.id.pg);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the spinner at once, then waits 1000 ms on the UI handler before asking
                // for the next page.
                pg.setVisibility(View.VISIBLE);
                bt.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreDate();// 回调加载更多数据
                    }
                }, 1000);
            }
        });

        btn_tab_left = (Button) findViewById(R.id.btn_tab_left);
        // The left tab starts marked as selected. The flag extra below may move the mark.
        btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left_select);
        btn_tab_left.setTextColor(getResources().getColor(R.drawable.white));
        btn_tab_right = (Button) findViewById(R.id.btn_tab_right);
        btn_tab_middle = (Button) findViewById(R.id.btn_tab_middle);
        btn_tab_left.setText("账户查询");
        btn_tab_right.setText("历史账单查询");
        btn_tab_middle.setText("未出账单查询");

        btn_next = (Button) findViewById(R.id.btn_next);
        choose_creditcard = (TableLayout) findViewById(R.id.choose_creditcard);
        btn_back_loan = (Button) findViewById(R.id.btn_back_loan);
        btn_transfer = (Button) findViewById(R.id.btn_transfer);
        linear_account_query = (LinearLayout) findViewById(R.id.linear_account_query);
        linear_not_out = (LinearLayout) findViewById(R.id.linear_not_out);
        linear_record = (LinearLayout) findViewById(R.id.linear_record);
        // The flag extra picks which tab button is marked and which panel starts visible. With no
        // extra, or any value other than 1, 2 or 3, the layout's own visibility applies.
        if ("1".equals(getIntent().getStringExtra("flag"))) {
            ViewUtil.changeTabButton(this, btn_tab_left, btn_tab_middle, btn_tab_right,
                    ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
            linear_account_query.setVisibility(View.GONE);
            linear_not_out.setVisibility(View.VISIBLE);
            linear_record.setVisibility(View.GONE);
        }
        if ("2".equals(getIntent().getStringExtra("flag"))) {
            ViewUtil.changeTabButton(this, btn_tab_left, btn_tab_middle, btn_tab_right,
                    ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
            linear_account_query.setVisibility(View.VISIBLE);
            linear_not_out.setVisibility(View.GONE);
            linear_record.setVisibility(View.GONE);
        }
        if ("3".equals(getIntent().getStringExtra("flag"))) {
            ViewUtil.changeTabButton(this, btn_tab_left, btn_tab_middle, btn_tab_right,
                    ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
            linear_account_query.setVisibility(View.GONE);
            linear_not_out.setVisibility(View.GONE);
            linear_record.setVisibility(View.VISIBLE);
        }

        final TextView spType;
        spType = (TextView) findViewById(R.id.sp_credit_account);
        //查询所有签约且绑定信用卡
        final ArrayList<String> accountList = AccountInfo.getCreditAccountList(AccountInfo.AccountList);
        if (accountList != null && accountList.size() != 0) {
            btn_tab_left.setOnClickListener(new TabButtonOnclickListener(R.id.btn_tab_left));
            btn_tab_right.setOnClickListener(new TabButtonOnclickListener(R.id.btn_tab_right));
            btn_tab_middle.setOnClickListener(new TabButtonOnclickListener(R.id.btn_tab_middle));
            btn_next.setOnClickListener(new TabButtonOnclickListener(R.id.btn_next));
            btn_back_loan.setOnClickListener(new TabButtonOnclickListener(R.id.btn_back_loan));
            btn_transfer.setOnClickListener(new TabButtonOnclickListener(R.id.btn_transfer));
            // Walks the whole list to find the locked card. If the number matches no entry,
            // accountNum stays "", and that empty value is shown and sent.
            if(lockedCardNum != null){
                for(int i = 0;i<accountList.size();i ++){
                    if (lockedCardNum.equals(accountList.get(i).toString())) {
                        accountNum = accountList.get(i);
                    }
                }
            }else{
                accountNum = accountList.get(0);
            }
            spType.setText(accountNum);
            // When initView runs, tabFlag still holds its initial value, so the account summary is
            // queried first.
            if (tabFlag == 0) {
                requestCreditCardQuery(accountNum);
            }else if (tabFlag == 1) {
                // Prepares a fresh unbilled query: new row list, viewFlag back to 0 so the reply
                // rebuilds the adapter, and one more query counted for the footer logic.
                list = new ArrayList<HashMap<String, String>>();
                viewFlag = 0;
                notOutQueryCount++;
                requstNotOutQuery(accountNum,null,false);
            }
            // Card picker. Choosing a card updates accountNum and the label, then repeats the
            // current tab's query in the same way as the code above.
            initPopWindow(this, "请选择信用卡号", 0, accountList, new ActivityBase.onItemClick() {
                
                @Override
                public void onItemClickListener(String data, int position) {
                    accountNum = accountList.get(position);
                    spType.setText(accountNum);
                    if (tabFlag == 0) {
                        requestCreditCardQuery(accountNum);
                    }else if (tabFlag == 1) {
                        list = new ArrayList<HashMap<String, String>>();
                        viewFlag = 0;
                        notOutQueryCount++;
                        requstNotOutQuery(accountNum,null,false);
                    }
                    
                }
            });
            spType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.togglePopwindow(v);
                }
            });

            // 下拉列表，选择查询的日期
            String[] CHECK_TIME = new String[6];
            for (int i = 0; i < CHECK_TIME.length; i++) {
                CHECK_TIME[i] = DateUtil.formatDate(DateUtil.addMonth(
                        DateUtil.addMonth(DateUtil.getCurrentDate(), -1), -i));
                CHECK_TIME[i] = CHECK_TIME[i].substring(0, 7);
            }
            final TextView spTime = (TextView) findViewById(R.id.sp_time);
            final ArrayList<String> list_CHECK_TIME = new ArrayList<String>();
            for (String string : CHECK_TIME) {
                list_CHECK_TIME.add(string);
            }
            // 日期默认显示第一个。
            date = list_CHECK_TIME.get(0);
            spTime.setText(list_CHECK_TIME.get(0));
            // Month picker. It only updates date and its label; the history query is sent when
            // btn_next is pressed.
            initPopWindow2(this, "提示",0,list_CHECK_TIME,  new ActivityBase.onItemClick() {
                
                @Override
                public void onItemClickListener(String data, int position) {
                    date = list_CHECK_TIME.get(position);
                    spTime.setText(list_CHECK_TIME.get(position));
                }
            });
            spTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow2.togglePopwindow(v);
                }
            });
        }
        // 如果用户签约时，没有登记信用卡
        else {
            // No credit card is registered: the card picker, the tabs, the card chooser and the
            // action buttons are hidden before the notice dialog is shown.
            spType.setVisibility(View.GONE);
            btn_tab_left.setVisibility(View.GONE);
            btn_tab_right.setVisibility(View.GONE);
            btn_tab_middle.setVisibility(View.GONE);
            choose_creditcard.setVisibility(View.GONE);
            btn_back_loan.setVisibility(View.GONE);
            btn_transfer.setVisibility(View.GONE);
            
            // The notice text is read from the dictionary under the key creditCardNoticeMessage.
            String message = Common.getDict("creditCardNoticeMessage");
            showNoticeDailog(message);
        }

    }
    
    private void showNoticeDailog(String message){
        Common.cancelLoading();
        // Two-button dialog. The first button opens ActivityAccountAdd with flag "0" to add a
        // card; the second goes back through IntentBackNoToLogin with fromClz.
        Common.showDoubleBtnDialog(this, message, "下挂",
                "返回", new Common.mCustomDialogCallBack() {

                    @Override
                    public void onSubmit(Dialog dialog) {
                        Intent intent = new Intent();
                        intent.putExtra("flag", "0");
                        intent.setClass(ActivityCreditCardQuery.this,ActivityAccountAdd.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancle() {
                        IntentBackNoToLogin(ActivityCreditCardQuery.this, fromClz);  
                    }
                });
    }

    /**
     * 账户查询交易
     * 
     * @param accountNum
     */
    private void requestCreditCardQuery(String accountNum)
    {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "TjYfmsqWZJCfnOUlqLOV";
        rbi.goSecurity = false;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        // Uses the same transaction code that onCreate passed to the business-hours check.
        rbi.trxCode = "005003";
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.map.put("accountNo", accountNum);
        rbi.map.put("flag", "0");
        rbi.map.put("password", "");
        // The loading dialog stays up until the callback cancels it. That happens on both the
        // success path and the error path below.
        Common.showLoading(ActivityCreditCardQuery.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // Returns early when the response has no map or checkBusinessOpen returns false.
                // In that case the loading dialog is not cancelled here.
                if (responseBaseInfo.map == null
                        || !Common.checkBusinessOpen(responseBaseInfo,ActivityCreditCardQuery.this, fromClz)) {
                    return;
                }
                // An ec of "0" means success and fills the summary. Any other ec hides the summary
                // and the repay and transfer buttons, then shows em in a hint dialog.
                if ("0".equals(responseBaseInfo.map.get("ec"))) {
                    linear_account_query.setVisibility(View.VISIBLE);
                    showTextView(responseBaseInfo);
                    Common.cancelLoading();
                }else {
                    Common.cancelLoading();
                    btn_back_loan.setVisibility(View.GONE);
                    btn_transfer.setVisibility(View.GONE);
                    linear_account_query.setVisibility(View.GONE);
                    Common.showHintDialog(TLApplication.currentActivity,
                            responseBaseInfo.map.get("em"));
                }
            }
        });
    }

    /**
     * 显示交易数据
     * 
     * @param responseBaseInfo
     */
    private void showTextView(ResponseBaseInfo responseBaseInfo)
    {
        TextView tv_money_type = (TextView) findViewById(R.id.tv_money_type);
        TextView tv_current_remain = (TextView) findViewById(R.id.tv_current_remain);
        TextView tv_credit_limit = (TextView) findViewById(R.id.tv_credit_limit);
        TextView tv_available_limit = (TextView) findViewById(R.id.tv_available_limit);
        TextView tv_cash_limit = (TextView) findViewById(R.id.tv_cash_limit);
        TextView tv_per_account = (TextView) findViewById(R.id.tv_per_account);
        TextView tv_new_back_already = (TextView) findViewById(R.id.tv_new_back_already);
        TextView tv_new_back = (TextView) findViewById(R.id.tv_new_back);
        TextView tv_back_date = (TextView) findViewById(R.id.tv_back_date);

        // The currency label is fixed as text and is not read from the reply.
        tv_money_type.setText("人民币");
        String balanceSign = responseBaseInfo.map.get("balanceSign");
        // The balance is formatted by Common.amountFormat and StringUtil.changeStr. balanceSign is
        // put in front of it only when the result is not "--".
        String balance = StringUtil.changeStr(Common.amountFormat(responseBaseInfo.map.get("balance")));
        if (!"--".equals(balance)) {
            balance = balanceSign + balance;
        }
        tv_current_remain.setText(balance);
        tv_credit_limit.setText(StringUtil.changeStr(Common.amountFormat(responseBaseInfo.map.get("creditLimit"))));
        tv_available_limit.setText(StringUtil.changeStr(Common.amountFormat(responseBaseInfo.map.get("usableLimit"))));
        tv_cash_limit.setText(StringUtil.changeStr(Common.amountFormat(responseBaseInfo.map.get("cashCreditLimit"))));
        tv_per_account.setText(StringUtil.changeStr(responseBaseInfo.map.get("cycleNo")));
        // Already-repaid amount: payAmtSign and payAmt are joined into one signed string before
        // formatting.
        tv_new_back_already.setText(StringUtil.changeStr(Common.amountFormat(responseBaseInfo.map.get("payAmtSign")
                + responseBaseInfo.map.get("payAmt"))));
        // Amount still to repay: Common.addAmount combines the signed bill amount and the signed
        // paid amount, and the result is formatted.
        tv_new_back.setText(StringUtil.changeStr(Common.amountFormat(Common.addAmount(responseBaseInfo.map.get("billAmtSign")
                + responseBaseInfo.map.get("billAmt"), responseBaseInfo.map.get("payAmtSign")
                + responseBaseInfo.map.get("payAmt")))));
        tv_back_date.setText(StringUtil.changeStr(DateUtil.parseDateStr(responseBaseInfo.map.get("dutDate"))));
    }

    /**
     * 显示未出账单数据
     */
    private void showListViewOfNotOut()
    {
        // Counts this call, so later replies for the same query only refresh the adapter and do
        // not rebuild it.
        viewFlag++;
        lv_not_out = (ListView) findViewById(R.id.lv_not_out);
        // The five row keys map in order to the five item views. in_amount goes to tv_pay_flag,
        // and out_amount goes to tv_amount.
        sa = new SimpleAdapter(this, list, R.layout.lv_credit_card_not_out_item, new String[] { "deal_date",
                "record_date", "in_amount", "out_amount", "remark" }, new int[] { R.id.tv_deal_date,
                R.id.tv_record_date, R.id.tv_pay_flag, R.id.tv_amount, R.id.tv_deal_summary });
        // 当显示过该页面或者第一次下拉数据时走这里
        if (notOutQueryCount == 1) {
            lv_not_out.addFooterView(moreView);
        }
        // 页面执行刷新操作时走这里
        if (addViewFlag) {
            lv_not_out.addFooterView(moreView);
            addViewFlag = false;
        }
        lv_not_out.setAdapter(sa);
        lv_not_out.setOnScrollListener(this);
    }

    private void loadMoreDate() {// 加载更多数据
        // 计算现有多少条数据了
        int count = sa.getCount();
        if (0 != count) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> lastItemMap = (HashMap<String, String>) sa.getItem(count - 1);
            // viewFlag is above 0 at this point, so the reply restores the load button and
            // refreshes the adapter instead of showing the loading dialog.
            requstNotOutQuery(accountNum, lastItemMap, false);
        }
    }
    
    /**
     * 把当页数据转换为列表数据
     * @param responseBaseInfo
     * @param pageFlag
     * @return
     */
    private ArrayList<HashMap<String, String>> getArrMap(ResponseBaseInfo responseBaseInfo,String pageFlag){
        ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> arr = responseBaseInfo.listInfo;
        // arr is read without a null check. The caller only calls this method when listInfo is not
        // null.
        int size = arr.size();
        for (int i = 0; i < size; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Only the tenth row of a page (index 9) carries the paging keys from the reply.
            // loadMoreDate reads the last row, so it has a cursor when the page has exactly ten
            // rows.
            if (i == 9) {
                map.put("pageFlag", pageFlag);
                map.put("checkDate", arr.get(9).get("checkDate"));
                map.put("posDate", arr.get(9).get("posDate"));
                map.put("posTime", arr.get(9).get("posTime"));
                map.put("serialNo", arr.get(9).get("serialNo"));
            }
            // Both dates are parsed from the reply fields, then formatted again for display.
            map.put("deal_date",DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("posDate"))));
            map.put("record_date", DateUtil.formatDate(DateUtil.parseDate(arr.get(i).get("checkDate"))));
            // A "-" sign puts the amount in the in_amount column, and a "+" sign puts it in
            // out_amount. The other column shows "--". A sign that matches neither test leaves
            // both keys unset.
            if ("-".endsWith(arr.get(i).get("tranAmtSign"))) {
                map.put("in_amount", "￥" + Common.amountFormat(arr.get(i).get("tranAmt")));
                map.put("out_amount", "--");
            }else if ("+".endsWith(arr.get(i).get("tranAmtSign"))) {
                map.put("out_amount", "￥" + Common.amountFormat(arr.get(i).get("tranAmt")));
                map.put("in_amount", "--");
            }
            // remark1 from the reply is used as the summary column.
            map.put("remark", arr.get(i).get("remark1"));
            arrMap.add(map);
        }
        return arrMap;
    }

    /**
     * 未出账单交易
     */
    private void requstNotOutQuery(String accountNum,HashMap<String, String> lastItemMap,boolean firstQuery)
    {
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "pocrLKevGjZWVGeUqJYQ";
        rbi.goSecurity = false;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.trxCode = "005004";
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.map.put("accountNo", accountNum);
        rbi.map.put("option", "L");
        rbi.map.put("flag", "0");
        rbi.map.put("password", "");
        // With no cursor row, every paging field is sent empty and the first page is requested.
        // Otherwise the fields are copied from the cursor row built in getArrMap.
        if (lastItemMap == null) {
            rbi.map.put("pageFlag", "");
            rbi.map.put("checkDate", "");
            rbi.map.put("posDate", "");
            rbi.map.put("posTime", "");
            rbi.map.put("serialNo", "");
        }else {
            rbi.map.put("pageFlag", lastItemMap.get("pageFlag"));
            rbi.map.put("checkDate", lastItemMap.get("checkDate"));
            rbi.map.put("posDate", lastItemMap.get("posDate"));
            rbi.map.put("posTime", lastItemMap.get("posTime"));
            rbi.map.put("serialNo", lastItemMap.get("serialNo"));
        }
        // The loading dialog is only shown for a fresh query. Later pages use the footer spinner
        // instead.
        if (viewFlag == 0) {
            Common.showLoading(ActivityCreditCardQuery.this);
        }
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // Any reply with a list is treated as data, whatever ec is. A reply with no list
                // only shows em when ec is not "0".
                if (responseBaseInfo.listInfo != null) {
                    linear_not_out.setVisibility(View.VISIBLE);
                    String pageFlag = responseBaseInfo.map.get("pageFlag");
                    // Rows are appended to list. This is the same list the current adapter holds
                    // while viewFlag is above 0.
                    list.addAll(getArrMap(responseBaseInfo,pageFlag));
                    if (viewFlag == 0) {
                        showListViewOfNotOut();
                        Common.cancelLoading();
                    }else {
                        bt.setVisibility(View.VISIBLE);
                        pg.setVisibility(View.GONE);
                        sa.notifyDataSetChanged();
                    }
                    // A pageFlag of "0" marks the last page, so the total row count is fixed.
                    // onScroll compares against it to remove the footer.
                    if ("0".equals(pageFlag)) {
                        maxDataNum = list.size();
                    }
                } 
                else {
                    // A reply with no list but an ec of "0" changes nothing on screen. The loading
                    // dialog from a fresh query stays open in that case.
                    if (!"0".equals(responseBaseInfo.map.get("ec"))) {
                         linear_not_out.setVisibility(View.GONE);
                         if (viewFlag == 0) {
                             Common.cancelLoading();
                         }
                        Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
                    }
                }
            }
        });
    }

    /**
     * 历史账单查询交易
     */
    private void requestCreditCardHistoryQuery()
    {
        // Sends one history request for accountNum and the picked month. On success it hands the
        // reply to ActivityCreditCardHistoryQuery.
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "vzvgIaXLbZOrgPZCxZvH";
        rbi.goSecurity = false;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "005005";
        rbi.map.put("accountNo", accountNum);
        // Turns the picked "yyyy-MM" text into "yyMM" by taking characters 2-3 and 5-6. date is
        // overwritten, so a repeat call sees only four characters and sends it unchanged. Until a
        // month is picked, date is the first month the picker shows.
        if (date != null && date.length() >= 7) {
            date = date.substring(2, 4) + date.substring(5, 7);
        }
        rbi.map.put("billMonth", date);
        rbi.map.put("option", "L");
        rbi.map.put("flag", "0");
        rbi.map.put("password", "");
        rbi.map.put("pageFlag", "");
        rbi.map.put("checkDate", "");
        rbi.map.put("posDate", "");
        rbi.map.put("posTime", "");
        rbi.map.put("serialNo", "");
        // The loading dialog stays up if the reply has no map, because that branch returns before
        // any cancelLoading call.
        Common.showLoading(ActivityCreditCardQuery.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.map == null) {
                    return;
                }
                // A list in the reply opens the history screen with the account, the shortened
                // month, the reply map and the reply rows. Without a list, em is shown in a hint
                // dialog.
                if (responseBaseInfo.listInfo != null) {
                    Common.cancelLoading();
                    Intent intent = new Intent();
                    intent.putExtra("accountNum", accountNum);
                    intent.putExtra("date", date);
                    intent.putExtra("map", responseBaseInfo.map);
                    intent.putExtra("listInfo", responseBaseInfo.listInfo);
                    intent.setClass(ActivityCreditCardQuery.this, ActivityCreditCardHistoryQuery.class);
                    // Request code 11 is the same code used for the repay and transfer screens.
                    ActivityCreditCardQuery.this.startActivityForResult(intent, 11);
                }
                else {
                    Common.cancelLoading();
                    Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
                }

            }
        });
    }

    /**
     * 按钮跳转监听Class
     */
    class TabButtonOnclickListener implements View.OnClickListener
    {
        /**
         * View id this listener was built for. onClick uses it to choose what to do, so one class
         * serves all six buttons.
         */
        int id = 0;

        public TabButtonOnclickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v)
        {
            HashMap<String, String> map = null;
            if (null != (HashMap<String, String>) getIntent().getSerializableExtra("map")) {
                map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
            }
            Intent intent = new Intent();
            // The tab cases switch the marked button and the visible panel, then set tabFlag. Only
            // the left and middle tabs send a query straight away.
            switch (id) {
            case R.id.btn_tab_left:
                ViewUtil.changeTabButton(ActivityCreditCardQuery.this, btn_tab_left, btn_tab_middle, btn_tab_right,
                        ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
                linear_account_query.setVisibility(View.VISIBLE);
                linear_not_out.setVisibility(View.GONE);
                linear_record.setVisibility(View.GONE);
                tabFlag = 0;
                requestCreditCardQuery(accountNum);
                break;
            case R.id.btn_tab_middle:
                ViewUtil.changeTabButton(ActivityCreditCardQuery.this, btn_tab_left, btn_tab_middle, btn_tab_right,
                        ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
                linear_account_query.setVisibility(View.GONE);
                linear_not_out.setVisibility(View.VISIBLE);
                linear_record.setVisibility(View.GONE);
                tabFlag = 1;
                
                // Same reset as in initView: a fresh row list, viewFlag at 0 and notOutQueryCount
                // raised, so the reply rebuilds the adapter and decides whether to attach the
                // footer.
                list = new ArrayList<HashMap<String, String>>();
                viewFlag = 0;
                notOutQueryCount++;
                requstNotOutQuery(accountNum,null,true);
                
                break;
            case R.id.btn_tab_right:
                ViewUtil.changeTabButton(ActivityCreditCardQuery.this, btn_tab_left, btn_tab_middle, btn_tab_right,
                        ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
                linear_account_query.setVisibility(View.GONE);
                linear_not_out.setVisibility(View.GONE);
                linear_record.setVisibility(View.VISIBLE);
                // The history tab only shows the month panel. The request is sent when btn_next is
                // pressed.
                tabFlag = 2;
                break;
            case R.id.btn_next:
                requestCreditCardHistoryQuery();
                break;
            case R.id.btn_back_loan:
                // The repay and transfer screens receive only the current card number, and both
                // start with request code 11.
                intent.putExtra("accountNum", accountNum);
                intent.setClass(ActivityCreditCardQuery.this, ActivityCreditCardBackLoan.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.btn_transfer:
                intent.putExtra("accountNum", accountNum);
                intent.setClass(ActivityCreditCardQuery.this, ActivityCreditCardTransfer.class);
                startActivityForResult(intent, 11);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back with a non-blank flagLogin opens ActivityCreditCardBusiness and passes the flag on;
        // otherwise goback runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
                String flagLogin = getIntent().getStringExtra("flagLogin");
                Intent intent = new Intent();
                intent.putExtra("flagLogin", flagLogin);
                intent.setClass(ActivityCreditCardQuery.this, ActivityCreditCardBusiness.class);
                startActivity(intent);
            }else {
                goback();
            }
        }
        // Returns true for every key code, so no key pressed on this screen is passed on to the
        // default handling.
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
        // totalItemCount includes the footer. For example, with maxDataNum 23 the footer is
        // removed when the count reaches 24. Before the last page, maxDataNum+1 overflows to
        // Integer.MIN_VALUE and matches nothing.
        if (totalItemCount == maxDataNum+1) 
        {
            lv_not_out.removeFooterView(moreView);   //移除 footerView 
            // Marks the footer as removed, so the next adapter rebuild in showListViewOfNotOut
            // attaches it again.
            addViewFlag = true;
            //全部加载完成提示
            if (maxDataNum > 10) {
                Toast.makeText(ActivityCreditCardQuery.this, "数据全部加载完成，没有更多数据！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
