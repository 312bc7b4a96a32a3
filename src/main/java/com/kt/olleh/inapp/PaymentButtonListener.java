/*
 * Button click handler driven by the action code given at construction. Codes 1011 and 1012
 * request a purchase with either the saved PIN or a newly typed PIN, then set a waiting message
 * and send event 1003; 1013 reports transactionId as completed and drops pinDialog; 1014 dismisses
 * pinDialog and closes the owner.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.kt.olleh.inapp.session.AppConfig;
import com.kt.olleh.inapp.ui.DialogClickListener;

class PaymentButtonListener extends DialogClickListener {
	final InAppDialog owner;
	private final int action;

	PaymentButtonListener(final InAppDialog owner, final Dialog dialog, final int action) {
		super(dialog);
		this.owner = owner;
		this.action = action;
	}

	@Override
	public void onClick(final View v) {
		switch (action) {
		case 1011:
			// Makes 1012 the pending action before falling into the 1012 branch, so later readers
			// of pendingAction see 1012.
			InAppDialog.pendingAction = 1012;
			// falls through
		case 1012:
			if (AppConfig.pinSaved == true) {
				owner.requestPurchase(owner.appId, owner.itemId, 
						"DP", "1111112222222",
						AppConfig.savedPin);
				owner.positiveButtonText = "취소";
				owner.message = "결제 요청 중...";
				owner.sendEvent(1003);
			} else {
				// A null PIN does nothing. A PIN of any length other than 4, such as three
				// characters, only shows a toast. A 4-character PIN is saved only after
				// requestPurchase has been called.
				final String pinNumber = owner.pinDialog.getPinNumber();
				if (pinNumber != null) {
					if (pinNumber.length() == 4) {
						owner.requestPurchase(owner.appId, owner.itemId,
								"DP", "1111112222222",
								pinNumber);
						AppConfig.savedPin = pinNumber;
						owner.positiveButtonText = "취소";
						owner.message = "결제 요청 중...";
						owner.sendEvent(1003);
					} else {
						Toast.makeText(owner.context, "보안번호를 입력해 주십시오.", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case 1013:
			if (owner.purchaseListener != null) {
				owner.purchaseListener.onPurchaseCompleted(owner.transactionId);
			}
			owner.pinDialog.dismiss();
			owner.pinDialog = null;
			break;
		case 1014:
			owner.pinDialog.dismiss();
			owner.close();
			break;
		default:
			break;
		}
	}
}
