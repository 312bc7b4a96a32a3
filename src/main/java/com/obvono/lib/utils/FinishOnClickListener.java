/*
 * Dialog button handler used by PushRegistrar's simple dialogs: it dismisses the dialog, then
 * finishes the stored context, which must be an Activity or the cast fails.
 */
package com.obvono.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    FinishOnClickListener(Context context) {
    	this.context = context;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((Activity)context).finish();
	}
}
