package com.gallalin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gallalin.application.TLApplication;
import com.gallalin.constants.Constants;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.CommonInfo;
import com.gallalin.info.GsonTools;
import com.gallalin.info.SPInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.security.DESede;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.ActivityIndex;
import com.gallalin.ui.ActivityLogin;
import com.gallalin.ui.lockview.LockSetupActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 公共方法：对话框与加载框、登录框、金额与日期校验、十六进制、资产文件与字典、设备信息，
 * 以及几个通用请求（业务是否开放、抽奖、系统日期、退出、商城开放检查）。
 */
public class Common {

	// 通用请求的报文编号
	public static final String MSG_BUSINESS_OPEN = "whFrGHOvIOiWoeJqfIsc";
	public static final String MSG_DRAW = "pTJXgPHLZWAYEKjCvWse";
	public static final String MSG_SYS_DATE = "HdSKmqTDyRjKCxfZAJpI";
	public static final String MSG_SHOP_OPEN = "oPplufBFFhQERTejQwrS";
	public static final String MSG_LOGOUT = "BnhriucBerauXtVqahUX";

	// 收款人名册的行内、跨行、小额快汇交易码
	public static final String trxCode_IN = "003001";
	public static final String trxCode_OUT = "003002";
	public static final String trxCode_SMALL = "003015";

	public static int WIDTH_SCREEN;
	public static int HEIGHT_SCREEN;
	public static String locationCity = "";

	public static Dialog dialogLoading;
	// 最近一个由本类弹出的对话框
	private static Dialog dialogBuilder;
	private static long lastClickTime;
	private static final Map<String, Properties> bundles = new HashMap<String, Properties>();

	public interface onSubmitClickListener {
		void onSubmitClick();
	}

	public interface mCustomDialogCallBack {
		void onSubmit(Dialog dialog);

		void onCancle();
	}

	public interface onCallBackListener {
		void callBack();
	}

	public interface ChangePinDialogCallBack {
		void onSubmit(Dialog dialog, CharSequence oldPassword, CharSequence newPassword);

		void onCancle();
	}

	// ---------------------------------------------------------------- 日志

	public static void log(String msg) {
		log("gallalin", msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	// ---------------------------------------------------------------- 加载框

	public static void showLoading(Context context) {
		showLoading(context, "正在加载，请稍候...");
	}

	public static void showLoading(Context context, String msg) {
		showLoading(context, null, msg, true);
	}

	public static void showLoading(Context context, String title, String msg, boolean cancelable) {
		if (dialogLoading != null && dialogLoading.isShowing()) {
			return;
		}
		try {
			ProgressDialog pd = new ProgressDialog(windowContext(context));
			pd.setTitle(title);
			pd.setMessage(msg);
			pd.setCancelable(cancelable);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			dialogLoading = pd;
		} catch (Exception e) {
			log("showLoading: " + e);
		}
	}

	public static void cancelLoading() {
		try {
			if (dialogLoading != null && dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
		} catch (Exception e) {
			log("cancelLoading: " + e);
		}
		dialogLoading = null;
	}

	// ---------------------------------------------------------------- 对话框

	// 组内子页面的对话框挂在所在的ActivityGroup上
	private static Context windowContext(Context context) {
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			return ((Activity) context).getParent();
		}
		return context;
	}

	private static AlertDialog.Builder builder(Context context, String title, String msg) {
		return new AlertDialog.Builder(windowContext(context)).setTitle(title).setMessage(msg);
	}

	private static void show(AlertDialog.Builder b, boolean cancelable) {
		try {
			b.setCancelable(cancelable);
			dialogBuilder = b.show();
		} catch (Exception e) {
			log("dialog: " + e);
		}
	}

	private static void oneBtn(Context context, String title, String msg, String btn,
			final onSubmitClickListener listener, boolean cancelable) {
		if (context == null) {
			return;
		}
		show(builder(context, title, msg).setPositiveButton(btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onSubmitClick();
				}
			}
		}), cancelable && listener == null);
	}

	public static void showHintDialog(Context context, String msg) {
		oneBtn(context, "提示", msg, "确定", null, true);
	}

	public static void showHintDialog(Context context, String title, String msg) {
		oneBtn(context, title, msg, "确定", null, true);
	}

	/**
	 * goBack为true时点确定返回上一页
	 */
	public static void showHintDialog(final Activity context, String msg, boolean goBack) {
		oneBtn(context, "提示", msg, "确定", !goBack ? null : new onSubmitClickListener() {
			public void onSubmitClick() {
				if (context instanceof ActivityBase) {
					((ActivityBase) context).goback();
				}
			}
		}, true);
	}

	public static void showHintDialog2(Activity context, String msg, String btn) {
		oneBtn(context, "提示", msg, btn, null, true);
	}

	public static void showOneBtnDialog(Context context, String msg) {
		oneBtn(context, "提示", msg, "确定", null, true);
	}

	public static void showOneBtnDialog(Context context, String msg, onSubmitClickListener listener) {
		oneBtn(context, "提示", msg, "确定", listener, false);
	}

	public static void showOneBtnTitleDialog(Activity context, String title, String msg) {
		oneBtn(context, title, msg, "确定", null, true);
	}

	public static void showDialogForWain(Context context, String title, String msg, boolean cancelable) {
		oneBtn(context, title, msg, "确定", null, cancelable);
	}

	/**
	 * 无按钮的提示（如UKey上按键确认），由cancelDialogBuilder关闭
	 */
	public static void showNoButtonDialog(Context context, String msg) {
		show(builder(context, "提示", msg), false);
	}

	public static void cancelDialogBuilder() {
		try {
			if (dialogBuilder != null && dialogBuilder.isShowing()) {
				dialogBuilder.dismiss();
			}
		} catch (Exception e) {
			log("cancelDialogBuilder: " + e);
		}
		dialogBuilder = null;
	}

	public static void showDoubleBtnDialog(Activity context, String msg) {
		showDoubleBtnDialog(context, msg, null);
	}

	public static void showDoubleBtnDialog(Context context, String msg, mCustomDialogCallBack callBack) {
		showDoubleBtnDialog(context, msg, "确定", "取消", callBack);
	}

	public static void showDoubleBtnDialog(Context context, String msg, String okText, String cancelText,
			final mCustomDialogCallBack callBack) {
		if (context == null) {
			return;
		}
		show(builder(context, "提示", msg).setPositiveButton(okText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (callBack != null) {
					callBack.onSubmit((Dialog) dialog);
				}
			}
		}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (callBack != null) {
					callBack.onCancle();
				}
			}
		}), false);
	}

	public static void showTwoBtnDialog(Activity context, String msg, String okText, String cancelText,
			mCustomDialogCallBack callBack) {
		showDoubleBtnDialog(context, msg, okText, cancelText, callBack);
	}

	/**
	 * 确定后打开cls页面
	 */
	public static void showAlertDialog(Activity context, String msg, final Activity from, final Class cls) {
		showDoubleBtnDialog(context, msg, new mCustomDialogCallBack() {
			public void onSubmit(Dialog dialog) {
				from.startActivity(new Intent(from, cls));
			}

			public void onCancle() {
			}
		});
	}

	/**
	 * exit为true时确定后退出应用
	 */
	public static void showOutAppDialog(final Activity context, String title, String msg, final boolean exit) {
		oneBtn(context, title, msg, "确定", new onSubmitClickListener() {
			public void onSubmitClick() {
				if (exit) {
					CommonInfo.clear();
					TLApplication.clear();
					UserInfo.mExit = true;
					context.finish();
				}
			}
		}, false);
	}

	/**
	 * 证书有效期提醒，days为"0"时已过期；确定后本档提醒不再出现
	 */
	public static void showCheckDialog(Activity context, final SharedPreferences sp, final String days) {
		String msg = "0".equals(days) ? "您的证书已过期，请及时更新证书。" : "您的证书将在" + days + "天内过期，请及时更新证书。";
		oneBtn(context, "提示", msg, "确定", new onSubmitClickListener() {
			public void onSubmitClick() {
				sp.edit().putString("ISTOAST_" + days, "1").commit();
			}
		}, false);
	}

	/**
	 * 登录后询问是否开启手势密码，每个用户只问一次
	 */
	public static void showSetupGestureDialog(final Activity context, final String fromActivity) {
		SharedPreferenceUtil spu = SharedPreferenceUtil.getInstance(context);
		spu.setString("ShowOpenLockview", spu.getString("ShowOpenLockview", "", true) + UserInfo.userName + ",", true);
		showDoubleBtnDialog(context, "是否开启手势密码？开启后可使用手势密码快速登录。", "开启", "暂不", new mCustomDialogCallBack() {
			public void onSubmit(Dialog dialog) {
				Intent intent = new Intent(context, LockSetupActivity.class);
				intent.putExtra("SetLockWord", "SET");
				intent.putExtra("LOCKVIEW_BACKCATIVITY",
						StringUtil.isBlank(fromActivity) ? ActivityIndex.class.getName() : fromActivity);
				context.startActivity(intent);
			}

			public void onCancle() {
			}
		});
	}

	private static EditText pinEdit(Context context, String hint) {
		EditText et = new EditText(context);
		et.setHint(hint);
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return et;
	}

	private static void pinDialog(Context context, String title, final EditText first, final EditText second,
			final ChangePinDialogCallBack callBack) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(first);
		if (second != null) {
			layout.addView(second);
		}
		show(new AlertDialog.Builder(windowContext(context)).setTitle(title).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.onSubmit((Dialog) dialog, first.getText(), second == null ? "" : second.getText());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.onCancle();
					}
				}), false);
	}

	/**
	 * 修改UKey的PIN码：回调收到原PIN码和新PIN码
	 */
	public static void showChangePinDialog(Activity context, String msg, ChangePinDialogCallBack callBack) {
		pinDialog(context, StringUtil.isBlank(msg) ? "请修改UKey初始PIN码" : msg, pinEdit(context, "请输入原PIN码"),
				pinEdit(context, "请输入新PIN码"), callBack);
	}

	/**
	 * 输入UKey的PIN码：回调的第一个口令为PIN码
	 */
	public static void showInputPinDialog(Context context, Object title, ChangePinDialogCallBack callBack) {
		pinDialog(context, title == null ? "请输入UKey PIN码" : title.toString(), pinEdit(context, "请输入PIN码"), null,
				callBack);
	}

	// ---------------------------------------------------------------- 登录框

	/**
	 * 未登录时提示登录，登录后进入cls
	 */
	public static void showLoginDialog(Context context, Intent intent, int requestCode, Class cls) {
		showLoginDialog(context, intent, requestCode, cls.getName());
	}

	/**
	 * 未登录时提示登录；target为登录后要进入的页面类名（为登录页本身时登录后回到当前页）
	 */
	public static void showLoginDialog(final Context context, final Intent intent, final int requestCode,
			final String target) {
		showDoubleBtnDialog(context, "您尚未登录，请先登录。", "登录", "取消", new mCustomDialogCallBack() {
			public void onSubmit(Dialog dialog) {
				intent.setClass(context, ActivityLogin.class);
				if (!ActivityLogin.class.getName().equals(target)) {
					intent.putExtra("fromSubActivity", target);
				}
				if (context instanceof Activity) {
					((Activity) context).startActivityForResult(intent, requestCode);
				} else {
					context.startActivity(intent);
				}
			}

			public void onCancle() {
			}
		});
	}

	/**
	 * 网页中需要登录：登录成功后由LoginUtilUpdate的登录成功监听加载url
	 */
	public static void showCallBackLoginDialog(final Context context, final String url) {
		showDoubleBtnDialog(context, "您尚未登录，请先登录。", "登录", "取消", new mCustomDialogCallBack() {
			public void onSubmit(Dialog dialog) {
				Intent intent = new Intent(context, ActivityLogin.class);
				intent.putExtra("htmlUrl", url);
				intent.putExtra("fromSubActivity", context.getClass().getName());
				context.startActivity(intent);
			}

			public void onCancle() {
			}
		});
	}

	/**
	 * 显示msg，确定后关闭dialog（dismiss为true时）、清除登录信息并重新登录（已在登录页时留在该页）
	 */
	public static void showLoginDialog(final Context context, final Dialog dialog, final boolean dismiss, String msg) {
		cancelLoading();
		oneBtn(context, "提示", msg, "确定", new onSubmitClickListener() {
			public void onSubmitClick() {
				if (dismiss && dialog != null) {
					dialog.dismiss();
				}
				LoginUtilUpdate.mCleanLoginData();
				if (!(context instanceof ActivityLogin)) { // on the login screen the user logs in again where that login was to go
					context.startActivity(new Intent(context, ActivityLogin.class));
				}
			}
		}, false);
	}

	/**
	 * 统一用户名密码成功后重新登录
	 */
	public static void showLoginDialong(Context context, Dialog dialog, boolean dismiss) {
		showLoginDialog(context, dialog, dismiss, "设置成功，请使用新的用户名和密码重新登录。");
	}

	// ---------------------------------------------------------------- 通用请求

	private static RequestBaseInfo newRequest(String messageID, String trxCode) {
		RequestBaseInfo rbi = new RequestBaseInfo();
		rbi.map = new HashMap<String, String>();
		rbi.messageID = messageID;
		rbi.appKey = StringUtil.nullToEmpty(UserInfo.appKey);
		rbi.customerId = StringUtil.nullToEmpty(UserInfo.SSID);
		rbi.log_opType = "4";
		rbi.trxCode = StringUtil.nullToEmpty(trxCode);
		return rbi;
	}

	/**
	 * 业务是否开放的检查，应答交给checkBusinessOpen
	 */
	public static RequestBaseInfo getRequestBaseInfo(String trxCode) {
		return newRequest(MSG_BUSINESS_OPEN, trxCode);
	}

	/** 业务关闭的应答ec为EBLN1111；其他应答（含交易本身的应答）由调用方自行处理 */
	private static boolean isOpen(ResponseBaseInfo resp) {
		return resp != null && resp.map != null && !"EBLN1111".equals(resp.map.get("ec"));
	}

	private static String closedMsg(ResponseBaseInfo resp) {
		String em = resp == null || resp.map == null ? null : resp.map.get("em");
		return StringUtil.isBlank(em) ? "该业务暂停服务，请稍后再试。" : em;
	}

	/**
	 * 业务开放时返回true；否则提示后返回上一页
	 */
	public static boolean checkBusinessOpen(ResponseBaseInfo resp, Activity activity, Class cls) {
		if (isOpen(resp)) {
			return true;
		}
		ViewUtil.goback(closedMsg(resp), activity, cls);
		return false;
	}

	/**
	 * 业务开放时返回true；否则只提示，停留在当前页
	 */
	public static boolean checkBusinessOpenNotGoBack(ResponseBaseInfo resp, Activity activity, Class cls) {
		if (isOpen(resp)) {
			return true;
		}
		cancelLoading();
		showHintDialog(activity, closedMsg(resp));
		return false;
	}

	/**
	 * 商城类页面打开前检查业务是否开放，开放时显示网页，否则提示后返回
	 */
	public static void requestCheckStart(final Activity activity, final Class<?> cls,
			final WebView webView, final LinearLayout llGone, String trxCode) {
		showLoading(activity);
		RequestManager.getInstance().requestBaseInfo(newRequest(MSG_SHOP_OPEN, trxCode), new IHandleResponse() {
			public void handleResponse(ResponseBaseInfo resp) {
				if (checkBusinessOpen(resp, activity, cls)) {
					cancelLoading();
					webView.setVisibility(View.VISIBLE);
					llGone.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 交易完成后的抽奖机会查询
	 */
	public static RequestBaseInfo getRequestDraw(String trxCode, String amount) {
		RequestBaseInfo rbi = newRequest(MSG_DRAW, trxCode);
		rbi.map.put("amount", StringUtil.nullToEmpty(amount));
		return rbi;
	}

	/**
	 * 有抽奖机会时返回抽奖地址（与ActivityDraw拼法相同），否则为空串
	 */
	public static String getDrawURL(HashMap<String, String> map) {
		if (map == null || !"0".equals(map.get("ec")) || "0".equals(map.get("drawChance"))
				|| StringUtil.isBlank(map.get("drawURL"))) {
			return "";
		}
		return map.get("drawURL") + "?index=" + map.get("SerialNum") + "&orgId=tlcb&msg=" + map.get("msg");
	}

	public static RequestBaseInfo getRequestSysDate() {
		return newRequest(MSG_SYS_DATE, "");
	}

	/**
	 * 系统日期应答（sysDate为yyyyMMddHHmmss）有效时记入UserInfo.sysDate并返回true
	 */
	public static boolean checkSysTimeResponse(ResponseBaseInfo resp) {
		if (resp == null || resp.map == null || !"0".equals(resp.map.get("ec"))) {
			return false;
		}
		String sysDate = resp.map.get("sysDate");
		if (sysDate == null || !sysDate.matches("\\d{14}")) {
			return false;
		}
		UserInfo.sysDate = sysDate;
		return true;
	}

	/**
	 * 退出登录，应答后清除登录信息再回调
	 */
	public static void requestLogout(Activity activity, final onCallBackListener listener) {
		RequestBaseInfo rbi = newRequest(MSG_LOGOUT, "100002");
		rbi.log_opType = "14";
		showLoading(activity);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {
			public void handleResponse(ResponseBaseInfo resp) {
				cancelLoading();
				if (resp != null && resp.map != null) {
					LoginUtilUpdate.mCleanLoginData();
					listener.callBack();
				}
			}
		});
	}

	// ---------------------------------------------------------------- 报文

	public static String bytesToHexStr(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

	public static String encodeHexString(byte[] data) {
		return bytesToHexStr(data);
	}

	public static byte[] getRandom3DES() {
		try {
			return DESede.initKey();
		} catch (Exception e) {
			log("getRandom3DES: " + e);
			return null;
		}
	}

	/**
	 * 以本地密钥3DES加密后转为十六进制（二维码内容）；还原：DESede.decrypt(十六进制解码, Constants.dataKey)
	 */
	public static String encryptBy3Des(String str) throws Exception {
		return bytesToHexStr(DESede.encrypt(str.getBytes("UTF-8"), Constants.dataKey));
	}

	/**
	 * 放入报文前转义XML特殊字符（密码等用户输入）
	 */
	public static String charsChange(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * 应答报文为明文XML：去掉BOM和首尾空白
	 */
	public static String getNewResponseStr(String str) {
		if (str == null) {
			return "";
		}
		if (str.startsWith("\uFEFF")) {
			str = str.substring(1);
		}
		return str.trim();
	}

	/**
	 * 交给网页javascript:cb('...')的应答：去掉换行并转义\和'
	 */
	public static String getHtml5ResponseStr(String str) {
		return getNewResponseStr(str).replace("\r", "").replace("\n", "").replace("\\", "\\\\").replace("'", "\\'");
	}

	public static List<HashMap<String, String>> getListFromJsonStr(String json) {
		try {
			List<HashMap<String, String>> list = new Gson().fromJson(json,
					new TypeToken<List<HashMap<String, String>>>() {}.getType());
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			log("getListFromJsonStr: " + e);
		}
		return new ArrayList<HashMap<String, String>>();
	}

	/**
	 * 网页传来的订单（JSON对象）
	 */
	public static HashMap<String, String> getOrderMap(String json) {
		try {
			HashMap<String, String> map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {}.getType());
			if (map != null) {
				return map;
			}
		} catch (Exception e) {
			log("getOrderMap: " + e);
		}
		return new HashMap<String, String>();
	}

	public static List<String> getArray(String key, List<HashMap<String, String>> list) {
		List<String> arr = new ArrayList<String>();
		for (HashMap<String, String> map : list) {
			arr.add(map.get(key));
		}
		return arr;
	}

	// ---------------------------------------------------------------- 资产文件与字典

	private static byte[] readStream(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** assets中的文件内容，读不到时为空数组 */
	public static byte[] getData(Context context, String name) {
		try {
			return readStream(context.getAssets().open(name));
		} catch (Exception e) {
			log("getData " + name + ": " + e);
			return new byte[0];
		}
	}

	/** assets中的文本文件（UTF-8） */
	public static String getText(Context context, String name) {
		try {
			return new String(getData(context, name), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 字典文件（类路径下的filename.properties，UTF-8）中key的值，没有时为空串
	 */
	public static synchronized String getBundleByFilename(String filename, String key) {
		Properties p = bundles.get(filename);
		if (p == null) {
			p = new Properties();
			InputStream in = Common.class.getClassLoader().getResourceAsStream(filename + ".properties");
			try {
				if (in != null) {
					p.load(new InputStreamReader(in, "UTF-8"));
					in.close();
				}
			} catch (Exception e) {
				log("bundle " + filename + ": " + e);
			}
			bundles.put(filename, p);
		}
		return key == null ? "" : p.getProperty(key, "");
	}

	/** 代码表：bundle.properties中的"类别.代码" */
	public static String getBundle(String type, String code) {
		return getBundleByFilename("bundle", type + "." + code);
	}

	/** 提示文字：dictionary.properties */
	public static String getDict(String key) {
		return getBundleByFilename("dictionary", key);
	}

	// ---------------------------------------------------------------- 文件与图片

	/** 应用files目录下的子目录，以分隔符结尾 */
	public static String getFileDir(Context context, String subdir) {
		File dir = StringUtil.isBlank(subdir) ? context.getFilesDir() : new File(context.getFilesDir(), subdir);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).isFile();
	}

	public static void writeFile(String path, byte[] data) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data == null ? new byte[0] : data);
			out.close();
		} catch (Exception e) {
			log("writeFile " + path + ": " + e);
		}
	}

	/** 文件内容，读不到时为空数组 */
	public static byte[] readFile(String path) {
		try {
			return readStream(new FileInputStream(path));
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * 删除dir中名字不在keep（以|分隔）里的文件
	 */
	public static void deleteUselessFile(String dir, String keep) {
		HashSet<String> names = new HashSet<String>(Arrays.asList(StringUtil.nullToEmpty(keep).split("\\|")));
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !names.contains(f.getName())) {
					f.delete();
				}
			}
		}
	}

	/**
	 * 一次下载的多张活动图片：按names顺序，每张为4字节长度（大端）加图片内容，存入acImages
	 */
	public static void updateImage(Activity activity, ArrayList<String> names, byte[] body) {
		if (body == null) {
			return;
		}
		String dir = getFileDir(activity, "acImages");
		try {
			DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
			for (String name : names) {
				byte[] img = new byte[in.readInt()];
				in.readFully(img);
				writeFile(dir + name, img);
			}
		} catch (Exception e) {
			log("updateImage: " + e);
		}
	}

	/**
	 * 读取acImages中的图片；scale为缩小倍数的2的幂（0原图，1为1/2）
	 */
	public static Bitmap[] read2setImage(Context context, String[] names, int scale) {
		Bitmap[] bitmaps = new Bitmap[names == null ? 0 : names.length];
		String dir = getFileDir(context, "acImages");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1 << scale;
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = names[i] == null ? null : BitmapFactory.decodeFile(dir + names[i], opts);
		}
		return bitmaps;
	}

	public static Bitmap[] read2setImage2RoundCorner(Activity activity, String[] names, int scale) {
		Bitmap[] bitmaps = read2setImage(activity, names, scale);
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				bitmaps[i] = BmpUtil.toRoundCorner(bitmaps[i], 10);
			}
		}
		return bitmaps;
	}

	public static int drawableId(String name, Context context) {
		return StringUtil.isBlank(name) ? 0
				: context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** 按图片名取drawable资源，没有时为null */
	public static Bitmap getBitmapByResouce(String name, Context context) {
		int id = drawableId(name, context);
		return id == 0 ? null : BmpUtil.getBmpByResid(context.getResources(), id);
	}

	public static Drawable getDrawableByPicName(String name, Context context) {
		int id = drawableId(name, context);
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	/**
	 * 保存“我的最爱”九宫格（SPInfo以JSON存入grid偏好的str）
	 */
	public static void getInfo(Activity activity, SharedPreferences sp, SPInfo info) {
		if (sp == null) {
			sp = activity.getSharedPreferences("grid", Context.MODE_PRIVATE);
		}
		sp.edit().putString("str", GsonTools.toJsonWithGson(info)).commit();
	}

	// ---------------------------------------------------------------- 设备信息

	public static String getIMEI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (StringUtil.isNotBlank(id)) {
				return id;
			}
		} catch (Exception e) {
			log("getIMEI: " + e);
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return StringUtil.isBlank(id) ? "000000000000000" : id;
	}

	public static String getIMSI(Context context) {
		try {
			return StringUtil.nullToEmpty(
					((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSDKLevel() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getSystemVersionName(Context context) {
		try {
			return StringUtil.nullToEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	public static int getSystemVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Activity activity) {
		NetworkInfo info = activeNetwork(activity);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Activity activity) {
		NetworkInfo info = activeNetwork(activity);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void Vibrator(Context context, int ms) {
		try {
			((android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
		} catch (Exception e) {
			log("Vibrator: " + e);
		}
	}

	/** 800毫秒内的重复点击 */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 800;
		lastClickTime = now;
		return fast;
	}

	// ---------------------------------------------------------------- 金额

	// 去掉千分位后的金额，不是数字时为null
	private static BigDecimal toDecimal(String amount) {
		try {
			return new BigDecimal(amount.replace(",", "").trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static BigDecimal orZero(String amount) {
		BigDecimal d = toDecimal(amount);
		return d == null ? BigDecimal.ZERO : d;
	}

	private static String format(String amount, String pattern) {
		if (StringUtil.isBlank(amount)) {
			return "";
		}
		BigDecimal d = toDecimal(amount);
		return d == null ? amount : new DecimalFormat(pattern).format(d);
	}

	/** 1,234.50；空值为空串，不是数字时原样返回 */
	public static String amountFormat(String amount) {
		return format(amount, "#,##0.00");
	}

	public static String amountFormat(Double amount) {
		return amount == null ? "" : amountFormat(String.valueOf(amount));
	}

	/** 保留至多四位小数（净值、分期计划） */
	public static String amountFormat1(String amount) {
		return format(amount, "#,##0.00##");
	}

	/** 金额加单位，unit为null时为"元" */
	public static String amountFormatAddMeasure(String amount, Object unit) {
		String s = amountFormat(amount);
		return StringUtil.isBlank(s) ? s : s + (unit == null ? "元" : unit.toString());
	}

	/** 去掉千分位 */
	public static String amountReduction(String amount) {
		return StringUtil.nullToEmpty(amount).replace(",", "").trim();
	}

	/** 两个带符号金额之和，不是数字的按0计 */
	public static String addAmount(String a, String b) {
		return orZero(a).add(orZero(b)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** a小于、等于、大于b时为-1、0、1 */
	public static int compareAmount(String a, String b) {
		return orZero(a).compareTo(orZero(b));
	}

	/**
	 * 输入金额校验：至多两位小数的非负数，返回两位小数的金额，格式不对时为null
	 */
	public static String CheckAmount(String amount) {
		if (amount == null || !amount.trim().matches("\\d{1,12}(\\.\\d{1,2})?")) {
			return null;
		}
		return new BigDecimal(amount.trim()).setScale(2).toPlainString();
	}

	/** 同CheckAmount，金额为0时返回"zero" */
	public static String CheckAmount1(String amount) {
		String s = CheckAmount(amount);
		return s != null && new BigDecimal(s).signum() == 0 ? "zero" : s;
	}

	/** 100的整数倍时原样返回，否则为null */
	public static String CheckAmountDivideHundred(String amount) {
		return isAmountTimes(orZero(amount), new BigDecimal(100)) ? amount : null;
	}

	/** 不为0（设置了限额）时为true */
	public static boolean checkAmountZero(String amount) {
		BigDecimal d = toDecimal(StringUtil.nullToEmpty(amount));
		return d != null && d.signum() != 0;
	}

	/** amount是times的整数倍（times不大于0时不限） */
	public static boolean isAmountTimes(BigDecimal amount, BigDecimal times) {
		return times.signum() <= 0 || amount.remainder(times).signum() == 0;
	}

	/**
	 * 理财购买金额：不少于起购金额，超出部分为追加金额的整数倍，且为基本份额的整数倍
	 */
	public static boolean checkAmount(BigDecimal amount, BigDecimal subUnit, BigDecimal pfirstAmt, BigDecimal pappAmt) {
		return amount.compareTo(pfirstAmt) >= 0 && isAmountTimes(amount.subtract(pfirstAmt), pappAmt)
				&& isAmountTimes(amount, subUnit);
	}

	/** 利率：0到100之间至多四位小数，格式不对时为null */
	public static String checkRate(String rate) {
		if (rate == null || !rate.trim().matches("\\d{1,2}(\\.\\d{1,4})?")) {
			return null;
		}
		return rate.trim();
	}

	/** 跨行转账：5万元以上走大额（"1"），否则小额（"0"） */
	public static String getTranType(String amount) {
		return orZero(amount).compareTo(new BigDecimal(50000)) > 0 ? "1" : "0";
	}

	// ---------------------------------------------------------------- 账户

	private static String accountValue(String accountNo, String key) {
		HashMap<String, String> map = AccountInfo.findAccountInfoByAccount(accountNo);
		return map == null ? "" : StringUtil.nullToEmpty(map.get(key));
	}

	private static boolean isAccountType(String accountNo, String type) {
		return type.equals(accountValue(accountNo, "accountType"));
	}

	/** 账户户名，没有时为客户姓名 */
	public static String getAccountNameByNo(String accountNo) {
		String name = accountValue(accountNo, "accountName");
		return StringUtil.isNotBlank(name) ? name : StringUtil.nullToEmpty(AccountInfo.accountMap.get("customerNameCN"));
	}

	/** 账户开户网点 */
	public static String getOpenBranch(String accountNo) {
		return accountValue(accountNo, "accountOpenNode");
	}

	/** 信用卡（账户类型C） */
	public static boolean isCredit(String accountNo) {
		return isAccountType(accountNo, "C");
	}

	/** 随贷通卡（账户类型D） */
	public static boolean isSdtk(String accountNo) {
		return isAccountType(accountNo, "D");
	}

	/** 是否有已开通的签约账户 */
	public static boolean hasSignAccount() {
		return !AccountInfo.getSignAccountList(AccountInfo.AccountList).isEmpty();
	}

	/** 金融IC卡号：16到19位数字 */
	public static boolean isIC(String cardNo) {
		return cardNo != null && cardNo.matches("\\d{16,19}");
	}

	/** 每4位加空格 */
	public static String getAccountFormate(String accountNo) {
		return StringUtil.nullToEmpty(accountNo).replaceAll("(.{4})(?=.)", "$1 ");
	}

	private static String hide(String s, int head, int tail, String mask) {
		if (s == null || s.length() <= head + tail) {
			return StringUtil.nullToEmpty(s);
		}
		return s.substring(0, head) + mask + s.substring(s.length() - tail);
	}

	/** 6222****0001 */
	public static String subAccount(String accountNo) {
		return hide(accountNo, 4, 4, "****");
	}

	/** 尾号0001 */
	public static String subAccount1(String accountNo) {
		return accountNo == null || accountNo.length() <= 4 ? StringUtil.nullToEmpty(accountNo)
				: "尾号" + accountNo.substring(accountNo.length() - 4);
	}

	public static String IDSafeHide(String id) {
		return hide(id, 4, 4, id == null || id.length() <= 8 ? "" : new String(new char[id.length() - 8]).replace('\0', '*'));
	}

	public static String phoneNumSafeHide(String phone) {
		return hide(phone, 3, 4, "****");
	}

	/** 固定宽度（10个字符）的显示 */
	public static String CutStr(String str) {
		String s = StringUtil.nullToEmpty(str);
		return s.length() >= 10 ? s.substring(0, 10) : String.format("%-10s", s);
	}

	// ---------------------------------------------------------------- 日期

	/** 从date1到date2的天数（yyyyMMdd） */
	public static int compareDate(String date1, String date2) {
		return DateUtil.getdays(date1, date2);
	}

	/** date1按日晚于date2时为true */
	public static boolean compareDate(Date date1, Date date2) {
		return DateUtil.getDateNum(date2, date1) > 0;
	}

	/** 自起息日至今的存期（天） */
	public static String getSavePeriod(String beginDate) {
		Date begin = DateUtil.parseDate(beginDate);
		return begin == null ? "--" : DateUtil.getDateNum(begin, DateUtil.getCurrentDate()) + "天";
	}

	// ---------------------------------------------------------------- 输入校验

	/**
	 * 身份证号码正确（18位含校验位，或15位）时为true
	 */
	public static boolean isRightIdentityNum(String id) {
		if (id == null) {
			return false;
		}
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			return DateUtil.parseDate("19" + id.substring(6, 12), DateUtil.DATE_NUM) != null;
		}
		if (!id.matches("\\d{17}[\\dX]") || DateUtil.parseDate(id.substring(6, 14), DateUtil.DATE_NUM) == null) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	/** 18位身份证为"01"，15位为"02" */
	public static String getcreditIDType(String id) {
		return id != null && id.trim().length() == 15 ? "02" : "01";
	}

	/** 手机号不是1开头的11位数字时为true */
	public static boolean isFailPhoneNumber(String phone) {
		return phone == null || !phone.trim().matches("1\\d{10}");
	}

	/** 含汉字、字母、数字和间隔号以外的字符（特殊字符）时为true */
	public static boolean isExistSpecial(String name) {
		return name == null || !name.matches("[\\u4e00-\\u9fa5a-zA-Z0-9·• ]+");
	}

	public static boolean isEMailAddress(String email) {
		return email != null && email.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean regularCheck(String regex, String str) {
		return str != null && str.matches(regex);
	}

	public static boolean isNullOrEmpty(String str) {
		return StringUtil.isBlank(str);
	}
}
