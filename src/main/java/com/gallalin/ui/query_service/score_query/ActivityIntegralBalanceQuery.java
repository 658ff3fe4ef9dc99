/*
 * Looks up the customer's integrated points balance in two network steps and shows it in one text
 * view. Creation sets the title, the back button and a button that opens the account-manager
 * screen. It then calls checkBussinessClosed, which shows a loading indicator and asks whether
 * trade 012001 is open. Only if Common.checkBusinessOpen accepts that reply does
 * getIntegralBalance send the balance query. Its handler hides the indicator and either displays
 * scoreMount or reports the error.
 */
package com.gallalin.ui.query_service.score_query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * <p>代码功能描述:积分余额查询<p>
 */
public class ActivityIntegralBalanceQuery extends ActivityBase {
	
	/**
	 * Full reply map of a successful balance query; it is set before initView reads scoreMount
	 * from it.
	 */
	private HashMap<String, String> mresultCRM;
	/**
	* 方法名: onCreate
	* 功   能： 初始化界面布局信息
	* 参   数：@param savedInstanceState
	* 返 回 值: void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integralbalance_query);
		initData();
	}

	/** 
	* 方法名: initData
	* 功   能： 设置标题、按钮事件并检查交易是否开启
	* 参   数： 
	* 返 回 值: void
	 */ 
	private void initData() {
		setTitle(getResources().getString(R.string.TITLE_CRM));
		setBtnBack();
		
		//管户人查询按钮，点击后跳转到管户经理查询界面
		Button btnQueryCst = (Button)findViewById(R.id.btn_queryCst);
		btnQueryCst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityIntegralBalanceQuery.this,ActivityQueryCstManager.class);
				startActivity(intent);
			}
		});
		// The check runs on every creation, so each visit sends a new pair of requests.
		checkBussinessClosed();
	}

	/** 
	* 方法名: getIntegralBalance
	* 功   能： 获取积分信息
	* 参   数： 
	* 返 回 值: void
	 */ 
	private void getIntegralBalance() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "kLNVsPhYHeoYewLXnCAO";
		// The same message id is also recorded in the shared UserInfo.currMsgId.
		UserInfo.currMsgId = "kLNVsPhYHeoYewLXnCAO";
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// 添加trxCode
		rbi.trxCode = "012001";
		rbi.log_opType = "4";
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// An ec of 0 means success. Code 403020009999 sends the user back to
				// ActivityScoreQuery with the message em, and any other code shows em in a dialog
				// over the current activity.
				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					mresultCRM = responseBaseInfo.map;
					initView();
				} else if ("403020009999".equals(responseBaseInfo.map
						.get("ec"))) {
					ViewUtil.goback(responseBaseInfo.map.get("em"),
							ActivityIntegralBalanceQuery.this,
							ActivityScoreQuery.class);
				} else {
					Common.showHintDialog(
							TLApplication.currentActivity,
							responseBaseInfo.map.get("em"));
				}
			}
		});
	}
	
	/**
	 * 
	 * 方法名: checkBussinessClosed
	 * 功           能： 验证是否是交易开启
	 * 参         数： 
	 * 返 回 值: void
	 */
	private void checkBussinessClosed() {
		RequestBaseInfo rbi = Common.getRequestBaseInfo("012001");
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A closed trade stops the flow here, so the balance query is never sent.
				if (Common.checkBusinessOpen(responseBaseInfo, ActivityIntegralBalanceQuery.this, ActivityScoreQuery.class)) {
					getIntegralBalance();
				}
			}
		});
		
	}

	/** 
	* 方法名: initView
	* 功   能： 界面控件值的赋值
	* 参   数： 
	* 返 回 值: void
	 */ 
	private void initView() {
		TextView tvCrmInteral =(TextView)findViewById(R.id.tv_crmQuery);
		//mresultCRM设置为HashMap存储解析字段
		tvCrmInteral.setText(mresultCRM.get("scoreMount"));
	}

	
	
}
