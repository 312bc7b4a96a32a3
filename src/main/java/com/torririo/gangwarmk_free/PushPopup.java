/*
 * Full-screen black activity that shows the push text from the sndMsg extra in a non-cancelable
 * OK/No dialog, even over the lock screen. onCreate registers a screen-off receiver and takes a
 * wake lock if the screen is off. It also posts PushTimeoutTask to finish the popup after ten
 * seconds if the dialog is still showing. The OK, No and timeout paths all call finish, and
 * onDestroy unregisters the receiver, releases the wake lock and closes the dialog.
 */
package com.torririo.gangwarmk_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class PushPopup extends Activity{

	BroadcastReceiver screenOffReceiver;

	/**
	 * Static so that PushTimeoutTask can read it; a newer popup overwrites it.
	 */
	static AlertDialog dialog = null;
	AlertDialog.Builder dialogBuilder = null;
	
	final int notificationId = 7;
	
	public PushPopup() {
		screenOffReceiver = new PushScreenOffReceiver(this);
	}

	public void registerScreenOffReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(this.screenOffReceiver, iFilter);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Has to come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		LinearLayout mainLayout = new LinearLayout(this.getApplicationContext());
		mainLayout.setBackgroundColor(Color.BLACK);
		setContentView(mainLayout);
		
		//register screen off receiver
		registerScreenOffReceiver();

		// wakes the screen only when it is off, as C2dmPushPopup does
		if (!((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
			WakeLockHelper.acquireWakeLock(this);
		}
		
		// The starting intent must carry an extras bundle. Because the dialog is not cancelable,
		// the back key cannot close it; only the buttons or the timeout can.
		dialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getIntent().getExtras().getString("sndMsg"))
													 .setCancelable(false)
													 .setPositiveButton(getString(R.string.dialog_ok),  new PushOkListener(this))
													 .setNegativeButton(getString(R.string.dialog_no),  new PushCancelListener(this));
												
		dialog = dialogBuilder.create();
		dialog.show();
		
		//time out task, after ten sec
		new Handler().postDelayed(new PushTimeoutTask(this), 10 * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
		WakeLockHelper.releaseWakeLock();
		// closes this popup's dialog if it is still up (the static one may be a newer popup's)
		if (dialog != null && dialog.getContext() == dialogBuilder.getContext()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
