/*
 * Runs a two-step exchange on the shared IapBase once checkCondition passes: it checks the
 * session, then sends the charge-info request, and reports the outcome through IapBase.sendResult.
 * Each failed step sends one result code and returns false, so the charge-info request is built
 * only after the session check succeeds.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import java.util.concurrent.Callable;

class ChargeInfoTask implements Callable {
	final IapBase iap;
	private int requestCode = 0;
	
    public ChargeInfoTask(IapBase iap, int requestCode) {
        this.iap = iap;
        this.requestCode = requestCode ;
    }

    public Boolean execute() { 

        if ( !iap.checkCondition( requestCode, null, null ) ) {
            return false ;
        }
        
		iap.request = IapRequestFactory.checkSession();
	    if(!IapBase.checkResult( iap, iap.request ) ) {
	    	// Error codes -11, -12 and -13 are handled together: errorCode is reset to 0 and 2008
	    	// is sent with the ErrorMessages text for ERROR_NETWORK_CONNECT_CHECK_STRING. Any
	    	// other code sends 2017 with iap.errorMessage.
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}else{
	    		IapBase.sendResult( iap, 2017, iap.errorMessage ) ;
	    	}
        
	        return false ;
	    }

        iap.chargeInfoRequest          = IapRequestFactory.chargeInfo();

        // The state is set after the request is built but before checkResult, so a failure leaves
        // it at APP_CHARGE_ITEM.
        iap.state = RequestType.APP_CHARGE_ITEM ;

	    if(!IapBase.checkResult( iap, iap.chargeInfoRequest ) ) {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}else{
	    		IapBase.sendResult( iap, 2004, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

        iap.state          = RequestType.APP_CHARGE_ITEM_OK ;
        IapBase.sendResult( iap, 1107, null ) ;

        return true ;
    }
    
	@Override
	public Object call() {
		return execute();
	}
}
