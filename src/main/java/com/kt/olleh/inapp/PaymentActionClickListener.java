/*
 * One listener class serves several purchase-dialog buttons, picking its behaviour from the action
 * code fixed at construction. Codes 1021 and 1022 request a purchase for the owner's app and item,
 * change the button text, send 1003 and close the dialog. Code 1023 hands the transaction id to an
 * optional listener, and 1024 closes the owner too.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class PaymentActionClickListener extends DialogClickListener {
    private final int action;
    final InAppDialog owner;

    PaymentActionClickListener(InAppDialog owner, Dialog dialog, int action) {
        super(dialog);
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (this.action) {
            case 1021:
                // After this, a later showPurchaseDialog(pendingAction) receives 1022 instead of
                // 1021.
                InAppDialog.pendingAction = 1022;
                // falls through to issue the payment request
            case 1022:
                this.owner.requestPurchase(this.owner.appId, this.owner.itemId, "DP", "1111112222222", "none");
                this.owner.positiveButtonText = "취소";
                this.owner.message = "결제 요청 중...";
                this.owner.sendEvent(1003);
                this.owner.purchaseDialog.close();
                break;
            case 1023:
                if (this.owner.purchaseListener != null) {
                    this.owner.purchaseListener.onPurchaseCompleted(this.owner.transactionId);
                }
                this.owner.purchaseDialog.close();
                // The dropped reference means later uses of purchaseDialog need a null check.
                this.owner.purchaseDialog = null;
                break;
            case 1024:
                this.owner.purchaseDialog.close();
                this.owner.close();
                break;
        }
    }
}
