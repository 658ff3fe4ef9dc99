/*
 * Writes a downloaded stream to local storage. process picks a directory and derives a file name
 * with the subclass's getSaveFileName. It checks that the name stays inside that directory, then
 * copies the stream in 1024-byte chunks. For each chunk it posts an FmDownLoadFileRunable to the
 * activity's UI thread. Subclasses also implement updateProg, which takes the same progress
 * values.
 */
package com.torvatec.ifm.core.iface.abst;

import com.torvatec.ifm.core.iface.IDownLoadFileProc;
import com.torvatec.ifm.core.process.bean.DownLoadBean;
import com.torvatec.ifm.core.runable.FmDownLoadFileRunable;
import com.torvatec.ifm.core.util.CoreUtil;
import com.torvatec.ifm.core.util.FmUtil;
import com.torvatec.ifm.core.util.PropertiesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public abstract class AbsDownLoadFileProc implements IDownLoadFileProc {

	private String downLoadFileSavePath;

	public String getDownLoadFileSavePath() {
		return downLoadFileSavePath;
	}

	public void setDownLoadFileSavePath(String downLoadFileSavePath) {
		this.downLoadFileSavePath = downLoadFileSavePath;
	}

	public abstract void updateProg(DownLoadBean dlBean, String fileNm, int processLength, int contentLength);

	public AbsDownLoadFileProc(String downLoadFileSavePath) {
		super();
		this.downLoadFileSavePath = downLoadFileSavePath;
	}

	public AbsDownLoadFileProc() {
		super();
	}

	@Override
	public File process(DownLoadBean dlBean) throws Exception {

		String savePath = null;
		
		// Directory precedence is the configured field, then the
		// iFinMobile.download.file.defsavepath property, then a downloads folder under the SD card
		// path; a blank value counts as unset.
		if (this.downLoadFileSavePath == null || this.downLoadFileSavePath.trim().length() == 0) {
			savePath = PropertiesUtil.getSysProValue("iFinMobile.download.file.defsavepath");
			if (savePath == null || savePath.trim().length() == 0) {
				savePath = FmUtil.getSdcardPath() + "/" + CoreUtil.getApplicationName() + "/downloads/";
			}
		} else {
			savePath = this.downLoadFileSavePath;
		}

		FileOutputStream fileoutput = null;
		File saveFile = null;

		try {
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String saveFileName = getSaveFileName(dlBean);
			
			String fileNm = null;
			if (saveFileName == null || saveFileName.trim().length() == 0) {
				fileNm = URLDecoder.decode(dlBean.getFileName(), "UTF-8");
			} else if (saveFileName.lastIndexOf(".") <= 0) {
				fileNm = saveFileName + "." + dlBean.getFileExt();
			} else {
				fileNm = saveFileName;
			}
			
			saveFile = new File(dir, fileNm);
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			// Canonical paths resolve "..", so a name like "../x" lands outside dirPath and is
			// rejected. The trailing separator keeps a sibling such as "downloads2" from passing
			// the prefix test.
			if (!saveFile.getCanonicalPath().startsWith(dirPath)) {
				throw new IOException("Invalid download file name: " + fileNm);
			}
			// An existing file is removed first, so the append-mode stream below starts empty
			// instead of extending old content.
			if (saveFile.exists()) {
				saveFile.delete();
			} else {
				saveFile.createNewFile();
			}
			
			fileoutput = new FileOutputStream(saveFile, true);

			int bytes;
			byte[] store = new byte[1024];

			int processLength = 0;
			
			while ((bytes = dlBean.getIn().read(store, 0, store.length)) != -1) {
				fileoutput.write(store, 0, bytes);
				fileoutput.flush();
				processLength += bytes;
				// Runs once per chunk with the running byte total; dlBean must carry a non-null
				// activity.
				dlBean.getCurrentActivity().runOnUiThread(new FmDownLoadFileRunable(this, fileNm, dlBean, dlBean.getContentLength(), processLength));
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (fileoutput != null) {
				try {
					fileoutput.close();
				} catch (Exception e) {
				}
			}
		}

		return saveFile;
	}
}
