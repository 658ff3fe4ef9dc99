/*
 * Runs a camera QR scanner and turns a scanned code into the next payment screen. Preview frames
 * go to a background HandlerThread, which decodes them and posts the outcome to a main-thread
 * handler. A failed decode asks for another frame; a success passes the text to
 * launchProductQuary, which queries the server on a Timer thread and then starts a screen or shows
 * the error and resumes scanning. A new frame is requested only after a decode fails or a lookup
 * ends in an error, so decoding and lookups do not overlap. The camera is opened from onResume,
 * surfaceCreated or the permission result.
 */
package com.solrefen.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrefen.invoke.QrChargeAccord;
import com.solrefen.invoke.TransferDecodingBarcode;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.StoreUtil;
import com.solrefen.zxing.camera.CameraManager;
import com.solrefen.zxing.decoding.DecodeHandlerInterface;
import com.solrefen.zxing.view.ViewfinderView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 扫一扫: decodes QR codes from the camera preview. Each code is first looked up with 610099 as a
 * receive code (the code a user's 收款码 shows), which leads to the scan transfer (userRole 01) or
 * scan pay screen; a code that is no receive code (50072) is an order, looked up with 620034, and
 * leads to the pay details.
 */
public class SaoYiSaoActivity extends SolreFenActivity implements DecodeHandlerInterface,
		SurfaceHolder.Callback {
	/** 帧 (decode thread), 解码成功, 解码失败 (main thread) */
	private static final int FRAME = 1;
	private static final int DECODED = 2;
	private static final int FAILED = 3;

	private SurfaceView surfaceView;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/**
	 * A decoded Result goes to handleDecode; a failed frame asks the camera for the next preview
	 * frame, delivered to the decode thread as FRAME.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DECODED) {
				handleDecode((Result) msg.obj, null);
			} else if (msg.what == FAILED) {
				CameraManager.get().requestPreviewFrame(decodeHandler, FRAME);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		surfaceView = new SurfaceView(this);
		viewfinderView = new ViewfinderView(this, null);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(surfaceView);
		layout.addView(viewfinderView);
		setContentView(layout);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		// Runs on the "decode" thread, so the YUV decoding stays off the UI thread; arg1 and arg2
		// carry the frame width and height.
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With a surface already in place, or when CameraManager.none() holds, the camera starts
		// now; otherwise surfaceCreated starts it once the holder calls back.
		if (hasSurface || CameraManager.none()) {
			initCamera(surfaceView.getHolder());
		} else {
			surfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending decode outcomes are dropped before the camera closes, so no queued message asks
		// a closed camera for a frame.
		handler.removeCallbacksAndMessages(null);
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// quit() stops the decode looper and discards frames still queued for it.
		decodeThread.quit();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			// Stops here; onRequestPermissionsResult opens the camera once the grant arrives and a
			// surface exists.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
			return;
		}
		try {
			CameraManager.get().openDriver(holder);
			CameraManager.get().startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		drawViewfinder();
		// First frame request; later ones follow each failed decode or failed lookup.
		CameraManager.get().requestPreviewFrame(decodeHandler, FRAME);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Only CAMERA is requested, so the first result decides; a denial or an empty result from
		// a cancelled request closes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (hasSurface) {
				initCamera(surfaceView.getHolder());
			}
		} else {
			Toast.makeText(this, "请允许使用摄像头", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/** 解码一帧 (decode thread) */
	private void decode(byte[] data, int width, int height) {
		try {
			// The whole frame is the luminance area, with no crop and the reverse flag false.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			// A frame without a readable QR code throws, which lands in the catch and sends
			// FAILED.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			handler.obtainMessage(DECODED, result).sendToTarget();
		} catch (Exception e) {
			handler.sendEmptyMessage(FAILED);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag stops a second initCamera if the callback repeats while the surface lives.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface.
		hasSurface = false;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// The main handler above passes null here, so the result bitmap is drawn only for callers
		// that supply one.
		if (barcode != null) {
			viewfinderView.drawResultBitmap(barcode);
		}
		launchProductQuary(rawResult.getText());
	}

	@Override
	public void resturnScanResult(int resultCode, Intent intent) {
		// Hands the result to the caller, then closes the scanner.
		setResult(resultCode, intent);
		finish();
	}

	@Override
	public void launchProductQuary(final String result) {
		// Delay 0: the network calls start at once but on the Timer's own thread, off the UI
		// thread; a new Timer is made for each scan.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				String userId = StoreUtil.get(SaoYiSaoActivity.this, "userId");
				Intent intent = new Intent();
				// Stays the message when a lookup throws before a response message is read.
				String error = "网络超时...";
				try {
					JSONObject res = new JSONObject(new TransferDecodingBarcode().transferDecodingQR(
							SaoYiSaoActivity.this, Constans.APP_SERVER_URL1, userId, result));
					// Any respCode other than 50072, including error codes, takes the receive-code
					// branch; only 50072 falls to the order lookup.
					if (!"50072".equals(res.optString("respCode"))) {// 收款码
						intent.setClass(SaoYiSaoActivity.this,
								"01".equals(StoreUtil.get(SaoYiSaoActivity.this, "userRole"))
										? Tlb_TreasureSaomaZhuanDetailActivity.class
										: Tlb_TreasureSaomaPayDetailActivity.class);
						// Payee fields from the first response, passed on to the transfer or pay
						// screen.
						intent.putExtra("otherUserId", res.optString("userId"));
						intent.putExtra("otherName", res.optString("custName"));
						intent.putExtra("otherMoblNo", res.optString("moblNo"));
						intent.putExtra("isUsual", "0");
					} else {// 订单码
						res = new JSONObject(new QrChargeAccord().qrChargeAccordRequest(
								SaoYiSaoActivity.this, Constans.APP_SERVER_URL1, userId, result));
						intent.setClass(SaoYiSaoActivity.this, SaoYiSaoPayDetailsFirstActivity.class);
						// The whole order response goes on as JSON text for the details screen to
						// read.
						intent.putExtra("retResult", res.toString());
					}
					// Only 00000 moves on; res is the first response in one branch and the second
					// in the other. A missing respCode makes getString throw, leaving the timeout
					// text.
					if ("00000".equals(res.getString("respCode"))) {
						final Intent next = intent;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On the UI thread: the next screen starts, then the scanner
								// closes with RESULT_STATE_OK.
								startActivity(next);
								resturnScanResult(RESULT_STATE_OK, null);
							}
						});
						// Skips the error toast below.
						return;
					}
					// Any other code shows the server's respMsg; if that field is absent getString
					// throws and the timeout text stays.
					error = res.getString("respMsg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String message = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SaoYiSaoActivity.this, message, Toast.LENGTH_SHORT).show();
						// After the toast, scanning resumes with one more frame request.
						CameraManager.get().requestPreviewFrame(decodeHandler, FRAME);
					}
				});
			}
		}, 0);
	}
}
