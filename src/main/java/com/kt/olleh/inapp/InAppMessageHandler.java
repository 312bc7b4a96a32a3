/*
 * Maps integer message codes to UI actions on the owning InAppDialog, one code per action. Because
 * it extends Handler, each code runs on the looper thread the handler is bound to, and in arrival
 * order. Codes 1002 and 1008 pass the static pendingAction as it stands when the message is
 * handled, not when it was sent, so callers set it before sending. A code with no case is ignored.
 */
package com.kt.olleh.inapp;

import android.os.Handler;
import android.os.Message;

class InAppMessageHandler extends Handler{
    final InAppDialog owner;

    InAppMessageHandler(InAppDialog owner){
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                owner.showNoticeDialog();
                break;
            case 1002:
                owner.showPinDialog(InAppDialog.pendingAction);
                break;
            case 1003:
                owner.showProgress();
                break;
            case 1004:
                // The null check turns a second 1004, or a 1004 with no waiting dialog, into a
                // no-op.
                if (owner.waitingDialog != null) {
                    owner.waitingDialog.onDismiss();
                    // Cleared after the call so each waiting dialog is hidden once.
                    owner.waitingDialog = null;
                }
                break;
            case 1005:
                owner.dismissPurchaseDialog();
                break;
            case 1006:
                owner.hideKeyboard();
                break;
            case 1007:
                owner.showPasswordDialog();
                break;
            case 1008:
                owner.showPurchaseDialog(InAppDialog.pendingAction);
                break;
            case 1009:
                owner.onCancelled();
                break;
            case 1010:
                owner.processPayment();
                break;
            case 1011:
                owner.showPinSetupResult();
                break;
        }
    }
}
