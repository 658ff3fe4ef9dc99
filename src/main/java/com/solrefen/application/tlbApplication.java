/*
 * Application subclass of RMApplication whose onCreate(Context) logs its start and then loads the
 * project's system properties through PropertiesUtil, passing false.
 */
package com.solrefen.application;

import android.content.Context;
import android.util.Log;

import com.torvatec.ifm.core.RMApplication;
import com.solrefen.util.PropertiesUtil;

public class tlbApplication extends RMApplication {
  
	@Override
	public void onCreate(Context ctx) throws Exception {

		Log.i(tlbApplication.class.getName(), "=========>onCreate");
		/*** 加载项目配置信息		 */
		PropertiesUtil.loadSysProperties(ctx, false);
	}
}
