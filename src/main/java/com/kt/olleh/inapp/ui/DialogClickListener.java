package com.kt.olleh.inapp.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Button listener of a purchase dialog; the base action closes that dialog.
 */
public class DialogClickListener implements View.OnClickListener {
	private final Dialog dialog;

	public DialogClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
