/*
 * Shows the account security menu and routes each tapped row to its own screen, finishing this one
 * on every forward move. onCreate reads the real-name status from BusinessData and the
 * security-question flag from the "SolreFen" preferences. onClick uses these two values to decide
 * whether the small-amount no-password row and the security-question row open a screen or only
 * show a toast. The gesture password row is hidden at startup, so its click branch can't be
 * reached while it stays gone. Both values are read only in onCreate; onResume leaves them as they
 * were.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.gestureview.PasswordsmActivity;
import com.solrefen.invoke.BusinessData;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;

/**
 * 账户安全界面
 */
public class Tlb_AccountSafetyActivity extends SolreFenActivity implements View.OnClickListener{
	private RelativeLayout accountBack;
	private TextView topbar_title_tv;					//标题
	private LinearLayout account_pwdManage;				//账户口令管理
	private LinearLayout account_ect;					//其他安全管理	
	private LinearLayout account_xiaoeMianmi;			//小额免密
	private LinearLayout account_cancel;				//注销账户
	private LinearLayout set_secqa;						//设置密保
	private LinearLayout account_phone;					//修改手机号码
	private LinearLayout account_spassword;				//手势密码
	/**
	 * Read from the "SolreFen" preferences. A missing "isSetSecQue" key gives an empty string,
	 * which lets the security question setup open.
	 */
	private SharedPreferences enter;					//读取配置
	/**
	 * The value "0" makes the security-question row show an "already set" toast instead of opening
	 * the setup screen.
	 */
	private String isSetSecQue;								//密保是否设置的状态
	/**
	 * Null is shown as a network timeout and "99" as real-name verification still needed; only the
	 * small-amount row checks it.
	 */
	private String relNameStat;							//实名认证状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_safety);
		
		ExitApplication.getInstance().addActivity(this);
				
		accountBack=(RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv=(TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_safety);
		
		relNameStat=BusinessData.getInstance().getRelNameStat();				//实名认证状态
		
		account_spassword=(LinearLayout) findViewById(R.id.account_spassword);
		account_pwdManage=(LinearLayout) findViewById(R.id.account_pwd_manage);
		account_ect=(LinearLayout) findViewById(R.id.account_ect);
		account_xiaoeMianmi=(LinearLayout) findViewById(R.id.account_xiaoe_Mianmi);
		account_cancel=(LinearLayout) findViewById(R.id.account_cancel);
		set_secqa =(LinearLayout)findViewById(R.id.ll_set_secqa);
		account_phone=(LinearLayout) findViewById(R.id.account_phone);
		
		account_spassword.setOnClickListener(this);
		account_pwdManage.setOnClickListener(this);
		account_ect.setOnClickListener(this);
		account_xiaoeMianmi.setOnClickListener(this);
		account_cancel.setOnClickListener(this);
		accountBack.setOnClickListener(this);
		set_secqa.setOnClickListener(this);
		account_phone.setOnClickListener(this);
		
		
		
		enter=getSharedPreferences("SolreFen", Constans.MODE);
		isSetSecQue=enter.getString("isSetSecQue","");//读取密保设置的状态
		// Hidden right after its listener is set, so a tap can't reach the gesture password branch
		// in onClick.
		account_spassword.setVisibility(View.GONE);
	
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	@Override
    public void onClick(View v) {
		// A fresh Intent for each click; only the phone and gesture rows add an extra.
		Intent intent=new Intent();
		if(v.getId()==R.id.account_pwd_manage) {								//账户口令管理
			intent.setClass(this, Tlb_AccountPwdManageActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}else if(v.getId()==R.id.account_ect) {									//其他安全设置
			intent.setClass(this, Tlb_AccountEtcActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}else if(v.getId()==R.id.account_xiaoe_Mianmi) {						//小额免密
			// Same gate as the payment password entry. A null status toasts a timeout, "99" asks
			// for real-name verification first, and anything else opens the small-amount screen.
			if(relNameStat!=null) {
				if(!relNameStat.equals("99")) {
					intent.setClass(this, Tlb_AccountPettySumActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.activityleft, R.anim.activityright);
				}else if(relNameStat.equals("99")) {
					Toast.makeText(getApplicationContext(), "请先进行实名认证", Toast.LENGTH_LONG).show();
				}
			}else if(relNameStat==null) {
				Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
			}
		}else if(v.getId()==R.id.account_cancel) {								//账户注销
			intent.setClass(this, Tlb_AccountCancelActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}else if(v.getId()==R.id.head_Back) {									//返回
			// Unlike the other rows, no screen is started here; this one just finishes with a
			// slide-out animation.
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}else if(v.getId()==R.id.ll_set_secqa) {								//点击密保设置按钮之后
			// Putting the constant first keeps a null flag from throwing; only "0" blocks the
			// setup screen.
			if("0".equals(isSetSecQue)){
				Toast.makeText(getApplicationContext(), "密保问题已设置", Toast.LENGTH_LONG).show();
			}else{
				intent.setClass(this, Tlb_SetSecQaActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.activityleft, R.anim.activityright);
			}

		}else if(v.getId()==R.id.account_phone) {								//修改绑定的手机号码
			// The phone change goes through PaymentpasswordActivity, tagged with the extra
			// "PaymentpasswordActivity" set to "4". The gesture row passes the same pair.
			intent.setClass(this, PaymentpasswordActivity.class);
			intent.putExtra("PaymentpasswordActivity","4");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}else if(v.getId()==R.id.account_spassword) {								//手势密码
			intent.setClass(this, PasswordsmActivity.class);
			intent.putExtra("PaymentpasswordActivity","4");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}
	}
	
}
