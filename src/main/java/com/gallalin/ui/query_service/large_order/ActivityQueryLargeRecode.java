/*
 * Shows a query form for large-payment records and opens ActivityQueryLargeRecodeDetail with the
 * chosen criteria. Setup is gated. onCreate first asks the server whether business "001003" is
 * open; only then does checkSysDate validate UserInfo.sysDate, and only a valid value leads to
 * initView building the form. The form holds two popup pickers, for the order type and the
 * transaction state, plus two date fields. The confirm button validates these in a fixed order and
 * passes them on as string extras.
 */
package com.gallalin.ui.query_service.large_order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityQueryService;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 大额支付查询
 */
public class ActivityQueryLargeRecode extends ActivityBase {
    String tranState;
    TextView tv_start_date;
    TextView tv_end_date;
    String startDate;
    String endDate;
    String accountNo;
    String currentDate;

    private ArrayList<String> mTypes;
    private TextView sp_account_type;
    /**
     * 0 means no type has been chosen yet and blocks the query. Choosing from the popup sets
     * position + 1, so the first entry gives 1 and the second gives 2.
     */
    private int orderType = 0;//用于标示指令类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_larger_record);

        checkIsClose("001003");
    }

    private void checkIsClose(String trxCode) {
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(Common.getRequestBaseInfo(trxCode), new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // A reply without a map returns here, so initView never runs and the form is never
                // filled in.
                if (responseBaseInfo.map == null) {
                    return;
                }
                // Continues only when checkBusinessOpen returns true. The loading dialog is
                // dismissed only on this path.
                if (Common.checkBusinessOpen(responseBaseInfo, ActivityQueryLargeRecode.this,
                        ActivityQueryService.class)) {
                    Common.cancelLoading();
                    checkSysDate();
                }

            }
        });
    }

    /**
     * @category 判断系统时间
     */
    private void checkSysDate() {
        String sysDate = UserInfo.sysDate;
        // The system time must be a non-empty string of exactly 14 characters. Otherwise the user
        // is sent back to ActivityQueryService with an error hint instead of seeing the form.
        if (TextUtils.isEmpty(sysDate) || sysDate.length() != 14) {
            Intent intent = new Intent();
            ViewUtil.goback("获取系统时间失败", intent, ActivityQueryLargeRecode.this, ActivityQueryService.class);
        } else {
            initView();
        }
    }

    /**
     * @category 初始化控件
     */
    private void initView() {
        setTitle(getResources().getString(R.string.QUERY_ACCOUNT_LARGER_RECORD));
        setBtnBack();
        setBtnTitleRight();
        sp_account_type = (TextView) findViewById(R.id.sp_account_type);
        mTypes = new ArrayList<>();
        mTypes.add("大额支付预约");
        mTypes.add("普通转账指令");
        sp_account_type.setText("---请选择指令类型---");
        // The first popup feeds orderType and the type label. The order of mTypes fixes the
        // mapping, so adding or reordering entries changes the orderType that is sent.
        initPopWindow(ActivityQueryLargeRecode.this, "请选择指令类型", 0,
                mTypes, new onItemClick() {

            @Override
            public void onItemClickListener(String data, int position) {
                orderType = position + 1;
                sp_account_type.setText(mTypes.get(position));
            }
        });

        sp_account_type.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow.togglePopwindow(v);
            }
        });

        // Each state option pairs a key, which is sent to the next screen, with a label, which is
        // shown in the picker. The keys "0" to "3" follow list position, and the default is the
        // first entry, key "0".
        ArrayList<HashMap<String, String>> arryStrings = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> itemHashMap = new HashMap<String, String>();
        itemHashMap.put("key", "0");
        itemHashMap.put("value", "全部");
        arryStrings.add(itemHashMap);
        itemHashMap = new HashMap<String, String>();
        itemHashMap.put("key", "1");
        itemHashMap.put("value", "交易成功");
        arryStrings.add(itemHashMap);
        itemHashMap = new HashMap<String, String>();
        itemHashMap.put("key", "2");
        itemHashMap.put("value", "交易失败");
        arryStrings.add(itemHashMap);
        itemHashMap = new HashMap<String, String>();
        itemHashMap.put("key", "3");
        itemHashMap.put("value", "处理中");
        arryStrings.add(itemHashMap);

        ArrayList<String> adapterStrings = new ArrayList<String>();
        for (int i = 0, len = arryStrings.size(); i < len; i++) {
            adapterStrings.add(arryStrings.get(i).get("value"));
        }

        final TextView spType = (TextView) findViewById(R.id.sp_account_state);
        tranState = arryStrings.get(0).get("key");
        spType.setText(adapterStrings.get(0));
        initPopWindow2(ActivityQueryLargeRecode.this, "提示", 0,
                adapterStrings, new onItemClick() {

            @Override
            public void onItemClickListener(String data, int position) {
                // The tapped position indexes both lists, which holds only while arryStrings and
                // adapterStrings keep the same order.
                tranState = arryStrings.get(position).get("key");
                spType.setText(adapterStrings.get(position));
            }
        });

        spType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindow2.togglePopwindow(v);
            }
        });


        tv_start_date = (TextView) findViewById(R.id.tv_start_date);
        ViewUtil.setDatePickerButton(ActivityQueryLargeRecode.this, tv_start_date);
        // Default range: the start is one day before today and the end is today, both formatted by
        // DateUtil.formatDate.
        tv_start_date.setText(DateUtil.formatDate(DateUtil.addDate(DateUtil.getCurrentDate(), -1)));

        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        tv_end_date.setText(DateUtil.formatDate(DateUtil.getCurrentDate()));
        ViewUtil.setDatePickerButton(ActivityQueryLargeRecode.this, tv_end_date);

        Button btn_check = (Button) findViewById(R.id.btn_check);
        btn_check.setText(getResources().getString(R.string.confirm));
        btn_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startDate = tv_start_date.getText().toString();
                endDate = tv_end_date.getText().toString();

                // Dashes are removed so each date text parses as an int, and the checks below
                // compare dates as numbers. Any other non-digit left in the text would make
                // Integer.parseInt throw NumberFormatException.
                String start = startDate.replaceAll("-", "");
                String end = endDate.replaceAll("-", "");
                String current = DateUtil.formatDate(DateUtil.getCurrentDate()).replaceAll("-", "");

                int startInt = Integer.parseInt(start);
                int endInt = Integer.parseInt(end);
                int currentInt = Integer.parseInt(current);
                // Checks run in order and only the first failure is shown. The type must be
                // chosen, the start must not be after today, the end must not be after today, the
                // start must not be after the end, and DateUtil.getdays must give at most 100 days
                // between them.
                if (orderType == 0) {
                    Common.showHintDialog(ActivityQueryLargeRecode.this, "请选择指令类型");
                } else if (startInt > currentInt) {
                    Common.showHintDialog(ActivityQueryLargeRecode.this, "开始日期有误！");
                } else if (endInt > currentInt) {
                    Common.showHintDialog(ActivityQueryLargeRecode.this, "结束日期有误！");
                } else if (startInt > endInt) {
                    Common.showHintDialog(ActivityQueryLargeRecode.this, "日期选择有误！");
                } else if (DateUtil.getdays(start, end) > 100) {
                    Common.showHintDialog(ActivityQueryLargeRecode.this, "只允许查询100天内的记录！");
                } else {
                    // The dates are passed with their dashes, tranState as its key, and orderType
                    // as a string such as "1"; request code 11 tags the result.
                    Intent intent = new Intent();
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    intent.putExtra("tranState", tranState);
                    intent.putExtra("orderType", orderType + "");
                    intent.setClass(ActivityQueryLargeRecode.this, ActivityQueryLargeRecodeDetail.class);
                    startActivityForResult(intent, 11);

                }


            }
        });
    }


    class ChooseOnClickListener implements OnClickListener {

        int id = 0;

        public ChooseOnClickListener(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always calls goback(), and returning true consumes every other key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
        }
        return true;
    }

}
