/*
 * Collects up to four identity photos (card front, card back, hand-held, portrait), each taken
 * with the camera or picked from the gallery, cropped by the system crop activity, shown in its
 * ImageView and saved as a PNG under the SD path. Four boolean flags record which image the user
 * tapped, and that choice steers every later step through the camera, gallery and crop results.
 * Two radio buttons set isUP or notUP and open a confirm dialog. Its positive button either goes
 * straight to the result screen or, once the first three photos are saved, uploads the files and
 * then posts the returned image codes for verification on timer threads.
 */
package com.solrefen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.invoke.BusinessData;
import com.solrefen.service.IdendityCardService;
import com.solrefen.util.AndroidUtil;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.MchtPicUploadUtils;
import com.solrefen.util.PictureProcessingUtil;
import com.solrefen.util.StoreUtil;
import com.melririo.android.widget.BottomPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tlb_IdendityCardAuditActivity extends SolreFenActivity
		implements View.OnClickListener, DialogInterface.OnClickListener {
	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private ImageView idendityFront;
	private ImageView idendityBack;
	private ImageView idendityHand;
	private ImageView idtouxiang;
	private RadioButton notUploading;
	private RadioButton isUploading;

	/**
	 * Request codes for the three result stages: camera leads to crop, gallery leads to crop, and
	 * crop leads to display and save.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 从相机中拍摄
	private Bitmap bmp;
	private File frontFile;
	private File backFile;
	private File handFile;
	private File touFile;
	private Bitmap photo;
	/**
	 * After an image tap exactly one of these is true. It picks the target ImageView, file and
	 * uploadfiles slot in every later callback, so it must stay unchanged until the crop result
	 * arrives.
	 */
	private Boolean front = false;
	private Boolean back = false;
	private Boolean hand = false;
	private Boolean toux = false;

	private BottomPopupWindow menuWindow;
	private Intent intent = new Intent();

	/**
	 * Read once when the activity object is built, so later changes in BusinessData are not seen
	 * here. Back navigation compares it with "00" and "02".
	 */
	private String relNameStat = BusinessData.getInstance().getRelNameStat();

	/**
	 * Set by the two radio buttons and never both true. The shared dialog callback reads them to
	 * know which choice was confirmed.
	 */
	private boolean isUP = false;
	private boolean notUP = false;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_idendity_card_audit);
		ExitApplication.getInstance().addActivity(this);
		// 头部返回按钮 +标题
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_id_audit);
		idendityFront = (ImageView) findViewById(R.id.idendityfront);
		idendityBack = (ImageView) findViewById(R.id.idendityback);
		idendityHand = (ImageView) findViewById(R.id.idendityhand);
		idtouxiang = (ImageView) findViewById(R.id.idtouxiang);
		notUploading = (RadioButton) findViewById(R.id.not_Uploading);
		isUploading = (RadioButton) findViewById(R.id.is_Uploading);
		

		// 获取照片文件的绝对路径
		frontFile = new File(AndroidUtil.getSDPath(), "idendityFront.png");
		backFile = new File(AndroidUtil.getSDPath(), "idendityBack.png");
		handFile = new File(AndroidUtil.getSDPath(), "idendityHand.png");
		touFile = new File(AndroidUtil.getSDPath(), "touFile.png");
		// 绑定点击事件
		headBack.setOnClickListener(this);
		idendityFront.setOnClickListener(this);
		idendityBack.setOnClickListener(this);
		idendityHand.setOnClickListener(this);
		idtouxiang.setOnClickListener(this);
		notUploading.setOnClickListener(this);
		isUploading.setOnClickListener(this);
	}
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		// Each image tap sets its flag and then opens the bottom popup anchored to
		// linear_Idendity_Card; the popup's buttons are handled by itemsOnClick.
		if (v.getId() == R.id.idendityfront) {
			front = true;
			back = false;
			hand = false;
			toux = false;
			menuWindow = new BottomPopupWindow(Tlb_IdendityCardAuditActivity.this, itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.linear_Idendity_Card), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);

		} else if (v.getId() == R.id.idendityback) {
			front = false;
			back = true;
			hand = false;
			toux = false;
			menuWindow = new BottomPopupWindow(Tlb_IdendityCardAuditActivity.this, itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.linear_Idendity_Card), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);

		} else if (v.getId() == R.id.idendityhand) {
			front = false;
			back = false;
			hand = true;
			toux = false;
			menuWindow = new BottomPopupWindow(Tlb_IdendityCardAuditActivity.this, itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.linear_Idendity_Card), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);

		} else if (v.getId() == R.id.idtouxiang) {
			front = false;
			back = false;
			hand = false;
			toux = true;
			menuWindow = new BottomPopupWindow(Tlb_IdendityCardAuditActivity.this, itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.linear_Idendity_Card), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);

		} else if (v.getId() == R.id.head_Back) {
			// 头部返回按钮
			if (relNameStat.equals("00")
					|| relNameStat.equals("02")) {
				// Status "00" or "02" returns to the personal information screen, and any other
				// value goes to the name audit screen; onBackPressed makes the same choice.
				intent.setClass(Tlb_IdendityCardAuditActivity.this,
						Tlb_PersonalInformationActivity.class);
			} else {
				intent.setClass(Tlb_IdendityCardAuditActivity.this, Tlb_NameAuditActivity.class);
			}
			startActivity(intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
			// Frees the last compressed bitmap once the screen is leaving.
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		} else if (v.getId() == R.id.not_Uploading) {
			notUP = true;
			isUP = false;
			// Both dialogs use this activity as their listener, so onClick(DialogInterface, int)
			// tells them apart only by isUP and notUP.
			AlertDialog.Builder bd = new AlertDialog.Builder(Tlb_IdendityCardAuditActivity.this);
			bd.setMessage("您选择了不上传资料认证");
			bd.setPositiveButton("确定", Tlb_IdendityCardAuditActivity.this);
			bd.setNegativeButton("取消", Tlb_IdendityCardAuditActivity.this);
			AlertDialog dialog = bd.create();
			dialog.show();
		} else if (v.getId() == R.id.is_Uploading) {
			isUP = true;
			notUP = false;
			AlertDialog.Builder bd = new AlertDialog.Builder(Tlb_IdendityCardAuditActivity.this);
			bd.setMessage("您选择了上传资料认证...");
			bd.setPositiveButton("确定", Tlb_IdendityCardAuditActivity.this);
			bd.setNegativeButton("取消", Tlb_IdendityCardAuditActivity.this);
			AlertDialog dialog = bd.create();
			dialog.show();
		}
	}

	/**
	 * Opens the gallery picker; the chosen image comes back as a content URI under
	 * PHOTO_REQUEST_GALLERY.
	 */
	protected void startImageCaptrue(File f) {
		// 调用系统相册选择图片
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);// 用户点击了从相册中选择
	}

	/**
	 * The camera writes the full photo into f through EXTRA_OUTPUT, so the result carries no image
	 * and onActivityResult checks the file instead.
	 */
	protected void startCamearPicCut(File f) {
		Log.i("tag", "file================>" + f);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2); // 调用前置摄像头
		intent.putExtra("autofocus", true); // 自动对焦
		intent.putExtra("fullScreen", false); // 非全屏
		intent.putExtra("showActionIcons", false);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a camera result the intent data is not read; the file chosen by the active flag must
		// exist before it is sent to crop.
		if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {// 这个是上面返回的请求码
			if (front) {
				if (frontFile.exists()) {
					// Uri四个属性: scheme，host，路径和端口
					startPhotoZoom(Uri.fromFile(frontFile));
				}
				Log.i("TAG", "File.getAbsolutePath()==>" + frontFile);
			} else if (back) {
				if (backFile.exists()) {
					startPhotoZoom(Uri.fromFile(backFile));
				}
			} else if (hand) {
				if (handFile.exists()) {
					startPhotoZoom(Uri.fromFile(handFile));
				}

			} else if (toux) {
				if (touFile.exists()) {
					startPhotoZoom(Uri.fromFile(touFile));
				}
			}
		} else if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A gallery result gives its URI in data.getData(); null data skips cropping.
			if (data != null) {
				startPhotoZoom(data.getData());// 这个是因为从相册中得到的uri格式就是content:
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				setPicToView(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the crop activity for a 300 by 200 bitmap returned inline in the "data" extra
	 * (return-data true) rather than written to a file. The result comes back under
	 * PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		Log.i("TAG", "uri.getAbsolutePath()==>" + uri);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void setPicToView(Intent data) {
		Bundle bundle = data.getExtras();
		// 为了避免以后存照片的时候出现null
		if (bundle != null && bundle.getParcelable("data") != null) {
			photo = bundle.getParcelable("data");
			// The compressed copy is displayed, but submitForm compresses again from photo, so
			// photo must not be recycled before submitForm runs.
			bmp = PictureProcessingUtil.comp(photo);
			Drawable drawable = new BitmapDrawable(bmp);
			if (front) {
				idendityFront.setImageDrawable(drawable);
			} else if (back) {
				idendityBack.setImageDrawable(drawable);
			} else if (hand) {
				idendityHand.setImageDrawable(drawable);
			} else if (toux) {
				idtouxiang.setImageDrawable(drawable);
			}
			// Saving follows display, so the file and its uploadfiles slot are only set once a
			// cropped image exists.
			submitForm();
		}
	}

	/**
	 * Writes the cropped photo as a PNG to the file of the active slot, then records that file for
	 * upload. For example, with back true it writes backFile and sets uploadfiles[1]; the slots
	 * are front 0, back 1, hand 2 and portrait 3.
	 */
	private void submitForm() {
		// 进行文件存储
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			FileOutputStream fos = null;
			if (front) {
				fos = new FileOutputStream(frontFile);
			} else if (back) {
				fos = new FileOutputStream(backFile);
			} else if (hand) {
				fos = new FileOutputStream(handFile);
			} else if (toux) {
				fos = new FileOutputStream(touFile);
			}
			bmp = PictureProcessingUtil.comp(photo);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			fos.write(baos.toByteArray());
			fos.flush();
			if (front) {
				uploadfiles[0] = frontFile;
			} else if (back) {
				uploadfiles[1] = backFile;
			} else if (hand) {
				uploadfiles[2] = handFile;
			} else if (toux) {
				uploadfiles[3] = touFile;
			}
			// Recycled last, after both comp calls have read it.
			if (!photo.isRecycled()) {
				photo.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors the head_Back branch of onClick, so the system back key and the header button lead
	 * to the same screen.
	 */
	@Override
	public void onBackPressed() {
		if (relNameStat.equals("00")
				|| relNameStat.equals("02")) {
			intent.setClass(Tlb_IdendityCardAuditActivity.this,
					Tlb_PersonalInformationActivity.class);
		} else {
			intent.setClass(Tlb_IdendityCardAuditActivity.this, Tlb_NameAuditActivity.class);
		}
		startActivity(intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * Popup buttons: take_phone starts the camera writing into the active slot's file, and
	 * phone_album opens the gallery. The popup is dismissed after either one.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {

			if (v.getId() == R.id.take_phone) {
				if (front) {
					startCamearPicCut(frontFile);
				} else if (back) {
					startCamearPicCut(backFile);
				} else if (hand) {
					startCamearPicCut(handFile);
				} else if (toux) {
					startCamearPicCut(touFile);
				}
				menuWindow.dismiss();
			} else if (v.getId() == R.id.phone_album) {
				if (front) {
					startImageCaptrue(frontFile);
				} else if (back) {
					startImageCaptrue(backFile);
				} else if (hand) {
					startImageCaptrue(handFile);
				} else if (toux) {
					startImageCaptrue(touFile);
				}
				menuWindow.dismiss();
			}
		}
	};
	// 上传照片需要的参数
	private JSONArray shenfenArr;
	/**
	 * Rebuilt from uploadfiles on each confirmed upload and read on the timer thread.
	 */
	private List<File> uploadphotos = new ArrayList<File>();
	/**
	 * Four slots filled by submitForm in the order front, back, hand, portrait.
	 */
	private File[] uploadfiles = new File[4];
	// 对dialog的回调
	@SuppressLint("ShowToast")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This local intent hides the field and is captured by the timer tasks below.
		final Intent intent = new Intent();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (isUP) {
				Log.i("TAG","uploadfiles==============>"+uploadfiles.length);
				// Only the first three slots are required, so the list built below always has four
				// entries and the last may be null.
				if(uploadfiles[0]!= null && uploadfiles[1] != null && uploadfiles[2] != null){
					uploadphotos.clear();
					uploadphotos.addAll(Arrays.asList(uploadfiles));
					Log.i("tag", "uploadphotos=================>" + uploadfiles);
					// The upload runs on the Timer's own thread with no delay, which keeps network
					// I/O off the UI thread. Toasts are therefore posted through runOnUiThread.
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							MchtPicUploadUtils mchtPicUploadUtils = new MchtPicUploadUtils();
							String photoResult;
							try {
								// The result is parsed as a JSON array of objects with origImgName
								// and imgCode. A null result or any exception shows the timeout
								// toast.
								photoResult = mchtPicUploadUtils.upload(
										Tlb_IdendityCardAuditActivity.this, uploadphotos);
								Log.i("TAG", "photoResult=======================>"
										+ photoResult);
								// 照片上传成功之后 --开始认证
								shenfenArr = new JSONArray();
								if (photoResult != null) {
									JSONArray jsonArray = new JSONArray(photoResult);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
										JSONObject picarr = new JSONObject();
										// Maps each uploaded file name to a sequence code. For
										// example, an entry whose origImgName is
										// "idendityBack.png" becomes {picId: its imgCode, picSeq:
										// "002"}.
										if (jsonObj.getString("origImgName").equals(
												"idendityFront.png")) {
											picarr.put("picId", jsonObj.getString("imgCode"));
											picarr.put("picSeq", "001");
										} else if (jsonObj.getString("origImgName").equals(
												"idendityBack.png")) {
											picarr.put("picId", jsonObj.getString("imgCode"));
											picarr.put("picSeq", "002");
										} else if (jsonObj.getString("origImgName").equals(
												"idendityHand.png")) {
											picarr.put("picId", jsonObj.getString("imgCode"));
											picarr.put("picSeq", "003");
										} else if (jsonObj.getString("origImgName").equals(
												"touFile.png")) {
											picarr.put("picId", jsonObj.getString("imgCode"));
											picarr.put("picSeq", "004");
										}
										// Entries keep the order of the response and are not
										// sorted by picSeq.
										shenfenArr.put(picarr);
									}
									Log.i("TAG",
											"shenfenArr=======================>"
													+ shenfenArr);
									// The second timer starts 10 ms later on its own thread, after
									// shenfenArr is complete. It posts the array with the stored
									// userId to Constans.APP_IMG_URL2.
									Timer timers = new Timer();
									timers.schedule(new TimerTask() {
										@Override
										public void run() {
											IdendityCardService icService = new IdendityCardService();
											String result;
											try {
												result = icService
														.idenditycard(
																Tlb_IdendityCardAuditActivity.this,
																Constans.APP_IMG_URL2,
																StoreUtil
																		.get(Tlb_IdendityCardAuditActivity.this,
																				"userId"),
																shenfenArr);
												Log.i("TAG",
														"result=======================>"
																+ result);
												if (result != null) {
													JSONObject jsonObj = new JSONObject(result);
													// respCode "00000" opens the audit result screen
													// with the submitted message; any other code shows
													// respMsg in a toast.
													if (jsonObj.getString("respCode").equals(
															"00000")) {
														intent.setClass(
																Tlb_IdendityCardAuditActivity.this,
																Tlb_AuditSuccessfulActivity.class);
														intent.putExtra("shimingadit", "实名认证提交成功，待审核");
														startActivity(intent);
														// dismiss is posted to the UI thread because this
														// code runs on the timer thread.
														runOnUiThread(new Runnable() {
															public void run() {
																dialog.dismiss();
															}
														});
														finish();
														if (bmp != null && !bmp.isRecycled()) {
															bmp.recycle();
														}
													} else {
														final String errMsg = jsonObj
																.getString("respMsg");
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(
																		getApplicationContext(),
																		errMsg, Toast.LENGTH_LONG).show();
															}
														});
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, 10);
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "网络超时...",
													Toast.LENGTH_LONG).show();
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
				}else{
					// This branch runs inside the dialog callback on the UI thread, so it can show
					// the toast directly.
					Toast.makeText(getApplicationContext(), "请检查上传照片是否完全", Toast.LENGTH_LONG).show();
				}
			} else if (notUP) {
				// Choosing not to upload skips all file checks and network calls and opens the
				// result screen with a different message.
				intent.setClass(Tlb_IdendityCardAuditActivity.this,
						Tlb_AuditSuccessfulActivity.class);
				intent.putExtra("shimingadit", "系统认证成功");
				startActivity(intent);
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.activityleft, R.anim.activityright);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			// Cancel only closes the dialog; isUP and notUP keep their values until a radio button
			// is tapped again.
			dialog.dismiss();
			// 做按钮取消的操作：
		}

	}
}
