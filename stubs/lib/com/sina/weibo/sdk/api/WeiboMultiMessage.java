/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): the message of a Weibo
 * post, here the shared web page.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public WebpageObject mediaObject;
}
