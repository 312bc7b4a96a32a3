/*
 * Full-screen activity, visible over the lock screen, that shows one push message as a
 * non-cancellable dialog. onCreate reads the "msg" and "packageName" extras, opens that package's
 * preferences, wakes the screen if it is off and picks button labels by locale.
 * PushState.currentAction then decides whether the buttons can launch the app's main class or only
 * close. A screen-off receiver is registered in onCreate and unregistered in onDestroy, which also
 * releases the wake helper and drops the shared static dialog when it still belongs to this
 * instance.
 */
package com.obvono.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class C2dmPushPopup extends Activity {
	final int notificationId = 2115637;
	PreferenceStore prefs;
	/**
	 * Static, so one reference is shared by every instance; onDestroy checks whether it belongs to
	 * this instance before dismissing it.
	 */
	static AlertDialog dialog = null;
	AlertDialog.Builder dialogBuilder = null;
	
	NotificationManager notificationManager = null;
	
	/**
	 * Looks up the notification manager on each call and cancels the notification posted under
	 * this class's fixed id; the button listeners call it before finishing.
	 */
	final void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
	
	BroadcastReceiver screenOffReceiver = new C2dmScreenOffReceiver(this);

	/**
	 * Registered once per onCreate and paired with the unregisterReceiver call in onDestroy; it
	 * listens only for the system SCREEN_OFF broadcast.
	 */
	public void registerScreenOffReceiver() {
	        IntentFilter screenOffFilter = new IntentFilter();
	        screenOffFilter.addAction("android.intent.action.SCREEN_OFF");
	        registerReceiver(screenOffReceiver, screenOffFilter);
	        
	}	
	
	public void wakeUpScreen() {
		ScreenWakeHelper.wake(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start1");
		// requestWindowFeature has to run before any content is added, so it precedes
		// super.onCreate and setContentView; calling it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start2");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start3");
		// Lets the popup appear over the keyguard when the message arrives while the device is
		// locked.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		LinearLayout lay = new LinearLayout(getApplicationContext());
		lay.setBackgroundColor(Color.BLACK);
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start4");
		setContentView(lay);
		
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start5");
		registerScreenOffReceiver();
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start6");
		
		// Both extras are expected here; an intent without extras fails on this line with a
		// NullPointerException.
		String sndMsg = getIntent().getExtras().getString("msg");
		String packageName = getIntent().getExtras().getString("packageName");
		
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start7");
		
		prefs = PreferenceStore.forPackage(this, packageName);
		
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start8");
		
		// Only a screen that is off gets woken, so an already lit screen is left as it is.
		if(pm.isScreenOn() == false) { 
			PushRegistrar.logDebug("C2dmPushPopup", "Activity Start9");
			wakeUpScreen();
		}
		
		PushRegistrar.logDebug("C2dmPushPopup", "Activity Start10");
		
		int	resName = AppContextHelper.forContext(this).getResourceId("app_name", "string");
		
		PushRegistrar.logDebug("test", "" + resName);
		
		String	lang = AppContextHelper.forContext(this).getLanguage();
		
		String	msgPositive;
		String	msgNegative;
			
	    // Korean labels are used only when the default locale's display language is exactly this
	    // Korean name; every other language gets the English pair.
	    if(lang.equals("한국어")) {
	    	msgPositive = "실행";
	    	msgNegative = "확인";
	    } else {
	    	msgPositive = "Play";
	    	msgNegative = "Ok";
	    }
	    
		// The icon name stored by PushRegistrar, or "icon" when none is stored, is resolved to a
		// drawable id for the dialog icon.
		int		appIcon = AppContextHelper.forContext(this).getResourceId(
			    prefs.getString("GZ_ICON_NAME", "icon"), "drawable");
		
		PushRegistrar.logDebug("test", "" + appIcon);
		
		// GCMReceiver shows this popup only while the app is closed, so this is the usual branch.
		if(PushState.currentAction == PushState.ACTION_RESUME) {
			PushRegistrar.logDebug("C2dmPushPopup", "turn on app");
			
			// In this branch the positive button opens the stored main class and the negative one
			// only dismisses; setCancelable(false) keeps the back key from closing the dialog
			// without a choice.
			dialogBuilder = new AlertDialog.Builder(this).setIcon(appIcon)
					.setTitle(resName)
					.setMessage(sndMsg).setCancelable(false)
					.setPositiveButton(msgPositive, new C2dmLaunchListener(this))
					.setNegativeButton(msgNegative, new C2dmDismissListener(this));
		} else {
			PushRegistrar.logDebug("C2dmPushPopup", "resume app");
			
			// Any other action gives both buttons the same close behaviour, so the app is never
			// launched from this branch.
			dialogBuilder = new AlertDialog.Builder(this).setIcon(appIcon)
			.setTitle(resName)
			.setMessage(sndMsg).setCancelable(false)
			.setPositiveButton(msgPositive, new C2dmCloseListener(this))
			.setNegativeButton(msgNegative, new C2dmCloseListener(this));
		}
		
		dialog = dialogBuilder.create();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown mirrors setup: the receiver registered in onCreate is removed, then whatever
		// ScreenWakeHelper acquired when the screen was woken is released.
		unregisterReceiver(screenOffReceiver);
		ScreenWakeHelper.release();
		// closes this popup's dialog if it is still up (the static one may be a newer popup's)
		if (dialog != null && dialog.getContext() == dialogBuilder.getContext()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
