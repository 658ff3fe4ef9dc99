/*
 * Shows the customer's account manager name, mobile number and organisation. Creation sets the
 * title and back button, then checkBussinessClosed shows a loading indicator and checks that trade
 * 009008 is open. Only when Common.checkBusinessOpen accepts the reply does getSeachCstManager
 * send the manager query. Its handler hides the indicator and, on success, fills the three text
 * views; any failure returns to ActivityScoreQuery with the server's message.
 */
package com.gallalin.ui.query_service.score_query;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;

/**
 * <p>代码功能描述:查询管户经理<p>
 */
public class ActivityQueryCstManager extends ActivityBase {
	//声明服务器所返回的数据
	HashMap<String, String> mresultCSM;

	/**
	* 方法名: onCreate
	* 功   能： 初始化界面布局信息
	* 参   数：@param savedInstanceState
	* 返 回 值: void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sereach_cst_manager);
		initData();
		
	}

	private void initData() {
		setTitle(getResources().getString(R.string.TITLE_CSM));
		setBtnBack();

		checkBussinessClosed();
	}

	/** 
	* 方法名: getSeachCstManager
	* 功   能： 查询管户经理信息
	* 参   数： 
	* 返 回 值: void
	 */ 
	private void getSeachCstManager() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "pqwJeUssFaTUOxpjnoow";
		
		rbi.customerId = UserInfo.SSID;
		rbi.appKey = AccountInfo.accountMap.get("appKey");
		// 添加trxCode
		rbi.trxCode = "009008";
		rbi.log_opType = "4";
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// Unlike the points balance screen, every non-zero ec returns to
				// ActivityScoreQuery showing em; no code is answered with a dialog alone.
				if ("0".equals(responseBaseInfo.map.get("ec"))) {	
					//设置管理人经理
					mresultCSM = responseBaseInfo.map;
					initView();
					
				}else {
					ViewUtil.goback(responseBaseInfo.map.get("em"),
							ActivityQueryCstManager.this,
							ActivityScoreQuery.class);
				}
				
			}
		});
	}
	
	/** 
	* 方法名: initView
	* 功   能： 显示管户经理信息
	* 参   数： 
	* 返 回 值: void
	 */ 
	protected void initView() {
		//赋值
		TextView tvCstManagerName =(TextView)findViewById(R.id.tv_csmerName);
		// initView must run only after a successful reply has set mresultCSM, because it reads all
		// three fields from that map.
		TextView tvCstManagerMobile =(TextView)findViewById(R.id.tv_csmerMobileNo);
		TextView tvCstManagerOrgName =(TextView)findViewById(R.id.tv_csmerOrgName);
		
		//通过findviewById 找到相应的TextView控件进行赋值,并设置为HashMap存储解析字段
		tvCstManagerName.setText(StringUtil.changeStr(mresultCSM.get("custManagerName")));
		tvCstManagerMobile.setText(StringUtil.changeStr(mresultCSM.get("mobileNo")));
		tvCstManagerOrgName.setText(StringUtil.changeStr(mresultCSM.get("custManagerOrgName")));
	}
	
	/**
	 * 
	 * 方法名: checkBussinessClosed
	 * 功           能： 验证是否是交易开启
	 * 参         数： 
	 * 返 回 值: void
	 */
	private void checkBussinessClosed() {
		// The check uses the same trade code as the manager query below, so both refer to one
		// trade.
		RequestBaseInfo rbi = Common.getRequestBaseInfo("009008");
		
		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi,new IHandleResponse() {
			
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A rejected check ends the flow here; the manager query is sent only after the
				// check passes.
				if (Common.checkBusinessOpen(responseBaseInfo, ActivityQueryCstManager.this, ActivityScoreQuery.class)) {
					getSeachCstManager();
				}
			}
		});
		
	}
	
	
	
	
}
