/*
 * Shows the user's payment QR code for one of their receiving accounts. On every resume it reloads
 * the scan accounts from AccountInfo and selects the one whose number matches the saved
 * "scan_account_dualut" preference, or the first one. It joins that account's number, name and
 * opening branch with commas, passes the text through Common.encryptBy3Des, and encodes the result
 * as a 700x700 QR bitmap with the app logo drawn in the centre. A popup list lets the user switch
 * accounts, which saves the choice and redraws the code. With no accounts, only an add button is
 * shown, and it opens ActivityAccountAdd.
 */
package com.gallalin.ui.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.gallalin.R;
import com.gallalin.info.AccountInfo;
import com.gallalin.ui.ActivityBase;
import com.gallalin.ui.acccountManager.ActivityAccountAdd;
import com.gallalin.util.Common;
import com.gallalin.util.SharedPreferenceUtil;
import com.gallalin.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 生成二维码
 */

public class ActivityMyScan extends ActivityBase {

	private ImageView codeImg = null;
	/**
	 * Latest QR bitmap, including the logo once drawn; each successful display replaces it.
	 */
	private Bitmap bmp = null;
	/** logo图标 */
	private static int logoId = R.drawable.icon_tlapp;
	/** 生成图片的宽 */
	private static final int QR_WIDTH = 700;
	/** 生成图片的高 */
	private static final int QR_HEIGHT = 700;
	
	private String signStr = "";

	private Button btn_add;
	private LinearLayout lin_scan;

	/**
	 * Only layout, title and the add button are wired here; account-dependent views are filled in
	 * initView from onResume, so coming back from the add screen refreshes them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_mine);
		
		setTitle("我的二维码");
		setBtnTitleRight();
		setBtnBack();
		lin_scan = (LinearLayout) findViewById(R.id.lin);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(ActivityMyScan.this,
						ActivityAccountAdd.class);
				intent.putExtra("mysysAdd", "mysysAdd");
				// Request code 11 with the "mysysAdd" extra marks this screen as the caller; the
				// refresh comes from onResume, not from a result handler.
				startActivityForResult(intent, 11);
			}
		});
	}

	private void initView() {

		codeImg = (ImageView) findViewById(R.id.code_img);
		ArrayList<HashMap<String, String>> listAccounts = AccountInfo
				.getScanAccountList(AccountInfo.AccountList);
		// The three lists are parallel: index i in each belongs to the same account, and popup
		// positions index into all of them.
		final ArrayList<String> signAccounts;
		final ArrayList<String> signName;
		ArrayList<String> openNode;
		signAccounts = new ArrayList<String>();
		signName = new ArrayList<String>();
		openNode = new ArrayList<String>();
		if (listAccounts.size() != 0) {

			btn_add.setVisibility(View.GONE);
			lin_scan.setVisibility(View.VISIBLE);
			String scan_account_defalut = SharedPreferenceUtil.getInstance(this)
					.getString("scan_account_dualut", "", true);
			// 获取默认收款账号的位置
			int defalutindex = 0;

			// If the saved number is blank or matches nothing, defalutindex stays 0; with
			// duplicate numbers the last match wins. Example: accounts A, B, C with B saved gives
			// index 1.
			for (int i = 0; i < listAccounts.size(); i++) {
				signAccounts.add(listAccounts.get(i).get("accountNo"));
				signName.add(listAccounts.get(i).get("accountName"));
				openNode.add(listAccounts.get(i).get("accountOpenNode"));
				if (StringUtil.isNotBlank(scan_account_defalut)) {
					if (listAccounts.get(i).get("accountNo")
							.equals(scan_account_defalut)) {
						defalutindex = i;
					}
				}
			}
			final TextView sp_pay_account = (TextView) findViewById(R.id.sp_pay_account);
			final TextView tv_pay_account = (TextView) findViewById(R.id.tv_pay_account);

			sp_pay_account.setText(signAccounts.get(defalutindex));
			tv_pay_account.setText(Common.getAccountFormate(signAccounts
					.get(defalutindex)));
			// Comma-joined payload, e.g. "B,nameB,nodeB"; a missing map value concatenates as the
			// text "null".
			this.signStr = signAccounts.get(defalutindex) + ","+ signName.get(defalutindex) + "," + openNode.get(defalutindex);			
			// The selection callback recomputes the payload from the clicked position, persists
			// that account as the new default and regenerates the image at once.
			this.initPopWindow(this,
					getString(R.string.PROMPT_CHANGE_PAY_ACCOUNT),
					defalutindex, signAccounts, new onItemClick() {
						@Override
						public void onItemClickListener(String data,
								int position) {
							sp_pay_account.setText(signAccounts.get(position));
							tv_pay_account.setText(Common
									.getAccountFormate(signAccounts.get(position)));
							ActivityMyScan.this.signStr = signAccounts.get(position) + "," + signName.get(position) + "," + openNode.get(position);
							SharedPreferenceUtil.getInstance(
									ActivityMyScan.this).setString(
									"scan_account_dualut",
									signAccounts.get(position), true);
							dispalyQRCodeImg(signStr);
						}
					});
			sp_pay_account.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopWindow.togglePopwindow(v);
				}
			});
			// Writing the chosen number back replaces a saved value that no longer matches any
			// account with the first account's number.
			SharedPreferenceUtil.getInstance(this).setString(
					"scan_account_dualut", signAccounts.get(defalutindex),
					true);

			dispalyQRCodeImg(signStr);
		} else {

			btn_add.setVisibility(View.VISIBLE);
			lin_scan.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();

	}

	/**
	 * 二维码展示
	 */
	private void dispalyQRCodeImg(String strResource) {
		
		try {
			// The encrypted text, not the plain payload, is what the QR code carries; any
			// exception from encryption or encoding is only printed.
			bmp = createImage(Common.encryptBy3Des(strResource));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (bmp != null) {
			// The logo is painted onto the same mutable bitmap that createImage returned.
			bmp = addLogoToImageMap(ActivityMyScan.this, bmp);
			codeImg.setImageBitmap(bmp);
		}

	}

	/**
	 * 生成二维码图片
	 * 
	 * @param text
	 * @return bitmap
	 */
	private static Bitmap createImage(String text) {

		try {
			// Null or empty text yields null, so the caller shows nothing new.
			if (text == null || "".equals(text) || text.length() < 1) {
				return null;
			}

			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
			BitMatrix bitMatrix = new QRCodeWriter().encode(text,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Row-major buffer: module (x, y) maps to index y*700+x, e.g. (3, 2) goes to 1403; set
			// modules become opaque black and the rest opaque white.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 二维码中间加logo
	 * 
	 * @param context
	 * @param src
	 */
	private static Bitmap addLogoToImageMap(Context context, Bitmap src) {

		// Logo is scaled to 140x140 and centred: (700-140)/2 = 280 for both left and top.
		Bitmap logo = Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(context.getResources(), logoId),
				140, 140, true);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(src);

		int left = (src.getWidth() - logo.getWidth()) / 2;
		int top = (src.getHeight() - logo.getHeight()) / 2;
		canvas.drawBitmap(logo, left, top, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return src;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key leaves through ActivityBase.goback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
		}
		return false;
	}

}
