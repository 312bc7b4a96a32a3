/*
 * When a dialog is cancelled, dismisses the owner's noticeDialog and closes the owner, the same
 * two steps CloseButtonListener takes on a click.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

class CloseCancelListener implements DialogInterface.OnCancelListener {
	final InAppDialog owner;

	CloseCancelListener(final InAppDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(final DialogInterface di) {
		owner.noticeDialog.dismiss();
		owner.close();
	}
}
