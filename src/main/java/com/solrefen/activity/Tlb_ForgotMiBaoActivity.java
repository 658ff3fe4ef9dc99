/*
 * Checks an SMS code typed by the user. The code is sent with the phone number read from
 * BusinessData in onCreate and the fixed type "06" to SMSVerifyService on a Timer thread. The
 * reply counts as success only when respCode is "00000" and reqSsn equals Constans.reqSsn; then
 * Tlb_RestarPassWordSecondActivity starts with the code under the "Codes" extra and this screen
 * finishes. The header back button and the back key both return to
 * Tlb_RestarPassWordFirstActivity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.service.SMSVerifyService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_ForgotMiBaoActivity extends SolreFenActivity implements TextWatcher, View.OnClickListener{

	private EditText yanzhengma;
	private ImageView deleteYZM;
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private Button nextSure;
	/**
	 * Read once in onCreate, so a number set in BusinessData later is not seen by this screen.
	 */
	private String phoneNum;
	private Intent intent= new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_forgot_mi_bao);
		ExitApplication.getInstance().addActivity(this);
		 
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		headBack=(RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_forgot_mibao);
		deleteYZM = (ImageView) findViewById(R.id.yanzhengma_Delete);
		nextSure = (Button) findViewById(R.id.btn_sure);
		yanzhengma.addTextChangedListener(this);
		// The confirm button gets its click listener only in afterTextChanged, so it does nothing
		// until the field has had text.
		headBack.setOnClickListener(this);
		phoneNum= BusinessData.getInstance().getMoblNo();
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
		// The clear icon and the button both follow whether the field is empty; each else-if is
		// the negation of its if, so one branch always runs.
		if(!yanzhengma.getText().toString().isEmpty()){
			deleteYZM.setVisibility(View.VISIBLE);
			deleteYZM.setOnClickListener(this);
		}else if(yanzhengma.getText().toString().isEmpty()) {
			deleteYZM.setVisibility(View.GONE);
		}
		if(yanzhengma.getText().toString().isEmpty()){
			nextSure.setEnabled(false);
			nextSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}else if(!yanzhengma.getText().toString().isEmpty()) {
			nextSure.setEnabled(true);
			nextSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
			nextSure.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
			if(v.getId()==R.id.yanzhengma_Delete){
				yanzhengma.getText().clear();
			}else if(v.getId()==R.id.head_Back){
				intent.setClass(this, Tlb_RestarPassWordFirstActivity.class);
				startActivity(intent);
				finish();
			}else if(v.getId()==R.id.btn_sure) {
				// Disabled to block a second request; the rejection and null-result branches turn
				// it back on.
				nextSure.setEnabled(false);
				Timer timer = new Timer();
						timer.schedule(new TimerTask() {
	
			@Override
			public void run() {
					// This local shadows the EditText field, which is why the field is reached
					// through Tlb_ForgotMiBaoActivity.this below.
					String yanzhengma=Tlb_ForgotMiBaoActivity.this.yanzhengma.getText().toString();
	
					SMSVerifyService service=new SMSVerifyService();
					try {
						final String result = service
								.smsVerify(Tlb_ForgotMiBaoActivity.this,
										Constans.APP_SERVER_URL1,
										phoneNum, yanzhengma,"06");
						if (result != null) {
							Log.i("tag", "result============>"+result);
							final JSONObject res = new JSONObject(result);
							// Both checks must pass: a reply with respCode "00000" but a different
							// reqSsn still goes to the respMsg toast, and a reply without a reqSsn
							// key throws into the catch below.
							if(res.getString("respCode").equals("00000") && res.getString("reqSsn").equals(Constans.reqSsn)){
								intent.setClass(Tlb_ForgotMiBaoActivity.this, Tlb_RestarPassWordSecondActivity.class);
								// The code passed on as "Codes" is read again from the EditText
								// rather than taken from the local copy sent to the server.
								intent.putExtra("Codes",Tlb_ForgotMiBaoActivity.this.yanzhengma.getText().toString());
								startActivity(intent);
								finish();
							}else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										nextSure.setEnabled(true);
										try {
											Toast.makeText(Tlb_ForgotMiBaoActivity.this.getApplicationContext(),
													res.getString("respMsg"),Toast.LENGTH_LONG)
													.show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
									nextSure.setEnabled(true);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	
			}
		}, 0);
			}
		
	}

	@Override
	public void onBackPressed() {
		// Same target as the header back button; super.onBackPressed still runs afterwards.
		intent.setClass(Tlb_ForgotMiBaoActivity.this, Tlb_RestarPassWordFirstActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
