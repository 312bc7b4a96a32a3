/*
 * Builds the XML bodies for the payment server's request types, one static method per service
 * name. Each builder writes a request element holding service_name, a request_time from
 * Timestamps.formatNow and an empty reponse_time. After those come the caller's ids and device
 * facts read fresh from DeviceInfo, with the phone number encrypted through getEncPhoneNumber. Any
 * exception while writing is logged and makes the result null, so callers must check for null.
 * Some builders add optional bp elements or SDK and MAC details, and element order differs between
 * builders.
 */
package com.cynetix.lguiab.request;

import android.content.Context;
import android.util.Xml;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 결제 서버에 보내는 요청 xml 생성
 */
public class RequestXml{

	/**
	 * 암호화된 전화번호 가져오기 (실패 시 빈 문자열)
	 * @param context
	 * @return
	 */
	public static String getEncPhoneNumber(Context context){
		// Starting with "" means a failure returns an empty string rather than null. A null phone
		// number makes the encryption throw, the catch below absorbs it, and the request then
		// carries an empty ctn.
		String encPhone = "";
		try {
			// readPhoneNumber also refreshes DeviceInfo's cached number as a side effect of
			// building any request.
			encPhone = AesCrypto.encryptDefault(DeviceInfo.readPhoneNumber(context));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return encPhone;
	}


	/**
	 * <b>message authentication</b>
	 * @param context
	 * @param appid
	 * @return
	 */
	public static String buildAuthAllXml(Context context, String appid){
		String authAllXml = null;
		// A new serializer and writer on each call keeps builders independent of one another. The
		// text is read only after endDocument, which closes open tags and flushes the output.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			// A null encoding leaves the encoding out of the XML declaration, and true marks the
			// document standalone. Indent output is switched on right after, so the elements below
			// are written on separate indented lines.
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "request");
			serializer.startTag(null, "service_name");
			serializer.text("AuthAll");
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(Timestamps.formatNow());
			serializer.endTag(null, "request_time");
			// Every builder writes this reponse_time element with empty text.
			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "comtype");
			// The carrier letter comes from getTelecomCode: "S", "K", "L" or "N".
			serializer.text(DeviceInfo.getTelecomCode(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			// getIpAddress may open a socket when not on Wi-Fi, so building a request can block on
			// the network, and the value here can be null.
			serializer.text(DeviceInfo.getIpAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			// The network type is looked up separately from the IP, so the two can disagree if the
			// connection changes between the calls.
			serializer.text(DeviceInfo.getNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(getEncPhoneNumber(context));
			serializer.endTag(null, "ctn");
			serializer.endTag(null, "request");
			serializer.endDocument();

			Logger.logDebug("[Request XML(AuthAll)]\n"+writer.toString());
			// Reached only after endDocument succeeds; any earlier exception leaves authAllXml
			// null.
			authAllXml = writer.toString();
		} catch (Exception e) {
			Logger.logError("Creating xml file error : AUTHALL, "+e.toString());
		}

		return authAllXml;
	}


	/**
	 * <b>pay available inquiry</b>
	 * @param context
	 * @param appid
	 * @param pid
	 * @return
	 */
	public static String buildBuyCheckXml(Context context, String appid, String pid){
		String buyCheckXml = null;
		
		Logger.logInfo("!!buyCheck!!");
		Logger.logDebug("pId: " + pid +  ", appId: " + appid);
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "request");
			serializer.startTag(null, "service_name");
			serializer.text("BuyCheck");
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(Timestamps.formatNow());
			serializer.endTag(null, "request_time");
			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			// BuyCheck writes pid before appid, as BuyConfirm, FeeCharging and UseItem also do.
			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceInfo.getTelecomCode(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceInfo.getIpAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			// Like the IP above, this is recomputed per request, so it reflects the connection at
			// the moment of building.
			serializer.text(DeviceInfo.getNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(getEncPhoneNumber(context));
			serializer.endTag(null, "ctn");
			serializer.endTag(null, "request");

			serializer.endDocument();

			Logger.logDebug("[Request XML(BuyCheck)]\n"+writer.toString());
			buyCheckXml = writer.toString();
		} catch (Exception e) {
			Logger.logError("Creating xml file error : BUYCHECK, "+e.toString());
		}

		// Null when any step above threw; otherwise the full indented document.
		return buyCheckXml;
	}

	/**
	 * BuyConfirm xml 생성
	 * @param context
	 * @param pid
	 * @param appid
	 * @param bpIp
	 * @param bpPort
	 * @param bpUri
	 * @param bpData
	 * @return
	 */
	public static String buildBuyConfirmXml(Context context, String pid, String appid, String bpIp, int bpPort, String bpUri, String bpData){
		String buyConfirmXml = null;
		
		Logger.logInfo("!!buyConfirm!!");
		Logger.logDebug("pId: " + pid +  ", appId: " + appid + ", bpIp: " + bpIp);
		Logger.logInfo("bpPort: " + bpPort + ", bpUri: " + bpUri + ", bpData: " + bpData);
		
		// If either bpUri or bpData is missing, all four bp values are cleared. The check further
		// down then drops the whole bp block rather than writing part of it.
		if(bpUri == null || bpData == null) {
			bpPort = 0; 
			bpUri = null; 
			bpData = null; 
			bpIp = null;
		}
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "request");
			serializer.startTag(null, "service_name");
			serializer.text("BuyConfirm");
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			// The timestamp is taken while building, so it is the build time rather than the send
			// time.
			serializer.text(Timestamps.formatNow());
			serializer.endTag(null, "request_time");
			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceInfo.getTelecomCode(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceInfo.getIpAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceInfo.getNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(getEncPhoneNumber(context));
			serializer.endTag(null, "ctn");

			// Written only when an IP and a nonzero port remain. By then bpUri and bpData are
			// non-null, because of the clearing above.
			if(bpIp!=null && bpPort!=0){

				serializer.startTag(null, "bp_ip"); 
				serializer.text(bpIp);
				serializer.endTag(null, "bp_ip");
				serializer.startTag(null, "bp_port"); 
				serializer.text(Integer.toString(bpPort));
				serializer.endTag(null, "bp_port");
				serializer.startTag(null, "bp_uri"); 
				serializer.text(bpUri);
				serializer.endTag(null, "bp_uri");  
				serializer.startTag(null, "bp_data"); 
				serializer.text(bpData);
				serializer.endTag(null, "bp_data"); 
			}	

			serializer.endTag(null, "request");
			serializer.endDocument();

			Logger.logDebug("[Request XML(BuyConfirm)]\n"+writer.toString());
			buyConfirmXml = writer.toString();
		} catch (Exception e) {
			Logger.logError("Creating xml file error : BUYCONFIRM, "+e.toString());
		}

		// Null when any step above threw, including a failure inside the bp block.
		return buyConfirmXml;
	}

	/**
	 * 상품 정보 요청을 위해 ProductInfo xml 생성
	 * @param context
	 * @param appid
	 * @param pid
	 * @return
	 */
	public static String buildProductInfoXml(Context context, String appid, String pid){
		String productInfoXml = null;

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try{
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "request");
			serializer.startTag(null, "service_name");
			serializer.text("ProductInfo");
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(Timestamps.formatNow());
			serializer.endTag(null, "request_time");
			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			// ProductInfo writes appid before pid, the reverse of the other builders that carry
			// both.
			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceInfo.getTelecomCode(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceInfo.getIpAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceInfo.getNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(getEncPhoneNumber(context));
			serializer.endTag(null, "ctn");
			serializer.endTag(null, "request");

			serializer.endDocument();
			Logger.logDebug("[Request XML(ProductInfo)]\n"+writer.toString());
			productInfoXml = writer.toString();
		} catch (Exception e) {
			Logger.logError("Creating xml file error : PRODUCTINFO "+e.toString());
		}

		// Null when any step above threw; the error is logged with the PRODUCTINFO label.
		return productInfoXml;
	}

	/**
	 * 결제 요청을 위해 FeeCharging xml 생성
	 * @param context
	 * @param pid
	 * @param appid
	 * @param bpIp
	 * @param bpPort
	 * @param bpUri
	 * @param bpData
	 * @return
	 */
	public static String buildFeeChargingXml(Context context, String pid, String appid, String bpIp, int bpPort, String bpUri, String bpData){
		String freeChargingXml = null;
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try{

			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "request");
			serializer.startTag(null, "service_name");
			serializer.text("FeeCharging");
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(Timestamps.formatNow());
			serializer.endTag(null, "request_time");
			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			// No clearing of the bp values happens here, unlike buildBuyConfirmXml, so only the
			// check below decides whether they appear.
			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceInfo.getTelecomCode(context)); 
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "deviceip");
			serializer.text(DeviceInfo.getIpAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceInfo.getNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.startTag(null, "ctn");
			serializer.text(getEncPhoneNumber(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "sdkversion"); 
			// The device's API level, written as a decimal string, for example "19".
			serializer.text(Integer.toString(DeviceInfo.getSdkVersion(context)));
			serializer.endTag(null, "sdkversion");

			serializer.startTag(null, "mac");
			// readPhoneNumber runs again here, after the +82 rewrite. A null number, or one
			// shorter than three characters, throws, and the outer catch then turns the whole
			// request into null.
			String startStr = DeviceInfo.readPhoneNumber(context).substring(0, 3);
			if(startStr.equals("070")) {	// 070 번호이면 MAC address 입력
				// Only numbers whose first three characters match get the Wi-Fi MAC, which can be
				// null when there is no connection info; all others get an empty mac element.
				serializer.text(DeviceInfo.getWifiMacAddress(context));
			} else {
				serializer.text("");
			}
			serializer.endTag(null, "mac");
			
			
			// Only bpIp and bpPort decide here: with an IP and a nonzero port, all four bp
			// elements are written using bpUri and bpData exactly as passed.
			if(bpIp!=null && bpPort!=0){

				serializer.startTag(null, "bp_ip"); 
				serializer.text(bpIp);
				serializer.endTag(null, "bp_ip");
				serializer.startTag(null, "bp_port"); 
				serializer.text(Integer.toString(bpPort));
				serializer.endTag(null, "bp_port");
				serializer.startTag(null, "bp_uri"); 
				serializer.text(bpUri);
				serializer.endTag(null, "bp_uri");  
				serializer.startTag(null, "bp_data"); 
				serializer.text(bpData);
				serializer.endTag(null, "bp_data"); 
			}

			
			serializer.endTag(null, "request");
			serializer.endDocument();

			Logger.logDebug("[Request XML(FeeCharging)]\n"+writer.toString());
			// Null when any step above threw, including the mac lookup.
			freeChargingXml = writer.toString();

		}catch (Exception e) {
			Logger.logError("Creating xml file error : FREECHARGING, "+e.toString());
		}

		return freeChargingXml;
	}

	/**
	 * <b>item approvals</b>
	 * @param context
	 * @param pid
	 * @param appid
	 * @return
	 */
	public static String buildUseItemXml(Context context, String pid, String appid){
		String useItemXml = null;

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "request");
			serializer.startTag(null, "service_name");
			serializer.text("UseItem");
			serializer.endTag(null, "service_name");

			serializer.startTag(null, "request_time");
			serializer.text(Timestamps.formatNow());
			serializer.endTag(null, "request_time");
			serializer.startTag(null, "reponse_time");
			serializer.text("");
			serializer.endTag(null, "reponse_time");

			// UseItem writes ctn first and has no sdkversion, mac or bp elements.
			serializer.startTag(null, "ctn");
			serializer.text(getEncPhoneNumber(context));
			serializer.endTag(null, "ctn");

			serializer.startTag(null, "comtype");
			serializer.text(DeviceInfo.getTelecomCode(context));
			serializer.endTag(null, "comtype");

			serializer.startTag(null, "pid");
			serializer.text(pid);
			serializer.endTag(null, "pid");

			serializer.startTag(null, "appid");
			serializer.text(appid);
			serializer.endTag(null, "appid");

			// As in the other builders, this may block on a socket when Wi-Fi is not connected.
			serializer.startTag(null, "deviceip");
			serializer.text(DeviceInfo.getIpAddress(context));
			serializer.endTag(null, "deviceip");

			serializer.startTag(null, "networktype");
			serializer.text(DeviceInfo.getNetworkType(context));
			serializer.endTag(null, "networktype");

			serializer.endTag(null, "request");
			serializer.endDocument();

			Logger.logDebug("[Request XML(UseItem)]\n"+writer.toString());
			useItemXml = writer.toString();
		} catch (Exception e) {
			Logger.logError("Creating xml file error : USEITEM, "+e.toString());
		}

		// Null when any step above threw; the error is logged with the USEITEM label.
		return useItemXml;
	}

}
