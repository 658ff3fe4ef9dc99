/*
 * Runs while a gesture is set and asks for it again after inactivity on one screen. Once a second
 * infoActivity checks the top activity. It counts how long the same one stays in front, using the
 * static Constans.dotime shared with NoTimingServices. After enough ticks it broadcasts
 * "starttiming" with this instance's token. The receiver registered in onCreate then opens
 * GestureVerifyActivity with the extra "businebroad". Switching activities, or sitting on a screen
 * named by Constans.Unlock, gestures or Edit, resets the counter to 0.
 */
package com.solrefen.gestureview;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.solrefen.util.Constans;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimingServices extends Service {
	
    private boolean time=false;
	private String activityname;
	private List<ActivityManager.RunningTaskInfo> list;
	private Intent intent=new Intent();
	private int doitmes=1;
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
		
		System.out.println("启动设置手势密码服务");
		addAction();
		service.scheduleAtFixedRate(runnable, 1, 1, TimeUnit.SECONDS);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public void infoActivity(Context context) {
		list=((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		System.out.println("设置手势密码界面时间:"+Constans.dotime+"和真假:"+time);
		// An empty task list takes the background branch.
		if (!list.isEmpty() && !isApplicationBroughtToBackground(context)){
			System.out.println("程序是在前台");
			doitmes=1;
			// time is false only before the first foreground tick. That tick records the top
			// activity's name without counting.
			if(!time){
				activityname=list.get(0).topActivity.getClassName();
				time=true;
			}else{
				// Counting goes on only while the same activity stays on top and it is none of the
				// three excluded screens. Otherwise the new name is recorded and the count
				// restarts at 0, so the verify screen itself never runs up the counter.
				if(list.get(0).topActivity.getClassName().equals(activityname)&&!list.get(0).topActivity.getClassName().equals(Constans.Unlock)&&!list.get(0).topActivity.getClassName().equals(Constans.gestures)&&!list.get(0).topActivity.getClassName().equals(Constans.Edit)){
		          // Staying on one screen from 0, ticks 1 to 120 raise dotime to 120, and tick 121
		          // fires the broadcast and resets to 0.
		          if(Constans.dotime>=120){
		        	
		        	  intent.setAction("starttiming");
		        	  intent.setPackage(context.getPackageName());
		        	  intent.putExtra("timingToken", timingToken);
		        	  context.sendBroadcast(intent);
		        	  Constans.dotime=0;
		          }else{
		        	  Constans.dotime++;   
		             }
				}else{
					activityname=list.get(0).topActivity.getClassName();
					Constans.dotime=0;
				}
		}
		}else{
			
			// The first background tick resets the count to 0 and then adds 1, and each later tick
			// adds 1. If the user comes back to the same activity after 120 or more seconds away,
			// the first foreground tick fires the broadcast.
			if(doitmes==1){
				Constans.dotime=0;
				doitmes++;
			}
			System.out.println("程序是在后台"+Constans.dotime);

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
		unregisterReceiver(b);
		service.shutdown();
		System.out.println("设置手势密码服务停掉");
	}
	
	
	
	class BusineBroad extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("starttiming")
					&& timingToken.equals(intent.getStringExtra("timingToken"))){
				Intent i = new Intent();
				i.setClass(context.getApplicationContext(),
						GestureVerifyActivity.class);
				// Started from the service's context, so the verify screen needs a new task.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("GestureVerifyActivity", "businebroad"); 
				context.startActivity(i);
			}
		}
		
	}
	
	
	
	/**
	 * True only when the top task's top activity belongs to another package; an empty list gives
	 * false.
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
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
