/*
 * Shows the points history for the date range passed in by ActivityUserElectronicBankQueryScore,
 * ten records per page. Each request sends the start and end dates without dashes plus a 1-based
 * start position. Each reply rebuilds the list, computes the page count from turnPageTotalNum, and
 * sets the page labels and the enabled state of the previous and next buttons. The previous and
 * next buttons shift turnPageFlag and witchPage together and then request again. A reply with no
 * list shows a one-button dialog and leaves the screen.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Title: ActivityUserElectronicBankQueryScoreResult.java
 * @Package com.gallalin.ui
 * @Description: 积分查询结果展示类
 */
public class ActivityUserElectronicBankQueryScoreResult extends ActivityBase implements View.OnClickListener {

    protected RelativeLayout rl_top;
    private Button bt_pre, bt_next;
    private TextView tv_current_page, tv_current_page1;
    /**
     * turnPageFlag is the 1-based position of the page's first record, starting at "1". Each
     * page-button press moves it by turnPageShowNum, which is "10".
     */
    String turnPageShowNum = "", turnPageTotalNum = "", turnPageFlag = "1";
    /**
     * witchPage is the 1-based number of the page shown; totalPage stays 0 until the first reply
     * arrives.
     */
    int witchPage = 1;
    int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_eb_query_score_result);
        setTitle(getResources().getString(R.string.USER_EB_QUERY));
        setBtnBack();
        setBtnTitleRight();
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // Every request, the first included, sends turnPageFlag as the start position.
        requestElectronicBankDetail(turnPageFlag);
    }

    /**
     * 初始化View
     */
    private void initView(ResponseBaseInfo responseBaseInfo) {
        // Views and listeners are looked up again on every reply, because initView runs once per
        // response.
        bt_pre = (Button) findViewById(R.id.bt_pre);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_pre.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_current_page = (TextView) findViewById(R.id.tv_current_page);
        tv_current_page1 = (TextView) findViewById(R.id.tv_current_page1);

        //积分列表
        ListView lv_eb_query_result = (ListView) findViewById(R.id.lv_eb_query_result);
        // A new SimpleAdapter replaces the old one each time, so the list holds only the page just
        // received.
        SimpleAdapter sa = new SimpleAdapter(ActivityUserElectronicBankQueryScoreResult.this,
                getArrMap(responseBaseInfo),
                R.layout.lv_points_detail_item,
                new String[]{"orderFlowNo", "transferTime", "channel", "points", "remark"},
                new int[]{R.id.tv_orderflowno, R.id.tv_transferTime, R.id.tv_channel, R.id.tv_points, R.id.tv_remark});
        lv_eb_query_result.setAdapter(sa);
    }

    /**
     * 初始化数据源
     */
    private ArrayList<HashMap<String, String>> getArrMap(ResponseBaseInfo responseBaseInfo) {
        ArrayList<HashMap<String, String>> arrMap = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> arr = responseBaseInfo.listInfo;
        // Each record becomes a new map holding only the five keys the adapter binds. transferTime
        // is reformatted through DateUtil, and channel is replaced with the text Common.getBundle
        // returns for the "transChannel" group.
        for (int i = 0; i < arr.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("orderFlowNo", arr.get(i).get("orderFlowNo"));
            String transferTime = arr.get(i).get("transferTime");
            transferTime = DateUtil.formatDate(DateUtil.parseDate(transferTime));
            map.put("transferTime", transferTime);
            map.put("channel", Common.getBundle("transChannel", arr.get(i).get("channel")));
            map.put("points", arr.get(i).get("points"));
            map.put("remark", arr.get(i).get("remark"));
            arrMap.add(map);
        }
        return arrMap;
    }

    /**
     * 请求数据
     *
     * @param turnPageBeginPos 翻页起始位置
     */
    private void requestElectronicBankDetail(String turnPageBeginPos) {
        // Both extras must be present, because replaceAll is called on them below.
        String beginDate = getIntent().getStringExtra("startDate");
        String endDate = getIntent().getStringExtra("endDate");
        RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null) {
            rbi.map = new HashMap<String, String>();
        }
        rbi.messageID = "DxxQDhzknxhHGMfEfKWi";
        rbi.customerId = UserInfo.SSID;
        rbi.appKey = AccountInfo.accountMap.get("appKey");
        rbi.trxCode = "012001";
        rbi.log_opType = "4";
        rbi.map.put("beginDate", beginDate.replaceAll("-", ""));
        rbi.map.put("endDate", endDate.replaceAll("-", ""));
        rbi.map.put("turnPageBeginPos", turnPageBeginPos);
        // The page size of 10 sent here must match turnPageShowNum, which onClick uses to move
        // turnPageFlag.
        rbi.map.put("turnPageShowNum", "10");
        Common.showLoading(ActivityUserElectronicBankQueryScoreResult.this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if (responseBaseInfo.listInfo != null) {
                    // initView must run before the button code below, since bt_pre, bt_next and
                    // the page labels are only found there.
                    initView(responseBaseInfo);
                    Common.cancelLoading();
                    turnPageShowNum = "10";
                    // turnPageTotalNum must be numeric text. totalPage is that total divided by 10
                    // and rounded up, so 25 records give ceil(2.5) = 3 pages.
                    turnPageTotalNum = responseBaseInfo.map.get("turnPageTotalNum");
                    //计算总页数
                    float turnPage = Integer.parseInt(turnPageShowNum);
                    float totalNum = Integer.parseInt(turnPageTotalNum);
                    totalPage = (int) Math.ceil(totalNum / turnPage);

                    // With at most one page of records the paging bar rl_top is hidden; otherwise
                    // it shows the current and total page.
                    if (totalNum <= turnPage) {
                        rl_top.setVisibility(View.GONE);
                    } else {
                        rl_top.setVisibility(View.VISIBLE);
                        tv_current_page.setText("第" + witchPage + "页");
                        tv_current_page1.setText("共" + totalPage + "页");
                    }
                    //重置翻页的按钮状态
                    bt_pre.setEnabled(true);
                    bt_next.setEnabled(true);
                    // The last-page test comes first: once witchPage reaches totalPage, next is
                    // disabled and labelled as the last page. Otherwise next is enabled, and
                    // previous is disabled and labelled as the first page only when witchPage is 1
                    // or less.
                    if (witchPage >= totalPage) {
                        bt_next.setEnabled(false);
                        bt_next.setText("末页");
                        bt_pre.setText("上一页");
                    } else {
                        bt_next.setText("下一页");
                        if (witchPage <= 1) {
                            bt_pre.setEnabled(false);
                            bt_pre.setText("首页");
                            bt_next.setText("下一页");
                        } else {
                            bt_pre.setText("上一页");
                        }
                    }
                } else {
                    Common.cancelLoading();
                    Common.showOneBtnDialog(ActivityUserElectronicBankQueryScoreResult.this, "无查询记录!", new Common.onSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            goback();
                        }
                    });
                }
            }
        });
    }

    /**
     * 翻页
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pre:
                // witchPage and the page label change before the reply arrives.
                witchPage--;
                // turnPageShowNum is only set after a reply, and these buttons only get listeners
                // after one, so it is always "10" when this runs.
                int turnPageNum = Integer.parseInt(turnPageShowNum);
                int turnPageFlagNum = Integer.parseInt(turnPageFlag);
                // Example: at position 21, previous sends 11 and next sends 31.
                int beforFlag = turnPageFlagNum - turnPageNum;
                turnPageFlag = Integer.toString(beforFlag);
                requestElectronicBankDetail(turnPageFlag);
                tv_current_page.setText("第" + witchPage + "页");
                break;

            case R.id.bt_next:
                witchPage++;
                int turnPageNum1 = Integer.parseInt(turnPageShowNum);
                int turnPageFlagNum1 = Integer.parseInt(turnPageFlag);
                // Because both values move one step per press, page n always pairs with start
                // position 10 × (n − 1) + 1.
                int nextPageFlag = turnPageNum1 + turnPageFlagNum1;
                turnPageFlag = Integer.toString(nextPageFlag);
                requestElectronicBankDetail(turnPageFlag);
                tv_current_page.setText("第" + witchPage + "页");
                break;
        }
    }
}
