/*
 * Lets the user unbind by answering a security question. On creation a Timer thread asks
 * UserMiBaoQuestionService for the user's question, keeps its code (secQaCd) and text (secQa), and
 * shows the text on the UI thread. Typing an answer enables confirm, which sends userId, secQaCd,
 * the answer and oprFlag to MiBaoSuccessfulService. Only if that returns respCode "00000" does a
 * second timer task post busCode "610102" through BaseService. When both succeed the mask and
 * detail panel appear and the page finishes 2.5 seconds later; a failure re-enables confirm and
 * toasts the server message or a timeout note.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BaseService;
import com.solrefen.service.MiBaoSuccessfulService;
import com.solrefen.service.UserMiBaoQuestionService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过密保解绑的页面
 */
public class Tlb_AccountEtcRelieveMibaoActivity extends SolreFenActivity implements View.OnClickListener,TextWatcher {
	private RelativeLayout headBack;
	private ImageView mibaoDel;
	private EditText mibaoAnswer;
	private TextView miBaoQues,topbar_title_tv;
	private Intent intent = new Intent();
	private Handler handler = new Handler();
	/**
	 * The same flag goes to both the question query and the answer check, so both calls name the
	 * same operation.
	 */
	private String oprFlag = "3";
	private SharedPreferences enter;
	/**
	 * userId and secQaCd are filled only by the question-query task and read later by the confirm
	 * task, so confirm depends on that query having run first.
	 */
	private String  moblNo,secQaCd,userId,secQa;
	private Button relieveSure;
	
	private View bgYinying;//解绑成功的遮罩层
	private RelativeLayout relieveSuccessful ;//解绑成功的详细信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_account_etc_relieve_mibao);
		//添加到退出管理器
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		
		topbar_title_tv =(TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_account_ect_mibao);
		
		miBaoQues = (TextView) findViewById(R.id.mibao_question);
		
		mibaoAnswer = (EditText) findViewById(R.id.mibao_answer);
		mibaoDel = (ImageView) findViewById(R.id.mibao_answer_delete);
		relieveSure = (Button) findViewById(R.id.relieve_etcSure);
		
		bgYinying = findViewById(R.id.bg_yinying);
		relieveSuccessful = (RelativeLayout) findViewById(R.id.relieve_Successful);
		
		
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		moblNo = enter.getString("moblNo", "null");	
		//查询密保问题
		Timer qt = new Timer();
		qt.schedule(new TimerTask() {
			@Override
			public void run() {
                UserMiBaoQuestionService ques = new  UserMiBaoQuestionService();
				userId = StoreUtil.get(Tlb_AccountEtcRelieveMibaoActivity.this, "userId");
				try {
					String result = ques.userMibao(Tlb_AccountEtcRelieveMibaoActivity.this,Constans.APP_SERVER_URL1,userId,null,oprFlag);
					// An empty result is treated as a timeout. A parse error or a missing key
					// falls into the outer catch and is only logged, with no message to the user.
					if (!TextUtils.isEmpty(result)) {
						final JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {
							secQaCd = res.getString("secQaCd");
                            secQa  = res.getString("secQa");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									miBaoQues.setText(secQa);

								}
							});
						} else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // res is final so this runnable can read respMsg;
                                        // getString throws when the key is absent, hence the inner
                                        // try.
                                        Toast.makeText(getApplicationContext(), res.getString("respMsg"),Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
						}

					}else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "网络超时...",Toast.LENGTH_LONG).show();
                            }
                        });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);	
		
		// Confirm gets its click listener only in afterTextChanged, so tapping it does nothing
		// until the user has typed something.
		mibaoAnswer.addTextChangedListener(this);
		headBack.setOnClickListener(this);	
	}
	
	//文本框监听
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Switches the clear icon and confirm button by content. Typing "a" shows the icon,
		// enables confirm and sets the active background; deleting back to "" hides the icon and
		// restores the disabled background. The listeners are set again on each non-empty change,
		// which replaces the same listener.
		if (!TextUtils.isEmpty(s)) {
			mibaoDel.setVisibility(View.VISIBLE);
			mibaoDel.setOnClickListener(this);
			relieveSure.setEnabled(true);
			relieveSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
			relieveSure.setOnClickListener(this);
		}else if (TextUtils.isEmpty(s)) {
			mibaoDel.setVisibility(View.GONE);
			relieveSure.setEnabled(false);
			relieveSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_Back) {
			intent.setClass(Tlb_AccountEtcRelieveMibaoActivity.this, Tlb_AccountEtcRelieveWayActivity.class);
			startActivity(intent);
			finish();
		}else if (v.getId() == R.id.mibao_answer_delete) {
			mibaoAnswer.getText().clear();
		}else if (v.getId() == R.id.relieve_etcSure){
			// Disabled at once so repeated taps cannot start parallel requests; each failure
			// branch below re-enables it.
			relieveSure.setEnabled(false);
			Timer mPaytimer =new Timer();
            mPaytimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					MiBaoSuccessfulService  mibao = new MiBaoSuccessfulService();
					// The answer is read when the task runs, so it is whatever the field holds at
					// that moment.
					String secAns = mibaoAnswer.getText().toString();
					try {
						String result = mibao.mibaoSuccessful(Tlb_AccountEtcRelieveMibaoActivity.this, Constans.APP_SERVER_URL1, userId,null,secQaCd, secAns, oprFlag);
						if (!TextUtils.isEmpty(result)) {
							final JSONObject res = new JSONObject(result);
							if (res.getString("respCode").equals("00000")) {
								// The unbind request is sent only after the answer check succeeds,
								// in its own timer task after a 5 ms delay.
								Timer asy = new Timer();
								asy.schedule(new TimerTask() {
									
									@Override
									public void run() {
										try {
											 JSONObject bodyObj = new JSONObject();
											 bodyObj.put("userId", userId);
											 bodyObj.put("busCode", "610102");
											 
											 //异步处理
											 BaseService Base = new BaseService();
											 JSONObject responseJson = Base.getHttpResponse(Tlb_AccountEtcRelieveMibaoActivity.this, true, Constans.APP_SERVER_URL1,bodyObj.toString(), "others", true);
										
										// The response is turned into text and parsed again to get
										// an equivalent object for the checks below; any exception
										// here reaches the catch at the end and is only logged.
										String result  = responseJson.toString();
										if (!TextUtils.isEmpty(result)) {
											final JSONObject res = new JSONObject(result);
											if (res.getString("respCode").equals("00000")) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														bgYinying.setVisibility(View.VISIBLE);
														relieveSuccessful.setVisibility(View.VISIBLE);
														
														// The handler was created with the activity, so this
														// delayed finish runs on the UI thread and keeps the
														// success panel visible for 2500 ms.
														handler.postDelayed(new Runnable() {
															@Override
															public void run() {
																finish();
															}
														}, 2500);
													}
												});
												
											}else {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														relieveSure.setEnabled(true);
														try {
															Toast.makeText(getApplicationContext(), res.getString("respMsg"),Toast.LENGTH_LONG).show();
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
											}
										}else{
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													relieveSure.setEnabled(true);
													Toast.makeText(getApplicationContext(), "网络超时", Toast.LENGTH_LONG).show();
												}
											});
										}	
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}, 5);
							}else{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										relieveSure.setEnabled(true);
										try {
											Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_LONG).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}else{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									relieveSure.setEnabled(true);
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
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
		// Both finish and the default back action close this page without opening another one,
		// unlike the header back button, which opens Tlb_AccountEtcRelieveWayActivity.
		finish();
		super.onBackPressed();
	}
}
