package com.gallalin.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.gallalin.info.UserInfo;

import java.util.List;

/**
 * Security reminder. ActivityBase starts it on every pause (unless the user is exiting); a moment
 * later it checks whether the app is still in front. Moving between screens brings the next one
 * to the front in time, so it stays silent; when the app has gone to the background it warns the
 * user with a toast. It then stops itself.
 */
public class AlarmService extends Service {

	private static final long CHECK_DELAY = 1000;
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!UserInfo.mExit && !isAppOnForeground()) {
					Toast.makeText(getApplicationContext(), "手机银行已转入后台运行，请注意账户安全", Toast.LENGTH_LONG).show();
				}
				stopSelf();
			}
		}, CHECK_DELAY);
		return START_NOT_STICKY;
	}

	/** When the system does not tell, the app counts as in front and no warning is shown. */
	private boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
