/*
 * Shows the user's invitation code read from the preferences, copies it to the clipboard on a long
 * press, and offers a popup that shares a link built from that code to WeChat friends, WeChat
 * Moments or Weibo. onCreate loads the code, starts getPartyInf on a Timer thread to fetch party
 * details, and creates the WeChat and Weibo API objects. getPartyInf shows those details only when
 * the current time falls between their start and end values. The share button builds a fresh popup
 * each time through initPopuptWindow, which dims the window; closePopupWindow dismisses it, clears
 * the field and restores full opacity. Weibo results come back through onNewIntent into
 * onResponse.
 */
package com.solrefen.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.solrefen.R;
import com.solrefen.service.PartyInfService;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码分享页
 */

public class Tlb_InvtCodeActivity extends SolreFenActivity implements
		View.OnClickListener, IWeiboHandler.Response {
	private RelativeLayout headBack;
	private ImageView topbar_share;
	private TextView topbar_title_tv;
	/**
	 * Title and description used by all three share targets.
	 */
	private String shareTitle = "泰隆宝邀请码分享，送红包啦";
	private String shareDescription = "推荐小伙伴注册泰隆宝，立马送红包哦，快来抢吧，名额有限，先到先得！";
	private TextView tvInvtCode;
	private SharedPreferences enter;
	private String invtCode;
	// SDK 微信控件
	private IWXAPI api;
	private PopupWindow popupWindow;
	private LinearLayout llShareFriend;// 微信好友
	private LinearLayout llShareCircle;// 朋友圈
	private LinearLayout llShareWeibo;// 微博
	// SDK 微博控件
	private IWeiboShareAPI mWeiboShareAPI;
	private LinearLayout llPartyInf; //活动信息布局
	private TextView tvPartyInf; //活动信息
	private TextView tvPartyTime;//活动时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_invt_code);
		// 注册activity
		ExitApplication.getInstance().addActivity(this);
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_invt_code);
		topbar_share = (ImageView) findViewById(R.id.top_bar_share);
		tvInvtCode = (TextView) findViewById(R.id.tv_invt_code);
		tvPartyInf = (TextView) findViewById(R.id.tv_party_inf);
		tvPartyTime = (TextView) findViewById(R.id.tv_party_time);
		llPartyInf = (LinearLayout) findViewById(R.id.ll_party_inf);
		enter = getSharedPreferences("SolreFen", Constans.MODE);// 获取偏好设置
		// Falls back to an empty string when no code is stored, in which case every share link is
		// just the bare prefix.
		invtCode = enter.getString("invtCode", "");
		tvInvtCode.setText(invtCode);
		headBack.setOnClickListener(this);
		topbar_share.setOnClickListener(this);
		// 复制邀请码
		tvInvtCode.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				// 获取要复制的文字
				String text = tvInvtCode.getText().toString();
				// newPlainText =标签
				ClipData clip = ClipData.newPlainText("text", text);
				// 拿到剪切板
				ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(clip);
				Toast.makeText(Tlb_InvtCodeActivity.this, "已复制到剪切板",
						Toast.LENGTH_SHORT).show();
				// Returning true consumes the long press so no further long-click handling
				// follows.
				return true;
			}
		});
		
		//获取活动信息
		getPartyInf();
		
		//创建 api//APP_ID是自己在微信开放平台申请的APP_ID
		try{
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			api.registerApp("YOUR_WECHAT_APP_ID");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Created outside the try block; onNewIntent and the Weibo share handler both use it.
		mWeiboShareAPI = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v.getId() == R.id.head_Back) {
			finish();
			// 设置退出动画
			overridePendingTransition(0, R.anim.activityright);
		} else if (v.getId() == R.id.top_bar_share) {
			// A new popup is built on every tap and replaces the previous one in the popupWindow
			// field.
			initPopuptWindow();
			View contentview = this.getLayoutInflater().inflate(
					R.layout.activity_tlb_invt_code, null);
			// 居中显示
			popupWindow.showAtLocation(contentview, Gravity.CENTER, 0, 0);
		}
	}

	
	/**
	 * 获取活动信息
	 */
	private void getPartyInf() {
		// A delay of 0 runs the task once, right away, on the Timer's own thread, so the network
		// call never blocks the UI thread; all view changes go back through runOnUiThread.
		Timer pInfScheduled = new Timer();
		pInfScheduled.schedule(new TimerTask() {

			@Override
			public void run() {
				PartyInfService service = new PartyInfService();
				try {
					String result = service.getPartyInf(
							Tlb_InvtCodeActivity.this, Constans.APP_SERVER_URL1,StoreUtil.get(Tlb_InvtCodeActivity.this, "userId"),"2");
					// A null result shows the network toast; a non-null one must parse as JSON,
					// otherwise the exception is printed and nothing is shown.
					if (result != null) {
						Log.i("Tlb_InvtCodeActivity", "result====================>"+result);
						final JSONObject res = new JSONObject(result);
						// respCode "00000" marks success; any other code hides the panel and shows
						// respMsg.
						if (res.getString("respCode")
								.equals("00000")) {// 交易成功
							
							Tlb_InvtCodeActivity.this.runOnUiThread(new Runnable() {

								public void run() {
									// 判断是否有正在进行中的活动
									// 如果活动起止日期都为空或者当前日期不在活动的起始日期和结束日期范围内的，则不显示活动信息
									String startTime = ToolsUtil.getJsonString(res, "partySDate");//活动开始日期
									String endTime = ToolsUtil.getJsonString(res, "partyEDate");//活动结束日期
									String time = ToolsUtil.getCurrentDateTime();
									// The panel stays hidden when both values are empty, or when
									// the current time sorts before the start or after the end
									// under String.compareTo, so the test follows calendar order
									// only if all three strings share the same digit layout.
									if (startTime.length() + endTime.length() == 0
											|| time.compareTo(startTime) < 0
											|| time.compareTo(endTime) > 0) {
										llPartyInf.setVisibility(View.GONE);
									} else {
										llPartyInf.setVisibility(View.VISIBLE);
										
										String startDate = "";  //开始日期
										String endDate = "";	//结束日期
										
										//获取开始日期
										if (startTime.length() >= 8) {
											startDate = startTime.substring(0, 4) + "/"
													+ startTime.substring(4, 6) + "/"
													+ startTime.substring(6, 8);
										}
										//获取结束日期
										if (endTime.length() >= 8) {
											endDate = endTime.substring(0, 4) + "/"
													+ endTime.substring(4, 6) + "/"
													+ endTime.substring(6, 8);
										}
										tvPartyInf.setText(ToolsUtil.getJsonString(res, "partyNm"));//显示活动信息

										tvPartyTime.setText(startDate + "——"+ endDate);//显示活动日期
									}									
								}
							});	

						} else {// 交易失败
							Tlb_InvtCodeActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									llPartyInf.setVisibility(View.GONE);
									// getString throws when respMsg is absent, and the generic
									// network message is shown instead.
									try {
										Toast.makeText(Tlb_InvtCodeActivity.this, res
												.getString("respMsg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										Toast.makeText(Tlb_InvtCodeActivity.this,
												"网络异常", Toast.LENGTH_SHORT)
												.show();
										e.printStackTrace();
									}
								}
							});							
						}
					} else {

						Tlb_InvtCodeActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(Tlb_InvtCodeActivity.this, "网络异常",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);
		
	}
	
	
	/**
	 * BottomPopupWindow初始化
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.tlb_bottom_invt_share_window, null, false);
		// MATCH_PARENT in both directions makes the popup cover the screen, so a touch outside the
		// share items lands on popupWindow_view and its touch listener closes the popup.
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 使其聚集
		popupWindow.setFocusable(true);

		// Dims the activity window to 60% opacity while the popup is open; closePopupWindow sets
		// it back to 1.0.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.6f;
		getWindow().setAttributes(lp);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);

		// popupWindow菜单项
		llShareFriend = (LinearLayout) popupWindow_view
				.findViewById(R.id.ll_share_friend);
		llShareCircle = (LinearLayout) popupWindow_view
				.findViewById(R.id.ll_share_circle);
		llShareWeibo = (LinearLayout) popupWindow_view
				.findViewById(R.id.ll_share_weibo);

		// Moments slides in at once, friends after 50 ms and Weibo after 100 ms, which staggers
		// the entry.
		llShareCircle.setAnimation(AnimationUtils.loadAnimation(this,
				R.anim.tlb_right_in));
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.tlb_right_in);
		anim.setStartOffset(50);
		llShareFriend.setAnimation(anim);
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.tlb_right_in);
		anim2.setStartOffset(100);
		llShareWeibo.setAnimation(anim2);

		/** 给popupwindow_view设置按键事件，点击返回键的时候关闭popupwindow_view */
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					closePopupWindow();
				}

				// Returning false lets the key event carry on to other handlers after the popup is
				// closed.
				return false;
			}
		});
		/** 给popupWindowView设置触屏事件，触屏页面的其他区域，关闭popupwindow_view */
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					closePopupWindow();
					lp.alpha = 1.0f;
				}
				return false;
			}
		});

		/** 微信好友 ***/
		llShareFriend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 判断是否安装微信
				if (isWXAppInstalledAndSupported()) {
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared link is the share prefix followed by the invitation code, the
					// same link used for Moments and Weibo.
					webpage.webpageUrl = Constans.APP_SHARE_URL1 + invtCode;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = shareTitle;
					msg.description = shareDescription;
					Bitmap thumb = BitmapFactory
							.decodeResource(getResources(),
									R.drawable.tlb_lloogggoo);
					msg.setThumbImage(thumb);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Tags the request with "webpage" followed by the current millisecond time.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					// WXSceneSession sends the link to a chat; the Moments handler below differs
					// only in using WXSceneTimeline.
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
				closePopupWindow();
			}
		});

		/** 微信朋友圈 ***/
		llShareCircle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isWXAppInstalledAndSupported()) {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = Constans.APP_SHARE_URL1 + invtCode;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = shareTitle;
					msg.description = shareDescription;
					Bitmap thumb = BitmapFactory
							.decodeResource(getResources(),
									R.drawable.tlb_lloogggoo);
					msg.setThumbImage(thumb);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				}
				closePopupWindow();
			}
		});

		/** 微博 ***/
		llShareWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 新浪微博
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				WebpageObject mediaObject = new WebpageObject();
				// A fresh GUID identifies each Weibo media object.
				mediaObject.identify = Utility.generateGUID();
				mediaObject.title = shareTitle;
				mediaObject.description = shareDescription;
				// 设置缩略图
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.tlb_lloogggoo);
				mediaObject.setThumbImage(bitmap);
				mediaObject.actionUrl = Constans.APP_SHARE_URL1 + invtCode;
				mediaObject.defaultText = "Webpage 默认文案";
				weiboMessage.mediaObject = mediaObject;
				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				// Tags the Weibo request with the current millisecond time.
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				// The Weibo client's reply comes back later as a new intent, handled in
				// onNewIntent.
				mWeiboShareAPI.sendRequest(Tlb_InvtCodeActivity.this, request);
				closePopupWindow();
			}
		});
	}

	/**
	 * Does nothing unless a popup is showing, so the key, touch and item listeners can all call
	 * it. Nulling the field makes the next share tap build a new popup.
	 */
	private void closePopupWindow() {
		// 关闭弹窗
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			final WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1.0f;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * 微信 -- 构造唯一标识
	 * 
	 * @param type
	 *            分享的类型, 图文:text 图片：img 网页：webpage 音乐：music 视频：video
	 * @return 唯一标识
	 */
	private String buildTransaction(final String type) {
		// For type "webpage" at time t the result is "webpage" followed by t; a null type gives t
		// alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 微信 -- 未安装的处理提示
	 */
	private boolean isWXAppInstalledAndSupported() {
		// Both must hold: WeChat is installed and its version supports this API.
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!sIsWXAppInstalledAndSupported) {
			Toast.makeText(this, "微信客户端未安装，请确认", Toast.LENGTH_SHORT).show();
		}
		return sIsWXAppInstalledAndSupported;
	}

	/**
	 * 微博 -- 接收微博客户端返回的数据
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the intent to the Weibo SDK, which reports the share result through onResponse on
		// this activity.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	// 微博返回
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		default:
			break;
		}
	}
}
