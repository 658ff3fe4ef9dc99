package com.solrefen.zxing.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import camera.PreviewCamera;

import java.io.IOException;

/**
 * 摄像头: opens the back camera, shows its preview and hands single preview frames (NV21) to a
 * Handler for decoding. Where the device has no camera (as under Robolectric) the frames come from
 * the camera stand-in camera.PreviewCamera, as for the bank's scanner.
 */
public final class CameraManager {

	private static final CameraManager cameraManager = new CameraManager();

	private Camera camera;
	private Rect framingRect;
	private boolean previewing;

	private CameraManager() {
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/** No camera on the device: frames come from the stand-in. */
	public static boolean none() {
		return Camera.getNumberOfCameras() == 0;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (none()) {
			return;
		}
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("没有可用的摄像头");
			}
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what: arg1 width, arg2 height, obj the
	 * NV21 bytes.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (none()) {
			final PreviewCamera.Frame frame = PreviewCamera.takeFrame();
			if (frame != null) {
				handler.sendMessageDelayed(handler.obtainMessage(what, frame.width, frame.height, frame.data), 100);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						requestPreviewFrame(handler, what);
					}
				}, 100);
			}
		} else if (camera != null && previewing) {
			final Camera.Size size = camera.getParameters().getPreviewSize();
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/** 扫描框: a centred square, three fifths of the screen's short side */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 3;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
