/*
 * Lists the user's saved utility-payment accounts and lets them switch into an edit mode or start
 * adding a new one. initdata_one fetches the accounts on a background thread and turns each JSON
 * entry into a Filepayment row. It posts the rows to the handler, which rebuilds the list adapter
 * on the main thread. Edit mode and the chosen payment type are passed through static fields of
 * Constans, not through intent extras. Adding opens a bottom sheet of six types and launches
 * Tlb_life_payment_new for a result; the list reloads when that screen returns a non-empty "00"
 * extra or when a "seekbar" broadcast arrives.
 */
package com.solrefen.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.Filepaymentadapter;
import com.solrefen.entity.Filepayment;
import com.solrefen.invoke.LifepaymentService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tlb_life_Payment_home extends SolreFenActivity implements View.OnClickListener{
	
	/**
	 * Current rows. The handler replaces this list with a new one after each load instead of
	 * appending to it.
	 */
	private ArrayList<Filepayment> lifelist = new ArrayList<Filepayment>();
	private Filepaymentadapter fpm;
	private TextView	topbar_title_tv;
	private ListView list;
	private TextView edit;
	private RelativeLayout accountBack;
	private Button button;
	private LinearLayout l_one;
	private LinearLayout l_two;
	private LinearLayout l_three;
	private LinearLayout l_four;
	private LinearLayout l_fives;
	private LinearLayout l_six;
	/**
	 * True while the screen is not in edit mode, so the next tap on the edit label enters edit
	 * mode.
	 */
	private Boolean edittrue =true;
	private Intent inten;
	/**
	 * False when the server returned no accounts and only the placeholder row is shown. It is
	 * written on the loader thread and read on the main thread.
	 */
	private Boolean data=true;
	private AlertDialog dialog;
	/**
	 * Set to "1" while the type-selection dialog opened by message_two is showing, so
	 * onActivityResult knows it must dismiss that dialog.
	 */
	private String diong="0";
	private bbroadd bd_two ;
	/**
	 * Runs on the thread that created the activity, so views are touched only here. Only what 0 is
	 * handled, and its msg.obj carries the row list.
	 */
	Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lifelist = (ArrayList<Filepayment>) msg.obj;
				if (data) {
					// The edit button is hidden when only the placeholder row is shown.
					edit.setVisibility(View.VISIBLE);
				}else {
					edit.setVisibility(View.GONE);
				}
				// Every reload leaves edit mode: the label returns to "Edit" and edittrue is
				// reset, matching the fresh adapter.
				edit.setText("编辑");
				edittrue=true;
				// A new adapter is built instead of notifying the old one, because lifelist now
				// refers to a different list object.
				fpm =new Filepaymentadapter(Tlb_life_Payment_home.this,lifelist);
				list.setAdapter(fpm);
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_life__payment_home);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initdata_one();
	}
	/**
	 * The network call and the JSON parsing run off the main thread, and results reach the views
	 * only through handler. A null result, a respCode other than "00000" or any exception posts
	 * nothing, so the list keeps its previous content.
	 */
	public void initdata_one(){
		new Thread(){
			public void run() {
				final ArrayList<Filepayment> rows = new ArrayList<Filepayment>();
				try {
					String result = new LifepaymentService().paymentlist(Tlb_life_Payment_home.this, Constans.APP_SERVER_URL1,StoreUtil.get(Tlb_life_Payment_home.this, "userId"));
					
						if(result!=null){
							JSONObject res = new JSONObject(result);
							if(res.getString("respCode").equals("00000")){
								JSONArray arr =res.getJSONArray("lifePayAcctList");
								 // When lifePayAcctList is empty, one placeholder row is built.
								 // The loop runs only for i equal to 0, so the row carries the
								 // water-fee label and no account number.
								 if (arr.length()==0) {
									rows.clear();
									for (int i = 0; i <1; i++) {
										Filepayment fpm = new Filepayment();
										if (i==0) {
											fpm.setPaymentof("水费");
										}else if (i==1) {
											fpm.setPaymentof("电费");
										}
										else if (i==2) {
											fpm.setPaymentof("燃气费");
										}
										rows.add(fpm);
										
									}
									data=false;
									// The value 3 marks the placeholder state in the shared
									// Constans.editzt. The edit toggle sets it to 1 or 0, and
									// onDestroy sets it to 0.
									Constans.editzt=3;
									handler.obtainMessage(0, rows).sendToTarget();
								}else {
									data=true;
									for (int i = 0; i < arr.length(); i++) {
										JSONObject jos =arr.getJSONObject(i);
										Filepayment fpm = new Filepayment();
										// lifePayTp values 0 to 5 map to water, electricity, gas,
										// cable TV, landline broadband and property fee. Any other
										// value leaves the label unset, but the row is still added
										// with its account number.
										int lifePayTp = jos.getInt("lifePayTp");
										String number = jos.getString("lifePayAcct");
										if (lifePayTp==0) {
											fpm.setPaymentof("水费");
										}else if (lifePayTp==1) {
											fpm.setPaymentof("电费");
										}
										else if (lifePayTp==2) {
											fpm.setPaymentof("燃气费");
										}
										else if (lifePayTp==3) {
											fpm.setPaymentof("有线电视");
										}
										else if (lifePayTp==4) {
											fpm.setPaymentof("固话宽带");
										}
										else if (lifePayTp==5) {
											fpm.setPaymentof("物业费");
										}
										Constans.editzt=0;
										fpm.setPaymentnumber(number);
										rows.add(fpm);
									}
									handler.obtainMessage(0, rows).sendToTarget();
								}				
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			};
		}.start();
	}
	/**
	 * Wires the back button and the edit label to onClick. The sheet rows are wired later in
	 * message_two, because they exist only inside that dialog.
	 */
	public void initView(){
		WindowManager wm =getWindowManager();
		int width= wm.getDefaultDisplay().getWidth();	
		int height = wm.getDefaultDisplay().getHeight();
		
		accountBack=(RelativeLayout)findViewById(R.id.head_Back);
		topbar_title_tv=(TextView)findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.file_payment);
		list =(ListView)findViewById(R.id.payment_home_list);
		edit=(TextView)findViewById(R.id.payment_text);
		edit.setOnClickListener(this);
		
		accountBack.setOnClickListener(this);
	}
	public void setAapater(){
		fpm =new Filepaymentadapter(this,lifelist);
		list.setAdapter(fpm);	
	}
	@Override
	protected void onDestroy() {
		// Resets the shared flag so the next screen that reads it starts outside edit mode.
		Constans.editzt=0;
		edit.setVisibility(View.VISIBLE);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Built up front and used only by the six type branches below.
		Intent	it = new Intent(getApplicationContext(),Tlb_life_payment_new.class);
		//返回
		if(v.getId()==R.id.head_Back){
			finish();
			overridePendingTransition(0, R.anim.activityright);
		}
		else if (v.getId()==R.id.payment_text) {
			// Sets editzt to 1 while editing and to 0 otherwise, then calls notifyDataSetChanged
			// so rows are redrawn. fpm must already have been set by a completed load.
			if (edittrue) {
				edit.setText("取消编辑");
				Constans.editzt=1;
				fpm.notifyDataSetChanged();
				edittrue=false;
			}else {
				edit.setText("编辑");
				Constans.editzt=0;
				fpm.notifyDataSetChanged();
				edittrue=true;
			}
		}
		else if (v.getId()==R.id.life_edit_one) {
			// Codes "00" to "05" identify the tapped type row. They travel in
			// Constans.payment_number to Tlb_life_payment_new.initdata, and the result comes back
			// with request code 1.
			Constans.payment_number="00";
			startActivityForResult(it, 1);
			overridePendingTransition( R.anim.activityleft, R.anim.activityright);
		}
		else if (v.getId()==R.id.life_edit_two) {
			Constans.payment_number="01";
			startActivityForResult(it, 1);
			overridePendingTransition( R.anim.activityleft, R.anim.activityright);
		}
		else if (v.getId()==R.id.life_edit_three) {
			Constans.payment_number="02";
			startActivityForResult(it, 1);
			overridePendingTransition( R.anim.activityleft, R.anim.activityright);
		}
		else if (v.getId()==R.id.life_edit_four) {
			Constans.payment_number="03";
			startActivityForResult(it, 1);
			overridePendingTransition( R.anim.activityleft, R.anim.activityright);
		}
		else if (v.getId()==R.id.life_edit_fives) {
			Constans.payment_number="04";
			startActivityForResult(it, 1);
			overridePendingTransition( R.anim.activityleft, R.anim.activityright);
		}
		else if (v.getId()==R.id.life_edit_six) {
			Constans.payment_number="05";
			startActivityForResult(it, 1);
			overridePendingTransition( R.anim.activityleft, R.anim.activityright);
		}
		
	}
	/**
	 * Acts only for the Payment_home_button view. When accounts exist, it first leaves edit mode.
	 * It then shows a full-width dialog anchored at the bottom, whose six rows route back into
	 * onClick.
	 */
	public void message_two(View v) {
		Intent	it = new Intent(getApplicationContext(),Tlb_life_payment_new.class);
		if (v.getId()==R.id.Payment_home_button) {
			if (data) {
				edit.setText("编辑");
				Constans.editzt=0;
				fpm.notifyDataSetChanged();	
			}
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		diong="1";
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_tlb_life);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.popupAnimation);
		l_one=(LinearLayout) window.findViewById(R.id.life_edit_one);
		l_two=(LinearLayout) window.findViewById(R.id.life_edit_two);
		l_three=(LinearLayout) window.findViewById(R.id.life_edit_three);
		l_four=(LinearLayout) window.findViewById(R.id.life_edit_four);
		l_fives=(LinearLayout) window.findViewById(R.id.life_edit_fives);
		l_six=(LinearLayout) window.findViewById(R.id.life_edit_six);
		l_one.setOnClickListener(this);
		l_two.setOnClickListener(this);
		l_three.setOnClickListener(this);
		l_four.setOnClickListener(this);
		l_fives.setOnClickListener(this);
		l_six.setOnClickListener(this);
		
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled, and requestCode is not checked. The open dialog is
		// dismissed in any case, but the list reloads only when the returned "00" extra is
		// non-null and non-empty.
		switch (resultCode) {
		case 1:
			String str =data.getExtras().getString("00");
			if (diong.equals("1")) {
				dialog.dismiss();
				diong="0";
			}
			if (str!=null&&str.length()!=0) {
				initdata_one();
			}
			break;
			
		default:
			break;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The null guard keeps the receiver from being registered twice. onStop unregisters it and
		// clears the field, so the next onResume registers it again.
		if (bd_two == null) {
			bd_two = new bbroadd();
			IntentFilter filter = new IntentFilter();
			filter.addAction("seekbar");
			filter.addAction("delte");
			registerReceiver(bd_two, filter);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(bd_two);
		bd_two = null;
	}
	/**
	 * A "seekbar" broadcast reloads the list. A "delte" broadcast shows the last server message
	 * stored in Constans.resMsg.
	 */
	class bbroadd extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("seekbar")){
				initdata_one();
			}else if (intent.getAction().equals("delte")) {
				Toast.makeText(Tlb_life_Payment_home.this, Constans.resMsg, Toast.LENGTH_SHORT).show();
			}
		}	
	}

}
