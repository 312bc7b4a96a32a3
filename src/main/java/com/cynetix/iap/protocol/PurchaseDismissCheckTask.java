/*
 * Runs a dismiss check for itemCode after three guards: a null check on itemCode, checkCondition
 * and a session check. The response is stored in iap.dismissCheckRequest, not iap.request, so the
 * session response left in iap.request is kept. On success that object is sent with 1139.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class PurchaseDismissCheckTask implements Callable {
	final IapBase iap;
	private String itemCode = null;
	private int requestCode = 0;
	
	public PurchaseDismissCheckTask(IapBase iap, int requestCode, String itemCode) {
		this.iap = iap;
		this.requestCode = requestCode;
		this.itemCode = itemCode;
	}
	
    public Boolean execute() {

        // A null itemCode returns false before checkCondition is called, and no result is sent.
        if ( itemCode == null ) 
        {
            return false ;
        }

        if ( !iap.checkCondition( this.requestCode, null, null ) )
        {
            return false ;
        }
        
		iap.request = IapRequestFactory.checkSession();
	    if(!IapBase.checkResult( iap, iap.request ) ) 
	    {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}else{
	    		IapBase.sendResult( iap, 2017, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

        iap.dismissCheckRequest = IapRequestFactory.purchaseDismissCheck(itemCode);
        // The state stays APP_CHARGE_ITEM during the check and moves to
        // APP_AUTOMATIC_PAYMENT_DISMISS_CHECK only on success. A failure other than -11, -12 or
        // -13 sends 2024.
        iap.state = RequestType.APP_CHARGE_ITEM ;

		Logger.info("IAPBase", "CallPurchaseDismissCheck Function ");
	    if(!IapBase.checkResult( iap, iap.dismissCheckRequest ) ) 
	    {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) 
	    	{
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    		
	    	}
	    	else
	    	{
	    		IapBase.sendResult( iap, 2024, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

        iap.state          = RequestType.APP_AUTOMATIC_PAYMENT_DISMISS_CHECK ;
        IapBase.sendResult( iap, 1139, iap.dismissCheckRequest) ;

        return true ;
    }
    
	@Override
	public Object call() {
		return execute();
	}
    
}
