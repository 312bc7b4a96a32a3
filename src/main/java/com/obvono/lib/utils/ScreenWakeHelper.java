package com.obvono.lib.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds at most one wake lock that turns the screen on for a push popup, until it is released.
 */
public class ScreenWakeHelper {
	private static PowerManager.WakeLock wakeLock = null;

	static void wake(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "C2dmPushPopup");
		wakeLock.acquire();
	}

	static void release() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}
}
