/*
 * Turns XML response strings into result model objects, with one public parse method per response
 * kind. Each parse method creates an empty result, passes it with the string to a matching private
 * fill method, and returns the filled object. If anything throws, it prints the stack trace and
 * returns null instead. Each fill method walks the XML with its own pull parser and remembers the
 * most recent start tag name. It sends each non-blank trimmed text node to a setter chosen by that
 * name, compared case-insensitively: header tags set fields on the result, and product tags set
 * fields on ItemInfo objects attached when their element closes.
 */
package com.cynetix.lguiab.request;

import com.cynetix.lguiab.model.AckResult;
import com.cynetix.lguiab.model.AuthInfoResult;
import com.cynetix.lguiab.model.BasicResult;
import com.cynetix.lguiab.model.ChargeResult;
import com.cynetix.lguiab.model.ItemInfo;
import com.cynetix.lguiab.model.ItemListResult;
import com.cynetix.lguiab.model.ProductInfoResult;
import com.cynetix.lguiab.model.UseItemResult;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no fields: every call builds its own parser, tag tracker and ItemInfo, so calls share no
 * state.
 */
public class ResponseParser {
	/**
	 * Fills header fields on target and builds one ItemInfo per pt element from its n and d
	 * children. For example, a response holding tot 2 and two pt elements ends with itemCount 2
	 * and a two-element items list; tot is stored as sent and never compared with the list size.
	 */
	private static ItemListResult fillAuthAll(String xml, ItemListResult target) throws IOException, XmlPullParserException {
		
		// A new factory and parser per call; namespace awareness makes getName return local names,
		// so a prefixed tag such as x:msg still matches msg.
		XmlPullParserFactory pullParseFactory = XmlPullParserFactory.newInstance(); 
		pullParseFactory.setNamespaceAware(true);
		XmlPullParser xpp = pullParseFactory.newPullParser(); 
		// A StringReader over a null xml throws NullPointerException, which the public wrapper
		// turns into a null result.
		xpp.setInput(new StringReader(xml));
        // Last start tag seen; it is not cleared at end tags, so non-blank text after a closing
        // tag is routed by the previous start tag's name.
        String xmlTag = "";
        List<ItemInfo> itemList = new ArrayList<ItemInfo>();
        // Placeholder until the first pt opens; n or d text before that lands here and is never
        // added to the list.
        ItemInfo item = new ItemInfo();
		
		int eventType = xpp.getEventType();
		// Starts at START_DOCUMENT and visits each event once; the switch reacts only to tags and
		// text, and other event types fall to default.
		while (eventType != XmlPullParser.END_DOCUMENT){
			switch( eventType ){
				case XmlPullParser.START_DOCUMENT:
					Logger.logDebug("[AuthAll] Start document");
					break;
				case XmlPullParser.START_TAG:
					xmlTag = xpp.getName();
					Logger.logDebug("[AuthAll] Start tag == > " + xmlTag);
					// A fresh ItemInfo per pt keeps each list entry separate; reusing one object
					// would make every entry alias the last product.
					if(xmlTag.toString().equalsIgnoreCase("pt")) {
						item = new ItemInfo();
					}
					break;
				case XmlPullParser.END_TAG:
					String etag = xpp.getName();
					Logger.logDebug("[AuthAll] End tag ==> " + etag);
					if(etag.toString().equalsIgnoreCase("pt")) {
						// Added on close, after its n and d text has been applied.
						itemList.add(item);
					} else if(etag.toString().equalsIgnoreCase("response")) {
						// The list is attached only when a response element closes; without one,
						// setItems is never called.
						target.setItems(itemList);
					}
					break;
				case XmlPullParser.TEXT:
					// Whitespace between tags arrives as TEXT too; trimming and skipping empty
					// text keeps it from overwriting fields.
					String text = xpp.getText().trim();
					if(text.length() != 0) {
						Logger.logDebug("[AuthAll] TEXT  ==> " + text);
						// These six header tags are matched the same way by every fill method; a
						// status tag anywhere, even inside a pt, sets the result's statusCode.
						if(xmlTag.toString().equalsIgnoreCase("service_name")) {
							target.setServiceName(text);
						} else if(xmlTag.toString().equalsIgnoreCase("request_time")) {
							target.setRequestTime(text);
						} else	if(xmlTag.toString().equalsIgnoreCase("response_time")) {
							target.setResponseTime(text);
						} else if(xmlTag.toString().equalsIgnoreCase("result_code")) {
							// parseInt throws NumberFormatException on text such as 12a, and the
							// public wrapper then returns null for the whole response.
							target.setResultCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("status")) {
							target.setStatusCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("msg")) {
							target.setMessage(text);
						} else if(xmlTag.toString().equalsIgnoreCase("tot")) {
							target.setItemCount(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("n")) {
							// n text is kept as a string in price, with no numeric check.
							item.setPrice(text);
						} else if(xmlTag.toString().equalsIgnoreCase("d")) {
							// seven semicolon-separated product fields
							String[] data = text.split("\\;");
							// Fields map in order, so for a;b;c;d;e;f;g itemName is a and url is
							// g. Fewer than seven parts throws ArrayIndexOutOfBoundsException, and
							// since split drops trailing empty strings, a;b;c;d;e;f; also fails,
							// making parseAuthAll return null.
							item.setItemName(data[0]);
							item.setCount(data[1]);
							item.setExpireDate(data[2]);
							item.setPurchaseDate(data[3]);
							item.setStatus(data[4]);
							item.setToken(data[5]);
							item.setUrl(data[6]);
						}
					}
					break;
				default:
					break;
			}
			eventType = xpp.next();
		}
		return target;
	}
	
	/**
	 * Fills header fields on target plus one ItemInfo from product tags, attached when a product
	 * element closes; without a product element setInfo is never called.
	 */
	private static AuthInfoResult fillBuyCheck(String xml, AuthInfoResult target) throws IOException, XmlPullParserException {
		
		XmlPullParserFactory pullParseFactory = XmlPullParserFactory.newInstance(); 
		pullParseFactory.setNamespaceAware(true);
		XmlPullParser xpp = pullParseFactory.newPullParser(); 
		xpp.setInput(new StringReader(xml));
        String xmlTag = "";
        // Single ItemInfo for the whole document: with several product elements, later values
        // overwrite earlier ones in the same object, and setInfo receives that object each time.
        ItemInfo item = new ItemInfo();
		
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			switch( eventType ){
				case XmlPullParser.START_DOCUMENT:
					Logger.logDebug("[BuyCheck] Start document");
					break;
				case XmlPullParser.START_TAG:
					xmlTag = xpp.getName();
					Logger.logDebug("[BuyCheck] Start tag == > " + xmlTag);
					break;
				case XmlPullParser.END_TAG:
					String etag = xpp.getName();
					Logger.logDebug("[BuyCheck] End tag ==> " + etag);
					if(etag.toString().equalsIgnoreCase("product")) {
						// Called at each product close with the same object, so text parsed after
						// the first close still changes the attached info.
						target.setInfo(item);
					}
					break;
				case XmlPullParser.TEXT:
					String text = xpp.getText().trim();
					if(text.length() != 0) {
						Logger.logDebug("[BuyCheck] TEXT  ==> " + text);
						if(xmlTag.toString().equalsIgnoreCase("service_name")) {
							target.setServiceName(text);
						} else if(xmlTag.toString().equalsIgnoreCase("request_time")) {
							target.setRequestTime(text);
						} else	if(xmlTag.toString().equalsIgnoreCase("response_time")) {
							target.setResponseTime(text);
						} else if(xmlTag.toString().equalsIgnoreCase("result_code")) {
							target.setResultCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("status")) {
							target.setStatusCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("msg")) {
							target.setMessage(text);
						} else if(xmlTag.toString().equalsIgnoreCase("pid")) {
							// Tags map to ItemInfo setters by position, not by name: pid to
							// itemName, productName to price, productType to count, productKind to
							// expireDate, usePeriod to purchaseDate, price to status; readers of
							// the result must use this same mapping.
							item.setItemName(text); // PID
						} else if(xmlTag.toString().equalsIgnoreCase("productName")) {
							item.setPrice(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productType")) {
							item.setCount(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productKind")) {
							item.setExpireDate(text);
						} else if(xmlTag.toString().equalsIgnoreCase("usePeriod")) {
							item.setPurchaseDate(text);
						} else if(xmlTag.toString().equalsIgnoreCase("price")) {
							item.setStatus(text);
						}
					}
					break;
				default:
					break;
			}
			eventType = xpp.next();
		}
		return target;
	}
	
	/**
	 * Same flow as fillBuyCheck, also reading aid into itemId and regDate and endDate into token
	 * and url, with the result going to an AckResult.
	 */
	private static AckResult fillBuyConfirm(String xml, AckResult target) throws IOException, XmlPullParserException {

		XmlPullParserFactory pullParseFactory = XmlPullParserFactory.newInstance(); 
		pullParseFactory.setNamespaceAware(true);
		XmlPullParser xpp = pullParseFactory.newPullParser(); 
		xpp.setInput(new StringReader(xml));
        String xmlTag = "";
        ItemInfo item = new ItemInfo();
		
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			switch( eventType ){
				case XmlPullParser.START_DOCUMENT:
					Logger.logDebug("[BuyConfirm] Start document");
					break;
				case XmlPullParser.START_TAG:
					xmlTag = xpp.getName();
					Logger.logDebug("[BuyConfirm] Start tag == > " + xmlTag);
					break;
				case XmlPullParser.END_TAG:
					String etag = xpp.getName();
					Logger.logDebug("[BuyConfirm] End tag ==> " + etag);
					if(etag.toString().equalsIgnoreCase("product")) {
						target.setInfo(item);
					}
					break;
				case XmlPullParser.TEXT:
					String text = xpp.getText().trim();
					if(text.length() != 0) {
						Logger.logDebug("[BuyConfirm] TEXT  ==> " + text);
						if(xmlTag.toString().equalsIgnoreCase("service_name")) {
							target.setServiceName(text);
						} else if(xmlTag.toString().equalsIgnoreCase("request_time")) {
							target.setRequestTime(text);
						} else	if(xmlTag.toString().equalsIgnoreCase("response_time")) {
							target.setResponseTime(text);
						} else if(xmlTag.toString().equalsIgnoreCase("result_code")) {
							target.setResultCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("status")) {
							target.setStatusCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("msg")) {
							target.setMessage(text);
						} else if(xmlTag.toString().equalsIgnoreCase("aid")) {
							// aid is what sets itemId here; fillBuyCheck and fillProductInfo have
							// no aid branch, so their itemId stays unset.
							item.setItemId(text);
						} else if(xmlTag.toString().equalsIgnoreCase("pid")) {
							item.setItemName(text); // PID
						} else if(xmlTag.toString().equalsIgnoreCase("productName")) {
							item.setPrice(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productType")) {
							item.setCount(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productKind")) {
							item.setExpireDate(text);
						} else if(xmlTag.toString().equalsIgnoreCase("usePeriod")) {
							item.setPurchaseDate(text);
						} else if(xmlTag.toString().equalsIgnoreCase("price")) {
							item.setStatus(text);
						} else if(xmlTag.toString().equalsIgnoreCase("regDate")) {
							item.setToken(text);
						} else if(xmlTag.toString().equalsIgnoreCase("endDate")) {
							item.setUrl(text);
						}
					}
					break;
				default:
					break;
			}
			eventType = xpp.next();
		}
		return target;
	}

	/**
	 * Same tag set, mapping and product-close attachment as fillBuyConfirm, writing into a
	 * ChargeResult and logging under FeeCharging.
	 */
	private static ChargeResult fillFeeCharging(String xml, ChargeResult target) throws IOException, XmlPullParserException {
		
		XmlPullParserFactory pullParseFactory = XmlPullParserFactory.newInstance(); 
		pullParseFactory.setNamespaceAware(true);
		XmlPullParser xpp = pullParseFactory.newPullParser(); 
		xpp.setInput(new StringReader(xml));
        String xmlTag = "";
        ItemInfo item = new ItemInfo();
		
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			switch( eventType ){
				case XmlPullParser.START_DOCUMENT:
					Logger.logDebug("[FeeCharging] Start document");
					break;
				case XmlPullParser.START_TAG:
					xmlTag = xpp.getName();
					Logger.logDebug("[FeeCharging] Start tag == > " + xmlTag);
					break;
				case XmlPullParser.END_TAG:
					String etag = xpp.getName();
					Logger.logDebug("[FeeCharging] End tag ==> " + etag);
					if(etag.toString().equalsIgnoreCase("product")) {
						target.setInfo(item);
					}
					break;
				case XmlPullParser.TEXT:
					String text = xpp.getText().trim();
					if(text.length() != 0) {
						Logger.logDebug("[FeeCharging] TEXT  ==> " + text);
						if(xmlTag.toString().equalsIgnoreCase("service_name")) {
							target.setServiceName(text);
						} else if(xmlTag.toString().equalsIgnoreCase("request_time")) {
							target.setRequestTime(text);
						} else	if(xmlTag.toString().equalsIgnoreCase("response_time")) {
							target.setResponseTime(text);
						} else if(xmlTag.toString().equalsIgnoreCase("result_code")) {
							target.setResultCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("status")) {
							target.setStatusCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("msg")) {
							target.setMessage(text);
						} else if(xmlTag.toString().equalsIgnoreCase("aid")) {
							item.setItemId(text);
						} else if(xmlTag.toString().equalsIgnoreCase("pid")) {
							item.setItemName(text); // PID
						} else if(xmlTag.toString().equalsIgnoreCase("productName")) {
							item.setPrice(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productType")) {
							item.setCount(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productKind")) {
							item.setExpireDate(text);
						} else if(xmlTag.toString().equalsIgnoreCase("usePeriod")) {
							item.setPurchaseDate(text);
						} else if(xmlTag.toString().equalsIgnoreCase("price")) {
							item.setStatus(text);
						} else if(xmlTag.toString().equalsIgnoreCase("regDate")) {
							item.setToken(text);
						} else if(xmlTag.toString().equalsIgnoreCase("endDate")) {
							item.setUrl(text);
						}
					}
					break;
				default:
					break;
			}
			eventType = xpp.next();
		}
		return target;
	}
	
	/**
	 * Reads the fillBuyConfirm product tags except aid, so itemId on the attached ItemInfo is
	 * never set here.
	 */
	private static ProductInfoResult fillProductInfo(String xml, ProductInfoResult target) throws IOException, XmlPullParserException {
		
		XmlPullParserFactory pullParseFactory = XmlPullParserFactory.newInstance(); 
		pullParseFactory.setNamespaceAware(true);
		XmlPullParser xpp = pullParseFactory.newPullParser(); 
		xpp.setInput(new StringReader(xml));
        String xmlTag = "";
        ItemInfo item = new ItemInfo();
		
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			switch( eventType ){
				case XmlPullParser.START_DOCUMENT:
					Logger.logDebug("[ProductInfo] Start document");
					break;
				case XmlPullParser.START_TAG:
					xmlTag = xpp.getName();
					Logger.logDebug("[ProductInfo] Start tag == > " + xmlTag);
					break;
				case XmlPullParser.END_TAG:
					String etag = xpp.getName();
					Logger.logDebug("[ProductInfo] End tag ==> " + etag);
					if(etag.toString().equalsIgnoreCase("product")) {
						target.setInfo(item);
					}
					break;
				case XmlPullParser.TEXT:
					String text = xpp.getText().trim();
					if(text.length() != 0) {
						Logger.logDebug("[ProductInfo] TEXT  ==> " + text);
						if(xmlTag.toString().equalsIgnoreCase("service_name")) {
							target.setServiceName(text);
						} else if(xmlTag.toString().equalsIgnoreCase("request_time")) {
							target.setRequestTime(text);
						} else	if(xmlTag.toString().equalsIgnoreCase("response_time")) {
							target.setResponseTime(text);
						} else if(xmlTag.toString().equalsIgnoreCase("result_code")) {
							target.setResultCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("status")) {
							target.setStatusCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("msg")) {
							target.setMessage(text);
						} else if(xmlTag.toString().equalsIgnoreCase("pid")) {
							item.setItemName(text); // PID
						} else if(xmlTag.toString().equalsIgnoreCase("productName")) {
							item.setPrice(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productType")) {
							item.setCount(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productKind")) {
							item.setExpireDate(text);
						} else if(xmlTag.toString().equalsIgnoreCase("usePeriod")) {
							item.setPurchaseDate(text);
						} else if(xmlTag.toString().equalsIgnoreCase("price")) {
							item.setStatus(text);
						} else if(xmlTag.toString().equalsIgnoreCase("regDate")) {
							item.setToken(text);
						} else if(xmlTag.toString().equalsIgnoreCase("endDate")) {
							item.setUrl(text);
						}
					}
					break;
				default:
					break;
			}
			eventType = xpp.next();
		}
		return target;
	}
	
	/**
	 * Writes every field directly onto target with no ItemInfo; end tags are only logged, so there
	 * is nothing to attach and no element close to wait for.
	 */
	private static UseItemResult fillUseItem(String xml, UseItemResult target) throws IOException, XmlPullParserException {
		
		XmlPullParserFactory pullParseFactory = XmlPullParserFactory.newInstance(); 
		pullParseFactory.setNamespaceAware(true);
		XmlPullParser xpp = pullParseFactory.newPullParser(); 
		xpp.setInput(new StringReader(xml));
        String xmlTag = "";
		
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			switch( eventType ){
				case XmlPullParser.START_DOCUMENT:
					Logger.logDebug("[UseItem] Start document");
					break;
				case XmlPullParser.START_TAG:
					xmlTag = xpp.getName();
					Logger.logDebug("[UseItem] Start tag == > " + xmlTag);
					break;
				case XmlPullParser.END_TAG:
					String etag = xpp.getName();
					Logger.logDebug("[UseItem] End tag ==> " + etag);
					break;
				case XmlPullParser.TEXT:
					String text = xpp.getText().trim();
					if(text.length() != 0) {
						Logger.logDebug("[UseItem] TEXT  ==> " + text);
						if(xmlTag.toString().equalsIgnoreCase("service_name")) {
							target.setServiceName(text);
						} else if(xmlTag.toString().equalsIgnoreCase("request_time")) {
							target.setRequestTime(text);
						} else	if(xmlTag.toString().equalsIgnoreCase("response_time")) {
							target.setResponseTime(text);
						} else if(xmlTag.toString().equalsIgnoreCase("result_code")) {
							target.setResultCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("status")) {
							target.setStatusCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("msg")) {
							target.setMessage(text);
						} else if(xmlTag.toString().equalsIgnoreCase("pid")) {
							// pid goes to itemId here, unlike the product parsers, where pid goes
							// to itemName.
							target.setItemId(text);
						} else if(xmlTag.toString().equalsIgnoreCase("productName")) {
							target.setItemName(text);
						} else if(xmlTag.toString().equalsIgnoreCase("cnt")) {
							// cnt text is stored unparsed as usageId, so a non-numeric value does
							// not fail the parse.
							target.setUsageId(text);
						}
					}
					break;
				default:
					break;
			}
			eventType = xpp.next();
		}
		return target;
	}
	
	/**
	 * Reads only the six header tags shared by all responses; any other tag's text is ignored.
	 */
	private static BasicResult fillUserAuth(String xml, BasicResult target) throws IOException, XmlPullParserException {
		
		XmlPullParserFactory pullParseFactory = XmlPullParserFactory.newInstance(); 
		pullParseFactory.setNamespaceAware(true);
		XmlPullParser xpp = pullParseFactory.newPullParser(); 
		xpp.setInput(new StringReader(xml));
        String xmlTag = "";
		
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT){
			switch( eventType ){
				case XmlPullParser.START_DOCUMENT:
					Logger.logDebug("[UserAuth] Start document");
					break;
				case XmlPullParser.START_TAG:
					xmlTag = xpp.getName();
					Logger.logDebug("[UserAuth] Start tag == > " + xmlTag);
					break;
				case XmlPullParser.END_TAG:
					String etag = xpp.getName();
					Logger.logDebug("[UserAuth] End tag ==> " + etag);
					break;
				case XmlPullParser.TEXT:
					String text = xpp.getText().trim();
					if(text.length() != 0) {
						Logger.logDebug("[UserAuth] TEXT  ==> " + text);
						if(xmlTag.toString().equalsIgnoreCase("service_name")) {
							target.setServiceName(text);
						} else if(xmlTag.toString().equalsIgnoreCase("request_time")) {
							target.setRequestTime(text);
						} else	if(xmlTag.toString().equalsIgnoreCase("response_time")) {
							target.setResponseTime(text);
						} else if(xmlTag.toString().equalsIgnoreCase("result_code")) {
							target.setResultCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("status")) {
							target.setStatusCode(Integer.parseInt(text));
						} else if(xmlTag.toString().equalsIgnoreCase("msg")) {
							target.setMessage(text);
						}
					}
					break;
				default:
					break;
			}
			eventType = xpp.next();
		}
		return target;
	}

	/**
	 * Returns null rather than throwing; callers must null-check, because every checked and
	 * runtime exception from parsing is caught here and only printed.
	 */
	public static AuthInfoResult parseBuyCheck(String xml) {
		AuthInfoResult result = null;
		try {
			result = fillBuyCheck(xml, new AuthInfoResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same catch-and-null contract as parseBuyCheck, for the fillBuyConfirm layout.
	 */
	public static AckResult parseBuyConfirm(String xml) {
		AckResult result = null;
		try {
			result = fillBuyConfirm(xml, new AckResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Null on any parse failure, otherwise a ChargeResult filled from header and product tags.
	 */
	public static ChargeResult parseFeeCharging(String xml) {
		ChargeResult result = null;
		try {
			result = fillFeeCharging(xml, new ChargeResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Null on failure; a d field with fewer than seven parts is one such failure, and it loses the
	 * whole item list.
	 */
	public static ItemListResult parseAuthAll(String xml) {
		ItemListResult result = null;
		try {
			result = fillAuthAll(xml, new ItemListResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Null on failure, otherwise header fields plus one attached ItemInfo when a product element
	 * exists.
	 */
	public static ProductInfoResult parseProductInfo(String xml) {
		ProductInfoResult result = null;
		try {
			result = fillProductInfo(xml, new ProductInfoResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Header-only result; null when the XML is malformed or result_code or status is not an
	 * integer.
	 */
	public static BasicResult parseUserAuth(String xml) {
		BasicResult result = null;
		try {
			result = fillUserAuth(xml, new BasicResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Null on failure; result_code and status are the only fields here parsed as integers.
	 */
	public static UseItemResult parseUseItem(String xml) {
		UseItemResult result = null;
		try {
			result = fillUseItem(xml, new UseItemResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
