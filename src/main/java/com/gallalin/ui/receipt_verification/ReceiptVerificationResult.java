/*
 * Displays the image that ReceiptVerificationInput downloaded to the shared pic path, rotated 90
 * degrees, in a draggable DragImageView. Once layout reveals the status bar height, it gives the
 * view the usable screen size.
 */
package com.gallalin.ui.receipt_verification;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.gallalin.R;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.BmpUtil;
import com.gallalin.util.Common;
import com.gallalin.view.DragImageView;

public class ReceiptVerificationResult extends ActivityBase{
	
	private DragImageView dragImageView;
	private ViewTreeObserver viewTreeObserver;
	private int window_width;
	private int window_height;
	private int state_height;
	private String fileUrl;
	private String result;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.receipt_verification_result);
		setTitle(getResources().getString(R.string.RECEIPT_VERIFCATION));//标题
		fileUrl = Common.getFileDir(this, "pic")+"ReceiptV.png";
		result = getIntent().getStringExtra("result");
		setBtnBack(new View.OnClickListener() {//标题  后退按钮
			
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		
		WindowManager manager = getWindowManager();
		// The window size is used both to scale the loaded bitmap and as the view's screen bounds.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		dragImageView = (DragImageView) findViewById(R.id.receipt_verification_bitmap);

		Matrix rotateMatrix = new Matrix();
		rotateMatrix.setRotate(90f);
		Bitmap bmp = BmpUtil.getBitmapFromFile(fileUrl, window_width, window_height);
		
		// Rotating by 90 degrees swaps the dimensions, so a 300x500 bitmap becomes 500x300.
		// Passing true filters the result for smoother scaling.
		Bitmap rotatedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotateMatrix, true);
		dragImageView.setImageBitmap(rotatedBmp);
		dragImageView.setmActivity(this);
	
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// state_height stays 0 until the first layout pass, so the measurement normally
				// runs once. frame.top is the status bar height, and it is subtracted from the
				// window height, e.g. 1920 - 72 = 1848.
				if (state_height == 0) {
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
					dragImageView.setScreen_H(window_height - state_height);
					dragImageView.setScreen_W(window_width);
				}
			}
		});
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
