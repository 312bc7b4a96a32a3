package com.obvono.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the push popup when the screen goes off.
 */
class PushScreenOffReceiver extends BroadcastReceiver {
	final PushPopup popup;

	PushScreenOffReceiver(PushPopup popup) {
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
