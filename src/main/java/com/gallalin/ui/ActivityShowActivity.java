/*
 * Shows one promotional activity identified by the "acNo" extra. onCreate hides the tab bar and
 * sets up the title buttons. initVariable then reads the extra and the image directory, and
 * requestActivityInfo asks the server (trxCode "117") for the title, content, id and large-image
 * name. A blank id sends the user to ActivityMyFavorite with a message. Otherwise the image path
 * is checked against fileDir and the image is downloaded only if it lies inside fileDir and is not
 * yet on disk. The isFileExist flag, set in the response handler, tells initView whether to draw
 * the cached image or the bundled placeholder.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallalin.R;
import com.gallalin.application.TLApplication;
import com.gallalin.info.CommonInfo;
import com.gallalin.net.HTTPManager;
import com.gallalin.net.RequestManager;
import com.gallalin.request.RequestBaseInfo;
import com.gallalin.response.IHandleResponse;
import com.gallalin.response.IHandleResponseImageDownload;
import com.gallalin.response.ResponseBaseInfo;
import com.gallalin.util.BmpUtil;
import com.gallalin.util.Common;
import com.gallalin.util.StringUtil;
import com.gallalin.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ActivityShowActivity extends ActivityBase {

	/**
	 * Starts true and is cleared when the server's image lies outside fileDir or is not yet on
	 * disk. initView reads it to choose the bitmap.
	 */
	private boolean isFileExist = true;
	private ImageView iv_activity;
	private String acNo;
	private String filePath4BigImage;
	private String fileDir;
	private String bigImageName;
	private String acTitle;
	private String newIndex;
	private String acContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AbsActivityGroup.radioGroup.setVisibility(View.GONE);
		setContentView(R.layout.show_activity);
		setTitle(getResources().getString(R.string.ACTIVITY));
		setBtnBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		setBtnTitleRight("首页", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = ViewUtil.getIntent(ActivityShowActivity.this);
				startActivity(intent);
			}
		});
		// initVariable must run first, because the request sends acNo and its handler builds paths
		// from fileDir.
		initVariable();
		requestActivityInfo();
	}

	private void initVariable() {
		iv_activity = (ImageView) findViewById(R.id.iv_activity);
		acNo = getIntent().getStringExtra("acNo");
		fileDir = Common.getFileDir(this, "acImages");
	}

	private void requestActivityInfo() {
		RequestBaseInfo rbi = new RequestBaseInfo();
		if (rbi.map == null) {
			rbi.map = new HashMap<String, String>();
		}
		rbi.messageID = "torEsLboUYabthnRcitt";
		// Customer id, appKey and CA type are sent empty, so this request does not use login data.
		rbi.customerId = "";
		rbi.srcChannel = "MBC";
		rbi.appKey = "";
		rbi.log_opType = "4";
		rbi.trxCode = "117";
		rbi.defaultCaType = "";
		rbi.map.put("acNo", acNo);

		Common.showLoading(this);
		RequestManager.getInstance().requestBaseInfo(rbi, new IHandleResponse() {

			@Override
			public void handleResponse(ResponseBaseInfo responseBaseInfo) {
				if ("0".equals(responseBaseInfo.map.get("ec"))) {
					acTitle = responseBaseInfo.map.get("acTitle");
					newIndex = responseBaseInfo.map.get("acId");
					// A blank acId is treated as an ended activity.
					if (StringUtil.isBlank(newIndex)) {
						ViewUtil.goback("当前特惠活动已经结束！", new Intent(), ActivityShowActivity.this, ActivityMyFavorite.class);
					} else {
						acContent = responseBaseInfo.map.get("acContent");
						bigImageName = responseBaseInfo.map.get("imageNameB");
						filePath4BigImage = fileDir + bigImageName;
						// Outside fileDir means no download and the placeholder is used. Inside
						// but missing means a download while the loading indicator stays up. If
						// the file is present, the cached file is used.
						if (!isInFileDir(fileDir, filePath4BigImage)) {
							isFileExist = false;
							Common.cancelLoading();
						} else if (!Common.isFileExists(filePath4BigImage)) {
							isFileExist = false;
							updateActivityBigImage();
						} else {
							Common.cancelLoading();
						}
						// initView runs in every non-blank case, even while a download is still
						// pending, so the placeholder shows first and updateActivityBigImage
						// replaces it when the bytes arrive.
						initView();
					}

				} else {
					Common.cancelLoading();
					Toast.makeText(ActivityShowActivity.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static boolean isInFileDir(String dir, String path) {
		try {
			// Both paths are canonicalised, so ".." segments and links are resolved before
			// comparing. For example, with dir "/d/acImages/" and name "../a.png", the target is
			// "/d/a.png", which does not start with "/d/acImages/", so the result is false.
			String base = new File(dir).getCanonicalPath();
			// getCanonicalPath drops a trailing separator. Putting it back keeps
			// "/d/acImages2/a.png" from matching a base of "/d/acImages".
			if (dir.endsWith(File.separator) && !base.endsWith(File.separator)) {
				base += File.separator;
			}
			String target = new File(path).getCanonicalPath();
			// The length check rejects the directory itself, and an IOException also yields false.
			return target.startsWith(base) && target.length() > base.length();
		} catch (IOException e) {
			return false;
		}
	}

	public void updateActivityBigImage() {
		String requestInfo = "trxCode=117&imageName=" + bigImageName;
		RequestManager.getInstance().requestImageDownload(requestInfo, new IHandleResponseImageDownload() {

			@Override
			public void handleResponse(byte[] responseImageDownload) {
				// The downloaded bytes are written to filePath4BigImage and decoded only if the
				// file now exists. The corners are rounded with radius 10, as in initView.
				Common.cancelLoading();
				Common.writeFile(filePath4BigImage, responseImageDownload);
				if (Common.isFileExists(filePath4BigImage)) {
					iv_activity.setImageBitmap(BmpUtil.toRoundCorner(BitmapFactory.decodeFile(filePath4BigImage), 10));
				}
			}
		});
	}

	private void initView() {
		SharedPreferences sharedPreferences = getSharedPreferences("activity", MODE_WORLD_READABLE);
		// Viewed activity ids are kept as one "|"-separated string. When an id is not found in it,
		// the id is appended and the unread counter is decremented once.
		String activityAllIndex = sharedPreferences.getString("activity", "");
		if (!activityAllIndex.contains(newIndex)) {
			activityAllIndex += newIndex + "|";
			sharedPreferences.edit().putString("activity", activityAllIndex).commit();
			CommonInfo.unReadActivityNum--;
		}
		if (isFileExist) {
			iv_activity.setImageBitmap(BmpUtil.toRoundCorner(BitmapFactory.decodeFile(filePath4BigImage), 10));
		} else {
			iv_activity.setImageBitmap(BmpUtil.toRoundCorner(BmpUtil.getBmpByResid(getResources(), R.drawable.activity_detail), 10));
		}
		TextView tv_acTitle = (TextView) findViewById(R.id.tv_acTitle);
		TextView tv_acContent = (TextView) findViewById(R.id.tv_acContent);
		tv_acTitle.setText(acTitle + "\n");
		tv_acContent.setText(acContent + "\n");
		// The content layout is made visible only here, after the views have been filled.
		findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtil.hideSysKeyboard(TLApplication.currentActivity);
			// Unlike the title back button, the back key also kills the in-flight HTTP connection
			// before calling goback.
			HTTPManager.getInstance().killConnection();
			goback();
		}
		return true;
	}
}
