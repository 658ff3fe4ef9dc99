/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): makes the IWXAPI for an
 * app id. The client counts as installed (and as supporting the API) when package com.tencent.mm is
 * installed. sendReq, once the app is registered, hands the message to the client as an ACTION_SEND
 * intent for that package (subject = title, text = description and link, extras "scene" and
 * "transaction") and answers whether it was handed over.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = id != null && id.equals(appId);
				return registered;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!registered || !isWXAppInstalled() || req == null || req.message == null) {
					return false;
				}
				String url = req.message.mediaObject == null ? null : req.message.mediaObject.webpageUrl;
				String text = req.message.description == null ? "" : req.message.description;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).setType("text/plain")
						.putExtra(Intent.EXTRA_SUBJECT, req.message.title)
						.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url)
						.putExtra("scene", req.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session")
						.putExtra("transaction", req.transaction);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
