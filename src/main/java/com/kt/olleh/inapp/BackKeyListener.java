/*
 * Dialog key listener that returns true only for a first, non-repeated back-key press and for its
 * tracked, uncanceled release; every other key event returns false and is left to the dialog's
 * default handling.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final InAppDialog owner;

	BackKeyListener(final InAppDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(final DialogInterface di, final int keyCode, final KeyEvent event) {
		// Consumes the back key press and release so the dialog is not dismissed
		boolean ret = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Tracking the first press is what makes isTracking() true on the matching release, so
			// a release whose press was never seen is not consumed.
			event.startTracking();
			ret = true;
		} else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
				&& event.isTracking() && !event.isCanceled()) {
			ret = true;
		}

		return ret;
	}
}
