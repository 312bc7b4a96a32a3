package com.torririo.gangwarmk_free;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds at most one static wake lock, which gets released through this class.
 */
public class WakeLockHelper {
	private static PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Turns the screen on for the push popup and holds it until released.
	 */
	static void acquireWakeLock(Context context) {
		releaseWakeLock();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "PushPopup");
		wakeLock.acquire();
	}

	/**
	 * Clearing the field after release makes repeat calls harmless.
	 */
	static void releaseWakeLock() {
		if(wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
