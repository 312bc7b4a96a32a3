/*
 * Follows the same two-step flow as the auth-number task, but the second request is an SMS auth
 * request built only from the phone number and auth number; productType is used solely for the
 * condition check. Failures after the session check post 2014 unless they are network failures,
 * which post 2008 with the network-check message and reset errorCode. On success owner.state
 * becomes the SMS-auth OK state, 1128 is posted with smsAuthMessage, and the call returns true.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class SmsAuthRequestTask implements Callable {
  final IapBase owner;
  private int productType = 0;
  private String phoneNumber = null;
  private String authNumber = null;

  public SmsAuthRequestTask(IapBase owner, int productType, String phoneNumber, String authNumber) {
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

    // The session request must pass before any SMS request is built; its non-network failure posts
    // 2017.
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

    owner.smsAuthMessage = IapRequestFactory.createLguSmsAuthRequest(this.phoneNumber, this.authNumber);
    owner.state = RequestType.APP_LGU_SMSAUTH_REQ;
    Logger.info("IAPBase", "Call LGUSmsAuthReq Function ");

    if (!IapBase.checkResult(owner, owner.smsAuthMessage)) {
      if ((owner.errorCode == -11) || (owner.errorCode == -12) || (owner.errorCode == -13)) {
        owner.errorCode = 0;
        IapBase.sendResult(owner, 2008,
        ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
      }
      else {
        IapBase.sendResult(owner, 2014, owner.errorMessage);
      }
      return false;
    }

    owner.state = RequestType.APP_LGU_SMSAUTH_REQ_OK;

    IapBase.sendResult(owner, 1128, owner.smsAuthMessage);

    return true;
  }
}
