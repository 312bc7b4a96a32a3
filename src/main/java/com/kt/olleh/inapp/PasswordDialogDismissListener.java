/*
 * Treats cancelling the password dialog, for example with the back key, exactly like its cancel
 * button.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class PasswordDialogDismissListener implements OnCancelListener {
    final InAppDialog owner;

    PasswordDialogDismissListener(InAppDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.owner.passwordDialog.close();
        // lastResult is static, so it is shared by every InAppDialog instance.
        InAppDialog.lastResult = 1009;
        this.owner.sendEvent(1009);
    }
}
