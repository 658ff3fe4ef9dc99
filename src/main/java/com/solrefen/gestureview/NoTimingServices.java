/*
 * Runs while the user has no gesture set and logs them out after a long stretch of use. A
 * single-thread scheduler calls infoActivity once a second, and each call raises the static
 * counter Constans.dotime, which TimingServices also uses. When the counter reaches 300 while this
 * app is in front, the service broadcasts "starttiming" with its own token. Its receiver,
 * registered in onCreate and unregistered in onDestroy, acts only on that token. It stops the
 * service, wipes the stored login data except four keys, removes "userId" and opens the login
 * screen.
 */
package com.solrefen.gestureview;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.solrefen.activity.Tlb_LoginActivity;
import com.solrefen.util.Constans;
import com.solrefen.util.StoreUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NoTimingServices extends Service {

	private boolean time = false;
	private String activityname;
	private List<ActivityManager.RunningTaskInfo> list;
	private Intent intent = new Intent();
	private SharedPreferences enter;
	private int doitmes = 1;
	/**
	 * Random per service instance; the receiver ignores any "starttiming" broadcast that does not
	 * carry this exact value.
	 */
	private final String timingToken = UUID.randomUUID().toString();
	private ScheduledExecutorService service = Executors
			.newSingleThreadScheduledExecutor();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			infoActivity(getApplicationContext());
			}
	};
	private BusineBroad b = new BusineBroad();

	@Override
	public void onCreate() {
		System.out.println("启动未设置手势密码服务");
		enter = getSharedPreferences("SolreFen", Constans.MODE);
		addAction();
		// First tick after 1 second, then one tick every second, until onDestroy shuts the
		// executor down.
		service.scheduleAtFixedRate(runnable, 1, 1, TimeUnit.SECONDS);
		
	}

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}

	public void infoActivity(Context context) {  
		list = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(100);
		// In the foreground, starting from dotime 0, ticks 1 to 300 raise it to 300. Tick 301
		// sends the broadcast and resets the counter to 0.
		if (!isApplicationBroughtToBackground(context)) {
			doitmes=1;
				
				if(Constans.dotime>=300){ 
					intent.setAction("starttiming");
					intent.setPackage(context.getPackageName());
					intent.putExtra("timingToken", timingToken);
					context.sendBroadcast(intent);
					Constans.dotime=0;
				}else{
				Constans.dotime++;
				}
			}
		
		else {
			
			// After the app leaves the foreground, the first background tick adds 2 and each later
			// tick adds 1. Background time counts toward the 300, but the broadcast is only sent
			// on a foreground tick.
			if(doitmes==1){
				Constans.dotime++;
				doitmes++;
			}
			Constans.dotime++;
		}
	}

	public void addAction() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("starttiming");
		registerReceiver(b, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver must be unregistered here, and the executor shut down so no tick runs after
		// the service is gone.
		unregisterReceiver(b);
		service.shutdown();
		System.out.println("未设置手势密码服务停掉");
	}

	class BusineBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("starttiming")
					&& timingToken.equals(intent.getStringExtra("timingToken"))) {
				Constans.status = "0";
				Intent intentserive = new Intent();
				intentserive.setClass(context.getApplicationContext(),
						NoTimingServices.class);
				// Stopping the service runs onDestroy, which ends the ticks and unregisters this
				// receiver.
				context.getApplicationContext().stopService(intentserive);
				// These four values are read before the clear and written back after it. A missing
				// key comes back as its default ("null" or "0") and is stored as that string.
				String path = enter.getString("headPath", "null");
				String uuid = enter.getString("uuid", "null");
				String moblNo = enter.getString("moblNo", "null");
				String qrCodeBackIdx = enter.getString("qrCodeBackIdx", "0");
				enter.edit().clear().commit();
				enter.edit().putString("uuid", uuid).commit();
				enter.edit().putString("moblNo", moblNo).commit();
				enter.edit().putString("headPath", path).commit();
				enter.edit().putString("qrCodeBackIdx", qrCodeBackIdx).commit();
                StoreUtil.removeValue(context.getApplicationContext(), "userId");
				Intent i = new Intent();
				i.setClass(context.getApplicationContext(),
						Tlb_LoginActivity.class);
				// The context here is not an activity, so the login screen must be started in a
				// new task.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}

	}

	/**
	 * Returns true only when the top task's top activity belongs to another package. An empty task
	 * list gives false, which callers treat as foreground.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;

			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
