/*
 * Passes a dialog cancel on to the owning OtpPopupDialog's callback by calling onPopupCanceled.
 */
package com.cynetix.iap.gui.popup;

import android.content.DialogInterface;

class OtpPopupCancelListener implements DialogInterface.OnCancelListener {
	
	final OtpPopupDialog owner;
	
    OtpPopupCancelListener(OtpPopupDialog popupDialog) {
    owner = popupDialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.callback.onPopupCanceled();
	}
}
