/*
 * Click handler that, after the base DialogClickListener handling, dismisses pinDialog and then
 * stores and sends 1009, but only for action codes 1011 and 1012; any other code changes nothing.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class PinCancelButtonListener extends DialogClickListener {
	final InAppDialog owner;
	private final int action;

	PinCancelButtonListener(final InAppDialog owner, final Dialog dialog, final int action) {
		super(dialog);
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (action) {
		case 1011:
		case 1012:
			owner.pinDialog.dismiss();
			InAppDialog.lastResult = 1009;
			owner.sendEvent(1009);
			break;
		default:
			break;
		}
	}
}
