/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WebpageObject): a web page to share: id,
 * title, description, thumbnail, link and the default text of the post.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	private Bitmap thumb;

	public void setThumbImage(Bitmap thumb) {
		this.thumb = thumb;
	}
}
