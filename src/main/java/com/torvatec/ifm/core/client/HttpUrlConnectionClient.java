/*
 * Sends HTTP POST requests through HttpURLConnection to one configured server URL and returns what
 * the server sends back. The public submitProcess overloads lead to two paths. One sends a string
 * as a JSON body. The other sends a multipart form made of files plus an optional text field.
 * downLoadFile sends a JSON body and passes any response carrying Content-Disposition to a
 * download processor. Every request is built by getUrlConnection from the shared serverUrl,
 * timeouts, charset and optional SSL hook, so init or the setters must fill these in before any
 * send.
 */
package com.torvatec.ifm.core.client;

import com.torvatec.ifm.core.exception.FmException;
import com.torvatec.ifm.core.iface.IDownLoadFileProc;
import com.torvatec.ifm.core.iface.IUploadFileProc;
import com.torvatec.ifm.core.iface.abst.AbsCommunication;
import com.torvatec.ifm.core.iface.abst.AbsSSLProcess;
import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;
import com.torvatec.ifm.core.process.bean.DownLoadBean;
import com.torvatec.ifm.core.process.bean.DownLoadRetBean;
import com.torvatec.ifm.core.runable.FmUploadFileRunable;
import com.torvatec.ifm.core.util.ClassUtil;
import com.torvatec.ifm.core.util.FileUtil;
import com.torvatec.ifm.core.util.FmConstances;
import com.torvatec.ifm.core.util.FmUtil;
import com.torvatec.ifm.core.util.PropertiesUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HttpURLConnection实现方式
 */
public class HttpUrlConnectionClient extends AbsCommunication{
	
	private FmLog log = FmLogFactory.getFmLog(HttpUrlConnectionClient.class);
	
	/**
	 * Target of every request, with no default. Until init or setServerUrl sets it, new URL fails
	 * inside getUrlConnection, which surfaces as FmException "999998".
	 */
	private String serverUrl;
	
	/**
	 * Used to encode outgoing text, to decode response bodies, and in the Content-type and
	 * Charsert headers.
	 */
	private String charset = "UTF-8";
	
	/**
	 * In seconds; getUrlConnection multiplies by 1000, so the default 60 becomes a 60000 ms
	 * connect timeout.
	 */
	private int connTimeout = 60;//获取连接超时时间
	
	/**
	 * In seconds, applied as the read timeout; 30 becomes 30000 ms.
	 */
	private int soTimeout = 30;//请求超时时间
	
	/**
	 * Optional; when present, initSSL is called before every connection is opened, not once.
	 */
	private AbsSSLProcess SSLProcess;
	
	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getConnTimeout() {
		return connTimeout;
	}

	public void setConnTimeout(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}
	
	
	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	
	

	public AbsSSLProcess getSSLProcess() {
		return SSLProcess;
	}

	public void setSSLProcess(AbsSSLProcess sSLProcess) {
		SSLProcess = sSLProcess;
	}

	/**
	 * Reads settings from system properties and overwrites anything set through the setters. The
	 * timeouts, charset and SSL class fall back to 60, 30 and UTF-8 when their key is absent,
	 * while serverUrl has no fallback. A non-numeric timeout makes Integer.parseInt throw
	 * NumberFormatException, which is not an FmException.
	 */
	public void init() throws FmException {
		this.serverUrl = PropertiesUtil.getSysProValue("http.server.url");
		this.connTimeout = Integer.parseInt(PropertiesUtil.getSysProValue("http.server.connTimeout","60"));
		this.soTimeout = Integer.parseInt(PropertiesUtil.getSysProValue("http.server.soTimeout","30"));
		this.charset = PropertiesUtil.getSysProValue("http.server.charset","UTF-8");
		String sslproCls = PropertiesUtil.getSysProValue("http.server.ssl.process");
		// The SSL class is instantiated by name only when the property is non-blank; otherwise the
		// current SSLProcess is kept.
		if(FmUtil.isNotBlank(sslproCls)){
			this.SSLProcess = ClassUtil.getInstance(sslproCls, AbsSSLProcess.class);
		}
	}

	/**
	 * 提交数据
	 * @param message 字符串数据
	 * @return 返回报文字符串
	 */
	public String submitProcess(String message,Map<String,String> handMap) throws FmException{
		// A null message is sent as an empty body. The default Content-type is put first, so a
		// handMap key spelled exactly "Content-type" replaces it, while other spellings become
		// extra headers.
		try{
			if(message == null){
				message = "";
			}
			InputStream in = new ByteArrayInputStream(message.getBytes(charset));
			Map<String,String> requestPropertyMap = new HashMap<String, String>();
			requestPropertyMap.put("Content-type", "application/json;charset="+charset);
			if(handMap !=null){
				requestPropertyMap.putAll(handMap);
			}
			int contentLength = HttpClientUtil.getContentLength(message);
			log.info("send ["+this.serverUrl+"] message["+message+"],contentLength["+contentLength+"]");
			// The response bytes are decoded with the same charset used to encode the request.
			return new String(process(in, requestPropertyMap, contentLength),charset);
		} catch (FmException ex){
			// FmException from process has already been logged there, is logged again here and
			// rethrown unchanged.
			this.log.error(ex);
			throw ex;
		} catch (Exception e) {
			// Any other failure, such as an unsupported charset name in getBytes, is logged with
			// the message and wrapped as code 999997.
			this.log.error("HttpUrlConnection send message["+message+"] exception!",e);
			throw new FmException("999997");
		}
	}
	
	/**
	 * 提交文件
	 * @param filePaths 文件路径
	 * @param uploadFileProcess 文件上传处理逻辑
	 * @return 返回报文字符串
	 */
	public String submitProcess(String[] filePaths,IUploadFileProc uploadFileProcess,Map<String,String> handMap) throws FmException{
		// Passing a null msgKey means no text part is written, and only the files are sent.
		return submitProcess(null,null,filePaths,uploadFileProcess,handMap);
	}

	/**
	 * 提交数据文件
	 * @param files 读取文件句柄数组
	 * @param uploadFileProcess 文件上传处理逻辑
	 * @return 返回报文字符串
	 */
	public String submitProcess(File[] files,IUploadFileProc uploadFileProcess,Map<String,String> handMap)throws FmException {
		return submitProcess(null,null,files,uploadFileProcess,handMap);
	}
	
	/**
	 * 提交数据和文件
	 * @param msgKey 数据Key
	 * @param message 数据内容
	 * @param filePaths 文件路径
	 * @param uploadFileProcess 文件上传处理逻辑
	 * @return 返回报文字符串
	 */
	public String submitProcess(String msgKey,String message,String[] filePaths,IUploadFileProc uploadFileProcess,Map<String,String> handMap) throws FmException{
		File []files = null;
		// Each path is resolved through FileUtil.getRealPath before becoming a File. A null or
		// empty array leaves files null, so the File overload falls back to a plain string
		// submission of message.
		if(filePaths != null && filePaths.length != 0){
			files = new File[filePaths.length];
			String fp = null;
			for (int i = 0; i < filePaths.length; i++) {
				fp = FileUtil.getRealPath(filePaths[i]);
				log.info(filePaths[i]+" convert:"+fp);
				files[i] = new File(fp);
			}
		}
		return submitProcess(msgKey,message,files,uploadFileProcess,handMap);
	}
	
	/**
	 * 提交数据文件
	 * @param msgKey 数据Key
	 * @param message 数据内容
	 * @param files 读取文件句柄数组
	 * @param uploadFileProcess 文件上传处理逻辑
	 * @return 返回报文字符串
	 */
	public String submitProcess(String msgKey,String message,File[] files,IUploadFileProc uploadFileProcess,Map<String,String> handMap)throws FmException {
		String retmsg = null;
		Map<String,String> requestPropertyMap = new HashMap<String, String>();
		// Multipart is used only when at least one file is given. Otherwise message goes out as a
		// JSON body and msgKey is ignored.
		if(files != null && files.length > 0){
			try{
				// The same random sign is passed both to getContentLength and to process, so the
				// length computed up front matches the boundaries actually written. In
				// fixed-length streaming mode, writing a different byte count makes the connection
				// throw.
				String sign = HttpClientUtil.getBondaryRandom();
				String boundaryStart = HttpClientUtil.getBoundary(false,sign);
				// Multipart headers replace the JSON content type. handMap is applied afterwards,
				// so its entries can override the content type. Each delimiter line in the body is
				// "--" followed by the boundary named here.
				requestPropertyMap.put("Content-type", "multipart/form-data;boundary="+boundaryStart.substring(2));
				if(handMap !=null){
					requestPropertyMap.putAll(handMap);
				}
				int contentLength = HttpClientUtil.getContentLength(msgKey, message, sign, files);
				log.info("submit ["+this.serverUrl+"] message and file,contentLength["+contentLength+"]");
				retmsg = new String(process(msgKey, message, files, requestPropertyMap , sign,contentLength,uploadFileProcess),charset);
			} catch(FmException ex){
				this.log.error(ex);
				throw ex;
			} catch (Exception e) {
				this.log.error("HttpUrlConnection submit form exception!",e);
				throw new FmException("999997");
			}
		} else {
			retmsg = submitProcess(message,handMap);
		}
		return retmsg;
	}
	
	/**
	 * Builds the connection without connecting it. A positive contentLength selects fixed-length
	 * streaming. Zero or a negative value selects chunked mode with 1048576-byte (1 MiB) chunks.
	 * Entries from requestPropertyMap go through addRequestProperty, so a key already set here,
	 * such as Cache-Control, gains a second value rather than being replaced.
	 */
	private HttpURLConnection getUrlConnection(Map<String,String> requestPropertyMap,int contentLength)throws FmException{
		try{
			if(this.SSLProcess != null){
				this.SSLProcess.initSSL();
			}
			URL uri = new URL(this.serverUrl);
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			conn.setConnectTimeout(this.connTimeout*1000);
			conn.setReadTimeout(this.soTimeout*1000);
			if(contentLength > 0){
				conn.setFixedLengthStreamingMode(contentLength);
			} else {
				conn.setChunkedStreamingMode(1048576);
			}
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Every request made by this class is a POST with output enabled.
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Charsert", this.charset);
			conn.setRequestProperty("connection", "Keep-Alive");
			for(Map.Entry<String, String> entry : requestPropertyMap.entrySet()){
				conn.addRequestProperty(entry.getKey(), entry.getValue());
			}
			return conn;
		}catch(Exception e){
			e.printStackTrace();
			throw new FmException("999998");
		}
	}
	
	/**
	 * Writes the multipart body in this order: one part per file, then the optional text part
	 * named msgKey, then the closing boundary. Each file part is a boundary line, a
	 * Content-Disposition, an octet-stream Content-Type, a blank line, the raw bytes and a CRLF.
	 * files must be non-null, which the caller ensures by calling only when the array is
	 * non-empty.
	 */
	private byte[] process(String msgKey,String message,File[] files,Map<String,String> requestPropertyMap,String boundarySign,int contentLength,IUploadFileProc uploadFileProc)throws FmException{
		OutputStream httpOutputStream = null;
		BufferedInputStream httpInputStream = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream baos = null;
		String boundaryStart = HttpClientUtil.getBoundary(false,boundarySign);
		try{
			conn = getUrlConnection(requestPropertyMap,contentLength);
			conn.connect();
			httpOutputStream = new DataOutputStream(conn.getOutputStream());
			byte[] outputByte = new byte[1024];
			int count = 0;
			long fileLength = 0;
			for (int i = 0; i < files.length; i++) {
				File upFile = files[i];
				// The total size is taken once per file so the progress callback can report
				// done-versus-total.
				fileLength = HttpClientUtil.getFileLength(upFile);
				InputStream in = new DataInputStream(new FileInputStream(upFile));
				httpOutputStream.write(boundaryStart.getBytes());
				httpOutputStream.write(FmConstances.CRLF);
				// Form field names come from the array index, so the third file is sent as
				// "file2".
				httpOutputStream.write(HttpClientUtil.getContentDisposition("file"+i, upFile.getName(),boundaryStart).getBytes());
				httpOutputStream.write(FmConstances.CRLF);
				httpOutputStream.write(HttpClientUtil.getFromContentType("application/octet-stream").getBytes());
				httpOutputStream.write(FmConstances.CRLF);
				httpOutputStream.write(FmConstances.CRLF);
				int processLength = 0;
				// Progress is posted to the UI thread after every chunk, so getCurrentActivity
				// must be set whenever uploadFileProc is given. processLength is cumulative: a
				// 2500-byte file reports 1024, 2048 and then 2500.
				while((count=in.read(outputByte, 0, 1024)) != -1){
					httpOutputStream.write(outputByte,0,count);
					processLength += count;
					if(uploadFileProc != null){
						this.getCurrentActivity().runOnUiThread(new FmUploadFileRunable(uploadFileProc,upFile,fileLength,processLength));
					}
				}
				httpOutputStream.write(FmConstances.CRLF);
				httpOutputStream.flush();
				in.close();
			}
			// The text part is written only for a non-empty msgKey. A null or empty message still
			// produces the part, with an empty body.
			if(msgKey != null && msgKey.length() > 0){
				httpOutputStream.write(boundaryStart.getBytes());
				httpOutputStream.write(FmConstances.CRLF);
				httpOutputStream.write(HttpClientUtil.getContentDisposition(msgKey,null,boundaryStart).getBytes());
				httpOutputStream.write(FmConstances.CRLF);
				httpOutputStream.write(HttpClientUtil.getFromContentType("application/plain").getBytes());
				httpOutputStream.write(FmConstances.CRLF);
				httpOutputStream.write(FmConstances.CRLF);
				if(message != null && message.length() > 0){
					InputStream in = new ByteArrayInputStream(message.getBytes(this.charset));
					while((count=in.read(outputByte, 0, 1024)) != -1){
						httpOutputStream.write(outputByte,0,count);
					}
					in.close();
				} else {
					httpOutputStream.write("".getBytes());
				}
				httpOutputStream.write(FmConstances.CRLF);
				httpOutputStream.flush();
			}
			// getBoundary(true, ...) produces the closing delimiter that ends the form.
			httpOutputStream.write(HttpClientUtil.getBoundary(true,boundarySign).getBytes());
			httpOutputStream.write(FmConstances.CRLF);
			httpOutputStream.flush();
			// The request body must be closed before getInputStream. getInputStream also throws
			// for an error status, which lands in the generic catch as 999997.
			httpOutputStream.close();
			httpInputStream = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			while((count=httpInputStream.read(outputByte, 0, 1024))!=-1){
				baos.write(outputByte,0 , count);
			}
			baos.flush();
			return baos.toByteArray();
		} catch(FmException ex){
			this.log.error(ex);
			throw ex;
		} catch(Exception e){
			this.log.error(e.getMessage(),e);
			throw new FmException("999997");
		} finally{
			try{
				if(httpOutputStream != null)
					httpOutputStream.close();
				if(baos != null)
					baos.close();
				if(httpInputStream != null)
					httpInputStream.close();
				if(conn != null)
					conn.disconnect();
			} catch(Exception e){}
		}
	}
	
	/**
	 * Copies the caller's stream to the request in 1024-byte chunks, flushing after each one, then
	 * reads the whole response into memory. The caller's stream is also closed in the finally
	 * block.
	 */
	private byte[] process(InputStream in,Map<String,String> requestPropertyMap,int contentLength)throws FmException{
		OutputStream httpOutputStream = null;
		BufferedInputStream httpInputStream = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream baos = null;
		try{
			conn = getUrlConnection(requestPropertyMap,contentLength);
			conn.connect();
			httpOutputStream = conn.getOutputStream();
			byte[] outputByte = new byte[1024];
			int count = 0;
			while((count=in.read(outputByte, 0, 1024))!=-1){
				httpOutputStream.write(outputByte,0,count);
				httpOutputStream.flush();
			}
			httpOutputStream.close();
			httpInputStream = new BufferedInputStream(conn.getInputStream());
			baos = new ByteArrayOutputStream();
			while((count=httpInputStream.read(outputByte, 0, 1024))!=-1){
				baos.write(outputByte,0 , count);
			}
			baos.flush();
			return baos.toByteArray();
		} catch(FmException ex){
			this.log.error(ex);
			throw ex;
		} catch(Exception e){
			this.log.error(e.getMessage(),e);
			throw new FmException("999997");
		} finally{
			try{
				if(httpOutputStream != null)
					httpOutputStream.close();
				if(baos != null)
					baos.close();
				if(httpInputStream != null)
					httpInputStream.close();
				if(in != null)
					in.close();
				if(conn != null)
					conn.disconnect();
			} catch(Exception e){}
		}
	}
	
	/**
	 * Finds the last "filename=" case-insensitively and keeps everything after it to the end of
	 * the header, with all quote characters removed. For example, attachment; filename="a.txt"
	 * yields a.txt. A missing or blank result throws 999997.
	 */
	private String getFileName(String contentDisposition) throws FmException{
		String fileName = null;
		if(FmUtil.isNotBlank(contentDisposition)){
			String lowerCase = contentDisposition.toLowerCase();
			String sign = "filename=";
			int idx = lowerCase.lastIndexOf(sign);
			if(idx >= 0){
				fileName = contentDisposition.substring(idx+sign.length());
			}
		}
		
		if(fileName != null)
			fileName = fileName.replace("\"", "").replace("'", "");
		
		if(!FmUtil.isNotBlank(fileName)){
			throw new FmException("999997");
		}
		
		return fileName;
	}
	
	/**
	 * Sends the body, then branches on the response headers. When Content-Disposition is present,
	 * the stream and metadata go to downloadFileProc, and its returned File decides between a
	 * success and a failure result. Without that header, the body is read as text and returned as
	 * a failure result carrying that text. downloadFileProc therefore has to be non-null whenever
	 * the server may send the header.
	 */
	private DownLoadRetBean process(InputStream in,Map<String,String> requestPropertyMap,IDownLoadFileProc downloadFileProc,int contentLength)throws FmException{
		OutputStream httpOutputStream = null;
		BufferedInputStream httpInputStream = null;
		HttpURLConnection conn = null;
		ByteArrayOutputStream baos = null;
		try{
			conn = getUrlConnection(requestPropertyMap,contentLength);
			conn.connect();
			httpOutputStream = conn.getOutputStream();
			byte[] outputByte = new byte[1024];
			int count = 0;
			while((count=in.read(outputByte, 0, 1024))!=-1){
				httpOutputStream.write(outputByte,0,count);
				httpOutputStream.flush();
			}
			httpOutputStream.close();
			
			// Reading a header field makes the connection read the response status and headers
			// first.
			String contentDisposition = conn.getHeaderField("Content-Disposition");
			String fileName = null;
			if(contentDisposition == null || contentDisposition.trim().length() == 0){
				httpInputStream = new BufferedInputStream(conn.getInputStream());
			} else {
				fileName = getFileName(contentDisposition);
				httpInputStream = new BufferedInputStream(conn.getInputStream());
				DownLoadBean dlBean = new DownLoadBean();
				// The processor reads the response stream itself. conn.disconnect in the finally
				// block runs right after process returns, so the processor has to finish reading
				// before returning.
				dlBean.setIn(httpInputStream);
				dlBean.setFileName(fileName);
				dlBean.setContentLength(conn.getContentLength());
				dlBean.setResponseCode(conn.getResponseCode());
				dlBean.setHeaderFields(conn.getHeaderFields());
				dlBean.setCurrentActivity(this.getCurrentActivity());
				File retFile = downloadFileProc.process(dlBean);
				if(retFile != null){
					return new DownLoadRetBean(true, retFile.getPath(),retFile);
				} else {
					return new DownLoadRetBean(false, "下载文件为空!");
				}
			}
			
			baos = new ByteArrayOutputStream();
			while((count=httpInputStream.read(outputByte, 0, 1024))!=-1){
				baos.write(outputByte,0 , count);
			}
			baos.flush();
			// A response without an attachment header is treated as a server message, for example
			// an error description, decoded with the configured charset.
			String retmsg = new String(baos.toByteArray(),this.charset);
			return new DownLoadRetBean(false, retmsg);
		} catch(FmException ex){
			this.log.error(ex);
			throw ex;
		} catch(Exception e){
			this.log.error(e.getMessage(),e);
			throw new FmException("999997");
		} finally{
			try{
				if(baos != null)
					baos.close();
				if(httpOutputStream != null)
					httpOutputStream.close();
				if(httpOutputStream != null)
					httpOutputStream.close();
				if(in != null)
					in.close();
				if(conn != null)
					conn.disconnect();
			} catch(Exception e){}
		}
	}
	
	/**
	 * 文件下载
	 * @param message 发送报文
	 * @param 	downloadFileProc 文件下载处理类
	 * @return 返回文件下载结果对象
	 */
	public DownLoadRetBean downLoadFile(String message,IDownLoadFileProc downloadFileProc,Map<String,String> handMap)throws FmException{
		// Request preparation mirrors the string submitProcess: a null message becomes an empty
		// JSON body, and handMap entries are added after the default Content-type.
		try{
			if(message == null){
				message = "";
			}
			InputStream in = new ByteArrayInputStream(message.getBytes(charset));
			Map<String,String> requestPropertyMap = new HashMap<String, String>();
			requestPropertyMap.put("Content-type", "application/json;charset="+charset);
			if(handMap != null)
				requestPropertyMap.putAll(handMap);
			int contentLength = HttpClientUtil.getContentLength(message);
			log.info("downloadfile ["+this.serverUrl+"] message["+message+"],contentLength["+contentLength+"]");
			return process(in, requestPropertyMap, downloadFileProc, contentLength);
		} catch (FmException ex){
			this.log.error(ex);
			throw ex;
		} catch (Exception e) {
			this.log.error("HttpUrlConnection downLoad file ["+message+"] exception!",e);
			throw new FmException("999997");
		}
	}

	
	/**
	 * Returns descriptive labels for display: the class name, URL, charset, and the connect
	 * timeout with a seconds suffix, so 60 becomes "60秒". The read timeout is not included.
	 */
	public Map<String,String> getServerInfoMap() {
		Map<String,String> retMap = new HashMap<String,String>();
		retMap.put("通讯方式", this.getClass().getSimpleName());
		retMap.put("服务地址", this.serverUrl);
		retMap.put("报文编码", this.charset);
		retMap.put("连接超时", String.valueOf(this.connTimeout)+"秒");
		return retMap;
	}
}
