/*
 * Shows the sharing permission agreement: confirm opens ActivityBlogShareConfirm with request code
 * 11, and exit closes this screen.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallalin.R;

/**
 * 
 * 微博分享授权协议
 * 
 */
public class ActivityBlogAccountPermissionAgree extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_account_permission_ageree);
		initView();
	}

	private void initView() {
		setTitle(getResources().getString(R.string.BLOG_ACCOUNT_PERMISSION));
		setBtnBack();
		
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		Button btn_exit = (Button) findViewById(R.id.btn_exit);
		
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityBlogAccountPermissionAgree.this, ActivityBlogShareConfirm.class);
				startActivityForResult(intent, 11);
			}
		});
		
		btn_exit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes only this screen and starts nothing else.
				ActivityBlogAccountPermissionAgree.this.finish();
			}
		});

		
	}
}
