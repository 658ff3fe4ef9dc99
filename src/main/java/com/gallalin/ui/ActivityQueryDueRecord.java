/*
 * Lets the user pick a query kind, an account, a transaction state and a date range, validates
 * them, and opens a detail screen with those values as extras. onCreate stores the "querytypefrom"
 * extra and calls checkSysDate. That method builds the views through initView only when the server
 * date is usable, then overwrites the default dates. The picker callbacks and the tab buttons
 * write the shared fields accountNo, querytype, tranState, startDate and endDate. The confirm
 * handler reads them to choose the target screen.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 账户明细查询界面
 */
public class ActivityQueryDueRecord extends ActivityBase {

    /**
     * Set from tv_start_date when confirm is pressed, or by a tab button; the confirm handler
     * always re-reads it from the text view.
     */
    String startDate;

    /**
     * Holds the selected account text; setaccount sets it to the chosen entry, or to "" when there
     * is no account, and confirm refuses a blank value.
     */
    String accountNo;

    String endDate;

    /**
     * "" means all states; the state picker sets "10", "20" or "30" for its second to fourth
     * entries, and the value is passed on as the "tranState" extra.
     */
    String tranState = "";//交易状态

    Button btn_this_week;

    Button btn_this_mouth;

    Button btn_near_three_mouth;

    TextView tv_start_date;

    TextView tv_end_date;

    String currentDate;

    TextView spType = null;

    /**
     * Index into the query type list: 0 hides the state table and opens ActivityQueryDetail, 1
     * shows it and opens ActivityQueryDealPhoneDetail.
     */
    private int querytype = 0;

    /**
     * "0" selects the account detail query; "1", null or any other value selects the phone
     * transaction query.
     */
    private String querytypefrom = null;

    private TextView sp_query_type = null;

    /**
     * Copied from UserInfo.sysDate when the activity is constructed, so a later change to
     * UserInfo.sysDate does not reach this screen.
     */
    String sysDate = UserInfo.sysDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_due_record);
        querytypefrom = getIntent().getStringExtra("querytypefrom");
        checkSysDate();
    }

    /**
     * 校验系统时间合法性
     */
    private void checkSysDate() {
        // Anything other than a 14-character string counts as a failed fetch, and the dialog's
        // button leaves the screen. initView is never run, so no listeners are attached.
        if (TextUtils.isEmpty(sysDate) || sysDate.length() != 14) {//时间格式错误
            Common.showOneBtnDialog(this, "获取系统时间失败", new Common.onSubmitClickListener() {
                @Override
                public void onSubmitClick() {
                    goback();
                }
            });
        } else {
            // initView must run first because it assigns tv_start_date and tv_end_date and fills
            // them from the device clock; the lines below replace those values with dates taken
            // from sysDate.
            initView();
            try {
                SimpleDateFormat foemat = new SimpleDateFormat("yyyyMMddhhmmss");
                Date d = foemat.parse(sysDate);
                // Start defaults to one day before the server date and end to the server date
                // itself, so the default range covers two days.
                tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(d, -1)));
                tv_end_date.setText(DateUtil.formatDate(d));
            } catch (Exception e) {
                // If parsing fails, the device-clock dates set in initView remain.
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化页面
     */
    private void initView() {
        setTitle(getResources().getString(R.string.QUERY_ACCOUNT_RECORD));
        setBtnBack();
        setBtnTitleRight();
        final TableLayout tb_deal_state = (TableLayout) findViewById(R.id.tb_deal_state);
        ArrayList<String> queryType = new ArrayList<String>();
        sp_query_type = (TextView) findViewById(R.id.sp_query_type);
        TextView sp_deal_state = (TextView) findViewById(R.id.sp_deal_state);

        spType = (TextView) findViewById(R.id.sp_account);
        queryType.add("账户明细查询");
        queryType.add("手机交易查询");
        // Only the "0" branch uses this list; the query type picker fetches it again when position
        // 0 is chosen.
        ArrayList<String> hisAccountList = AccountInfo.getQueryHisAccountList2(AccountInfo.AccountList);
        if ("1".equals(querytypefrom)) {
            querytype = 1;
            setaccount(AccountInfo.getAccountList(AccountInfo.AccountList), queryType, querytype);
            tb_deal_state.setVisibility(View.VISIBLE);
        } else if ("0".equals(querytypefrom)) {
            querytype = 0;
            setaccount(hisAccountList, queryType, querytype);
            tb_deal_state.setVisibility(View.GONE);
        } else {
            querytype = 1;
            setaccount(AccountInfo.getAccountList(AccountInfo.AccountList), queryType, querytype);
            tb_deal_state.setVisibility(View.VISIBLE);
        }
        // querytype is always 0 or 1 here, matching the two entries added above.
        sp_query_type.setText(queryType.get(querytype));
        initPopWindow2(ActivityQueryDueRecord.this, "请选择查询类型", querytype, queryType, new onItemClick() {
            @Override
            public void onItemClickListener(String data, int position) {
                ArrayList<String> accountList;
                if (position == 0) {
                    accountList=AccountInfo.getQueryHisAccountList2(AccountInfo.AccountList);
                    tb_deal_state.setVisibility(View.GONE);
                } else {
                    accountList= AccountInfo.getAccountList(AccountInfo.AccountList);
                    tb_deal_state.setVisibility(View.VISIBLE);
                }

                // setaccount on the next lines replaces this label with an account entry or "", so
                // accountNo ends up holding an account.
                accountNo = queryType.get(position);
                querytype = position;
                sp_query_type.setText(accountNo);
                setaccount(accountList, queryType, position);
            }
        });
        sp_query_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow2.togglePopwindow(v);
            }
        });
        /**
         * 账户的交易状态选择
         */

        final ArrayList<String> querystate = new ArrayList<String>();
        querystate.add("全部");
        querystate.add("主机处理中");
        querystate.add("交易成功");
        querystate.add("交易失败");

        sp_deal_state.setText(querystate.get(0));
        // Index 0 ("全部") is preselected, which matches the initial tranState of "".
        initPopWindow3(ActivityQueryDueRecord.this, "请选择查询类型", 0, querystate,
                new onItemClick() {
                    @Override
                    public void onItemClickListener(String data, int position) {
                        if (position == 0) {
                            tranState = "";
                        } else if (position == 1) {
                            tranState = "10";
                        } else if (position == 2) {
                            tranState = "20";
                        } else if (position == 3) {
                            tranState = "30";
                        }
                        sp_deal_state.setText(querystate.get(position));
                    }
                });
        sp_deal_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow3.togglePopwindow(v);
            }
        });

        btn_this_week = (Button) findViewById(R.id.btn_tab_left);
        btn_this_mouth = (Button) findViewById(R.id.btn_tab_middle);
        btn_near_three_mouth = (Button) findViewById(R.id.btn_tab_right);

        btn_this_week.setText("近一周");
        btn_this_mouth.setText("近一个月");
        btn_near_three_mouth.setText("近三个月");

        // Each listener receives its button's id and switches on that id, not on the clicked view.
        btn_this_week.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_left));
        btn_this_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_middle));
        btn_near_three_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_right));
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        Button[] chButtons = {btn_this_week, btn_this_mouth, btn_near_three_mouth};
        ViewUtil.setDatePickerButton(this, tv_start_date, chButtons, true);
        // The device clock gives yesterday to today; checkSysDate later overwrites this when
        // sysDate parses.
        tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -1)));
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_end_date.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));
        ViewUtil.setDatePickerButton(this, tv_end_date, chButtons, false);
        Button btn_check = (Button) findViewById(R.id.btn_check);
        btn_check.setText(getResources().getString(R.string.confirm));

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate = tv_start_date.getText().toString();
                endDate = tv_end_date.getText().toString();
                // Both dates are stripped of '-' and parsed with Integer.parseInt, so any other
                // non-digit character would throw NumberFormatException.
                String start = startDate.replaceAll("-", "");
                String end = endDate.replaceAll("-", "");
                String current = DateUtil.formatDate(DateUtil.getCurrentDate()).replaceAll("-", "");
                int startInt = Integer.parseInt(start);
                int endInt = Integer.parseInt(end);
                int currentInt = Integer.parseInt(current);
                // The checks run in order and only the first failure is shown: blank account,
                // start after today, end after today, start after end, then a span longer than 100
                // days according to DateUtil.getdays.
                if (StringUtil.isBlank(accountNo)) {
                    Common.showHintDialog(ActivityQueryDueRecord.this, "请选择账号！");
                } else if (startInt > currentInt) {
                    Common.showHintDialog(ActivityQueryDueRecord.this, "开始日期有误！");
                } else if (endInt > currentInt) {
                    Common.showHintDialog(ActivityQueryDueRecord.this, "结束日期有误！");
                } else if (startInt > endInt) {
                    Common.showHintDialog(ActivityQueryDueRecord.this, "日期选择有误！");
                } else if (DateUtil.getdays(start, end) > 100) {
                    Common.showHintDialog(ActivityQueryDueRecord.this, "只允许查询100天内的记录！");
                } else if (querytype == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("accountNo", accountNo);
                    intent.putExtra("tranState", tranState);
                    intent.setClass(ActivityQueryDueRecord.this, ActivityQueryDetail.class);
                    startActivityForResult(intent, 11);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("AccountNo", accountNo);
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("tranState", tranState);
                    intent.setClass(ActivityQueryDueRecord.this, ActivityQueryDealPhoneDetail.class);
                    startActivityForResult(intent, 11);
                }
            }
        });
    }

    /**
     * 设置账户名
     *
     * @param accountList
     * @param title
     */
    private void setaccount(ArrayList<String> accountList, final ArrayList<String> title, final int Positon) {
        // With no accounts, the account text and the picker's data are cleared and a dialog is
        // shown, so a later confirm stops at the blank-account check.
        if (accountList == null || accountList.size() == 0) {
            accountNo = "";
            spType.setText(accountNo);
            mPopWindow.resetData(new ArrayList<>());
            Common.showOneBtnDialog(ActivityQueryDueRecord.this, getResources().getString(R.string.NO_ACCOUNT));
        } else {
            int index = 0;
            String account = getIntent().getStringExtra("account");
            // Picks the entry equal to the "account" intent extra; with no match or a blank extra,
            // index stays 0. Example: for the list [A, B, C] and the extra "B", index becomes 1
            // and B is shown and preselected.
            for (int i = 0; i < accountList.size(); i++) {
                if (StringUtil.isNotBlank(account) && account.equals(accountList.get(i))) {
                    index = i;
                }
            }
            accountNo = accountList.get(index);
            spType.setText(accountNo);
            // The account picker is rebuilt on every call so that it reflects the list for the
            // current query type.
            initPopWindow(ActivityQueryDueRecord.this, "请选择账号", index, accountList, new onItemClick() {
                @Override
                public void onItemClickListener(String data, int position) {
                    accountNo = data;
                    spType.setText(accountNo);
                }
            });

            spType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mPopWindow.togglePopwindow(v);
                }
            });
        }
    }

    class ChooseOnClickListener implements View.OnClickListener {
        int id = 0;

        public ChooseOnClickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            switch (id) {
                case R.id.btn_tab_left:
                    // Highlights the left tab, then sets a range from six days back to today,
                    // which is seven days counting both ends.
                    ViewUtil.changeTabButton(ActivityQueryDueRecord.this, btn_this_week, btn_this_mouth, btn_near_three_mouth,
                            ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
                    startDate = DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -6));
                    endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
                    tv_start_date.setText(startDate);
                    tv_end_date.setText(endDate);
                    break;
                case R.id.btn_tab_middle:
                    ViewUtil.changeTabButton(ActivityQueryDueRecord.this, btn_this_week, btn_this_mouth, btn_near_three_mouth,
                            ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
                    endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
                    // DateUtil.addMonth with -1 sets the start one month back; the three-month
                    // case below uses -3 in the same way.
                    startDate = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), -1));
                    tv_start_date.setText(startDate);
                    tv_end_date.setText(endDate);
                    break;

                case R.id.btn_tab_right:
                    ViewUtil.changeTabButton(ActivityQueryDueRecord.this, btn_this_week, btn_this_mouth, btn_near_three_mouth,
                            ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
                    endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
                    startDate = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), -3));
                    tv_start_date.setText(startDate);
                    tv_end_date.setText(endDate);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        // Returns true for every key, so this activity consumes all key-down events; only the back
        // key triggers goback.
        return true;
    }
}
