/*
 * Runs the purchase flow as a Callable, starting with IMEI authentication. If that succeeds, the
 * task only reports the IMEI popup result. The full chain runs only when imeiAuth fails with
 * errorCode 1: session check, limit check, item query, subscription info, then application info.
 * Each step writes its response into owner.request or a static IapBase field, and checkResult
 * decides pass or fail. A failure sends a step-specific result code and returns false. The card
 * data is also stored in static IapBase fields for later tasks.
 */
package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;

import com.cynetix.iap.IapPurchaseHelper;
import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;

class PurchaseTask implements Callable {

	final IapBase owner;

	private int mode = 0;

	private String cardNumber = null;

	private String cardPassword = null;
	
	private String pin = null;
	
	private String extraInfo = null;

	/**
	 * Delegates owner and card data to the three-argument constructor, then sets mode, pin and
	 * extraInfo.
	 */
	public PurchaseTask(IapBase owner , int mode, String cardNumber,
			String cardPassword, String pin, String extraInfo) {


		this(owner, cardNumber, cardPassword);
		this.mode = mode;
		this.pin = pin;
		this.extraInfo = extraInfo;

	}

	/**
	 * Used alone, this leaves mode 0 and pin and extraInfo null.
	 */
	public PurchaseTask(IapBase owner, String cardNumber,
			String cardPassword) {
		this.owner = owner;

		this.cardNumber = cardNumber;
		this.cardPassword = cardPassword;
	}
	
	public Boolean runPurchaseFlow() {

		// A null card number ends the flow before any request and without sending a result.
		if (cardNumber == null) {
			return false;
		}

		if (!owner.checkCondition(mode, null, pin))
			return false;
		// Card data is stored statically only after checkCondition succeeds, and other tasks read
		// IapBase.currentCardNumber later.
		IapBase.currentCardNumber = cardNumber;
		IapBase.currentCardPassword = cardPassword;
		IapBase.currentPin = pin;
		IapBase.currentExtraInfo = extraInfo;


		// Success here skips the whole query chain and falls through to the popup result at the
		// end.
		owner.request = IapRequestFactory.imeiAuth(owner.imei);
		if (!IapBase.checkResult(owner, owner.request)) {
			if ((owner.errorCode == -11) || 
			        (owner.errorCode == -12) ||
			        (owner.errorCode == -13)) {
				owner.errorCode = 0;
				IapBase.sendResult(owner, 2008,
						ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
			} else if (owner.errorCode == 1) {
				// errorCode 1 from imeiAuth is what leads into the session, limit and item query
				// steps.
				owner.request = null;
				
				owner.request = IapRequestFactory.checkSession();
				
				
				if (!IapBase.checkResult(owner, owner.request)) {
					if ((owner.errorCode == -11) || 
					        (owner.errorCode == -12)
							|| (owner.errorCode == -13)) {
						owner.errorCode = 0;
						IapBase.sendResult(owner, 2008,
								ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
					} else {
						IapBase.sendResult(owner, 2017, owner.errorMessage);
					}
					return false;
				}

				owner.request = null;
				// The limit check is sent with every argument null or zero.
				owner.request = IapRequestFactory.checkLimit(null, null, null,
						null, null, null, 0, 0, 0, 0);
				// Unlike the other steps, network codes here report 2009, and other failures
				// report 2023.
				if (!IapBase.checkResult(owner, owner.request)) {
					if ((owner.errorCode == -11) || 
					        (owner.errorCode == -12)
							|| (owner.errorCode == -13)) {
						Logger.error("IAPBase", "subErrorCode: "
								+ owner.errorCode);
						owner.errorCode = 0;
						IapBase.sendResult(owner, 2009,
								ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
					} else {
						IapBase.sendResult(owner, 2023,
								owner.errorMessage);
					}
					return false;
				}
				owner.request = null;
				owner.state = RequestType.APP_VALID_USER;

				owner.request = IapRequestFactory.queryItem(cardNumber,
						cardPassword, pin, extraInfo);

				owner.state = RequestType.APP_QUERY_ITEM;

				// errorCode 1 marks a certification failure (1119). Codes 6 or 7 set the static
				// limitExceeded flag and report 1125. Other failures report 2002.
				if (!IapBase.checkResult(owner, owner.request)) {
					if ((owner.errorCode == -11) || 
					        (owner.errorCode == -12)
							|| (owner.errorCode == -13)) {
						owner.errorCode = 0;
						IapBase.sendResult(owner, 2008,
								ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
					} else if (owner.errorCode == 1) {
						owner.state = RequestType.APP_USER_CERTI_FAIL;
						IapBase.sendResult(owner, 1119, null);
					} else if ((owner.errorCode == 6)
							|| (owner.errorCode == 7)) {

						Logger.error("IAPBase", "subErrorCode: "
								+ owner.errorCode);
						IapBase.limitExceeded = true;
						owner.state = RequestType.APP_LIMIT_EXCESS;
						IapBase.sendResult(owner, 1125, owner.errorMessage);
					} else {
					    IapBase.sendResult(owner, 2002, owner.errorMessage);
					}

					return false;
				}

				IapBase.subscriptionInfo = IapRequestFactory
						.subscriptionInfo(IapBase.currentCardNumber);
				// errorCode 3 is tolerated, so the flow continues with whatever response
				// subscriptionInfo returned. Other failures report 2008 for the network codes or
				// 2024 otherwise.
				if (!IapBase.checkResult(owner, IapBase.subscriptionInfo)) {
					if (owner.errorCode == 3) {
						// sub error code 3 does not stop the flow
						;
					} else {
						if ((owner.errorCode == -11) || 
						        (owner.errorCode == -12)
								 || (owner.errorCode == -13)) {
							owner.errorCode = 0;
							IapBase.sendResult(owner, 2008,
									ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
						} else {
							IapBase.sendResult(owner, 2024,
									owner.errorMessage);
							Logger.info("IAPBase", owner.errorMessage);
						}
						return false;
					}
				}

				// Runs after a successful check or an errorCode 3 failure.
				IapPurchaseHelper.setSubscriptionInfo(IapBase.subscriptionInfo);

				

				IapBase.itemInfo = IapRequestFactory.applicationInfo(cardNumber);
				owner.state = RequestType.APP_QUERY_ITEM;
				// errorCode 7 clears the final-version flag and reports 1117. errorCode 8 sets
				// automatic payment and reports 1104 with itemInfo, the same code as success, yet
				// still returns false.
				if (!IapBase.checkResult(owner, IapBase.itemInfo)) {
					if ((owner.errorCode == -11) || 
					        (owner.errorCode == -12)
							|| (owner.errorCode == -13)) {
						owner.errorCode = 0;
						IapBase.sendResult(owner, 2008,
								ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
					} else if (owner.errorCode == 7) {
						Logger.error("IAPBase", "\uc815\uc2dd\ud310 \uc804\ud658\uc6a9 - subErrorCode : " + owner.errorCode);
						IapBase.itemInfo.setFinalVersion(false);
						owner.state = RequestType.APP_FINAL_VERSION_CHECK;
						IapBase.sendResult(owner, 1117, IapBase.itemInfo);
					} else if (owner.errorCode == 8) {
						IapBase.itemInfo.setAutomaticPayment(true);
						owner.state = RequestType.APP_AUTOMATIC_PAYMENT;
						IapBase.sendResult(owner, 1104,
								IapBase.itemInfo);
					} else {
					    IapBase.sendResult(owner, 2001, owner.errorMessage);
					}

					return false;
				}
				

				owner.state = RequestType.APP_QUERY_ITEM_OK;
				IapBase.sendResult(owner, 1104, IapBase.itemInfo);

				return true;

			} else {
			    // Any imeiAuth failure other than the network codes or 1 reports 2015.
			    IapBase.sendResult(owner, 2015, owner.errorMessage);
			}
			return false;
		}

			owner.state = RequestType.APP_IMEI_AUTH_POPUP;
			IapBase.sendResult(owner, 1131, null);

			return true;

	}

	/**
	 * Returns the Boolean from runPurchaseFlow.
	 */
	public Object call() {

		return runPurchaseFlow();
	}

}
