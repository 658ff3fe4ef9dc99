/*
 * Form for adding a utility-payment account, or for updating one when a "payment_number" extra is
 * supplied. The payment type comes from Constans.payment_number, which the list screen sets.
 * Submitting checks for 6 to 10 characters and calls the service on a background thread. The
 * handler then returns result code 1 to the caller and finishes. The payee field is filled from a
 * list in a bottom dialog.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.Filepaymentadapter;
import com.solrefen.invoke.LifepaymentService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class Tlb_life_payment_new extends SolreFenActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private RelativeLayout accountBack;
	private TextView topbar_title_tv;
	private Filepaymentadapter fpm;
	private TextView new_text;
	private ImageView new_icon;
	private Button new_button;
	private EditText new_edit;
	private CheckBox rb;
	/**
	 * The old account number from the intent. On update it is sent together with the new number.
	 */
	private String payment_number;
	private EditText new_number;
	/**
	 * Set once in initdata: 1 for update and 0 for a new account. It chooses which service call
	 * onClick makes.
	 */
	private int nmber;
	private LinearLayout methond_yuer;
	private LinearLayout method_payment_fan;
	private TextView jiaofeidanwei;
	private AlertDialog dialog;
	private ListView list;
	private TextView payment_select;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> arrayList=new ArrayList<HashMap<String,String>>(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_life_payment_new);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initdata();
	}
	public void initView(){
		accountBack=(RelativeLayout)findViewById(R.id.head_Back);
		topbar_title_tv=(TextView)findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.new_file_payment);
		payment_select=(TextView)findViewById(R.id.paymen_select);
		new_text =(TextView)findViewById(R.id.payment_new_text);
		new_button = (Button)findViewById(R.id.Payment_new_button);
		// Starts disabled. It is enabled by typing or by checking the box, and whichever happened
		// last wins.
		new_button.setEnabled(false);
		new_icon = (ImageView)findViewById(R.id.payment_new_icon);
		new_edit=(EditText)findViewById(R.id.new_payment_number);
		rb = (CheckBox)findViewById(R.id.payment_radiobutton);
		// Same view id as new_edit, so both fields refer to one EditText. The update path reads
		// new_edit and the add path reads new_number.
		new_number =(EditText)findViewById(R.id.new_payment_number);
		jiaofeidanwei = (TextView)findViewById(R.id.jiaofeidanwei);
		jiaofeidanwei.setOnClickListener(this);
		// isChecked already reflects the new state when this click listener runs.
		rb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rb.isChecked()) {
					new_button.setEnabled(true);
					new_button.setBackgroundResource(R.drawable.life_payment);
				}else if (!rb.isChecked()) {
					new_button.setEnabled(false);
					new_button.setBackgroundResource(R.drawable.tlb_btn_sumibit);
				}
				
			}
		});
		new_number.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables the button even if the box is unchecked. Clearing the
				// text disables it even when the box is checked.
				if (s.length()>0) {
					new_button.setEnabled(true);
					new_button.setBackgroundResource(R.drawable.life_payment);
				}else if (s.length()==0||"".equals(s)) {
					new_button.setEnabled(false);
					new_button.setBackgroundResource(R.drawable.tlb_btn_sumibit);
				}
				}
			});
		accountBack.setOnClickListener(this);
		new_button.setOnClickListener(this);
	}
	public void initdata(){
		payment_number =getIntent().getStringExtra("payment_number");
		// A non-null extra switches the screen to update mode, prefills the field and changes the
		// title.
		if (payment_number!=null) {
			new_edit.setText(payment_number);
			nmber=1;
			topbar_title_tv.setText(R.string.update_file_payment);
			
		}else {
			nmber=0;
			topbar_title_tv.setText(R.string.new_file_payment);
		}
		// Only type "00" sets the label and icon here. For other codes they stay as the layout
		// defines them.
		if (Constans.payment_number.equals("00")) {
			
			new_text.setText("水费");
			new_icon.setImageResource(R.drawable.water2x);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.head_Back) {
			finish();
			overridePendingTransition( 0, R.anim.activityright);	
		}
		else if (v.getId()==R.id.jiaofeidanwei) {
			method();
		}
		else if (v.getId()==R.id.Payment_new_button) {
			final String number = new_edit.getText().toString();
			if (nmber==1) {
				// For example, "12345" (5 characters) shows the too-short toast and "12345678901"
				// (11) shows the too-long toast. "123456" and "1234567890" both pass.
				if (number.length()>=6) {
					if (number.length()<=10){
					new Thread(
							new Runnable() {	
								@Override
								public void run() {
									try {
										// Sends the type code, the old number and the current
										// text. Success needs respCode "00000" and a reqSsn equal
										// to Constans.reqSsn. Any other reply or an exception
										// posts nothing, so the screen stays open.
										String result =new LifepaymentService().paymentupdate(Tlb_life_payment_new.this, Constans.APP_SERVER_URL1, StoreUtil.get(Tlb_life_payment_new.this, "userId"), Constans.payment_number,payment_number,new_edit.getText().toString());
										if (result!=null) {
											JSONObject res = new JSONObject(result);
											if (res.getString("respCode").equals("00000")&&res.getString("reqSsn").equals(Constans.reqSsn)) {
												handler.sendEmptyMessage(1);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}		
								}
							}
							).start();
					}else {
						Toast.makeText(this, "账号不能大于10位数", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "账号不能小于6位数", Toast.LENGTH_SHORT).show();
				}
			}else if (nmber==0) {
				if (number.length()>=6) {
					if (number.length()<=10){
					new Thread(
							new Runnable() {		
								@Override
								public void run() {
									try {
										String result =new LifepaymentService().paymentnew(Tlb_life_payment_new.this, Constans.APP_SERVER_URL1, StoreUtil.get(Tlb_life_payment_new.this, "userId"), String.valueOf(Constans.payment_number), new_number.getText().toString());
										if (result!=null) {
											JSONObject res = new JSONObject(result);
											// A matching success sends 0. Any other parsed reply
											// stores respMsg and sends 2, which the handler shows
											// as a toast.
											if (res.getString("respCode").equals("00000")&&res.getString("reqSsn").equals(Constans.reqSsn)) {
												Constans.resMsg=res.getString("respMsg");
												handler.sendEmptyMessage(0);
											}else {
												Constans.resMsg=res.getString("respMsg");

												handler.sendEmptyMessage(2);

											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}		
								}
							}
							).start();
					}else {
						Toast.makeText(this, "账号不能大于10位数", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "账号不能小于6位数", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
	/**
	 * Every message ends with setResult(1) and finish, including 2 after a failure. Extra "00"
	 * holds the add label for 0 and the modify label for 1, and it is not set for 2, so the list
	 * screen reloads only after a success.
	 */
	Handler handler =new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			Intent mIntent = new Intent(Tlb_life_payment_new.this,Tlb_life_Payment.class);
			// The "seekbar" action only labels the result intent; nothing in this method
			// broadcasts it.
			mIntent.setAction("seekbar");
			if (msg.what==0) {
				mIntent.putExtra("00","增添");
			}else if (msg.what==1) {
				mIntent.putExtra("00","修改");
			}
			else if (msg.what==2) {
				Toast.makeText(Tlb_life_payment_new.this, Constans.resMsg, Toast.LENGTH_SHORT).show();
			}
			setResult(1,mIntent);
			mIntent.putExtra("lifePayAcct", new_edit.getText().toString());
			finish();
			overridePendingTransition(R.anim.activityleft, R.anim.activityright);
		}
	};
	/**
	 * Hides the soft keyboard first so it does not cover the sheet. The sheet is half the screen
	 * height, so a height of 1920 px gives 960 px.
	 */
	public void method() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(new_edit.getWindowToken(), 0);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.life_payment_method);
		window.setGravity(Gravity.BOTTOM);
		WindowManager wm = this.getWindowManager();
		//获取屏幕宽、高用
		@SuppressWarnings("deprecation")
		int width= wm.getDefaultDisplay().getWidth();	
		int height = wm.getDefaultDisplay().getHeight();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height/2);
		window.setWindowAnimations(R.style.popupAnimation);
		methond_yuer=(LinearLayout)window.findViewById(R.id.menthod_yuer);
		method_payment_fan=(LinearLayout)window.findViewById(R.id.method_payment_fan);
		// The two option rows of this layout are hidden, so only the payee list is shown.
		methond_yuer.setVisibility(View.GONE);
		method_payment_fan.setVisibility(View.GONE);
		list=(ListView)window.findViewById(R.id.menthod_list);
		banklist();
	}
	public void banklist(){
		// Cleared first so that reopening the sheet does not duplicate the single fixed payee
		// entry.
		arrayList.clear();
		HashMap<String, String> map =new HashMap<String, String>();
		map.put("ItemTitle", "台州市路桥水费");
		arrayList.add(map);
		String [] from = new String[]{"ItemTitle"};
		int [] to = new int[]{R.id.menthod_bank_name};
		adapter=new SimpleAdapter(this, arrayList, R.layout.life_payment_bank, from, to);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes arrayList directly, because SimpleAdapter shows its rows in
				// list order.
				String jiaofei=arrayList.get(position).get("ItemTitle");
				jiaofeidanwei.setText(jiaofei);
				dialog.dismiss();
			}
		});
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Same enable and disable rule as the checkbox click listener in initView.
		if (rb.isChecked()) {
			new_button.setEnabled(true);
			new_button.setBackgroundResource(R.drawable.life_payment);
		}else if (!rb.isChecked()) {
			new_button.setEnabled(false);
			new_button.setBackgroundResource(R.drawable.tlb_btn_sumibit);
		}
		
	}
	
}
