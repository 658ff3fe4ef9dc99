/*
 * Collects a shop's name, address, phone, type and two cropped photos (the "lics" picture and the
 * "shop" picture), uploads the photos, then submits the shop record along with the image codes the
 * upload returns. Photo capture runs as a chain of activity results: a bottom popup offers camera
 * or gallery, the image goes to the system crop screen, and setPicToView and submitForm save the
 * crop to a fixed PNG file and set takelfile or takesfile. picType is set before each capture and
 * tells every later step which photo is in progress. On submit the form is validated, then upFiles
 * and openMcht run in sequence on Timer threads and share the picArr field.
 */
package com.solrefen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.entity.ShopInf;
import com.solrefen.service.MchtInfService;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.MchtPicUploadUtils;
import com.solrefen.util.PictureProcessingUtil;
import com.solrefen.util.StoreUtil;
import com.solrefen.util.ToolsUtil;
import com.melririo.android.widget.BottomPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_MchtOpenActivity extends SolreFenActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Scaled-down bitmap from PictureProcessingUtil.comp that is shown in the image view; the full
	 * crop goes to disk instead.
	 */
	private Bitmap bmpshow;
	/**
	 * Fixed targets MchtOpen/licspicture.png and MchtOpen/shoppicture.png under
	 * AndroidUtil.getSDPath(). They are rebuilt before each capture and reused by upload, preview
	 * and showImage.
	 */
	private File lfile, sfile;
	/**
	 * The URI last sent to the crop screen, which also receives the crop's output, so setPicToView
	 * reads the result back from here.
	 */
	private Uri imageUri;
	private EditText etMchtName, etMchtAddr, etMchtPhone;
	private RelativeLayout headBack, rlLicsPic, rlShopPic;
	private LinearLayout llMchtType, llMchtOpen;
	private Button btMchtOpen;
	private TextView topbar_title_tv, tvMchtType;
	private ImageView ivLicsPic, ivShopPic;
	private AlertDialog typeDialog;
	private int width;
	private SharedPreferences enter;
	private ShopInf shopInf;
	/**
	 * "001" routes the capture to lfile and ivLicsPic, "002" to sfile and ivShopPic. It must be
	 * set before the chooser opens, because the camera result, crop ratio and save step all branch
	 * on it.
	 */
	private String picType;
	/**
	 * Filled by upFiles on a background thread and read by openMcht, which upFiles only calls
	 * after the array is built.
	 */
	private JSONArray picArr;
	/**
	 * Reused by openMcht to navigate after a successful submission.
	 */
	private Intent intent = new Intent();

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int REVIEW_REQUEST_LICS = 4;
	private static final int REVIEW_REQUEST_SHOP = 5;
	/**
	 * Set once a picture is saved to its file, by submitForm or by showImage. Submission needs
	 * both to be true, and while a flag is true, tapping that picture opens the preview instead of
	 * the chooser.
	 */
	private Boolean takelfile = false, takesfile = false;
	private BottomPopupWindow menuWindow;
	private String dirName = "MchtOpen";
	/**
	 * Sent to MchtInfService.openMcht unchanged; onCreate swaps it for "620041" in the "openAgain"
	 * mode.
	 */
	private String busCode = "620035";
	/**
	 * Reused list; upFiles clears it first so a repeated submit does not upload duplicate files.
	 */
	private List<File> uploadfiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_mcht_open);
		ExitApplication.getInstance().addActivity(this);

		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_mcht_open);
		ivLicsPic = (ImageView) findViewById(R.id.iv_lics_pic);
		ivShopPic = (ImageView) findViewById(R.id.iv_shop_pic);
		rlLicsPic = (RelativeLayout) findViewById(R.id.rl_lics_pic);
		rlShopPic = (RelativeLayout) findViewById(R.id.rl_shop_pic);
		btMchtOpen = (Button) findViewById(R.id.bt_mcht_open);
		etMchtName = (EditText) findViewById(R.id.et_mcht_name);
		etMchtAddr = (EditText) findViewById(R.id.et_mcht_addr);
		etMchtPhone = (EditText) findViewById(R.id.et_mcht_phone);
		tvMchtType = (TextView) findViewById(R.id.tv_mcht_type);
		llMchtType = (LinearLayout) findViewById(R.id.ll_mcht_type);
		llMchtOpen = (LinearLayout) findViewById(R.id.ll_mcht_open);

		headBack.setOnClickListener(this);
		rlLicsPic.setOnClickListener(this);
		rlShopPic.setOnClickListener(this);
		btMchtOpen.setOnClickListener(this);
		llMchtType.setOnClickListener(this);
		llMchtOpen.setOnClickListener(this);
		// Same preferences store that openMcht writes merAuthStat into after a successful
		// submission.
		enter = getSharedPreferences("SolreFen", Constans.MODE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels; showImage requests downloaded pictures at width × width/2, for
		// example 1080 × 540.
		width = dm.widthPixels;

		Intent intentInf = getIntent();
		// "openAgain" prefills every field from the extras and downloads both existing pictures.
		// Any other type starts with an empty form and keeps the default busCode.
		if (intentInf.getExtras().getString("type").equals("openAgain")) {
			busCode = "620041";
			etMchtName.setText(intentInf.getExtras().getString("shopName"));
			etMchtAddr.setText(intentInf.getExtras().getString("shopAddr"));
			etMchtPhone.setText(intentInf.getExtras().getString("shopMobl"));
			// Converts the stored type key into the display text through MCHT_TYPE; the submit
			// handler later maps that text back to a key.
			tvMchtType.setText(Constans.MCHT_TYPE.get(intentInf.getExtras()
					.getString("shopType")));
			showImage(intentInf.getExtras().getString("licsPic"), intentInf
					.getExtras().getString("shopPic"));
		}

		Constans.initMchtType();
	}

	@Override
	public void onClick(View v) {
		// Uses a separate if, not else-if, so a back tap also runs the checks below, but none of
		// them match this id.
		if (v.getId() == R.id.head_Back) {
			this.finish();
			overridePendingTransition(0, R.anim.activityright);
		}

		if (v.getId() == R.id.ll_mcht_type) {
			showTypeDialog();
		} else if (v.getId() == R.id.rl_lics_pic) {
			// Until a lics picture is saved, a tap sets up the directory and target file and opens
			// the camera/gallery popup, whose buttons are handled by itemsOnClick.
			if (!takelfile) {
				picType = "001";
				File appDir = new File(AndroidUtil.getSDPath(), dirName);
				if (!appDir.exists()) {
					appDir.mkdir();
				}
				// The file is created before the camera starts because startCamearPicCut passes it
				// as EXTRA_OUTPUT.
				lfile = new File(AndroidUtil.getSDPath() + "/" + dirName + "/",
						"licspicture.png");
				menuWindow = new BottomPopupWindow(Tlb_MchtOpenActivity.this,
						itemsOnClick);
				menuWindow.showAtLocation(findViewById(R.id.ll_mcht_open),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				// 启动预览界面
				Intent i = new Intent();
				i.setClass(Tlb_MchtOpenActivity.this,
						Tlb_MchtPhotoPreviewActivity.class);
				// The preview gets the same fixed path that submitForm wrote. A "reshoot" answer
				// comes back under REVIEW_REQUEST_LICS.
				i.putExtra("path", AndroidUtil.getSDPath() + "/" + dirName
						+ "/licspicture.png");
				startActivityForResult(i, REVIEW_REQUEST_LICS);
				overridePendingTransition(R.anim.activityleft,
						R.anim.activityright);
			}
		} else if (v.getId() == R.id.rl_shop_pic) {
			// Mirrors the lics branch for the shop picture, with picType "002" and sfile.
			if (!takesfile) {
				picType = "002";
				File appDir = new File(AndroidUtil.getSDPath(), dirName);
				if (!appDir.exists()) {
					appDir.mkdir();
				}
				sfile = new File(AndroidUtil.getSDPath() + "/" + dirName + "/",
						"shoppicture.png");
				menuWindow = new BottomPopupWindow(Tlb_MchtOpenActivity.this,
						itemsOnClick);
				menuWindow.showAtLocation(findViewById(R.id.ll_mcht_open),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				// 启动预览界面
				Intent i = new Intent();
				i.setClass(Tlb_MchtOpenActivity.this,
						Tlb_MchtPhotoPreviewActivity.class);
				i.putExtra("path", AndroidUtil.getSDPath() + "/" + dirName
						+ "/shoppicture.png");
				startActivityForResult(i, REVIEW_REQUEST_SHOP);
				overridePendingTransition(R.anim.activityleft,
						R.anim.activityright);
			}
		} else if (v.getId() == R.id.bt_mcht_open) {
			// Both pictures must be saved before field checks run. The checks go in order (name,
			// address, phone, type), and only the first empty one shows a toast.
			if (takelfile && takesfile) {
				shopInf = new ShopInf();
				shopInf.setShopNm(etMchtName.getText().toString());
				shopInf.setShopAddr(etMchtAddr.getText().toString());
				shopInf.setShopMobl(etMchtPhone.getText().toString());
				String mchtType = tvMchtType.getText().toString();
				String key = "";
				if (shopInf.getShopNm().isEmpty()) {
					Toast.makeText(getApplicationContext(), "门店名称不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (shopInf.getShopAddr().isEmpty()) {
					Toast.makeText(getApplicationContext(), "门店地址不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (shopInf.getShopMobl().isEmpty()) {
					Toast.makeText(getApplicationContext(), "门店电话不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (mchtType.length() == 0) {
					Toast.makeText(getApplicationContext(), "门店类别不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 11位手机号码或12位带区号固话
					if ((shopInf.getShopMobl().length() == 11 || shopInf.getShopMobl().length() == 12)
							&& ToolsUtil.isfigure(shopInf.getShopMobl())) {
						{
							// Reverse lookup from the chosen display text to its key. If two keys
							// had the same text, the last one in iteration order would win.
							for (Map.Entry<String, String> entry : Constans.MCHT_TYPE
									.entrySet()) {
								if (mchtType.equals(entry.getValue())) {
									key = entry.getKey();
								}
							}

							// An empty key means the text matched no entry in MCHT_TYPE, so
							// nothing is uploaded.
							if (key.equals("")) {
								Toast.makeText(getApplicationContext(), "门店类别有误", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							shopInf.setBusTp(key);
							// Upload starts here. The shop record is submitted only after upload
							// succeeds, inside upFiles.
							upFiles();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"电话号码有误，固话需输入四位区号", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "上传图片不能为空", Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.ll_mcht_open) {
			// A tap on the page background closes the soft keyboard if a field has focus.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View focus = getCurrentFocus();
			if (focus != null) {
				inputMethodManager.hideSoftInputFromWindow(focus
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	// 图片点击的监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The camera writes straight into the file chosen by picType. The gallery path needs
			// no file because the picked URI goes to the crop screen.
			if (v.getId() == R.id.take_phone) {
				if (picType.equals("001")) {
					startCamearPicCut(lfile);
				} else if (picType.equals("002")) {
					startCamearPicCut(sfile);
				}
				menuWindow.dismiss();
			} else if (v.getId() == R.id.phone_album) {
				startImageCaptrue();
				menuWindow.dismiss();
			}
		}
	};

	// 图库获取图片
	private void startImageCaptrue() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	// 拍照获取原图
	private void startCamearPicCut(File file) {
		Log.i("tag", "file================>" + file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false); // 非全屏
		intent.putExtra("showActionIcons", false);
		// With EXTRA_OUTPUT set, the photo lands in the file, so onActivityResult checks that the
		// file exists instead of reading the returned data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回成功
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
				// Camera result: the captured file is passed to cropping. If the file is missing,
				// nothing happens.
				if (picType.equals("001") && lfile.exists()) {
					startPhotoZoom(Uri.fromFile(lfile));
				} else if (picType.equals("002") && sfile.exists()) {
					startPhotoZoom(Uri.fromFile(sfile));
				}
			} else if (requestCode == PHOTO_REQUEST_GALLERY) {
				if (data != null) {
					startPhotoZoom(data.getData());
				}
			} else if (requestCode == PHOTO_REQUEST_CUT) {
				if (imageUri != null) {
					setPicToView();
				}
			} else if (requestCode == REVIEW_REQUEST_LICS) {
				// A "reshoot" reply from the preview reopens the chooser for the lics picture.
				// takelfile stays true until a new crop is saved, so cancelling keeps the old
				// picture.
				if (data != null && data.getStringExtra("type").equals("reshoot")) {
					picType = "001";
					File appDir = new File(AndroidUtil.getSDPath(), dirName);
					if (!appDir.exists()) {
						appDir.mkdir();
					}
					lfile = new File(AndroidUtil.getSDPath() + "/" + dirName
							+ "/", "licspicture.png");
					menuWindow = new BottomPopupWindow(
							Tlb_MchtOpenActivity.this, itemsOnClick);
					menuWindow.showAtLocation(
							findViewById(R.id.ll_mcht_open), Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else if (requestCode == REVIEW_REQUEST_SHOP) {
				// Same reshoot flow for the shop picture.
				if (data != null && data.getStringExtra("type").equals("reshoot")) {
					picType = "002";
					File appDir = new File(AndroidUtil.getSDPath(), dirName);
					if (!appDir.exists()) {
						appDir.mkdir();
					}
					sfile = new File(AndroidUtil.getSDPath() + "/" + dirName
							+ "/", "shoppicture.png");
					menuWindow = new BottomPopupWindow(
							Tlb_MchtOpenActivity.this, itemsOnClick);
					menuWindow.showAtLocation(
							findViewById(R.id.ll_mcht_open), Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 系统裁剪图片
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		Log.i("TAG", "uri.getAbsolutePath()==>" + uri);
		// Remembered so the PHOTO_REQUEST_CUT result knows where the crop was written.
		imageUri = uri;
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		// aspectX aspectY 是宽高的比例，outputX outputY 是裁剪图片宽高
		if (picType.equals("002")) {
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 300);
		} else {
			intent.putExtra("aspectX", 2);
			intent.putExtra("aspectY", 3);
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 600);
		}

		// No bitmap is returned in the Intent. The crop is written to EXTRA_OUTPUT, which is the
		// input URI, so a camera crop overwrites the captured file.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 保存裁剪之后的图片数据
	private void setPicToView() {
		Bitmap photo = null;
		Uri imageUri = this.imageUri;
		try {
			if (imageUri != null) {
				// Decodes the full crop for saving. A missing stream ends in the
				// FileNotFoundException handler, so no flag is set and no preview changes.
				photo = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(this.imageUri));
				bmpshow = PictureProcessingUtil.comp(photo); // 压缩图片便于预览
				if (picType.equals("001")) {
					ivLicsPic.setImageBitmap(bmpshow);
				} else if (picType.equals("002")) {
					ivShopPic.setImageBitmap(bmpshow);
				}
				// Hands the full bitmap to submitForm, which writes it to disk and recycles it.
				submitForm(photo);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 保存裁剪之后的图片
	private void submitForm(Bitmap photo) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fos = null;
		try {
			// Picks the destination by picType and marks that picture as taken before the bytes
			// are written.
			if (picType.equals("001")) {
				fos = new FileOutputStream(lfile);
				takelfile = true;
			} else if (picType.equals("002")) {
				fos = new FileOutputStream(sfile);
				takesfile = true;
			}
			// Saved as lossless PNG at quality 100, which matches the .png names the upload
			// response is matched against.
			photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();

			// The full-size bitmap is released once it has been written; only bmpshow stays on
			// screen.
			if (!photo.isRecycled()) {
				photo.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void showTypeDialog() {
		typeDialog = new AlertDialog.Builder(this)
				.setItems(Constans.MCHT_TYPE_STRING,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Stores the display text, not the key. The submit handler maps it
								// back through MCHT_TYPE.
								tvMchtType
										.setText(Constans.MCHT_TYPE_STRING[which]);
								typeDialog.dismiss();
							}

						}).create();
		typeDialog.show();
		// 并同时设置对话框的宽度和高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		WindowManager.LayoutParams layoutParams = typeDialog.getWindow()
				.getAttributes();
		// Full screen width and half the screen height, for example 1080 × 960 on a 1080 × 1920
		// display.
		layoutParams.width = screenWidth * 1;
		layoutParams.height = screenHeight * 1 / 2;
		Window window = typeDialog.getWindow();
		window.setAttributes(layoutParams);
	}

	// 上传图片
	private void upFiles() {
		uploadfiles.clear();
		// Upload order is shop then lics. The response is matched by origImgName, not by position,
		// so the order does not affect picSeq.
		uploadfiles.add(sfile);
		uploadfiles.add(lfile);
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				MchtPicUploadUtils mchtPicUploadUtils = new MchtPicUploadUtils();
				try {
					String result = mchtPicUploadUtils.upload(
							Tlb_MchtOpenActivity.this, uploadfiles);
					Log.i("TAG", "photoResult=======================>" + result);
					// Rebuilt on every upload, so a retry does not keep entries from an earlier
					// attempt.
					picArr = new JSONArray();
					if (result != null) {
						JSONArray array = new JSONArray(result);
						for (int i = 0; i < array.length(); i++) {
							JSONObject res = (JSONObject) array.opt(i);
							JSONObject pic = new JSONObject();
							// Each returned imgCode is tagged "001" for licspicture.png and "002"
							// for shoppicture.png. An entry with another name still adds an empty
							// object.
							if (ToolsUtil.getJsonString(res, "origImgName").equals("licspicture.png")) {
								pic.put("picId", res.getString("imgCode"));
								pic.put("picSeq", "001");
							} else if (ToolsUtil.getJsonString(res, "origImgName").equals("shoppicture.png")) {
								pic.put("picId", res.getString("imgCode"));
								pic.put("picSeq", "002");
							}
							picArr.put(pic);
						}
						// Runs only after a non-null result was parsed without an exception; any
						// failure shows the timeout toast instead.
						openMcht(shopInf);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"网络超时...", Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "网络超时...",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}, 0);
	}

	// 门店开通
	private void openMcht(final ShopInf shopInf) {
		// Runs on its own Timer thread. picArr and busCode are read from the fields at call time.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				MchtInfService service = new MchtInfService();
				try {
					String result = service
							.openMcht(
									Tlb_MchtOpenActivity.this,
									Constans.APP_SERVER_URL1,
									StoreUtil.get(
											Tlb_MchtOpenActivity.this, "userId"),
									shopInf, picArr, busCode);
					if (result != null) {
						Log.i("tag", "result====================>" + result);
						final JSONObject res = new JSONObject(result);
						// "00000" counts as success: merAuthStat is set to "01" and the screen is
						// replaced by Tlb_MchtInfActivity with FLAG_ACTIVITY_CLEAR_TOP.
						if (res.getString("respCode").equals("00000")) {
							enter.edit().putString("merAuthStat", "01")
									.commit();
							intent.setClass(Tlb_MchtOpenActivity.this,
									Tlb_MchtInfActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							Tlb_MchtOpenActivity.this.finish();
							overridePendingTransition(0, R.anim.activityright);
						} else {
							// On other codes the server's respMsg is shown. A missing respMsg
							// falls back to a generic network toast.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										Toast.makeText(
												Tlb_MchtOpenActivity.this,
												res.getString("respMsg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										Toast.makeText(
												Tlb_MchtOpenActivity.this,
												"网络异常", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(Tlb_MchtOpenActivity.this,
										"网络异常", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					// Exceptions here are only logged; no toast is shown for them.
					e.printStackTrace();
				}
			}
		}, 0);
	}

	/**
	 * Downloads both existing pictures on a background thread, shows them, and saves them into the
	 * same fixed files a new capture would use. This lets the user resubmit without taking new
	 * photos.
	 */
	private void showImage(final String licsId, final String shopId) {
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					final Bitmap licsbm = BitmapUtils.loadURLBitmap(
							Tlb_MchtOpenActivity.this, licsId, width, width / 2);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ivLicsPic.setImageBitmap(licsbm);
						}
					});
					lfile = new File(AndroidUtil.getSDPath() + "/" + dirName
							+ "/", "licspicture.png");
					// The flag is set only after the save call returns, so a failed download or
					// save leaves takelfile false and shows the placeholder image instead.
					BitmapUtils.save(lfile, licsbm);
					takelfile = true;
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("Tlb_MchtOpenActivity", "营业执照获取失败");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ivLicsPic.setImageResource(R.drawable.tlb_photograph);
						}
					});
				}

				// Runs in its own try, so a failed lics download does not stop the shop picture
				// from loading.
				try {
					final Bitmap shopbm = BitmapUtils.loadURLBitmap(
							Tlb_MchtOpenActivity.this, shopId, width, width / 2);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ivShopPic.setImageBitmap(shopbm);
						}
					});
					sfile = new File(AndroidUtil.getSDPath() + "/" + dirName
							+ "/", "shoppicture.png");
					BitmapUtils.save(sfile, shopbm);
					takesfile = true;
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("Tlb_MchtOpenActivity", "商店照片获取失败");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ivShopPic.setImageResource(R.drawable.tlb_photograph);
						}
					});
				}
			}
		}, 0);
	}

	/**
	 * The page-change callbacks have empty bodies, so page events trigger no action here.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}
}
