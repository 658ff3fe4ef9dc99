/*
 * Shows the repaid amount from the "txtamt" extra, formatted to two decimals, and closes with a
 * slide-out animation from either the button or Back.
 */
package com.solrefen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.ExitApplication;

import java.text.DecimalFormat;

public class Tlb_TreasureRepaySuccessfulActivity extends SolreFenActivity implements View.OnClickListener {

    private TextView replyMon;
    private Button replySuccessful;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tlb_treasure_reply_successful);
        ExitApplication.getInstance().addActivity(this);
        replyMon=(TextView) findViewById(R.id.reply_Money);
        replySuccessful=(Button) findViewById(R.id.reply_Successful);
        replySuccessful.setOnClickListener(this);
        initdata();
    }
    public void initdata(){
        String txamt= getIntent().getStringExtra("txtamt");
        double amt=Double.parseDouble(txamt);
        // "#0.00" keeps at least one integer digit and always shows two decimals; for example, 5
        // shows as 5.00 and 0.5 as 0.50.
        DecimalFormat df = new DecimalFormat("#0.00");
        replyMon.setText("¥:"+df.format(amt)+"元");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_Successful:
                finish();
                // Setting the transition right after finish makes the exit use the activityright
                // animation.
                overridePendingTransition(0, R.anim.activityright);
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.activityright);
        super.onBackPressed();
    }
}
