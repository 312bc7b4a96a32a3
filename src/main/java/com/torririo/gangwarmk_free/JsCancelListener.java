/*
 * Click handler that only dismisses its dialog, storing the Main.JavaScriptInterface given to its
 * constructor.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Dismisses a dialog opened from the JavaScript interface.
 */
class JsCancelListener implements DialogInterface.OnClickListener {
    final Main.JavaScriptInterface jsInterface;

    JsCancelListener(Main.JavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
