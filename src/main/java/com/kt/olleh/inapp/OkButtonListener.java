/*
 * Click handler that runs the base DialogClickListener handling first, then sends event 1010 and
 * dismisses purchaseDialog; unlike the cancel paths, it leaves lastResult unchanged.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class OkButtonListener extends DialogClickListener {
	final InAppDialog owner;

	OkButtonListener(final InAppDialog owner, final Dialog dialog) {
		super(dialog);
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		owner.sendEvent(1010);
		owner.purchaseDialog.dismiss();
	}
}
