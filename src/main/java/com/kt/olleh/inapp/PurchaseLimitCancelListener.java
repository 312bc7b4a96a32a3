/*
 * Cancel handler for the error dialog: it closes the progress dialog, stores the state it was
 * built with, and reports the owning dialog's pending error code to the purchase listener with a
 * matching message. Each branch empties errorCode afterwards, so a later report does not repeat
 * the same code.
 */
package com.kt.olleh.inapp;

import android.content.DialogInterface;

class PurchaseLimitCancelListener implements DialogInterface.OnCancelListener {
    final InAppDialog outer;
    private final int state;

    PurchaseLimitCancelListener(InAppDialog outer, int state) {
        this.outer = outer;
        this.state = state;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        outer.progressDialog.dismiss();
        // lastState is static, so it is shared by every InAppDialog, and the 1002 check below
        // depends on it being set first.
        InAppDialog.lastState = state;
        // Total, daily and monthly purchase-limit codes and Z999 (market app not installed) each
        // get a fixed message and skip the retry restore below.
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
            // Because lastState was just set, this holds only when this listener was built with
            // state 1002; for example, state 1002 with errorCode "B011" restores the pending
            // request with pendingCode as current, then reports the wrong-PIN message.
            if (InAppDialog.lastState == 1002 && outer.pendingRequest != null) {
                outer.pendingRequest.setCode(InAppDialog.pendingCode);
                outer.currentRequest = outer.pendingRequest;
            }
            if ("B011".equals(outer.errorCode)) {
                if (outer.purchaseListener != null)
                    outer.purchaseListener.onError(outer.errorCode, "보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)");
                outer.errorCode = "";
            } else {
                // Unrecognised codes, including null or empty, are passed through with an empty
                // message.
                if (outer.purchaseListener != null) outer.purchaseListener.onError(outer.errorCode, "");
                outer.errorCode = "";
            }
        }
    }
}
