/*
 * Wraps a Context to answer lookups for the push popups, the registrar and the alarm service:
 * resource ids by name, the package name captured at construction, the default locale's display
 * language and the default display. forContext builds a fresh helper on every call, so nothing is
 * cached between callers.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class AppContextHelper {
	private Context context;

	private TelephonyManager telephonyManager;
	private ConnectivityManager connectivityManager;
	
	private String packageName;

	private AppContextHelper(Context context) {
		this.context = context;

		this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		this.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.packageName = context.getPackageName();
	}

	public static AppContextHelper forContext(Context context) {
		return new AppContextHelper(context);
	}
	
	/**
	 * getIdentifier yields 0 when no resource matches, so callers get 0 for a missing name and -1
	 * only when the lookup itself threw.
	 */
	public int getResourceId(String resourceName, String resourceType) {
		int resourceId = -1;
		
		try {
			resourceId = this.context.getResources().getIdentifier(resourceName, resourceType, getPackageName());
		} catch(Exception e) {
			e.printStackTrace();
		}

		return resourceId;
	}

	public String getPackageName() {
		return this.packageName;
	}

	public String getLanguage() {
		return Locale.getDefault().getDisplayLanguage();		
	}

	public Display getDisplay() {
		return ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
}
