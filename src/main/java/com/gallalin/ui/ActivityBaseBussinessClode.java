/*
 * Abstract base for screens that must pass a business-status check before building their view. A
 * subclass calls requestCheckBussinessClosed with its trxCode, and a response with a non-null map
 * goes to checkBusinessOpen. initViewafterCheck runs only when that returns true. A closing code
 * shows the server message and leaves, while a forced-update flag shows an update prompt. That
 * prompt checks for WiFi before starting NotificationUpdateActivity.
 */
package com.gallalin.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.updateversion.NotificationUpdateActivity;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

/**
 * 判断业务是否结束
 * 
 */
public abstract class ActivityBaseBussinessClode extends ActivityBase {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The map must be non-null. The result is false for ec "EBLN1111", or for ec "0" with
	 * updateFlag "1". It is true for ec "0" with a "0", blank or other flag, and for any other ec,
	 * including null.
	 */
	private boolean checkBusinessOpen(ResponseBaseInfo responseBaseInfo) {

		boolean canProceed = true;

		String ec = responseBaseInfo.map.get("ec");
		if ("EBLN1111".equals(ec)) {
			// 业务结束，退回上一页面
			Common.cancelLoading();
			// The "em" text from the response is the dialog message, and confirming it leaves the
			// screen.
			Common.showOneBtnDialog(this, responseBaseInfo.map.get("em"), new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					goback();
				}
			});
			canProceed = false;
		}else if("0".equals(ec)){
			String updateFlag = responseBaseInfo.map.get("updateFlag");
			if("0".equals(updateFlag) || StringUtil.isBlank(updateFlag))
			{}  // 不需要更新
			else if("1".equals(updateFlag)){	//强制更新
				Common.cancelLoading();
				goback4Update();
				canProceed = false;
			}
		}

		return canProceed;
	}

	public void requestCheckBussinessClosed(String trxCode) {
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		Common.showLoading(this);
		requestBankBase(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				// A null map ends the callback with no further action.
				if (responseBaseInfo.map != null) {
					if (checkBusinessOpen(responseBaseInfo)) {
						// 业务未结束才正常查询
						initViewafterCheck();	//初始化界面
					}
				}
			}
		});
	}
	/**
	* 结束返回，到更新界面
	*/
	private void goback4Update(){
			
			// "立即更新" on WiFi starts NotificationUpdateActivity with request code 11 and sets the
			// download flag. Off WiFi it asks a second time, and "暂不更新" leaves the screen.
			Common.showDoubleBtnDialog(
					this,
					getResources().getString(R.string.VERSION_MESSAGE),
					"立即更新",
					"暂不更新",
					new Common.mCustomDialogCallBack(){
						@Override
						public void onSubmit(Dialog dialog) {
							if (Common.isWifi(TLApplication.currentActivity)) {
								Intent intent = new Intent();
								intent.setClass(ActivityBaseBussinessClode.this, NotificationUpdateActivity.class);
								startActivityForResult(intent, 11);
								TLApplication.setDownLoad(true);
							} else {
								showNetCheckDialog();
							}
						}
						
						@Override
						public void onCancle() {
							goback();
						}
					}
					);
		}

		/**
		 *  检查移动网络情况
		 */
		private void showNetCheckDialog() {
			// Continuing starts NotificationUpdateActivity without a request code and sets the
			// download flag. Cancelling leaves the screen.
			Common.showDoubleBtnDialog(this,
					"已检测到您目前不是WiFi网络，可能会产生高额费用。",
					"继续更新",
					"取消",
					new Common.mCustomDialogCallBack(){
						@Override
						public void onSubmit(Dialog dialog) {
							Intent intent = new Intent(ActivityBaseBussinessClode.this,
									NotificationUpdateActivity.class);
							startActivity(intent);
							TLApplication.setDownLoad(true);
						}
						
						@Override
						public void onCancle() {
							goback();
						}
					});

		}
	/**
	 * 在检查业务是否结束后，初始化界面
	 */
	public abstract void initViewafterCheck();
}
