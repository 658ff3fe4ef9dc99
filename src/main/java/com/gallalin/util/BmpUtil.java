package com.gallalin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class BmpUtil {

	/**
	 * 读取图片，按不超过width×height的比例缩小
	 */
	public static Bitmap getBitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (width > 0 && height > 0 && (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBmpByResid(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId);
	}

	/** 文件能解码为图片时为true */
	public static boolean isPicture(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return opts.outWidth > 0 && opts.outHeight > 0;
	}

	/** 按扩展名保存为PNG或JPEG */
	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			boolean png = path.toLowerCase().endsWith(".png");
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			Common.log("saveBitmap " + path + ": " + e);
		}
	}

	/** 圆角图片，bitmap为null时返回null */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
