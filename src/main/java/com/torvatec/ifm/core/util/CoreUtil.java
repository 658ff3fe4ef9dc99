/*
 * Holds app-wide static state, namely the context, the application label, the manifest meta-data
 * and the core process, and builds it in a fixed order. initApp loads the meta-data first, because
 * a boolean in it controls how PropertiesUtil loads the system properties. It then installs the
 * uncaught-exception handler and sets up logging. Last, initCore reflectively creates the message,
 * communication, encryption and core-process classes named in those properties and wires them
 * together. getCoreProcess falls back to initCore lazily when no core process exists yet.
 */
package com.torvatec.ifm.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torvatec.ifm.core.client.HttpUrlConnectionClient;
import com.torvatec.ifm.core.encrypt.RSABCEncrypt;
import com.torvatec.ifm.core.exception.FmException;
import com.torvatec.ifm.core.exception.FmUncaughtExceptionHandler;
import com.torvatec.ifm.core.iface.ICommunication;
import com.torvatec.ifm.core.iface.IEncrypt;
import com.torvatec.ifm.core.iface.IMsgProcess;
import com.torvatec.ifm.core.iface.abst.AbsCoreProcess;
import com.torvatec.ifm.core.log.FmLogFactory;
import com.torvatec.ifm.core.msg.JsonProcess;
import com.torvatec.ifm.core.process.FmCoreProcess;

public class CoreUtil {
	private static Context appContext;//当前应用的context,加载时赋值
	private static String applicationName;//当前应用的名字
	private static Bundle applicationMetaData;//当前应用的预配置信息
	private static AbsCoreProcess coreProcess;//核心流程处理类
	
	public static String getApplicationName(){
		return applicationName;
	}
	public static Bundle getApplicationMetaData(){
		return applicationMetaData;
	}
	public static Context getAppContext(){
		return appContext;
	}
	/**
	 * Any FmException thrown during the lazy initialisation is replaced by one carrying code
	 * "999996", so the original code is lost to the caller. Runtime exceptions pass through
	 * unchanged.
	 */
	public static AbsCoreProcess getCoreProcess() throws FmException{
		if(coreProcess==null){
			try{
				initCore();
			}catch(FmException ex){
				throw new FmException("999996");
			}
		}
		return coreProcess;
	}
	
	/**
	 * 初始化核心流程代码
	 * @param ctx context
	 * @param applicationName 应用包名称
	 * @throws Exception 
	 * */
	public static void initApp(Context ctx, String applicationName) throws Exception{
		CoreUtil.appContext = ctx;
		//加载配置信息
		loadApplicationMetaData(ctx, applicationName);
		// A missing key reads as false, because loadApplicationMetaData always leaves a non-null
		// Bundle.
		PropertiesUtil.loadSysProperties(ctx, applicationMetaData.getBoolean("com.torvatec.iFinMobile.config"));
		
		//异常捕获，并记录日志
		FmUncaughtExceptionHandler caughtHandler = FmUncaughtExceptionHandler.getInstance();
		caughtHandler.init(ctx);
		//赋值
		CoreUtil.applicationName = getApplicationName(ctx, applicationName);
		//初始化log工作
		FmLogFactory.init(CoreUtil.applicationName);
		//初始化核心工作
		initCore();
	}
	
	/**
	 * 初始化核心处理类-主要是通讯，加密，核心流程
	 * @throws FmException
	 * */
	@SuppressWarnings("unchecked")
	private static void initCore() throws FmException{
		//消息处理接口实现类,创建message.process.type指定的类
		String msgProcessCls = PropertiesUtil.getSysProValue("message.process.type",JsonProcess.class.getName());
		// Each class name comes from a system property and falls back to the built-in default.
		// ClassUtil.getInstance throws FmException if the class cannot be created.
		IMsgProcess msgProcess = ClassUtil.getInstance(msgProcessCls, IMsgProcess.class);
		//通讯工具，以及初始化
		String commProcessCls = PropertiesUtil.getSysProValue("http.server.process",HttpUrlConnectionClient.class.getName());
		ICommunication clientCommunication = ClassUtil.getInstance(commProcessCls, ICommunication.class);
		// The communication client is initialised before it is handed over, so the core process's
		// own init can use it.
		clientCommunication.init();
		//加密的salt处理
		String saltEncryptCls = PropertiesUtil.getSysProValue("salt.encrypt.process",RSABCEncrypt.class.getName());
		IEncrypt saltEncrypt = ClassUtil.getInstance(saltEncryptCls, IEncrypt.class);
		//核心处理流程
		String coreProcessCls = PropertiesUtil.getSysProValue("iFinMobile.core.client.process",FmCoreProcess.class.getName());
		AbsCoreProcess cpro = ClassUtil.getInstance(coreProcessCls, AbsCoreProcess.class);
		//parameters
		cpro.setMsgProcess(msgProcess);
		cpro.setClientCommunication(clientCommunication);
		cpro.setSaltEncrypt(saltEncrypt);
		//init
		cpro.init();
		// Assigned only after cpro.init() returns, so a failure anywhere above leaves coreProcess
		// null and the next getCoreProcess call retries.
		coreProcess = cpro;
	}
	
	/**
	 * 获取applicationName
	 * @param ctx context
	 * @param pkgName 应用包名称
	 * @return String 应用名称
	 * */
    private static String getApplicationName(Context ctx,String pkgName) { 
	    PackageManager packageManager = null;
	    ApplicationInfo applicationInfo = null;
	    try {
	        packageManager =ctx.getPackageManager();
	        applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        applicationInfo = null;
	    }
	    return (String)packageManager.getApplicationLabel(applicationInfo);
    }
    
    /**
     * 取得application的预配置信息
     * @param ctx context
     * @param pkgname 应用包名称
     * @throws Exception 
     * */
	private static void loadApplicationMetaData(Context ctx, String pkgname) throws Exception{
		ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
		// Falls back to an empty Bundle so later lookups never run against a null meta-data
		// object.
		applicationMetaData = appInfo.metaData != null ? appInfo.metaData : new Bundle();
	}
}
