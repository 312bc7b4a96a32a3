/*
 * Deny-button handler of the permission dialog: it stores isGetPush as 0 so later setupPush calls
 * report the earlier denial, sets the deny state and sends code 529 to the callback.
 */
package com.obvono.lib.utils;

import android.content.DialogInterface;

class PushDenyListener implements DialogInterface.OnClickListener {
	final PushRegistrar registrar;

	PushDenyListener(PushRegistrar registrar) {
		this.registrar = registrar;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();						
		PushRegistrar.prefs.putInt("isGetPush", 0);
		PushState.setState(PushState.STATE_DENY);
		PushRegistrar.callback.onCode(529);
	}
}
