/*
 * Shows the result after a successful pre-load, using the map extra passed on by the confirm
 * screen. That map holds the user's input plus the server's response fields, and this screen shows
 * the order flow number, fee, payer, card and amount. One button opens the balance query screen,
 * another returns to the input screen, and Back returns to the electronic cash screen.
 */
package com.gallalin.ui.electroncash;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;

import java.util.HashMap;

public class ActivityElectronicCashAppointPrestoreNoComplete extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_cash_appoint_prestore_no_complete);
        setTitle("非指定账户预圈存");
        setBtnBackToPlace(ActivityElectronicCash.class);
        setBtnTitleRight();
        initView();
    }

    private void initView() {
        TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setText("非指定账户预圈存成功！");

        // The map extra must be present. The confirm screen merged the response into it, so
        // orderFlowNo and chargeFee sit beside the input keys.
        final HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        TextView tv_certificate_num = (TextView) findViewById(R.id.tv_certificate_num);
        TextView tv_pay = (TextView) findViewById(R.id.tv_pay);
        TextView tv_money = (TextView) findViewById(R.id.tv_money);
        TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);
        TextView tv_rec_account = (TextView) findViewById(R.id.tv_rec_account);
        tv_certificate_num.setText(map.get("orderFlowNo"));
        // Only the fee and the amount pass through amountFormat. The account numbers are shown as
        // stored.
        tv_pay.setText(Common.amountFormat(map.get("chargeFee")));
        tv_pay_account.setText(map.get("payAccountNo"));
        tv_rec_account.setText(map.get("getAccountNo"));
        tv_money.setText(Common.amountFormat(map.get("amount")));
        Button bnt_remain_check = (Button) findViewById(R.id.bnt_remain_check);
        bnt_remain_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityElectronicCashAppointPrestoreNoComplete.this,ActivityElectronicCashQueryRemain.class);
                startActivityForResult(intent,11);
            }
        });
        Button bnt_continue = (Button) findViewById(R.id.bnt_continue);
        bnt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue goes back to the input screen, so another pre-load can start.
                goback(ActivityElectronicCashAppointPrestoreNo.class);
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips the confirm and input screens and returns to ActivityElectronicCash. Every
        // key event is consumed, because true is returned for all of them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback(ActivityElectronicCash.class);
        }
        return true;
    }

}
