/*
 * Click handler that only dismisses the dialog it belongs to, keeping the Main.JavaScriptInterface
 * passed in at construction.
 */
package com.torririo.gangwarmk_free;

import android.content.DialogInterface;

/**
 * Dismisses a dialog opened from the JavaScript interface.
 */
class DismissJsDialogListener implements DialogInterface.OnClickListener {
    final Main.JavaScriptInterface jsInterface;

    DismissJsDialogListener(Main.JavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
