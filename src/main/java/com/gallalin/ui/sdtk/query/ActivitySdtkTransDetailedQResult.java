/*
 * Shows every field of one transfer record in two panels that a pair of tab buttons switches
 * between. The record comes from the static transactionItem, which the caller must assign before
 * starting this activity, because initTextView reads its fields during onCreate. onCreate looks up
 * the tab buttons and panels first, since initView and the tab listeners use them. initView then
 * fills the text views, sets up the title bar and styles the left tab as selected.
 */
package com.gallalin.ui.sdtk.query;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.sdtk.response.TransactionItem;
import com.gallalin.ui.ActivityBase;

/**
 * page:转账明细查询结果
 */

public class ActivitySdtkTransDetailedQResult extends ActivityBase
{
	
	private Button btn_tab_left = null;
	private Button btn_tab_right = null;
	TextView tv_trans_time;//交易时间
	TextView tv_loan_amount;// 币种
	TextView tv_loan_paymentdate;// 交易金额
	TextView tv_loan_duedate;// 交易名称
	TextView tv_lending_institutions;// 交易渠道
	TextView tv_note_number;// 对方卡号
	TextView tv_available_score;// 对方户名
	TextView tv_newadd_score;//转账帐号
	TextView tv_have_use_score;//机构代码
	TextView tv_can_change_score;//流水操作员号
	TextView tv_trans_code;
	/**
	 * Static, so it is shared across instances and outlives this activity; the value assigned last
	 * is the one displayed.
	 */
	public static TransactionItem transactionItem = null;
	private LinearLayout ll_loan_money_info= null;//基本信息
	private LinearLayout ll_take_money_info= null;//详情信息
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdtk_trans_details_query_result);
		btn_tab_left = (Button)findViewById(R.id.btn_tab_left);//基本信息
		btn_tab_right = (Button)findViewById(R.id.btn_tab_right);//详情
		ll_loan_money_info = (LinearLayout)this.findViewById(R.id.ll_loan_money_info);
		ll_take_money_info = (LinearLayout)this.findViewById(R.id.ll_take_money_info);
		
		initView();
	}
	/**
	 * Binds each text view and copies the matching transactionItem field into it; TextView.setText
	 * shows a null field as empty text.
	 */
	private final void initTextView(){
		//交易时间
		 tv_trans_time=(TextView)findViewById(R.id.tv_trans_time);
		// 币种
		 tv_loan_amount=(TextView)findViewById(R.id.tv_loan_amount);
		// 交易金额
		 tv_loan_paymentdate=(TextView)findViewById(R.id.tv_loan_paymentdate);
		// 交易名称
		 tv_loan_duedate=(TextView)findViewById(R.id.tv_loan_duedate);
		// 交易渠道
		 tv_lending_institutions=(TextView)findViewById(R.id.tv_lending_institutions);
		// 对方卡号
		 tv_note_number=(TextView)findViewById(R.id.tv_note_number);
		// 对方户名
		 tv_available_score=(TextView)findViewById(R.id.tv_available_score);
		//转账帐号
		 tv_newadd_score=(TextView)findViewById(R.id.tv_newadd_score);
		//机构代码
		 tv_have_use_score=(TextView)findViewById(R.id.tv_have_use_score);
		//流水操作员号
		 tv_can_change_score=(TextView)findViewById(R.id.tv_can_change_score);
		 tv_trans_code=(TextView)findViewById(R.id.tv_trans_code);
			tv_trans_time.setText(transactionItem.transferTime);
			tv_loan_amount.setText(transactionItem.currencyType);
			tv_loan_paymentdate.setText(transactionItem.transferSum);
			tv_loan_duedate.setText(transactionItem.TransName);
			tv_lending_institutions.setText(transactionItem.TxnChl);
			tv_note_number.setText(transactionItem.OppAccNum);
			tv_available_score.setText(transactionItem.OppName);
			tv_newadd_score.setText(transactionItem.TRANSCARDNO);
			tv_have_use_score.setText(transactionItem.OrgCode);
			tv_can_change_score.setText(transactionItem.OprId);
			tv_trans_code.setText(transactionItem.SeqSsn);
	}
	private void initView()
	{
		initTextView();
		
		this.setTitle(this.getResources().getString(R.string.SDTK_TRANS_DETAILED_QUERY));
		this.setBtnBack();
		this.setBtnTitleRight();
		// Only the left tab's look is set here; which panel is visible at start comes from the
		// layout.
		btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left_select);
		btn_tab_left.setTextColor(this.getResources().getColor(R.drawable.white));
		
		btn_tab_left.setOnClickListener(new TabButtonOnclickListener(R.id.btn_tab_left));
		btn_tab_right.setOnClickListener(new TabButtonOnclickListener(R.id.btn_tab_right));
	}
	
	/**
	 * Each listener stores the id it was built with and switches on that id, not on the clicked
	 * view, so each instance must be created with its own button's id.
	 */
	class TabButtonOnclickListener implements View.OnClickListener
	{
		private int id;
		public TabButtonOnclickListener(int id)
		{
			this.id = id;
		}
		
		@Override
		public void onClick(View v)
		{
			switch(id)
			{
				// Each tab swaps the backgrounds and text colors of both buttons, shows its own
				// panel and hides the other, so exactly one panel is visible after any click.
				case R.id.btn_tab_left:
				{
					btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left_select);
					btn_tab_left.setTextColor(ActivitySdtkTransDetailedQResult.this.getResources().getColor(R.drawable.white));
					btn_tab_right.setBackgroundResource(R.drawable.btn_tab_right);
					btn_tab_right.setTextColor(ActivitySdtkTransDetailedQResult.this.getResources().getColor(R.drawable.gray));
					ll_loan_money_info.setVisibility(View.VISIBLE);
					ll_take_money_info.setVisibility(View.GONE);
					break;
				}
				case R.id.btn_tab_right:
				{
					btn_tab_left.setBackgroundResource(R.drawable.btn_tab_left);
					btn_tab_left.setTextColor(ActivitySdtkTransDetailedQResult.this.getResources().getColor(R.drawable.gray));
					btn_tab_right.setBackgroundResource(R.drawable.btn_tab_right_select);
					btn_tab_right.setTextColor(ActivitySdtkTransDetailedQResult.this.getResources().getColor(R.drawable.white));
					ll_loan_money_info.setVisibility(View.GONE);
					ll_take_money_info.setVisibility(View.VISIBLE);
					break;
				}
				default:break;
				
			}
		}
	}
}
