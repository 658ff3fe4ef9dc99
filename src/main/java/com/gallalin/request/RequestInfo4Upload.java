package com.gallalin.request;

import java.util.Map;

/**
 * 上传文件
 *
 */
public class RequestInfo4Upload {
	//上传url
	public String requestURL;
	//参数
	public Map<String,String> param;
	//文件路径
	public String[] filePath;
}
