/*
 * Shows the customer's name and certificate number from AccountInfo.accountMap, with a radio
 * choice for the risk check made before signing. Choosing rb2 sets isCheck and shows the notice at
 * once; choosing rb1 clears the flag. While isCheck is true, the Next button only repeats the
 * notice; otherwise it opens ActivityLqbSign and passes on the annual_yield extra this screen
 * received. Back navigation follows Constants.whereToXiaoYu in the same way as the title back
 * button.
 */
package com.gallalin.ui.lqb;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBankAll;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityFinancial;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.ActivityMyFavorite;
import com.gallalin.util.Common;

public class ActivityLqbRelevant extends ActivityBase {

    private TextView tv_customer_name;
    private TextView tv_cert_no;

    /**
     * Read from the launching intent and only forwarded to ActivityLqbSign; it is null if the
     * extra is absent.
     */
    private String annual_yield;

    static final String notice = "如需修改风险等级，请至柜面进行风险评测，谢谢！";

    /**
     * Starts false, so Next proceeds even when no radio button has been chosen.
     */
    private boolean isCheck = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lqb_revevant);
        // Uses the same whereToXiaoYu mapping as onKeyDown: 0, 1 and 3 pick specific screens, and
        // every other value returns to ActivityBankAll.
        if (Constants.whereToXiaoYu == 0) {
            setBtnBackToPlace(ActivityFinancial.class);
        } else if (Constants.whereToXiaoYu == 1) {
            setBtnBackToPlace(ActivityMyFavorite.class);
        } else if (Constants.whereToXiaoYu == 3) {
            setBtnBackToPlace(ActivityIndex.class);
        } else {
            setBtnBackToPlace(ActivityBankAll.class);
        }

        setBtnTitleRight();

        setTitle(getResources().getString(R.string.LQB_RELEVANT));
        tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
        tv_cert_no = (TextView) findViewById(R.id.tv_cert_no);
        annual_yield = getIntent().getStringExtra("annual_yield");
        initView();
    }

    private void initView() {
        tv_customer_name.setText(AccountInfo.accountMap.get("customerNameCN"));
        tv_cert_no.setText(AccountInfo.accountMap.get("certNo"));
        Button btnNext = (Button) findViewById(R.id.btn_next);
        RadioGroup rgPg = (RadioGroup) findViewById(R.id.rg_pg);

        rgPg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Only rb1 and rb2 change the flag; any other id leaves it unchanged.
                switch (id) {
                    case R.id.rb1:
                        isCheck = false;
                        break;
                    case R.id.rb2:
                        isCheck = true;
                        Common.showHintDialog(TLApplication.currentActivity, notice);
                        break;
                }

            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Blocks moving on while the second option is selected and shows the notice again
                // instead.
                if (isCheck) {
                    Common.showHintDialog(ActivityLqbRelevant.this, notice);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("annual_yield", annual_yield);
                intent.setClass(TLApplication.currentActivity, ActivityLqbSign.class);
                startActivity(intent);
            }
        });
    }

    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Constants.whereToXiaoYu == 0) {
                goback(ActivityFinancial.class);
            } else if (Constants.whereToXiaoYu == 1) {
                goback(ActivityMyFavorite.class);
            } else if (Constants.whereToXiaoYu == 3) {
                goback(ActivityIndex.class);
            } else {
                goback(ActivityBankAll.class);
            }
        }
        // Returns true for every key code, so all key events are consumed here.
        return true;
    }
}
