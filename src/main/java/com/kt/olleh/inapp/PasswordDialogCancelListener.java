/*
 * Handles the password dialog's cancel button. It runs the base click handling, closes the dialog
 * and then reports a cancel.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class PasswordDialogCancelListener extends DialogClickListener {
    final InAppDialog owner;

    PasswordDialogCancelListener(InAppDialog owner, Dialog dialog) {
        super(dialog);
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The base handling runs first, before the owner's state changes below.
        super.onClick(view);
        this.owner.passwordDialog.close();
        // Same cancel path as dismissing the dialog: lastResult 1009, then handler message
        // 1009.
        InAppDialog.lastResult = 1009;
        this.owner.sendEvent(1009);
    }
}
