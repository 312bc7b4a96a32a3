/*
 * Builds a charge request whose form depends on type (2 or 3) and checks it. On success it marks
 * the purchase in IapPurchaseHelper and sends the request object itself with 1106. Unlike most of
 * the other tasks, it calls neither checkCondition nor a session check first; its only guard is a
 * non-null userId.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.IapPurchaseHelper;
import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import java.util.concurrent.Callable;

class ChargeItemByTypeTask implements Callable {
	final IapBase iap;
    private String requestKind = null;
    private String userId = null;
    private String itemCode = null;
    private int type = -1;
    private String token = null;
    private String payload = null;
    private boolean flag = false;
    private String extra = null;
    
    public ChargeItemByTypeTask(IapBase iap, String requestKind, 
    		String userId, String itemCode, int type,
    		String token, String payload, boolean flag,
    		String extra) {
	    this.iap = iap;
        this.requestKind = requestKind;
        this.userId = userId;
        this.itemCode = itemCode;
        this.type = type;
        this.token = token;
        this.payload = payload;
        this.flag = flag;
        this.extra = extra;
    }
    
    public Boolean execute() {

        if ( this.userId == null ) {
            return false ;
        }
        
		// Cleared first so that a type other than 2 or 3 reaches checkResult with null, not with a
		// request left by an earlier task.
		iap.request = null;
		
        if(type == 2) {
			iap.request = IapRequestFactory.chargeItemForType2(requestKind, userId, itemCode, type, token, payload, flag, extra);
        }else if(type == 3) {
			iap.request = IapRequestFactory.chargeItemForType3(requestKind, userId, itemCode, type, token, payload, flag, extra);
        }
        
		iap.state = RequestType.APP_CHARGE_ITEM;

		// The last transaction id and data are cleared before the check, so after a failure they
		// are null rather than describing an earlier purchase.
		IapPurchaseHelper.setLastTransactionId(null);
	    IapPurchaseHelper.setLastTransactionData(null);
		if(!IapBase.checkResult( iap, iap.request ) ) {
	    	// Here -11, -12 and -13 map to 2009, not to the 2008 used by the session steps of
	    	// other tasks. Other codes send 2003.
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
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
