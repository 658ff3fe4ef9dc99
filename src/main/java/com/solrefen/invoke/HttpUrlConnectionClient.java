package com.solrefen.invoke;

import android.app.Activity;

import com.solrefen.util.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 与泰隆宝服务器通信: the request JSON goes as the form field requestJson
 * (application/x-www-form-urlencoded, UTF-8), the answer is the response body (UTF-8).
 * Runs off the UI thread.
 */
public class HttpUrlConnectionClient {

	private static final String CHARSET = "UTF-8";

	/**
	 * @param dialog
	 *            the caller's loading dialog, closed here when the request fails
	 * @param isPost
	 *            POST the form; false sends it as the query of a GET
	 * @return the answer, or null when the server cannot be reached or does not answer 200
	 */
	public String sendRequest(final Activity act, final LoadingDialog dialog, String url,
			String requestJson, boolean isPost) {
		HttpURLConnection conn = null;
		try {
			String form = "requestJson=" + URLEncoder.encode(requestJson, CHARSET);
			conn = (HttpURLConnection) new URL(isPost ? url : url + "?" + form).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (isPost) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes(CHARSET));
				out.close();
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return read(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (dialog != null) {
			act.runOnUiThread(new Runnable() {
				public void run() {
					dialog.closeDialog(act);
				}
			});
		}
		return null;
	}

	private String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString(CHARSET);
	}
}
