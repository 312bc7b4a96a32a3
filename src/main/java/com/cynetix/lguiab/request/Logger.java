/*
 * Sends info and error messages to the Android log under one shared tag.
 */
package com.cynetix.lguiab.request;

import android.util.Log;

public class Logger {
	
	private static String TAG = "LGU_IAB";
	
	public static void logInfo(String msgs) {
		Log.i(TAG, msgs);
	}

	// debug 로그는 출력하지 않음
	public static void logDebug(String msgs) {
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
	
}
