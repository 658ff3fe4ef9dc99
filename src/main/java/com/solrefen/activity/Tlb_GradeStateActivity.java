/*
 * Shows a vertical list of images fetched for the agreement code "AGRM003". onCreate measures the
 * display width, then getPic queries AgreementService on a Timer thread and downloads each picId
 * in the reply's picList as a Bitmap sized by that width. Only after the whole loop does it post
 * an ImgListAdapter over the collected list to the UI thread. Errors show the server's respMsg or
 * a network-error toast, and the header back button finishes the activity and drops the bitmap
 * list.
 */
package com.solrefen.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrefen.R;
import com.solrefen.adapter.ImgListAdapter;
import com.solrefen.service.AgreementService;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.Constans;
import com.solrefen.util.ExitApplication;
import com.solrefen.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tlb_GradeStateActivity extends SolreFenActivity {


	private RelativeLayout headBack;
	private TextView topbar_title_tv;
	private ListView lvGradeState;
	private List<Bitmap> bitmapList;
	private ImgListAdapter adapter;
	// 屏幕宽度
	private int width;
	private TextView text_imgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_grade_state_pic);
		ExitApplication.getInstance().addActivity(this);

		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_grade_state);

		text_imgId = (TextView) findViewById(R.id.text_imgId);
		lvGradeState = (ListView) findViewById(R.id.lv_grade_state);

		WindowManager wm = getWindowManager();
		// Width in pixels of the default display, passed both to the bitmap loader and to the
		// adapter.
		width = wm.getDefaultDisplay().getWidth();

		getPic();

		headBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				if (bitmapList != null) {
					// Dropping this reference lets the bitmaps be collected once nothing else
					// holds them; System.gc only requests a collection.
					bitmapList = null;
				}
				System.gc();
			}
		});
	}


	private void getPic() {
		// A new list is created on each call; it is filled on the Timer thread and handed to the
		// adapter only after every image has loaded, so the ListView stays empty until then.
		bitmapList = new ArrayList<Bitmap>();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				AgreementService agreement = new AgreementService();
				try {
					// 调接口获取数据
					String result = agreement.getAgrmPic(
							Tlb_GradeStateActivity.this, Constans.APP_SERVER_URL1,
							"AGRM003");

					if (result != null) {
						Log.i("Tlb_MchtInfActivity", "用户等级图片接口返回的====================>" + result);
						JSONObject res = new JSONObject(result);
						if (res.getString("respCode").equals("00000")) {

							JSONArray arr = ToolsUtil.getJsonArray(res,
									"picList");
							// Images are fetched one after another on this thread, so the wait
							// grows with the number of entries in picList.
							for (int i = 0; i < arr.length(); i++) {
								JSONObject listItem = arr.getJSONObject(i);

								// 使用自定义的方法请求图片
								Bitmap bmPic = BitmapUtils.loadURLBitmap(
										Tlb_GradeStateActivity.this,
										ToolsUtil.getJsonString(listItem,
												"picId"), width, 0);
								bitmapList.add(bmPic);
							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adapter = new ImgListAdapter(
											Tlb_GradeStateActivity.this, bitmapList, width);

									lvGradeState.setAdapter(adapter);
								}
							});

						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										// If respMsg is missing, the JSONException falls back to
										// the network-error toast.
										Toast.makeText(Tlb_GradeStateActivity.this,
												res.getString("respMsg"),
												Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										Toast.makeText(Tlb_GradeStateActivity.this,
												"网络异常", Toast.LENGTH_SHORT)
												.show();
										e.printStackTrace();
									}
								}
							});

						}
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(Tlb_GradeStateActivity.this,
										"网络异常", Toast.LENGTH_SHORT).show();

							}
						});
					}

				} catch (Exception e) {
					// Exceptions from the request, JSON parsing or image loading are only logged
					// here, with no toast.
					e.printStackTrace();
				}
			}
		}, 0);
	}
}
