package com.obvono.lib.utils;

/**
 * The screen-off receiver of C2dmPushPopup: closes it as PushScreenOffReceiver does.
 */
class C2dmScreenOffReceiver extends PushScreenOffReceiver {
	C2dmScreenOffReceiver(C2dmPushPopup popup) {
		super(popup);
	}
}
