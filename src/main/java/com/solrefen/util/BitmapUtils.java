/*
 * Loads bitmaps from resources, files, streams or the image server and saves them as PNG. Every
 * loader passes through scale, which resizes only when both target sides are positive and the
 * bitmap is not null.
 */
package com.solrefen.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	/** 读取资源图片 */
	public static Bitmap readBitMap(Activity act, int resId) {
		return BitmapFactory.decodeResource(act.getResources(), resId);
	}

	/** 读取资源图片并缩放到 width x height */
	public static Bitmap compress(Activity act, int resId, int width, int height) {
		return scale(readBitMap(act, resId), width, height);
	}

	/** 读取本地图片, 没有时为 null */
	public static Bitmap loadBitmap(String path) {
		// A path that is not an existing regular file gives null without trying to decode it.
		return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}

	/** 读取图片流并缩放到 width x height */
	public static Bitmap loadBitmap(InputStream in, int width, int height) {
		return scale(BitmapFactory.decodeStream(in), width, height);
	}

	/**
	 * 下载图片 (Constans.APP_SHOW_IMG_URL1 + picId), scaled to width; height 0 keeps the aspect.
	 */
	public static Bitmap loadURLBitmap(Activity act, String picId, int width, int height)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constans.APP_SHOW_IMG_URL1 + picId)
				.openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("图片获取失败: " + conn.getResponseCode());
			}
			Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream());
			if (bm == null) {
				throw new IOException("图片格式有误: " + picId);
			}
			// A height of 0 or less is derived from the width, keeping the aspect ratio: a 400x300
			// image with width 200 gets height 300*200/400 = 150.
			if (height <= 0) {
				height = bm.getHeight() * width / bm.getWidth();
			}
			return scale(bm, width, height);
		} finally {
			conn.disconnect();
		}
	}

	/** 保存为 png */
	public static void save(File file, Bitmap bm) throws IOException {
		// The parent directories are created first so that FileOutputStream can create the file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** 保存到相册目录 dirName 并通知媒体库 */
	public static boolean saveImageToGallery(Activity act, Bitmap bm, String dirName) {
		// The file is named after the current millisecond time, so each save gets a new name in
		// dirName under external storage.
		File file = new File(new File(AndroidUtil.getSDPath(), dirName),
				System.currentTimeMillis() + ".png");
		try {
			save(file, bm);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// The media scan runs only after a successful save, so the new image appears to gallery
		// apps.
		MediaScannerConnection.scanFile(act, new String[] { file.getAbsolutePath() }, null, null);
		return true;
	}

	private static Bitmap scale(Bitmap bm, int width, int height) {
		// A null bitmap, or a zero or negative side, returns the input unchanged.
		if (bm == null || width <= 0 || height <= 0) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}
}
