/*
 * Service that keeps a saved PIN valid for at most 30 minutes. Its first start records the app
 * package, sets the saved-PIN flag, schedules TimerEndTask and starts TimerPollTask; destroying it
 * stops both and clears the PIN.
 */
package com.kt.olleh.inapp;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.kt.olleh.inapp.session.AppConfig;

public class TimerService extends Service{
	private int startId;
	private Handler handler;
	String packageName = "";
	/**
	 * Volatile because TimerPollTask reads it on a background thread while the handler thread
	 * writes it.
	 */
	volatile boolean running;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		handler = new Handler();
		running = false;
	}

	@Override
	public void onDestroy() {
		running = false;
		// Drops the pending 30-minute end task so it cannot run after destruction.
		handler.removeCallbacksAndMessages(null);
		AppConfig.pinSaved = false;
		AppConfig.savedPin = "";
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		this.startId = startId;
		// Further starts while running neither restart nor extend the 30-minute window.
		if(!running){
			packageName = getApplicationContext().getPackageName();
			AppConfig.pinSaved = true;
			// 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes.
			handler.postDelayed(new TimerEndTask(this), 1000 * 60 * 30);
			running = true;
			// From Honeycomb, execute() runs tasks one after another, so the thread-pool executor
			// keeps this long poll loop from blocking other AsyncTasks.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				new TimerPollTask(this).execute();
			}else{
				new TimerPollTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
		}
	}
}
