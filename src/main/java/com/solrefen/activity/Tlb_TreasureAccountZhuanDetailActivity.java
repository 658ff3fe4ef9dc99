/*
 * Shows the amount and payee of a pending transfer or QR payment, then carries it out through two
 * server calls. The stored userRole chooses the labels and, in requestPay, the service: role "01"
 * uses the transfer service and any other role uses scan-pay. Confirm first runs pettysumCheck on
 * a Timer thread. When the reply has isPwdAuth "1" the payment goes ahead at once with an empty
 * password; otherwise a PayDialog opens, and its GetPassword callback stores the entered password
 * and calls requestPay. A successful payment opens the success screen, while errors re-enable the
 * button and show a toast.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.invoke.PaymentRequireService;
import com.solrefen.invoke.TransferAccountService;
import com.solrefen.service.PettySumSetService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.PayDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账详情
 */
public class Tlb_TreasureAccountZhuanDetailActivity extends SolreFenActivity implements View.OnClickListener {

    static StringBuffer pass = new StringBuffer();

    private RelativeLayout headBack;
    private TextView topbar_title_tv, proceedsMan, zhuanzhang_Mon, bank, bankcardId;
    private Intent intent = new Intent();
    private Button btSure;
    /**
     * The amount as it arrives in the intent extra; it is displayed divided by 100 and sent to the
     * server as its whole-number part.
     */
    private double txnAmt;

    private String usrRole;

    private String otherMoblNo;
    private String isUsual;
    private String payPwd;
    private String payMode;
    private String cardNo;

    private PayDialog dialog;
    /**
     * Passed unchanged to every PayDialog this screen creates.
     */
    private String start = "zhuanzhangOk";
    /**
     * Written on the UI thread from respMsg just before it is shown in a toast.
     */
    private String errMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_treasure_account_zhuan_details);

        ExitApplication.getInstance().addActivity(this);
        headBack = (RelativeLayout) findViewById(R.id.head_Back);
        topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
        proceedsMan = (TextView) findViewById(R.id.tv_proceedsMan);
        zhuanzhang_Mon = (TextView) findViewById(R.id.zhuanzhang_Mon);
        btSure = (Button) findViewById(R.id.bt_Sure);

        headBack.setOnClickListener(this);
        btSure.setOnClickListener(this);

        Intent i = getIntent();
        // Defaults to 0 when the extra is absent; for example, 12345 is passed to fomatMoney as
        // 123.45.
        txnAmt = i.getDoubleExtra("txnAmt", 0);
        zhuanzhang_Mon.setText("¥:" + NumberMode.fomatMoney(txnAmt / 100) + "元");
        otherMoblNo = i.getStringExtra("otherMoblNo");
        isUsual = i.getStringExtra("isUsual");
        payMode = i.getStringExtra("payMode");
        cardNo = i.getStringExtra("cardNo");

        usrRole = StoreUtil.get(Tlb_TreasureAccountZhuanDetailActivity.this, "userRole");//01是转账
        String custName = "";

        // Any role other than "01" switches the screen to payment wording, including the button
        // text; role "01" keeps the default button label.
        if(!usrRole.equals("01")){
            topbar_title_tv.setText("转账(消费)详情");
            custName = "向" +  i.getStringExtra("payeeNm") + "付款";
            btSure.setText("确认付款");
        }else {
            topbar_title_tv.setText(R.string.title_treasure_trans_detail);
            custName = "向" + i.getStringExtra("payeeNm") + "转账";
        }

        proceedsMan.setText(custName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_Back) {
            // Back navigation starts Tlb_TreasureAccountZhuanActivity through the shared intent
            // field and finishes this screen, instead of relying on the back stack.
            intent.setClass(Tlb_TreasureAccountZhuanDetailActivity.this, Tlb_TreasureAccountZhuanActivity.class);
            Tlb_TreasureAccountZhuanDetailActivity.this.startActivity(intent);
            Tlb_TreasureAccountZhuanDetailActivity.this.finish();
            overridePendingTransition(0, R.anim.activityright);
        } else if (v.getId() == R.id.bt_Sure) {

            //以下是小额免密和验证交易密码需要的流程
            btSure.setEnabled(false);
            // The button stays disabled until the petty-sum check or the payment reports back; the
            // password prompt path re-enables it before the dialog opens.
            pettysumCheck();

        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same route as the header back button, so the system back key also reopens
        // the transfer entry screen.
        intent.setClass(Tlb_TreasureAccountZhuanDetailActivity.this, Tlb_TreasureAccountZhuanActivity.class);
        Tlb_TreasureAccountZhuanDetailActivity.this.startActivity(intent);
        Tlb_TreasureAccountZhuanDetailActivity.this.finish();
        overridePendingTransition(0, R.anim.activityright);
    }

    /**
     * Receives the password typed into PayDialog; it is stored in the payPwd field because
     * requestPay reads it later on a Timer thread.
     */
    public class GetPassword implements PayWithPasswordInterface {

        @Override
        public void onClickOK(String psw) {
            payPwd = psw;
            // Disabled again because the prompt path in pettysumCheck re-enabled the button before
            // showing the dialog.
            btSure.setEnabled(false);
            requestPay();
        }
    }

    /**
     * 调用转账或消费
     */
    public void requestPay() {

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                try {

                    String result;
                    // Truncates toward zero to a whole number, so 12345.0 and 12345.7 both become
                    // "12345"; both services and the success screen use this string.
                    String txnAmtStr = String.valueOf(new Double(txnAmt).longValue());

                    // Both services receive the same values, with null and "0" in fixed slots;
                    // only the position of isUsual differs between the two calls.
                    if (usrRole.equals("01")) {//转账请求
                        TransferAccountService tran = new TransferAccountService();
                        result = tran.transferAccount(Tlb_TreasureAccountZhuanDetailActivity.this, Constans.APP_SERVER_URL1, StoreUtil.get(Tlb_TreasureAccountZhuanDetailActivity.this, "userId"),
                                cardNo, null, otherMoblNo, isUsual, txnAmtStr, payPwd, payMode, "0");
                    }else{// 消费请求(二维码消费)
                        PaymentRequireService cashierService = new PaymentRequireService();
                        result = cashierService.scanPayRequire(Tlb_TreasureAccountZhuanDetailActivity.this, Constans.APP_SERVER_URL1, StoreUtil.get(Tlb_TreasureAccountZhuanDetailActivity.this, "userId"),
                                cardNo, null, otherMoblNo, txnAmtStr, payPwd, payMode, "0",isUsual);
                    }


                    if (result != null) {

                        Log.i("tag", "result====================>" + result);

                        final JSONObject res = new JSONObject(result);

                        // On the success code the success screen receives the truncated amount
                        // string, and this screen finishes so back does not return to it.
                        if (res.getString("respCode").equals("00000")) {

                            Intent intent = new Intent();
                            intent.setClass(Tlb_TreasureAccountZhuanDetailActivity.this, Tlb_TreasureZhuanZhangSuccessfulActivity.class);
                            intent.putExtra("txnAmt",txnAmtStr);
                            Tlb_TreasureAccountZhuanDetailActivity.this.startActivity(intent);
                            Tlb_TreasureAccountZhuanDetailActivity.this.finish();
                            overridePendingTransition(R.anim.activityleft, R.anim.activityright);

                        } else {
                            // On an error reply the button is re-enabled for a retry and respMsg
                            // is shown, with a generic network message if respMsg is missing.
                            Tlb_TreasureAccountZhuanDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btSure.setEnabled(true);
                                    try {
                                        errMsg = res.getString("respMsg");
                                        Toast.makeText(Tlb_TreasureAccountZhuanDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        Toast.makeText(Tlb_TreasureAccountZhuanDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        Tlb_TreasureAccountZhuanDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btSure.setEnabled(true);
                                Toast.makeText(Tlb_TreasureAccountZhuanDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Unlike in pettysumCheck, an exception here also shows a network message;
                    // every failure path in this method re-enables the button.
                    e.printStackTrace();
                    Tlb_TreasureAccountZhuanDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btSure.setEnabled(true);
                            Toast.makeText(Tlb_TreasureAccountZhuanDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, 0l);
    }

    /**
     * 小额免密验证
     */
    private void pettysumCheck() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {


            @Override
            public void run() {

                PettySumSetService service = new PettySumSetService();

                try {
                    // Uses the same truncation as requestPay, so the check and the payment send
                    // the identical amount string.
                    String txnAmtStr = String.valueOf(new Double(txnAmt).longValue());
                    String result = service.pettysumcheck(Tlb_TreasureAccountZhuanDetailActivity.this, Constans.APP_SERVER_URL1,
                            StoreUtil.get(Tlb_TreasureAccountZhuanDetailActivity.this, "userId"), txnAmtStr);

                    if (result != null) {

                        Log.i("tag", "result====================>" + result);

                        final JSONObject res = new JSONObject(result);

                        if (res.getString("respCode").equals("00000")) {
                            // isPwdAuth "1" skips the prompt: payPwd is cleared, removing any
                            // password kept from an earlier dialog, and requestPay schedules its
                            // own Timer task. A missing isPwdAuth key throws and goes to the catch
                            // below.
                            if (res.getString("isPwdAuth").equals("1")) {

                                payPwd = "";
                                requestPay();

                            } else {
                                Tlb_TreasureAccountZhuanDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btSure.setEnabled(true);
                                        // A new dialog is built for each check; its GetPassword
                                        // instance carries the entered password back into
                                        // requestPay.
                                        dialog = new PayDialog(Tlb_TreasureAccountZhuanDetailActivity.this, start, new GetPassword());
                                        dialog.show();
                                    }
                                });

                            }
                        } else {
                            Tlb_TreasureAccountZhuanDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btSure.setEnabled(true);
                                    try {
                                        errMsg = res.getString("respMsg");
                                        Toast.makeText(Tlb_TreasureAccountZhuanDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        Toast.makeText(Tlb_TreasureAccountZhuanDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        Tlb_TreasureAccountZhuanDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btSure.setEnabled(true);
                                Toast.makeText(Tlb_TreasureAccountZhuanDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions here, such as a missing isPwdAuth key, only re-enable the button
                    // and show no message.
                    e.printStackTrace();
                    Tlb_TreasureAccountZhuanDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btSure.setEnabled(true);
                        }
                    });
                }
            }
        }, 0l);
    }
}
