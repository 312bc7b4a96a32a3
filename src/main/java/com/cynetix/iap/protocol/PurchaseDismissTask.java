/*
 * Performs the dismiss request for itemCode, with the same guard order as the check task: null
 * itemCode, then checkCondition, then the session check. The dismiss response replaces the session
 * response in iap.request. It is sent with 1123 after the state becomes
 * APP_AUTOMATIC_PAYMENT_DISMISS. Failures send 2017 at the session step and 2012 at the dismiss
 * step, or 2008 with errorCode reset for -11, -12 and -13.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class PurchaseDismissTask implements Callable {
	final IapBase iap;
	private String itemCode = null;
	private int requestCode = 0;
	
	public PurchaseDismissTask(IapBase iap, int requestCode, String itemCode) {
		this.iap = iap;
		this.requestCode = requestCode;
		this.itemCode = itemCode;
	}
	
    public Boolean execute() {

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

        iap.request = IapRequestFactory.purchaseDismiss(itemCode);
        // During the check the state reads APP_CHARGE_ITEM, as in the charge tasks, so a failure
        // leaves it there.
        iap.state = RequestType.APP_CHARGE_ITEM ;

		Logger.info("IAPBase", "CallPurchaseDismiss Function ");
	    if(!IapBase.checkResult( iap, iap.request ) ) 
	    {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) 
	    	{
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    		
	    	}
	    	else
	    	{
	    		IapBase.sendResult( iap, 2012, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

        iap.state          = RequestType.APP_AUTOMATIC_PAYMENT_DISMISS ;
        IapBase.sendResult( iap, 1123, iap.request) ;

        return true ;
    }
    
	@Override
	public Object call() {
		return execute();
	}
}
