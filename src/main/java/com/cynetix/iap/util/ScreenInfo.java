package com.cynetix.iap.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size class of the device.
 */
public final class ScreenInfo {
	/** @return one of Configuration.SCREENLAYOUT_SIZE_* */
	public static int getScreenType(Context context) {
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
