/*
 * Shows the result of a completed booking, built entirely from values earlier screens left in
 * CommonInfo.branchDetailMap: date, time and branch name from the input screen and actCode and
 * businessName from the confirm screen. Both the title back button and the back key return to
 * ActivityNetManager through goback(Class) rather than to the confirm screen.
 */
package com.gallalin.ui.branch.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.branch.ActivityNetManager;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

public class ActivityBranchOrderResult extends ActivityBase{
	private TextView tv_complete;
	private TextView tv_act_code;
	private TextView tv_branch_name;
	private TextView tv_order_date;
	private TextView tv_order_time;
	private TextView tv_business;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.branch_order_result);
		
		setTitle(getResources().getString(R.string.BRANCHORDER));
		
		// Back goes to ActivityNetManager, so the user does not return to the confirm screen after
		// booking.
		setBtnBack(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goback(ActivityNetManager.class);
			}
		});
		
		UserInfo.jumplogo = 0;
		setBtnTitleRight();
		
		initView();
		
	}
	
	
	private void initView(){
		
		tv_complete = (TextView)findViewById(R.id.tv_complete);
		tv_act_code = (TextView)findViewById(R.id.tv_act_code);
		tv_branch_name = (TextView) findViewById(R.id.tv_branch_name);
		tv_order_date = (TextView)findViewById(R.id.tv_order_date);
		tv_order_time = (TextView)findViewById(R.id.tv_order_time);
		tv_business = (TextView)findViewById(R.id.tv_business);
		
		String bookDate = CommonInfo.branchDetailMap.get("bookDate");
		String bookTime = CommonInfo.branchDetailMap.get("bookTime");
		
		// The date is reformatted in Chinese year, month, day form; a blank date is used as it
		// came.
		if(StringUtil.isNotBlank(bookDate)){
			bookDate = DateUtil.formatDate(DateUtil.parseDate(bookDate), "yyyy年MM月dd日");
		}
		
		// The notice embeds the same reformatted date and the time, telling the user when to take
		// a number at the branch with the booking code.
		StringBuffer notice =new StringBuffer("请您于");
		notice.append(bookDate).append(",").append(bookTime);
		notice.append("间凭预约编号在网点叫号机上取号。");
		
		tv_complete.setText(notice.toString());
		// actCode is the booking code the confirm screen stored after a successful request.
		tv_act_code.setText(CommonInfo.branchDetailMap.get("actCode"));
		tv_branch_name.setText(CommonInfo.branchDetailMap.get("branchName"));
		tv_order_date.setText(bookDate);
		tv_order_time.setText(bookTime);
		tv_business.setText(CommonInfo.branchDetailMap.get("businessName"));
		
		
		
	}
	
	
	/**
	 * 监听Back键按下事件[重写基类方法]
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goback(ActivityNetManager.class);
		}
		return false;
	}
}
