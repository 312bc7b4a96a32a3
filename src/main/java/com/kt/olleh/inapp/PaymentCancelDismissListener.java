package com.kt.olleh.inapp;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class PaymentCancelDismissListener implements OnCancelListener {
    final InAppDialog owner;

    PaymentCancelDismissListener(InAppDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // lastResult is set before posting so it is in place when 1009 is handled.
        InAppDialog.lastResult = 1009;
        this.owner.sendEvent(1009);
        this.owner.passwordDialog.dismiss();
    }
}
