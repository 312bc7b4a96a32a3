package com.kt.olleh.inapp;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.kt.olleh.inapp.session.AppConfig;

import java.util.List;

class TimerPollTask extends AsyncTask<Void, Void, Void> {
	private final TimerService service;

	public TimerPollTask(TimerService service) {
		super();
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		Log.d("TimerTask", "TimerStart");
		// Checks once a second, and the loop ends when running is cleared by TimerEndTask or
		// onDestroy.
		while(service.running){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			boolean isContinue = false;
			ActivityManager am=(ActivityManager)service.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			// the session stays active only while one of the recent tasks belongs to this app
			List<RunningTaskInfo> taskInfo = am.getRunningTasks(10);
			for (RunningTaskInfo taskInfoItem : taskInfo) {
				String packageName = taskInfoItem.baseActivity.getPackageName();
				// A task with no package name ends the session at once.
				if(packageName == null || "".equals(packageName)){
					AppConfig.pinSaved = false;
					return null;
				}
				// Only the first 10 tasks are checked; if this app is not among them, the session
				// ends below.
				isContinue = service.packageName.equals(packageName);
				if(isContinue)
					break;
			}
			if(!isContinue){
				// Only pinSaved is cleared here; running stays true, so the 30-minute end
				// task still runs later.
				AppConfig.pinSaved = false;
				return null;
			}
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		Log.d("TimerTask", "TimerStop");
		super.onPostExecute(result);
	}
}
