/*
 * Turns the scanned text from the launching intent into a 250x250 QR bitmap and shows it. Text
 * typed in the EditText is painted on top of the code as a label, and the save button stores the
 * labeled image in the media store. The check button builds a query string that carries the
 * scanned text as userID, encrypts it with a fresh DESede key and sends the ciphertext and key to
 * RequestManager. The response bytes are written to fileUrl, and only if they form a picture is
 * ReceiptVerificationResult opened to read that same file.
 */
package com.gallalin.ui.receipt_verification;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.response.IHandleResponseImageDownload;
import com.gallalin.security.DESede;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.BmpUtil;
import com.gallalin.util.Common;
import com.gallalin.util.DateUtil;
import com.gallalin.util.StringUtil;

import java.io.File;
import java.util.Hashtable;

public class ReceiptVerificationInput extends ActivityBase{
	private ImageView qrcode_bitmap;
	private TextView tv_result;
	private Button btn_save;
	private Button btn_check;
	private EditText et_imageName;
	/**
	 * Holds the image currently on screen. getBitmapWithText draws into this bitmap in place, so
	 * after a label edit it is the labeled version, and that is what the save button stores.
	 */
	private Bitmap bitmap;
	/**
	 * Download target. ReceiptVerificationResult builds the identical path to read the image back,
	 * so both must stay in step.
	 */
	private String fileUrl;
	/**
	 * Scanned text from the intent. It is used as the QR content, as the visible text and as
	 * userID in the request.
	 */
	private String result;
	/**
	 * Pixel size of the generated code, also used to size the pixel buffer in createQRImage.
	 */
	private final int QR_WIDTH = 250;
	private final int QR_HEIGHT = 250;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt_verification_input);
		setTitle(getResources().getString(R.string.RECEIPT_VERIFCATION));//标题
		// Common's dialogs in the handlers below are shown on TLApplication.currentActivity, so it
		// must point at this screen.
		TLApplication.currentActivity = this;
		setBtnBack(new View.OnClickListener() {//标题  后退按钮
			
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		// initData must run first, because initView uses the views and the result it looks up.
		initData();
		initView();
	}
	
	private void initData(){
		qrcode_bitmap = (ImageView)findViewById(R.id.qrcode_bitmap);
		tv_result = (TextView)findViewById(R.id.tv_result);
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_check = (Button)findViewById(R.id.btn_check);
		et_imageName = (EditText)findViewById(R.id.et_imageName);
		fileUrl = Common.getFileDir(this, "pic")+"ReceiptV.png";
		result = getIntent().getStringExtra("result");
	}
	
	private void initView(){
		tv_result.setText(result);
		bitmap = createQRImage(result);
		et_imageName.setHint(getResources().getString(R.string.RECEIPT_VERIFCATION_HINT));
		qrcode_bitmap.setImageBitmap(bitmap);
		et_imageName.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A fresh code is generated on each edit because getBitmapWithText paints onto the
				// bitmap it receives. Reusing the old one would stack every earlier label on top
				// of the new one. Empty text draws nothing and leaves the plain code.
				bitmap = createQRImage(result); 
				qrcode_bitmap.setImageBitmap(getBitmapWithText(bitmap, et_imageName.getText().toString()));

				if(et_imageName.getText().toString().length() < 1){
					et_imageName.setHint(getResources().getString(R.string.RECEIPT_VERIFCATION_HINT));
				}
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// insertImage returns a content URI string, or null when it fails. A null here
				// becomes a null path, so both outcomes reach the failure dialog.
				String savedUri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null ,null);
				String bitFile = savedUri == null ? null : getFilePathByContentResolver(ReceiptVerificationInput.this, Uri.parse(savedUri));
				if(StringUtil.isBlank(bitFile)){
					Common.showHintDialog(TLApplication.currentActivity, "保存失败");
				}else{
					 // The scan broadcast asks the media scanner to index the saved file so it
					 // shows up in galleries.
					 Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					 Uri uri = Uri.fromFile(new File(bitFile));
					 intent.setData(uri);
					 sendBroadcast(intent);
					 Common.showHintDialog(TLApplication.currentActivity, "保存成功");
				}
			}
		});
		
		btn_check.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getImageRequest();
			}
		});
	}

	public Bitmap createQRImage(String url) {
		try {
			// Null or empty text yields null, so no code is shown.
			if (url == null || "".equals(url) || url.length() < 1) {
				return null;
			}

			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			// The matrix has the requested size, and a set bit marks a dark module.
			BitMatrix matrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			// Row-major fill: pixel (x=3, y=2) lands at index 2*250+3 = 503.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matrix.get(x, y))
						pixels[y * QR_WIDTH + x] = 0xff000000;
					else
						pixels[y * QR_WIDTH + x] = 0xffffffff;
				}
			}

			// A bitmap created this way is mutable, which getBitmapWithText relies on to draw over
			// it.
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private Bitmap getBitmapWithText(Bitmap icon,String text){

		int width = icon.getWidth();
		int hight = icon.getHeight();

		// The canvas wraps icon itself, so everything drawn lands in the passed bitmap and the
		// same object is returned.
		Canvas canvas = new Canvas(icon);

		Paint photoPaint = new Paint();  
		photoPaint.setDither(true);   
		photoPaint.setFilterBitmap(true);
		
		Rect src = new Rect(0, 0, width, hight);     
		Rect dst = new Rect(0, 0, width, hight);


		canvas.drawBitmap(icon, src, dst, photoPaint);

		Paint textPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(20.0f);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.BLACK);

		// Drawn with its baseline at y=20 and 25px in from the left, at 20px size, so the label
		// sits along the top edge. Text longer than the 250px width is clipped.
		canvas.drawText(text, 25, 20, textPaint);

		return icon;
	}
	
	private void getImageRequest(){
		// Fields are joined as name=value pairs separated by &. The date is formatted as yyyyMMdd.
		StringBuffer sb = new StringBuffer();
		sb.append("trxCode=").append("015001").append("&")
			.append("customerId=").append(UserInfo.session_customerId).append("&")
			.append("appKey=").append(UserInfo.appKey).append("&")
			.append("submitTimeStamp=").append(DateUtil.formatDate(DateUtil.getCurrentDate(), "yyyyMMdd")).append("&")
			.append("ebankId=").append("020200").append("&")
			.append("IMEIS=").append(UserInfo.IMEI).append("&")
			.append("sysName=").append("Android").append("&")
			.append("userID=").append(result).append("&")
			.append("defaultCaType=").append(UserInfo.defaultCaType);
	
		
		String message = sb.toString();
		byte[] key = null;
		try {
			// A new key is made on each request and sent alongside the ciphertext, hex-encoded
			// after DESede.insertBytes.
			key = DESede.initKey();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// getBytes uses the platform default charset.
		byte[] messageBytes = message.getBytes();
		try {
			message = Common.bytesToHexStr(DESede.encrypt(messageBytes, key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String keyHex = Common.encodeHexString(DESede.insertBytes(key));
		StringBuffer requestInfo = new StringBuffer();
		requestInfo.append("message=").append(message)
	       .append("&key=").append(keyHex)
	       .append("&messageId=").append("AAAAAA");
		
		// The loading indicator shown here is cancelled in both branches of the response handler.
		Common.showLoading(ReceiptVerificationInput.this);
		RequestManager.getInstance().requestImageDownload(requestInfo.toString(), new IHandleResponseImageDownload() {
			@Override
			public void handleResponse(byte[] responseImageDownload) {
				Intent intent = new Intent();
				
				// The response is written to disk first. Success is then judged by
				// BmpUtil.isPicture on the file's content, not on the bytes in memory.
				Common.writeFile(fileUrl, responseImageDownload);
				if(BmpUtil.isPicture(fileUrl)){
					intent.putExtra("result", result);
					intent.setClass(ReceiptVerificationInput.this, ReceiptVerificationResult.class);
					Common.cancelLoading();
					// The result screen gets only the scanned text and reads the image from its
					// own copy of the fileUrl path.
					startActivity(intent);
				}else{
					Common.cancelLoading();
					Common.showHintDialog(TLApplication.currentActivity, getResources().getString(R.string.RECEIPT_VERIFCATION_DOWNLOADERROR));
				}
			}
		}, false);
	}


	private String getFilePathByContentResolver(Context context, Uri uri) {
		if (null == uri) {
			return null;
		}
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		String filePath = null;
		// A null cursor becomes an IllegalArgumentException rather than a null path.
		if (c == null) {
			throw new IllegalArgumentException("Query on " + uri
					+ " returns null result.");
		}
		try {
			// A path is returned only when exactly one row matches. Otherwise the result is null,
			// which the save handler reports as a failure.
			if ((c.getCount() != 1) || !c.moveToFirst()) {
			} else {
				filePath = c.getString(c
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			// The finally block closes the cursor even when getColumnIndexOrThrow throws.
			c.close();
		}
		return filePath;
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK://物理键  后退键
			goback();
			break;
		}
		// Returning false for every key, including back after goback(), reports the event as
		// unhandled.
		return false;
	}
}
