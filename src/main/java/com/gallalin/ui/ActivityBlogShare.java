/*
 * Shows four buttons on the blog_share layout, each of which opens ActivityBlogAccountAdd for a
 * different web address. initView looks up the buttons after setContentView. It gives each button
 * an anonymous listener that puts that button's own URL into the "url" extra and starts the
 * account screen with request code 11. The four listeners differ only in that URL.
 */
package com.gallalin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallalin.R;

/**
 * 微博分享
 */
public class ActivityBlogShare extends ActivityBase {

	/**
	 * These four fields are set by initView from the layout and stay null until onCreate has set
	 * the content view.
	 */
	private Button btn_to_sina= null;
	private Button btn_to_qq= null;
	private Button btn_to_qq_rome= null;
	private Button btn_to_renren= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_share);
		// initView must run after setContentView, because findViewById only searches the layout
		// set here.
		initView();
	}
	
	private void initView() {
		
		setTitle(getResources().getString(R.string.BLOG_SHARE));	
		setBtnBack();
		setBtnTitleRight();
		
		btn_to_sina = (Button) findViewById(R.id.btn_to_sina);
		btn_to_qq= (Button) findViewById(R.id.btn_to_qq);
		// btn_to_qq_rome is bound to the view whose id is btn_to_qq_zone.
		btn_to_qq_rome= (Button) findViewById(R.id.btn_to_qq_zone);
		btn_to_renren= (Button) findViewById(R.id.btn_to_renren);
		
		//跳转到新浪微博
		btn_to_sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url="https://m.weibo.cn/login?ns=1&backURL=http%3A%2F%2Fm.weibo.cn%2F%3Fwm%3D5312_0010&backTitle=%D0%C2%C0%CB%CE%A2%B2%A9&vt=4&wm=5312_0010";
				Intent intent=new Intent();
				// The address travels as the string extra "url". The other three listeners use the
				// same key, target class and request code.
				intent.putExtra("url", url);
				intent.setClass(ActivityBlogShare.this, ActivityBlogAccountAdd.class);
				startActivityForResult(intent, 11);
			}
		});
		
		//跳转到qq微博
		btn_to_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url="http://t.qq.com";
				
				   Intent intent=new Intent();
	                intent.putExtra("url", url);
	                intent.setClass(ActivityBlogShare.this, ActivityBlogAccountAdd.class);
	                startActivityForResult(intent, 11);
			}
		});
		
		//跳转到qq空间
		btn_to_qq_rome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url="http://z.qq.com";
				   Intent intent=new Intent();
	                intent.putExtra("url", url);
	                intent.setClass(ActivityBlogShare.this, ActivityBlogAccountAdd.class);
	                startActivityForResult(intent, 11);
			}
		});
		
		//跳转到人人网
		btn_to_renren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url="http://wap.renren.com";
				   Intent intent=new Intent();
	                intent.putExtra("url", url);
	                intent.setClass(ActivityBlogShare.this, ActivityBlogAccountAdd.class);
	                startActivityForResult(intent, 11);
			}
		});
		
		
		
	}

}
