/*
 * Confirms a one-off loan repayment. initView reads "loanMap" and at once requests a trial
 * interest calculation. The trial reply stores interest and calls showTextView. showTextView sets
 * amountTotal to Common.addAmount of the "loan_back_amount" extra and that interest, and stores
 * remain from the map. The next button checks the password and compares remain with amountTotal,
 * then adds password and interest to loanMap and calls requsetBackLoan. Its reply opens
 * ActivityLoanPayBackComplete with that same map. interest, amountTotal and remain stay null until
 * the trial reply arrives.
 */
package com.gallalin.ui.personalload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * 贷款还款确认
 *
 */
public class ActivityLoanPayBackConfirm extends ActivityBase{

    /**
     * The text is cleared in requsetBackLoan once the password has been copied into the request.
     */
    EditText et_loan_password ;
    /**
     * interest is set by the trial reply; amountTotal and remain are set in showTextView right
     * after it.
     */
    private String interest=null;
    private String amountTotal=null;
    private String remain=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loan_pay_back_confirm);
        initView();
    }

    //初始化页面
    private void initView(){
        setTitle(getResources().getString(R.string.LOAN_PAY_BACK));
        setBtnBack();
        setBtnTitleRight();
        final HashMap<String, String> loanMap = (HashMap<String, String>) getIntent().getSerializableExtra("loanMap");
        requsetTryCount(loanMap);
        et_loan_password = (EditText) findViewById(R.id.et_loan_password);
        Button btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = et_loan_password.getText().toString();
                // This value is only printed here. The total that is checked comes from
                // showTextView.
                String loan_back_amount=ActivityLoanPayBackConfirm.this.getIntent().getStringExtra("loan_back_amount");
                System.out.println("第二个"+loan_back_amount);
                // A blank password is refused before any amount check.
                if(StringUtil.isBlank(password)){
                    Common.showHintDialog(ActivityLoanPayBackConfirm.this, "密码不能为空！");
                } else if(Common.compareAmount(remain, amountTotal) == -1){
                    Common.showOneBtnDialog(ActivityLoanPayBackConfirm.this, Common.getDict("remainNotEnough"), new Common.onSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            goback();
                        }
                    });
                } else {
                    // These entries go into the caller's loanMap itself, so they travel on to the
                    // complete screen with it.
                    loanMap.put("password", password);
                    loanMap.put("interest", interest);
                    requsetBackLoan(loanMap);
                }
            }
        });
    }

    /**
     *展示textView的数据
     */
    private void showTextView(HashMap<String, String> map){
        // The displayed repayment comes from a separate string extra, not from loanMap's amount,
        // which is what both requests send as transferSum.
        String loan_back_amount=this.getIntent().getStringExtra("loan_back_amount");
        TextView tv_loan_amount =  (TextView)findViewById(R.id.tv_loan_amount);					//贷款金额
        TextView tv_end_time =  (TextView)findViewById(R.id.tv_end_time);					//到期日期
        TextView tv_loan_remain =  (TextView)findViewById(R.id.tv_loan_remain);					//贷款余额
        TextView tv_interest_rate =  (TextView)findViewById(R.id.tv_interest_rate);					//利率
        TextView tv_loan_state =  (TextView)findViewById(R.id.tv_loan_state);					//还款状态
        TextView tv_loan_back_account =  (TextView)findViewById(R.id.tv_loan_back_account);					//还款账户
        TextView tv_loan_type =  (TextView)findViewById(R.id.tv_loan_type);					//贷款类型
        TextView tv_loan_back_amount =  (TextView)findViewById(R.id.tv_loan_back_amount);					//还款金额
        TextView tv_amount_remain =  (TextView)findViewById(R.id.tv_amount_remain);					//账户余额
        String endDate = DateUtil.formatDate(DateUtil.parseDate(map.get("endDate")));
        amountTotal=Common.addAmount(loan_back_amount, interest);
        remain=map.get("remain");
        tv_loan_amount.setText(Common.amountFormat(map.get("contractAmt")));
        tv_end_time.setText(endDate);
        tv_loan_remain.setText(Common.amountFormat(map.get("balance")));
        // The rate field shows the map's "interest" entry, not the interest field from the trial.
        tv_interest_rate.setText(map.get("interest"));
        // status and type codes are turned into labels through Common.getBundle lookups.
        tv_loan_state.setText(Common.getBundle("status", map.get("status")));
        tv_loan_back_account.setText(map.get("accountNo"));
        // remain is shown unformatted, while amountTotal goes through Common.amountFormat.
        tv_amount_remain.setText(remain );
        tv_loan_type.setText(Common.getBundle("loanType", map.get("type")));
        tv_loan_back_amount.setText(Common.amountFormat(amountTotal ));
    }

    /*****************************************************************************
     * 查询试算费率
     */
    private void requsetTryCount(final HashMap<String, String> map){
        final RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null)
            rbi.map = new HashMap<String, String>();
        rbi.messageID = "QmJLwBOzggAJoakgEqlX";
        rbi.goSecurity = false;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.log_opType = "4";		//交易类型
        rbi.trxCode = "011005";		//流程交易码
        rbi.map.put("contractNo", map.get("contractNo")); 		//合同号码
        // The trial uses loanMap's amount, not the "loan_back_amount" extra.
        rbi.map.put("transferSum", map.get("amount"));	//金额
        rbi.map.put("personFlag", map.get("personFlag")); 					//自然人标志
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if(responseBaseInfo.map != null){
                    // A reply without a map leaves loading showing and never fills the screen.
                    Common.cancelLoading();
                    interest= responseBaseInfo.map.get("interest");
                    // showTextView is called only here, so the screen fields and the button's
                    // amount check depend on this reply.
                    showTextView(map);
                }
            }
        });
    }

    /*****************************************************************************
     * 向服务器提交数据，请求还款
     */
    private void requsetBackLoan(final HashMap<String, String> map){
        final RequestBaseInfo rbi = new RequestBaseInfo();
        if (rbi.map == null)
            rbi.map = new HashMap<String, String>();
        rbi.messageID = "HRXbxaJKEzDPoegFaFVx";
        rbi.goSecurity = false;
        rbi.appKey = UserInfo.appKey;
        rbi.customerId = UserInfo.SSID;
        rbi.defaultCaType = UserInfo.defaultCaType;			//认证方式
        rbi.log_opType = "11";		//交易类型
        rbi.trxCode = "007002";		//流程交易码
        rbi.map.put("transferSum", map.get("amount")); 		//金额
        rbi.map.put("type", map.get("type"));	//贷款类型
        rbi.map.put("contractNo",map.get("contractNo")); 					//合同号码
        rbi.map.put("status", map.get("status")); 					//状态
        rbi.map.put("personFlag", map.get("personFlag")); 					//自然人标识
        rbi.map.put("accountNo", map.get("accountNo"));   //还款账户
        rbi.map.put("password",map.get("password"));   //密码
        // The field is cleared before sending; the password already sits in the map.
        et_loan_password.setText("");
        Common.showLoading(this);
        RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
            @Override
            public void handleResponse(ResponseBaseInfo responseBaseInfo) {
                if(responseBaseInfo.map != null){
                    Common.cancelLoading();
                    Intent intent = new Intent();
                    // The same map is forwarded, with the entries the button handler added.
                    intent.putExtra("loanMap", map);
                    intent.setClass(ActivityLoanPayBackConfirm.this, ActivityLoanPayBackComplete.class);
                    startActivityForResult(intent,11);
                }
            }
        });
    }
}
