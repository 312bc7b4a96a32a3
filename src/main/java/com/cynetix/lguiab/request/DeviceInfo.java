/*
 * Reads device, SIM, screen and network facts for payment requests, mostly through static methods
 * that query Android system services each time they are called. A few results live in static
 * fields. readPhoneNumber caches the number that getPhoneNumber returns, and checkAnyDensity and
 * detectScreenSize set public flags. setPollInterval and setUsimReady feed isServiceAvailable.
 * getTelecomCode and getIpAddress build on getTelecom and getNetworkType. Two checks read vendor
 * system properties through reflection and treat any failure as a negative answer.
 */
package com.cynetix.lguiab.request;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;

import com.cynetix.lguiab.config.HostSetting;
import com.cynetix.lguiab.config.TelecomType;

/**
 * 결제 요청에 필요한 device 정보 가져오기
 */
public class DeviceInfo {

	/**
	 * Changed only through setUsimReady; isServiceAvailable needs it to be true.
	 */
	private static boolean usimReady = false;
	/**
	 * Starts at 10, so isServiceAvailable stays false until setPollInterval(0) is called.
	 */
	private static int pollInterval = 10;
	/**
	 * Null until readPhoneNumber runs. Each later call overwrites it, with null too when the SIM
	 * reports no number.
	 */
	private static String phoneNumber = null;
	/**
	 * Starts true and is only ever cleared, by checkAnyDensity.
	 */
	public static boolean anyDensitySupported = true;
	/**
	 * These three flags are only ever set to true, by detectScreenSize, and nothing here resets
	 * them.
	 */
	public static boolean hvga = false;
	public static boolean hd = false;
	public static boolean opView = false;

	/**
	 * sdk version 가져오기
	 * @param context
	 * @return
	 */
	public static int getSdkVersion(Context context){
		
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 저장된 전화번호 가져오기
	 * @return
	 */
	public static String getPhoneNumber() {
		
		return phoneNumber;
	}

    /**
     * 대기 시간 설정
     * 
     * @param val
     */
	public static void setPollInterval(int val) {
		
		pollInterval = val;
	}

    /**
     * @param val
     */
	public static void setUsimReady(boolean val) {
		
		usimReady = val;
	}
	
	/**
	 * 대기 시간 가져오기
	 * @return
	 */
	public static int getPollInterval() {

		return pollInterval;
	}

    /**
     * Telephone number is obtained from USIM
     * 
     * @param context
     * @return phonenumber(String)
     */
	public static String readPhoneNumber(Context context) {
		
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a TelephonyManager the cached number is left as it was and returned unchanged.
		if (telManager != null) {
			phoneNumber = telManager.getLine1Number();
			if (phoneNumber != null) {
				// For example "+8210..." becomes "010..."; replaceFirst rewrites the first "+82"
				// found anywhere in the string, not only at its start.
				phoneNumber = phoneNumber.replaceFirst("\\+[8][2]", "0"); //replace +82 with 0
			}
		}

		return phoneNumber;
	}

    /**
     * supports-screens anyDensity 체크
     * @return
     */
	public static boolean isAnyDensitySupported() {
		
		return anyDensitySupported;
	}

    /**
     * supports-screens anyDensity 체크 
     * @param context
     * @return
     */
	public static boolean checkAnyDensity(Context context) {
		
		try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A zero bit means the manifest turned density support off. The shared flag is then
            // cleared and stays false for every later call.
            if((ai.flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0) {
            	 Logger.logInfo("supports-screens anyDensity is false");

            		anyDensitySupported = false;
            }else {
            	 Logger.logInfo("supports-screens anyDensity is true");
            }
        } catch (PackageManager.NameNotFoundException e1) {
            // If the package lookup fails, the flag keeps whatever value it already had.
            e1.printStackTrace();
            Logger.logError("getAnyDensityState : NameNotFoundException");
        }
		
	return anyDensitySupported;

	}


    /**
     * <b>Density regarding extended information</b>
     * 
     * @param context
     */
	public static void detectScreenSize(Context context) {
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The cast needs an Activity; any other Context throws ClassCastException.
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;

		// Both orientations count, so 320x480 and 480x320 both set hvga. Because of the else-if, a
		// size that sets hvga is never tested for hd. For example, 720x1280 fails the first test
		// and sets hd.
		if ((screenWidth <= 320 && screenHeight <= 480) || (screenWidth <= 480 && screenHeight <= 320)) {
			hvga = true;
			Logger.logInfo("mHvga is true");
		}
		else if ((screenWidth >= 720 && screenHeight >= 1024) || (screenWidth >= 1024 && screenHeight >= 720)) { //check if supports HD
			hd = true;
			Logger.logInfo("mHd is true");
		}
		// Tested on its own after the other two, so it can be set alongside hvga or hd; only these
		// exact sizes match, in either orientation.
		if ((screenWidth == 439 && screenHeight == 585) || (screenWidth == 585 && screenHeight == 439)) {
			opView = true;
			Logger.logInfo("mOpView is true");
		}
	}

    /**
     * <b>Status information of the local check</b>
     * 
     * @return
     */
	// 로밍상태인지 체크
	public static boolean isRoaming() {
		
		String Roaming = "0";
		boolean roamingStatus = false;
		try {
			// The class is found by reflection. Where it does not exist, Class.forName throws and
			// the catch returns false.
			Class<?> HandsetProperty = Class.forName("android.lgt.handset.HandsetProperty");
			Class<?>[] Args1 = new Class[1];
			Args1[0] = Class.forName("java.lang.String");
			Method executeMethod1 = HandsetProperty.getMethod(
					"LGUP_getSystemProperty", Args1);
			Object Params[] = new Object[1];
			Params[0] = "ROAMING_AREA";

			Roaming = (String) executeMethod1.invoke(null, Params);

			// Only "0" or "1" mean not roaming; any other string, including a null result, counts
			// as roaming.
			if("0".equals(Roaming) || "1".equals(Roaming)){
				roamingStatus = false;	// 로밍 아닌 상태
			}else{
				roamingStatus = true;	// 로밍 상태
			}

		} catch (Exception e1) {
			Logger.logError("isRoaming() Exception :" + e1.toString());
			return false;
		}
		return roamingStatus;
	}
	
	/**
     * check telecom type
     * 
     * @param context
     * @return TelecomType
     */
	public static TelecomType getTelecom(Context context) {
		
		final TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telManager != null) {
			String imsi = telManager.getSimOperator();
			if (imsi != null) {
				// indexOf matches a code anywhere in the operator string, so branch order decides.
				// A string containing "05" returns the first constant even if it also contains
				// "02". A missing manager, a null string or no match falls through to NO_TELECOM.
				if (imsi.indexOf("05") != -1) {
					return TelecomType.SK_TELECOM;
				} else if (imsi.indexOf("02") != -1 || imsi.indexOf("04") != -1 || imsi.indexOf("08") != -1) {
					return TelecomType.KT_TELECOM;
				} else if (imsi.indexOf("06") != -1) {
					return TelecomType.LG_TELECOM;
				}
			}
		}
		
		return TelecomType.NO_TELECOM;
	}

    /**
     * <b>Condition information of the local check</b>
     * 
     * @return 
     */
	public static boolean isLguServiceActive() {
		
		boolean LGUState = false;
		boolean regState = false;
		boolean authState = false;
		String value1 = "0";
		String value2 = "0";

		try {
			Class<?> HandsetProperty = Class.forName("android.lgt.handset.HandsetProperty");
			Class<?>[] Args1 = new Class[1];
			Args1[0] = Class.forName("java.lang.String");
			Method executeMethod1 = HandsetProperty.getMethod(
					"LGUP_getSystemProperty", Args1);
			Object Params[] = new Object[1];
			
			// The same reflected method is called twice, once with each property name, reusing the
			// one-element argument array.
			Params[0] = "REG";
			value1 = (String) executeMethod1.invoke(null, Params);
			
			Params[0] = "AUTH";
			value2 = (String) executeMethod1.invoke(null, Params);

			Logger.logInfo("REG: "+value1 + " AUTH: " +value2);
			
			// Both properties must read exactly "1"; any other value, or a reflection failure,
			// gives false.
			if(("1".equals(value1)) && ("1".equals(value2))){
				regState = true;
				authState = true;
			}else{
				regState = false;
				authState = false;
			}

			if(regState && authState){
				LGUState = true;
			}else{
				LGUState = false;
			}
		} catch (Exception e) {
			Logger.logError("isLguServiceState() Exception :" + e.toString());
			LGUState = false;
		}
		return LGUState;
	}

    /**
     * <b>Carrier check</b>
     * 
     * @param context
     * @return  Carrier Code Value
     */
	public static String getTelecomCode(Context context) {
		
		String code = "N";
		TelecomType telecom = getTelecom(context);

		// Turns getTelecom's result into one letter; NO_TELECOM and any unlisted constant give
		// "N".
		switch (telecom) {
			case SK_TELECOM :
				code = "S";
				break;
			case KT_TELECOM :
				code = "K";
				break;
			case LG_TELECOM :
				code = "L";
				break;
			default :
				code = "N";
				break;
		}

		return code;
	}

    /**
     * <b>network connection state check</b>
     * 
     * @return 
     */
	public static boolean isWifiConnected(Context context) {
		
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Only the CONNECTED detailed state counts. Wi-Fi that is still connecting or is suspended
		// gives false.
		if (wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
			return true;
		}
		
		return false;
	}

	/**
     * Current network connection type obtainable
     * 
     * @param context
     * @return D : Wifi, L : LTE, G : other mobile
     */
	public static String getNetworkType(Context context) {
		
		String networkType = null;

		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Wi-Fi wins when both networks report connected. The result is "D" for Wi-Fi and "L" or
		// "G" for mobile. It is null when neither is connected or when the LTE lookup fails with
		// anything other than NoSuchFieldException.
		NetworkInfo mobile = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); //mobile networkstate
		NetworkInfo wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI); //wifi networkstate

		// wifi 가 연결되어 있으면 wifi 네트워크로 처리
		if (wifi.isConnected()) {
			networkType = "D";
		} else if (mobile.isConnected()) {
			// check LTE using reflection
			try {
				Class<?> tm = Class.forName("android.telephony.TelephonyManager");
				// The LTE constant is read by reflection, so this code still runs on API levels
				// that lack it; a missing field falls back to "G".
				Field tmField = tm.getField("NETWORK_TYPE_LTE");
				
				TelephonyManager tmm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// Field.get ignores its argument for a static field, so the string passed here has
				// no effect; the boxed Integer is unboxed for the comparison.
				if(tmm.getNetworkType() == (Integer)tmField.get("NETWORK_TYPE_LTE")) {
					networkType = "L";
				} else {
					networkType = "G";
				}
			} catch (NoSuchFieldException nf) {
				Logger.logDebug("The Device is not supported. (API level 11 - LTE type)");
				networkType = "G";
			} catch (Exception e) {
				// networkType stays null on this path, so callers see the same result as when
				// nothing is connected.
				e.printStackTrace();
			}
		} else {
			networkType = null;
		}

		Logger.logDebug("networkType check: " + networkType);
		return networkType;
	}
	
	/**
     * <b>WiFi MAC address</b>
     * 
     * @param context
     * @return mac address
     */
	public static String getWifiMacAddress(Context context) {
	      
		WifiManager mWifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mWifiMgr.getConnectionInfo();
		
		// Returns null when the WifiManager has no connection info.
		return info == null ? null : info.getMacAddress();
	}


	/**
     * Access to network servers, network state, the Ip address for carrier type is obtained
     * 
     * @param context
     * @return ip address
     */
	public static String getIpAddress(Context context) {
		
		String ipAddress = null;
		// getNetworkType runs again here, so the choice reflects the connection at this moment.
		// Any result other than "D", including null, takes the socket path.
		if("D".equals(getNetworkType(context))){
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			
			int ipAddr = wifiInfo.getIpAddress();
			// WifiInfo stores the first octet in the lowest byte, so 0x0101A8C0 prints as
			// 192.168.1.1.
			ipAddress = String.format("%d.%d.%d.%d", (ipAddr & 0xff), (ipAddr >> 8 & 0xff), (ipAddr >> 16 & 0xff),
					(ipAddr >> 24 & 0xff));
		}else{
			try {
				// Connecting a socket to the PROBE host and port from HostSetting lets the system
				// pick a local interface, and that interface's address is read back. This does
				// network I/O and blocks the caller; any failure returns null.
				Socket socket = new Socket(HostSetting.host(HostSetting.PROBE, "www.google.com"), HostSetting.port(HostSetting.PROBE, 80));
				ipAddress = socket.getLocalAddress().getHostAddress();
				socket.close();
			} catch (Exception e) {
				Logger.logError("socket create Error! Check Network Status");
				e.printStackTrace();
				return null;
			}
		}

		return ipAddress;
	}

	/**
     * <b>USIM 존재 여부 확인</b>
     * 
     * @param context
     * @return usim availability
     */
	public static boolean isUsimPresent(Context context) {
		
		boolean usimPresent = false;
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		
		// Only SIM_STATE_READY counts as present; absent, locked and unknown states all give
		// false.
		if(telManager.getSimState() == TelephonyManager.SIM_STATE_READY){
			Logger.logDebug("USIM 상태 : " + telManager.getSimState());
			Logger.logDebug("USIM 존재");
			usimPresent = true;
			
		}else{
			Logger.logDebug("USIM 상태 : " + telManager.getSimState());
			Logger.logDebug("USIM 미존재");
			usimPresent = false;
		}

		return usimPresent;
	}

    /**
     * Whether the service can determine of the situation
     * 
     * @return availability check
     */
	public static boolean isServiceAvailable(Context context) {
		
		// Both conditions must hold: the interval must have been set to 0, and setUsimReady(true)
		// must have been called. With the default interval of 10 this returns false.
		if ((getPollInterval() == 0) && usimReady) {
			Logger.logInfo("getmPhoneUSIMState: "+ getPollInterval());
			Logger.logDebug("서비스 가능");
			return true;
		}
			
		return false;
	}
	
}
