/*
 * Sends form fields and up to three image files to a URL as one multipart POST and returns the
 * response body as text. The instance from getInstance holds no state; all the work is in the
 * static upload method.
 */
package com.gallalin.util;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost {

	// 单例
	private static HttpMultipartPost httpMultipartPost = null;

	// 构造方法
	private HttpMultipartPost() {
	}

	// 取得单例
	public static HttpMultipartPost getInstance() {
		if (httpMultipartPost == null) {
			httpMultipartPost = new HttpMultipartPost();
		}
		return httpMultipartPost;
	}

	/**
	 * 
	 * @param filepaths文件路径
	 * @param RequestURL请求url
	 * @param param参数
	 * @return server response
	 */
	public static String upload(String[] filepaths, String RequestURL, Map<String, String> param) {
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(RequestURL);
		MultipartEntity entity = new MultipartEntity();
		try {
			// Every entry in param becomes a text part encoded as UTF-8.
			Set<String> set = param.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = param.get(key);
				entity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
			}
			// File parts are named by position: the first path goes to certImageUrl, the second to
			// frontCertImageUrl and the third to backCertImageUrl.
			String[] keys = new String[] { "certImageUrl", "frontCertImageUrl", "backCertImageUrl" };
			for (int i = 0; i < filepaths.length; i++) {
				entity.addPart(keys[i], new FileBody(new File(filepaths[i])));
			}
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, localContext);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
