/*
 * Click handler that acts only while the owner's pinEnabled flag is set: it makes 1011 pending,
 * selects dialog type 2 with a purchase question, sends event 1002 and dismisses pinGuideDialog;
 * otherwise only the base handling runs.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class PurchaseConfirmButtonListener extends DialogClickListener {
	final InAppDialog owner;

	PurchaseConfirmButtonListener(final InAppDialog owner, final Dialog dialog) {
		super(dialog);
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		if (owner.pinEnabled == true) {
			InAppDialog.pendingAction = 1011;
			owner.dialogType = 2;
			owner.message = "해당 아이템을 구매하시겠습니까?";
			owner.sendEvent(1002);
			owner.pinGuideDialog.dismiss();
		}
	}
}
