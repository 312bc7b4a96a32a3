/*
 * Click handler whose behaviour is fixed by the action code given at construction: for 1023 it
 * only dismisses the owner's purchaseDialog, while any other code stores 1009 in the static
 * lastResult, sends event 1009 through the owner, then dismisses.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class CancelButtonListener extends DialogClickListener {
	final InAppDialog owner;
	private final int action;

	CancelButtonListener(final InAppDialog owner, final Dialog dialog, final int action) {
		super(dialog);
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (action) {
		case 1023:
			owner.purchaseDialog.dismiss();
			break;
		default:
			InAppDialog.lastResult = 1009;
			owner.sendEvent(1009);
			owner.purchaseDialog.dismiss();
			break;
		}
	}
}
