/*
 * Does the same business-status check for paged list screens, but leaving the screen and prompting
 * for an update are passed to ViewUtil. The caller's context and fromClz go with them. A subclass
 * calls requestCheckBussinessClosed, and initViewafterCheck runs only when checkBusinessOpen
 * returns true.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.os.Bundle;

import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.ActivityBasePageListView;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

/**
 * 分页listview界面中，判断业务是否结束
 * 
 */
public abstract class ActivityBasePageListBussinessClode extends ActivityBasePageListView {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * context and fromClz are used only when the check closes the screen or forces an update.
	 */
	public void requestCheckBussinessClosed(String trxCode,final Activity context,final Class fromClz) {
		RequestBaseInfo rbi = Common.getRequestBaseInfo(trxCode);
		Common.showLoading(this);
		requestBankBase(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if (responseBaseInfo.map != null) {
					if (checkBusinessOpen(responseBaseInfo,context,fromClz)) {
						// 业务未结束才正常查询
						initViewafterCheck();	//初始化界面
					}
				}
			}
		});
	}
	/**
	 * For example, ec "0" with an empty updateFlag returns true, and with "1" it shows the update
	 * prompt and returns false. Ec "EBLN1111" goes back with the "em" message.
	 */
	private boolean checkBusinessOpen(ResponseBaseInfo responseBaseInfo,Activity context, Class fromClz) {

		boolean canProceed = true;

		String ec = responseBaseInfo.map.get("ec");
		if ("EBLN1111".equals(ec)) {
			// 业务结束，退回上一页面
			Common.cancelLoading();
			ViewUtil.goback(responseBaseInfo.map.get("em"),context,fromClz);
			canProceed = false;
		}else if("0".equals(ec)){
			String updateFlag = responseBaseInfo.map.get("updateFlag");
			if("0".equals(updateFlag) || StringUtil.isBlank(updateFlag))
			{}  // 不需要更新
			else if("1".equals(updateFlag)){	//强制更新
				Common.cancelLoading();
				ViewUtil.goback4Update(context,fromClz);
				canProceed = false;
			}
		}

		return canProceed;
	}

	/**
	 * 在检查业务是否结束后，初始化界面
	 */
	public abstract void initViewafterCheck();
}
