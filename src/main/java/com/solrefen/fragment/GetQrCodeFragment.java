/*
 * Shows the user's "我要收款" (receive payment) QR code drawn onto a selectable background, with a
 * popup menu to save the image to the gallery or switch to the next style. onCreateView reads the
 * stored code and user id from shared preferences. drawExportBmp then renders a 1000-pixel square
 * image, which is kept in exportBitmap and shown in the image view. The chosen style index lives
 * in iCurrentBackIdx and is saved under "qrCodeBackIdx", so it is restored on the next creation.
 * The title text and the menu button belong to the host activity, so onHiddenChanged rewrites them
 * whenever this fragment is hidden or shown.
 */
package com.solrefen.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.solrefen.R;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.StoreUtil;
import com.solrefen.zxing.encoding.EncodingHandler;

public class GetQrCodeFragment extends Fragment implements View.OnClickListener {
	private Bitmap qrCodeBitmap;
	private TextView tvTitle;
	private String qrCodeString;
	private RelativeLayout ivOprListBmp;
	private ImageView ivQrCodeBmp;
	private View view;
	private int width;
	private String logTag = "GetQrCodeFragment";
	private int bmpWidth = 1000;
	/**
	 * Style index: 0 is a plain white background and 1 to 4 use lBackBmp[index - 1]. It also
	 * indexes lQrCodecolor, which holds one colour per style.
	 */
	private int iCurrentBackIdx = 0;
	/**
	 * Number of styles. The change-style handler wraps the index back to 0 when it reaches this
	 * value, so styles cycle 0, 1, 2, 3, 4, 0.
	 */
	private int iBackSize = 5;
	private int[] lBackBmp = { R.drawable.tlb_qrcode_back1,
			R.drawable.tlb_qrcode_back2, R.drawable.tlb_qrcode_back3,
			R.drawable.tlb_qrcode_back4 };
	private int[] lQrCodecolor = {Color.BLACK, Color.BLACK, -11394816, -9987284, -10451417};
	
	PopupWindow stylePopupWindow;

	private String qRcode, userId, path;
	PopupWindow popupWindow;
	private Bitmap exportBitmap, bm;

	private TextView tvExportBmp, tvChangeStyle, tvCancle;

	private SharedPreferences enter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tlb_fragment_get_qrcode, null);
		ivQrCodeBmp = (ImageView) view.findViewById(R.id.iv_get_qrcode);
		ivOprListBmp = (RelativeLayout) getActivity().findViewById(
				R.id.iv_opr_list);
		tvTitle = (TextView) getActivity().findViewById(R.id.tv_title);
		enter = getActivity().getSharedPreferences("SolreFen", Constans.MODE);
		ivOprListBmp.setOnClickListener(this);
		// A stored index that is missing, empty or the literal text "null" falls back to style 0.
		String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
		if(qrCodeBackIdx==null||qrCodeBackIdx.equals("null")||qrCodeBackIdx.equals("")){
			qrCodeBackIdx="0";
		}
		iCurrentBackIdx = Integer.parseInt(qrCodeBackIdx);
		// Switches the screen to manual brightness at the maximum value of 255 while this view is
		// created.
		AndroidUtil.setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, getActivity());
		AndroidUtil.setScreenBrightness(255, getActivity());

		// 估算视图高宽
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		
		ViewGroup.LayoutParams lp = ivQrCodeBmp.getLayoutParams();
		// Makes the view square at four fifths of the screen width; a 1080 px wide screen gives
		// 864 x 864.
		lp.width = width * 4 / 5;
		lp.height = width * 4 / 5;
		ivQrCodeBmp.setLayoutParams(lp);

		userId = StoreUtil.get(getActivity(), "userId");
		// The value is stored as "code,userId". The part after the comma is compared with the
		// logged-in user id, and a mismatch only shows a toast; the code is still drawn.
		String qRcodeTmp = enter.getString("qrCode", "null");
		if (!qRcodeTmp.equals("null")) {
			Log.d(logTag, "qRcode[" + qRcodeTmp + "]");
			String[] splitqRcode = qRcodeTmp.split(",");
			if (!splitqRcode[1].equals(userId)) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "二维码数据不正确,请重新登录", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
			qRcode = splitqRcode[0];
			String lengthQRcode = null;
			// Pads the code length to three digits: a length of 7 gives "007" and 42 gives "042".
			if (qRcode.length() < 10) {
				lengthQRcode = "00" + String.valueOf(qRcode.length());
			} else if (qRcode.length() >= 10 && qRcode.length() < 100) {
				lengthQRcode = "0" + String.valueOf(qRcode.length());
			} else {
				lengthQRcode = String.valueOf(qRcode.length());
			}
			// 生成二维码
			qrCodeString = qRcode;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ivOprListBmp.setVisibility(View.VISIBLE);
					tvTitle.setText("我要收款");
					exportBitmap=drawExportBmp(iCurrentBackIdx);
					ivQrCodeBmp.setImageBitmap(exportBitmap);
				}
			});

		} else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), "二维码数据为空,请重新登录", Toast.LENGTH_SHORT).show();
				}

			});
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// A new popup is built on every tap, because closePopupWindow drops the reference to the
		// old one.
		if (v.getId() == R.id.iv_opr_list) {
			initPopuptWindow();
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Builds the full-screen action menu and dims the activity window to 0.6 alpha. Each button,
	 * the back key and a touch on the menu close it through closePopupWindow, which puts the alpha
	 * back.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.tlb_bottom_chose_opr_window, null, false);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置背景变暗
		final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.6f;
		getActivity().getWindow().setAttributes(lp);
		// 设置popupWindow显示类型
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);

		tvExportBmp = (TextView) popupWindow_view
				.findViewById(R.id.tv_export_bmp);
		tvChangeStyle = (TextView) popupWindow_view
				.findViewById(R.id.tv_change_style);
		tvCancle = (TextView) popupWindow_view.findViewById(R.id.tv_cancel);
		// A back-key press closes the menu. Returning false leaves the event unconsumed.
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						closePopupWindow();
					}
				}
				return false;
			}
		});

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					closePopupWindow();
					lp.alpha = 1.0f;
				}
				return false;
			}
		});
		

		tvExportBmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the last rendered exportBitmap, so the saved image matches the style
				// currently shown.
				boolean rst = BitmapUtils.saveImageToGallery(getActivity(),
						exportBitmap, "QrCode");
				if (rst) {
					closePopupWindow();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "二维码已保存入系统相册", Toast.LENGTH_SHORT)
									.show();
						}
					});

				} else {
					closePopupWindow();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "二维码保存失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		tvChangeStyle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Advances the style and wraps it, so 4 becomes 5, which equals iBackSize
						// and resets to 0. The new index is saved before the image is redrawn.
						iCurrentBackIdx++;
						if (iCurrentBackIdx >= iBackSize) {
							iCurrentBackIdx = 0;
						}
						enter.edit()
								.putString("qrCodeBackIdx", String.valueOf(iCurrentBackIdx))
								.commit();
						exportBitmap = drawExportBmp(iCurrentBackIdx);
						ivQrCodeBmp.setImageBitmap(exportBitmap);
					}
				});
				closePopupWindow();
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupWindow();
			}
		});
	}

	/**
	 * Does nothing unless the popup is showing. Otherwise it dismisses the popup, clears the field
	 * and sets the window alpha back to 1.0.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1.0f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	/**
	 * Renders the export image for the given style onto a bmpWidth-square ARGB canvas and returns
	 * it. The caller keeps the result in exportBitmap.
	 */
	private Bitmap drawExportBmp(int iBackIdx) {
		// 初始化一个新的bitmap
		Bitmap exportBmp = Bitmap.createBitmap(bmpWidth, bmpWidth,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(exportBmp);
		// 获取头像
		path = enter.getString("headPath", "null");
		if (!path.equals("null")) {
			// The avatar is decoded again on every call, because it is recycled below once the QR
			// code is built.
			bm = BitmapFactory.decodeFile(path);

		} else {
			bm = BitmapUtils.readBitMap(getActivity(),
					R.drawable.tlb_headportrait);
		}
		// 生成二维码
		try {
			// Requests the QR code at 17/20 of the canvas width, which is 850 px for 1000. The
			// avatar and the style's foreground colour are passed along with it.
			qrCodeBitmap = EncodingHandler.createQRCode(qrCodeString,
					exportBmp.getWidth() * 17 / 20, bm,lQrCodecolor[iBackIdx]);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm=null;
		}
		System.gc();
		Log.i(logTag, "backIdx:" + iBackIdx);
		if (iBackIdx == 0) {
			canvas.drawColor(Color.WHITE);
			// Centres the code on the canvas. For an 850 px code on the 1000 px canvas, the offset
			// is 500 - 425 = 75 on each axis.
			canvas.drawBitmap(
					qrCodeBitmap,
					exportBmp.getWidth() / 2 - qrCodeBitmap.getWidth() / 2,
					exportBmp.getHeight() / 2 - qrCodeBitmap.getHeight() / 2,
					null);
		} else {
			// Loads the background drawable for styles 1 to 4 and stretches it by separate x and y
			// factors to exactly 1000 x 1000. A 500 x 800 image, for example, scales by 2.0 and
			// 1.25.
			Bitmap backGround = BitmapUtils.readBitMap(getActivity(),
					lBackBmp[iBackIdx - 1]);
			Matrix m = new Matrix();
			float sx = (float) bmpWidth / backGround.getWidth();
			float sy = (float) bmpWidth / backGround.getHeight();
			m.setScale(sx, sy);
			Log.d(logTag, "缩放比例x[" + sx + "]y[" + sy + "]");
			backGround = Bitmap
					.createBitmap(backGround, 0, 0, backGround.getWidth(),
							backGround.getHeight(), m, false);
			Log.d(logTag, "backGround x[" + backGround.getWidth() + "]y["
					+ backGround.getHeight() + "]");
			Log.d(logTag, "qrCodeBitmap x[" + qrCodeBitmap.getWidth() + "]y["
					+ qrCodeBitmap.getHeight() + "]");
			canvas.drawBitmap(backGround, 0f, 0f, null);

			canvas.drawBitmap(
					qrCodeBitmap,
					exportBmp.getWidth() / 2 - qrCodeBitmap.getWidth() / 2,
					exportBmp.getHeight() / 2 - qrCodeBitmap.getHeight() / 2,
					null);
			if (backGround != null && !backGround.isRecycled()) {
				backGround.recycle();
			}
			System.gc();
		}

		// The code's pixels are already on the canvas, so its bitmap can be released here.
		if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
			qrCodeBitmap.recycle();
			qrCodeBitmap=null;
		}

		System.gc();

		return exportBmp;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When hidden, the shared title changes to "我要付款" (pay) and the menu button becomes
		// invisible. When shown again, the receive title and the button come back.
		if (hidden) {
			tvTitle.setText("我要付款");
			ivOprListBmp.setVisibility(View.INVISIBLE);
		} else if (!hidden) {
			tvTitle.setText("我要收款");
			ivOprListBmp.setVisibility(View.VISIBLE);
		}
	}

}
