/*
 * Scans QR codes from camera preview frames and routes the decoded text. onCreate sets a UTF-8
 * hint and builds the title bar and viewfinder. onResume starts a loop on the main handler that
 * pulls a frame from PreviewCamera every 300 ms and decodes it. The scanning flag, cleared on
 * pause or on the first hit, stops that loop. A hit passes through handleDecode to
 * launchProductQuary, which picks the receipt page, a show-and-return dialog, or the transfer page
 * from the jumpFlag extra.
 */
package zxing.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import camera.PreviewCamera;

import com.gallalin.R;
import com.gallalin.constants.Constants;
import com.gallalin.security.DESede;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.receipt_verification.ReceiptVerificationInput;
import com.gallalin.ui.scan.ActivityScanTransfer;
import com.gallalin.util.Common;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solrefen.zxing.decoding.DecodeHandlerInterface;
import com.solrefen.zxing.view.ViewfinderView;

import java.util.EnumMap;
import java.util.Map;

import org.bouncycastle.util.encoders.Hex;

/**
 * 扫一扫：从相机预览帧中识别二维码。
 * <p>
 * jumpFlag为receiptVerification时把扫描内容（result）交回单验证输入页；为dimensioncode时显示内容后
 * 带result返回来源页；否则为扫码转账：收款二维码内容为Common.encryptBy3Des("账号,户名,开户网点")，
 * 即3DES（Constants.dataKey）密文的十六进制，解出后以accountNo、accountName进入扫码转账页。
 */
public class CaptureActivity extends ActivityBase implements DecodeHandlerInterface {

	/** 两次取帧的间隔（毫秒） */
	private static final long SCAN_INTERVAL = 300;

	/**
	 * Bound to the looper of the thread that constructs the activity. It runs the scan loop and is
	 * also what getHandler returns.
	 */
	private final Handler handler = new Handler();
	/**
	 * A single reader is reused for every frame. Its character set hint is set in onCreate, and it
	 * is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private ViewfinderView viewfinderView;
	/**
	 * Gate for the scan loop: set by startScan, and cleared on pause and on a successful decode.
	 */
	private boolean scanning;

	/**
	 * Each run polls one frame. A hit stops the loop before the result is handed on; a miss, or no
	 * frame at all, schedules the next run SCAN_INTERVAL later.
	 */
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			// A run that was already queued when scanning was cleared exits here without decoding.
			if (!scanning) {
				return;
			}
			Result result = decode(PreviewCamera.takeFrame());
			if (result != null) {
				// Cleared before routing so no further frame is decoded. Scanning only resumes
				// through startScan.
				scanning = false;
				handleDecode(result, null);
			} else {
				handler.postDelayed(this, SCAN_INTERVAL);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The character set hint makes the reader decode byte-mode text as UTF-8, so non-ASCII
		// content comes out as written.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
		setContentView(createView());
		setTitle("扫一扫");
		setBtnBack();
	}

	/**
	 * 标题栏（返回、标题）下为取景框
	 */
	private LinearLayout createView() {
		// Converts 48 dp to pixels for the current density, for example 144 px at density 3.0. The
		// value is used both for the bar height and for the square back button.
		int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout bar = new FrameLayout(this);
		bar.setBackgroundColor(Color.rgb(0x1e, 0x6f, 0xbf));
		LinearLayout back = new LinearLayout(this);
		// The back container, button and title use the shared title-bar ids, so lookups by those
		// ids find these views once setContentView has run.
		back.setId(R.id.lin_title_left_button);
		back.setGravity(Gravity.CENTER_VERTICAL);
		Button backButton = new Button(this);
		backButton.setId(R.id.title_left_button);
		back.addView(backButton, barHeight, barHeight);
		bar.addView(back, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		TextView title = new TextView(this);
		title.setId(R.id.title_middle_text);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		bar.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		root.addView(bar, LayoutParams.MATCH_PARENT, barHeight);
		FrameLayout preview = new FrameLayout(this);
		preview.setBackgroundColor(Color.BLACK);
		viewfinderView = new ViewfinderView(this, null);
		preview.addView(viewfinderView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// A height of 0 with weight 1 lets the preview fill whatever height the title bar leaves.
		root.addView(preview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scanning restarts whenever the activity returns to the front, including after coming
		// back from a page it started.
		startScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both the flag and the queued run are cleared, so nothing decodes while the activity is
		// paused.
		scanning = false;
		handler.removeCallbacks(scan);
	}

	private void startScan() {
		drawViewfinder();
		scanning = true;
		// Removing any queued run first keeps a single loop alive when startScan is called again,
		// for example from the unrecognized-code dialog.
		handler.removeCallbacks(scan);
		handler.post(scan);
	}

	/**
	 * 识别一帧，无帧或未识别出时为null
	 */
	private Result decode(PreviewCamera.Frame frame) {
		if (frame == null) {
			return null;
		}
		// Treats the whole frame as luminance data, with no crop and no mirroring. The data must
		// begin with width times height luminance bytes, as a YUV preview frame does.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, 0, 0, frame.width, frame.height, false);
		try {
			// A frame with no readable code makes the reader throw ReaderException. That maps to
			// null, so the loop tries again.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// Resetting in finally clears the reader's state after every attempt, whether it found
			// a code or not.
			reader.reset();
		}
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
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// The scan loop passes a null bitmap, so a picture is drawn on the viewfinder only when a
		// caller supplies one.
		if (barcode != null) {
			viewfinderView.drawResultBitmap(barcode);
		}
		launchProductQuary(rawResult.getText());
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void resturnScanResult(int resultCode, Intent intent) {
		setResult(resultCode, intent);
		// With a fromSubActivity extra, the result goes back through gobackWithResult. Otherwise
		// the activity simply finishes with the result set above.
		if (getIntent().getStringExtra("fromSubActivity") != null) {
			gobackWithResult(resultCode, intent);
		} else {
			finish();
		}
	}

	@Override
	public void launchProductQuary(String result) {
		// Any jumpFlag other than receiptVerification or dimensioncode, including no flag at all,
		// treats the text as a transfer code.
		String jumpFlag = getIntent().getStringExtra("jumpFlag");
		final Intent intent = new Intent();
		intent.putExtra("result", result);
		// The text travels as the result extra. The scanner stays in the back stack beneath the
		// receipt page.
		if ("receiptVerification".equals(jumpFlag)) {
			intent.setClass(this, ReceiptVerificationInput.class);
			startActivity(intent);
		} else if ("dimensioncode".equals(jumpFlag)) {
			// Shows the text first and returns it with RESULT_OK only when the dialog button is
			// pressed.
			Common.showOneBtnDialog(this, result, new Common.onSubmitClickListener() {
				@Override
				public void onSubmitClick() {
					resturnScanResult(RESULT_OK, intent);
				}
			});
		} else {
			String[] account = readAccount(result);
			// The loop stopped on the decode, so scanning restarts only after this dialog's button
			// is pressed.
			if (account == null) {
				Common.showOneBtnDialog(this, "无法识别的收款二维码", new Common.onSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						startScan();
					}
				});
				return;
			}
			intent.setClass(this, ActivityScanTransfer.class);
			// The first field becomes accountNo and the second becomes accountName.
			intent.putExtra("accountNo", account[0]);
			intent.putExtra("accountName", account[1]);
			startActivity(intent);
		}
	}

	/**
	 * 解出收款二维码中的账号、户名，不是收款二维码时为null
	 */
	private String[] readAccount(String result) {
		try {
			// Hex text is decoded to bytes, decrypted with DESede under Constants.dataKey, read as
			// UTF-8 and split on commas.
			String[] account = new String(DESede.decrypt(Hex.decode(result), Constants.dataKey), "UTF-8").split(",");
			// Accepted only with at least two fields and a first field of four or more characters.
			// For example, 1234,Name passes, while 123,Name or text without a comma gives null.
			return account.length >= 2 && account[0].length() >= 4 ? account : null;
		} catch (Exception e) {
			// Non-hex text or a failed decryption ends up here, so ordinary QR text yields null
			// instead of an exception.
			return null;
		}
	}
}
