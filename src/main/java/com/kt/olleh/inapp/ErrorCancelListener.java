/*
 * On cancel, stores 1009 as InAppDialog's static lastResult, sends that same event through the
 * owner and dismisses the owner's pinGuideDialog.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

class ErrorCancelListener implements DialogInterface.OnCancelListener {
	final InAppDialog owner;

	ErrorCancelListener(final InAppDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(final DialogInterface di) {
		InAppDialog.lastResult = 1009;
		owner.sendEvent(1009);
		owner.pinGuideDialog.dismiss();
	}
}
