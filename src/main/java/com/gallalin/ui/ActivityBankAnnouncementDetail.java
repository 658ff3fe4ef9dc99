/*
 * Shows one notice taken from the "map" extra. The title is set directly, the time is parsed and
 * reformatted through DateUtil, and the content is unescaped and rendered as HTML in a WebView.
 * The share button opens ActivityBlogShare.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.gallalin.R;
import com.gallalin.util.DateUtil;

import java.util.HashMap;

/**
 * 
 * 银行公告详情
 * 
 */
public class ActivityBankAnnouncementDetail extends ActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_announcement_detail);
		setTitle(getResources().getString(R.string.BANK_ANNOUNCEMENT_DETAIL));
		setBtnBack();	
		setBtnTitleRight();
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		// The map must hold messageTitle, messageContent and messageTime, and messageContent must
		// not be null, since replaceAll is called on it.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		WebView tv_content = (WebView) findViewById(R.id.tv_content);
		tv_content.requestFocus(); 
		// Links in the content load inside this same WebView. SSL errors go to the default
		// handler, which cancels the load.
		tv_content.setWebViewClient(new WebViewClient() {
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
            }  
            
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            	// 证书校验失败时由父类取消加载
            	super.onReceivedSslError(view, handler, error);
            }
            
        });
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		
		
		tv_title.setText(map.get("messageTitle"));
		// Five entities are turned back into characters, "&amp;" first; for example "&lt;b&gt;"
		// becomes "<b>".
		String messageContent = map.get("messageContent").replaceAll("&amp;", "&").replaceAll("&apos;", "'").replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
		String time = DateUtil.formatDate(DateUtil.parseDate(map.get("messageTime")));
		tv_time.setText("发布时间：" + time);
		
		Log.i("qr", map.get("messageContent"));
		 // With a null base URL the HTML is loaded as UTF-8 text/html, with no page address for
		 // relative links to resolve against.
		 tv_content.loadDataWithBaseURL(null, messageContent, "text/html", "UTF-8",null);

		 tv_content.getSettings();
		 
		// 分享按钮
		Button btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivityBankAnnouncementDetail.this, ActivityBlogShare.class);
				startActivity(intent);
			}
		});
	}
}
