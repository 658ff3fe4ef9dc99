/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage): a message to share:
 * title, description, thumbnail and the shared object (a web page).
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public String title;
	public String description;
	public WXWebpageObject mediaObject;
	private Bitmap thumb;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		this.thumb = thumb;
	}
}
