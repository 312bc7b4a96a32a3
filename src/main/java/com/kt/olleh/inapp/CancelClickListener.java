/*
 * Dialog button handler that runs the base click handling, submits the login form's user ID and
 * password through the owning dialog, then puts the dialog into a cancellable waiting state.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;

import com.kt.olleh.inapp.ui.DialogClickListener;

class CancelClickListener extends DialogClickListener {
    final InAppDialog outer;

    CancelClickListener(InAppDialog outer, Dialog d) {
        super(d);
        this.outer = outer;
    }

    /**
     * 입력한 정보로 로그인을 요청하고 진행 대화상자를 띄운다
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        outer.login(outer.loginForm.getUserId(), outer.loginForm.getPassword());
        outer.positiveButtonText = "취소";
        outer.message = "로그인 중...";
        // Event 1003 is also sent after the payment-info request, with the same button text set
        // just before it.
        outer.sendEvent(1003);
    }
}
