/*
 * Full-screen activity, shown over the lock screen, that displays the "sndMsg" extra in a
 * non-cancellable dialog, using preferences opened under the "packageName" extra. Its positive
 * button launches the app's main class through PushLaunchListener and the negative one only closes
 * the popup. A PushTimeoutRunnable posted for ten seconds later finishes the activity if the
 * dialog is still showing. The screen-off receiver registered in onCreate is removed in onDestroy.
 */
package com.obvono.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class PushPopup extends Activity {
	final int notificationId = 7;
	PreferenceStore prefs;
	/**
	 * Static so PushTimeoutRunnable can inspect whichever dialog was shown last.
	 */
	static AlertDialog dialog = null;
	AlertDialog.Builder dialogBuilder = null;
	
	BroadcastReceiver screenOffReceiver = new PushScreenOffReceiver(this);

	public void registerScreenOffReceiver() {
	        IntentFilter screenOffFilter = new IntentFilter();
	        screenOffFilter.addAction("android.intent.action.SCREEN_OFF");
	        registerReceiver(screenOffReceiver, screenOffFilter);
	        
	}	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate and setContentView, since window features cannot be
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		LinearLayout lay = new LinearLayout(getApplicationContext());
		lay.setBackgroundColor(Color.BLACK);
		setContentView(lay);
		
		registerScreenOffReceiver();
		
		// The intent has to carry extras; without them getExtras returns null and this line
		// throws.
		String packageName = getIntent().getExtras().getString("packageName");
		
		prefs = PreferenceStore.forPackage(this, packageName);
		
		int resName = AppContextHelper.forContext(this).getResourceId("app_name", "string");
		
		PushRegistrar.logDebug("test", "" + resName);
		
		String lang = AppContextHelper.forContext(this).getLanguage();
		String msgPositive;
		String msgNegative;
	    if(lang.equals("한국어")) {
	    	msgPositive = "확인";
	    	msgNegative = "취소";
	    } else {
	    	msgPositive = "OK";
	    	msgNegative = "CANCEL";
	    }
	    
		AppContextHelper.forContext(this).getResourceId(
				prefs.getString("GZ_ICON_NAME", "icon"), "drawable");
		
		dialogBuilder = new AlertDialog.Builder(this).setTitle(getString(resName))
				.setMessage(getIntent().getExtras().getString("sndMsg")).setCancelable(false)
				.setPositiveButton(msgPositive, new PushLaunchListener(this))
				.setNegativeButton(msgNegative, new PushCloseListener(this));
		
		dialog = dialogBuilder.create();
		dialog.show();
		
		// 10 * 1000 gives a delay of 10000 ms; the Handler is created here on the main thread, so
		// the timeout runs there too.
		new Handler().postDelayed(new PushTimeoutRunnable(this), 10 * 1000);

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
	}
}
