/*
 * Fetches point info for a card number after checkCondition and a session check. The card number
 * and the response are stored in static IapBase fields, which QueryItemTask's limit check later
 * passes on. The request uses the app id from IapBase.itemInfo, so itemInfo has to be non-null
 * before this task runs, as ImeiAuthTask sets it.
 */
package com.cynetix.iap.protocol;

import com.cynetix.iap.util.ErrorCode;
import com.cynetix.iap.util.ErrorMessages;
import com.cynetix.iap.util.Logger;
import java.util.concurrent.Callable;

class OcbPointInfoTask  implements Callable {

	final IapBase iap;
	private int requestCode = 0;
	private String ocbCardNo = null;
	
	public OcbPointInfoTask(IapBase iap, int requestCode, String ocbCardNo) {
		this.iap = iap;
		this.requestCode = requestCode ;
		this.ocbCardNo = ocbCardNo;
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

	    Logger.info("IAPBase", IapBase.itemInfo.getAppId());
	    // The card number is stored before the request is made, so the static value changes even
	    // if the point-info check then fails.
	    IapBase.ocbCardNo = this.ocbCardNo;
	    IapBase.pointInfo = IapRequestFactory.ocbPointInfo(IapBase.itemInfo.getAppId(), IapBase.ocbCardNo);
	    iap.state = RequestType.APP_OCBPOINTINFO_REQ ;

        if(!IapBase.checkResult( iap, IapBase.pointInfo ) )
        {
	    	if (iap.errorCode == -11 || iap.errorCode == -12 || iap.errorCode == -13)
	    	{
	    		iap.errorCode = 0;
	    		IapBase.sendResult( iap,2008, ErrorMessages.getErrorMessage(ErrorCode.ERROR_NETWORK_CONNECT_CHECK_STRING) ) ;
	    	}
	    	else
	    	{
	    		IapBase.sendResult( iap, 2019, iap.errorMessage ) ;
	    	}
	        return false ;
	    }
        
        // On success the state keeps the same value set before the check, and pointInfo is sent
        // with 1134.
        iap.state          = RequestType.APP_OCBPOINTINFO_REQ ;
        IapBase.sendResult( iap, 1134, IapBase.pointInfo) ;

        return true ;
    }

	@Override
	public Object call() {
		return execute();
	}

}
