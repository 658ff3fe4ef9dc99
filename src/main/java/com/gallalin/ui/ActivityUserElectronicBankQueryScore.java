/*
 * Lets the user pick a date range for a points-history query and shows the current point totals.
 * onCreate first asks the server whether the business with code "012001" is open; only after that
 * are the views set up and the system date checked. A valid 14-character UserInfo.sysDate fills
 * the date fields and triggers a second request, whose reply fills the total and usable point
 * fields. Submitting a valid range of up to 100 days opens
 * ActivityUserElectronicBankQueryScoreResult with the dashed start and end dates as extras.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.query_service.score_query.ActivityScoreQuery;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * @Package com.gallalin.ui
 * @Description: 积分查询Activity
 */
public class ActivityUserElectronicBankQueryScore extends ActivityBase {

    String startDate;
    String endDate;
    String flagDate;
    TextView tv_start_date;
    TextView tv_end_date;
    String currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_eb_query_score);
        checkIsClose("012001");
    }

    /**
     * 校验业务是否正常
     * @param trxCode 交易码
     */
    public void checkIsClose(String trxCode) {
        Common.showLoading(ActivityUserElectronicBankQueryScore.this);
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                Class<?> clz = ActivityScoreQuery.class;
                // The map null check comes first, so checkBusinessOpen is only reached with a
                // reply that carries data; when either test fails, nothing more is set up on this
                // screen.
                if (responseBaseInfo.map != null && Common.checkBusinessOpen(responseBaseInfo, ActivityUserElectronicBankQueryScore.this, clz)) {
                    // initView must run before checkSysDate, because initView is where
                    // tv_start_date and tv_end_date are found and checkSysDate writes into both.
                    initView();
                    checkSysDate();
                }
            }
        });
    }

    /**
     * 校验系统时间
     */
    private void checkSysDate() {
        String sysDate = UserInfo.sysDate;
        // Only a non-empty value of exactly 14 characters is parsed; anything else sends the user
        // back to ActivityQueryService with a failure message.
        if (!TextUtils.isEmpty(sysDate) && sysDate.length() == 14) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                Date date = dateFormat.parse(sysDate);
                // The end field gets the parsed system date and the start field the day before it,
                // replacing the device-based start date written in initView.
                tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(date, -1)));
                tv_end_date.setText(DateUtil.formatDate(date));
                requestElectronicBank();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent();
            ViewUtil.goback("获取系统时间失败", intent, ActivityUserElectronicBankQueryScore.this, ActivityQueryService.class);
        }
    }

    /**
     * 初始化View
     * 控件事件及显示的定义
     */
    private void initView() {
        //设置标题
        setTitle(getResources().getString(R.string.USER_EB_QUERY));
        setBtnBack();
        setBtnTitleRight();
        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        ImageView iv_start_date = (ImageView) findViewById(R.id.iv_start_date);
        ImageView iv_end_date = (ImageView) findViewById(R.id.iv_end_date);
        // 初始化开始时间
        ViewUtil.setDatePickerButton(ActivityUserElectronicBankQueryScore.this, tv_start_date, iv_start_date);
        // Until checkSysDate runs, the start field shows the day before the device's current date;
        // startDate keeps this first text.
        tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -1)));
        startDate = tv_start_date.getText().toString();
        // 初始化结束时间
        ViewUtil.setDatePickerButton(ActivityUserElectronicBankQueryScore.this, tv_end_date, iv_end_date);
        Button btn_confirm = (Button) findViewById(R.id.btn_submit);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s1 = tv_start_date.getText().toString();
                String s2 = tv_end_date.getText().toString();
                // Dashes are removed so that each date can be compared as the integer its
                // remaining digits form; parseInt throws if any other non-digit character is left.
                String before = s1.replaceAll("-", "");
                String after = s2.replaceAll("-", "");
                String nowDate = DateUtil.formatDate(DateUtil.getCurrentDate());
                nowDate = nowDate.replaceAll("-", "");
                int endDate = Integer.parseInt(after);
                int startDate = Integer.parseInt(before);
                int nowDate2 = Integer.parseInt(nowDate);
                // The checks run in order: start after today, end after today, then start after
                // end. The first one that fails shows its message and nothing is started; today
                // comes from the device clock through DateUtil.getCurrentDate.
                if (startDate > nowDate2) {
                    Common.showHintDialog(ActivityUserElectronicBankQueryScore.this, "开始日期有误！");
                } else if (endDate > nowDate2) {
                    Common.showHintDialog(ActivityUserElectronicBankQueryScore.this, "结束日期有误！");
                } else if (startDate > endDate) {
                    Common.showHintDialog(ActivityUserElectronicBankQueryScore.this, "日期选择有误！");
                } else {
                    // DateUtil.getdays gets the dash-free strings, and a span of exactly 100 is
                    // still accepted.
                    int days = DateUtil.getdays(before, after);
                    if (days <= 100) {
                        Intent intent = new Intent();
                        // The dates are passed with their dashes; the result screen strips them
                        // again before sending its own request.
                        intent.putExtra("startDate", s1);
                        intent.putExtra("endDate", s2);
                        intent.setClass(ActivityUserElectronicBankQueryScore.this, ActivityUserElectronicBankQueryScoreResult.class);
                        startActivityForResult(intent, 11);
                    } else {
                        Common.showHintDialog(ActivityUserElectronicBankQueryScore.this, "只允许查询100天内的记录！");
                    }

                }

            }
        });
    }

    /**
     * 请求积分查询
     */
    private void requestElectronicBank() {
        // rbi.map is created here if RequestBaseInfo does not supply one, so the put calls below
        // have a map to write to.
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "GPWflCOyEogbbphXhrjE";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "012001";
        rbi.log_opType = "4";
        // UserInfo.SSID is sent both as the customer id and as the accountNo field.
        rbi.map.put("accountNo", UserInfo.SSID);
        Common.showLoading(ActivityUserElectronicBankQueryScore.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // The point fields are filled and loading is cancelled only when the business is
                // open and the reply has a map; here checkBusinessOpen is given
                // ActivityQueryService.class.
                if (Common.checkBusinessOpen(responseBaseInfo, ActivityUserElectronicBankQueryScore.this, ActivityQueryService.class) && responseBaseInfo.map != null) {
                    TextView tv_score = (TextView) findViewById(R.id.tv_score);
                    TextView tv_available_score = (TextView) findViewById(R.id.tv_available_score);
                    tv_score.setText(responseBaseInfo.map.get("totlePoints"));
                    tv_available_score.setText(responseBaseInfo.map.get("usablePoints"));
                    Common.cancelLoading();
                }
            }
        });
    }
}
