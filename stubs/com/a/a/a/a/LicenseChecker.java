/*
 * Stand-in for the app store's licence checker. There is no licence server here, so it always
 * refuses: every check answers through the refusal method of the callback with NOT_LICENSED.
 * No key, setting or date changes that.
 */
package com.a.a.a.a;

import android.content.Context;

public class LicenseChecker {
	/** The refusal reason the store's licence service gives to an unlicensed copy. */
	public static final int NOT_LICENSED = 0x231;

	public LicenseChecker(Context context, String publicKey) {
	}

	public void checkAccess(m callback) {
		callback.c(NOT_LICENSED);
	}

	public void onDestroy() {
	}
}
