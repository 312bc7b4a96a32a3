/*
 * Cancel handler chosen by the action code given at construction: 1021 and 1022 store and send
 * 1009 and dismiss purchaseDialog, 1023 reports the stored transactionId as completed, 1024 closes
 * the owner, and other codes do nothing.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final InAppDialog owner;
	private final int action;

	DialogCancelListener(final InAppDialog owner, final int action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onCancel(final DialogInterface di) {
		switch (action) {
		case 1021:
		case 1022:
			InAppDialog.lastResult = 1009;
			owner.sendEvent(1009);
			owner.purchaseDialog.dismiss();
			break;
		case 1023:
			if (owner.purchaseListener != null) {
				owner.purchaseListener.onPurchaseCompleted(owner.transactionId);
			}
			// The dialog is already being cancelled, so only the owner's reference is cleared
			// here, with no dismiss call.
			owner.purchaseDialog = null;
			break;
		case 1024:
			owner.close();
			break;
		default:
			break;
		}
	}
}
