/*
 * Implements ICommunication's activity accessors with one stored field and leaves every request,
 * upload and download method to subclasses.
 */
package com.torvatec.ifm.core.iface.abst;

import android.app.Activity;

import com.torvatec.ifm.core.iface.ICommunication;

public abstract class AbsCommunication implements ICommunication {

	private Activity currentActivity;
	
	@Override
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
	@Override
	public Activity getCurrentActivity() {
		return currentActivity;
	}
}
