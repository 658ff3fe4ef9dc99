/*
 * Runs a caller-supplied callback repeatedly on a java.util.Timer background thread, first after 4
 * seconds and then every 4 seconds. getInstance hands out one shared instance, sheldule wraps the
 * listener in a TimerTask and schedules it, and cancel stops the timer and clears the shared
 * instance so the next getInstance builds a fresh timer.
 */
package com.gallalin.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: MyTimer
 * @Description:反复递归定时器（用于任务某时间段的反复查询）
 */
public class MyTimer {

	public Timer timer;
	private TimerTask timerTask;
	public static MyTimer mytimer = null;

	/**
	 * Both values are in milliseconds: 4 * 1000 = 4000 ms.
	 */
	private final long TIME_DELAY = 4 * 1000;
	private final long TIME_PERIOD = 4 * 1000;

	private MyTimer() {
		timer = new Timer();
	}

	/**
	 * 创建定时器
	 */
	public static MyTimer getInstance() {
		if (mytimer == null) {
			synchronized (MyTimer.class) {
				mytimer = new MyTimer();
			}
		}
		return mytimer;
	}

	public void sheldule(final RunListener listener) {
		timerTask = null;
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					listener.onRun();
				}
			};
		}
		timer.schedule(timerTask, TIME_DELAY, TIME_PERIOD);
	}

	/**
	 * 注销定时器
	 */
	public void cancel() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		mytimer = null;
	}

	public interface RunListener {
		public void onRun();
	}
}
