/*
 * Template for fatal-error handling: sysFalatProcess collects device details from the context,
 * then passes them, the context and the throwable to the subclass's processHanlder.
 */
package com.torvatec.ifm.core.iface.abst;

import android.content.Context;

import com.torvatec.ifm.core.util.FmUtil;

import java.util.Map;

public abstract class AbsSysFalatProcess {

	public abstract void processHanlder(Map<String, String> deviceInfoMap, Context mcontext, Throwable ex) throws Exception;
	
	public void sysFalatProcess(Context mcontext, Throwable ex) throws Exception{

		// 收集设备参数信息 
		Map<String, String> deviceInfoMap = FmUtil.collectDeviceInfo(mcontext);
		
		processHanlder(deviceInfoMap, mcontext, ex);
	}
}
