package com.torvatec.ifm.core.iface;

import com.torvatec.ifm.core.process.bean.DownLoadBean;

import java.io.File;

/**
 * Called for each download. AbsDownLoadFileProc keeps the server's file name when getSaveFileName
 * returns blank.
 */
public interface IDownLoadFileProc {

	/**
	 * 服务器端文件进行下载处理
	 * @param dlBean 文件下载信息
	 * @return 客户端文件下载文件
	 * @throws Exception
	 */
	public File process(DownLoadBean dlBean) throws Exception;
	
	/**
	 * 取得服务端文件IFM客户端存储文件名
	 * @return 下载文件存储文件名
	 */
	public String getSaveFileName(DownLoadBean dlBean);

}
