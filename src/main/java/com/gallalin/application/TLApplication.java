/*
 * Runs process-wide setup at startup. It prepares the shared AccountInfo lists, parses the stored
 * config text into Config through ConfigParser, builds UserInfo, records the external storage
 * path, resets two UserInfo flags, calls FileTool.makeFile, and configures the shared ImageLoader.
 * The parsed config, the user and the current activity sit in static fields for other classes to
 * read, and clear() drops them.
 */
package com.gallalin.application;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.gallalin.config.Config;
import com.gallalin.config.ConfigParser;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.util.Common;
import com.gallalin.util.FileTool;

import java.io.File;
import java.util.ArrayList;

/**
 * Application class
 */
public class TLApplication extends Application {

	/**
	 * Null when the config text fails to parse, because ConfigParser returns null then; clear()
	 * also sets it to null.
	 */
	public static Config config;
	public static UserInfo userInfo;
	public static Activity currentActivity;
	private File sdDir;
	private static String downloadPath;
	/**
	 * Read and written only through isDownLoad() and setDownLoad().
	 */
	private static boolean isDownLoad;

	@Override
	public void onCreate() {
		super.onCreate();

		// initial array
		if (AccountInfo.iconArr == null) {
			AccountInfo.iconArr = new ArrayList<>();
		}
		if (AccountInfo.images == null) {
			AccountInfo.images = new ArrayList<>();
		}

		String localInfo = Common.getText(this, Config.CONFIG_FILE_NAME);
		// Parsing also sets Config's static URL fields as a side effect, so those fields are
		// filled even though only the instance is stored here.
		config = ConfigParser.getConfig(localInfo);
		userInfo = new UserInfo();
		userInfo.init(this);

		sdDir = Environment.getExternalStorageDirectory();
		// The root is rebuilt from its parent and name with a trailing separator, so callers can
		// append a file name directly: parent "/a" and name "b" give "/a/b/".
		String downloadpath = sdDir.getParent() + File.separator
				+ sdDir.getName() + File.separator;
		TLApplication.setDownloadPath(downloadpath);

		UserInfo.firstVisit = true;

		FileTool.makeFile("ftKey_Api.jar", this);

		UserInfo.mExit = false;

		initImageLoader();// 初始化图片加载工具

	}

	/**
	 * Memory limits are 2 * 1024 * 1024 = 2,097,152 bytes, set both on the frequency-limited cache
	 * and through memoryCacheSize. Three loader threads run at priority NORM_PRIORITY - 2 = 3.
	 * With LIFO order, the most recently requested image loads first. Timeouts are 5,000 ms to
	 * connect and 30,000 ms to read.
	 */
	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache"); // 获取到缓存的目录地址

		// 创建配置ImageLoader(可以不创建使用默认的),一般在Application中创建
		ImageLoaderConfiguration cfg = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// 缓存到内存的最大数据
				.memoryCacheSize(2 * 1024 * 1024)
				// SD卡缓存的最大缓存容量
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 缓存的文件数量
				.discCacheFileCount(100)
				// 自定义缓存路径
				.discCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (5 s), readTimeout (30 s)超时时间
				.imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();// 开始构建
		// ImageLoader is a singleton that must be initialised before any display call, which is
		// why this runs in onCreate.
		ImageLoader.getInstance().init(cfg);
	}

	/**
	 * Ends with a file separator, as built in onCreate.
	 */
	public static String getDownloadPath() {
		return downloadPath;
	}

	public static void setDownloadPath(String downloadPath) {
		TLApplication.downloadPath = downloadPath;
	}

	/**
	 * Drops the current activity and config; userInfo keeps its object and only its clear() runs.
	 * System.gc() is just a request to the VM. Returns false in every case.
	 */
	public static boolean clear() {

		if (currentActivity != null) {
			currentActivity = null;
		}
		if (config != null) {
			config = null;
		}
		if (userInfo != null) {
			userInfo.clear();
		}
		System.gc();
		return false;
	}

	public static boolean isDownLoad() {
		return isDownLoad;
	}

	public static void setDownLoad(boolean isDownLoad) {
		TLApplication.isDownLoad = isDownLoad;
	}

}
