/*
 * Asks the Universal Image Loader singleton to fetch the image at a URL and show it in the given
 * ImageView.
 */
package com.gallalin.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片（如登录验证码）显示到ImageView，使用应用启动时初始化的ImageLoader
 */
public class ImageManager {

	public static void setImageView(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
