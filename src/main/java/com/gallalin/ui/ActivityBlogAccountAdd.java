package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.gallalin.R;

/**
 * 添加微博账户
 *
 * Opens the sign-in page of the chosen site (the "url" extra from ActivityBlogShare) so the user
 * can log in to the account to share with; the confirm button then goes on to the authorisation
 * agreement (ActivityBlogAccountPermissionAgree), which leads to the share confirm and complete
 * screens.
 */
public class ActivityBlogAccountAdd extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_account_add);
		setTitle(getResources().getString(R.string.BLOG_SHARE));
		setBtnBack();

		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));

		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityBlogAccountAdd.this, ActivityBlogAccountPermissionAgree.class);
				startActivityForResult(intent, 11);
			}
		});
	}
}
