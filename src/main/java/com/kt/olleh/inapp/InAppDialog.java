package com.kt.olleh.inapp;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.kt.olleh.inapp.model.BaseResponse;
import com.kt.olleh.inapp.model.BuyData;
import com.kt.olleh.inapp.model.DiDetailData;
import com.kt.olleh.inapp.model.PinCheckData;
import com.kt.olleh.inapp.model.PinSetResponse;
import com.kt.olleh.inapp.model.ResultResponse;
import com.kt.olleh.inapp.model.ShowIdData;
import com.kt.olleh.inapp.session.ServiceRequest;
import com.kt.olleh.inapp.ui.PopupDialog;

/**
 * The purchase controller of one KTInAppActivity (not itself a Dialog). It sends the billing
 * requests (checkShowId, getDiDetail, CheckPin, SetPin, buyDi) with a ServiceResponseHandler as
 * their callback, keeps the state that the handler and the dialog listeners write, and builds
 * the dialogs that InAppMessageHandler asks for.
 * Requests are posted to the handler, so each runs after the dialog steps already asked for.
 */
class InAppDialog {
	/** Result of the last user cancel (1009). */
	static int lastResult;
	/** State of the PIN dialog (1011..1014) or purchase dialog (1021..1024) to build next. */
	static int pendingAction;
	/** State of the error notice closed last. */
	static int lastState;
	/** State that an interrupted request is re-armed with. */
	static int pendingCode;

	final Context context;
	/** The caller's callback: purchase done, errors and messages. */
	final ServiceCallback purchaseListener;
	private final InAppMessageHandler handler;

	String appId;
	String itemId;
	String itemName;
	int itemPrice;
	String title;
	String message;
	String positiveButtonText;
	String negativeButtonText;
	boolean showNegativeButton;
	String transactionId;
	String errorCode = "";
	String paymentTypeCode;
	String paymentTypeName;
	/** 1 = done/notice (one button), 2 = PIN dialog, 3 = purchase without PIN. */
	int dialogType;
	boolean pinEnabled;
	/** Offers the purchase without PIN instead of PIN setup when no PIN is set. */
	boolean useAgreementDialog;

	PopupDialog progressDialog;
	PopupDialog purchaseDialog;
	PopupDialog pinDialog;
	PopupDialog passwordDialog;
	PopupDialog pinGuideDialog;
	PopupDialog noticeDialog;
	PopupDialog inputView;
	PopupDialog loginForm;
	/** The progress to hide when the request in flight is answered (1004). */
	PopupDialog waitingDialog;
	ServiceRequest currentRequest;
	ServiceRequest pendingRequest;

	InAppDialog(Context context, ServiceCallback listener) {
		this.context = context;
		this.purchaseListener = listener;
		handler = new InAppMessageHandler(this);
	}

	void sendEvent(int what) {
		handler.sendEmptyMessage(what);
	}

	private void send(final BaseResponse response, String action, String... params) {
		final ServiceRequest request = new ServiceRequest(action, pendingAction, params);
		currentRequest = request;
		handler.post(new Runnable() {
			@Override
			public void run() {
				request.execute(response, new ServiceResponseHandler(InAppDialog.this));
			}
		});
	}

	/** Starts a purchase: checkShowId, then the item detail, then the PIN state. */
	void requestPurchase(String appId, String itemId) {
		this.appId = appId;
		this.itemId = itemId;
		positiveButtonText = "취소";
		message = "처리중";
		sendEvent(1003);
		send(new ShowIdData(), "checkShowId", "app_id", appId, "di_id", itemId);
	}

	void onShowIdChecked() {
		send(new DiDetailData(), "getDiDetail", "app_id", appId, "di_id", itemId);
	}

	/** Shows the item with its price while the PIN state is asked for. */
	void showPurchaseDialog() {
		PopupDialog d = new PopupDialog(context, itemName, itemPrice + "원\n" + message);
		d.addButton(positiveButtonText, null).setEnabled(false);
		if (showNegativeButton) {
			d.addButton(negativeButtonText, new CancelButtonListener(this, d, 1021));
		}
		d.setOnCancelListener(new DialogCancelListener(this, 1021));
		purchaseDialog = d;
		waitingDialog = d;
		d.show();
		send(new PinCheckData(), "CheckPin", "app_id", appId);
	}

	/** Sends buyDi: the item, the payment type, the registration number and the PIN or "none". */
	void requestPurchase(String appId, String diId, String payType, String regNo, String pin) {
		send(new BuyData(), "buyDi", "app_id", appId, "di_id", diId, "pay_type", payType,
				"reg_no", regNo, "pin", pin);
	}

	void requestPaymentInfo(String appId, String itemId) {
		send(new ResultResponse(), "paymentInfo", "app_id", appId, "di_id", itemId,
				"pay_type", paymentTypeCode);
	}

	/** Sends SetPin with the new PIN. */
	void savePassword(String pin) {
		send(new PinSetResponse(), "SetPin", "app_id", appId, "pin", pin);
	}

	void login(String userId, String password) {
		send(new ResultResponse(), "login", "user_id", userId, "password", password);
	}

	/** No PIN is set: the next dialog offers PIN setup. */
	void preparePinSetup() {
		title = "보안번호 설정";
		clearInput();
	}

	void clearInput() {
		if (passwordDialog != null) {
			passwordDialog.reset();
		}
	}

	/** Ends the purchase screen: every dialog closes and the activity finishes. */
	void close() {
		PopupDialog[] dialogs = { progressDialog, purchaseDialog, pinDialog, passwordDialog,
				pinGuideDialog, noticeDialog };
		for (PopupDialog d : dialogs) {
			if (d != null) {
				d.dismiss();
			}
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/** 1000: the notice; one with an error code reports it to the caller when closed. */
	void showNoticeDialog() {
		noticeDialog = new PopupDialog(context, title, message);
		if (errorCode != null && errorCode.length() > 0) {
			noticeDialog.addButton("확인", new PurchaseLimitClickListener(this, noticeDialog, 1000));
			noticeDialog.setOnCancelListener(new PurchaseLimitCancelListener(this, 1000));
		} else {
			noticeDialog.addButton("확인", new CloseButtonListener(this, noticeDialog));
			noticeDialog.setOnCancelListener(new CloseCancelListener(this));
		}
		noticeDialog.show();
	}

	/** 1002: the PIN dialog (type 2) or its done notice (type 1) in the given state. */
	void showPinDialog(int state) {
		PopupDialog d = new PopupDialog(context, itemName, itemPrice + "원\n" + message);
		if (dialogType == 2) {
			d.addField("보안번호 4자리", true);
			d.addLink("보안번호 관리 (My)", new OpenMyPageListener(this));
		}
		d.addButton(positiveButtonText, new PaymentButtonListener(this, d, state));
		if (dialogType == 2) {
			d.addButton(negativeButtonText, new PinCancelButtonListener(this, d, state));
		}
		d.setOnCancelListener(new PinDialogCancelListener(this, state));
		pinDialog = d;
		d.show();
	}

	/** 1003: progress with the current message and a button that hides it. */
	void showProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new PopupDialog(context, null, message);
		progressDialog.addButton(positiveButtonText, new DefaultClickListener(this, progressDialog));
		progressDialog.setOnKeyListener(new BackKeyListener(this));
		waitingDialog = progressDialog;
		progressDialog.show();
	}

	void dismissPurchaseDialog() {
		if (purchaseDialog != null) {
			purchaseDialog.dismiss();
		}
	}

	void hideKeyboard() {
		if (context instanceof Activity) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/** 1007: PIN setup, with the purchase without PIN as the other way. */
	void showPasswordDialog() {
		passwordDialog = new PopupDialog(context, title, "보안번호(4자리 이상)를 입력해 주십시오.");
		passwordDialog.addField("보안번호", true);
		passwordDialog.addField("보안번호 확인", true);
		passwordDialog.addButton("확인", new PasswordConfirmClickListener(this, passwordDialog));
		passwordDialog.addButton("취소", new PasswordDialogCancelListener(this, passwordDialog));
		passwordDialog.addButton("보안번호 없이 구매", new PaymentCancelClickListener(this, passwordDialog));
		passwordDialog.setOnCancelListener(new PasswordDialogDismissListener(this));
		passwordDialog.show();
	}

	/** 1008: the purchase dialog (type 3) or its done notice (type 1) in the given state. */
	void showPurchaseDialog(int state) {
		PopupDialog d = new PopupDialog(context, itemName, itemPrice + "원\n" + message);
		d.addButton(positiveButtonText, new PaymentActionClickListener(this, d, state));
		if (showNegativeButton) {
			d.addButton(negativeButtonText, new CancelButtonListener(this, d, state));
		}
		d.setOnCancelListener(new DialogCancelListener(this, state));
		purchaseDialog = d;
		d.show();
	}

	/** 1009: the user cancelled. */
	void onCancelled() {
		close();
	}

	/** 1010: buys the item without PIN. */
	void processPayment() {
		requestPurchase(appId, itemId, "DP", "1111112222222", "none");
		positiveButtonText = "취소";
		message = "결제 요청 중...";
		showProgress();
	}

	/** 1011: the outcome of PIN setup; without a PIN set, the purchase without PIN remains. */
	void showPinSetupResult() {
		pinGuideDialog = new PopupDialog(context, title, message);
		if (pinEnabled) {
			pinGuideDialog.addButton("확인", new PurchaseConfirmButtonListener(this, pinGuideDialog));
		} else {
			pinGuideDialog.addButton("보안번호 없이 구매", new PaymentCancelClickListener(this, pinGuideDialog));
		}
		pinGuideDialog.setOnCancelListener(new ErrorCancelListener(this));
		pinGuideDialog.show();
	}
}
