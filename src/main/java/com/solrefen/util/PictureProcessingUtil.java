/*
 * Shrinks a bitmap to fit 800 pixels on its long side and 480 on its short side, then re-encodes
 * it as JPEG at quality 80.
 */
package com.solrefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩: 按照尺寸比例 (at most 800 x 480) and jpeg quality.
 */
public class PictureProcessingUtil {

	public static Bitmap comp(Bitmap image) {
		// The larger of the two ratios decides: 1600x1200 gives max(2, 2.5) = 2.5, and therefore
		// 640x480. A ratio of 1 or less leaves the size as it is.
		float ratio = Math.max(Math.max(image.getWidth(), image.getHeight()) / 800f,
				Math.min(image.getWidth(), image.getHeight()) / 480f);
		if (ratio > 1) {
			image = Bitmap.createScaledBitmap(image, (int) (image.getWidth() / ratio),
					(int) (image.getHeight() / ratio), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] data = out.toByteArray();
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		// If decoding the JPEG bytes fails, the scaled but uncompressed image is returned.
		return bm == null ? image : bm;
	}
}
