/*
 * Submits an SMS authentication request as a Callable, using the session id and token from the
 * response that SmsNumberTask stores in IapBase.smsAuthNumberResponse. After owner.checkCondition
 * and a session check, it sends the user id, session id, token and the static
 * IapBase.currentCardNumber. The outcome is reported through sendResult.
 */
package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;

class SmsAuthTask implements Callable {

	final IapBase owner;
	
    private int type = 0;
    
	private String userId = null;
	
	private String sessionId = null;
    
	private String token = null;

	/**
	 * smsAuthNumberResponse must be non-null when this constructor runs, or reading the session id
	 * throws NullPointerException. The values are copied here, so a later SMS number request does
	 * not change them.
	 */
	public SmsAuthTask(IapBase owner, int type, String userId) {
		this.owner = owner;
		this.type = type;
		this.userId = userId;
		this.sessionId = IapBase.smsAuthNumberResponse.getSessionId();
        this.token = IapBase.smsAuthNumberResponse.getToken();
	}

	public Boolean requestSmsAuth() {

		if (!owner.checkCondition(type, null, null)) {
			return false;
		}

		owner.request = IapRequestFactory.checkSession();
		// Network codes -11, -12 and -13 reset errorCode and report 2008. Other session failures
		// report 2017.
		if (!IapBase.checkResult(owner, owner.request)) {
			if ((owner.errorCode == -11) || 
			        (owner.errorCode == -12)
			        || (owner.errorCode == -13)) {
				owner.errorCode = 0;
				IapBase.sendResult(owner, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
			} else {
			    IapBase.sendResult(owner, 2017, owner.errorMessage);
			}
			return false;
		}

		owner.request = IapRequestFactory.requestSmsAuth(
				owner.context, userId, sessionId, token, IapBase.currentCardNumber);
		// This reuses APP_DOTORI_SMSAUTH_NUMBER_REQ, the same state SmsNumberTask sets.
		owner.state = RequestType.APP_DOTORI_SMSAUTH_NUMBER_REQ;
		// Network codes report 2008, and other failures of the auth request report 2022.
		if (!IapBase.checkResult(owner, owner.request)) {
            if ((owner.errorCode == -11) || 
                    (owner.errorCode == -12)
                    || (owner.errorCode == -13)) {
                owner.errorCode = 0;
                IapBase.sendResult(owner, 2008,
                        ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
            } else {
                IapBase.sendResult(owner, 2022, owner.errorMessage);
            }
            return false;
        }

		// Success reports 1137 with no payload.
		owner.state = RequestType.APP_DOTORI_SMSAUTH_REQ_OK;
		IapBase.sendResult(owner, 1137, null);

		return true;
	}

	public Object call() {
		return requestSmsAuth();
	}
}
