/*
 * Collects a customer name and ID number for real-name verification and submits them, together
 * with the payPsw extra from the previous screen, through UserAuthenticationService. The next
 * button is enabled and wired only once both fields are non-empty, through afterTextChanged.
 * Clicking it disables the button and sends the request on a Timer thread; success moves on to the
 * ID-card step, while a server error or null result re-enables the button with a toast. Back
 * navigation returns to the pay-password screen.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.UserAuthenticationService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 实名认证
 * 
 */
public class Tlb_NameAuditActivity extends SolreFenActivity implements View.OnClickListener, TextWatcher {

	private TextView topbar_title_tv;
	private EditText customerNam, idendityCard;
	private Button idenditynextFoot;
	private RelativeLayout nameAuditBack;
	/**
	 * Received from the previous screen and passed unchanged as the last argument to autoRequest.
	 */
	private String payPsw;
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_name_audit);
		ExitApplication.getInstance().addActivity(this);

		nameAuditBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_audit_succc);
		customerNam = (EditText) findViewById(R.id.customer_Nam);
		idendityCard = (EditText) findViewById(R.id.idendity_Card);
		idenditynextFoot = (Button) findViewById(R.id.nextFoot);

		nameAuditBack.setOnClickListener(this);
		customerNam.addTextChangedListener(this);
		idendityCard.addTextChangedListener(this);
		payPsw = getIntent().getStringExtra("payPsw");
		// Logs only whether the password is present, as asterisks, never its value.
		Log.i("Tag", "payPsw=============>>" + (payPsw == null ? "null" : "******"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nextFoot) {
			// 下一步
			idenditynextFoot.setEnabled(false);
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					String userId = StoreUtil.get(Tlb_NameAuditActivity.this, "userId");
					// The field text is read on the timer thread at send time, so the request
					// carries whatever the fields hold at that moment.
					final String custName = customerNam.getText().toString();//客户名称
					// The certificate type is fixed; only the name and the number come from the
					// inputs.
					String certType = "00";//证件类型
					final String certNo = idendityCard.getText().toString();//客户证件号
					try {
						String result = new UserAuthenticationService().autoRequest(Tlb_NameAuditActivity.this,
								Constans.APP_SERVER_URL1, 
								userId, 
								custName, 
								certType, 
								certNo, 
								payPsw);
						Log.i("tag", "result============>"+result);
						if(result != null){
							final JSONObject res = new JSONObject(result);
							if(res.getString("respCode").equals("00000")){
								intent.setClass(Tlb_NameAuditActivity.this,
										Tlb_IdendityCardAuditActivity.class);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.activityleft,R.anim.activityright);
							}else{
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable(){

									@Override
									public void run() {
										idenditynextFoot.setEnabled(true);
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();

									}
	        						
	        					});
							}	
						}else{
							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									idenditynextFoot.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
								}
								
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
				
			}, 0);
			
		} else if (v.getId() == R.id.head_Back) {
			intent.setClass(Tlb_NameAuditActivity.this,
					Tlb_PayPwdAuditActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after each edit of either field; setting the same listener again on later edits
		// replaces it, so clicks still reach onClick once.
		if(!customerNam.getText().toString().isEmpty()
				&&!idendityCard.getText().toString().isEmpty()){
			idenditynextFoot.setEnabled(true);
			idenditynextFoot.setBackgroundResource(R.drawable.tlb_circularframelogin);
			idenditynextFoot.setOnClickListener(this);
		}else if(customerNam.getText().toString().isEmpty()
				||idendityCard.getText().toString().isEmpty()){
			idenditynextFoot.setEnabled(false);
			idenditynextFoot.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
	}
	
	/**
	 * 按下返回键时
	 */
	@Override
	public void onBackPressed() {
		intent.setClass(Tlb_NameAuditActivity.this,
				Tlb_PayPwdAuditActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
		super.onBackPressed();
	}

}
