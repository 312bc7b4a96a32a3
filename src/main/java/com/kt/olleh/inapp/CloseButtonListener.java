/*
 * Click handler that dismisses the owner's noticeDialog and closes the owner, and only after both
 * runs the base DialogClickListener click handling with the same view.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class CloseButtonListener extends DialogClickListener {
	final InAppDialog owner;

	CloseButtonListener(final InAppDialog owner, final Dialog dialog) {
		super(dialog);
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.noticeDialog.dismiss();
		owner.close();
		super.onClick(v);
	}
}
