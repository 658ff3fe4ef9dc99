/*
 * Shows the result screen after a one-off loan repayment, using the "loanMap" extra passed by
 * ActivityLoanPayBackConfirm. onCreate chooses the back target from Constants.LoanByMine and
 * starts requestDraw. requestDraw asks for a voucher link using the map's amount. A nonblank link
 * triggers a third-party request, and only its reply runs initView; otherwise initView runs at
 * once. Either way, loading is cancelled and ll_layout shown after initView, so the layout stays
 * hidden until a voucher reply with a map arrives.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.constants.Constants;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBankAll;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityDraw;
import com.gallalin.ui.ActivityMore;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * 贷款还款完成
 *
 */
public class ActivityLoanPayBackComplete extends ActivityBase{

    /**
     * This is the loanMap from the confirm screen, including the password and interest entries
     * added there. The keys read here are amount, endDate, contractNo, contractAmt, interest and
     * accountNo.
     */
    HashMap<String, String> map = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_pay_back_complete);
        setTitle(getResources().getString(R.string.LOAN_PAY_BACK));
        //如果是我的logo跳转些页面，则按我的跳转方式处理
        if("Y".equals(Constants.LoanByMine)){
            setBtnBackToPlace(ActivityMore.class);
        } else if("A".equals(Constants.LoanByMine) ) {
            setBtnBackToPlace(ActivityBankAll.class);
        } else {
            setBtnBackToPlace(ActivityLoanOfPersonal.class);
        }
        setBtnTitleRight();
        // This flow uses the key "loanMap", while the installment flow uses "map".
        map = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");
        requestDraw();
    }

    /**
     * 领用电子抵金券
     */
    private void requestDraw(){
        final RequestBaseInfo rbi = Common.getRequestDraw("007002", map.get("amount"));
        // Loading is cancelled only in the two completion branches below.
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                // A reply without a map ends the chain here, so initView never runs.
                if(responseBaseInfo.map != null){
                    final String drawURL = Common.getDrawURL(responseBaseInfo.map);
                    if(StringUtil.isNotBlank(drawURL)){
                        RequestManager.getInstance().requestBaseInfo4Third(drawURL, new IHandleResponse() {
                            @Override
                            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                                initView(drawURL);
                                Common.cancelLoading();
                                findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        initView(drawURL);
                        Common.cancelLoading();
                        findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initView(final String drawURL){
        TextView tv_complete = (TextView) findViewById(R.id.tv_complete);
        TextView tv_loan_num = (TextView) findViewById(R.id.tv_loan_num);
        TextView tv_loan_amount = (TextView) findViewById(R.id.tv_loan_amount);
        TextView tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        TextView tv_loan_capital = (TextView) findViewById(R.id.tv_loan_capital);
        TextView tv_loan_interest = (TextView) findViewById(R.id.tv_loan_interest);
        TextView tv_loan_back_account = (TextView) findViewById(R.id.tv_loan_back_account);
        Button btn_draw = (Button) findViewById(R.id.btn_draw);
        if(StringUtil.isNotBlank(drawURL)){
            btn_draw.setVisibility(View.VISIBLE);
        }
        // endDate is parsed and reformatted through DateUtil before display.
        String endDate = DateUtil.formatDate(DateUtil.parseDate(map.get("endDate")));
        String loan_back_amount = map.get("amount");
        tv_complete.setText("   还款成功"); 
        tv_loan_num.setText(map.get("contractNo"));
        tv_loan_amount.setText(Common.amountFormat(map.get("contractAmt")));
        tv_end_time.setText(endDate);
        // The capital field shows the repaid amount. The interest field shows the interest that
        // the confirm screen got from its trial calculation.
        tv_loan_capital.setText(Common.amountFormat(loan_back_amount)); 
        tv_loan_interest.setText(Common.amountFormat(map.get("interest")));
        tv_loan_back_account.setText(map.get("accountNo"));
        btn_draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ActivityLoanPayBackComplete.this, ActivityDraw.class);
                startActivityForResult(intent, 11);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            //如果是我的logo跳转些页面，则按我的跳转方式处理
            if("Y".equals(Constants.LoanByMine)){
                goback(ActivityMore.class);
            } else if("A".equals(Constants.LoanByMine)) {
                goback(ActivityBankAll.class);
            } else {
                goback(ActivityLoanOfPersonal.class);
            }
        }
        // Every key is consumed; only the back key navigates.
        return true;
    }
}
