/*
 * Stand-in for the ShareSDK library's WeChat moments platform (cn.sharesdk.wechat.moments.WechatMoments):
 * its name, for ShareSDK.getPlatform, and its share parameters.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}
}
