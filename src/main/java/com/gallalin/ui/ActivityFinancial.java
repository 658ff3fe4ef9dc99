/*
 * Shows the financial home tab: four entry tiles, a recommended-products list and an asset panel
 * whose total assets and monthly income stay masked as "****" until the eye checkbox is checked.
 * onResume masks the panel again each time the tab returns and registers a login-success listener
 * on mLogin. Checking the box with a session (non-blank UserInfo.SSID) calls getLiCaiTotal, which
 * requests trxCode 010004 and fills the amounts in its callback; without a session it opens the
 * login dialog, and a later login success also calls getLiCaiTotal. onClick routes taps to other
 * screens, and several routes ask for login first. The class shares static state with other
 * screens through UserInfo, Constants, CommonInfo and AbsActivityGroup.radioGroup.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.adapter.LiCaiRecommendAdapter;
import com.gallalin.config.Config;
import com.gallalin.constants.Constants;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.cds.ActivityCDsIndex;
import com.gallalin.ui.html.ActivityFinancialHtml;
import com.gallalin.ui.lqb.ActivityLqbWelcome;
import com.gallalin.ui.wealth.ActivityWealthWelcome;
import com.gallalin.util.Common;
import com.gallalin.util.LoginUtilUpdate;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;
import com.gallalin.view.ListViewAddScroll;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityFinancial extends ActivityBase implements
		View.OnClickListener {

	/**
	 * Created in onCreate; onResume registers its listener, so it depends on onCreate having run
	 * first.
	 */
	private LoginUtilUpdate mLogin;
	// 推荐列表
	private ListViewAddScroll lvsv_tj;
	/**
	 * Separate list filled once in initView from CommonInfo.RecommendLiCaiList, so later changes
	 * to the shared list do not reach this adapter.
	 */
	private ArrayList<HashMap<String, String>> recommendDatas;
	private LiCaiRecommendAdapter recommendAdapter;

	private LinearLayout head_llcp; // 理财产品
	private LinearLayout head_decd; // 存单
	private LinearLayout head_cfb; // 财富版
	private LinearLayout head_yzzz; // 银证转账

	private RelativeLayout rl_zzc; // 资产的布局
	private RelativeLayout rl_sy; // 收益的布局
	private ImageView li_notice; // 理财模块的规则
	private RelativeLayout lc_pic; // 理财模块面板背景
	private TextView zzc_money; // 总资产金额
	private TextView sy_money; // 总的本月收益
	private CheckBox cb_open_close; // 点击查看跟隐藏余额的开关
	private Button btn_xyqb; // 查看信用钱包
	private Button btn_dzcx; // 查看定期存款账户信息

	/**
	 * Last total and income strings from the 010004 response; only the getLiCaiTotal callback
	 * writes them.
	 */
	private String totalAmont;
	private String incomeAmont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial);
		setTitle(getResources().getString(R.string.FINANCIAL));
		((RadioButton) AbsActivityGroup.radioGroup.getChildAt(0)).setChecked(false);
		UserInfo.isforgetpassword = false;

		initView();
		mLogin = new LoginUtilUpdate();
	}

	/**
	 * 首页切换的展现
	 */
	@Override
	protected void onResume() {
		// Re-masks the panel on every resume, so figures never stay visible when the user returns.
		// The rows and background are reset because a zero-total response hides the rows and
		// switches the background to lc_bg_no02.
		rl_zzc.setVisibility(View.VISIBLE);
		rl_sy.setVisibility(View.VISIBLE);
		this.zzc_money.setText("****");
		this.sy_money.setText("****");
		this.lc_pic.setBackgroundResource(R.drawable.lc_bg_yes02);
		cb_open_close.setChecked(false);
		cb_open_close.setBackgroundResource(R.drawable.lc_eyes_close);

		Constants.IntentByMain = true;
		AbsActivityGroup.radioGroup.setVisibility(View.VISIBLE);
		UserInfo.jumplogo = 0;
		UserInfo.loginflag = 0;

		// Registered again on every resume; after a login it fetches the totals and then returns
		// to this screen through goback.
		mLogin.setOnLoginSuccessListener(new LoginUtilUpdate.onLoginSuccessListener() {

			@Override
			public void loginSuccessListener(String htmlUrl) {
				getLiCaiTotal();
				goback(ActivityFinancial.class);
			}
		});
		super.onResume();
	}

	/**
	 * 初始化
	 */
	final void initView() {
		head_llcp = (LinearLayout) findViewById(R.id.head_llcp);
		head_decd = (LinearLayout) findViewById(R.id.head_decd);
		head_cfb = (LinearLayout) findViewById(R.id.head_cfb);
		head_yzzz = (LinearLayout) findViewById(R.id.head_yzzz);
		head_llcp.setOnClickListener(this);
		head_decd.setOnClickListener(this);
		head_cfb.setOnClickListener(this);
		head_yzzz.setOnClickListener(this);

		rl_zzc = (RelativeLayout) findViewById(R.id.rl_zzc);
		rl_sy = (RelativeLayout) findViewById(R.id.rl_sy);
		li_notice = (ImageView) findViewById(R.id.li_notice);
		lc_pic = (RelativeLayout) findViewById(R.id.lc_pic);
		zzc_money = (TextView) findViewById(R.id.zzc_money);
		sy_money = (TextView) findViewById(R.id.sy_money);
		cb_open_close = (CheckBox) findViewById(R.id.cb_open_close);
		btn_xyqb = (Button) findViewById(R.id.btn_xyqb);
		btn_dzcx = (Button) findViewById(R.id.btn_dzcx);

		li_notice.setOnClickListener(this);
		lc_pic.setOnClickListener(this);
		btn_xyqb.setOnClickListener(this);
		btn_dzcx.setOnClickListener(this);

		// 推荐理财
		recommendDatas = new ArrayList<HashMap<String, String>>();
		recommendDatas.addAll(CommonInfo.RecommendLiCaiList);
		lvsv_tj = (ListViewAddScroll) findViewById(R.id.lvsv_tj);
		recommendAdapter = new LiCaiRecommendAdapter(
				ActivityFinancial.this, recommendDatas);
		lvsv_tj.setAdapter(recommendAdapter);

		// By the time onClick runs, isChecked already holds the new state. The rows are shown
		// first because an earlier zero-total response may have hidden them.
		cb_open_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rl_zzc.setVisibility(View.VISIBLE);
				rl_sy.setVisibility(View.VISIBLE);
				if (cb_open_close.isChecked()) {
					if (StringUtil.isBlank(UserInfo.SSID)) {
						// 跳转登陆
						Common.showCallBackLoginDialog(
								ActivityFinancial.this, "data");
					} else {
						// getLiCaiTotal unchecks the box until the response arrives.
						getLiCaiTotal();
					}
				} else {
					zzc_money.setText("****");
					sy_money.setText("****");
					cb_open_close.setBackgroundResource(R.drawable.lc_eyes_close);
					lc_pic.setBackgroundResource(R.drawable.lc_bg_yes02);
				}
			}
		});

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onPause() {
		// Clears the shared slide flag whenever this screen leaves the foreground.
		Constants.isSlide = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed (true) when the event is null or quitAppCheck returns true;
		// otherwise it is passed to super.onKeyUp.
		if (event != null && !ViewUtil.quitAppCheck(this, keyCode, event)) {
			return super.onKeyUp(keyCode, event);
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; each case sets its own target class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.head_llcp:
			intent.setClass(this, ActivityFinancialHtml.class);
			String Url = Config.htmlUrl + "ProjectTL/html/Financing/finacingIndex.html";
			intent.putExtra("Url", Url);
			startActivity(intent);
			break;

		case R.id.head_decd:
			// Without a session a login dialog is shown with request code 11 and the target class,
			// and the method returns before starting anything.
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(
						this,
						new Intent(),
						11, ActivityCDsIndex.class);
				return;
			}
			intent.setClass(this, ActivityCDsIndex.class);
			startActivityForResult(intent, 11);
			break;

		case R.id.head_cfb:
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(
						this, new Intent(), 11, ActivityWealthWelcome.class);
				return;
			}
			intent.setClass(this, ActivityWealthWelcome.class);
			intent.putExtra("localActivity", getClass().getName());
			startActivity(intent);
			break;
		case R.id.head_yzzz:
			intent.setClass(this, ActivitySilverCardBusiness.class);
			startActivity(intent);

			break;
		case R.id.li_notice:
			Common.showOneBtnTitleDialog(
					ActivityFinancial.this,
					"投资总资产规则",
					getResources().getString(R.string.LiCai_Notice));
			break;
		case R.id.lc_pic:
			// With a session, tapping the panel does nothing; only the checkbox fetches the
			// amounts.
			if (StringUtil.isBlank(UserInfo.SSID)) {
				// 跳转登陆
				Common.showCallBackLoginDialog(
						ActivityFinancial.this, "data");
			}
			break;
		// 跳转信用钱包
		case R.id.btn_xyqb:
			if (StringUtil.isBlank(UserInfo.SSID)) {
				Common.showLoginDialog(
						this,
						new Intent(),
						11, ActivityLqbWelcome.class);
				return;
			}
			intent.setClass(this, ActivityLqbWelcome.class);
			intent.putExtra("localActivity", getClass().getName());
			startActivity(intent);
			break;
		// 跳转定期存款
		case R.id.btn_dzcx:
			// This route opens the savings page with no session check.
			intent.putExtra("Url",
					Config.htmlUrl + "ProjectTL/html/banking/savings.html");
			intent.setClass(this, ActivityFinancialHtml.class);
			startActivityForResult(intent, 11);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取理财总金额和收益
	 */
	private void getLiCaiTotal() {

		// The box stays unchecked with the closed eye until a response with a map arrives, so a
		// failed request leaves the panel masked.
		cb_open_close.setChecked(false);

		cb_open_close.setBackgroundResource(R.drawable.lc_eyes_close);

		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "jOanBHcnkukZkQVbLHQv";
		rbi.appKey = UserInfo.appKey;
		rbi.customerId = UserInfo.SSID;
		rbi.log_opType = "4";
		rbi.trxCode = "010004";

		Common.showLoading(ActivityFinancial.this);
		RequestManager.getInstance().requestBaseInfo(rbi,
				new IHandleResponse() {
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						if (null != responseBaseInfo.map) {
							// 获取服务器中总资产，收益
							cb_open_close.setChecked(true);
							cb_open_close
									.setBackgroundResource(R.drawable.lc_eyes_open);
							if (StringUtil.isNotBlank(responseBaseInfo.map
									.get("totalAmont"))) {
								totalAmont = responseBaseInfo.map
										.get("totalAmont");
								// Only the exact string "0.00" counts as empty. It hides both
								// rows, including income, and switches the background. A value
								// such as "0" does not match and is formatted instead.
								if("0.00".equals(totalAmont)){
									lc_pic.setBackgroundResource(R.drawable.lc_bg_no02);
									rl_zzc.setVisibility(View.GONE);
									rl_sy.setVisibility(View.GONE);
								} else {
									zzc_money.setText(Common
											.amountFormat(totalAmont));
									rl_zzc.setVisibility(View.VISIBLE);
									rl_sy.setVisibility(View.VISIBLE);
								}
							}

							if (StringUtil.isNotBlank(responseBaseInfo.map
									.get("incomeAmont"))) {
								incomeAmont = responseBaseInfo.map
										.get("incomeAmont");
								// A plus sign is always prepended, whatever the sign of the income
								// value.
								sy_money.setText("+"
										+ Common.amountFormat(incomeAmont));
							}
						} else {
							Common.showOneBtnDialog(
									ActivityFinancial.this,
									responseBaseInfo.map.get("em"));
						}
					}
				});

	}

}
