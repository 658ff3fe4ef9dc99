/*
 * Asks the user to confirm a share. The confirm button opens ActivityBlogShareComplete with
 * request code 11, and the close button finishes this screen without starting anything.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallalin.R;

public class ActivityBlogShareConfirm extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_share_confirm);
		initView();
	}
	
	private void initView() {
		
		setTitle(getResources().getString(R.string.BLOG_SHARE_TO_SINA));
		setBtnBack();
		
		Button btn_confirm= (Button) findViewById(R.id.btn_confirm);
		Button btn_close= (Button) findViewById(R.id.btn_close);
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(ActivityBlogShareConfirm.this, ActivityBlogShareComplete.class);
				// This screen stays beneath the completion screen, because finish is called only
				// from the close button.
				startActivityForResult(intent, 11);
			}
		});
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
