package com.torririo.gangwarmk_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.a.a.a.a.LicenseChecker;
import com.obvono.lib.utils.PreferenceStore;
import com.obvono.lib.utils.PushRegistrar;

/**
 * Launcher activity: asks for push consent, checks the licence, and only when the licence is
 * granted shows the logo animation and moves on to Main.
 */
public class Intro extends Activity {
	/** The publisher's push server page that takes "enable" / "disable"; the GZ_GCM_URL setting overrides it. */
	static final String PUSH_MANAGE_URL = "http://ad.push-host.example/aplatform/gcm/manageDevice";

	Handler delayHandler;
	Runnable animationStarter;
	Runnable mainLauncher;
	ImageView logoView;
	AnimationDrawable animation;
	String deviceKey;
	String gcmUrl;
	SharedPreferences prefs;
	private LicenseChecker licenseChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("GangWar", MODE_PRIVATE);
		delayHandler = new Handler();
		animationStarter = new IntroAnimationStarter(this);
		mainLauncher = new IntroToMainLauncher(this);

		// the device key is IMEI_phone-digits, as the push registration sends it
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telephony.getLine1Number();
		deviceKey = telephony.getDeviceId();
		if (phoneNumber != null && phoneNumber.replaceAll("\\D", "").length() > 0) {
			deviceKey = deviceKey + "_" + phoneNumber.replaceAll("\\D", "");
		}
		gcmUrl = PreferenceStore.ofDefault(this).getString("GZ_GCM_URL", PUSH_MANAGE_URL);

		PushRegistrar.create(this, "Intro", "icon").setupPush("gwar_and", gcmUrl, new NotificationToggleListener(this));

		licenseChecker = new LicenseChecker(this, GameConfig.encodedKey);
		licenseChecker.checkAccess(new LicenseCheckCallback(this));
	}

	/** Licence granted: the intro layout is built next. */
	void onLicenseChecked() {
		delayHandler.post(new IntroDelayedTask(this));
	}

	/** Licence refused or failed: the error dialog, whose button quits. */
	static void handleError(Intro intro, int code) {
		new AlertDialog.Builder(intro)
				.setTitle(R.string.app_name)
				.setMessage("This copy is not licensed (" + code + "). Please get the game from the store.")
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_ok, new ExitDialogListener(intro))
				.show();
	}

	void buildLayout() {
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundResource(R.drawable.intro);
		logoView = new ImageView(this);
		layout.addView(logoView, new FrameLayout.LayoutParams(152, 68, Gravity.CENTER));
		setContentView(layout);

		animation = new AnimationDrawable();
		animation.setOneShot(false);
		int[] frames = { R.drawable.intro_bullet_01, R.drawable.intro_bullet_02, R.drawable.intro_bullet_03,
				R.drawable.intro_bullet_04, R.drawable.intro_bullet_05, R.drawable.intro_bullet_06,
				R.drawable.intro_bullet_07, R.drawable.intro_bullet_08, R.drawable.intro_bullet_09 };
		for (int frame : frames) {
			animation.addFrame(getResources().getDrawable(frame), 200);
		}
		delayHandler.postDelayed(animationStarter, 500L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		delayHandler.removeCallbacks(animationStarter);
		delayHandler.removeCallbacks(mainLauncher);
		licenseChecker.onDestroy();
	}
}
