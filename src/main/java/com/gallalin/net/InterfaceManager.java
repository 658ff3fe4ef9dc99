/*
 * Holds the static callback listeners that network code calls with server responses, one field per
 * kind of response, such as map, login, risk, savings, image upload and download, advert images
 * and HTML5.
 */
package com.gallalin.net;

import com.gallalin.response.IHandleLoginResponse;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.IHandleResponseAdertImage;
import com.gallalin.response.IHandleResponseHtml5;
import com.gallalin.response.IHandleResponseImageDownload;
import com.gallalin.response.IHandleResponseMap;
import com.gallalin.response.IHandleResponseRisk;
import com.gallalin.response.IHandleResponseUploadImage;
import com.gallalin.response.IHandleSavingsResponse;

public class InterfaceManager {

	public static IHandleResponse						iHandle;// 服务器返回回调
	public static IHandleResponseMap					iHandleMap;// 地图接口
	public static IHandleLoginResponse					iHandleLogin;// 登录

	public static IHandleResponseRisk					iHandleRisk;
	public static IHandleSavingsResponse				iHandleSavings;

	/**
	 * Each static field keeps only the latest listener assigned to it, shared across the whole
	 * process, and stays null until something assigns it.
	 */
	public static IHandleResponseUploadImage			iHandleUploadImage;
	public static IHandleResponseImageDownload			iHandleImageDownload;
	public static IHandleResponseAdertImage             IHandleAdertImageDownload;
	public static IHandleResponseHtml5                  ihandleHtml5;
}
