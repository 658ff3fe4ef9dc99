/*
 * Constructing it with an activity overwrites the shared static width and height in pixels; both
 * stay 0 until the first construction.
 */
package com.gallalin.info;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，构造时读取并保存在静态变量中
 */
public class ScreenInfo {

	public static int widthPixels;
	public static int heightPixels;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
	}
}
