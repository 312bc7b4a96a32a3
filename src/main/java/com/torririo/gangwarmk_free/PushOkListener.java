/*
 * OK-button handler of PushPopup: dismisses the dialog, cancels the notification, opens Intro and
 * finishes the popup, whose onDestroy then releases the wake lock.
 */
package com.torririo.gangwarmk_free;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class PushOkListener implements DialogInterface.OnClickListener {
	
	final PushPopup popup;
	
	PushOkListener(PushPopup popup) {
		this.popup = popup;
	}
	
	// OK 버튼 이벤트
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		NotificationManager manager = (NotificationManager)popup.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Id 7 is also the id MyAlarmService posts under, so this clears that notice too.
	    manager.cancel(popup.notificationId);
		popup.startActivity(new Intent(popup,Intro.class));
		popup.finish();
	}
}
