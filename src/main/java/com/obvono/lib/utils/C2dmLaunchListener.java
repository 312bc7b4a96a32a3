/*
 * Positive-button handler for C2dmPushPopup's launch branch: after closing the dialog and
 * cancelling the notification, it starts the activity whose class name is stored under
 * GZ_MAIN_CLASS, then finishes the popup.
 */
package com.obvono.lib.utils;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

class C2dmLaunchListener implements DialogInterface.OnClickListener {
	final C2dmPushPopup popup;

	C2dmLaunchListener(C2dmPushPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		popup.cancelNotification();
		
		Intent i = new Intent();
		
		i.setComponent(new ComponentName(
				AppContextHelper.forContext(popup).getPackageName(),
				popup.prefs.getString("GZ_MAIN_CLASS", null)));

		popup.startActivity(i);
		popup.finish();
	}
}
