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
        // dismissAction is set before posting so it is in place when 1009 is handled.
        InAppDialog.dismissAction = 1009;
        this.owner.postMessage(1009);
        this.owner.dialog.dismiss();
    }
}
