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
            // Action 1021 moves pendingAction to 1022, then falls through to the same payment
            // request as 1022.
            case 1021:
                InAppDialog.pendingAction = 1022;
                // falls through to issue the payment request
            case 1022:
                this.owner.requestPayment(this.owner.merchantId, this.owner.productId, "DP", "1111112222222", "none");
                // Result and status texts are set before posting 1003 so the progress view shows
                // the request status.
                this.owner.resultText = "취소";
                this.owner.statusMessage = "결제 요청 중...";
                this.owner.postMessage(1003);
                this.owner.paymentDialog.close();
                break;
            case 1023:
                // The listener is optional; the dialog closes either way, and the reference is set
                // to null so later code does not reuse it.
                if (this.owner.resultListener != null) {
                    this.owner.resultListener.onResult(this.owner.resultData);
                }
                this.owner.paymentDialog.close();
                this.owner.paymentDialog = null;
                break;
            case 1024:
                this.owner.paymentDialog.close();
                this.owner.resetPayment();
                break;
        }
    }
}
