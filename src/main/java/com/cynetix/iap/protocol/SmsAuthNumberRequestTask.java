/*
 * Checks the product type and the session, then sends an SMS auth-number request built from the
 * phone number, product type, the owner's appId and the auth number. The request is kept in
 * owner.smsAuthMessage, and owner.state moves to the request state before sending and to its OK
 * state after success. On success smsAuthMessage is posted with code 1126 and the call returns
 * true; session failures post 2017 or 2008, request failures 2013 or 2008.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class SmsAuthNumberRequestTask implements Callable {
  final IapBase owner;
  private int productType = 0;
  private String phoneNumber = null;
  private String authNumber = null;

  /**
   * phoneNumber and authNumber are stored without checks, so null values reach the request factory
   * as given.
   */
  public SmsAuthNumberRequestTask(IapBase owner, int productType, String phoneNumber, String authNumber) {
    this.owner = owner;
    this.productType = productType;
    this.phoneNumber = phoneNumber;
    this.authNumber = authNumber;
  }

  @Override
  public Object call() {

    if (!owner.checkCondition(this.productType, null, null)) {
      return false;
    }

    owner.request = IapRequestFactory.checkSession();

    if (!IapBase.checkResult(owner, owner.request)) {
      // -11, -12 and -13 are network connection failures
      if ((owner.errorCode == -11) || (owner.errorCode == -12) || (owner.errorCode == -13)) {
        owner.errorCode = 0;
        IapBase.sendResult(owner, 2008,
        ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
      }
      else {
        IapBase.sendResult(owner, 2017, owner.errorMessage);
      }
      return false;
    }

    owner.smsAuthMessage = IapRequestFactory.createLguSmsAuthNumberRequest(this.phoneNumber,
                                   this.productType, owner.appId, this.authNumber);
    owner.state = RequestType.APP_LGU_SMSAUTHN_UMBER_REQ;
    Logger.info("IAPBase", "Call LGUSmsAuthNumberReq Function ");

    if (!IapBase.checkResult(owner, owner.smsAuthMessage)) {
      if ((owner.errorCode == -11) || (owner.errorCode == -12) || (owner.errorCode == -13)) {
        owner.errorCode = 0;
        IapBase.sendResult(owner, 2008,
        ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
      } else if (owner.errorCode == 15) {
        com.cynetix.iap.IapPurchaseHelper.setAuthInfo(null);
        IapBase.sendResult(owner, 2013, owner.errorMessage);
      } else {
        IapBase.sendResult(owner, 2013, owner.errorMessage);
      }

      return false;
    }
    owner.state = RequestType.APP_LGU_SMSAUTHN_UMBER_REQ_OK;

    // Posts owner.smsAuthMessage itself as the result payload.
    IapBase.sendResult(owner, 1126, owner.smsAuthMessage);

    return true;
  }
}
