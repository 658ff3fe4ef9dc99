/*
 * A background service that listens for three broadcast actions and, depending on Constans.status,
 * either stores an incoming JSON string or opens the Businessapp screen with it. onCreate
 * registers the receiver once, when the service starts, and the receiver reads the "tailongjso"
 * extra on each broadcast. onBind returns null, so the service can only be started, never bound.
 */
package com.solrefen.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solrefen.activity.Businessapp;
import com.solrefen.util.Constans;
import com.solrefen.util.StoreUtil;

import java.util.List;

public class BussinesappService extends Service {
	private List<RunningTaskInfo> list;
	private Context movetasktoBack;
	private String toActivity;
	private Activity contextto;

	// 启动服务时先注册广播接收器
	@Override
	public void onCreate() {
		addAction();

	}

	public void addAction() {
		BusineBroad b = new BusineBroad();
		IntentFilter filter = new IntentFilter();
		filter.addAction("abc");
		filter.addAction("motoback");
		filter.addAction("tailong");

		registerReceiver(b, filter);
	}

	// 创建内部类
	// 等着获取信息
	class BusineBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// When status is "0", the extra is saved through StoreUtil under
			// Constans.ExternalApplications and also copied into Constans.bus. A missing extra
			// stores an empty string instead. Any other status, or a null one, goes to the else
			// branch.
			if (Constans.status.equals("0")) {

				if (intent.getStringExtra("tailongjso") != null) {
					String jos = intent.getStringExtra("tailongjso");
					StoreUtil.save(context.getApplicationContext(),
							Constans.ExternalApplications, jos);

					Constans.bus = jos;
				} else {
					String jos = "";
					StoreUtil.save(context.getApplicationContext(),
							Constans.ExternalApplications, jos);

					Constans.bus = jos;
				}

			} else {
				Intent i = new Intent();
				i.setClass(context.getApplicationContext(), Businessapp.class);
				i.putExtra("information", intent.getStringExtra("tailongjso"));
				// NEW_TASK is required because the activity is started from the application
				// context rather than from an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.getApplicationContext().startActivity(i);
			}

		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void infoActivity(Context ctx) {
		ActivityManager manager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);

		list = manager
				.getRunningTasks(100);

		// getRunningTasks lists the most recent task first, so index 0 is the foreground one. An
		// empty list would make get(0) throw.
		RunningTaskInfo info = list.get(0);// 这就是正在执行的Activity

		toActivity = info.topActivity.getClassName();
		System.out.println("示例应用当前正在运行的界面：" + list.get(0).topActivity.getClassName());
	}

}
