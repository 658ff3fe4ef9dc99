/*
 * Lets the user choose three identity photos (hand-held, front, back), each from the gallery or
 * the camera, then uploads them with a 3DES-encrypted parameter string. The three photo buttons
 * open showDialog, which starts an activity with a request code that encodes both the source and
 * the slot. onActivityResult turns the result into a file path, getImage and compressImage shrink
 * it, show it and save it under a fixed name, and only then is the slot's path recorded in
 * filepathMap. Submit requires all three entries before it builds the upload request, and the
 * upload callback opens ActivityNoSafeResult.
 */
package com.gallalin.ui.safe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.config.Config;
import com.gallalin.info.AccountInfo;
import com.gallalin.info.UserInfo;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestInfo4Upload;
import com.gallalin.response.IHandleResponseUploadImage;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.security.DESede;
import com.gallalin.ui.ActivityBase;
import com.gallalin.util.BmpUtil;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 弱认证用户升级Activity
 *
 */
public class ActivityNoSafeConfirm extends ActivityBase{
	
	private ImageView id_hand, id_front, id_bank;
	private Button btn_hand, btn_front, btn_bank, btn_submit;
	private CheckBox cb_upgrade;
	
	private String fileUrl;
	/**
	 * Holds the keys "hand", "front" and "bank", each mapped to the path of the compressed copy;
	 * an entry is added only after its image result has been processed without an exception.
	 */
	private Map<String, String> filepathMap;
	/**
	 * The order must match the `which` index handled in showDialog: 0 opens the gallery and 1
	 * opens the camera.
	 */
	private String[] items = { "相册选取", "拍照" };
	private final String IMAGE_FILE_NAME_HAND = "certImageUrl.jpg";// 拍照完成后保存照片名称 手持身份证
	private final String IMAGE_FILE_NAME_FRONT = "frontCertImageUrl.jpg";// 拍照完成后保存照片名称 身份证正面
	private final String IMAGE_FILE_NAME_BANK = "backCertImageUrl.jpg";// 拍照完成后保存照片名称 身份证背面
	
	private final int IMAGE_REQUEST_CODE = 0;// 图库请求码
	/**
	 * Gallery codes end in 0 and camera codes end in 1 (11, 21, 31), so onActivityResult and
	 * compressImage can tell the source and the slot apart from one int.
	 */
	private final int IMAGE_REQUEST_CODE_HAND = 10;// 图库请求码 手持身份证
	private final int IMAGE_REQUEST_CODE_FRONT = 20;// 图库请求码 身份证正面
	private final int IMAGE_REQUEST_CODE_BANK = 30;// 图库请求码 身份证背面
	
	private final int CAMERA_REQUEST_CODE = 1;// 拍照请求码
	private final int CAMERA_REQUEST_CODE_HAND = 11;// 拍照请求码 手持身份证
	private final int CAMERA_REQUEST_CODE_FRONT = 21;// 拍照请求码 身份证正面
	private final int CAMERA_REQUEST_CODE_BANK = 31;// 拍照请求码 身份证背面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_safe_confirm);
		setBtnBack();
		setTitle(this.getResources().getString(R.string.SAFE_CENTER));
		initData();
		initView();
	}
	
	private void initData() {
		// The upload callback later uses this as the context for the intent that opens the result
		// screen.
		TLApplication.currentActivity = this;
		id_hand = (ImageView)findViewById(R.id.id_hand);
		id_front = (ImageView)findViewById(R.id.id_front);
		id_bank = (ImageView)findViewById(R.id.id_bank);
		
		btn_hand = (Button)findViewById(R.id.btn_hand);
		btn_front = (Button)findViewById(R.id.btn_front);
		btn_bank = (Button)findViewById(R.id.btn_bank);
		cb_upgrade = (CheckBox)findViewById(R.id.cb_upgrade);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		
		filepathMap = new HashMap<String, String>();
		//图片保存地址
		fileUrl = Common.getFileDir(this, "pic");
	}
	
	private void initView() {
		btn_hand.setOnClickListener(listener);
		btn_front.setOnClickListener(listener);
		btn_bank.setOnClickListener(listener);
		btn_submit.setOnClickListener(listener);
		String openChannel = getIntent().getStringExtra("openChannel");
		String pbUserRank = getIntent().getStringExtra("pbUserRank");
		// The checkbox is shown only when openChannel has more than 2 characters, starts with "1",
		// and pbUserRank is "00"; for example "123" with "00" shows it and "023" hides it. A blank
		// or short openChannel leaves the layout's default visibility.
		if(StringUtil.isNotBlank(openChannel) && openChannel.length() > 2) {
			if("1".equals(openChannel.substring(0, 1)) && "00".equals(pbUserRank)) {
				//显示升级按钮
				cb_upgrade.setVisibility(View.VISIBLE);
			}else {
				cb_upgrade.setVisibility(View.GONE);;
			}
		}
	}
	
	private void showDialog(final String imageType){
		new AlertDialog.Builder(this)
		.setTitle("选取图片")
		.setItems(items, new DialogInterface.OnClickListener() {
			// These are fields of the per-dialog listener, so an imageType other than "0"/"1"/"2"
			// leaves requestCode at 0 and fileName empty.
			private int requestCode;
			private String fileName = "";
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent();
					intentFromGallery.setType("image/*");
					intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
					if("0".equals(imageType)) {
						//手持身份证
						requestCode = IMAGE_REQUEST_CODE_HAND;
					}else if("1".equals(imageType)) {
						//身份证正面
						requestCode = IMAGE_REQUEST_CODE_FRONT;
					}else if("2".equals(imageType)) {
						//身份证背面
						requestCode = IMAGE_REQUEST_CODE_BANK;
					}
					startActivityForResult(intentFromGallery, requestCode);
					break;
					
				case 1:
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The output path is set only when external storage is mounted. It is the same
					// file that getImagePath rebuilds for the matching camera code; otherwise the
					// camera is started without an output file.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						
						if("0".equals(imageType)) {
							//手持身份证
							requestCode = CAMERA_REQUEST_CODE_HAND;
							fileName = IMAGE_FILE_NAME_HAND;
						}else if("1".equals(imageType)) {
							//身份证正面
							requestCode = CAMERA_REQUEST_CODE_FRONT;
							fileName = IMAGE_FILE_NAME_FRONT;
						}else if("2".equals(imageType)) {
							//身份证背面
							requestCode = CAMERA_REQUEST_CODE_BANK;
							fileName = IMAGE_FILE_NAME_BANK;
						}
						intentFromCapture.putExtra(
								MediaStore.EXTRA_OUTPUT, 
								Uri.fromFile(new File(getExternalFilesDir(null),
										fileName)));
					}
					startActivityForResult(intentFromCapture,requestCode);
					break;
				}
				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_CANCELED is handled, not only RESULT_OK.
		if (resultCode != RESULT_CANCELED) {
			if(IMAGE_REQUEST_CODE_HAND  == requestCode || IMAGE_REQUEST_CODE_FRONT  == requestCode || IMAGE_REQUEST_CODE_BANK  == requestCode) {
				try{
					// A missing URI or a failed lookup throws into the catch below before
					// filepathMap.put runs, so that slot stays unrecorded and submit will still
					// ask for it.
					Uri originalUri = data.getData();
					String path = uri2filePath(originalUri,this);
					getImage(path,requestCode);
					if(IMAGE_REQUEST_CODE_HAND == requestCode) {
						// The recorded path is the compressed copy under fileUrl, not the file the
						// user picked.
						filepathMap.put("hand", fileUrl + IMAGE_FILE_NAME_HAND);
					}else if(IMAGE_REQUEST_CODE_FRONT == requestCode) {
						filepathMap.put("front", fileUrl + IMAGE_FILE_NAME_FRONT);
					}else {
						filepathMap.put("bank", fileUrl + IMAGE_FILE_NAME_BANK);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(CAMERA_REQUEST_CODE_HAND == requestCode || CAMERA_REQUEST_CODE_FRONT == requestCode || CAMERA_REQUEST_CODE_BANK == requestCode) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The camera's full-size file is read, compressed into fileUrl by getImage,
					// and then deleted, so only the compressed copy is referenced afterwards.
					String path = getImagePath(requestCode);
					getImage(path, requestCode);
					new File(path).delete();
					if(CAMERA_REQUEST_CODE_HAND == requestCode) {
						filepathMap.put("hand", fileUrl + IMAGE_FILE_NAME_HAND);
					}else if(CAMERA_REQUEST_CODE_FRONT == requestCode) {
						filepathMap.put("front", fileUrl + IMAGE_FILE_NAME_FRONT);
					}else {
						filepathMap.put("bank", fileUrl + IMAGE_FILE_NAME_BANK);
					}
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private String uri2filePath(Uri uri,Activity activity)
	{
		String path = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{ 
			if (DocumentsContract.isDocumentUri(activity, uri)) 
			{ 	
				String wholeID = DocumentsContract.getDocumentId(uri);
				String id = wholeID.split(":")[1];
				String[] column = { MediaStore.Images.Media.DATA };     
				String sel = MediaStore.Images.Media._ID + "=?"; 
				Cursor cursor = activity.getContentResolver().
						query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								column, sel, new String[]{ id }, null);

				int columnIndex = cursor.getColumnIndex(column[0]);      

				if (cursor.moveToFirst()) { 
					path = cursor.getString(columnIndex); 
				} 
				cursor.close(); 
				
			} else { 
				String[] projection = { MediaStore.Images.Media.DATA };  
				Cursor cursor = activity.getContentResolver().
						query(uri,projection, null, null, null);  

				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);  
				cursor.moveToFirst();  
				path = cursor.getString(column_index);
			}
		}else {
			String[] proj = { MediaStore.Images.Media.DATA }; 
			Cursor cursor = managedQuery(uri, proj, null, null, null); 
			if (cursor != null) {                 
				int column_index = cursor .getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
				cursor.moveToFirst();                 
				path = cursor.getString(column_index); 
			} else {
				path = uri.getPath();
			}
		}
		return path;
	}
	
	/**
	 * 获取保存图片的路径
	 * 
	 * @param requestCode请求码 --CAMERA_REQUEST_CODE_HAND--手持身份证 CAMERA_REQUEST_CODE_FRONT--身份证正面 CAMERA_REQUEST_CODE_BANK--身份证反面
	 * @return
	 */
	private String getImagePath(int requestCode) {
		// Rebuilds the same paths that showDialog passed as EXTRA_OUTPUT, and returns null for any
		// code other than the three camera codes.
		String imagePath = null;
		if (CAMERA_REQUEST_CODE_HAND == requestCode) {
			imagePath = getExternalFilesDir(null)
					+ "/certImageUrl.jpg";
		} else if (CAMERA_REQUEST_CODE_FRONT == requestCode) {
			imagePath = getExternalFilesDir(null)
					+ "/frontCertImageUrl.jpg";
		} else if (CAMERA_REQUEST_CODE_BANK == requestCode) {
			imagePath = getExternalFilesDir(null)
					+ "/backCertImageUrl.jpg";
		}
		return imagePath;
	}
	
	/**
	 * 压缩图片
	 * 
	 * @param srcPath
	 *            原始图片路径
	 * @param requestCode
	 *            请求码
	 */
	private void getImage(String srcPath, int requestCode) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and the returned
		// bitmap is null, so no pixels are loaded yet.
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int hh = 800;
		int ww = 480;
		int be = 1;
		// The sample factor is the longer side divided by its limit, using integer division. For
		// example, 3264x2448 gives 3264/480 = 6, and 2448x3264 gives 3264/800 = 4. A square image
		// matches neither branch and keeps 1.
		if (w > h && w > ww) {
			be = newOpts.outWidth / ww;
		} else if (w < h && h > hh) {
			be = newOpts.outHeight / hh;
		}
		// Keeps inSampleSize at least 1 when the division yields 0.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		// The second decode loads pixels at 1/be of each dimension; for example be = 4 turns
		// 2448x3264 into about 612x816.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		compressImage(bitmap, requestCode);

	}
	
	/**
	 * 压缩图片
	 * 
	 * @param image
	 * @param requestCode
	 */
	private void compressImage(Bitmap image, int requestCode) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality starts at 100 and drops by 10 per pass while the size in whole KB is over 100.
		// Because of the integer division, anything up to 103423 bytes (101 KB minus one byte)
		// ends the loop.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断压缩后图片是否大于100KB
			baos.reset(); // 重置baos即清空baos
			options -= 10; // 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 按options质量重新压缩到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray()); // 把压缩后的数据baos存放到ByteArrayInputStream中
		// Decoding the compressed bytes makes the preview and the saved bitmap carry the reduced
		// JPEG quality rather than the original pixels.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null); // 生成图片

		Drawable drawable = new BitmapDrawable(bitmap);

		// The gallery code and the camera code for the same slot lead to the same ImageView and
		// the same file name.
		if (IMAGE_REQUEST_CODE_HAND == requestCode || CAMERA_REQUEST_CODE_HAND == requestCode) {
			// 手持身份证照片
			id_hand.setImageDrawable(drawable);
			BmpUtil.saveBitmap(bitmap, fileUrl + IMAGE_FILE_NAME_HAND);
		} else if (IMAGE_REQUEST_CODE_FRONT == requestCode || CAMERA_REQUEST_CODE_FRONT == requestCode) {
			// 身份证正面照片
			id_front.setImageDrawable(drawable);
			BmpUtil.saveBitmap(bitmap, fileUrl + IMAGE_FILE_NAME_FRONT);
		} else if (IMAGE_REQUEST_CODE_BANK == requestCode || CAMERA_REQUEST_CODE_BANK == requestCode) {
			// 身份证反面照片
			id_bank.setImageDrawable(drawable);
			BmpUtil.saveBitmap(bitmap, fileUrl + IMAGE_FILE_NAME_BANK);
		}
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Slots are checked in the order hand, front, back, and the first missing one shows a
			// hint and ends the click without a request.
			case R.id.btn_submit:
				String handImageName = filepathMap.get("hand");
				String frontImageName = filepathMap.get("front");
				String bankImageName = filepathMap.get("bank");
				if (StringUtil.isBlank(handImageName)) {
					Common.showHintDialog(ActivityNoSafeConfirm.this, "请选择手持身份证照片！");// 手持身份证照片
					break;
				}
				if (StringUtil.isBlank(frontImageName)) {
					Common.showHintDialog(ActivityNoSafeConfirm.this, "请选择身份证正面！");// 身份证正面照片
					break;
				}
				if (StringUtil.isBlank(bankImageName)) {
					Common.showHintDialog(ActivityNoSafeConfirm.this, "请选择身份证反面！");// 身份证反面照片
					break;
				}
				
				String[] filePath = new String[]{handImageName,frontImageName,bankImageName};
				RequestInfo4Upload info4Upload = new RequestInfo4Upload();
				info4Upload.filePath = filePath;
				info4Upload.requestURL = Config.pictureUpload;
				
				// Builds key=value pairs joined by "&", with values appended unescaped and Flag
				// last with no trailing "&".
				StringBuffer message = new StringBuffer();
				message.append("IMEIS=").append(UserInfo.IMEI).append("&");
				message.append("customerId=").append(UserInfo.SSID).append("&");
				message.append("appKey=").append(UserInfo.appKey).append("&");
				message.append("trxCode=").append("009012").append("&");
				message.append("ebankId=").append("020200").append("&");
				message.append("sysName=").append("Android").append("&");//目前固定传送Android
				message.append("customerName=").append(AccountInfo.accountMap.get("customerNameCN")).append("&");
				message.append("certNo=").append(AccountInfo.accountMap.get("certNo")).append("&");
				String flag = "";
				// Flag is "1" only when the upgrade checkbox is checked.
				if(cb_upgrade.isChecked()) {
					flag = "1";
				}else {
					flag = "0";
				}
				message.append("Flag=").append(flag);
				
				// A new key is generated for each submit. It is sent hex-encoded after
				// DESede.insertBytes, and the same key encrypts the message in esc.
				byte[] key = null;
				try {
					key = DESede.initKey();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Map<String, String> requestMap = new HashMap<String, String>();
				requestMap.put("key", Common.encodeHexString(DESede.insertBytes(key)));
				requestMap.put("message", esc(message.toString(),key));
				info4Upload.param = requestMap;
				// The loading indicator stays up until the upload callback cancels it, just before
				// the result screen is started.
				Common.showLoading(ActivityNoSafeConfirm.this);
				RequestManager.getInstance().requestImageUpload(info4Upload, new IHandleResponseUploadImage(){
					@Override
					public void handleResponse(ResponseBaseInfo responseBaseInfo) {
						Common.cancelLoading();
						Intent intent = new Intent();
						intent.setClass(TLApplication.currentActivity, ActivityNoSafeResult.class);
						startActivityForResult(intent, CAMERA_REQUEST_CODE_HAND);
					}
				});
				break;
			case R.id.btn_hand:
				showDialog("0");
				break;
			case R.id.btn_front:
				showDialog("1");
				break;
			case R.id.btn_bank:
				showDialog("2");
				break;

			default:
				break;
			}
		
		}
	};
	 
	 /** 
	     * 使用3DES加密字符串，结果转为十六进制字符串 
	     *  
	     * @param messageBody 
	     * @return 
	     */  
	    private String esc(String messageBody, byte[] key) {  
	    	// Encodes the text with the platform default charset, encrypts it with the given key,
	    	// and hex-encodes the result; if an exception occurs it returns "".
	    	String hexStr = "";
			byte[] b = messageBody.getBytes();
			try {
				hexStr = Common.bytesToHexStr(DESede.encrypt(b, key));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return hexStr; 
	    }  
}
