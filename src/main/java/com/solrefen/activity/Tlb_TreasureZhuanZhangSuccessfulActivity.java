/*
 * Confirms a finished transfer by showing the amount passed in the txnAmt extra, then queries the
 * user's account info on a background Timer thread and stores the returned balance in
 * BusinessData. Toasts from that thread go through runOnUiThread. Both the confirm button and the
 * back key send the user to the main screen with FLAG_ACTIVITY_CLEAR_TOP and a right-slide exit
 * animation. The title and description text change when the stored user role is not "01".
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.GetUserInfoService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @category 转账成功
 * */


public class Tlb_TreasureZhuanZhangSuccessfulActivity extends SolreFenActivity implements View.OnClickListener {
	private Intent intent = new Intent();
	
	private Button zhuanzhangSuccessful;
	private TextView zhuanzhangMon;
	private TextView tvTitle;
	private TextView tvDesc;
	private String acctBal;
	private String acctBalDouble;
	private SharedPreferences enter;
	private String moblNo;
	private String usrRole; //用户角色

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_treasure_zhuan_zhang_successful);
		//添加Activity到堆栈   
		 ExitApplication.getInstance().addActivity(this);
		 
		zhuanzhangMon=(TextView) findViewById(R.id.zhuanzhang_Mon);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvDesc = (TextView) findViewById(R.id.tv_desc);
		enter = this.getSharedPreferences("SolreFen",Constans.MODE);
		// The literal string "null" is the default when no mobile number is stored, and the
		// balance query below tests for that exact string.
		moblNo = enter.getString("moblNo", "null");
		//转账成功显示转出的值，点击转账扫码转账获得值
		String  txnAmt = this.getIntent().getStringExtra("txnAmt");
		Log.i("TAG", "txnAmt==============>" + txnAmt);
		//添加判断是否为空，很据商户传送的金额，为空添加提示语句
		if (txnAmt != null) {
			// 转账成功 金额处理
			acctBalDouble = NumberMode.fomatMoney((Double.valueOf(txnAmt) * 100) / 10000);
			zhuanzhangMon.setText("¥:" + acctBalDouble + "元");
		} else {
			Toast.makeText(Tlb_TreasureZhuanZhangSuccessfulActivity.this, "查询转账金额为空", Toast.LENGTH_SHORT).show();
		}

		/*查询账户余额*/
		Timer timer2 = new Timer();
		// A delay of 0 runs the query at once, but on the Timer thread, so the network call does
		// not block the UI thread.
		timer2.schedule(new TimerTask() {
			private String oprFlag;
			@Override
			public void run() {
				GetUserInfoService userInfo = new GetUserInfoService();
				String userId = StoreUtil.get(Tlb_TreasureZhuanZhangSuccessfulActivity.this, "userId");
				// oprFlag is "1" when a mobile number is stored, "0" when only a userId exists,
				// and otherwise keeps its initial null.
				if (!moblNo.equals("null")){
					oprFlag = "1";
				} else if(userId != null){
					oprFlag = "0";
				}
				try {
					String personalres = userInfo.getUserInfo(Tlb_TreasureZhuanZhangSuccessfulActivity.this, Constans.APP_SERVER_URL1, userId, moblNo, oprFlag);
					Log.i("TAG","personalres=================>" + (personalres != null ? personalres.length() : 0));
					//添加非空判断
					if(personalres != null){
						JSONObject res = new JSONObject(personalres);
						String returnCode = res.getString("respCode");
						if ("00000".equals(returnCode)) {
							// 处理数据
							acctBal =res.getString("acctBal");
							// The balance is divided by 100 for display, e.g. "12345" becomes
							// 123.45, while BusinessData keeps the raw string.
							acctBalDouble = NumberMode.fomatMoney(Double.valueOf(acctBal) / 100);
							BusinessData.getInstance().setAcctBal(acctBal);
						}else {
							final String errMsg=res.getString("respMsg");
							//添加 错误提示记性提示
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Tlb_TreasureZhuanZhangSuccessfulActivity.this, errMsg,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(Tlb_TreasureZhuanZhangSuccessfulActivity.this, "网络超时...",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, 0);

		zhuanzhangSuccessful=(Button) findViewById(R.id.zhuanzhang_Successful);
		
		zhuanzhangSuccessful.setOnClickListener(this);

		//检查角色
		usrRole = StoreUtil.get(this, "userRole");
		// Role "01" keeps the layout's own title and description text; every other role gets the
		// transfer(consumption) wording.
		if (!usrRole.equals("01")){
			tvTitle.setText("转账(消费)成功");
			tvDesc.setText("转账(消费)成功");
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zhuanzhang_Successful) {//转账成功，返回首页
			intent.setClass(Tlb_TreasureZhuanZhangSuccessfulActivity.this, Tlb_MainActivity.class);
			// CLEAR_TOP removes the activities above an existing main screen instead of stacking a
			// new one on top of them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			this.overridePendingTransition(0, R.anim.activityright);
		}
	}
	@Override
	public void onBackPressed() {
		// Back is routed to the main screen the same way as the confirm button rather than to the
		// previous screen.
		intent.setClass(Tlb_TreasureZhuanZhangSuccessfulActivity.this, Tlb_MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		this.overridePendingTransition(0, R.anim.activityright);
	}
}
