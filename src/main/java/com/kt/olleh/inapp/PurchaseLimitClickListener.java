/*
 * Button counterpart of the cancel listener: on click it runs the base dialog handling, then
 * closes the progress dialog, stores its state and reports the owning dialog's error code to the
 * purchase listener with a matching message. Each branch empties errorCode afterwards, so a later
 * report does not repeat the same code.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class PurchaseLimitClickListener extends DialogClickListener {
    final InAppDialog outer;
    private final int state;

    PurchaseLimitClickListener(InAppDialog outer, Dialog d, int state) {
        super(d);
        this.outer = outer;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        outer.progressDialog.dismiss();
        // lastState is static and shared across dialogs; it is written before the 1002 check
        // below, which therefore tests this listener's own state.
        InAppDialog.lastState = state;
        // Total, daily and monthly limit codes and Z999 get fixed messages and never restore a
        // pending request.
        if ("B007".equals(outer.errorCode)) {
            if (outer.purchaseListener != null) outer.purchaseListener.onError(outer.errorCode, "구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
            outer.errorCode = "";
        } else if ("B009".equals(outer.errorCode)) {
            if (outer.purchaseListener != null) outer.purchaseListener.onError(outer.errorCode, "일별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
            outer.errorCode = "";
        } else if ("B010".equals(outer.errorCode)) {
            if (outer.purchaseListener != null) outer.purchaseListener.onError(outer.errorCode, "월별 구매한도를 초과하여 더 이상 구매하실 수 없습니다.");
            outer.errorCode = "";
        } else if ("Z999".equals(outer.errorCode)) {
            if (outer.purchaseListener != null)
                outer.purchaseListener.onError(outer.errorCode, "올레마켓이 설치되지 않았습니다.\n설치 후 다시 시도해 주십시오.");
            outer.errorCode = "";
        } else {
            // Only for state 1002 with a pending request: that request gets pendingCode and
            // becomes current, e.g. after a wrong PIN ("B011").
            if (InAppDialog.lastState == 1002 && outer.pendingRequest != null) {
                outer.pendingRequest.setCode(InAppDialog.pendingCode);
                outer.currentRequest = outer.pendingRequest;
            }
            if ("B011".equals(outer.errorCode)) {
                if (outer.purchaseListener != null)
                    outer.purchaseListener.onError(outer.errorCode, "보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)");
                outer.errorCode = "";
            } else {
                // Any other code, including null or empty, is reported with an empty message.
                if (outer.purchaseListener != null) outer.purchaseListener.onError(outer.errorCode, "");
                outer.errorCode = "";
            }
        }
    }
}
