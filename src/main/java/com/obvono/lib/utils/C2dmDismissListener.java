/*
 * Negative-button handler for C2dmPushPopup's launch branch: it closes the dialog, cancels the
 * popup's notification and then finishes the activity without starting anything.
 */
package com.obvono.lib.utils;

import android.content.DialogInterface;

class C2dmDismissListener implements DialogInterface.OnClickListener {
	final C2dmPushPopup popup;

	C2dmDismissListener(C2dmPushPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		popup.cancelNotification();
		popup.finish();
	}
}
