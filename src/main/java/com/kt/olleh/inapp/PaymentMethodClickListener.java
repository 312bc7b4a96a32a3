/*
 * Handles a click on a payment-method choice: it records the chosen method on the owning dialog,
 * requests payment info for the dialog's app and item, and switches the dialog to a cancellable
 * waiting state.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class PaymentMethodClickListener extends DialogClickListener {
    final InAppDialog outer;

    PaymentMethodClickListener(InAppDialog outer, Dialog d) {
        super(d);
        this.outer = outer;
    }

    /**
     * 결제 방식 확인 클릭
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The clicked view must carry a tag; "1" picks code "01" (mobile phone) and "2" picks "02"
        // (internet phone), and any other tag keeps the previous code and name.
        String paymentMethod = v.getTag().toString();
        if ("1".equalsIgnoreCase(paymentMethod)) {
            outer.paymentTypeCode = "01";
            outer.paymentTypeName = "핸드폰 결제";
        } else if ("2".equalsIgnoreCase(paymentMethod)) {
            outer.paymentTypeCode = "02";
            outer.paymentTypeName = "인터넷전화 결제";
        }
        outer.requestPaymentInfo(outer.appId, outer.itemId);
        outer.positiveButtonText = "취소";
        outer.message = "정보요청중..";
        outer.sendEvent(1003);
    }
}
