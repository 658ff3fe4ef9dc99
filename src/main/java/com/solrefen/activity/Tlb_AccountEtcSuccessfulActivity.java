/*
 * Confirms ETC activation. Tapping the confirm button sends the stored userId with busCode 610101
 * on a Timer thread, then hands the result back to the UI thread. On respCode "00000" a success
 * overlay appears and the screen closes itself 2500 ms later. Any other code shows respMsg, and an
 * empty result or an exception shows a 网络超时 toast. The header back button opens
 * Tlb_AccountEtcQuickActivity, while the system back key just finishes with the right-slide
 * animation.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BaseService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @Description:开通ETC  --卡已激活成功 
 */
public class Tlb_AccountEtcSuccessfulActivity extends SolreFenActivity implements View.OnClickListener{

	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private Button sureEct;
	private View bgYinying;
	private RelativeLayout ectSuccessful;
	private Intent intent = new Intent();
	private String moblNo;
	/**
	 * Created together with the activity on the main thread, so the delayed close posted to it
	 * later runs on the main thread.
	 */
	private Handler handler = new Handler();
	private SharedPreferences  enter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_tlb_account_etc_successful);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_ect_succ);
		sureEct = (Button) findViewById(R.id.ect_Sure);
		bgYinying = (View)findViewById(R.id.bg_yinying);
		ectSuccessful = (RelativeLayout)findViewById(R.id.ect_Successful);
		headBack.setOnClickListener(this);
		sureEct.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			intent.setClass(this, Tlb_AccountEtcQuickActivity.class);
			startActivity(intent);
			finish();
		    overridePendingTransition(0, R.anim.activityright);
		}
		else if (v.getId() == R.id.ect_Sure){
			// The button stays disabled while the request runs, so repeated taps do not send it
			// again. It is re-enabled on an error response, on an empty result and when the request fails.
			sureEct.setEnabled(false);
			// A fresh Timer with delay 0 moves the blocking HTTP call off the main thread; every
			// view change below is sent back through runOnUiThread.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					try {
						JSONObject bodyObj1 = new JSONObject();
						bodyObj1.put("userId",StoreUtil.get(Tlb_AccountEtcSuccessfulActivity.this, "userId"));
						bodyObj1.put("busCode", "610101");
						BaseService service = new BaseService();
				        JSONObject responseJson1 = service.getHttpResponse(Tlb_AccountEtcSuccessfulActivity.this, true, Constans.APP_SERVER_URL1,
				        		bodyObj1.toString(), "others", true);
						// The response object is turned into a string and parsed again into a new
						// JSONObject. If getHttpResponse returns null, toString throws and the
						// catch block handles it as a timeout.
						String result = responseJson1.toString();
						if(!TextUtils.isEmpty(result)){
							JSONObject res = new JSONObject(result);
							// A missing respCode throws JSONException here, which also ends in the
							// catch block's timeout toast.
							String respCd = res.getString("respCode");
							// "00000" is the success code. On this path the button is not
							// re-enabled, because the screen closes itself shortly after.
							if (respCd.equals("00000")) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// These two views form the success overlay. It stays up
										// for 2500 ms before the activity finishes and slides out.
										bgYinying.setVisibility(View.VISIBLE);
										ectSuccessful.setVisibility(View.VISIBLE);
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												Tlb_AccountEtcSuccessfulActivity.this.finish();
												overridePendingTransition(0, R.anim.activityright);
											}
										}, 2500);
									}
								});
							}else {
								// respMsg is read on the timer thread and captured as final for
								// the UI runnable. If the field is missing, the catch path shows
								// the timeout toast instead.
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										sureEct.setEnabled(true);
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
									}
								});
							}
							
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									sureEct.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时" , Toast.LENGTH_LONG).show();
								}
							});
							
						}
					
					} catch (Exception e) {
						// Any failure in building the request, the call or the parsing lands here;
						// the button is re-enabled so the user can retry.
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								sureEct.setEnabled(true);
								Toast.makeText(getApplicationContext(), "网络超时" , Toast.LENGTH_LONG).show();
							}
						});
					}
				}
				
			}, 0);
			
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is finished and given the right-slide exit animation before the default
		// back handling runs.
		finish();
		overridePendingTransition(0, R.anim.activityright);
		super.onBackPressed();
	}
}
