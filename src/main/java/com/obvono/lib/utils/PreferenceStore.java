/*
 * Thin wrapper over one SharedPreferences file and a single editor reused for every write.
 * ofDefault names the file after the context's package and forPackage after the given name, so
 * both reach the same file when that name is the package. Each put commits immediately and
 * synchronously, so the value is persisted before the method returns.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	private PreferenceStore(Context context) {
		this.preferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// One editor serves the object's whole lifetime; because every put commits right away, no
		// change is left pending between calls.
		this.editor = preferences.edit();
	}
	
	private PreferenceStore(Context context, String prefsName) {
		this.preferences = context.getSharedPreferences(
				prefsName, Context.MODE_PRIVATE);
		this.editor = preferences.edit();
	}
	
	public static PreferenceStore ofDefault(Context context) {
		return new PreferenceStore(context);
	}
	
	public static PreferenceStore forPackage(Context context, String prefsName) {
		return new PreferenceStore(context, prefsName);
	}
	
	public SharedPreferences getPreferences() {
		return preferences;
	}
	
	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}
	
	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}
	
	public int getInt(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}
	
	public long getLong(String key, long defaultValue) {
		return getPreferences().getLong(key, defaultValue);
	}
	
	public String getString(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}
}
