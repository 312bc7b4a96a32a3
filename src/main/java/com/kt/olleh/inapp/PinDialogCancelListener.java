/*
 * Cancel handler for the owner's pinDialog: 1011 and 1012 dismiss it and store and send 1009, 1013
 * reports transactionId as completed and clears the reference, 1014 closes the owner, and other
 * codes do nothing.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

class PinDialogCancelListener implements DialogInterface.OnCancelListener {
	final InAppDialog owner;
	private final int action;

	PinDialogCancelListener(final InAppDialog owner, final int action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onCancel(final DialogInterface di) {
		switch (action) {
		case 1011:
		case 1012:
			owner.pinDialog.dismiss();
			InAppDialog.lastResult = 1009;
			owner.sendEvent(1009);
			break;
		case 1013:
			if (owner.purchaseListener != null) {
				owner.purchaseListener.onPurchaseCompleted(owner.transactionId);
			}
			owner.pinDialog = null;
			break;
		case 1014:
			owner.close();
			break;
		default:
			break;
		}
	}
}
