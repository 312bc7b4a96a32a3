/*
 * Issues one charge request for itemCode. When checkResult accepts it, the task flags the purchase
 * in IapPurchaseHelper and passes the request object to sendResult with 1106. The four-argument
 * constructor leaves payload and token null and flag false. The seven-argument constructor chains
 * to it and then sets those fields, storing isSCP as flag.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.IapPurchaseHelper;
import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class ChargeItemTask2 implements Callable {
	final IapBase iap;
    private String itemCode = null;
    private String userId = null;
    private Boolean autoPay = false;
    private String payload = null;
    private String token = null;
    private Boolean flag = false;
    
    
    public ChargeItemTask2(IapBase iap, String itemCode, String userId, Boolean autoPay) {

	    this.iap = iap;
        this.itemCode = itemCode ;
        this.userId = userId ;
        this.autoPay = autoPay ;
    }
    
    public ChargeItemTask2(IapBase iap, String itemCode, String userId, Boolean autoPay, String payload, String token, Boolean isSCP) {
    	this(iap, itemCode, userId, autoPay);
    	this.payload = payload;
    	this.token = token;
    	this.flag = isSCP;
    }
    
    public Boolean execute() {

        // A null itemCode returns false before any request is made, and no result is sent in that
        // case.
        if ( this.itemCode == null ) {
            return false ;
        }

		iap.request = IapRequestFactory.chargeItem(itemCode, userId, autoPay, payload, token, flag);
        iap.state = RequestType.APP_CHARGE_ITEM ;

	    if(!IapBase.checkResult( iap, iap.request ) ) {
	    	// The sub error code is logged before the reset to 0, which would otherwise erase it.
	    	// -11, -12 and -13 send 2009; other codes send 2003.
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		Logger.error("IAPBase", "subErrorCode: "+iap.errorCode);
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2009, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}else{
	    		IapBase.sendResult( iap, 2003, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

        iap.state          = RequestType.APP_CHARGE_ITEM_OK ;
        IapPurchaseHelper.setPurchased(true);

        IapBase.sendResult( iap, 1106, iap.request ) ;

        return true ;
    }

	@Override
	public Object call() {
		return execute();
	}
}
