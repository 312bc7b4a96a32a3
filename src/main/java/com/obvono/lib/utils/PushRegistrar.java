/*
 * Static hub for push setup plus small helpers. create builds the registrar, stores it in
 * PushState and seeds the default preferences with the package name, main class and icon name.
 * setupPush records the two URLs and then either asks the user once for permission or reports the
 * earlier answer through the callback, while requestRegistration sends the C2DM register intent.
 * postForm sends one form-encoded key/value pair over a shared HTTP client, and the log helpers
 * and showDialog are utilities the other classes use.
 */
package com.obvono.lib.utils;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;

import com.obvono.lib.callback.IntResultCallback;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PushRegistrar {
    /**
     * Replaced on every constructor call; the permission listeners read it, so create must run
     * before their buttons are pressed.
     */
    static PreferenceStore prefs;
	
	public static boolean registered = false;
	public static boolean unregistered = false;

	public static boolean pushEnabled = true;

	public static boolean soundEnabled = true;

	/**
	 * Gates logDebug, logError and logInfo; when it is false they print nothing.
	 */
	public static boolean loggingEnabled = true;
	public static boolean vibrateEnabled = true;
	public static boolean badgeEnabled = true;

	public static boolean alertEnabled = true;
	public static boolean notifyEnabled = true;
	
	/**
	 * Set by setupPush and invoked by the permission listeners; it stays null until setupPush has
	 * run.
	 */
	public static IntResultCallback callback;
	
	/**
	 * One client is shared by every postForm call.
	 */
	private static HttpClient httpClient = new DefaultHttpClient();
	
	private static String keyMaterial = "YOUR_BASE64_PUBLIC_KEY";
	
	static final HostnameVerifier hostnameVerifier = new CheckingHostnameVerifier();	

	private String iconName;
	private String mainClass;
	private Context context;
	private String packageName;

	private static AlertDialog.Builder createDialogBuilder(Context context, boolean isCancelable) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setCancelable(isCancelable);
	    // The OK button finishes the context, so a dialog built here closes its Activity as well.
	    builder.setPositiveButton(android.R.string.ok, new FinishOnClickListener(context));
	    return builder;
    }  	
	

	private PushRegistrar(Context context, String mainClass, String iconName) {
		this.context = context;
		this.mainClass = mainClass;
		this.iconName = iconName;
		this.packageName = AppContextHelper.forContext(this.context).getPackageName();

		// Opens the file named after the context's package, the same file MyAlarmService opens
		// under its own package name.
		prefs = PreferenceStore.ofDefault(context);
		
		String	sndMainClass = prefs.getString("GZ_MAIN_CLASS", null);
		String	sndIconName = prefs.getString("GZ_ICON_NAME", null);
		
		prefs.putString("GZ_PACKAGE_NAME", packageName);
		
		// Written only when absent, so the first registration wins: package a.b with mainClass
		// Main stores a.b.Main, and later calls with another name leave it unchanged.
		if(sndMainClass == null) {
			String	main = AppContextHelper.forContext(context).getPackageName();
			prefs.putString("GZ_MAIN_CLASS", main + "." + mainClass);
		}
		
		// Same first-write rule for the icon name that the popups and the alarm service read back.
		if(sndIconName == null) {
			prefs.putString("GZ_ICON_NAME", iconName);
		}
	}
	
	public static PushRegistrar create(Context context, String mainClass, String iconName) {
		// Each call overwrites the shared registrar held in PushState as well as the static prefs.
		PushState.registrar = new PushRegistrar(context, mainClass, iconName);
		return PushState.registrar;
	}

	public static String getKeyMaterial() {
		return keyMaterial;
	}

	public static String postForm(String key, String value, String url) throws IOException {
		HttpPost post = buildPost(key, value, url);
		BasicResponseHandler handler = new BasicResponseHandler();
		// BasicResponseHandler returns the body as text and throws HttpResponseException for
		// status codes of 300 and above.
		String returnValue = httpClient.execute(post, handler);
		
		// The literal body "NULL" is mapped to a null result; any other body, including an empty
		// one, is returned as it is.
		if(returnValue.equals("NULL")) {
			returnValue = null;
		}

		return returnValue;
	}
	
	private static HttpEntity encodeForm(Vector<NameValuePair> data) {
		HttpEntity entity = null;
		try {
			// Uses the entity's default charset; if construction throws, the method returns null.
			entity = new UrlEncodedFormEntity(data);
		} catch (UnsupportedEncodingException err) {
			err.printStackTrace();
		}
		return entity;
	}

	public static void showDialog(Context context, String title, String msg, boolean isCancelAble) {
		AlertDialog.Builder alert = createDialogBuilder(context, isCancelAble);
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.show();
	}
	
	public static void logDebug(String tag, String msg) {
		if(PushRegistrar.loggingEnabled) {
			Log.d(tag, msg);
		}
	}
	
	public static void logError(String tag, String msg) {
		if(PushRegistrar.loggingEnabled) {
			Log.e(tag, msg);
		}		
	}
	
	public static void logInfo(String tag, String msg) {
		if(PushRegistrar.loggingEnabled) {
			Log.i(tag, msg);			
		}
	}
		
	/**
	 * Static http method
	 */

	private static HttpPost buildPost(String key, String value, String url) {
		// The single pair becomes a URL-encoded form body, so key "k" and value "v" are sent as
		// k=v.
		HttpPost post = new HttpPost(url);

		Vector<NameValuePair> pairs = new Vector<NameValuePair>();
		pairs.add(new BasicNameValuePair(key, value));

		post.setEntity(encodeForm(pairs));

		return post;
	}
	
	public void requestRegistration(String senderId) {
		Intent registrationIntent = new Intent(
				"com.google.android.c2dm.intent.REGISTER");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
		registrationIntent.putExtra("app", pendingIntent);
		registrationIntent.putExtra("sender", senderId);
		
		context.startService(registrationIntent);
	}
	
	/**
	 * The callback is stored first because both branches below, and the dialog listeners, report
	 * through it.
	 */
	public void setupPush(String insertUrl, String manageUrl, IntResultCallback cb) {
		PushRegistrar.callback = cb;
		prefs.putString("GZ_TABLE_NAME", insertUrl);
		prefs.putString("GZ_GCM_URL", manageUrl);
		
		String	lang = AppContextHelper.forContext(context).getLanguage();
		String	msg;
		String	msgPositive;
		String	msgNegative;
	    if(lang.equals("한국어")) {
	    	msg = "에서 푸시알람을 보내고자 합니다.\n텍스트가 알림에 포함될 수 있습니다.\n설정에서 이를 구성할 수 있습니다.";
	    	msgPositive = "승인";
	    	msgNegative = "허용 안함";
	    } else {
	    	msg = "Would you Like to Send You Push Notifications.\nNotifications may includes text messages.\nThese can be configure in Setting.";
	    	msgPositive = "OK";
	    	msgNegative = "Don't Allow";
	    }

	    int	resid = AppContextHelper.forContext(context).getResourceId("app_name", "string");
	    // The app name prefixes the text, so an app named "Demo" gets a message starting "Demo
	    // Would you Like…".
	    msg = context.getString(resid) + " " + msg;
	    // -1 marks "never asked", and only then is the dialog shown; the listeners later store 1
	    // or 0.
	    if(prefs.getInt("isGetPush", -1) == -1) {
		    new AlertDialog.Builder(context).setTitle(resid)
		    		.setMessage(msg).setCancelable(false)
		    		.setPositiveButton(msgPositive, new PushAllowListener(this))
		    		.setNegativeButton(msgNegative, new PushDenyListener(this)).show();
	    } else {
	    	// The key exists at this point, so the default of 1 is never used; a stored 1 reports
	    	// code 530 and any other stored value reports 531.
	    	if(prefs.getInt("isGetPush", 1) == 1) {
	    		PushState.setState(PushState.STATE_ALREADY_ALLOWED);
	    		callback.onCode(530);
	    	} else {
	    		PushState.setState(PushState.STATE_ALREADY_DENIED);
	    		callback.onCode(531);
	    	}
	    }
	}
}
