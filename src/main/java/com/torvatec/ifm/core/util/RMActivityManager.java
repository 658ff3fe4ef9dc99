/*
 * Closes and removes every task of this app, using the ActivityManager app-task list reached
 * through the application context from CoreUtil.
 */
package com.torvatec.ifm.core.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 应用界面管理
 */
public class RMActivityManager {

	/**
	 * 结束本应用的全部界面（各任务栈）
	 */
	public static void finishActivity() {
		Context context = CoreUtil.getAppContext();
		// Without an application context there is no ActivityManager to ask, so nothing is closed.
		if (context == null) {
			return;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.AppTask task : am.getAppTasks()) {
			task.finishAndRemoveTask();
		}
	}
}
