/*
 * Stand-in for the ShareSDK library (cn.sharesdk.framework.Platform): one share platform (WeChat
 * friends or moments). share() hands what is shared to the WeChat client (an ACTION_SEND intent for
 * package com.tencent.mm: subject = title, text = text and link, extra "scene" = "session" or
 * "timeline") and answers, later on the main thread, through the registered listener: onComplete
 * once handed over, onError when the SDK is not started, the web page has no link or the client is
 * not installed. Action code 9 is the share action.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(final ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				if (!ShareSDK.isStarted()) {
					error = new IllegalStateException("ShareSDK is not started");
				} else if (params.shareType == SHARE_WEBPAGE && TextUtils.isEmpty(params.url)) {
					error = new IllegalArgumentException("a web page share needs its url");
				} else {
					error = handOver(params);
				}
				if (listener == null) {
					return;
				}
				if (error == null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else {
					listener.onError(Platform.this, ACTION_SHARE, error);
				}
			}
		});
	}

	private Throwable handOver(ShareParams params) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new IllegalStateException("WeChat client is not installed");
		}
		String text = params.text == null ? "" : params.text;
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, params.title)
				.putExtra(Intent.EXTRA_TEXT, params.url == null ? text : text + " " + params.url)
				.putExtra("scene", WechatMoments.NAME.equals(name) ? "timeline" : "session");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return null;
		} catch (ActivityNotFoundException e) {
			return e;
		}
	}

	/** What is shared: type (4 = web page), title, text, image and link. */
	public static class ShareParams {
		int shareType;
		String title, text, imageUrl, imagePath, url;
		Object imageData;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageData(Object imageData) {
			this.imageData = imageData;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
