/*
 * Validates the password dialog's two entries when confirm is clicked. On each failure it shows a
 * short toast and leaves the dialog open. On success it saves the password, sets the owner's
 * message, sends event 1003 and closes the dialog.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.kt.olleh.inapp.ui.DialogClickListener;

class PasswordConfirmClickListener extends DialogClickListener {
    final InAppDialog owner;

    PasswordConfirmClickListener(InAppDialog owner, Dialog dialog) {
        super(dialog);
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String pwd = this.owner.passwordDialog.getPasswordField().getText().toString().trim();
        String pwdConfirm = this.owner.passwordDialog.getConfirmField().getText().toString().trim();
        // Checks run in order and only the first failure is reported. For example, "12" and "1234"
        // reports the first entry as too short rather than the mismatch.
        if (pwd.length() < 4) {
            Toast.makeText(this.owner.context, "보안번호를 입력해 주십시오.", Toast.LENGTH_SHORT).show();
        } else if (pwdConfirm.length() < 4) {
            Toast.makeText(this.owner.context, "보안번호 확인을 입력해 주십시오.", Toast.LENGTH_SHORT).show();
        } else if (!pwd.equals(pwdConfirm)) {
            Toast.makeText(this.owner.context, "보안번호와 보안번호 확인이 다릅니다. 다시 입력해 주십시오.", Toast.LENGTH_SHORT).show();
        } else if (pwd.equals(pwdConfirm)) {
            // The message is assigned before 1003 is sent, so it is in place when that event is
            // handled.
            this.owner.savePassword(pwd);
            this.owner.message = "처리중";
            this.owner.sendEvent(1003);
            this.owner.passwordDialog.close();
        }
    }
}
