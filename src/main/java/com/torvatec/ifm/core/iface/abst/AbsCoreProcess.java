/*
 * Base for the request pipeline. It holds a communication channel, a message formatter and an
 * encryptor, each set through setters, for subclasses to use. The activity set here is also pushed
 * down to the communication object, so both share the same current activity. Subclasses implement
 * init and the execute, submit, upload, download and encryption methods, most of which take a
 * caller-supplied parameter map.
 */
package com.torvatec.ifm.core.iface.abst;

import android.app.Activity;

import com.torvatec.ifm.core.exception.FmException;
import com.torvatec.ifm.core.iface.ICommunication;
import com.torvatec.ifm.core.iface.IDownLoadFileProc;
import com.torvatec.ifm.core.iface.IEncrypt;
import com.torvatec.ifm.core.iface.IMsgProcess;
import com.torvatec.ifm.core.iface.IUploadFileProc;
import com.torvatec.ifm.core.process.bean.CoreBean;
import com.torvatec.ifm.core.process.bean.DownLoadRetBean;
import com.torvatec.ifm.core.process.bean.FormBean;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class AbsCoreProcess {

	private Activity currentActivity;

	private ICommunication clientCommunication;

	private IMsgProcess msgProcess;

	private IEncrypt saltEncrypt;

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * setClientCommunication must be called first; without a communication object, the forwarding
	 * call throws NullPointerException.
	 */
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
		clientCommunication.setCurrentActivity(this.currentActivity);
	}

	public ICommunication getClientCommunication() {
		return clientCommunication;
	}

	public void setClientCommunication(ICommunication clientCommunication) {
		this.clientCommunication = clientCommunication;
	}

	public IMsgProcess getMsgProcess() {
		return msgProcess;
	}

	public void setMsgProcess(IMsgProcess msgProcess) {
		this.msgProcess = msgProcess;
	}

	public IEncrypt getSaltEncrypt() {
		return saltEncrypt;
	}

	public void setSaltEncrypt(IEncrypt saltEncrypt) {
		this.saltEncrypt = saltEncrypt;
	}

	public abstract void init() throws FmException;

	/**
	 * The three execute overloads differ only in the request form: a mapping name, an arbitrary
	 * object, or a key-value map. Each yields a List of resultClass.
	 */
	public abstract <T> List<T> execute(String reqMappingNm, Class<T> resultClass, Map<String, String> procParamMap) throws FmException;

	public abstract <T> List<T> execute(Object requestMsg, Class<T> resultClass, Map<String, String> procParamMap) throws FmException ;

	public abstract <T> List<T> execute(Map<String, Object> requestMap, Class<T> resultClass, Map<String, String> procParamMap) throws FmException;

	public abstract <T> List<T> submit(FormBean formBean, Class<T> resultClass, IUploadFileProc uploadFileProc, Map<String, String> procParamMap) throws FmException;

	public abstract List<DownLoadRetBean> downLoadFile(String requestMsg, IDownLoadFileProc downLoadFileProc, Map<String, String> procParamMap) throws FmException;

	public abstract List<DownLoadRetBean> downLoadFile(Object requestMsg, IDownLoadFileProc downLoadFileProc, Map<String, String> procParamMap) throws FmException;

	public abstract List<DownLoadRetBean> downLoadFile(Map<String, Object> requestMap, IDownLoadFileProc downLoadFileProc, Map<String, String> procParamMap) throws FmException;

	public abstract <T> List<T> uploadFile(File[] uploadFile, Class<T> resultClass, IUploadFileProc uploadFileProc, Map<String, String> procParamMap) throws FmException;

	public abstract <T> List<T> uploadFile(String[] uploadFile, Class<T> resultClass, IUploadFileProc uploadFileProc, Map<String, String> procParamMap) throws FmException;

	/**
	 * msgEncrypt turns a request string into a CoreBean, while encryptToSendMsg and decryptRetMsg
	 * both take a CoreBean as input.
	 */
	public abstract String encryptToSendMsg(CoreBean coreBean) throws FmException;

	public abstract CoreBean msgEncrypt(String requestMsg) throws FmException;

	public abstract String decryptRetMsg(String testRetMsg, CoreBean coreBean) throws FmException;
}
