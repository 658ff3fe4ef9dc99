/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK): makes the
 * IWeiboShareAPI for an app key. sendRequest hands the post to the Weibo client (an ACTION_SEND
 * intent for package com.sina.weibo: subject = title, text = default text, description and link,
 * extra "transaction") and then answers, later on the main thread, to the sending activity when it
 * is an IWeiboHandler.Response: errCode 0 when handed over, 2 with errMsg when the client is not
 * installed or the post has no web page. handleWeiboResponse reads an answer that comes back as an
 * intent (extras "errCode", "errMsg", "transaction") and gives it to the handler.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {

	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final int ERR_OK = 0, ERR_FAIL = 2;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
				final BaseResponse response = new BaseResponse();
				response.transaction = request.transaction;
				WebpageObject page = request.multiMessage == null ? null : request.multiMessage.mediaObject;
				if (page == null) {
					response.errCode = ERR_FAIL;
					response.errMsg = "nothing to post";
				} else if (!installed(activity)) {
					response.errCode = ERR_FAIL;
					response.errMsg = "Weibo client is not installed";
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain")
							.putExtra(Intent.EXTRA_SUBJECT, page.title)
							.putExtra(Intent.EXTRA_TEXT, page.defaultText + " " + page.description + " " + page.actionUrl)
							.putExtra("transaction", request.transaction);
					try {
						activity.startActivity(intent);
						response.errCode = ERR_OK;
					} catch (ActivityNotFoundException e) {
						response.errCode = ERR_FAIL;
						response.errMsg = e.getMessage();
					}
				}
				if (activity instanceof IWeiboHandler.Response) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							((IWeiboHandler.Response) activity).onResponse(response);
						}
					});
				}
				return response.errCode == ERR_OK;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || handler == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra("errCode", ERR_FAIL);
				response.errMsg = intent.getStringExtra("errMsg");
				response.transaction = intent.getStringExtra("transaction");
				handler.onResponse(response);
				return true;
			}
		};
	}

	private static boolean installed(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
