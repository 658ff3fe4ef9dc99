/*
 * Stand-in for the device camera that the bank's QR scanner (zxing.view.CaptureActivity) reads:
 * where there is no camera, as under Robolectric, a picture put in front of it with show() is
 * handed out as its preview frames, in the camera's preview format NV21 (the luminance plane,
 * one byte a pixel row by row, then the chroma plane). Nothing in front: no frame.
 */
package camera;

import android.graphics.Bitmap;

public final class PreviewCamera {

	/** One preview frame: NV21 data of width x height pixels. */
	public static final class Frame {
		public final byte[] data;
		public final int width;
		public final int height;

		Frame(byte[] data, int width, int height) {
			this.data = data;
			this.width = width;
			this.height = height;
		}
	}

	private static Frame frame;

	/** Puts a picture (ARGB pixels, row by row) in front of the camera. */
	public static synchronized void show(int[] argb, int width, int height) {
		int size = width * height;
		byte[] data = new byte[size + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
		for (int i = 0; i < size; i++) {
			int r = (argb[i] >> 16) & 0xff, g = (argb[i] >> 8) & 0xff, b = argb[i] & 0xff;
			data[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
		}
		for (int i = size; i < data.length; i++) {
			data[i] = (byte) 128;
		}
		frame = new Frame(data, width, height);
	}

	/** Puts a picture in front of the camera. */
	public static void show(Bitmap picture) {
		int w = picture.getWidth(), h = picture.getHeight();
		int[] argb = new int[w * h];
		picture.getPixels(argb, 0, w, 0, 0, w, h);
		show(argb, w, h);
	}

	/** Takes the picture away. */
	public static synchronized void clear() {
		frame = null;
	}

	/** The current preview frame, or null while nothing is in front of the camera. */
	public static synchronized Frame takeFrame() {
		return frame;
	}
}
