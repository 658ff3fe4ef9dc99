/*
 * Lets the user choose a signed IC card and a date range, then opens
 * ActivityElectronicCashQueryRemainResult with the extras AccountNo, startDate and endDate.
 * onCreate sets the Back target and starts the business check with code 001005. initViewafterCheck
 * clears loading and calls initView. initView preselects the card passed in as accountNo, wires
 * the card popup, three range tabs and two date pickers, and sets device-clock defaults.
 * checkSysDate then overwrites those defaults from the server time. The tab buttons, the date
 * views and the selected card live in fields shared by initView, ChooseOnClickListener and the
 * confirm handler.
 */
package com.gallalin.ui.electroncash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityBaseBussinessClode;
import com.gallalin.ui.ActivityQueryService;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 余额明细
 */
public class ActivityElectronicCashQueryRemainDetail extends ActivityBaseBussinessClode {
    /**
     * The three range tabs are assigned in initView. ChooseOnClickListener passes all three to
     * changeTabButton so the tapped one is shown as selected.
     */
    Button btn_this_week;
    Button btn_this_mouth;
    Button btn_near_three_mouth;

    /**
     * Both views are assigned inside initView before checkSysDate runs at its end. checkSysDate
     * and the listeners therefore depend on initView having set them.
     */
    TextView tv_start_date, tv_end_date;
    
    /**
     * The card that is sent on. Note the capitalised extra key AccountNo, which differs from the
     * incoming key accountNo.
     */
    String AccountNo;
    /**
     * Set by the tab listener and by the confirm handler. Confirm strips '-' and parses the rest
     * as an int, so the text must be made of digits and dashes only.
     */
    String startDate;
    String endDate;

    /**
     * Static and shared by every instance. 0 targets ActivityQueryService, while 1, -1 and any
     * other value target ActivityElectronicCash. Here Back starts that screen as a new activity
     * that carries flagLogin, rather than calling goback.
     */
    public static int fromActivity = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_cash_query_remain_detail);
        setTitle(getResources().getString(R.string.ELECTRONIC_CASH_QUERY_REMAIN_DETAIL));

        // With a non-blank flagLogin, Back starts the screen chosen by fromActivity and passes
        // flagLogin along. Otherwise the plain setBtnBack is used.
        if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
            setBtnBack(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtil.hideSysKeyboard(ActivityElectronicCashQueryRemainDetail.this);
                    String flagLogin = getIntent().getStringExtra("flagLogin");
                    Intent intent = new Intent();
                    intent.putExtra("flagLogin", flagLogin);
                    switch (fromActivity) {
                    case 0:
                        intent.setClass(ActivityElectronicCashQueryRemainDetail.this, ActivityQueryService.class);
                        break;
                    case 1:
                        intent.setClass(ActivityElectronicCashQueryRemainDetail.this, ActivityElectronicCash.class);
                        break;
                    default:
                        intent.setClass(ActivityElectronicCashQueryRemainDetail.this, ActivityElectronicCash.class);
                        break;
                    }
                    startActivity(intent);

                }
            });
        } else {
            setBtnBack();
        }

        setBtnTitleRight();
       //检查系统是否营业
        requestCheckBussinessClosed("001005");
    }

    @Override
    public void initViewafterCheck() {
        // Loading is cleared before the view is built, because initView on this screen sends no
        // network request.
        Common.cancelLoading();
        initView();
    }

    /**
     * 系统时间校验
     */
    private void checkSysDate() {
        // 获取系统时间
        String sysDate = UserInfo.sysDate;
        // Only a 14-character sysDate is parsed. An empty value or any other length leaves for
        // ActivityQueryService with a message, whatever fromActivity or flag hold.
        if (TextUtils.isEmpty(sysDate) || sysDate.length() != 14) {
            ViewUtil.goback("获取系统时间失败", ActivityElectronicCashQueryRemainDetail.this,
                    ActivityQueryService.class);
        } else {
            try {
                // The shown range then comes from the server time in UserInfo.sysDate instead of
                // the device clock, with the start one day before the end.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
                Date time = format.parse(sysDate);
                tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(time, -1)));
                tv_end_date.setText(DateUtil.formatDate(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // Uses the same signed-card filter as the balance screen. A null list and an empty list
        // both count as having no card.
        final ArrayList<String> haveSignIC = AccountInfo.getHaveSignCheckBINAccountList(AccountInfo.AccountList);
        //未找到签约金融IC卡的账户时返回上一页
        if (haveSignIC == null || haveSignIC.size() == 0) {
            Intent intent = new Intent();
            String returnToAccountManager = getIntent().getStringExtra("returnToAccountManager");
            if (StringUtil.isNotBlank(returnToAccountManager)) {
                intent.putExtra("returnToAccountManager", returnToAccountManager);
            }

            if ("0".equals(getIntent().getExtras().getString("flag"))) {// 从服务进入
                // A flag of "0" returns to ActivityQueryService. Any other value returns to
                // ActivityElectronicCash, and returnToAccountManager is carried along when it is
                // non-blank.
                intent.setClass(this, ActivityQueryService.class);
                ViewUtil.goback("未找到您可用的金融IC卡！", intent, this,
                        ActivityQueryService.class);
            } else {
                intent.setClass(this, ActivityElectronicCash.class);
                ViewUtil.goback("未找到您可用的金融IC卡！", intent, this,
                        ActivityElectronicCash.class);
            }
            
            // Stops before any view setup when there is no card to show.
            return;
        }

        // Preselects the card that the balance screen passed as accountNo. When there is no extra
        // or no match, index 0 is used. If the list holds duplicates, the last match wins because
        // the loop does not break.
        int postion = 0;
        if (StringUtil.isNotBlank(getIntent().getStringExtra("accountNo"))) {
            int size = haveSignIC.size();
            for (int i = 0; i < size; i++) {
                String string = haveSignIC.get(i);
                if (string.equals(getIntent().getStringExtra("accountNo"))) {
                    postion = i;
                }
            }
        }

        final TextView spType = (TextView) findViewById(R.id.sp_account);// 账号
        AccountNo = haveSignIC.get(postion);
        spType.setText(AccountNo);
        // A popup pick shows the card and replaces AccountNo, which the confirm button reads.
        initPopWindow(ActivityElectronicCashQueryRemainDetail.this, "提示", 0, haveSignIC, new ActivityBase.onItemClick() {

            @Override
            public void onItemClickListener(String data, int postion) {
                AccountNo = haveSignIC.get(postion);
                spType.setText(AccountNo);
            }
        });
        spType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow.togglePopwindow(v);
            }
        });

      //设置三个Button以供选择。
        btn_this_week = (Button) findViewById(R.id.btn_tab_left);
        btn_this_mouth = (Button) findViewById(R.id.btn_tab_middle);
        btn_near_three_mouth = (Button) findViewById(R.id.btn_tab_right);

        btn_this_week.setText("近一周");
        btn_this_mouth.setText("近一个月");
        btn_near_three_mouth.setText("近三个月");

        // One listener class serves all three tabs. Each instance keeps the id it was created with
        // and switches on that id.
        btn_this_week.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_left));

        btn_this_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_middle));

        btn_near_three_mouth.setOnClickListener(new ChooseOnClickListener(R.id.btn_tab_right));
      
        //查询开始日期
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        // The same three tab buttons are handed to both date pickers.
        Button[] chButtons = { btn_this_week, btn_this_mouth, btn_near_three_mouth };
        ViewUtil.setDatePickerButton(this, tv_start_date, chButtons, true);
        //默认开始日期为当前时间的前一天。
        tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -1)));

        //查询结束日期
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        // The device-clock defaults are today as the end and yesterday as the start. checkSysDate
        // at the end of initView replaces both when sysDate parses.
        tv_end_date.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));
        ViewUtil.setDatePickerButton(this, tv_end_date, chButtons, false);

        Button btn_check = (Button) findViewById(R.id.btn_check);
        btn_check.setText(getResources().getString(R.string.confirm));
        //点击确认按钮进行查询余额明细业务
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.hideSysKeyboard(ActivityElectronicCashQueryRemainDetail.this);
                // The dates are read from the views at tap time, so a manual pick made after a tab
                // choice takes effect.
                startDate = tv_start_date.getText().toString();
                endDate = tv_end_date.getText().toString();
                //起始时间与终止时间比较
                String strStartDate = startDate.replaceAll("-", "");
                String strEndDate = endDate.replaceAll("-", "");
                String sysDate = DateUtil.formatDate(DateUtil.getCurrentDate()).replaceAll("-", "");
                // With '-' removed, the dates are compared as integers. This matches date order
                // only when the text is year, month and day at fixed widths. Today here comes from
                // the device clock, not from sysDate.
                int startInt = Integer.parseInt(strStartDate);
                int endInt = Integer.parseInt(strEndDate);
                int nowInt = Integer.parseInt(sysDate);

                // The checks run in this order: start after today, end after today, start after
                // end, then a span over 100 days. The first one that fails shows its message and
                // stops.
                if (startInt > nowInt) {
                    Common.showHintDialog(ActivityElectronicCashQueryRemainDetail.this, "开始日期有误！");
                    return;
                }

                if (endInt > nowInt) {
                    Common.showHintDialog(ActivityElectronicCashQueryRemainDetail.this, "结束日期有误！");
                    return;
                }

                if (startInt > endInt) {
                    Common.showHintDialog(ActivityElectronicCashQueryRemainDetail.this, "日期选择有误！");
                    return;
                }
                // getdays works on the two stripped strings. Any count above 100 is refused, so
                // the three-month tab, whose span is at most 92 days, always passes this check.
                if (DateUtil.getdays(strStartDate, strEndDate) > 100) {
                    Common.showHintDialog(ActivityElectronicCashQueryRemainDetail.this, "只允许查询100天内的记录！");
                    return;
                }

                Intent intent = new Intent();
                // The result screen receives the card under the key AccountNo and both dates
                // exactly as they were displayed.
                intent.putExtra("AccountNo", AccountNo);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.setClass(ActivityElectronicCashQueryRemainDetail.this, ActivityElectronicCashQueryRemainResult.class);
                startActivityForResult(intent, 11);
            }
        });
        
     // 检查系统时间
        checkSysDate();
    }

    public void checkIsClose(String trxCode) {
        // The view is built and loading dismissed only when the response has a map and
        // checkBusinessOpen returns true. clz is the return screen chosen from fromActivity.
        Common.showLoading(ActivityElectronicCashQueryRemainDetail.this);
        // 发送检查营业中交易
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode),
                new IHandleResponse() {
                    @Override
                    public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                    	Class clz;
                        switch (fromActivity) {
                        case 0:
                            clz = ActivityQueryService.class;
                            break;
                        case 1:
                            clz = ActivityElectronicCash.class;
                            break;
                        default:
                            clz = ActivityElectronicCash.class;
                            break;
                        }
                        if (responseBaseInfo.map != null) {
                            if (Common.checkBusinessOpen(responseBaseInfo,
                                    ActivityElectronicCashQueryRemainDetail.this, clz)) {
                                Common.cancelLoading();
                                initView();
                            }

                        }

                    }
                });
    }

    /**
     * Each case highlights its own tab through changeTabButton, then rewrites startDate, endDate
     * and both views from the device clock. The end is always today.
     */
    class ChooseOnClickListener implements View.OnClickListener {
        int id = 0;

        public ChooseOnClickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            switch (id) {
            case R.id.btn_tab_left:
                ViewUtil.changeTabButton(ActivityElectronicCashQueryRemainDetail.this, btn_this_week, btn_this_mouth,
                        btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_LEFT_SELECT);
              //一周，默认当前时间为结束时间，起始时间为六天前。
                startDate = DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -6));
                // The week range starts six days before today, so it covers seven days when both
                // ends are counted.
                endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
                tv_start_date.setText(startDate);
                tv_end_date.setText(endDate);
                break;
            case R.id.btn_tab_middle:
                ViewUtil.changeTabButton(ActivityElectronicCashQueryRemainDetail.this, btn_this_week, btn_this_mouth,
                        btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_MIDDLE_SELECT);
                //一个月，默认当前时间为结束时间，起始时间为一个月前。
                endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
                // addMonth steps back one calendar month from today.
                startDate = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), -1));
                tv_start_date.setText(startDate);
                tv_end_date.setText(endDate);
                break;
            case R.id.btn_tab_right:
                ViewUtil.changeTabButton(ActivityElectronicCashQueryRemainDetail.this, btn_this_week, btn_this_mouth,
                        btn_near_three_mouth, ViewUtil.tabButtonSelectSide.BTN_TAB_RIGHT_SELECT);
              //三个月，默认当前时间为结束时间，起始时间为三个月前。
                endDate = DateUtil.formatDate(DateUtil.getCurrentDate());
                // Three calendar months back spans at most 92 days, which stays inside the 100-day
                // limit checked on confirm.
                startDate = DateUtil.formatDate(DateUtil.addMonth(DateUtil.getCurrentDate(), -3));
                tv_start_date.setText(startDate);
                tv_end_date.setText(endDate);
                break;
            // Only the three ids passed in initView create these listeners, so the default case is
            // never reached.
            default:
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the title-bar Back from onCreate: the screen chosen by fromActivity is
            // started and flagLogin is passed along.
            if (StringUtil.isNotBlank(getIntent().getStringExtra("flagLogin"))) {
                ViewUtil.hideSysKeyboard(this);
                String flagLogin = getIntent().getStringExtra("flagLogin");
                Intent intent = new Intent();
                intent.putExtra("flagLogin", flagLogin);
                switch (fromActivity) {
                case 0:
                    intent.setClass(this, ActivityQueryService.class);
                    break;
                case 1:
                    intent.setClass(this, ActivityElectronicCash.class);
                    break;
                default:
                    intent.setClass(this, ActivityElectronicCash.class);
                    break;
                }
                startActivity(intent);
            } else {
                // Without flagLogin, this falls back to the base class's goback with no argument.
                goback();
            }
        }
        // Every key is reported as handled, so the default Back finish never runs from here.
        return true;
    }

}
