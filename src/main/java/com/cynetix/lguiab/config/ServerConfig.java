/*
 * Holds the client's static configuration: a version string, the server host and request paths,
 * required permissions, Wi-Fi manager identifiers, and a lookup from numeric error codes to
 * display text. Several values are worked out once when the class initializes, from
 * RequestParams.sandbox, DeviceInfo.anyDensitySupported and the device API level. getErrorMessage
 * joins an ErrorDetail text to its code and falls back to the ResultCode socket-error message.
 */
package com.cynetix.lguiab.config;

import android.os.Build;

import com.cynetix.lguiab.model.RequestParams;
import com.cynetix.lguiab.request.DeviceInfo;

public class ServerConfig {

	/**
	 * Read once when the class initializes, so a later change to RequestParams.sandbox does not
	 * change this suffix, VERSION or SERVER_HOST.
	 */
	private static String debugSuffix = RequestParams.sandbox ? "" : "D";
	/**
	 * Empty when DeviceInfo.anyDensitySupported is true, otherwise "f"; it is also read only at
	 * class initialization.
	 */
	private static String flavorSuffix = DeviceInfo.anyDensitySupported ? "" : "f";

	/**
	 * With sandbox false and anyDensitySupported false this is "v.1.0.8.Df"; with both true it is
	 * "v.1.0.8.".
	 */
	public static final String VERSION = "v.1.0.8." + debugSuffix + flavorSuffix;


	/**
	 * The host is picked by the same sandbox flag as debugSuffix, so the version suffix and the
	 * server always agree.
	 */
	public static final String SERVER_HOST = RequestParams.sandbox ? "203.0.113.10" : "203.0.113.20";
	public static String gatewayErrorMessage = null;
	/**
	 * Each path starts with ":5000", a port and then the resource, so it reads as a suffix to a
	 * host string; these fields are not final and can be reassigned at runtime.
	 */
	public static String BUY_CHECK_PATH = ":5000/if/buyCheck.app";
	public static String BUY_CONFIRM_PATH = ":5000/if/buyConfirm.app";
	public static String FEE_CHARGING_PATH = ":5000/if/feeCharging.app";
	public static String AUTH_ALL_PATH = ":5000/if/authAll.app";
	public static String PRODUCT_INFO_PATH = ":5000/if/productInfo.app";
	public static String USER_AUTH_PATH = ":5000/if/userAuth.app";
	public static String USE_ITEM_PATH = ":5000/if/useItem.app";
	
	//퍼미션 지정
	public static final String[] PERMISSIONS = {
	    "android.permission.INTERNET",
	    "android.permission.ACCESS_NETWORK_STATE",
	    "android.permission.READ_PHONE_STATE",
	    "android.permission.ACCESS_WIFI_STATE"
	    };

	//Wi-Fi 연결 관리자 intent.action 및 content URI (SDK 8 이하는 구 버전)
	public static final String WIFI_SERVICE_INTERFACE = 
			Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ? 
			"com.lguplus.common.wificm.interface" : "com.lguplus.common.wificm.mwlan.interface";
	/**
	 * Uses the same API-level test as WIFI_SERVICE_INTERFACE, so the action and the content URI
	 * always come from the same generation.
	 */
	public static final String WIFI_PROVIDER_URI =
			Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO
			? "content://com.lguplus.common.wificm" : "content://com.lguplus.common.wificm.mwlan";
	
	/**
	 * A switch turns a known code into its digits plus the ErrorDetail text, for example 4009
	 * becomes "4009Invalid Start Byte". Codes outside 1000–1021, 2001–2010, 3000–3001, 4000–4012
	 * and 5000–5002, including 2000, zero and negatives, get the fallback message. A new code
	 * needs both a new ErrorDetail constant and a case here.
	 */
	public static String getErrorMessage(int errorCode){
		// The empty starting value is never returned, because the default branch covers every code
		// without a case.
		String errorMessage = "";
		
		switch(errorCode){
			case 1000: 	errorMessage = "1000" + ErrorDetail.CODE_1000.getDetail();		break;
			case 1001:	errorMessage = "1001" + ErrorDetail.CODE_1001.getDetail();		break;
			case 1002:	errorMessage = "1002" + ErrorDetail.CODE_1002.getDetail();		break;
			case 1003:	errorMessage = "1003" + ErrorDetail.CODE_1003.getDetail();		break;
			case 1004:	errorMessage = "1004" + ErrorDetail.CODE_1004.getDetail();		break;
			case 1005:	errorMessage = "1005" + ErrorDetail.CODE_1005.getDetail();		break;
			case 1006:	errorMessage = "1006" + ErrorDetail.CODE_1006.getDetail();		break;
			case 1007:	errorMessage = "1007" + ErrorDetail.CODE_1007.getDetail();		break;
			case 1008:	errorMessage = "1008" + ErrorDetail.CODE_1008.getDetail();		break;
			case 1009:	errorMessage = "1009" + ErrorDetail.CODE_1009.getDetail();		break;
			case 1010:	errorMessage = "1010" + ErrorDetail.CODE_1010.getDetail();		break;
			case 1011:	errorMessage = "1011" + ErrorDetail.CODE_1011.getDetail();		break;
			case 1012:	errorMessage = "1012" + ErrorDetail.CODE_1012.getDetail();		break;
			case 1013:	errorMessage = "1013" + ErrorDetail.CODE_1013.getDetail();		break;
			case 1014:	errorMessage = "1014" + ErrorDetail.CODE_1014.getDetail();		break;
			case 1015:	errorMessage = "1015" + ErrorDetail.CODE_1015.getDetail();		break;
			case 1016:	errorMessage = "1016" + ErrorDetail.CODE_1016.getDetail();		break;
			case 1017:	errorMessage = "1017" + ErrorDetail.CODE_1017.getDetail();		break;
			case 1018:	errorMessage = "1018" + ErrorDetail.CODE_1018.getDetail();		break;
			case 1019:	errorMessage = "1019" + ErrorDetail.CODE_1019.getDetail();		break;
			case 1020:	errorMessage = "1020" + ErrorDetail.CODE_1020.getDetail();		break;
			case 1021:	errorMessage = "1021" + ErrorDetail.CODE_1021.getDetail();		break;
			
			// The 2000s cases start at 2001, so 2000 goes to the default branch.
			case 2001: 	errorMessage = "2001" + ErrorDetail.CODE_2001.getDetail();		break;
			case 2002:	errorMessage = "2002" + ErrorDetail.CODE_2002.getDetail();		break;
			case 2003:	errorMessage = "2003" + ErrorDetail.CODE_2003.getDetail();		break;
			case 2004:	errorMessage = "2004" + ErrorDetail.CODE_2004.getDetail();		break;
			case 2005:	errorMessage = "2005" + ErrorDetail.CODE_2005.getDetail();		break;
			case 2006:	errorMessage = "2006" + ErrorDetail.CODE_2006.getDetail();		break;
			case 2007:	errorMessage = "2007" + ErrorDetail.CODE_2007.getDetail();		break;
			case 2008:	errorMessage = "2008" + ErrorDetail.CODE_2008.getDetail();		break;
			case 2009:	errorMessage = "2009" + ErrorDetail.CODE_2009.getDetail();		break;
			case 2010:	errorMessage = "2010" + ErrorDetail.CODE_2010.getDetail();		break;

			case 3000: 	errorMessage = "3000" + ErrorDetail.CODE_3000.getDetail();		break;
			case 3001:	errorMessage = "3001" + ErrorDetail.CODE_3001.getDetail();		break;
			
			case 4000: 	errorMessage = "4000" + ErrorDetail.CODE_4000.getDetail();		break;
			case 4001:	errorMessage = "4001" + ErrorDetail.CODE_4001.getDetail();		break;
			case 4002:	errorMessage = "4002" + ErrorDetail.CODE_4002.getDetail();		break;
			case 4003:	errorMessage = "4003" + ErrorDetail.CODE_4003.getDetail();		break;
			case 4004:	errorMessage = "4004" + ErrorDetail.CODE_4004.getDetail();		break;
			case 4005:	errorMessage = "4005" + ErrorDetail.CODE_4005.getDetail();		break;
			case 4006:	errorMessage = "4006" + ErrorDetail.CODE_4006.getDetail();		break;
			case 4007:	errorMessage = "4007" + ErrorDetail.CODE_4007.getDetail();		break;
			case 4008:	errorMessage = "4008" + ErrorDetail.CODE_4008.getDetail();		break;
			case 4009:	errorMessage = "4009" + ErrorDetail.CODE_4009.getDetail();		break;
			case 4010:	errorMessage = "4010" + ErrorDetail.CODE_4010.getDetail();		break;
			case 4011:	errorMessage = "4011" + ErrorDetail.CODE_4011.getDetail();		break;
			case 4012:	errorMessage = "4012" + ErrorDetail.CODE_4012.getDetail();		break;
			
			case 5000: 	errorMessage = "5000" + ErrorDetail.CODE_5000.getDetail();		break;
			case 5001:	errorMessage = "5001" + ErrorDetail.CODE_5001.getDetail();		break;
			case 5002:	errorMessage = "5002" + ErrorDetail.CODE_5002.getDetail();		break;
			
			default:
				// The fallback reads "무선AP " followed by the ResultCode network-failure text, and
				// it never carries the original code.
				errorMessage = "무선AP " + ResultCode.ERR_SOCKET_ERROR.getMessage();
				break;
		}
		
		return errorMessage;
	}
}
