/*
 * Connects a WebView game to Google Play in-app billing and gathers device data for receipts. init
 * stores an Activity context statically, measures the screen and builds userKey from the phone
 * number and device id. startBillingSetup creates the IabHelper, and its setup callback leads to
 * checkInventory. purchaseItem starts a purchase. Both paths go through the consume listener to
 * sendReceipt, which encrypts a receipt made of order and device data and loads it as a URL in the
 * WebView.
 */
package com.torririo.gangwarmk_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.cynetix.iap.a_2;
import com.obvono.lib.AesCipher;

import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class BillingWebBridge {

	/**
	 * For Billing
	 */
	static private Context appContext = null;	
	/**
	 * Static so the listener classes can reach it; null until startBillingSetup runs and again
	 * after disposeBilling.
	 */
	static IabHelper billingHelper;	
	public static String language = "en";	
	/**
	 * setPurchaseData fills this from the purchase result intent and the next receipt appends it;
	 * it is null when the extra is absent.
	 */
	private static String purchaseData = "";
	private static String purchaseSignature = "";	
	public WebView webView;	
	/**
	 * purchaseItem sets this to the date plus userKey; before the first purchase it is null, and
	 * sendReceipt then writes the text null.
	 */
	private String orderPrefix;	
	private AesCipher cipher = null;	
	public int screenWidth;
	public int screenHeight;
	public int screenTier;
	public int screenDensity;
	public int panelWidth;
	public int panelHeight;
	public String phoneNumber;
	public String deviceId;
	public String userKey;
	public String macAddress;
	public boolean mobileNetworkConnected;
	public boolean wifiConnected;
	public boolean wimaxConnected;	
	private String purchasedProductId;

	BillingWebBridge () {
		screenWidth = 0;
		screenHeight = 0;
		screenTier = 0;
		screenDensity = 0;
		panelWidth = 0;
		panelHeight = 0;
		phoneNumber = "0";
		deviceId = "";
		userKey = "";
		macAddress = "";
		mobileNetworkConnected = false;
		wifiConnected = false;
		wimaxConnected = false;
		purchasedProductId = "";
	}
	
	BillingWebBridge(Context context) {
		this();
		init(context);
	}
		
	/**
	 * Billing methods
	 */
	public static void setPurchaseData(Intent data) {
		purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		purchaseSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	}
	
	public static String detectLanguage() {
		// Keeps the first two characters of the locale string, so ko_KR gives ko, which showDialog
		// uses to choose its button label.
		language = Locale.getDefault().toString().substring(0, 2);
		
		return language;
	}
	
	
	/**
	 * Init publics
	 */	
	private void initScreenMetrics() {
		Display display = ((Activity)appContext).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		
		try {
			// Looks up getSize by reflection; if that call fails for any reason, the catch falls
			// back to getWidth and getHeight.
			Method mGetSize = Display.class.getMethod("getSize", Class.forName("android.graphics.Point"));
			
			mGetSize.invoke(display, size);
		} catch (Exception e) {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}

		screenWidth = size.x;
		screenHeight = size.y;
		
		// Only an exact 600 x 1024 gets tier 1; 720 x 1280 passes both bounds for tier 2; a
		// landscape 1280 x 720 fails the height bound and falls to tier 0.
		if (screenWidth == 600 && screenHeight == 1024) {
			screenTier = 1;
			panelWidth = 95;
			panelHeight = 45;
		} else if (screenWidth >= 700 && screenHeight >= 1200) {
			screenTier = 2;			
			panelWidth = 114;
			panelHeight = 56;
		} else {
			screenTier = 0;
			panelWidth = 76;
			panelHeight = 42;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)appContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		screenDensity = metrics.densityDpi;
	}
	
	
	private void collectDeviceInfo() {
		TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number may return null or an empty string; both end up as 0 below.
		phoneNumber = telephonyManager.getLine1Number();
		deviceId = telephonyManager.getDeviceId();
		
		WifiManager wifiMgr = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiMgr.getConnectionInfo();
		macAddress = wifiinfo.getMacAddress();
		
		// Colons are removed, so aa:bb:cc becomes aabbcc; a missing address becomes empty.
		if(macAddress == null)
			macAddress = "";
		else
			macAddress = macAddress.replace(":", "");
		
		if(deviceId == null && macAddress == null){
			showResourceDialog(R.string.dialog_warning, R.string.dialog_3g_message);
		} else {		
			if(phoneNumber != null && !phoneNumber.equals("")) {				
				// Keeps only digits, so +1 555-0100 becomes 15550100.
				phoneNumber = phoneNumber.replaceAll("\\D", "");
			} else
				phoneNumber = "0";
			
			// With a known number the key is deviceId_number, otherwise deviceId alone;
			// purchaseItem prefixes it with the date to form orderPrefix.
			if(!phoneNumber.equals("0")) {
				userKey = deviceId + "_" + phoneNumber;
			} else {	
				userKey = deviceId;
			}
			
			android.net.ConnectivityManager cm = (android.net.ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// a network type the device lacks (no mobile radio on a wifi-only tablet) yields null
			NetworkInfo mobileNetInfo = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
			mobileNetworkConnected = mobileNetInfo != null && mobileNetInfo.isConnectedOrConnecting();
			NetworkInfo wifiNetInfo = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
			wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting();
			
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			// If the device reports no WiMAX network, wimaxConnected keeps its earlier value.
			if(info != null) {
				wimaxConnected = info.isConnected();
			}
		}
	}	
	
	public String getTodayString() {
		
		Date d = new Date(System.currentTimeMillis());
		
		// Formats the date in GMT+9, so from 15:00 UTC onward the string already names the next
		// day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");					
		sdf.getTimeZone();
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));						
		
		return sdf.format(d);
	}
	
	public void showResourceDialog(int t, int m) {		
		String title = appContext.getResources().getString(t); 
		String message = appContext.getResources().getString(m); 
		
		showDialog(title, message);
	}
	
	/**
	 * Construction/Destruction publics
	 */
	public void init(Context context) {
		// Stored statically and cast to Activity everywhere, so the caller must pass an Activity.
		// It has to be set before the screen and device steps, which read it.
		appContext = context;	
		((Activity)appContext).getWindow();		
		
		initScreenMetrics();		
		collectDeviceInfo();
		
		// convert the key unless it already starts with "MI"
		if(!(GameConfig.encodedKey.substring(0, 2).equals("MI"))){
			GameConfig.encodedKey = a_2.a(GameConfig.encodedKey);
		}
	} 	
	
	public void setWebView(WebView wv) {
		webView = wv;
	}	
	
	/**
	 * Billing publics
	 */
	public void checkInventory(Inventory inventory) {		
		// itemTable is read in rows of three starting at index 3: PID, product id, type. Its
		// length must be a multiple of three, or the i+2 read on the last row throws.
		for(int i = 3; i < GameConfig.itemTable.length; i += 3) {
			if (!GameConfig.itemTable[i+2].equals("managed")) {
				 if (inventory.b(GameConfig.itemTable[i+1])) {
					 // Per call, only the first owned item not marked managed is handed on; its
					 // consume callback then sends the receipt.
					 billingHelper.a(inventory.a(GameConfig.itemTable[i+1]), new BillingListeners(this).consumeListener);
					 break;
				 }
			}
		}				
	}
	
	
	public void sendReceipt(Purchase p) {	
	
		// The fields are joined with :: in this order: orderPrefix, fixed code, today, market,
		// PID, phone, MAC, p.a(), purchase data and signature.
		String receipt = orderPrefix + "::" + "8100F805" + "::" + getTodayString() + "::" + "market" + "::" + purchasedProductId + "::" + phoneNumber + "::" + macAddress + "::" + p.a();
		receipt = receipt + "::" + purchaseData + "::" + purchaseSignature;
				
		String sendData = "";

		cipher = new AesCipher();		
				
		for(int i= 3 ; i < GameConfig.itemTable.length; i += 3) {
			// Only the first row whose product id equals p.b() sends. If encryption throws,
			// sendData stays empty and the URL is still loaded.
			if (p.b().equals(GameConfig.itemTable[i+1])) {
				try { 					
					sendData = AesCipher.encode(cipher.encrypt(receipt));					 					
				} catch(Exception e) {
					e.printStackTrace();
				}    					    				
				webView.loadUrl(GameConfig.cachedValue + a_2.a("bW9qby5waHA/cmVjZWlwdD0=") + sendData);
				
				Toast toast   = Toast.makeText(appContext.getApplicationContext(), 
									 appContext.getResources().getString(R.string.payment_request), 
									 Toast.LENGTH_SHORT);
				        toast.show();  					
				break;
			}
		}		
	}
	
	/**
	 * Billing methods
	 */
	public void purchaseItem(String PID) {
		String productId = getProductId(PID);			
	
		// An empty id means no row matched and no fallback applied, so no purchase is started.
		if(productId != "") {						
			// Set before the purchase starts so that sendReceipt, reached after the consume, sees
			// this order's prefix and PID.
			orderPrefix = getTodayString() + "_" + userKey;
			purchasedProductId = PID;
			
			billingHelper.a((Activity)appContext, productId, GameConfig.publicExponent, new BillingListeners(this).purchaseListener);
		} else {
			Log.e("WebWrapper", "PID is null.");
		}
	}
	
	public void showDialog(String title, String message) {
        
        // language stays en unless detectLanguage has run, so the Korean label appears only after
        // ko was detected.
        String confirmMessage = "ko".equals(language) ? "확인" : "OK"; 
        
        AlertDialog.Builder dialog = new AlertDialog.Builder(appContext);
        
        dialog.setPositiveButton(confirmMessage, new DialogDismissListener(this));
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }
	
	public String getProductId(String PID) {
		String productId = "";
		
		// There is no break, so when several rows share a PID the last one wins.
		for(int i= 3 ; i < GameConfig.itemTable.length; i += 3) {
			if (PID.equals(GameConfig.itemTable[i])) {
				productId = GameConfig.itemTable[i+1];
			}
		}
		
		// fall back to a product id built from the prefix and the numeric PID
		if(productId == "" && PID != "" && GameConfig.itemTable[1] != "")
			productId = GameConfig.itemTable[1] + "." + String.format("%04d", Integer.parseInt(PID));
		
		// Fallback example: PID 12 with no matching row and prefix p gives p.0012. A non-numeric
		// PID makes parseInt throw NumberFormatException.
		return productId;
	}
	
	public void startBillingSetup() {
		
		billingHelper = new IabHelper(appContext, GameConfig.encodedKey);
		billingHelper.a(false);
		// BillingSetupListener receives the setup result and, on success, passes on the inventory
		// listener.
		billingHelper.a(new BillingSetupListener(this));
	}
	
	public void disposeBilling() {
		// A second call finds null and skips billingHelper.a().
		if(billingHelper != null)
			billingHelper.a();
		
		billingHelper = null;
	}
}
