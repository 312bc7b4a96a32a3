/*
 * Negative-button handler of PushPopup: it dismisses the dialog and finishes the popup, leaving
 * its notification posted.
 */
package com.obvono.lib.utils;

import android.content.DialogInterface;

class PushCloseListener implements DialogInterface.OnClickListener {
	final PushPopup popup;

	PushCloseListener(PushPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		popup.finish();
	}
}
