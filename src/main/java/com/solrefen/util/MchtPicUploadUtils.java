/*
 * Sends image files in one multipart POST and returns the server's UTF-8 answer, or null on any
 * status other than 200.
 */
package com.solrefen.util;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 图片上传: one multipart/form-data POST to Constans.APP_IMG_URL2, each file a part "file"
 * under its own file name. The answer is a JSON array of {origImgName, imgCode}.
 */
public class MchtPicUploadUtils {

	public String upload(Activity act, List<File> files) throws Exception {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (File file : files) {
			// Null entries in the list are skipped, and every file is sent under the part name
			// "file".
			if (file != null) {
				builder.addBinaryBody("file", file, ContentType.DEFAULT_BINARY, file.getName());
			}
		}
		HttpEntity entity = builder.build();
		HttpURLConnection conn = (HttpURLConnection) new URL(Constans.APP_IMG_URL2)
				.openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The builder's content type carries the multipart boundary, so the header must come
			// from the built entity.
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = conn.getOutputStream();
			// The entity streams each file's bytes into the request body.
			entity.writeTo(out);
			out.close();
			// Any status other than 200 returns null; connection and I/O errors propagate as
			// exceptions.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads the stream fully into memory in 4096-byte chunks, closes it, and decodes the bytes as
	 * UTF-8.
	 */
	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
