package com.obvono.lib.utils;

import android.content.DialogInterface;

/**
 * Same steps as the dismiss listener; used for both buttons in the resume branch.
 */
class C2dmCloseListener implements DialogInterface.OnClickListener {
	final C2dmPushPopup popup;

	C2dmCloseListener(C2dmPushPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		popup.cancelNotification();
		popup.finish();
	}
}
