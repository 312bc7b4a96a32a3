/*
 * Posts a one-off notice each time it is started and then stops itself. Each onStartCommand starts
 * a thread running MyAlarmTask, which calls notifyInactive, waits about five seconds on the binder
 * object and calls stopSelf. notifyInactive picks Korean or English text from the device locale.
 * showNotification posts it under id 7, replacing any earlier notice, and tapping it opens Intro.
 */
package com.torririo.gangwarmk_free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MyAlarmService extends Service {
	
	private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Same value as PushPopup's notificationId, so PushOkListener's cancel also clears this
     * notice.
     */
    final int notificationId_gw = 7;
    
    /**
     * Replaced on every start; earlier threads keep running, and each one calls stopSelf when it
     * finishes.
     */
    Thread alarm_thread = null;
    /**
     * Used only as the lock MyAlarmTask waits on; onBind returns null, so no client ever receives
     * it.
     */
    final IBinder binder = new MyAlarmBinder(this);
    
    final void notifyInactive() {
    	boolean ko = this.getResources().getConfiguration().locale.getLanguage().equals("ko");
		
    	String m = ko ? "3일 이상 접속하지 않으셨습니다. \n장시간 접속이 없을 경우, 더이상 골드가 생산되지 않을 수 있습니다."
    				  : "You have not accessed the game for 3 days or more.\n if you don't access the game for a long time, it may be not generating coin any more in the game."; 
    	
		showNotification(m);
    }
    
    private void showNotification( String notificationMessage) {
    	
    	notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	long when = System.currentTimeMillis();
    	notification = new Notification(R.drawable.icon, "Gang War", when);
    	
    	Context context = getApplicationContext();
    	String contentTitle = "Gang War";
    	
        Intent notificationIntent = new Intent(this, Intro.class);
        // FLAG_CANCEL_CURRENT cancels any earlier intent with this request code before creating
        // the new one.
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        notification.defaults |= Notification.DEFAULT_SOUND;
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	
    	notification.setLatestEventInfo(context, contentTitle, notificationMessage, contentIntent);
    	
    	notificationManager.notify(notificationId_gw, notification);
    }
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onCreate() {
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	alarm_thread = new Thread(new MyAlarmTask(this));
    	alarm_thread.start();
    	
        // START_NOT_STICKY: a one-shot notice, not restarted after the system kills the process.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
