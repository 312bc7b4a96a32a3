package com.obvono.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the push popup when the screen goes off, releasing the wake lock that turned it on.
 */
class C2dmScreenOffReceiver extends BroadcastReceiver {
	final C2dmPushPopup popup;

	C2dmScreenOffReceiver(C2dmPushPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			ScreenWakeHelper.release();
			popup.finish();
		}
	}
}
