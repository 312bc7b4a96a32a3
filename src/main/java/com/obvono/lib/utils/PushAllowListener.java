/*
 * Allow-button handler of the permission dialog: it records isGetPush as 1 so later setupPush
 * calls skip the dialog, sets the allow state and reports code 528 to the stored callback.
 */
package com.obvono.lib.utils;

import android.content.DialogInterface;

class PushAllowListener implements DialogInterface.OnClickListener {
	final PushRegistrar registrar;
	
	PushAllowListener(PushRegistrar registrar) {
		this.registrar = registrar;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		PushRegistrar.prefs.putInt("isGetPush", 1);
		PushState.setState(PushState.STATE_ALLOW);
		PushRegistrar.callback.onCode(528);
	}
}
