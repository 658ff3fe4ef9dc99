/*
 * Shows a preview of a photo whose file path arrives as the "path" intent extra, decoded through
 * BitmapUtils.loadBitmap. The screen returns a result to its caller: the back header and the
 * system back key report RESULT_CANCELED, while the reshoot button reports RESULT_OK with the
 * extra "type" set to "reshoot". Every exit finishes the activity with a slide-out animation and
 * then detaches and recycles the loaded bitmap.
 */
package com.solrefen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrefen.R;
import com.solrefen.util.BitmapUtils;
import com.solrefen.util.ExitApplication;

/**
 * 商户照片预览Activity
 */
public class Tlb_MchtPhotoPreviewActivity extends SolreFenActivity implements View.OnClickListener{

	private RelativeLayout headBack;
	private ImageView ivPhotoPreview;
	private TextView topbar_title_tv;
	private Button btReshoot;
	/**
	 * Holds the decoded preview; it stays null when the path is missing, empty, decodes to nothing
	 * or throws, so every recycle step checks it first.
	 */
	private Bitmap bm;
	/**
	 * Result intent shared by all exits; only the reshoot branch adds an extra to it.
	 */
	private Intent intent = new Intent();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tlb_mcht_photo_preview);
		ExitApplication.getInstance().addActivity(this);
		
		headBack = (RelativeLayout) findViewById(R.id.head_Back);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(R.string.title_mcht_photo_preview);
		ivPhotoPreview = (ImageView) findViewById(R.id.iv_photo_preview);
		btReshoot = (Button) findViewById(R.id.bt_reshoot);
		
		String path = getIntent().getStringExtra("path");
		if (path != null && !path.isEmpty()) {
			try {
				bm = BitmapUtils.loadBitmap(path);
				if(bm != null) {
					ivPhotoPreview.setImageBitmap(bm); //设置预览照片
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		headBack.setOnClickListener(this);
		btReshoot.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.head_Back) {
			setResult(RESULT_CANCELED,intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
			if(bm != null && !bm.isRecycled()) {
				// The ImageView is cleared before recycle so it no longer refers to a bitmap whose
				// pixels are being released.
				ivPhotoPreview.setImageDrawable(null);
				bm.recycle();
			}
		}else if(v.getId() == R.id.bt_reshoot) {
			intent.putExtra("type", "reshoot");
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(0, R.anim.activityright);
			if(bm != null && !bm.isRecycled()) {
				ivPhotoPreview.setImageDrawable(null);
				bm.recycle();
			}
		}
	}
	
	/**
	 * 按下返回键时
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED,intent);
		finish();
		overridePendingTransition(0, R.anim.activityright);
		//回收bitmap
		if(bm != null && !bm.isRecycled()) {
			ivPhotoPreview.setImageDrawable(null);
			bm.recycle();
		}
	}
}
