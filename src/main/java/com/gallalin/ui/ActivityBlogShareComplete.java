/*
 * Shows a fixed success message under the BLOG_SHARE_COMPLETE title with a back button; it sends
 * no request and reads no extras.
 */
package com.gallalin.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.gallalin.R;

public class ActivityBlogShareComplete extends ActivityBase {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_share_complete);
		initView();
	}
	
	private void initView() {
		
		setTitle(getResources().getString(R.string.BLOG_SHARE_COMPLETE));
		setBtnBack();
		
		TextView tv_complete= (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("分享成功！"); 
	}

}
