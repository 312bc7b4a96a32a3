/*
 * Positive-button handler of PushPopup: it dismisses the dialog, cancels notification id 7 (the id
 * MyAlarmService posts under), starts the activity named by GZ_MAIN_CLASS in the popup's
 * preferences and finishes the popup.
 */
package com.obvono.lib.utils;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class PushLaunchListener implements DialogInterface.OnClickListener {
	final PushPopup popup;

	PushLaunchListener(PushPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		((NotificationManager) popup.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(popup.notificationId);
		
		Intent i = new Intent();
		// The package comes from the popup's own context, while the class name is the fully
		// qualified one PushRegistrar stored.
		i.setComponent(new ComponentName(
				AppContextHelper.forContext(popup).getPackageName(),
				popup.prefs.getString("GZ_MAIN_CLASS", null)));

		popup.startActivity(i);
		popup.finish();
	}
}
