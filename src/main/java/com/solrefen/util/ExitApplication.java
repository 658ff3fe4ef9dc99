/*
 * Keeps a static list of the activities added to it, so that removeActivity or exit can finish
 * them all at once.
 */
package com.solrefen.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的钱包界面, 以便一次全部关闭.
 */
public class ExitApplication {

	/**
	 * Static and shared by every caller; entries stay until removeActivity clears the list.
	 */
	public static List<Activity> list = new LinkedList<Activity>();

	private static ExitApplication instance;

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		list.add(activity);
	}

	/** 关闭全部记录的界面 */
	public void removeActivity() {
		// Calls finish only on activities not already finishing, then empties the list.
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}

	/** 退出所有的层次 */
	public void exit() {
		removeActivity();
	}
}
