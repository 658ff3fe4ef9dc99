/*
 * Builds the pieces of a multipart form-data body and works out its byte length in advance, so a
 * sender can declare Content-Length before writing. The length methods follow the part layout a
 * writer must emit, each item ended by a CRLF: boundary line, disposition header, content-type
 * header, blank line, payload. File parts come first, then one text part, then the closing
 * boundary. Every string is measured in the platform default charset.
 */
package com.torvatec.ifm.core.client;

import com.torvatec.ifm.core.util.FmConstances;
import com.torvatec.ifm.core.util.FmUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class HttpClientUtil
{
	private static String boundarySign="-";
	private static int crlfLength=FmConstances.CRLF.length;
	public static String getBondaryRandom()
	{
		return UUID.randomUUID().toString().replace("-", "").toLowerCase();
	}
	/**获取开头或结尾符
	 * @param isEnd
	 * @return
	 */
	public static String getBoundary(boolean isEnd,String sign)
	{
		StringBuffer result = new StringBuffer();
		// 29 dashes precede the sign, so sign "ab" gives a 31-character opening line; with isEnd,
		// two more dashes make it 33.
		for (int i = 1; i <= 29; i++)
		{
			result.append(boundarySign);
		}
		result.append(sign);
		if (isEnd)
		{
			for (int i = 1; i <= 2; i++)
			{
				result.append(boundarySign);
			}
		}
		return result.toString();
	}
	public static String getContentDisposition(String name,String fileName,String bondaryStart)
	{
		StringBuffer result = new StringBuffer();
		result.append("Content-Disposition").append(":");
		result.append("form-data; ").append("name=\""+name+"\"");
		// A null or blank file name leaves out the filename attribute, as for the text part; name
		// file0 with a.txt gives Content-Disposition:form-data; name="file0"; filename="a.txt".
		if (fileName != null && fileName.trim().length() > 0) result.append("; filename=\""+fileName+"\"");
		return result.toString();
	}
	
	public static String getFromContentType(String type)
	{
		return "Content-Type:"+type;
	}
	
	/**获取纯文本消息的消息总长度
	 * @param message
	 * @return
	 */
	public static int getContentLength(String message){
		return (message == null ? 0 : (message.getBytes()).length); 
	}
	
	public static int getContentLength(String msgKey,String message,String boundarySign,String[] filePaths)
	{
		File[] files = null;
		if (filePaths != null && filePaths.length > 0)
		{
			files = new File[filePaths.length];
			for (int i = 0; i < filePaths.length; i++)
				files[i] = new File(filePaths[i]);
		}
		return getContentLength(msgKey, message,boundarySign, files);
	}
	
	/**获取包及文件的消息总长度
	 * @param msgKey
	 * @param message
	 * @param files
	 * @return
	 */
	public static int getContentLength(String msgKey,String message,String boundarySign,File[] files){
		int formlength=0;
		String with = getBoundary(false,boundarySign);
		if (files != null && files.length > 0)
		{
			// Files are named file0, file1 and so on by index. Each part adds the boundary, CRLF,
			// disposition, CRLF, content type, two CRLFs (header end plus blank line), the file
			// bytes and a closing CRLF.
			for (int i = 0; i < files.length; i++)
			{
				File upFile=files[i];
				formlength +=with.getBytes().length;
				formlength += crlfLength;
				formlength+=getContentDisposition("file" + i, upFile.getName(), with).getBytes().length;
				formlength += crlfLength;
				formlength+=getFromContentType("application/octet-stream").getBytes().length;
				formlength += crlfLength;
				formlength += crlfLength;
				formlength +=getFileLength(upFile);
				formlength += crlfLength;
			}
		}
		if (FmUtil.isNotBlank(msgKey)){
			formlength +=with.getBytes().length;
			formlength += crlfLength;
			formlength+=getContentDisposition(msgKey, null, with).getBytes().length;
			formlength += crlfLength;
			formlength+=getFromContentType("application/plain").getBytes().length;
			formlength += crlfLength;
			formlength += crlfLength;
			// A null or empty message is counted as one CRLF in place of its bytes, so the writer
			// must send that CRLF as well.
			if (message != null &&message.length() > 0){
				formlength +=message.getBytes().length;	
			}else{
				formlength +=crlfLength;
			}
			formlength += crlfLength;
		}
		
		// The closing boundary and its CRLF are counted even when there are no parts at all.
		String bondaryEnd=getBoundary(true,boundarySign);
		formlength +=bondaryEnd.getBytes().length;
		formlength += crlfLength;
		return formlength;
	}
	/**
	  * 获取指定文件大小
	  * @param file
	 * @return
	 */
	public static long getFileLength(File file)
	{
		  FileChannel fc= null;
		  FileInputStream fis = null;
		  long size = 0;
		  try
		  {
			  // Size comes from the opened channel; if opening fails, File.length is used instead,
			  // which gives 0 for a missing file.
			  fis = new FileInputStream(file);
			  fc= fis.getChannel();
			  size = fc.size();
		  }catch (Exception e)
		  {
			  size = file.length();
		  }finally{
			  try
			{
				if (fis != null) fis.close();
				if (fc != null) fc.close();
			}catch (Exception e){}
		  }
		  return size;
	 }

}
