/*
 * Sets a static singleton, runs core setup with the package name, then calls the subclass hook;
 * any failure is only logged, so the app keeps running partly set up.
 */
package com.torvatec.ifm.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.torvatec.ifm.core.util.CoreUtil;

public abstract class RMApplication extends Application
{	
	private static RMApplication instance;
	
	@Override
	public void onCreate()
	{

		super.onCreate();
		Context context = getApplicationContext();
		// Set before setup, so setup code and the hook can already call getInstance.
		instance = this;
		try
		{
			CoreUtil.initApp(context,getPackageName());
			onCreate(context);
		}
		catch (Exception e)
		{
			Log.e("START", e.getMessage(), e);
		}
	}
	
	public static RMApplication getInstance()
	{

		return instance;
	}

	/**
	 * 执行自身自定义的初始化方法
	 * @param context
	 * @throws Exception
	 */
	public abstract void onCreate(Context context) throws Exception;
  
}
