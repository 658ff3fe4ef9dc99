package com.solrefen.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码.
 */
public class EncodingHandler {

	/**
	 * @param size
	 *            width and height in pixels
	 * @param logo
	 *            drawn in the middle (a fifth of the size), or null
	 * @param color
	 *            colour of the dark modules; 0 is black
	 */
	public static Bitmap createQRCode(String content, int size, Bitmap logo, int color)
			throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
				hints);
		int dark = color == 0 ? Color.BLACK : color;
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				pixels[y * size + x] = matrix.get(x, y) ? dark : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		if (logo != null && !logo.isRecycled()) {
			int l = size / 5;
			int left = (size - l) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + l, left + l), null);
		}
		return bitmap;
	}
}
