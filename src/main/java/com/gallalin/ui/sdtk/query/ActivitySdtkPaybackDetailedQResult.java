/*
 * Read-only detail screen for one repayment record. onCreate inflates the layout, initView sets
 * the title and header buttons, and initTextView binds fourteen TextViews and copies one string
 * field of the static paybackItem into each. paybackItem has to be assigned before this screen
 * starts; if it is null, the first setText call throws a NullPointerException.
 */
package com.gallalin.ui.sdtk.query;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.sdtk.response.PaybackItem;
import com.gallalin.ui.ActivityBase;

public class ActivitySdtkPaybackDetailedQResult extends ActivityBase {

	/**
	 * Static, so it outlives this screen and is read afresh each time onCreate runs; this class
	 * never assigns it.
	 */
	public static PaybackItem paybackItem;
	TextView tv_trans_date;
	TextView tv_trans_time;
	TextView tv_loan_amount;
	TextView tv_loan_paymentdate;
	TextView tv_loan_duedate;
	TextView tv_lending_institutions;
	TextView tv_note_number;
	TextView tv_available_score;
	TextView tv_newadd_score;
	TextView tv_have_use_score;
	TextView tv_can_change_score;
	TextView tv_pay_can_change_score;
	TextView tv_can_change_tax;
	TextView tv_can_change_fee;
	
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.sdtk_paybank_details_query_result);
        // setContentView must come first; before it, findViewById in initTextView would return
        // null for every id.
        initView();
    }

    /**
     * 显示结果
     */
    private final void initTextView() {
        tv_trans_date = (TextView) findViewById(R.id.tv_trans_date);
        tv_trans_time = (TextView) findViewById(R.id.tv_trans_time);
        tv_loan_amount = (TextView) findViewById(R.id.tv_loan_amount);
        tv_loan_paymentdate = (TextView) findViewById(R.id.tv_loan_paymentdate);
        tv_loan_duedate = (TextView) findViewById(R.id.tv_loan_duedate);
        tv_lending_institutions = (TextView) findViewById(R.id.tv_lending_institutions);
        tv_note_number = (TextView) findViewById(R.id.tv_note_number);
        tv_available_score = (TextView) findViewById(R.id.tv_available_score);
        tv_newadd_score = (TextView) findViewById(R.id.tv_newadd_score);
        tv_have_use_score = (TextView) findViewById(R.id.tv_have_use_score);
        tv_can_change_score = (TextView) findViewById(R.id.tv_can_change_score);
        tv_pay_can_change_score = (TextView) findViewById(R.id.tv_pay_can_change_score);
        tv_can_change_tax = (TextView) findViewById(R.id.tv_can_change_tax);
        tv_can_change_fee =(TextView) findViewById(R.id.tv_can_change_fee);
        
        // Values are copied as plain strings with no formatting; a null field shows as empty text.
        tv_trans_date.setText(paybackItem.TxnDate);
        tv_trans_time.setText(paybackItem.TxnTime);
        tv_loan_amount.setText(paybackItem.BackTxnAmt);
        tv_loan_paymentdate.setText(paybackItem.YearAmt);
        tv_loan_duedate.setText(paybackItem.BackStamptax);
        tv_lending_institutions.setText(paybackItem.Interest_Amt);
        tv_note_number.setText(paybackItem.PayBalAmt);
        tv_available_score.setText(paybackItem.PayInterestAmt);
        tv_newadd_score.setText(paybackItem.DebitNo);
        tv_have_use_score.setText(paybackItem.UnpayCapital);
        tv_can_change_score.setText(paybackItem.UnpayInterests);
        tv_pay_can_change_score.setText(paybackItem.UnpayPunTotal);
        tv_can_change_tax.setText(paybackItem.UnpayStamptax);
        tv_can_change_fee.setText(paybackItem.UnpayYearAmt);

    }

    private void initView() {
    	// 页面标题
        this.setTitle(this.getResources().getString(R.string.SDTK_PAYBACK_DETAILED_QUERY));
        setBtnBack();
        setBtnTitleRight();

        // Called last, after the title and header buttons are set, so a missing paybackItem fails
        // only once the layout and title are in place.
        initTextView();
    }
    
}
