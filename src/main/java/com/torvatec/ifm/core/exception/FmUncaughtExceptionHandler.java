/*
 * Installs one handler as the JVM-wide default for uncaught throwables and remembers whichever
 * default was set before it. On a crash it loads the fatal-error processor class named in system
 * properties by reflection, or uses DefaultSysFalatProcess if none is named. It then passes that
 * processor the context saved by init. The previous default handler receives the throwable only
 * when this processing throws an Exception.
 */
package com.torvatec.ifm.core.exception;

import android.content.Context;

import com.torvatec.ifm.core.defaultset.DefaultSysFalatProcess;
import com.torvatec.ifm.core.iface.abst.AbsSysFalatProcess;
import com.torvatec.ifm.core.util.ClassUtil;
import com.torvatec.ifm.core.util.FmUtil;
import com.torvatec.ifm.core.util.PropertiesUtil;

/**
 * 
 * @discription 未捕获异常处理类
 */
public class FmUncaughtExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	/** 系统默认的UncaughtException处理类 */
	private final Thread.UncaughtExceptionHandler mDefaultHandler;
 
	/** 单例实例*/
	private static FmUncaughtExceptionHandler handler = null;
	private Context mContext;

	/** 私有构造,保证单例  */
	private FmUncaughtExceptionHandler(){
		// Read once in the constructor, before init registers this object, so it holds the prior
		// default rather than this handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	/**
	 * 获得单例,懒加载,线程不安全;
	 * @return 实例
	 */
	public static FmUncaughtExceptionHandler getInstance(){
		if(handler == null){
			handler = new FmUncaughtExceptionHandler();
		}
		return handler;
	}

	/**
	 * 初始化设置,注册为默认的未捕获异常处理器
	 * @param context 上下文
	 */
	public void init(Context context) {
		mContext = context;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
 
	/**
	 * 未捕获的异常处理,到此判断异常情况
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			//开始处理异常
			handleException(ex);
		} catch (Exception e) {
			// A successful run of handleException never reaches the previous handler; with no
			// previous default, the failure is dropped.
			if (mDefaultHandler != null) {
				//异常处理失败则让系统默认的异常处理器来处理
				mDefaultHandler.uncaughtException(thread, ex);
			}
		}

	}

	/**
	 * 进行异常处理,使用外部定义的异常处理类,执行异常处理相关任务
	 * @param ex 异常
	 */
	private void handleException(Throwable ex) throws Exception{
		if (ex == null) 
			return;
		
		// A blank or missing property value selects the default processor.
		String uncaughtExceptionHanlderPath = PropertiesUtil.getSysProValue("uncaught.exception.handler.falatprocess");
		
		AbsSysFalatProcess sysFalatProcess = null;
		
		try {
			if (FmUtil.isNotBlank(uncaughtExceptionHanlderPath)) {
				//使用反射获取异常处理组件实例
				sysFalatProcess = ClassUtil.getInstance(uncaughtExceptionHanlderPath, AbsSysFalatProcess.class);
			}
			
			//如果追加异常处理组件为空,则使用默认异常处理组件
			if (sysFalatProcess == null) {
				sysFalatProcess = new DefaultSysFalatProcess();
			}
			
			//系统异常处理
			sysFalatProcess.sysFalatProcess(mContext, ex);
			
		} catch (Exception e) {
			throw e;
		}
	}
}
