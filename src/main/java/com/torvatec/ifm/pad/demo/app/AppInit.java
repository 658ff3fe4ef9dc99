/*
 * Runs the app's startup setup: init loads an RSA public key from a PEM file in the Android assets
 * and hands it to EncryptUtil, registers three message encryptions, adds error-code texts to
 * FmErrorMsg, and registers two HTML interceptors with HtmlUtil under string names. All of this
 * state lives in static registries of those utility classes. A failure reading the key throws
 * before the error texts and interceptors are registered.
 */
package com.torvatec.ifm.pad.demo.app;

import com.torvatec.ifm.core.encrypt.EncryptUtil;
import com.torvatec.ifm.core.exception.FmErrorMsg;
import com.torvatec.ifm.core.exception.FmException;
import com.torvatec.ifm.core.key.KeyUtil;
import com.torvatec.ifm.core.util.CoreUtil;
import com.torvatec.ifm.pad.demo.impl.DownLoadFileInterceptor;
import com.torvatec.ifm.pad.demo.impl.SubmitFormInterceptorTest;
import com.torvatec.ifm.ui.html.util.HtmlUtil;

import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;

/**
 * <b>功能说明: 系统初始化 </b><br>
 *
 */
public class AppInit {

	/**
	 * 公钥文件路径
	 */
	private static final String rasPublicKeyPath = "iFinMobile_public.pem";
	
	/**
	 * 系统初始化
	 * 
	 * @throws FmException
	 */
	public static void init() throws FmException {
		// 设置报文加密方式
		setMessageEncrypt();

		// 加入错误信息
		initErrorMsg();
		
		// 加入html拦截器
		initHmtlIntercept();
	}

	/**
	 * 设置报文加密方式
	 * 
	 * @throws FmException
	 */
	private static void setMessageEncrypt() throws FmException {
		// An FmException from key reading passes through unchanged. Any other failure, such as a
		// missing asset or a key that is not RSA (the cast throws ClassCastException), becomes an
		// FmException with code 999997.
		try {
			InputStream in = CoreUtil.getAppContext().getAssets().open(rasPublicKeyPath);
			RSAPublicKey publicKey = (RSAPublicKey) KeyUtil.readPemKey(in, KeyUtil.KeyType.Public);
			EncryptUtil.setRSAPublicKey(publicKey);
		} catch (FmException ex) {
			throw ex;
		}  catch (Exception e) {
			throw new FmException("999997");
		}

		// These are added only after the RSA key has been set, in the order AES, DESEDE, BASE64.
		EncryptUtil.addMessageEncrypt(EncryptUtil.getEncrypt(EncryptUtil.EncryptType.AES));
		EncryptUtil.addMessageEncrypt(EncryptUtil.getEncrypt(EncryptUtil.EncryptType.DESEDE));
		EncryptUtil.addMessageEncrypt(EncryptUtil.getEncrypt(EncryptUtil.EncryptType.BASE64));
	}

	/**
	 * 增加错误信息
	 */
	private static void initErrorMsg() {
		// Each code maps to a user-facing text; 999997 is the code that setMessageEncrypt throws.
		FmErrorMsg.addMessageInfo("999999", "系统异常,请重试!");
		FmErrorMsg.addMessageInfo("999998", "连接服务器异常,请重试!");
		FmErrorMsg.addMessageInfo("999997", "处理异常,请重试!");
		FmErrorMsg.addMessageInfo("999996", "启动异常,请重试!");
		FmErrorMsg.addMessageInfo("999995", "未知异常,请联系管理员!");
		FmErrorMsg.addMessageInfo("999994", "无法读取文件!");
		FmErrorMsg.addMessageInfo("888888", "请求内容无效!");
		FmErrorMsg.addMessageInfo("888887", "返回结果无效!");

	}

	/**
	 * 初始化Html拦截器
	 */
	private static void initHmtlIntercept() {
		// The string names are the keys under which HtmlUtil stores each interceptor.
		HtmlUtil.addHtmlIntercept("submitFormInterceptor", new SubmitFormInterceptorTest());	//提交请求拦截器
		HtmlUtil.addHtmlIntercept("downLoadFileInterceptor", new DownLoadFileInterceptor());	//文件下载拦截器
	}
}
