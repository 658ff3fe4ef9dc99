package com.torvatec.ifm.core.iface;

import com.torvatec.ifm.core.exception.FmException;

import java.util.List;

/**
 * 通信格式化接口
 */
public interface IMsgProcess {

	/**
	 * 返回通信报文格式名称
	 * @return 返回通信报文格式名称
	 */
	public String getMsgType();
	
	/**
	 * 返回通信报文信息字符串无格式 
	 * @param response 通信响应信息
	 * @param dto 数据转换对象
	 * @return 返回数据转换对象的数据List
	 * @throws FmException 
	 */
	public <T> List<T> msgUnFormat(String response, Class<T> dto) throws FmException;
	
	
	/**
	 * 返回通信报文信息字符串有格式 
	 * @param msg 通信请求信息
	 * @return 转换后成为通信信息
	 * @throws FmException 
	 */
	public String msgFormat(Object msg) throws FmException;
	
}
