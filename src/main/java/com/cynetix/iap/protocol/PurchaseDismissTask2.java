/*
 * Runs as a Callable that first validates the product type, then checks the session, and only if
 * that passes sends a purchase-dismiss request built from the owner's chargeItemInfo. All state is
 * shared through the owner: each request is stored in owner.request, checkResult leaves errorCode
 * and errorMessage there, and sendResult posts the outcome. The call returns true only when both
 * requests pass; each failure posts one result code and returns false.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

/**
 * Opens a session and then sends a purchase-dismiss request for the owner's current chargeItemInfo.
 */
class PurchaseDismissTask2 implements Callable {
  final IapBase owner;
  private int productType = 0;

  public PurchaseDismissTask2(IapBase owner, int productType) {
    this.owner = owner;
    this.productType = productType;
  }

  @Override
  public Object call() {

    // A failed condition check returns false without posting any result from this task.
    if (!owner.checkCondition(this.productType, null, null)) {
      return false;
    }

    owner.request = IapRequestFactory.checkSession();

    if (!IapBase.checkResult(owner, owner.request)) {
      // -11, -12 and -13 are network connection failures
      if ((owner.errorCode == -11) || (owner.errorCode == -12) || (owner.errorCode == -13)) {
        // errorCode is reset to 0 before posting, so the owner no longer holds the network code
        // after this failure.
        owner.errorCode = 0;
        IapBase.sendResult(owner, 2008,
        ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
      }
      else {
        IapBase.sendResult(owner, 2017, owner.errorMessage);
      }
      return false;
    }

    // Overwrites the session request in owner.request; owner.state is set before checkResult runs.
    owner.request = IapRequestFactory.purchaseDismiss(owner.chargeItemInfo);
    owner.state = RequestType.APP_CHARGE_ITEM;
    Logger.info("IAPBase", "CallPurchaseDismiss Function ");

    if (!IapBase.checkResult(owner, owner.request)) {
      if ((owner.errorCode == -11) || (owner.errorCode == -12) || (owner.errorCode == -13)) {
        owner.errorCode = 0;
        IapBase.sendResult(owner, 2008,
        ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING));
      }
      else {
        // Non-network dismiss failures post 2012.
        IapBase.sendResult(owner, 2012, owner.errorMessage);
      }
      return false;
    }

    return true;
  }
}
