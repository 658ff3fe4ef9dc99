/*
 * Lists the user's bound cards, queried with selType "7", for repayment. onCreate wires the
 * clicks, starts querybankCard on a Timer thread and then binds the adapter to repayCards. The
 * background thread parses "bankCardList" into RepayCard objects held in a local list, then adds
 * them to repayCards and notifies the adapter on the UI thread. An empty list makes handler hide
 * the list and show the tailongtishi hint instead. A failed or null response shows a toast, and
 * the add-card link opens Tlb_AddBankCardFirstActivity.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.RepayCardAdapter;
import com.solrefen.entity.RepayCard;
import com.solrefen.invoke.BindingCardList;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tlb_TreasureSuidaitongRepayActivity extends SolreFenActivity
        implements View.OnClickListener {
    private LinearLayout  headBack;
    private TextView  Txtaddbank;
    private LinearLayout tailongtishi;
    private ListView suidaitongCardList;
    private Intent intent = new Intent();
    private String errMsg;
    private RepayCardAdapter adapter;
    /**
     * The adapter's backing list. It is changed only inside runOnUiThread, so it is never touched
     * off the main thread.
     */
    private List<RepayCard> repayCards = new ArrayList<RepayCard>();
    private String pageNo;
    /**
     * currentPager stays 1, so each query asks for page 1 with a page size of "8".
     */
    private int currentPager = 1;
    private String pageSize = "8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_treasure_suidaitong);
        ExitApplication.getInstance().addActivity(this);
        headBack = (LinearLayout) findViewById(R.id.head_Back);
        suidaitongCardList = (ListView) findViewById(R.id.lv_suidaitongCard);
        tailongtishi = (LinearLayout) findViewById(R.id.tailongtishi);
        Txtaddbank = (TextView) findViewById(R.id.tlb_add_bank_card);
        Txtaddbank.setOnClickListener(this);
        headBack.setOnClickListener(this);
        querybankCard();
        // Although the query starts first, its UI runnable is posted to the main thread and cannot
        // run until onCreate returns. By then setAdapter has assigned adapter.
        setAdapter();

    }
    private void setAdapter() {
        int resouceId=R.layout.tlb_repay_card_item;
        adapter=new RepayCardAdapter(this, resouceId, repayCards);
        suidaitongCardList.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_Back) {
            finish();
            overridePendingTransition(0, R.anim.activityright);
        }else if(v.getId() == R.id.tlb_add_bank_card){
            // A shared static flag is set to "1" before the add-card screen opens.
            Constans.addbank="1";
            intent.setClass(Tlb_TreasureSuidaitongRepayActivity.this, Tlb_AddBankCardFirstActivity.class);//跳转到的页面
            startActivity(intent);
            // This screen is finished, so coming back later means a new instance that queries the
            // cards again.
            finish();
            overridePendingTransition(R.anim.activityleft, R.anim.activityright);
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.activityright);
    }
    private void querybankCard() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The page number is converted to a string on the timer thread just before the
                // request is built.
                pageNo = String.valueOf(currentPager);
                try {
                    BindingCardList bindingCardList = new BindingCardList();
                    String userId = StoreUtil.get(Tlb_TreasureSuidaitongRepayActivity.this,
                            "userId");
                    String selType = "7";
                    String result = bindingCardList.bindingCardListReq(Tlb_TreasureSuidaitongRepayActivity.this, Constans.APP_SERVER_URL1, userId,
                            selType, pageSize, pageNo);
                    Log.i("tag","result============>"+result);
                    if (result != null) {
                        JSONObject res = new JSONObject(result);
                        if (res.getString("respCode").equals("00000")) {
                            JSONArray arr=res.getJSONArray("bankCardList");
                            // Cards are collected off the main thread into this separate list and
                            // merged into repayCards only on the UI thread.
                            final List<RepayCard> loaded = new ArrayList<RepayCard>();
                            if(arr.length()>0){
                                for (int i = 0; i <arr.length(); i++) {
                                    JSONObject bankCard = (JSONObject)arr.opt(i);
                                    String cardNo=bankCard.getString("cardNo");
                                    String isBankNm=bankCard.getString("isBankNm");
                                    // The logo value is not kept, but getString still throws if
                                    // the key is missing. That sends control to the catch, and no
                                    // cards are added.
                                    bankCard.getString("isBankLogo");
                                    String cardType=bankCard.getString("cardTp");
                                    String isLocalFlag=bankCard.getString("isLocalFlag");
                                    // The leading 0 is passed the same way for every card.
                                    RepayCard rc=new RepayCard(0, isBankNm, cardNo, isLocalFlag, cardType);
                                    loaded.add(rc);
                                }
                            }else {
                                // With an empty array, message 0 switches to the hint layout; the
                                // runnable below still runs and adds nothing.
                                handler.sendEmptyMessage(0);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    repayCards.addAll(loaded);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else {
                            errMsg = res.getString("respMsg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),
                                            errMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "网络超时...",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Parsing and request exceptions are only logged, and the list is left as it
                    // was.
                    e.printStackTrace();
                }
            }
        }, 0);

    }
    // an empty card list hides the list and shows the hint layout instead
    Handler handler = new Handler() {

        // Created at field initialization on the main thread, so the visibility changes below run
        // there.
        @Override
        public void dispatchMessage(Message msg) {

            if (msg.what == 0) {
                suidaitongCardList.setVisibility(View.GONE);
                tailongtishi.setVisibility(View.VISIBLE);
            }
        }
    };
}
