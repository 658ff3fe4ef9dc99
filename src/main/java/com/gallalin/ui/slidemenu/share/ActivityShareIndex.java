/*
 * Shows a share screen whose button toggles a bottom popup offering WeChat Moments, WeChat chat,
 * SMS and cancel. Picking a WeChat target shows a loading indicator, checks that the required
 * package is installed, then hands web-page share parameters to ShareSDK with a WeiboListenter
 * callback. That listener turns cancel, success and error into Messages for handerUI, which clears
 * the indicator and shows a result dialog. While the popup is open the background is dimmed by
 * broadcasting an alpha value, and the popup's dismiss listener broadcasts 1.0 to restore it.
 * ShareSDK is started in initData and stopped in onDestroy.
 */
package com.gallalin.ui.slidemenu.share;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.gallalin.R;
import com.gallalin.ui.AbsActivityGroup;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 分享
 */
public class ActivityShareIndex extends ActivityBase implements Handler.Callback{
	private static final String URL = "https://mobile.bank.example/perbank/html/other/wxshare.htm";

	private static final String GALLALIN_URL = "https://mobile.bank.example/boxer/servlet/pictureDownload?trxCode=112";
    private PopupWindow mpop;
	View shareView=null;
	/**
	 * Result codes carried in Message.arg1 from WeiboListenter to handerUI.
	 */
	public static final int SHARESUCESS = 1;
	public static final int SHAREFAILUER = 2;
	public static final int SHARECANCLE = 3;
	public static final float WINDOW_OUT_ALPA = 1.0f;// 恢复原来的背景透明度
	public static final float WINDOW_IN_ALPA = 0.5f;// 弹出窗口时的背景透明度
	/**
	 * Value of the "flagLogin" extra; when blank, both the title-bar back button and the hardware
	 * back key start the activity from ViewUtil.getIntent instead of doing a normal back.
	 */
	private String flag;

	/**
	 * Bound to the main looper so the not-installed hint can be posted to the UI thread from
	 * either share method.
	 */
	Handler handler=new Handler(Looper.getMainLooper());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_index);
		initData();
		initView();
	}

	private void initData() {
		// ShareSDK must be initialised before getPlatform is called in the share methods.
		ShareSDK.initSDK(this);
		flag = getIntent().getStringExtra("flagLogin");
		if (StringUtil.isBlank(flag)) {
			setBtnBack(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(ViewUtil.getIntent(ActivityShareIndex.this));
				}
			});
		} else {
			setBtnBack();
		}
		setTitle(getResources().getString(R.string.SHARE_TITLE));
		setBtnTitleRight();
	}

	private void initView() {
		Button btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePopWindow();
			}
		});
	}

	@Override
	protected void onResume() {
		// Hides the radio group that AbsActivityGroup holds statically, so it stays hidden each
		// time this screen resumes.
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		super.onResume();
	}

	/**
	 * 发送短信，向用户分享客户端下载地址
	 *
	 */
	private void sendSMS(String webUrl) {
		String smsBody = "手机伴我行心，示例伴我行，请手机访问"+webUrl+"免费下载示例银行客户端，架起手机与银行的桥梁。";
		Uri smsToUri = Uri.parse("smsto:");
		// The smsto: URI with the sms_body extra opens a message composer with the text already
		// filled in.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", smsBody);
		sendIntent.setType("vnd.android-dir/mms-sms");
		this.startActivityForResult(sendIntent, 1002);

	}

	@Override
	protected void onStart() {
		// Clears any loading indicator left showing, for example when coming back from the share
		// app.
		Common.cancelLoading();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * 手机物理按键 监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			// Setting mpop to null makes the next togglePopWindow build a new popup; dismissing
			// still fires the listener that restores the background alpha.
			if (mpop != null && mpop.isShowing()) {
				mpop.dismiss();
				mpop = null;
			} else if (StringUtil.isBlank(flag)) {
				startActivity(ViewUtil.getIntent(ActivityShareIndex.this));
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		// Every other key is consumed. Other keys get no default handling while this
		// screen has focus.
		return true;
	}

	/**
	 * 初始化弹出窗口
	 */
	public void initPopWindow(){
		// The popup is built only once and reused until the back key nulls it.
		if(mpop==null){
			mpop=new PopupWindow(this);
			//获取到分享的弹出菜单
			shareView = LayoutInflater.from(this).inflate(R.layout.share_popwindow, null);
			//朋友圈
			ImageView imgFriendsView = (ImageView)shareView.findViewById(R.id.share_friends);
			//微信
			ImageView imgWxinView = (ImageView)shareView.findViewById(R.id.share_wxin);
			//短信
			ImageView imgSmsView = (ImageView)shareView.findViewById(R.id.share_sms);
			//取消
			Button btnCancle = (Button) shareView.findViewById(R.id.btn_cancle);
			//为按钮设置监听器
			imgFriendsView.setOnClickListener(new OnClickListener());
			imgWxinView.setOnClickListener(new OnClickListener());
			imgSmsView.setOnClickListener(new OnClickListener());
			// One listener class serves all four views; the cancel button matches no case in its
			// switch and only toggles the popup closed.
			btnCancle.setOnClickListener(new OnClickListener());
			mpop.setContentView(shareView);// 设置加入菜单
			//设置弹出窗体的动画效果
			mpop.setAnimationStyle(R.style.popwindow_style);
			mpop.setWidth(LayoutParams.MATCH_PARENT);
			mpop.setHeight(LayoutParams.WRAP_CONTENT);
			mpop.setFocusable(true);
			// Focusable, together with a non-null background, lets a touch outside the popup
			// dismiss it.
			mpop.setOutsideTouchable(true);
			//实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(0x00000000);
			mpop.setBackgroundDrawable(dw);
			// 设置popWindow消失时背景恢复为100%
			mpop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroupAlpha(WINDOW_OUT_ALPA);
				}
			});
		}
	}

	/**
	 * 点击按钮或其他处时   设置popWindow显示和消失
	 */
	public void togglePopWindow(){
		// Called first so mpop is never null when the visibility check runs.
		initPopWindow();
		//如果当前是显示状态  点击后直接消失
		if(mpop!=null && mpop.isShowing()){
			mpop.dismiss();
		}else if(mpop!=null && !mpop.isShowing()) {// 判断当前的窗体显示状态
			// 相对于父窗体的位置
			mpop.showAtLocation((View) ActivityShareIndex.this.findViewById(R.id.ll_main_share), Gravity.BOTTOM, 0, 0);
			// Dims the background only when showing; the dismiss branch relies on the
			// OnDismissListener to restore it.
			backgroupAlpha(WINDOW_IN_ALPA);
		}
	}

	/**
	 * 朋友圈分享
	 */
	public void shareFriends(){
		Platform circle = ShareSDK.getPlatform(ActivityShareIndex.this,
				WechatMoments.NAME);
		// The loading indicator was shown by the click listener, so this branch must clear it
		// itself because no share callback will arrive.
		if (!isAvilible("com.tencent.mm")) {
			Runnable r= new Runnable() {
				@Override
				public void run() {
					Common.cancelLoading();
					Common.showHintDialog(ActivityShareIndex.this, "分享失败，请先安装微信");
				}
			};
			handler.post(r);
		} else {
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle("扫描二维码，便可轻松下载示例手机银行，还等什么，赶快分享给小伙伴吧～");
			sp.setText("分享");
			sp.setImageData(null);
			sp.setImageUrl(GALLALIN_URL);
			sp.setImagePath("");
			sp.setUrl(URL);
			circle.setPlatformActionListener(new WeiboListenter());
			circle.share(sp);
		}

	}

	/**
	 * 微信分享
	 */
	public void shareWechat(){
		Platform circle = ShareSDK.getPlatform(ActivityShareIndex.this,
				Wechat.NAME);
		if (!isAvilible("com.tencent.mm")) {
			Runnable r= new Runnable() {
				@Override
				public void run() {
					Common.cancelLoading();
					Common.showHintDialog(ActivityShareIndex.this, "分享失败，请先安装微信");
				}
			};
			handler.post(r);
		} else {
			// Uses the Moments ShareParams type even though the platform is Wechat.NAME; the title
			// and text are swapped compared with shareFriends.
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle("分享");
			sp.setText("扫描二维码，便可轻松下载示例手机银行，还等什么，赶快分享给小伙伴吧～");
			sp.setImageData(null);

			sp.setImageUrl(GALLALIN_URL);
			sp.setImagePath("");

			sp.setUrl(URL);
			circle.setPlatformActionListener(new WeiboListenter());
			circle.share(sp);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// The action name survives only when arg1 is none of the three codes. For example, arg1 =
		// SHAREFAILUER with arg2 = 9 shows "分享失败", not "ACTION_SHARE".
		String text = actionToString(msg.arg2);
		Common.cancelLoading();
		switch (msg.arg1) {
			case SHARESUCESS: {
				text = "分享成功";
			} break;
			case SHAREFAILUER: {
				text = "分享失败";
			} break;
			case SHARECANCLE: {
				text = "分享已取消";
			} break;
		}
		Common.showHintDialog(this, text);
		// Returning false means this callback does not mark the message as handled.
		return false;
	}

	/**
	 * 事件监听器
	 */
	class OnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				//微信
				case R.id.share_wxin:
					Common.showLoading(ActivityShareIndex.this);
					shareWechat();
					break;
				//朋友圈
				case R.id.share_friends:
					Common.showLoading(ActivityShareIndex.this);
					shareFriends();
					break;
				//短信
				case R.id.share_sms:
					sendSMS(URL);
					break;
			}

			// The popup is open whenever one of its views is clicked, so this call dismisses it
			// after each choice.
			togglePopWindow();
		}

	}

	/**
	 * 微信分享回调类
	 */
	class WeiboListenter implements PlatformActionListener {
		@Override
		public void onCancel(Platform plat, int action) {
			Message msg = new Message();
			msg.arg1 = SHARECANCLE;
			msg.arg2 = action;
			msg.obj = plat;
			// The result goes through handerUI so that the dialog and loading changes run on the
			// thread that owns that handler.
			handerUI.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = SHARESUCESS;
			msg.arg2 = action;
			msg.obj = plat;
			handerUI.sendMessage(msg);
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			t.printStackTrace();
			Message msg = new Message();
			msg.arg1 = SHAREFAILUER;
			msg.arg2 = action;
			// No platform is attached here, unlike onCancel and onComplete; handerUI reads only
			// arg1 and arg2.
			handerUI.sendMessage(msg);
		}
	}

	/**
	 * 用handler更新ui
	 */
	Handler handerUI = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String text = actionToString(msg.arg2);
			Common.cancelLoading();
			switch (msg.arg1) {
				case SHARESUCESS: {
					text = "分享成功";
				} break;
				case SHAREFAILUER: {
					text = "分享失败";
				} break;
				case SHARECANCLE: {
					text = "分享已取消";
				} break;
			}
			Common.showHintDialog(ActivityShareIndex.this, text);
		}
	};

	/**
	 * Maps ShareSDK action codes to names; codes 3 and 4 and any other value give "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
			case 1: {
				return "ACTION_AUTHORIZING";
			}
			case 2: {
				return "ACTION_GETTING_FRIEND_LIST";
			}
			case 6: {
				return "ACTION_FOLLOWING_USER";
			}
			case 5: {
				return "ACTION_SENDING_DIRECT_MESSAGE";
			}
			case 7: {
				return "ACTION_TIMELINE";
			}
			case 8: {
				return "ACTION_USER_INFOR";
			}
			case 9: {
				return "ACTION_SHARE";
			}
		}
		return "UNKNOWN";
	}
	/**
	 * 通知主界面调整背景透明度
	 *
	 * @param alpha
	 *            透明度范围：0.0-1.0
	 */
	public void backgroupAlpha(float alpha) {
		// Changes no window here; the alpha is only sent as a broadcast with the "mainActivity"
		// action and the sender tag "ActivityShareIndex".
		Intent intent = new Intent("mainActivity");
		intent.putExtra("action", "ActivityShareIndex");
		intent.putExtra("alpha", alpha);
		sendBroadcast(intent);
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 * @param packageName：应用包名
	 */
	public boolean isAvilible(String packageName ){

		//获取packagemanager
		final PackageManager packageManager = getPackageManager();
		//获取所有已安装程序的包信息
		List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
		// Linear scan that returns true on the first exact package-name match; an empty list gives
		// false.
		for (int i = 0; i < pInfo.size(); i++) {
			if (packageName.equals(pInfo.get(i).packageName))
				return true;
		}
		return false;
	}
}
