/*
 * Static helpers for the framework. They generate ids, check strings and permissions, work out
 * progress percentages and human-readable sizes, collect device and build details, and close or
 * kill the app. collectDeviceInfo and saveDevAndThr2File work together for crash logging: the
 * first gathers key/value details, and the second writes those lines followed by the stack traces
 * to a timestamped file on external storage. File names, directories and the form key are read
 * through PropertiesUtil, so those values must be loaded before these helpers are used.
 */
package com.torvatec.ifm.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FmUtil {
	private static FmLog fmlog = FmLogFactory.getFmLog(FmUtil.class);
	private static final String SUBMIT_FORM_DEF_KEY = "envelop";
	
	/**
	 * return 自动生成的uuid
	 * */
	public static String getUUID(){
		UUID uuid = UUID.randomUUID();
		// Dropping the dashes leaves a 32-character hex string.
		return uuid.toString().replace("-", "");
	}
	
	/**
	 * 验证字符串是否不能空值
	 * @param param String
	 * @return true 非空 false为null或空
	 * */
	public static boolean isNotBlank(String param){
		// A string made only of whitespace counts as blank, because it is trimmed before the
		// length check.
		return param!=null && param.trim().length()>0 ? true : false;
	}
	
	/**
	 * 获取SDCard地址
	 * @return path
	 * */
	public static String getSdcardPath(){
		String sdpath = "";
		// When external storage is not mounted, a fixed fallback path is returned without checking
		// whether it exists.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdpath = Environment.getExternalStorageDirectory().getPath();
		}else{
			sdpath = "/mnt/sdcard";
		}
		return sdpath;
	}
	
    /**
     * 收集设备参数信息
     * @param ctx
     * @return Map
     * */
    @SuppressWarnings("deprecation")
	public static Map<String, String> collectDeviceInfo(Context ctx) {
    	Map<String, String> infos = new HashMap<String, String>();
        try {
        	infos.put("OS_SDK", String.valueOf(Build.VERSION.SDK_INT));
    		infos.put("OS_MODEL", Build.MODEL);
    		infos.put("OS_VERSION", Build.VERSION.RELEASE);
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "NULL" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        	fmlog.error("an error occured when collect package info",e);
        }
        // Every declared field of Build is read reflectively as a static field. A field whose
        // value is null throws in toString, is logged, and is skipped without stopping the loop.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                fmlog.debug(field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                fmlog.error("an error occured when collect crash info",e);
            }
        }
		return infos;
    }
    
    /**
     * 保存系统异常和系统信息文件落地
     * @param deviceinfoMap 设备信息
     * @param ex Throwable
     * @return 保存的文件，未保存时为null
     * */
    public static File saveDevAndThr2File(Map<String, String> deviceinfoMap,Throwable ex){
    	StringBuffer sb = new StringBuffer();
        // Each map entry becomes a "key:value" line, in the map's iteration order.
        for (Map.Entry<String, String> entry : deviceinfoMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + ":" + value + "\n");
		}
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // printStackTrace already prints the cause chain, and the loop then appends each cause
        // again as its own full trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        FileOutputStream fos = null;
        try {
            DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String time = formatter.format(new Date());
            // The name is the configured prefix plus a timestamp down to milliseconds, for example
            // "prefix-20240102030405678.log", so files from separate crashes do not overwrite each
            // other.
            String fileName = PropertiesUtil.getSysProValue("uncaught.exception.handler.falatfilename")+"-" + time + ".log";
            File file = null;
            // Nothing is written unless external storage is mounted. In that case execution falls
            // through to the final return null.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	String sdpath = getSdcardPath();
                String path = sdpath + PropertiesUtil.getSysProValue("uncaught.exception.handler.falatfilepath");
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir, fileName);
                // The target directory is the storage root joined with the configured relative
                // path, and it is created with any missing parents.
                fos = new FileOutputStream(file);
                fos.write(sb.toString().getBytes());
                fos.flush();
                return file;
            }
        } catch (Exception e) {
        	fmlog.error("an error occured while writing file...",e);
        } finally{
        	if(fos!=null){
        		try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        // Reached when storage is unavailable or any step of the write threw.
        return null ;
    }
    
    /**
     * 关闭应用的方法
     * @param mContext
     * */
    public static void closeApp(Context mContext) throws Exception {
        // 获取AndroidManifest权限信息
        boolean restartBl = checkPermission(mContext,"android.permission.RESTART_PACKAGES");
    	boolean killprocBl = checkPermission(mContext,"android.permission.KILL_BACKGROUND_PROCESSES");
    	// Both manifest permissions must be granted. Otherwise the method throws before doing
    	// anything.
    	if(restartBl && killprocBl){
    		// On newer platforms the home screen is started first so the user lands there, then
    		// the VM exits. Older platforms use ActivityManager.restartPackage instead.
    		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                // The home screen is brought forward before the VM exits.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(startMain);
                System.exit(0);
            } else {
                ActivityManager am = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);
                am.restartPackage(mContext.getPackageName());
            }
    	}else{
    		throw new Exception("no android.permission!");
    	}
    }
    
    /**
     * 杀死进程
     * */
    public static void killproc() throws Exception{
        // Activities are finished through RMActivityManager before the current process kills
        // itself by its own pid.
        RMActivityManager.finishActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * 检查权限
     * @param mContext context
     * @param permsision 权限
     * @return boolean
     * */
	public static boolean checkPermission(Context mContext,String permsision){
		PackageManager pm = mContext.getPackageManager();
		int pk = pm.checkPermission(permsision, mContext.getPackageName());
		if (pk == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}
	
	/**
	 * 计算进度
	 * @param currentCount 当前次数
	 * @param totalCount 总次数
	 * @return 进度
	 * */
	public static int getProgress(int currentCount,int totalCount){
		int progress;
		// Equal counts return 100 directly, so 0 of 0 gives 100 instead of dividing by zero. A
		// zero total with any other count makes divide throw ArithmeticException.
		if(currentCount==totalCount){
			progress = 100;
		}else{
			BigDecimal bg1 = new BigDecimal(currentCount);
			BigDecimal bg2 = new BigDecimal(totalCount);
			// The ratio is rounded half-up to two decimals before scaling. For example, 1 of 4
			// gives 0.25 and then 25, and 3 of 8 gives 0.375, which rounds to 0.38, giving 38.
			BigDecimal jg = bg1.divide(bg2, 2, BigDecimal.ROUND_HALF_UP);
			progress = (int)(jg.doubleValue()*100);
		}
		return progress;
	}
	/**
	 * 计算进度
	 * @param currentCount 当前次数
	 * @param totalCount 总次数
	 * @return 进度
	 * */
	public static int getProgress(BigDecimal currentCount,BigDecimal totalCount){
		int progress;
		// Uses compareTo rather than equals, so values with different scales, such as 5 and 5.00,
		// still count as complete.
		if(currentCount.compareTo(totalCount)==0){
			progress = 100;
		}else{
			BigDecimal jg = currentCount.divide(totalCount, 2, BigDecimal.ROUND_HALF_UP);
			progress = (int)(jg.doubleValue()*100);
		}
		return progress;
	}
	
	/**
	 * 转换文件
	 * @param length 文件大小
	 * @return 文件显示
	 * */
	public static String lengtConvert(int length){
		String s;
		BigDecimal bg = new BigDecimal(length);
		BigDecimal bgkb = new BigDecimal(1024);
		// The byte count is converted to KB rounded to two decimals. For example, 2048 becomes
		// 2.00 and prints as "2.0 KB".
		BigDecimal jg = bg.divide(bgkb, 2, BigDecimal.ROUND_HALF_UP);
		if(jg.doubleValue()<1024){
			s = jg.doubleValue() + " KB";
		}else{
			// The MB figure is divided from the already-rounded KB value. For example, 1572864
			// bytes is 1536.00 KB, which gives "1.5 MB".
			BigDecimal jgmb = jg.divide(bgkb, 2, BigDecimal.ROUND_HALF_UP);
			s = jgmb.doubleValue() + " MB";
		}
		return s;
	}
	public static String getSubmitFormDefKey(){
		// Uses the "http.server.submit.defkey" property when it is set, and "envelop" otherwise.
		return PropertiesUtil.getSysProValue("http.server.submit.defkey", SUBMIT_FORM_DEF_KEY);
	}
}
