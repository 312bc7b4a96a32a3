package com.torririo.gangwarmk_free;

import android.os.PowerManager;

/**
 * Holds at most one static wake lock, which gets released through this class.
 */
public class WakeLockHelper {
	private static PowerManager.WakeLock wakeLock = null;
	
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
