/*
 * Hosts the app's main tabbed screen: it measures the display into Common's screen fields, then
 * lets the base group build a page with five radio buttons and five child activity classes.
 * Location updates from GpsInfoProvider start on create and on every resume and stop on every
 * pause, so they run only while the group is in the foreground. Key presses go to whichever child
 * activity is current. On restart, a static flag is refreshed from UserInfo.
 */
package com.gallalin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.gallalin.R;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.GalleryUtils;
import com.gallalin.util.GpsInfoProvider;

public class ActivityMainGroup extends AbsActivityGroup {

	/**
	 * Set again on every restart: true only when UserInfo.openLockView is exactly "1", so a null
	 * or any other value gives false.
	 */
	public static boolean openLockView = false;
	@Override
	protected int getLayoutResourceId() {
		
		return R.layout.content_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The screen size is stored before super.onCreate, so the Common values are already set
		// when the base class's creation runs.
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        Common.WIDTH_SCREEN = dm.widthPixels;
        Common.HEIGHT_SCREEN = dm.heightPixels;
        Common.log("W----"+Common.WIDTH_SCREEN);
        Common.log("H----"+Common.HEIGHT_SCREEN);
		super.onCreate(savedInstanceState);
		
		GpsInfoProvider.getInstance(this).startLocation();
	}
	
	@Override
	protected int[] getRadioButtonIds() {
		
		// Five radio-button ids, the same count as the five activity classes returned by
		// getClasses.
		return new int[]{R.id.activity_group_radioButton0,
				R.id.activity_group_radioButton1,
				R.id.activity_group_radioButton2,
				R.id.activity_group_radioButton3,
				R.id.activity_group_radioButton4,
				};
	}


	@Override
	protected void onResume() {
		
		super.onResume();
		// Paired with stopLocation in onPause. Starting again here restarts location after each
		// return to the foreground.
		GpsInfoProvider.getInstance(this).startLocation();
	}


	@Override
	public Class<? extends Activity>[] getClasses() {
		
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] classes = new Class[]{
				ActivityIndex.class,
				ActivityMyFavorite.class,
				ActivityFinancial.class,
				ActivityFinanceAssistant.class,
				ActivityMore.class,
				};
		
		return classes;
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if("1".equals(UserInfo.openLockView))
		{
			openLockView = true;
		}else
		{
			openLockView = false;
		}
		Common.log("MainGroup Restart------------");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The key code is taken from the event, not from the keyCode argument. With no current
		// child the key is reported as not handled.
		Activity currentActivity = getLocalActivityManager().getCurrentActivity();
		if (currentActivity != null)
			return currentActivity.onKeyDown(event.getKeyCode(), event);
		else
			return false;
	}
	
	@Override
    protected void onDestroy() {
		// Gallery resources are released before the base activity is torn down.
		GalleryUtils.destoryResouse();
        super.onDestroy();
        Log.d("Test", "MainActivityGroup onDestroy!!!");
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		GpsInfoProvider.getInstance(this).stopLocation();
	}
}
