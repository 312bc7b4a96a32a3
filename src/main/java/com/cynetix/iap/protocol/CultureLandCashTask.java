/*
 * Requests a CultureLand cash charge after checking the owner's conditions and the session. The
 * card number and password passed in go to the server together with the static
 * IapBase.currentCardNumber, which PurchaseTask stores. The response is kept in the static
 * IapBase.cultureLandResponse and handed to sendResult on success. Failures report a result code
 * and return false.
 */
package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;

class CultureLandCashTask implements Callable {
    
    final IapBase owner;

    private int type = 0;

    private String cardNumber = null;

    private String cardPassword = null;

    public CultureLandCashTask(IapBase owner, int type, String cardNumber, String cardPassword) {
        this.owner = owner;
        this.type = type;
        this.cardNumber = cardNumber;
        this.cardPassword = cardPassword;
    }

    public Boolean requestCultureLandCash() {
        
        // checkCondition returning false ends the task without any sendResult call.
        if (!owner.checkCondition(type, null, null))
            return false;
        
        // Session failures follow the shared rule: -11, -12 or -13 reset errorCode and report
        // 2008. Anything else reports 2017.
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

        // IapBase.currentCardNumber is only set by a PurchaseTask that has passed checkCondition,
        // so before that it holds whatever value it started with.
        IapBase.cultureLandResponse = IapRequestFactory.requestCultureLandCash(IapBase.currentCardNumber, cardNumber, cardPassword);
        owner.state = RequestType.APP_CULTURELAND_CASH_REQ;

        // The response stays in the static field even when this check fails. Network codes report
        // 2008, and other failures report 2020.
        if (!IapBase.checkResult(owner, IapBase.cultureLandResponse)) {
            if ((owner.errorCode == -11) || 
                    (owner.errorCode == -12)
                    || (owner.errorCode == -13)) {
                owner.errorCode = 0;
                IapBase.sendResult(owner, 2008,
                        ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
            } else {
                IapBase.sendResult(owner, 2020, owner.errorMessage);
            }

            return false;
        }

        owner.state = RequestType.APP_CULTURELAND_CASH_REQ_OK;
        // On success the full response object, not null, is passed with code 1135.
        IapBase.sendResult(owner, 1135, IapBase.cultureLandResponse);

        return true;

    }

    /**
     * Returns the Boolean from requestCultureLandCash as the Callable result.
     */
    public Object call() {

        return requestCultureLandCash();
    }
}
