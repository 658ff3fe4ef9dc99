/*
 * Lets the user turn small-amount password-free payment on or off and choose its limit. In
 * onCreate a Timer task queries the current state (busCode 630008), and once that response arrives
 * it starts queryMoney, which fills the list of selectable limits (busCode 630009). The checkbox
 * drives the flow. Choosing an amount sets pennyAmt with oprFlag "0", and unchecking an existing
 * limit sets oprFlag "1"; both open a PayDialog. Its GetPassword callback stores the password and
 * calls requestPay, which sends the flag, the amount in cents and the password through
 * PettySumSetService, then closes the screen on success. Server amounts are in cents and are shown
 * divided by 100.
 */
package com.solrefen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BaseService;
import com.solrefen.invoke.PayWithPasswordInterface;
import com.solrefen.service.PettySumSetService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.NumberMode;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.PayDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * @Description:小额免密设置页面
 */

public class Tlb_AccountPettySumActivity extends SolreFenActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private String userId,payPwd;
	private RelativeLayout accountBack;
	private TextView topbar_title_tv,mianmimoneyNum;
	
	private TextView userDeal;
	private PayDialog payDialog;
	private RelativeLayout setmianmiCheck;
	private Intent intent = new Intent();
	private LinearLayout mianmichoseMoney;
	private CheckBox mianmiCheck;
	private AlertDialog dialog;
	private ListView lv_dialog;
	/**
	 * Display amounts for the choice dialog, filled by queryMoney. megIdlist below is filled index
	 * for index alongside it.
	 */
	private List<String> moneylist = new ArrayList<String>();
	private List<String> megIdlist = new ArrayList<String>();
	private DialogAdapter dialogAdapter;
	/**
	 * ispennyAmt holds the server's current limit in cents and is set only when isPenny is "1".
	 * pennyAmt holds a newly chosen limit in cents. oprFlag is "0" to turn on and "1" to turn off;
	 * start is passed to every PayDialog.
	 */
	private String isPenny=null,ispennyAmt=null,pennyAmt=null,oprFlag,start="pettysumOk";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_petty_sum_no_pwd);
		ExitApplication.getInstance().addActivity(this);
		userId = StoreUtil.get(this,"userId");
		accountBack = (RelativeLayout)findViewById(R.id.head_Back);
		topbar_title_tv = (TextView)findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_petty_no_pwd);  //免密设置
		mianmiCheck = (CheckBox)findViewById(R.id.mianmi_check);
		mianmimoneyNum = (TextView)findViewById(R.id.mianmi_moneyNum);  //小额免密限额 number
		mianmichoseMoney = (LinearLayout)findViewById(R.id.mianmi_choseMoney); //小额免密选择金额
		setmianmiCheck = (RelativeLayout)findViewById(R.id.set_mianmiCheck);
		userDeal = (TextView)findViewById(R.id.customer_Deal);
		setmianmiCheck.setOnClickListener(this);
		accountBack.setOnClickListener(this);
		// The amount row starts disabled and has no click listener until the checkbox is checked
		// in onCheckedChanged.
		mianmichoseMoney.setEnabled(false);
		moneylist.clear();
		megIdlist.clear();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				try {
					final JSONObject bodyObj = new JSONObject();
					bodyObj.put("userId",userId);
					bodyObj.put("busCode", "630008");
					BaseService service = new BaseService();
					JSONObject responseJson = service.getHttpResponse(Tlb_AccountPettySumActivity.this,true, Constans.APP_SERVER_URL1,
							bodyObj.toString(),"others", true);
					String result = responseJson.toString();
					// Called once the state response arrives but before it is parsed. It schedules
					// its own Timer with a 10 ms delay, so the limit list loads while the state is
					// applied.
					queryMoney();  //查询金额列表
					if (result != null) {
						final JSONObject res = new JSONObject(result);
						String respCd = res.getString("respCode");
						if (respCd.equals("00000")) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
										try {
											 // Runs after onCreate has registered the change
											 // listener, so setChecked(true) here fires
											 // onCheckedChanged and enables the amount row.
											 isPenny = res.getString("isPenny");  //是否已打开小额免密支付
											if (isPenny.equals("1")) { // 已打开
												ispennyAmt = res.getString("pennyAmt");
												// The server amount is in cents; for example,
												// pennyAmt "20000" becomes 200.0 before formatting.
												mianmimoneyNum.setText(NumberMode.fomatMoney(Double.valueOf(ispennyAmt)/100));  //选择小额支付0.00
												mianmiCheck.setChecked(true);
											} 
											else if(isPenny.equals("0")){  // 未打开
												mianmiCheck.setChecked(false);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
								}
							});		
						}else {
							final String errMsg = res.getString("respMsg");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
								}
							});
						}
					}else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					// Exceptions are only logged, so a failed state query leaves the checkbox
					// unchecked and shows no message.
					e.printStackTrace();
				}
			}
		}, 0);
		// Registered after the state query is scheduled but before its UI runnable can run, so the
		// checkbox update from the response still reaches onCheckedChanged.
		mianmiCheck.setOnCheckedChangeListener(this);
	}
	//查询金额列表
		private void queryMoney(){
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					moneylist.clear();
					megIdlist.clear();
					try {
						JSONObject bodyObj1 = new JSONObject();
						bodyObj1.put("userId",userId);
						// Requests a single page of up to 100 limit entries; later pages are never
						// fetched.
						bodyObj1.put("pageSize", "100");
						bodyObj1.put("pageNo", "1");
						bodyObj1.put("busCode", "630009");
						BaseService service = new BaseService();
				        JSONObject responseJson1 = service.getHttpResponse(Tlb_AccountPettySumActivity.this, true, Constans.APP_SERVER_URL1,
				        		bodyObj1.toString(), "others", true);
						String result = responseJson1.toString();
						if (result != null) {
							JSONObject res = new JSONObject(result);
							String respCd = res.getString("respCode");
							if (respCd.equals("00000")) {
								JSONArray arr = res.getJSONArray("megList");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject secQue = (JSONObject) arr.opt(i);
									// megAmt is in cents; "500" becomes the display string "5.0",
									// which onItemClick multiplies back by 100.
									moneylist.add(String.valueOf(Double.valueOf(secQue.getString("megAmt"))/100));
									megIdlist.add(secQue.getString("megId"));
								}
							}else {
								final String errMsg = res.getString("respMsg");
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
									}
								});
							}
						}else {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), "网络超时...", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 10);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking enables the amount row and attaches the click handler again, which replaces
			// the earlier one. Unchecking asks for the payment password only when a limit was
			// loaded from the server. When none was loaded, the row is just disabled.
			if (mianmiCheck.isChecked()) {
				mianmichoseMoney.setEnabled(true);
				mianmichoseMoney.setOnClickListener(this);
				
			}else if(!mianmiCheck.isChecked()){
				mianmichoseMoney.setEnabled(false);
				if (ispennyAmt!=null) {
					oprFlag="1"; //关闭
					payDialog = new PayDialog(Tlb_AccountPettySumActivity.this, start, new GetPassword());
					payDialog.show();
				}
				
			}
		}

		public void onClick(View v) {
			if (v.getId() == R.id.head_Back) {
				intent.setClass(this, Tlb_AccountSafetyActivity.class);
				startActivity(intent);
				finish();
			    overridePendingTransition(0, R.anim.activityright);
			}
			//选择小额支付 金额设置
			else if (v.getId() == R.id.mianmi_choseMoney) {
				// An empty list means queryMoney has not finished or has failed, so a network hint
				// is shown instead of an empty dialog.
				if (moneylist.size()==0) {
					Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_LONG).show();
				}
				else if (moneylist.size()>0) {
					showMoneyDialog();
				}
				
			}
			else if (v.getId() == R.id.set_mianmiCheck) {  //小额免密设置
				// Tapping anywhere on the row flips the checkbox, which goes through
				// onCheckedChanged like a direct tap.
				if (mianmiCheck.isChecked()) {
					mianmiCheck.setChecked(false);
				}else if (!mianmiCheck.isChecked()) {
					mianmiCheck.setChecked(true);
				}
			}
		}

		private void showMoneyDialog() {
			// The custom layout is set on the window after show(), so it replaces the dialog's
			// default content.
			dialog =new AlertDialog.Builder(Tlb_AccountPettySumActivity.this).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.tlb_bottom_chose_money_dialog);
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.popupAnimation);
			lv_dialog = (ListView)window.findViewById(R.id.lv_Pettysum);
			int res = R.layout.tlb_petty_sum_dialog_item;
			dialogAdapter = new DialogAdapter(this, res, moneylist);
			lv_dialog.setAdapter(dialogAdapter);
			lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressLint("UseValueOf")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					
					// The chosen text is turned back into cents; for example "5.0" becomes 500.0,
					// and longValue gives pennyAmt "500".
					Double pennyA = Double.valueOf((parent.getItemAtPosition(position).toString()))*100; //单位分
					pennyAmt = String.valueOf(pennyA.longValue());
					mianmimoneyNum.setText(parent.getItemAtPosition(position).toString());
					dialog.dismiss();
					oprFlag="0"; //开通
					payDialog = new PayDialog(Tlb_AccountPettySumActivity.this, start, new GetPassword());
					payDialog.show();
				}
			});
		}
		@Override
		public void onBackPressed() {
			intent.setClass(this, Tlb_AccountSafetyActivity.class);
			startActivity(intent);
			finish();
		    overridePendingTransition(0, R.anim.activityright);
		}	
		//小额免密设置/关闭请求
		 public void requestPay(){
			// Runs only from GetPassword after a password is entered. oprFlag decides the amount:
			// "0" sends the newly chosen pennyAmt, and "1" sends the server's ispennyAmt.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				private String amt;
				@Override
				public void run() {
					PettySumSetService service = new PettySumSetService();
					if (oprFlag.equals("0")) {
						amt = pennyAmt;
					}else if (oprFlag.equals("1")) {
						amt = ispennyAmt;
					}
					try {
						// The service receives userId, the operation flag, the amount in cents and
						// the password; its string result is parsed for respCode.
						String result = service.pettysumset(Tlb_AccountPettySumActivity.this,Constans.APP_SERVER_URL1,userId,oprFlag,amt,payPwd);
						if (result != null) {
							final JSONObject res = new JSONObject(result);
							String respCd = res.getString("respCode");
							if (respCd.equals("00000")) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										if (oprFlag.equals("0")) {
											Toast.makeText(Tlb_AccountPettySumActivity.this, "小额免密设置成功", Toast.LENGTH_LONG).show();
										}else if (oprFlag.equals("1")) {
											Toast.makeText(Tlb_AccountPettySumActivity.this, "小额免密关闭成功", Toast.LENGTH_LONG).show();
										}
										// On success the activity just finishes, unlike the back
										// paths, which open Tlb_AccountSafetyActivity explicitly.
										finish();
										overridePendingTransition(0, R.anim.activityright);
									}
								});
							}else {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										try {
											// respMsg is read on the UI thread. If it is missing,
											// the JSONException branch shows the timeout text
											// instead.
											Toast.makeText(Tlb_AccountPettySumActivity.this, res.getString("respMsg"), Toast.LENGTH_LONG).show();
										} catch (JSONException e) {
											Toast.makeText(Tlb_AccountPettySumActivity.this, "网络超时...", Toast.LENGTH_LONG).show();
											e.printStackTrace();
										}
										
									}
								});
							}
						}else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(Tlb_AccountPettySumActivity.this, "网络超时...", Toast.LENGTH_LONG).show();
								}
							});
						}
					} catch (Exception e) {
						// Failures in the service call or in parsing are only logged; the user
						// gets no toast on this path.
						e.printStackTrace();
					}
				}
			}, 0);
		}

		  //金额选择适配器
		 class DialogAdapter extends BaseAdapter {
			 
				private int resource;  
			    /**
			     * Holds the same moneylist instance the activity fills, not a copy.
			     */
			    private List<String> list;
			    private Context context;
			    
			    public DialogAdapter(Context context,int resource,List<String> list) {  
			        this.context=context;
			        this.resource=resource;  
			        this.list=list;  
			    }
			    
			    
			    @Override
			    public int getCount() {
			        return this.list.size();
			    }
			    @Override
			    public Object getItem(int position) {
			        return this.list.get(position);
			    }
			    @Override
			    public long getItemId(int position) {
			        return position;
			    }
			    @Override
			    public View getView(int position, View convertView, ViewGroup parent) {
			        Log.i("TAG","==getView==");
			        ViewHolder viewHolder=null;
			        // Only a newly inflated row creates a ViewHolder and stores it as the tag;
			        // recycled rows reuse that tag, so the findViewById lookup runs once per row
			        // view.
			        if(null==convertView){
			            convertView = View.inflate(this.context,this.resource,null);
			            viewHolder=new ViewHolder();
			            viewHolder.moneyChos = (TextView)convertView.findViewById(R.id.money);
			            convertView.setTag(viewHolder);
			        }
			        viewHolder=(ViewHolder)convertView.getTag();
			     
			        String money=list.get(position);
			        viewHolder.moneyChos.setText(money);
			       
			        
			        return convertView;
			    }

			}
		 class ViewHolder{
			    TextView moneyChos;
			
			}
		/**
		 * Password callback for every PayDialog on this screen. It stores the password in payPwd
		 * before requestPay reads it on the timer thread.
		 */
		public class GetPassword implements PayWithPasswordInterface {

			@Override
			public void onClickOK(String psw) {
				payPwd = psw;
				requestPay();
			}
		 }
}
