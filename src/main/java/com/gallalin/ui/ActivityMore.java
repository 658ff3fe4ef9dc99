/*
 * Drives the personal tab. It shows a login button or the user's name and last-login time, a
 * four-entry service menu, and an asset summary drawn as a list plus a pie chart. mCountList is
 * shared by the summary list adapter and the pie chart. It stays masked with "****" and a "0.00"
 * total until the checkbox is ticked while logged in; then requestMoneyCount fetches real
 * balances. Every resume masks the summary again. Logging in through the registered listener
 * fetches balances at once. Most menu targets check UserInfo.SSID: a blank value routes through
 * the login dialog, a set value opens the target directly.
 */
package com.gallalin.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.gallalin.R;
import com.gallalin.adapter.CountMoneyAdapter;
import com.gallalin.adapter.SetupAdapter;
import com.gallalin.been.Model;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.acccountManager.ActivityAccountManager;
import com.gallalin.ui.creditcard.ActivityCreditCardBusiness;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.personalload.ActivityLoanOfMyself;
import com.gallalin.ui.scan.ActivityMyScan;
import com.gallalin.ui.slidemenu.share.ActivityShareIndex;
import com.gallalin.util.Common;
import com.gallalin.util.Common.mCustomDialogCallBack;
import com.gallalin.util.Common.onCallBackListener;
import com.gallalin.util.DateUtil;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.util.LoginUtilUpdate.onLoginSuccessListener;
import com.gallalin.util.PieChartUtil;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.ListViewAddScroll;
import com.gallalin.view.MyListView;
import com.gallalin.view.MyListView.MyOnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityMore extends ActivityBase implements OnClickListener{
	private TextView tv_zzc,tv_setup;
	private Button btn_khjj,btn_wdzh;
	private RelativeLayout person_login;
	private LinearLayout person_info,exit;
	private CheckBox cb_open_close;
	private Button loginBtn;
	private ImageView photo;
	private LinearLayout more;
	private TextView tv_name,tv_time;
	private ListViewAddScroll count_list;
	private MyListView infoList;
	private LoginUtilUpdate callBack;
	public static Button IndexbtnTitleRight;
	public static TextView title_middle_text,login_bar;
	private PieChart mChart;
	
	/**
	 * Rows of the service menu; row index i is handled by case i in the item-click switch.
	 */
	private List<Model> mDataList = null;
	private SetupAdapter mAdapter = null;
	/**
	 * Backing list for countAdapter and the pie chart. It is cleared and refilled in place, so
	 * notifyDataSetChanged on the same adapter picks up new rows.
	 */
	private List<Model> mCountList = null;
	private CountMoneyAdapter countAdapter;
	/**
	 * Total handed to PieChartUtil; "0.00" whenever the summary is masked.
	 */
	private String mCountMoney = "";
	/**
	 * Parallel to countIcons and to the four balances read in requestMoneyCount. Loops run to
	 * countTitles.length, so countIcons must be at least as long.
	 */
	private String[] countTitles = {"贷记卡","活期","定期","投资"};
	private int[] countIcons = {R.drawable.xyqb,R.drawable.pic06,R.drawable.pic02,R.drawable.pic03};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);	
		// Must run before the summary is built: mChart is looked up there and is used by
		// PieChartUtil at the end of onCreate.
		initView();
		UserInfo.isforgetpassword = false;
		infoList = (MyListView) findViewById(R.id.lv_user_item);
		count_list = (ListViewAddScroll) findViewById(R.id.count_list);
		callBack = new LoginUtilUpdate();
		
		mDataList = new ArrayList<Model>();
		// Order matters: these four titles map to cases 0 to 3 in onItemClick below.
		String[] titles = {"我的信用卡","我的贷款","我的理财","我的积分"};
		int[] icons = {R.drawable.yinyongka,R.drawable.wodedaikuan,R.drawable.wodelicai,R.drawable.wodejifen};
		for(int i=0;i<titles.length;i++)
		{
			Model m = new Model(titles[i], icons[i],null);
			mDataList.add(m);
		}
		mAdapter = new SetupAdapter(this, mDataList);
		infoList.setAdapter(mAdapter);
		
		mCountList = new ArrayList<Model>();
		mCountMoney = "0.00";
		// Starts masked: every category shows "****" and the total is "0.00".
		for(int i=0;i<countTitles.length;i++)
		{
			Model m = new Model(countTitles[i], countIcons[i],"****");
			mCountList.add(m);
		}
		countAdapter = new CountMoneyAdapter(this, mCountList);
		count_list.setAdapter(countAdapter);
		// Constructed only for its effect on mChart; the object itself is not kept.
		new PieChartUtil(mChart,mCountList,mCountMoney);
		
		infoList.setOnItemClickListener(new MyOnItemClickListener() {
			
			@Override
			public void onItemClick(ViewGroup parent, View view, int position, Object item) {
				Intent intent = new Intent();
				// Each case uses request code 11. A blank SSID passes the target class to
				// Common.showLoginDialog; otherwise the target is started directly.
				switch (position) {
				case 0:
					
					if (StringUtil.isBlank(UserInfo.SSID))
					{
						Common.showLoginDialog(ActivityMore.this, new Intent(), 11, ActivityCreditCardBusiness.class);
					} else
					{
						intent.setClass(ActivityMore.this, ActivityCreditCardBusiness.class);
						startActivityForResult(intent, 11);	
					}
					break;
					
				case 1:
					// Set before the login check, so it holds on both the login-dialog path and
					// the direct path.
					Constants.LoanByMine = "Y";
					
					if (StringUtil.isBlank(UserInfo.SSID))
					{
						Common.showLoginDialog(ActivityMore.this, new Intent(), 11, ActivityLoanOfMyself.class);
					} else
					{
						intent.setClass(ActivityMore.this, ActivityLoanOfMyself.class);
						startActivityForResult(intent, 11);	
					}
					break;
				case 2:
					if (StringUtil.isBlank(UserInfo.SSID))
					{
						// The same Url extra is put on the intent given to showLoginDialog as on
						// the direct launch below.
						Intent intentf = new Intent();
						intentf.putExtra("Url",
								Config.htmlUrl+"ProjectTL/html/Financing/myFinacing.html");
						Common.showLoginDialog(ActivityMore.this, intentf, 11, ActivityFinancialHtml.class);
					} else
					{
						intent.setClass(ActivityMore.this, ActivityFinancialHtml.class);
						intent.putExtra("Url",
								Config.htmlUrl+"ProjectTL/html/Financing/myFinacing.html");
						startActivityForResult(intent, 11);	
					}
					
					break;
				case 3:
					if (StringUtil.isBlank(UserInfo.SSID))
					{
						Common.showLoginDialog(ActivityMore.this, new Intent(), 11, ActivityMyPoints.class);
					} else
					{
						intent.setClass(ActivityMore.this, ActivityMyPoints.class);
						startActivityForResult(intent, 11);	
					}
					break;
				default:
					break;
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every return to the tab. jumplogo and loginflag are set to 4 each time, before
		// the login check.
		Constants.isSlide = true;
		AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		UserInfo.jumplogo = 4;
		UserInfo.loginflag=4;
		// A blank SSID is treated as logged out: the login button is shown and the profile block
		// and exit row are hidden.
		if(StringUtil.isBlank(UserInfo.SSID)){
			loginBtn.setVisibility(View.VISIBLE);
			person_info.setVisibility(View.GONE);
			exit.setVisibility(View.GONE);
		}else{
			loginBtn.setVisibility(View.GONE);
			person_info.setVisibility(View.VISIBLE);
			exit.setVisibility(View.VISIBLE);
			// The stored value is read with the 14-digit pattern yyyyMMddHHmmss and shown as
			// yyyy-MM-dd HH:mm:ss. A blank value shows an empty time after the label.
			String time = AccountInfo.accountMap.get("customerLastLogon");
			String timer;
			if (StringUtil.isNotBlank(time)) {
				timer = DateUtil.formatDate(DateUtil.parseDate(time, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
			} else {
				timer = "";
			}
			String tv_timeStr = "上次登录："+timer;
			tv_time.setText(tv_timeStr);
			
			if (StringUtil.isNotBlank(AccountInfo.accountMap.get("pbcustomerAlias"))) {
				tv_name.setText("用户名："+AccountInfo.accountMap.get("pbcustomerAlias"));
			} else {
				tv_name.setText("用户名：未设置用户名");
			}
		}
		
		// The summary is masked again on each resume: the list is rebuilt with "****", a new
		// adapter is attached, and the checkbox is unticked. Fetched balances never survive
		// leaving the tab.
		tv_zzc.setText("****元");
		mCountMoney = "0.00";
		mCountList.clear();
		for(int i=0;i<countTitles.length;i++)
		{
			Model m = new Model(countTitles[i], countIcons[i],"****");
			mCountList.add(m);
		}
		countAdapter = new CountMoneyAdapter(ActivityMore.this, mCountList);
		count_list.setAdapter(countAdapter);
		new PieChartUtil(mChart,mCountList,mCountMoney);
		cb_open_close.setChecked(false);
		cb_open_close.setBackgroundResource(R.drawable.lc_close);
		// Registered again on each resume. After a login succeeds, it returns to this activity and
		// fetches balances right away.
		callBack.setOnLoginSuccessListener(new onLoginSuccessListener() {
			
			@Override
			public void loginSuccessListener(String url) {
				goback(ActivityMore.class);
				requestMoneyCount();
			}
		});
		super.onResume();
	}

	private void initView(){
		tv_zzc = (TextView) findViewById(R.id.tv_zzc);
		tv_setup = (TextView) findViewById(R.id.tv_setup);
		btn_khjj = (Button) findViewById(R.id.btn_khjj);
		person_login = (RelativeLayout) findViewById(R.id.person_login);
		person_info = (LinearLayout) findViewById(R.id.person_info);
		exit = (LinearLayout) findViewById(R.id.exit);
		cb_open_close = (CheckBox) findViewById(R.id.cb_open_close);
		loginBtn = (Button) findViewById(R.id.login);
		photo = (ImageView) findViewById(R.id.photo);
		more = (LinearLayout) findViewById(R.id.more);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_wdzh = (Button) findViewById(R.id.btn_wdzh);
				
		tv_name.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		photo.setOnClickListener(this);
		btn_khjj.setOnClickListener(this);
		exit.setOnClickListener(this);
		tv_setup.setOnClickListener(this);
		more.setOnClickListener(this);
		btn_wdzh.setOnClickListener(this);
		
		mChart = (PieChart) findViewById(R.id.chart1);
		
		// By the time onClick runs, isChecked already reflects the new state. Unticking masks the
		// summary. Ticking while logged out asks to log in and stops there. Ticking while logged
		// in calls requestMoneyCount.
		cb_open_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!cb_open_close.isChecked()){
					tv_zzc.setText("****元");
					mCountMoney = "0.00";
					mCountList.clear();
					for(int i=0;i<countTitles.length;i++)
					{
						Model m = new Model(countTitles[i], countIcons[i],"****");
						mCountList.add(m);
					}
					// The adapter is notified instead of replaced, because mCountList was mutated
					// in place.
					countAdapter.notifyDataSetChanged();
					new PieChartUtil(mChart,mCountList,mCountMoney);
					cb_open_close.setBackgroundResource(R.drawable.lc_close);
				}else{
					if(StringUtil.isBlank(UserInfo.SSID)){
						Common.showDoubleBtnDialog(ActivityMore.this, "该功能要求登录后才能操作，是否跳转到登录页面？", new mCustomDialogCallBack() {
							
							@Override
							public void onSubmit(Dialog dialog) {
								Intent intent = new Intent();
								// The login screen is started with an htmlUrl extra of "callBack".
								intent.putExtra("htmlUrl", "callBack");
								intent.setClass(ActivityMore.this, ActivityLogin.class);
								startActivity(intent);
							}
							@Override
							public void onCancle() {
							}
						});
						return;
					}
					requestMoneyCount();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Dispatches on the clicked view's id. All these views were given this listener in
		// initView.
		switch (v.getId()) {
		case R.id.tv_name:
			intent.setClass(ActivityMore.this, ActivityUserNameSetup.class);
			startActivityForResult(intent, 11);
			break;

		case R.id.login:
			intent.setClass(ActivityMore.this, ActivityLogin.class);
			startActivity(intent);
			break;

		case R.id.more:
			// The tv_more label is the anchor that positions the popup menu.
			TextView tv = (TextView)findViewById(R.id.tv_more);
			setSlidingDrawer(tv);
			break;
			
		case R.id.photo:
			// The photo acts only while logged out; tapping it when logged in does nothing.
			if(StringUtil.isBlank(UserInfo.SSID)){
				intent.setClass(ActivityMore.this, ActivityLogin.class);
				startActivity(intent);
			}
			break;

		case R.id.tv_setup:
			intent.setClass(this, ActivityUserSetup.class);
			startActivity(intent);
			break;
			
		case R.id.btn_wdzh:
			if (StringUtil.isBlank(UserInfo.SSID))
			{
				Common.showLoginDialog(this, new Intent(), 11, ActivityAccountManager.class);
			} else
			{
				Intent intent1 = new Intent(this, ActivityAccountManager.class);
				startActivityForResult(intent1, 11);
			}
			break;
			
		case R.id.btn_khjj:
			if (StringUtil.isBlank(UserInfo.SSID) )
			{
				Common.showLoginDialog(this, new Intent(), 11, ActivityCustomPhone.class);
			} else
			{
				intent.setClass(this, ActivityCustomPhone.class);
				startActivity(intent);
			}
			break;
		case R.id.exit:
			Common.showDoubleBtnDialog(ActivityMore.this, "尊敬的用户，您确定要退出吗？", new mCustomDialogCallBack() {
				
				@Override
				public void onSubmit(Dialog dialog) {
					// The callback restores the logged-out layout, masks the summary with a fresh
					// adapter, and then opens the login screen.
					Common.requestLogout(ActivityMore.this, new onCallBackListener() {
						
						@Override
						public void callBack() {
							loginBtn.setVisibility(View.VISIBLE);
							person_info.setVisibility(View.GONE);
							exit.setVisibility(View.GONE);
							mCountMoney = "0.00";
							mCountList.clear();
							tv_zzc.setText("****元");
							mCountMoney = "0.00";
							mCountList.clear();
							for(int i=0;i<countTitles.length;i++)
							{
								Model m = new Model(countTitles[i], countIcons[i],"****");
								mCountList.add(m);
							}
							countAdapter = new CountMoneyAdapter(ActivityMore.this, mCountList);
							count_list.setAdapter(countAdapter);
							
							new PieChartUtil(mChart,mCountList,mCountMoney);
							Intent intent = new Intent(ActivityMore.this,ActivityLogin.class);
							startActivity(intent);
						}
					});
				}

				@Override
				public void onCancle() {
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * The checkbox is unticked and a loading indicator shown first. The box only turns ticked once
	 * a response reports success. The request carries the session SSID as customerId and the
	 * appKey from AccountInfo.accountMap.
	 */
	private void requestMoneyCount(){
		cb_open_close.setChecked(false);
		cb_open_close.setBackgroundResource(R.drawable.lc_close);
		Common.showLoading(ActivityMore.this);
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null)
			rbi.map = new HashMap<String, String>();
		rbi.messageID = "deKxSPUykgaYcEMSnYjb";
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		rbi.log_opType = "4";
		rbi.trxCode = "001001";
		rbi.customerId = UserInfo.SSID;
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(
					ResponseBaseInfo responseBaseInfo) {
				// Loading is cancelled on every response. If the response map is null, nothing
				// else happens and the summary stays masked.
				Common.cancelLoading();
				if(responseBaseInfo.map != null){
					// An ec of "0" counts as success; any other value shows the em text in a
					// one-button dialog.
					if ("0".equals(responseBaseInfo.map.get("ec"))) {
						cb_open_close.setChecked(true);
						cb_open_close.setBackgroundResource(R.drawable.lc_open);
						// The total is formatted with Common.amountFormat for the label but passed
						// raw to the pie chart through mCountMoney.
						tv_zzc.setText(Common.amountFormat(responseBaseInfo.map.get("totalAmont"))+"元");
						mCountList.clear();
						mCountMoney = responseBaseInfo.map.get("totalAmont");
						// Same order as countTitles: credit, current, regular, then product
						// balance. A blank entry is shown as "0.00", so the list always has four
						// rows.
						String[] countMoney = {
								responseBaseInfo.map.get("creditBalance"),
								responseBaseInfo.map.get("currentAccuBalance"),
								responseBaseInfo.map.get("regAcctBalance"),
								responseBaseInfo.map.get("productAmont")};
						for(int i=0;i<countTitles.length;i++)
						{
							if(StringUtil.isNotBlank(countMoney[i])){
								Model m = new Model(countTitles[i], countIcons[i],countMoney[i]);
								mCountList.add(m);
							}else{
								Model m = new Model(countTitles[i], countIcons[i],"0.00");
								mCountList.add(m);
							}
						}
						countAdapter.notifyDataSetChanged();
						new PieChartUtil(mChart,mCountList,mCountMoney);
					}else{
						Common.showOneBtnDialog(ActivityMore.this, responseBaseInfo.map.get("em"));
					}
				}
				
			}
		});
	}
	/**
	 * Created lazily on the first popup and reused afterwards; onPause cancels it if it exists.
	 */
	AlertDialog dialog = null;
	LinearLayout view = null;
	
	private void setSlidingDrawer(View parent) {
		
		if(view==null){
			view = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pop_more, null);
		}
		if(dialog==null){
			dialog = new AlertDialog.Builder(this).create();
		}
		// The content view is set after show(), because showing an AlertDialog for the first time
		// installs its own layout. A view set earlier would be replaced.
		dialog.show();   
		dialog.setCanceledOnTouchOutside(true);//点击外部销毁本窗口 
        Window window= dialog.getWindow();  
        window.setContentView(view);  
        dialog.setContentView(view);  
        WindowManager.LayoutParams lp= window.getAttributes();  
          
        //设置窗口的显示位置   
        window.setGravity(Gravity.TOP|Gravity.LEFT);  
          
        //获取到点击view的坐标，以便设置窗口出现的位置  
        int[] location = new int[2];  
        // The anchor's screen coordinates are used as the window offset. With TOP|LEFT gravity,
        // the popup's top-left corner lands on the anchor's top-left corner.
        parent.getLocationOnScreen(location);  
          
        lp.x =  location[0]; // X坐标  
        lp.y =  location[1]; // Y坐标  
        
        window.setAttributes(lp);  
			
			
		// The same inflated view is reused, so these listeners are simply bound again on each
		// open.
		TextView tv_myname = (TextView) view.findViewById(R.id.tv_myname);
		TextView tv_getmoney = (TextView) view.findViewById(R.id.tv_getmoney);
		TextView tv_jisuanqi = (TextView) view.findViewById(R.id.tv_jisuanqi);
		TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
		//设置昵称
		tv_myname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each entry closes the popup before navigating. Name setup and scan go through
				// the login dialog when SSID is blank.
				dialog.cancel();
				if(StringUtil.isBlank(UserInfo.SSID)){
					Common.showLoginDialog(ActivityMore.this,new Intent(),11,ActivityUserNameSetup.class);
				}else{
					Intent intent = new Intent();
					intent.setClass(ActivityMore.this, ActivityUserNameSetup.class);
					startActivityForResult(intent, 11);
				}
			}
		});
		tv_getmoney.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(StringUtil.isBlank(UserInfo.SSID)){
					Common.showLoginDialog(ActivityMore.this,new Intent(),11,ActivityMyScan.class);
				}else{
					Intent intent = new Intent();
					intent.setClass(ActivityMore.this, ActivityMyScan.class);
					startActivity(intent);
				}
				
				
			}
		});
		//计算器
		tv_jisuanqi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityMore.this, ActivityCalculatorFinancial.class);
				startActivityForResult(intent, 11);
			}
		});
		
		//分享
		tv_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setClass(ActivityMore.this, ActivityShareIndex.class);
				startActivityForResult(intent, 11);
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Any open popup is dismissed so it does not remain shown after the tab is left.
		Constants.isSlide = false;
		if (dialog != null)
			dialog.cancel();
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null event, or a key that quitAppCheck reports as true, is consumed here. Other keys
		// go to the base class's onKeyUp.
		if (event != null && !ViewUtil.quitAppCheck(this, keyCode, event)) {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
}
