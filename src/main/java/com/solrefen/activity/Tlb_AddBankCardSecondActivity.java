/*
 * Second step of adding a bank card: the screen shows the card's bank and type from the launching
 * intent and the stored customer name, then collects a phone number, an SMS code and, for card
 * type "01", a CVN2 and an expiry month. Every edit and every checkbox change runs nextSure, which
 * enables the confirm button only when the needed fields are filled and the agreement box is
 * checked. Network calls run on java.util.Timer threads and hand results back through
 * runOnUiThread. A successful bind triggers a second user-info request, stores the reply in
 * SharedPreferences and BusinessData, shows a success overlay, and after 2.5 seconds leaves for a
 * screen chosen by Constans.addbank.
 */
package com.solrefen.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BindingBankCardService;
import com.solrefen.invoke.BusinessData;
import com.solrefen.invoke.GetUserInfoService;
import com.solrefen.service.PhoneService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, checked-change and text listener, so each callback below must
 * branch on the view id or re-check every field.
 */
public class Tlb_AddBankCardSecondActivity extends SolreFenActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener,TextWatcher{
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	/**
	 * A single countdown instance is reused for every code request; calling start again restarts
	 * it from 60 seconds.
	 */
	private TimeCount daojitime;//验证码计时
	private CheckBox dealCheck;
	/**
	 * Preferences file "SolreFen": read once for custName in onCreate and rewritten after a
	 * successful bind.
	 */
	private SharedPreferences enter;
	private LinearLayout setdealCheck;
	private RelativeLayout cardaddSuccessful1;
	/**
	 * One Intent is shared by every navigation; setClass replaces the target each time, and no
	 * extras are put on it here.
	 */
	private Intent intent = new Intent();
	/**
	 * Created while the activity is constructed on the main thread, so postDelayed work on it runs
	 * on the UI thread.
	 */
	private Handler handler = new Handler();	
	private TextView bankcardCustomer;
	private TextView bankName;
	private TextView bankcardType;
	private TextView customerDeal;
	private EditText telephoneNum;
	private EditText yanzhengma;
	private EditText cvn2;
	private TextView effectiveDate;
	private ImageView dateDelete;
	private ImageView cvn2Del;
	private ImageView addyanzheng;
	private ImageView telephoneDel;
	private Button getYZM;
	private Button btSure;
	private View bgYinying;
	private String custName;
	private String cardNo;
	private String cardType;
	private String acctBankName;
	/**
	 * Captured at creation; only its year and month seed the expiry picker.
	 */
	private Calendar calendar =Calendar.getInstance();
	private MyDate myDate;
	private LinearLayout bluecardChose;
	/**
	 * Holds the year part of the expiry text between split and substring during submission.
	 */
	private String datetime;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_add_bank_card_second);
		ExitApplication.getInstance().addActivity(this);
		// 60000 ms in 1000 ms steps gives roughly one onTick per second until onFinish.
		daojitime = new TimeCount(60000, 1000);
		
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		// If no name was stored, the literal text "null" is shown, and it counts as non-empty in
		// nextSure.
		custName = enter.getString("custName", "null");
		
		Intent i = getIntent();
		cardNo = i.getStringExtra("cardNo");
		cardType = i.getStringExtra("cardType");
		acctBankName = i.getStringExtra("acctBankName");
		bankcardCustomer = (TextView) findViewById(R.id.bankcard_Customer);
		bankName = (TextView) findViewById(R.id.bank_Name);  
		bankcardType = (TextView) findViewById(R.id.bankcard_Type);
		customerDeal = (TextView) findViewById(R.id.customer_Deal);
		telephoneNum = (EditText) findViewById(R.id.telephone_Num);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma1);
		cvn2 = (EditText) findViewById(R.id.bankcard_CVN2);
		effectiveDate = (TextView) findViewById(R.id.effective_Date);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_add_bank_card);
		dateDelete = (ImageView) findViewById(R.id.date_Delete);
		cvn2Del = (ImageView) findViewById(R.id.cvn2_Delete);
		addyanzheng = (ImageView) findViewById(R.id.telep_delete);
		telephoneDel = (ImageView) findViewById(R.id.telephone_delete);
		bluecardChose = (LinearLayout) findViewById(R.id.bluecard_Chose);
		getYZM = (Button) findViewById(R.id.btn_yanzhengma);
		btSure = (Button) findViewById(R.id.bt_Sure);
		bgYinying = findViewById(R.id.bg_yinying);
		cardaddSuccessful1 = (RelativeLayout) findViewById(R.id.cardadd_Successful);
		dealCheck = (CheckBox) findViewById(R.id.deal_Check);
		setdealCheck = (LinearLayout) findViewById(R.id.set_dealCheck);    
		// Checked before the checked-change listener is registered below, so this call does not
		// run nextSure.
		dealCheck.setChecked(true);
		// Only type "01" shows the bluecardChose section; a type other than "00", "01" or "02"
		// leaves the label and that section as the layout defines them.
		if (cardType != null && cardNo != null && acctBankName != null) {
			bankName.setText(acctBankName);
            if (cardType.equals("00")) {
				bankcardType.setText("(储蓄卡)");
				bluecardChose.setVisibility(View.GONE);
			} else if (cardType.equals("01")){
				bankcardType.setText("(信用卡)");
				bluecardChose.setVisibility(View.VISIBLE);
			}else if (cardType.equals("02")){
				bankcardType.setText("(随贷通卡)");
				bluecardChose.setVisibility(View.GONE);
			}
		}else {
			bluecardChose.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "获取银行卡信息为空", Toast.LENGTH_LONG).show();
		}
		
		// All four inputs share one watcher, so any edit refreshes every delete icon and the
		// button state through afterTextChanged.
		effectiveDate.addTextChangedListener(this);
		telephoneNum.addTextChangedListener(this);
		yanzhengma.addTextChangedListener(this);
		cvn2.addTextChangedListener(this);
		setdealCheck.setOnClickListener(this);
		dealCheck.setOnCheckedChangeListener(this);
		getYZM.setOnClickListener(this);
		headBack.setOnClickListener(this);
		telephoneDel.setOnClickListener(this);
		addyanzheng.setOnClickListener(this);
		cvn2Del.setOnClickListener(this);
		dateDelete.setOnClickListener(this);
		customerDeal.setOnClickListener(this);
		// The expiry field is a TextView filled only through the date dialog, which fixes its
		// "MM/yyyy" shape.
		effectiveDate.setOnClickListener(this);
		bankcardCustomer.setText(custName);
	}
	
	@Override
	public void onClick(View v) {
		// Back from the header does the same as onBackPressed: reopen the first step and finish
		// with a slide-out animation.
		if (v.getId() == R.id.head_Back) {
			intent.setClass(this, Tlb_AddBankCardFirstActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}else if (v.getId() == R.id.effective_Date) {
			createDateDialog(effectiveDate);
		}else if (v.getId() == R.id.cvn2_Delete){//删除cvn2内容
			cvn2.getText().clear();
		}else if (v.getId() == R.id.telephone_delete) {//删除电话号码
			telephoneNum.getText().clear();
		}else if (v.getId() == R.id.telep_delete) {//删除验证码
			yanzhengma.getText().clear();
		}else if (v.getId() == R.id.btn_yanzhengma) { //点击获取验证码，开始倒计时
			// The countdown starts before any reply arrives, so it keeps running even when the
			// request later fails.
			daojitime.start();
			// A delay of 0 runs the request at once, but on the Timer's own thread, off the UI
			// thread; each tap creates a new Timer.
			Timer getPhonecode = new Timer();
			getPhonecode.schedule(new TimerTask() {
				String phoneNum;
				String oprFlag;
				public void run() {
					phoneNum = telephoneNum.getText().toString();
					oprFlag = "04";//获取验证码类型
					try {
						PhoneService phoneService = new PhoneService();
						String result = phoneService.phone(
								Tlb_AddBankCardSecondActivity.this, Constans.APP_SERVER_URL1, phoneNum,
								oprFlag);
						Log.i("tag", "result============>" + result);
						if (result != null) {
							final JSONObject res = new JSONObject(result);
							String returnCode = res.getString("respCode");
							// Only a respCode other than "00000" produces a toast; on success
							// nothing is shown and the user waits for the SMS.
							if (!returnCode.equals("00000")) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										try {
											Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_LONG).show();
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
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();;
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 0);
		}else if (v.getId() == R.id.bt_Sure) { // 绑定银行卡
			// Disabled at once so a second tap cannot start a parallel bind; each failure branch
			// with a toast re-enables it on the UI thread.
			btSure.setEnabled(false);
			Timer biddingSubmit = new Timer();
			biddingSubmit.schedule(new TimerTask() {
				String phoneNum;
				String msgVrfyCode;
				String cvn = null;
				String valid = null;
				public void run() {
					phoneNum = telephoneNum.getText().toString();
					custName = bankcardCustomer.getText().toString();
					// A null card type skips the request and only re-enables the button with a
					// toast.
					if (cardType != null) {
						// Only credit-card type "01" sends CVN2 and expiry; other types pass both
						// as null.
						if ("01".equals(cardType)) {
							cvn = cvn2.getText().toString();
							// Example: "07/2027" splits into "07" and "2027", the last two
							// characters of "2027" are "27", so valid becomes "0727".
							String []Date = effectiveDate.getText().toString().split("/");
							datetime = Date[1];
							valid = Date[0] + datetime.substring(datetime.length() - 2, datetime.length());
							System.out.println("时间格式对吗?"+valid);
						}
						msgVrfyCode = yanzhengma.getText().toString();
						try {
							// ======调用绑定银行卡=======
							BindingBankCardService bindingCard = new BindingBankCardService();
							// The user id comes from StoreUtil under "userId"; the card number is
							// the one received from the first step.
							String result = bindingCard.requestBinding(Tlb_AddBankCardSecondActivity.this,
									Constans.APP_SERVER_URL1, StoreUtil.get(Tlb_AddBankCardSecondActivity.this, "userId"), 
									phoneNum, cardType, custName, cardNo, valid, cvn, msgVrfyCode);
							Log.i("tag", "result============>" + result);
							if (result != null) {
								final JSONObject res = new JSONObject(result);
								String returnCode = res.getString("respCode");
								// Binding success starts a second request for the user's profile,
								// and only that request's result decides the success overlay.
								if (returnCode.equals("00000")) {
									// ======获取个人信息(用户认证等级)========
									Timer getUserInfo = new Timer();
									// A 5 ms delay on a fresh Timer; on the success path the
									// button stays disabled because the activity is finished
									// afterwards.
									getUserInfo.schedule(new TimerTask() {
										
										String oprFlag,userStat,authLevel,moblNo;
										@Override
										public void run() {
											GetUserInfoService userInfo = new GetUserInfoService();
											oprFlag = "0";//个人信息
											try {
												String personalres = userInfo.getUserInfo(Tlb_AddBankCardSecondActivity.this,
														Constans.APP_SERVER_URL1, StoreUtil.get(Tlb_AddBankCardSecondActivity.this, "userId"), null, oprFlag);
												// Logs just the reply length, or 0 when the reply is
												// null.
												Log.i("TAG", "personalres=================>"+(personalres != null ? personalres.length() : 0));
												if (personalres != null) {
													JSONObject res = new JSONObject(personalres);
													String returnCode =res.getString("respCode");
													if ("00000".equals(returnCode)) {
														authLevel = res.getString("authLevel");
														userStat = res.getString("userStat");
														// This also overwrites the activity's custName field
														// with the server's value.
														custName = res.getString("custName");/*客户姓名*/
														moblNo =  res.getString("moblNo");    //用户注册手机号
														// Each value is written with its own editor and a
														// synchronous commit, so there are three separate
														// disk writes.
														enter.edit().putString("moblNo", moblNo).commit();
														enter.edit().putString("custName", custName).commit();
														enter.edit().putString("userStat", userStat).commit();
														// The auth level is kept in memory through the
														// BusinessData instance rather than in preferences.
														BusinessData.getInstance().setAuthLevel(authLevel);
														
														runOnUiThread(new Runnable() {
															
															@Override
															public void run() {
																// The dim background and the success panel stay
																// visible for 2500 ms before the screen changes.
																bgYinying.setVisibility(View.VISIBLE);
																cardaddSuccessful1.setVisibility(View.VISIBLE);
																handler.postDelayed(new Runnable() {
																	
																	@Override
																	public void run() {
																		// Constans.card is cleared first; then addbank "1"
																		// opens the Suidaitong repay screen, "2" opens the
																		// blue-card repay screen, and "0" or any other value
																		// opens the card list.
																		Constans.card = "";
																		if (Constans.addbank.equals("0")){
																			intent.setClass(Tlb_AddBankCardSecondActivity.this, Tlb_MyBankCardActivity.class);
																		}else if (Constans.addbank.equals("1")) {
																			intent.setClass(Tlb_AddBankCardSecondActivity.this, Tlb_TreasureSuidaitongRepayActivity.class);
																		}else if (Constans.addbank.equals("2")) {
																			intent.setClass(Tlb_AddBankCardSecondActivity.this, Tlb_TreasureBlueCardRepayActivity.class);
																		}else {
																			intent.setClass(Tlb_AddBankCardSecondActivity.this, Tlb_MyBankCardActivity.class);
																		}
																		Tlb_AddBankCardSecondActivity.this.startActivity(intent);
																		Tlb_AddBankCardSecondActivity.this.finish();
																		overridePendingTransition(0, R.anim.activityright);
																	}
																}, 2500);
															}
														});
														
													}
													else {
														// Read on the worker thread and captured as final,
														// so the UI runnable does not touch JSON.
														final String errMsg = res.getString("respMsg");
														runOnUiThread(new Runnable() {
															
															@Override
															public void run() {
																btSure.setEnabled(true);
																Toast.makeText(Tlb_AddBankCardSecondActivity.this, errMsg, Toast.LENGTH_LONG).show();
															}
														});
														
													}
													
												}else {
													// A null profile reply is treated as a network
													// failure; the card may already be bound at this
													// point.
													runOnUiThread(new Runnable() {
														
														@Override
														public void run() {
															btSure.setEnabled(true);
															Toast.makeText(Tlb_AddBankCardSecondActivity.this, "请求个人信息失败,请检查网络", Toast.LENGTH_LONG).show();
														}
													});
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, 5);
								} else {
									// res is final so this runnable can read respMsg on the UI
									// thread.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											btSure.setEnabled(true);
											try {
												Toast.makeText(getApplicationContext(), res.getString("respMsg"), Toast.LENGTH_LONG).show();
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
										btSure.setEnabled(true);
										Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_SHORT).show();
									}
								});
								
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								btSure.setEnabled(true);
								Toast.makeText(getApplicationContext(), "银行卡信息为空", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}, 0);
		}else if (v.getId() == R.id.customer_Deal) { // 进入用户协议书
			// Request code 1000 is sent, but onActivityResult switches only on the result code.
			intent.setClass(this, Tlb_BankCardUserDealActivity.class);
			startActivityForResult(intent, 1000);
		}else if (v.getId() == R.id.set_dealCheck) {
			// Tapping the row flips the checkbox, and the checked-change callback then reruns
			// nextSure.
			if (dealCheck.isChecked()){
				dealCheck.setChecked(false);
			}else if (!dealCheck.isChecked()) {
				dealCheck.setChecked(true);
			}
		}
	}
	
	
	/**
	 * Shows a picker seeded with the current year and month and writes the choice into the given
	 * TextView as "MM/yyyy".
	 */
	private void createDateDialog(final TextView date) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// Example: choosing July 2027 gives monthOfYear 6, so 6+1=7 is padded to "07" and
				// the text becomes "07/2027"; setting it fires the shared TextWatcher.
				date.setText(((monthOfYear + 1) < 10 ?"0"+(monthOfYear +1) :String.valueOf(monthOfYear +1)) + "/" + year);
			}
		};
		myDate = new MyDate(this, onDateSetListener, year, month, month);
		myDate.show();
		// The search runs after show(), once the dialog's window and decor view hold the picker.
		DatePicker dp = findDatePicker((ViewGroup) myDate.getWindow().getDecorView());  
        // Hides the view at index 2 in the picker's first nested layout; the result text and the
        // dialog title use only month and year.
        if (dp != null) {  
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);  
        }  
	}
	/**
	 * Depth-first search in child order that returns the first DatePicker found, or null when the
	 * tree has none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {  
            for (int i = 0, j = group.getChildCount(); i < j; i++) {  
                View child = group.getChildAt(i);  
                if (child instanceof DatePicker) {  
                    return (DatePicker) child;  
                } else if (child instanceof ViewGroup) {  
                    DatePicker result = findDatePicker((ViewGroup) child);  
                    if (result != null)  
                        return result;  
                }  
            }  
        }  
        return null; 
    }
	/**
	 * Dialog whose title follows the picker as "year年month月", with month shifted from 0-based;
	 * onStop is overridden with an empty body, so the superclass stop handling is skipped.
	 */
	class MyDate extends DatePickerDialog {

		public MyDate(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public void onDateChanged(DatePicker view, int year, int month, int day) {

			super.onDateChanged(view, year, month, day);
			// Sets the title through the outer myDate field, which refers to this dialog once
			// createDateDialog has assigned it.
			myDate.setTitle(year+"年"+(month+1)+"月");
		}


		protected void onStop() {
		}

	}
	/**
	 * Fires for programmatic changes too, including the one made from the agreement screen's
	 * result.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		nextSure();
	}
	
	/**
	 * The confirm button gets its click listener only here, so it does nothing until the fields
	 * first pass; the disabling branches omit the name check, so an empty name alone leaves the
	 * button in its previous state.
	 */
	private void nextSure(){
		// Covers every type other than "01", including null, so CVN2 and expiry are not required
		// there.
		if ("01".equals(cardType) == false) {
			if (dealCheck.isChecked() && !telephoneNum.getText().toString().isEmpty() && !yanzhengma.getText().toString().isEmpty() 
					&& !bankcardCustomer.getText().toString().isEmpty()) {
				btSure.setEnabled(true);
				btSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
				btSure.setOnClickListener(this);
			}else if (!dealCheck.isChecked() || telephoneNum.getText().toString().isEmpty() || yanzhengma.getText().toString().isEmpty()) {
				btSure.setEnabled(false);
				btSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			}
		}else if ("01".equals(cardType)){
			// Credit cards additionally need a non-empty expiry and CVN2 before the button is
			// enabled.
			if (dealCheck.isChecked() && !telephoneNum.getText().toString().isEmpty() && !yanzhengma.getText().toString().isEmpty() 
					&& !bankcardCustomer.getText().toString().isEmpty() && !effectiveDate.getText().toString().isEmpty() && !cvn2.getText().toString().isEmpty()) {
				btSure.setEnabled(true);
				btSure.setBackgroundResource(R.drawable.tlb_circularframelogin);
				btSure.setOnClickListener(this);
			}else if (!dealCheck.isChecked() || telephoneNum.getText().toString().isEmpty() || yanzhengma.getText().toString().isEmpty() 
					|| effectiveDate.getText().toString().isEmpty() || cvn2.getText().toString().isEmpty()) {
				btSure.setEnabled(false);
				btSure.setBackgroundResource(R.drawable.tlb_btn_sumibit);
			}
		}
	}
	/**
	 * Drives the label of the get-code button during the 60-second wait.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			getYZM.setBackgroundColor(Color.WHITE);
			// The colour is an ARGB int with full alpha; the ticking grey is set in onTick.
			getYZM.setTextColor(0xfffac446);
			getYZM.setText("重新验证");
			// The button becomes clickable again only when the countdown ends, allowing a new code
			// request.
			getYZM.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			getYZM.setBackgroundColor(Color.WHITE);
			getYZM.setTextColor(0xff666666);
			getYZM.setClickable(false);
			// Integer division floors, so about 59500 ms left shows "59秒".
			getYZM.setText(millisUntilFinished / 1000 + "秒");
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
		// Each field's delete icon is shown only while that field has text; all four are
		// recomputed whichever field changed.
		if (!telephoneNum.getText().toString().isEmpty()) {
			telephoneDel.setVisibility(View.VISIBLE);
		}else {
			telephoneDel.setVisibility(View.GONE);
		}
		
		if (!cvn2.getText().toString().isEmpty()) {
			cvn2Del.setVisibility(View.VISIBLE);
		}else {
			cvn2Del.setVisibility(View.GONE);
		}
		
		if (!effectiveDate.getText().toString().isEmpty()) {
			dateDelete.setVisibility(View.VISIBLE);
		}else {
			dateDelete.setVisibility(View.GONE);
		}
		
		if (!yanzhengma.getText().toString().isEmpty()) {
			addyanzheng.setVisibility(View.VISIBLE);
		}else {
			addyanzheng.setVisibility(View.GONE);
		}
		nextSure();
	}
	
	@Override
	public void onBackPressed() {
		// Goes back to the first step explicitly and finishes, instead of relying on the back
		// stack.
		intent.setClass(this, Tlb_AddBankCardFirstActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 10086 is handled; its extras carry the agreement choice.
		switch (resultCode) {
		case 10086:
			// If the "isDeal" extra is absent, true is used, so the box ends up checked.
			Boolean isDeal = data.getExtras().getBoolean("isDeal", true);
			
			dealCheck.setChecked(isDeal);
			break;
		}
	}
}
