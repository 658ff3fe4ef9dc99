/*
 * Static holders shared by the whole app. The non-final fields can be written by any class at run
 * time and keep their values for as long as the process lives.
 */
package com.gallalin.constants;

/**
 * 全局标志和常量
 */
public class Constants {

	// 本地存储（用户名、锁屏设置等）加密用的3DES密钥，24字节，不上送
	public static final byte[] dataKey = "gallalin#local@data$key!".getBytes();

	// 密码键盘类型 "0"/"1"/"2"
	public static String PASSWORD_TYPE = "0";
	// 贷款入口 "Y"/"N"/"A"
	public static String LoanByMine = "N";
	// 进入小鱼理财的入口 0..3
	public static int whereToXiaoYu = 0;

	/**
	 * Mutable flags with no locking, read and written through the class by other screens.
	 */
	public static boolean DhhzJumpByAccountManager = false;
	public static boolean SdtkJumpByAccountManager = false;
	public static boolean IntentByMain = false;
	public static boolean isAudioKeyConnected = false;
	public static boolean isBluetoothKeyConnected = false;
	public static boolean isHead = false;
	public static boolean isSlide = false;
	public static boolean returnBankAll = false;
}
