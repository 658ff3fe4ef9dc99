/*
 * Shows the customer's point balance together with their dedicated manager's name, phone and
 * organization, filled from two chained server requests. onCreate starts the balance request. Its
 * handler passes the returned scoreMount into the manager request, so the balance travels as a
 * parameter rather than a field. Only the manager handler fills the views. An error from the
 * balance request is parked in error and errorMessage and shown by the manager handler, taking
 * precedence over that request's own error.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.util.HashMap;

/**
 * 功能描述：我的积分
 * ================================================
 */
public class ActivityMyPoints extends ActivityBase {
	
	/**
	 * Message ("em") from a failed balance request, shown once the manager response arrives.
	 */
	private String errorMessage;
	/**
	 * Set by the balance handler when its "ec" is not "0", and read only in the manager handler.
	 */
	private boolean error = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_points);
		setTitle("我的积分");
		setBtnBack();
		getIntegralBalance();
	}
	
	/**
	* 功能描述：初始化我的积分
	* ================================================
	*/
	private void initView(HashMap<String, String> map, String points) {
		TextView tv_sum_points = (TextView) findViewById(R.id.tv_sum_points);
		TextView tv_pm_name = (TextView) findViewById(R.id.tv_pm_name);
		TextView tv_pm_tel = (TextView) findViewById(R.id.tv_pm_tel);
		TextView tv_institution = (TextView) findViewById(R.id.tv_institution);
		// Captured as final so the click listener and the dialog callback can still read it after
		// initView returns.
		final String phoneNum = map.get("mobileNo");
		tv_sum_points.setText(points);
		tv_pm_name.setText(map.get("custManagerName"));
		tv_pm_tel.setText(map.get("mobileNo"));
		tv_institution.setText(map.get("custManagerOrgName"));
		
		LinearLayout lin_pm_tel = (LinearLayout) findViewById(R.id.lin_pm_tel);
		lin_pm_tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank number skips the confirmation dialog entirely, so tapping the row does
				// nothing.
				if (StringUtil.isNotBlank(phoneNum)) {
					Common.showDoubleBtnDialog(ActivityMyPoints.this, "是否要拨打电话\n" + phoneNum, new Common.mCustomDialogCallBack() {
						
						@Override
						public void onSubmit(Dialog dialog) {
							// Dashes are stripped before the URI is built, e.g. "0571-8888"
							// becomes "tel:05718888".
							String phoneNumStr = phoneNum.replaceAll("-", "");
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumStr));
							startActivity(intent);
						}
						
						@Override
						public void onCancle() {
							
						}
					});
				}
				
			}
		});
	}
	
	/**
	 * @功能描述：获取客户积分余额【012001】
	 */
	private void getIntegralBalance(){
		RequestBaseInfo rbi=new RequestBaseInfo();
		// Guarantees a parameter map exists even though no parameters are added to it here.
		if (rbi.map ==null)
			rbi.map=new HashMap<String, String>();
		rbi.messageID="kLNVsPhYHeoYewLXnCAO";
		UserInfo.currMsgId="kLNVsPhYHeoYewLXnCAO";
		rbi.customerId=UserInfo.SSID;
		rbi.appKey=AccountInfo.accountMap.get("appKey");
		rbi.trxCode="012001";
		rbi.log_opType = "4";
		Common.showLoading(ActivityMyPoints.this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {	
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();
				// The manager request is issued before the error check below and receives the
				// balance even when ec is non-zero; the error fields set next are read later by
				// that request's handler.
				getSeachCstManager(responseBaseInfo.map.get("scoreMount"));
				if (!"0".equals(responseBaseInfo.map.get("ec"))) {
					error = true;
					errorMessage = responseBaseInfo.map.get("em");
				}
			}
		});
	}
	
	/**
	 * @功能描述：  积分商城获取专属客户经理
	 */
	private void getSeachCstManager(final String points){
		RequestBaseInfo rbi=new RequestBaseInfo();
		if (rbi.map ==null)
			rbi.map=new HashMap<String, String>();
		UserInfo.currMsgId="kLNVsPhYHeoYewLXnCAO";
		rbi.messageID="pqwJeUssFaTUOxpjnoow";
		rbi.customerId=UserInfo.SSID;
		rbi.appKey=AccountInfo.accountMap.get("appKey");
		rbi.trxCode="012001";
		rbi.log_opType = "4";
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {	
			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				Common.cancelLoading();				
				// The views are filled from the manager response before any error dialog is shown,
				// so whatever fields it carries are displayed either way.
				initView(responseBaseInfo.map, points);
                // A balance error wins: its message is shown and the manager response's own ec is
                // not checked.
                if (error) {
                	Common.showHintDialog(TLApplication.currentActivity, errorMessage);
                }else{
	                //判断错误信息是否为0，0说明没有错误信息，不为0弹出提示框
					if (!"0".equals(responseBaseInfo.map.get("ec"))) {
						Common.showHintDialog(TLApplication.currentActivity, responseBaseInfo.map.get("em"));
					}
                }
			}
		});
		
	}
	
	
	
}
