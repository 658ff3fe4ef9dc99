/*
 * Sends HTTP requests through one shared HttpURLConnection and returns the whole response body, as
 * a UTF-8 string or as raw bytes, and also offers static checks of the preferred APN name and of
 * Wi-Fi availability. Each request method first calls killConnection to release whatever an
 * earlier call left open, opens a new connection, sets timeouts and text/xml headers, optionally
 * writes a body, then reads the response in a loop into a buffer. The conn, os and is fields are
 * shared by every request method of the single instance from getInstance. Failures are logged and
 * end in a null result rather than an exception.
 */
package com.gallalin.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.gallalin.application.TLApplication;
import com.gallalin.util.Common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HTTPManager {
	/**
	 * Created lazily by getInstance; because the constructor is private, that method is the only
	 * way to get an instance.
	 */
	private static HTTPManager instance = null;
	/**
	 * Default connect and read timeout in milliseconds, 70 seconds, used by every request method
	 * except the overload that takes its own timeout.
	 */
	private static final int TIMEOUT = 70000;
	/**
	 * Connection of the request in progress. Request methods set it to null once the body is read,
	 * and killConnection disconnects and clears it if it is still set.
	 */
	private HttpURLConnection	conn;
	private OutputStream	os;
	private InputStream		is;

	private HTTPManager () {
		// HTTPS connections use the platform's default certificate and host name checks.
	}

	public static HTTPManager getInstance () {
		if (null == instance) {
			instance = new HTTPManager();
		}
		return instance;
	}
	
	
    private static Uri PREFERRED_APN_URI= Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Reads the "apn" column of the first row of the preferred-APN content provider through the
     * current activity. The result stays "nomatch" when there is no current activity, when the
     * query gives no cursor or no rows, or when any exception is thrown, for example when the
     * column is missing and getColumnIndex returns -1.
     */
    public static String getApnType(){
    	String apntype="nomatch";

    	if (TLApplication.currentActivity != null) {
			try {
			Cursor cursor=TLApplication.currentActivity.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);  
			if (cursor != null && cursor.moveToFirst()) {  
				int  index = cursor.getColumnIndex("apn");  
				apntype = cursor.getString(index);  
			}
			} catch (Exception e) {
				Common.log("getApnType exception, message = " + e.getMessage());
			}
			Common.log("Cursor get apn name is " + apntype);
    	}

    	return apntype;  
    }
	
	
	/**
	 * Reports whether a Wi-Fi network is available, which is not the same as connected. Any
	 * exception is logged and gives false, including the NullPointerException raised when there is
	 * no current activity or no Wi-Fi network info.
	 */
	public static boolean checkWIFI() {
		boolean connectSuccessed = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) TLApplication.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo.isAvailable()) {
				connectSuccessed = true;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			connectSuccessed = false;
			Common.log("checkWIFI exception, message = " + e.getMessage());
		}
		
		return connectSuccessed;
	}
	
	/**
	 * Returns the response body decoded as UTF-8, or null on any failure. With upload null no body
	 * is written, but because doOutput is set, HttpURLConnection still sends the request as POST
	 * rather than GET.
	 */
	public final String HTTPConnect (String url, String upload) {
		Common.log ("url = " + url);
		Common.log ("upload = " + upload);
		String result = null;
		try {
			if (null != conn) {
				killConnection();
			}
			
			URL urlConn = new URL(url);
			// killConnection above has already cleared conn, so a fresh connection is opened on
			// every call.
			if (null == conn) {
				conn = (HttpURLConnection) urlConn.openConnection();
			}

			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/xml");
			
			byte[] dataUpdate = null;
			if (null != upload) {
				// Encoded as UTF-8 to match the Charset header, so "é" becomes two bytes.
				dataUpdate = upload.getBytes("UTF-8");
				os = conn.getOutputStream();
	            os.write(dataUpdate);
			}

			byte[] temp = new byte[256];
			int count = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			is = conn.getInputStream();
			
			// read returns up to 256 bytes per call and -1 at end of stream, so a 600-byte body is
			// copied as 256, 256 and 88 bytes.
			while ((count = is.read(temp)) != -1) {
				baos.write(temp, 0, count);
			}
			byte[] dataResult = baos.toByteArray();
			Common.log ("data Length = " + dataResult.length);
			result = new String(dataResult,"UTF-8");
			
			is.close();
			is = null;
			
			if (os != null) {
				os.close();
				os = null;
			}
			
			// Cleared without disconnect, so after a request that finished normally the next
			// call's killConnection has nothing left to close.
			conn = null;
		
		} catch (MalformedURLException e) {
			Common.log ("MalformedURLException = " + e.toString());
		} catch (IOException e) {
			Common.log ("IOException = " + e.toString());
		} catch (Exception e) {
			Common.log ("Exception = " + e.toString());
		}
		
		Common.log("result ====" + result);
		Common.log("Stop At HttpManager");
		return result;
	}
	
	
	/**
	 * Posts raw bytes and returns the raw response body, or null when the server answers 404 or
	 * any step fails.
	 */
	public final byte[] HTTPSConnect (String url, byte upload[]) {
		Common.log ("url = " + url);
		byte[] dataResult = null;
		try {
			if (null != conn) {
				killConnection();
			}

			URL urlConn = new URL(url);
			if (null == conn) {
				conn = (HttpURLConnection) urlConn.openConnection();
			}

			conn.setReadTimeout(TIMEOUT);
			conn.setConnectTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/xml");
			
			conn.setRequestMethod("POST");
			
			if (null != upload) {
				os = conn.getOutputStream();
	            os.write(upload);
			}
			int status = 0;
			try {
				status = conn.getResponseCode();
				Common.log("get response code is " + status);
				// Returning here leaves conn and os set; the next request's killConnection
				// releases them.
				if (HttpURLConnection.HTTP_NOT_FOUND == status) {
					return null;
				}
			}
			catch (Exception e) {
				// If the status cannot be read, reading still goes on. A failure of getInputStream
				// below then ends in the outer catch with a null result.
				Common.log("get response code exception");
				e.printStackTrace();
			}

			byte[] temp = new byte[256];
			int count = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			is = conn.getInputStream();
			
			while ((count = is.read(temp)) != -1) {
				baos.write(temp, 0, count);
			}
			
			dataResult = baos.toByteArray();
			Common.log ("data Length = " + dataResult.length);
			
			is.close();
			is = null;
			
			if (os != null) {
				os.close();
				os = null;
			}
			
			conn = null;
		
		} catch (MalformedURLException e) {
			Common.log ("MalformedURLException = " + e.toString());
		} catch (IOException e) {
			Common.log ("IOException = " + e.toString());
		} catch (Exception e) {
			Common.log ("Exception = " + e.toString());
		}

		
		if (null != dataResult) {
			// Decoded with the platform default charset, unlike the UTF-8 decoding in HTTPConnect;
			// used only for the log.
			Common.log ("result = " + new String(dataResult));
		}
		
		Common.log("Stop At HttpManager");
		return dataResult;
	}
	
	/**
	 * Posts with no body and returns the raw response. It handles 404 and failures the same way as
	 * the overload taking bytes, but reads with a 1024-byte buffer.
	 */
	public final byte[] HTTPSConnect (String url) {
		Common.log ("url = " + url);
		byte[] dataResult = null;
		try {
			if (null != conn) {
				killConnection();
			}

			URL urlConn = new URL(url);
			if (null == conn) {
				conn = (HttpURLConnection) urlConn.openConnection();
			}

			conn.setReadTimeout(TIMEOUT);
			conn.setConnectTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			
			
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/xml");
			
			conn.setRequestMethod("POST");
			
			int status = 0;
			try {
				status = conn.getResponseCode();
				Common.log("get response code is " + status);
				if (HttpURLConnection.HTTP_NOT_FOUND == status) {
					return null;
				}
			}
			catch (Exception e) {
				Common.log("get response code exception");
				e.printStackTrace();
			}

			byte[] temp = new byte[1024];
			int count = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			// This local stream hides the is field, so killConnection cannot close it; it is
			// closed only after a full read below.
			InputStream is = conn.getInputStream();
			
			while ((count = is.read(temp)) != -1) {
				baos.write(temp, 0, count);
			}
			
			dataResult = baos.toByteArray();
			Common.log ("data Length = " + dataResult.length);
			
			is.close();
			conn = null;
		
		} catch (MalformedURLException e) {
			Common.log ("MalformedURLException = " + e.toString());
		} catch (IOException e) {
			Common.log ("IOException = " + e.toString());
		} catch (Exception e) {
			Common.log ("Exception = " + e.toString());
		}

		Common.log("Stop At HttpManager");
		return dataResult;
	}
	
	/**
	 * Same as the body-less overload, except that timeout, in milliseconds, is used for both
	 * connect and read, and 0 means waiting without limit.
	 */
	public final byte[] HTTPSConnect (String url, int timeout) {
		Common.log ("url = " + url);
		byte[] dataResult = null;
		try {
			if (null != conn) {
				killConnection();
			}

			URL urlConn = new URL(url);
			if (null == conn) {
				conn = (HttpURLConnection) urlConn.openConnection();
			}

			conn.setReadTimeout(timeout);
			conn.setConnectTimeout(timeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			
			
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "text/xml");
			
			conn.setRequestMethod("POST");
			
			int status = 0;
			try {
				status = conn.getResponseCode();
				Common.log("get response code is " + status);
				if (HttpURLConnection.HTTP_NOT_FOUND == status) {
					return null;
				}
			}
			catch (Exception e) {
				Common.log("get response code exception");
				e.printStackTrace();
			}

			byte[] temp = new byte[1024];
			int count = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			InputStream is = conn.getInputStream();
			
			while ((count = is.read(temp)) != -1) {
				baos.write(temp, 0, count);
			}
			
			dataResult = baos.toByteArray();
			Common.log ("data Length = " + dataResult.length);
			
			is.close();
			conn = null;
		
		} catch (MalformedURLException e) {
			Common.log ("MalformedURLException = " + e.toString());
		} catch (IOException e) {
			Common.log ("IOException = " + e.toString());
		} catch (Exception e) {
			Common.log ("Exception = " + e.toString());
		}

		Common.log("Stop At HttpManager");
		return dataResult;
	}
	
	/**
	 * Closes the input stream, then the output stream, then disconnects, clearing each field it
	 * handles. Returns false if any step throws, and the fields after the failing step keep their
	 * values.
	 */
	public boolean killConnection () {
		try {
			if (null != is) {
				is.close();
				is = null;
			}

			if (null != os) {
				os.close();
				os = null;
			}

			if (null != conn) {
				conn.disconnect();
				conn = null;
			}
		}
		catch (Exception e) {
			return false;
		}
		
		return true;
	}
}
