/*
 * Updates a card record by sending cardNo and cardInfo through IapRequestFactory.ocbCardUpdate,
 * after checkCondition and a session check. Each step has its own failure code: 2017 for the
 * session and 2018 for the update. At either step, -11, -12 and -13 send 2008 with errorCode reset
 * to 0. On success the state becomes APP_OCBCARD_UPDATE_REQ_OK and 1133 is sent with no payload.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import java.util.concurrent.Callable;

class OcbCardUpdateTask implements Callable {
	final IapBase iap;
	private int requestCode = 0;
	private String cardNo = null;
	private String cardInfo = null;
	
	public OcbCardUpdateTask(IapBase iap, int requestCode, String cardNo, String cardInfo) {
		this.iap = iap;
		this.requestCode = requestCode ;
		this.cardNo      = cardNo ;
		this.cardInfo 	 = cardInfo;
	}
	
    public Boolean execute() {

        if ( !iap.checkCondition( this.requestCode, null, null ) ) {
            return false ;
        }

		iap.request = IapRequestFactory.checkSession();
	    if(!IapBase.checkResult( iap, iap.request ) ) {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13) {
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap, 2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}else{
	    		IapBase.sendResult( iap, 2017, iap.errorMessage ) ;
	    	}
	        return false ;
	    }

	    iap.request = IapRequestFactory.ocbCardUpdate(cardNo, cardInfo);
	    iap.state = RequestType.APP_OCBCARD_UPDATE_REQ ;

        if(!IapBase.checkResult( iap, iap.request ) )
        {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13)
	    	{
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap,2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}
	    	else
	    	{
	    		IapBase.sendResult( iap, 2018, iap.errorMessage ) ;
	    	}
	        return false ;
	    }
        
        iap.state          = RequestType.APP_OCBCARD_UPDATE_REQ_OK ;
        IapBase.sendResult( iap, 1133, null) ;

        return true ;
    }

	@Override
	public Object call() {
		return execute();
	}
}
