package com.obvono.lib.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes a push popup when the screen goes off, releasing the wake lock that may have turned it on.
 */
class PushScreenOffReceiver extends BroadcastReceiver {
	final Activity popup;

	PushScreenOffReceiver(Activity popup) {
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
