package com.torvatec.ifm.core.iface;

import android.app.Activity;

import com.torvatec.ifm.core.exception.FmException;
import com.torvatec.ifm.core.process.bean.DownLoadRetBean;

import java.io.File;
import java.util.Map;

/**
 * Server transport; every request method reports failures as FmException. The upload overloads
 * differ only in whether files are given as File objects or paths, and whether a request URL and
 * request data are passed.
 */
public interface ICommunication {

	/**
	 * 初始化服务器通信信息
	 * @throws FmException 
	 */
	public void init() throws FmException;
	
	
	public void setServerUrl(String serverUrl);
	
	/**
	 * 返回服务端通信Map
	 * @return 服务端通信map
	 */
	public Map<String, String> getServerInfoMap();

	/**
	 * 向服务端发送请求数据
	 * @param requestUrl 访问路径
	 * @param procParamMap 请求发送参数
	 * @return 服务端的响应信息
	 * @throws FmException
	 */
	public String submitProcess(String requestUrl, Map<String, String> procParamMap) throws FmException;
	
	/**
	 * 文件上传请求
	 * @param saveFiles 上传文件
	 * @param uploadFileProc 文件上传过程处理对象
	 * @param procParamMap 请求发送参数
	 * @return 上传结果信息
	 * @throws FmException
	 */
	public String submitProcess(File[] saveFiles, IUploadFileProc uploadFileProc, Map<String, String> procParamMap) throws FmException;
	
	/**
	 * 文件上传请求
	 * @param uploadFilePaths 上传文件路径
	 * @param uploadFileProc 文件上传过程处理对象
	 * @param procParamMap 请求发送参数
	 * @return 上传结果信息
	 * @throws FmException
	 */
	public String submitProcess(String[] uploadFilePaths, IUploadFileProc uploadFileProc, Map<String, String> procParamMap) throws FmException;
	
	/**
	 * 文件上传请求
	 * @param requestUrl 访问路径
	 * @param requestData 请求数据
	 * @param saveFiles 上传文件
	 * @param uploadFileProc 文件上传过程处理对象
	 * @param procParamMap 请求发送参数
	 * @return 上传结果信息
	 * @throws FmException
	 */
	public String submitProcess(String requestUrl, String requestData, File[] saveFiles,
			IUploadFileProc uploadFileProc, Map<String, String> procParamMap) throws FmException;
	
	/**
	 * 文件上传请求
	 * @param requestUrl 访问路径
	 * @param requestData 请求数据
	 * @param uploadFilePaths 上传文件路径
	 * @param uploadFileProc 文件上传过程处理对象
	 * @param procParamMap 请求发送参数
	 * @return 上传结果信息
	 * @throws FmException
	 */
	public String submitProcess(String requestUrl, String requestData, String[] uploadFilePaths,
			IUploadFileProc uploadFileProc, Map<String, String> procParamMap) throws FmException;
	
	/**
	 * 文件下载请求
	 * @param requestData 参数数据
	 * @param downLoadFileProc  文件下载过程处理对象
	 * @param procParamMap 请求发送参数
	 * @return 下载文件与服务端保持一致
	 * @throws FmException
	 */
	public DownLoadRetBean downLoadFile(String requestData, IDownLoadFileProc downLoadFileProc, Map<String, String> procParamMap) throws FmException;

	/**
	 * 取得当前应用程序实例
	 * @return 应用程序实例
	 */
	public Activity getCurrentActivity();

	/**
	 * AbsCommunication keeps this in a field. AbsCoreProcess.setCurrentActivity forwards its own
	 * activity here, so both hold the same instance.
	 */
	public void setCurrentActivity(Activity currentActivity);
}
