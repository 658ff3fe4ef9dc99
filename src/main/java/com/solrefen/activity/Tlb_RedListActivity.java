/*
 * Lists the user's red envelopes page by page and opens one on request. Each page of pageSize rows
 * is fetched on a Timer thread and appended to redList on the UI thread. The next fetch starts
 * when the list stops scrolling exactly at the end of the pages loaded so far. Tapping an unopened
 * row builds a popup whose open button sends an open request. On success it starts
 * Tlb_RedOpenedActivity for result REQUSET. When that returns RESULT_OK, onActivityResult closes
 * the popup, resets paging to page 1, empties the list and fetches again. The activity window is
 * dimmed while the popup is shown, and closePopupWindow restores it.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.RedListAdapter;
import com.solrefen.bean.RedInf;
import com.solrefen.invoke.RedEnvelopeService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_RedListActivity extends SolreFenActivity implements View.OnClickListener,AbsListView.OnScrollListener {


    /**
     * Request code for Tlb_RedOpenedActivity; onActivityResult reloads the list only for this code
     * with RESULT_OK.
     */
    public static final int REQUSET = 1;

    private RelativeLayout headBack;

    private ListView redListView;

    private TextView totalAmt;

    private TextView totalNum;

    // 当前页的页码
    private int currentPager = 1;
    // 每页显示的数据量
    private int pageSize = 8;
    // 请求用的页码
    private String pageNo;

    /**
     * Built on redList itself, so adding to or clearing redList and then calling
     * notifyDataSetChanged refreshes the rows.
     */
    private RedListAdapter adapter;

    private Button redOpen;
    PopupWindow popupWindow;
    private ImageView redClose;
    private RelativeLayout layRedOpen;

    /**
     * Changed only on the UI thread (addAll inside runOnUiThread, clear in onActivityResult), and
     * read by position in the item click handler.
     */
    private List<RedInf> redList = new ArrayList<RedInf>();

    private final String logTag = "Tlb_RedListActivity";


   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_tlb_red_list);

        ExitApplication.getInstance().addActivity(this);

        headBack = (RelativeLayout) findViewById(R.id.head_Back);
        redListView = (ListView) findViewById(R.id.lv_redList);
        redListView.setOnScrollListener(this);
        totalAmt = (TextView) findViewById(R.id.text_tamt);
        totalNum = (TextView) findViewById(R.id.text_tnum);
        headBack.setOnClickListener(this);
        // The adapter must exist before getRedList, because the first page's UI runnable calls
        // adapter.notifyDataSetChanged.
        setAdapter();
        getRedList();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否滚动到底部
        if (scrollState == SCROLL_STATE_IDLE) {

            // The trigger is the last visible position equal to currentPager * pageSize - 1. With
            // pageSize 8, page 1 fires at position 7 (eight rows loaded), currentPager becomes 2,
            // and the next trigger is position 15. A page with fewer than 8 rows never reaches the
            // next threshold, so no further page is requested.
            if (view.getLastVisiblePosition() == currentPager * pageSize - 1) {
                currentPager++;
                getRedList();
            }
        }
    }

    private void setAdapter() {
        adapter = new RedListAdapter(this, redList);
        redListView.setAdapter(adapter);
        redListView.setOnScrollListener(this);

        redListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, long l) {

                final RedInf redInf = redList.get(position);
                // "02" means already opened and "01" means openable; any other status only shows
                // an error toast.
                if (redInf.getRedStat().equals("02")) {
                    Toast.makeText(getApplicationContext(), "红包不需重复打开", Toast.LENGTH_SHORT).show();
                } else if (redInf.getRedStat().equals("01")) {
                    // Builds a new PopupWindow on every tap, replacing the field. The tapped row
                    // is only the anchor that supplies the window token; Gravity.CENTER places the
                    // popup at the window's center.
                    initPopuptWindow(redInf);

                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                } else {
                    Toast.makeText(getApplicationContext(), "红包状态异常", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Requests page currentPager on a Timer thread and appends its rows to redList. Totals and the
     * adapter are updated on the UI thread. Any exception is only printed, and rows parsed before
     * it are not added to the list.
     */
    final private void getRedList() {


        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                // The page number is read from currentPager when the timer thread runs, not when
                // the request was scheduled.
                pageNo = String.valueOf(currentPager);

                String userId = StoreUtil.get(Tlb_RedListActivity.this, "userId");
                Log.i(logTag, "getRedList currentPager[" + currentPager + "]");

                try {
                    // Blocking network call on the Timer thread. Page size and page number are
                    // sent as strings, and the user id comes from StoreUtil.
                    String result = new RedEnvelopeService().redListReq(Tlb_RedListActivity.this, Constans.APP_SERVER_URL1, userId, String.valueOf(pageSize), pageNo);
                    if (!TextUtils.isEmpty(result)) {
                        final JSONObject res = new JSONObject(result);
                        Log.i(logTag, "bbsServer respCode[" + res.getString("respCode") + "]");
                        // "00000" is the success code. Any other code shows the server's respMsg
                        // as a toast.
                        if (res.getString("respCode").equals("00000")) {
                            Log.i(logTag, "redInf:totalAmt[" + res.getString("totalAmt") + "],totalCnt[" + res.getString("totalCnt") + "]");

                            JSONArray arr = res.getJSONArray("redList");
                            // Rows are gathered in a local list so that redList is changed only
                            // inside the UI runnable.
                            final List<RedInf> pageList = new ArrayList<RedInf>();
                            for (int i = 0; i < arr.length(); i++) {

                                RedInf redInf = new RedInf();
                                JSONObject redListItem = arr.getJSONObject(i);
                                // Each cast needs a JSON string. A missing key or another type
                                // throws, the outer catch swallows it, and rows parsed before it
                                // are dropped.
                                redInf.setGetTime((String) redListItem.get("getTime"));
                                redInf.setGetUsrCd((String) redListItem.get("getUsrCd"));
                                redInf.setIsCd((String) redListItem.get("isCd"));
                                redInf.setRedAmt((String) redListItem.get("redAmt"));
                                redInf.setRedCd((String) redListItem.get("redCd"));
                                redInf.setRedStat((String) redListItem.get("redStat"));

                                pageList.add(redInf);
                            }
                            // Logged before addAll runs, so this shows the count from earlier
                            // pages.
                            Log.i(logTag, "redList:size[" + redList.size() + "]");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    redList.addAll(pageList);
                                    try {
                                        // totalAmt and totalCnt come from the server with each
                                        // page and replace the shown values rather than being
                                        // summed. The amount goes through
                                        // NumberMode.transFenToYuan and then fomatMoney.
                                        totalAmt.setText(NumberMode.fomatMoney(NumberMode.transFenToYuan(res.getString("totalAmt")).doubleValue()));
                                        totalNum.setText(res.getString("totalCnt"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "请求为空", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_Back:
                Tlb_RedListActivity.this.finish();
                Tlb_RedListActivity.this.overridePendingTransition(0, R.anim.activityright);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUSET) {
            if (resultCode == RESULT_OK) {
                // The popup stayed open while the opened screen was in front, so it is closed here
                // first.
                closePopupWindow();

                // Paging goes back to 1 and the list is emptied before the reload, so rows come
                // back with the server's new statuses instead of being appended after the old
                // ones.
                currentPager = 1;
                redList.clear();
                adapter.notifyDataSetChanged();

                getRedList();
            }
        }

    }

    /**
     * 初始化弹出窗口
     */
    protected void initPopuptWindow(final RedInf redInf) {
        Log.i(logTag, "initPopuptWindow start,redCd[" + redInf.getRedCd() + "]");
        // 获取弹出窗口的布局视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.tlb_red_open_popup_windows, null, false);
        redOpen = (Button) popupWindow_view.findViewById(R.id.bt_red_open);
        redClose = (ImageView) popupWindow_view.findViewById(R.id.red_close);
        layRedOpen = (RelativeLayout) popupWindow_view.findViewById(R.id.layout_red_open);

        popupWindow = new PopupWindow(popupWindow_view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 背景变暗

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 0.6 while the popup is shown. closePopupWindow sets it
        // back to 1 through setAttributes.
        lp.alpha = 0.6F;
        getWindow().setAttributes(lp);

        // 获取焦点
        popupWindow.setFocusable(true);
        // Focusable with outside touch off, so key events reach popupWindow_view's key listener
        // and taps outside do not dismiss the popup.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow_view.setFocusable(true);
        popupWindow_view.setFocusableInTouchMode(true);
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        closePopupWindow();
                    }
                }
                // Returns false so the key event is not consumed after the popup closes.
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.red_popwindow_anim_style);

        // Any touch that reaches the popup's root view closes it. The later lp.alpha = 1F only
        // changes the captured object, since closePopupWindow has already applied alpha 1.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    closePopupWindow();
                    lp.alpha = 1F;
                }
                return false;
            }
        });

        // Setting even a null click listener makes this layout clickable. Touches inside it are
        // then consumed there and do not reach the root view's touch listener that would close the
        // popup.
        layRedOpen.setOnClickListener(null);

        redClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    closePopupWindow();
                    lp.alpha = 1F;
                }
            }
        });

        redOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open request runs on a new Timer thread. redInf is the row captured when the
                // popup was built.
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        pageNo = String.valueOf(currentPager);
                        String userId = StoreUtil.get(Tlb_RedListActivity.this, "userId");
                        Log.i(logTag, "打开红包  redCd[" + redInf.getRedCd() + "]");

                        try {
                            String result = new RedEnvelopeService().redOpenReq(Tlb_RedListActivity.this, Constans.APP_SERVER_URL1, userId, redInf);
                            if (!TextUtils.isEmpty(result)) {
                                final JSONObject res = new JSONObject(result);
                                Log.i(logTag, "bbsServer respCode[" + res.getString("respCode") + "]");
                                if (res.getString("respCode").equals("00000")) {
                                    Log.i(logTag, "红包打开成功");

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent i = new Intent();
                                            i.setClass(Tlb_RedListActivity.this, Tlb_RedOpenedActivity.class);
                                            // The response's luckyMoneyAmt is passed as "redAmt",
                                            // and Tlb_RedOpenedActivity converts it with
                                            // transFenToYuan. The description is trimmed before it
                                            // is passed on.
                                            i.putExtra("redAmt", ToolsUtil.getJsonString(res, "luckyMoneyAmt"));
                                            i.putExtra("redDesc", ToolsUtil.getJsonString(res, "redDesc").trim());
                                            // Started for result so that returning with RESULT_OK
                                            // makes onActivityResult refresh the list.
                                            startActivityForResult(i, REQUSET);

                                            Tlb_RedListActivity.this.overridePendingTransition(R.anim.activityleft, R.anim.activityright);

                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_SHORT).show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "请求为空", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 0);


            }
        });
    }

    /**
     * Does nothing unless a popup is showing. The field is cleared after dismiss so later
     * isShowing checks skip it, and the window alpha goes back to 1.
     */
    private void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1F;
            getWindow().setAttributes(lp);
        }
    }

}
