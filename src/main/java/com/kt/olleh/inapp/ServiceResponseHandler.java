/*
 * Callback that turns results of the owner's service requests into owner state changes and events.
 * onResult dispatches on the action name, compared case-insensitively, and moves the flow from
 * item details through PIN check or setup to purchase completion. onError splits error codes into
 * notices shown through event 1000, PIN retry messages, and errors forwarded to purchaseListener.
 * onMessage is forwarded unchanged.
 */
package com.kt.olleh.inapp;

import android.content.Intent;

import com.kt.olleh.inapp.model.BaseResponse;
import com.kt.olleh.inapp.model.DiDetailData;
import com.kt.olleh.inapp.model.PinCheckData;
import com.kt.olleh.inapp.model.PinSetResponse;
import com.kt.olleh.inapp.session.AppConfig;

class ServiceResponseHandler implements ServiceCallback {
	final InAppDialog owner;

	ServiceResponseHandler(final InAppDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onPurchaseCompleted(final String trId) {
	}

	@Override
	public void onResult(final String action, final BaseResponse response) {
		// Every response except getDiDetail first sends event 1004 when a progressDialog exists;
		// getDiDetail leaves it alone.
		if (owner.progressDialog != null && !action.equalsIgnoreCase("getDiDetail")) {
			owner.sendEvent(1004);
		}
		if (action.equalsIgnoreCase("getDiDetail")) {
			DiDetailData data = (DiDetailData) response;
			// A price that is not a plain integer string makes parseInt throw out of onResult.
			owner.itemPrice = Integer.parseInt(data.getItemPrice());
			owner.itemName = data.getItemName();
			
			owner.message = "처리중";
			owner.positiveButtonText = "구매";
			owner.negativeButtonText = "취소";
			owner.showNegativeButton = true;
			owner.showPurchaseDialog();
		} else if (action.equalsIgnoreCase("buyDi")) {
			owner.transactionId = response.trId;
			if ("0".equalsIgnoreCase(response.code)) {
				owner.positiveButtonText = "확인";
				owner.message = "결제가 완료되었습니다.";
				owner.showNegativeButton = false;
				// For PIN purchases, TimerService starts only if no PIN is saved yet, and 1013
				// becomes pending, so the PIN listeners later report completion; without a PIN,
				// 1023 is handled by the purchaseDialog listeners.
				if (owner.pinEnabled) {
					if (AppConfig.pinSaved == false) {
						Intent timerServiceIntent = new Intent(owner.context, TimerService.class);
						owner.context.startService(timerServiceIntent);
					}
					if (owner.pinDialog != null) {
						owner.pinDialog.dismiss();
					}
					owner.pinEnabled = false;
					owner.dialogType = 1;
					InAppDialog.pendingAction = 1013;
					owner.sendEvent(1002);
				} else {
					owner.dialogType = 1;
					InAppDialog.pendingAction = 1023;
					owner.sendEvent(1008);
				}
			}
		} else if (action.equalsIgnoreCase("checkShowId")) {
			owner.onShowIdChecked();
		} else if (action.equalsIgnoreCase("CheckPin")) {
			PinCheckData pinData = (PinCheckData) response;
			String pinYn = pinData.getPinYn();
			// Only an exact, case-sensitive "Y" enables the PIN; null or any other value disables
			// it.
			if (pinYn != null) {
				if ("Y".equals(pinYn)) {
					owner.pinEnabled = true;
				} else {
					owner.pinEnabled = false;
				}
			} else {
				owner.pinEnabled = false;
			}
			owner.message = "해당 아이템을 구매하시겠습니까?";
			if (owner.pinEnabled) {
				owner.dialogType = 2;
				InAppDialog.pendingAction = 1011;
				owner.sendEvent(1002);
			} else {
				owner.preparePinSetup();
				InAppDialog.pendingAction = 1021;
				if (owner.useAgreementDialog == true) {
					owner.dialogType = 3;
					owner.sendEvent(1008);
				} else {
					owner.dialogType = 2;
					owner.sendEvent(1007);
				}
			}
		} else if (action.equalsIgnoreCase("SetPin")) {
			PinSetResponse pinSetData = (PinSetResponse) response;
			// Both outcomes send event 1011; they differ only in title, message and pinEnabled,
			// with the failure message taken from the response's reason.
			if ("Y".equals(pinSetData.getPinSetRet())) {
				owner.title = "보안번호 설정 완료";
				owner.message = "보안번호 설정이 완료되었습니다.";
				owner.pinEnabled = true;
				owner.sendEvent(1011);
			} else {
				owner.title = "보안번호 설정 실패";
				owner.message = pinSetData.reason;
				owner.pinEnabled = false;
				owner.sendEvent(1011);
			}
		}
	}

	@Override
	public void onError(final String errCode, final String errMessage) {
		if (owner.progressDialog != null) {
			owner.sendEvent(1004);
		}
		// These three codes end the flow: any open pinDialog and purchaseDialog are dismissed
		// before the notice is raised.
		if ("B007".equals(errCode) || "B009".equals(errCode) || "B010".equals(errCode)) {
			if (owner.pinDialog != null) {
				owner.pinDialog.dismiss();
			}
			
			if (owner.purchaseDialog != null) {
				owner.purchaseDialog.dismiss();
			}
			
			owner.title = "구매 실패";
			owner.message = errMessage;
			owner.errorCode = errCode;
			owner.sendEvent(1000);
		} else if ("B011".equals(errCode)) {
			// errMessage carries the number of wrong PIN attempts
			try {
				// For example, "3" forwards a retry message with the count appended, "5" or more
				// dismisses pinDialog and raises a notice, and a non-numeric count is only
				// printed.
				if (Integer.parseInt(errMessage) < 5) {
					if (owner.purchaseListener != null) {
						owner.purchaseListener.onError(errCode, "보안번호가 틀렸습니다. 다시 입력해 주십시오."
										+ "(오류횟수:" + errMessage + ")");
					}
				} else if (Integer.parseInt(errMessage) > 4) {
					if (owner.pinDialog != null) {
						owner.pinDialog.dismiss();
					}
					owner.title = "보안번호 오류 안내";
					owner.message = "보안번호 입력 5회 이상 오류 입니다.\n\n보안번호를 분실하셨다면\nolleh마켓> My> 보안번호에서 보안번호를 해제 또는 변경하여 주십시오.";
					owner.errorCode = errCode;
					owner.sendEvent(1000);
				} else {
					if (owner.purchaseListener != null) {
						owner.purchaseListener.onError(errCode, "보안번호가 틀렸습니다. 다시 입력해 주십시오.");
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			// Other codes reach the app listener unchanged, and are dropped when no listener is
			// set.
			if (owner.purchaseListener != null) {
				owner.purchaseListener.onError(errCode, errMessage);
			}
		}
	}

	@Override
	public void onEvent(String event, String message) {
	}

	@Override
	public void onMessage(String event, String message) {
		if (owner.purchaseListener != null) {
			owner.purchaseListener.onMessage(event, message);
		}
	}
}
