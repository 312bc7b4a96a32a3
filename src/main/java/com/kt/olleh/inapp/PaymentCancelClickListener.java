/*
 * Cancel in the password flow returns to the purchase dialog. It clears input, closes the password
 * dialog and runs the base handling, then asks the handler to show the purchase dialog again
 * through event 1008.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class PaymentCancelClickListener extends DialogClickListener {
    final InAppDialog owner;

    PaymentCancelClickListener(InAppDialog owner, Dialog dialog) {
        super(dialog);
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.clearInput();
        this.owner.passwordDialog.close();
        super.onClick(view);
        // State and pending action are set before posting 1008 so the handler's showPurchaseDialog
        // reads 1021.
        this.owner.dialogType = 3;
        InAppDialog.pendingAction = 1021;
        this.owner.sendEvent(1008);
    }
}
