/*
 * Requests an SMS authentication number as a Callable. It checks owner.checkCondition and the
 * session, then sends the type and the static IapBase.currentCardNumber. The response is kept in
 * the static IapBase.smsAuthNumberResponse, where SmsAuthTask later reads its session id and
 * token. Each outcome is reported through sendResult.
 */
package com.cynetix.iap.protocol;

import java.util.concurrent.Callable;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;

class SmsNumberTask implements Callable {

    final IapBase owner;
    
    private int type = 0;
    

    public SmsNumberTask(IapBase owner, int type) {
        this.owner = owner;
        this.type = type;
        
    }

    public Boolean requestSmsNumber() {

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

        // The static field is replaced before the check, so even a failed response is what a later
        // SmsAuthTask constructor will read.
        IapBase.smsAuthNumberResponse = IapRequestFactory.requestSmsAuthNumber(owner.context, type, IapBase.currentCardNumber);
        owner.state = RequestType.APP_DOTORI_SMSAUTH_NUMBER_REQ;
        // Failures other than the network codes report 2021.
        if (!IapBase.checkResult(owner, IapBase.smsAuthNumberResponse)) {
            if ((owner.errorCode == -11) || 
                    (owner.errorCode == -12)
                    || (owner.errorCode == -13)) {
                owner.errorCode = 0;
                IapBase.sendResult(owner, 2008,
                        ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
              } else {
                  IapBase.sendResult(owner, 2021, owner.errorMessage);
            }
            return false;
        }

        // Success reports 1136 with no payload. The response itself stays only in the static
        // field.
        owner.state = RequestType.APP_DOTORI_SMSAUTH_REQ_OK;
        IapBase.sendResult(owner, 1136, null);

        return true;
    }

    public Object call() {
        return requestSmsNumber();
    }
}
