package com.torririo.gangwarmk_free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the push popup when the screen goes off, releasing the wake lock it may hold.
 */
class PushScreenOffReceiver extends BroadcastReceiver {
	final PushPopup popup;

	PushScreenOffReceiver(PushPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			WakeLockHelper.releaseWakeLock();
			popup.finish();
		}
	}
}
