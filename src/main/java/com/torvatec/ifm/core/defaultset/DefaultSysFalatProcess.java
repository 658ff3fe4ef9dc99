/*
 * Handles a crash: logs the throwable, shows a toast, saves device data and the throwable to a
 * file, uploads that file on a background thread, then kills the process after three seconds.
 */
package com.torvatec.ifm.core.defaultset;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.torvatec.ifm.core.exception.FmException;
import com.torvatec.ifm.core.iface.abst.AbsSysFalatProcess;
import com.torvatec.ifm.core.log.FmLog;
import com.torvatec.ifm.core.log.FmLogFactory;
import com.torvatec.ifm.core.process.bean.FormBean;
import com.torvatec.ifm.core.util.CoreUtil;
import com.torvatec.ifm.core.util.FmUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DefaultSysFalatProcess extends AbsSysFalatProcess{
	private FmLog logger = FmLogFactory.getFmLog(this.getClass());
	@Override
	public void processHanlder(final Map<String,String> deviceInfoMap,final Context mContext,final Throwable ex) throws Exception {
		logger.error(ex.getMessage(), ex);

		new Thread() {
            public void run() {
                // A plain worker thread needs its own Looper before a Toast can be shown; loop()
                // keeps the thread alive until the process ends.
                Looper.prepare();
                Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.",
                		Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
		
		final File faultFile = FmUtil.saveDevAndThr2File(deviceInfoMap, ex);
		if(faultFile!=null){
			try {
				new Thread() {
					public void run() {
						FormBean formBean = new FormBean(FmUtil.getSubmitFormDefKey(),"999999:"+ex.getMessage(),new File[]{faultFile});
						try {
							List<String> retList=CoreUtil.getCoreProcess().submit(formBean, String.class,null,null);
							// The file is deleted only when submit returns a non-empty list, so a
							// failed upload leaves it on disk.
							if(retList!=null && retList.size()>0){
								faultFile.delete();
							}
						} catch (FmException e) {
							logger.warn("发送错误信息至服务器异常:"+e.getMessage());
						}
					}
				}.start();
			} catch (Throwable e1) {
				Thread.sleep(3000);
				FmUtil.killproc();
				throw e1;
			}
		}
		// The three-second pause gives the toast and upload threads time to run before killproc
		// ends the process.
		Thread.sleep(3000);
		FmUtil.killproc();
	}
}
