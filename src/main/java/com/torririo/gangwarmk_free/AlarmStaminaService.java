package com.torririo.gangwarmk_free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Twin of MyAlarmService for the stamina reminder: posts that stamina is full again from a worker
 * thread and then stops itself.
 */
public class AlarmStaminaService extends Service {

    final int notificationId_stamina = 9;

    /**
     * Wait lock of AlarmStaminaTask; onBind returns null, so it is never handed to clients.
     */
    final IBinder binder = new AlarmStaminaBinder(this);

    final void notifyStaminaRecharged() {
    	boolean ko = this.getResources().getConfiguration().locale.getLanguage().equals("ko");

    	String m = ko ? "스태미나가 모두 충전되었습니다. 지금 접속해서 전투를 진행하세요!"
    				  : "Your stamina is full again. Come back and fight!";

    	NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    	Notification notification = new Notification(R.drawable.icon, "Gang War", System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(this, Intro.class), PendingIntent.FLAG_CANCEL_CURRENT);
        notification.defaults |= Notification.DEFAULT_SOUND;
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	notification.setLatestEventInfo(getApplicationContext(), "Gang War", m, contentIntent);
    	notificationManager.notify(notificationId_stamina, notification);
    }

    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	new Thread(new AlarmStaminaTask(this)).start();
        return START_NOT_STICKY;
    }
}
