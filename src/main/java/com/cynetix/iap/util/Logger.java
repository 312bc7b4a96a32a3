/*
 * Forwards tagged info and error messages straight to Android's Log.i and Log.e.
 */
package com.cynetix.iap.util;

import android.util.Log;

/**
 * A wrapper of Android log
 */
public final class Logger {
  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }

  public static void error(String tag, String msg) {
    Log.e(tag, msg);
  }
}
