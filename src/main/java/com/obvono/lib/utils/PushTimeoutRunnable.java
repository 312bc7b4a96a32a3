/*
 * Runs ten seconds after PushPopup shows its dialog; if that shared dialog is still showing, it
 * releases the screen wake helper and finishes the popup.
 */
package com.obvono.lib.utils;

class PushTimeoutRunnable implements Runnable {
	final PushPopup popup;

	PushTimeoutRunnable(PushPopup popup) {

		this.popup = popup;
	}

	@Override
	public void run() {
		if(PushPopup.dialog != null && PushPopup.dialog.isShowing()) {
			ScreenWakeHelper.release();
			popup.finish();
		}

	}
}
