/*
 * Hosts a browser game in one WebView that fills the screen above a six-button bottom menu, and
 * adds native pieces around it: intro music, looping loading and bullet animations, a battle
 * overlay, notice badges, a sound effect and billing. onCreate measures the display to pick one of
 * three size tiers, reads device identifiers, checks connectivity and, only when some network is
 * up, builds the WebView (which logs in with an AES-encrypted device string) and the menu. The
 * page calls back through the JavaScriptInterface registered as "Android", writing battle
 * parameters, refill times and notice texts into the activity's fields. onPause asks the page for
 * refill times, and onDestroy turns those times into alarms before tearing down views, sounds and
 * billing.
 */
package com.torririo.gangwarmk_free;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvono.lib.controls.GzBaseActivity;
import com.obvono.lib.utils.PushRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Implements OnCompletionListener so the intro music releases itself once it has played through.
 */
public class Main extends GzBaseActivity implements MediaPlayer.OnCompletionListener {
	/**
	 * Replaced in onCreate by one of five randomly chosen hosts; every URL built in this class
	 * reads this field.
	 */
	String serverHost = "jpweb1.gameserver.example";
	private MediaPlayer introMusic;
	String language;
	/**
	 * These five flags are read from shared preferences in onCreate, each defaulting to true when
	 * the key is absent.
	 */
	boolean soundEnabled;
	boolean vibrateEnabled;
	boolean battleAnimationEnabled;
	boolean notiEnabled;
	boolean noti2Enabled;
	SharedPreferences prefs;
	/**
	 * Created in createWebView and used only to encrypt the device string sent with the login URL.
	 */
	private AesCipher encoder;
	/**
	 * Filled in onCreate; if all three stay false, no WebView or menu is built.
	 */
	private boolean wifiConnected;
	private boolean mobileConnected;
	private boolean wimaxConnected;
    /**
     * Emptied at start-up and later written by the page through showData("copy.php", ...).
     */
    ClipboardManager clipboard = null;
    
    /**
     * Seconds until refill, as reported by the page through setRefillTime; onDestroy schedules an
     * alarm for each value only when it is above zero.
     */
    int energyRemainTime;
    int staminaRemainTime;
    

	TelephonyManager telephony;
	/**
	 * After onCreate this holds digits only, or the literal "0" when the device reported no
	 * number.
	 */
	String phoneNumber;
	String deviceId;
	/**
	 * Colons are stripped in onCreate, and a missing address becomes an empty string.
	 */
	String macAddress;
	
	/**
	 * 0, 1 or 2, set from the screen size in onCreate; it picks between the plain, "x2" and "_lte"
	 * drawable variants everywhere below.
	 */
	int densityTier = 0;
	/**
	 * The initial values here are overwritten in onCreate together with densityTier.
	 */
	private int iconSize = 42;
	private int menuHeight = 70;
	boolean soundOnStart = true;
	/**
	 * Set by showSoundPlay to the sound it resolved, or 0 when the name was not recognized.
	 */
	int lastSoundId = 0;

	/**
	 * The literal "0" means no badge; showData replaces it with whatever the page sends for
	 * "noti.php".
	 */
	String topNoticeText = "0";
	String bottomNoticeText = "0";
	TextView topBadgeText;
	ImageView topBadgeIcon;
	TextView bottomBadgeText;
	ImageView bottomBadgeIcon;
	ImageButton menuButton6;

	ImageButton menuButton1;
	ImageButton menuButton2;
	ImageButton menuButton3;
	ImageButton menuButton4;
	ImageButton menuButton5;

	/**
	 * Each scheduleAlarm call overwrites it, so it only refers to the alarm scheduled last.
	 */
	private PendingIntent alarmIntent;

	private SoundPool soundPool;
	int gunnerSoundId;

	/**
	 * Stays null when onCreate found no network, which is why the lifecycle methods check it
	 * before use.
	 */
	WebView webView;
	private AbsoluteLayout rootLayout;

	ImageView introImage;
	ImageView loadingImage;
	ImageView introBulletImage;
	AnimationDrawable loadingAnimation;
	AnimationDrawable bulletAnimation;

	private int screenWidth;
	private int screenHeight;
	/**
	 * Full-screen black layer that holds the battle animation views; it is added last, so it
	 * covers everything else when visible.
	 */
	private AbsoluteLayout overlayLayout;
	
	ImageView gangUpImage;
	ImageView gangDownImage;
	Animation slideInLeft;
	Animation slideInRight;

	ImageView vsImage;
	private int vsWidth;
	private int vsHeight;
	Animation vsFadeIn;

	TextView leftMessageText;
	TextView rightMessageText;
	Animation leftTextFade;
	Animation rightTextFade;


	private ImageView extraImage;

	private int serverNumber;

    /**
     * Ids passed to onCreateDialog; any other id yields no dialog.
     */
    final int DIALOG_BASIC_ITEM = 100;
    final int DIALOG_PAID_ITEM = 101;

    BillingWebBridge billing;

    
	/**
	 * Created at the end of onCreate on the UI thread, together with the task that hides the
	 * overlay.
	 */
	Handler handler;
	Runnable hideOverlayTask;
    String gameKey = "YOUR_APP_KEY";

	// battle parameters passed from the web page
	int tabId = 0;
	int enemyId = 0;
	int health = 0;
	int stamina = 0;
	int myMob = 0;
	int enemyMob = 0;
	int enemyHealth = 0;
	/**
	 * Sent to the server only when tabId is 1, together with level.
	 */
	int hitId;
	int level;
	String userName = "";
	String enemyName = "";

	// set by the page's sound call (showSoundPlay): the next URL loads with the bullet animation
	boolean ignoreNextUrl = false;

	private int unusedCounter = 0;
	
	/**
	 * Pauses JavaScript timers and current loading, then runs the page's getRefillTime script so
	 * the page can report fresh values through setRefillTime before onDestroy schedules alarms
	 * from them.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		if(webView != null){
			webView.pauseTimers();
			webView.stopLoading();
			webView.loadUrl("javascript:getRefillTime()");
		}
		// Music is paused only when sound is enabled; onResume restarts it from the beginning.
		if (introMusic != null) {
			if (soundEnabled && introMusic.isPlaying()) {
				introMusic.pause();
			}
		}

	}

	private String pendingTag = "";
	private String pendingMessage = "";
	private String pendingUrl = "";
	
	
	/**
	 * Builds the battle page URL from the given values and loads it in the WebView. Tab 1 also
	 * sends hit_id and level, and any tab other than 0 or 1 is sent as tab 0 without them. Names
	 * are URL-encoded as UTF-8 first, so "A B" goes out as "A+B"; if encoding fails, the raw names
	 * are used.
	 */
	final void loadBattleUrl(int tab_id, int enemy_id, int health, int stamina, int my_mob, int enemy_mob, String user_name, String enemy_name, int enemy_health,int hit_id,int level)
	{
		try {
			user_name = URLEncoder.encode(user_name, "utf-8");
			enemy_name = URLEncoder.encode(enemy_name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (tab_id == 0) {
			webView
			.loadUrl("http://" + serverHost + "/gwar_and/battle.php"
					+ "?tab_id=" + tab_id + "&enemy_id=" + enemy_id
					+ "&health=" + health + "&stamina=" + stamina
					+ "&my_mob=" + my_mob + "&enemy_mob=" + enemy_mob
					+ "&user_name=" + user_name + "&enemy_name="
					+ enemy_name + "&enemy_health=" + enemy_health);
			
		} else if (tab_id == 1) {
			webView
			.loadUrl("http://" + serverHost + "/gwar_and/battle.php"
					+ "?tab_id=" + tab_id + "&enemy_id=" + enemy_id
					+ "&health=" + health + "&stamina=" + stamina
					+ "&my_mob=" + my_mob + "&enemy_mob=" + enemy_mob
					+ "&user_name=" + user_name + "&enemy_name="
					+ enemy_name + "&enemy_health=" + enemy_health + "&hit_id=" + hit_id + "&level=" + level);
			
		} else {
			webView
			.loadUrl("http://" + serverHost + "/gwar_and/battle.php"
					+ "?tab_id=" + 0 + "&enemy_id=" + enemy_id
					+ "&health=" + health + "&stamina=" + stamina
					+ "&my_mob=" + my_mob + "&enemy_mob=" + enemy_mob
					+ "&user_name=" + user_name + "&enemy_name="
					+ enemy_name + "&enemy_health=" + enemy_health);
			
		}
	}
	
	/**
	 * Picks the alarm target from the tag: "StaminaTime" and "EnergyTime" each have their own
	 * service, and any other tag goes to the general one. The alarm fires on wall-clock time the
	 * given number of seconds from now and wakes the device. The PendingIntents differ by
	 * component, so the three kinds coexist, while a second call with the same tag replaces the
	 * earlier alarm of that kind.
	 */
	private void scheduleAlarm(String time, int second) {

		Intent intent = null;

		if (time.equals("StaminaTime")) {
			intent = new Intent(this, AlarmStaminaService.class);			
		} else if(time.equals("EnergyTime")) {
			intent = new Intent(this, AlarmEnergyService.class);					
		} else {
			intent = new Intent(this, MyAlarmService.class);
		}
		
		alarmIntent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System
				.currentTimeMillis());
		// Example: onDestroy passes 72*60*60 = 259200 seconds, which puts the login alarm three
		// days ahead.
		calendar.add(Calendar.SECOND, second);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar
				.getTimeInMillis(), alarmIntent);

	}


	/**
	 * Needs rootLayout, the screen size, menuHeight and the device identifiers from onCreate
	 * before it runs. The view is screenHeight - menuHeight tall, which leaves the bottom strip
	 * for the menu buttons.
	 */
	private void createWebView() {



		webView = new WebView(this);
		rootLayout.addView(webView, new AbsoluteLayout.LayoutParams(
				screenWidth, screenHeight - menuHeight, 0, 0));
		// An 800x1280 screen gets medium zoom, any other screen of at least 768x976 gets close
		// zoom, and smaller screens keep the default.
		if (screenWidth == 800 && screenHeight == 1280) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (screenWidth >= 768 && screenHeight >= 976) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		webView.setBackgroundColor(Color.rgb(42, 21, 11));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("Euc-kr");

		String deviceModel = Build.DEVICE;
		String sdkVersion = Build.VERSION.RELEASE;

		// Maps the device's display-language name to a code: the first name compared gives "ko",
		// "English" gives "en", and every other language falls back to "ja". The bridge methods
		// later compare against the literal "en".
		language = Locale.getDefault().getDisplayLanguage();
		if (language.equals("\ud55c\uad6d\uc5b4")) {
			language = "ko";
		} else if (language.equals("English")) {
			language = "en";
		} else {
			language = "ja";
		}

		String versionName = "";
		try {
			versionName = getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Date locDate = new java.sql.Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The timestamp is always formatted in GMT+9, whatever the device's own time zone is.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));

		// onCreate leaves phoneNumber as the literal "0" when no number exists, and then the id is
		// sent alone; otherwise id "123" and number "0101" give "123_0101".
		String uniqueID = (phoneNumber != "0") ? deviceId + "_" + phoneNumber
				: deviceId;

		// Ten fields joined by "::", in this order: id, model, OS name, OS release, timestamp,
		// language, package, app version, channel and MAC.
		String deviceString = uniqueID + "::" + deviceModel + "::"
				+ "Android OS" + "::" + sdkVersion + "::"
				+ dateFormat.format(locDate) + "::" + language + "::"
				+ "com.obvono.gwar_and" + "::" + versionName + "::"
				+ "market" + "::" + macAddress;
		String devString = "";
		encoder = new AesCipher();

		// If encryption throws, devString stays empty and the login URL carries an empty device
		// parameter.
		try {
			devString = AesCipher.bytesToHex(encoder.encrypt(deviceString));
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Registered before the login page loads, so that page can already reach the "Android"
		// object.
		webView.addJavascriptInterface(new JavaScriptInterface(this, this),
				"Android");
		
		webView.loadUrl("http://" + serverHost + "/gwar_and/login.php"
				+"?device=" + devString);
		
		webView.setWebViewClient(new MainWebViewClient(this));
	}

	/**
	 * Shows the left badge with the given text only when the page has sent a notice value other
	 * than "0", and buzzes for 500 ms if vibration is on. It needs the badge views that
	 * createMenuButtons creates.
	 */
	final void showTopNotice(String message) {
		if (!topNoticeText.equals("0")) {
			topBadgeIcon.setVisibility(View.VISIBLE);
			topBadgeText.setText(message);
			topBadgeText.setVisibility(View.VISIBLE);
			if (vibrateEnabled) {
				Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(500);
			}
		}
	}

	/**
	 * Lays out six equal buttons across the bottom strip at x = screenWidth / 6 * i. Integer
	 * division leaves any remainder at the right edge: a 500-pixel screen gives 83-pixel buttons,
	 * the last starting at 415, so 2 pixels stay uncovered. All buttons share one click listener.
	 */
	private void createMenuButtons() {

		menuButton1 = new ImageButton(this);
		menuButton1.setOnClickListener(menuClickListener);
		rootLayout.addView(menuButton1, new AbsoluteLayout.LayoutParams(
				screenWidth / 6, menuHeight, 0, screenHeight - menuHeight));
		if (densityTier == 0) {
			menuButton1.setBackgroundResource(R.drawable.gangwar_m_01);
		} else if (densityTier == 1) {
			menuButton1.setBackgroundResource(R.drawable.gangwar_m_01x2);
		} else if (densityTier == 2) {
			menuButton1.setBackgroundResource(R.drawable.gangwar_m_01_lte);
		}

		menuButton2 = new ImageButton(this);
		menuButton2.setOnClickListener(menuClickListener);
		rootLayout.addView(menuButton2, new AbsoluteLayout.LayoutParams(
				screenWidth / 6, menuHeight, screenWidth / 6, screenHeight
						- menuHeight));
		if (densityTier == 0) {
			menuButton2.setBackgroundResource(R.drawable.gangwar_m_02);
		} else if (densityTier == 1) {
			menuButton2.setBackgroundResource(R.drawable.gangwar_m_02x2);
		} else if (densityTier == 2) {
			menuButton2.setBackgroundResource(R.drawable.gangwar_m_02_lte);
		}

		menuButton3 = new ImageButton(this);
		menuButton3.setOnClickListener(menuClickListener);
		rootLayout.addView(menuButton3, new AbsoluteLayout.LayoutParams(
				screenWidth / 6, menuHeight, screenWidth / 6 * 2,
				screenHeight - menuHeight));
		if (densityTier == 0) {
			menuButton3.setBackgroundResource(R.drawable.gangwar_m_03);
		} else if (densityTier == 1) {
			menuButton3.setBackgroundResource(R.drawable.gangwar_m_03x2);
		} else if (densityTier == 2) {
			menuButton3.setBackgroundResource(R.drawable.gangwar_m_03_lte);
		}

		menuButton4 = new ImageButton(this);
		menuButton4.setOnClickListener(menuClickListener);
		rootLayout.addView(menuButton4, new AbsoluteLayout.LayoutParams(
				screenWidth / 6, menuHeight, screenWidth / 6 * 3,
				screenHeight - menuHeight));
		if (densityTier == 0) {
			menuButton4.setBackgroundResource(R.drawable.gangwar_m_04);
		} else if (densityTier == 1) {
			menuButton4.setBackgroundResource(R.drawable.gangwar_m_04x2);
		} else if (densityTier == 2) {
			menuButton4.setBackgroundResource(R.drawable.gangwar_m_04_lte);
		}

		menuButton5 = new ImageButton(this);
		menuButton5.setOnClickListener(menuClickListener);
		rootLayout.addView(menuButton5, new AbsoluteLayout.LayoutParams(
				screenWidth / 6, menuHeight, screenWidth / 6 * 4,
				screenHeight - menuHeight));
		if (densityTier == 0) {
			menuButton5.setBackgroundResource(R.drawable.gangwar_m_05);
		} else if (densityTier == 1) {
			menuButton5.setBackgroundResource(R.drawable.gangwar_m_05x2);
		} else if (densityTier == 2) {
			menuButton5.setBackgroundResource(R.drawable.gangwar_m_05_lte);
		}

		menuButton6 = new ImageButton(this);
		menuButton6.setOnClickListener(menuClickListener);
		rootLayout.addView(menuButton6, new AbsoluteLayout.LayoutParams(
				screenWidth / 6, menuHeight, screenWidth / 6 * 5,
				screenHeight - menuHeight));
		if (densityTier == 0) {
			menuButton6.setBackgroundResource(R.drawable.gangwar_m_06);
		} else if (densityTier == 1) {
			menuButton6.setBackgroundResource(R.drawable.gangwar_m_06x2);
		} else if (densityTier == 2) {
			menuButton6.setBackgroundResource(R.drawable.gangwar_m_06_lte);
		}

		// Badge icon and badge text share one square, so the text sits centered on the icon. Tier
		// 0 with iconSize 42 gives x = 42 - 2 = 40 and y = screenHeight - 84, which is 8 pixels
		// above the menu's top edge at screenHeight - 76.
		topBadgeIcon = new ImageView(this);
		rootLayout.addView(topBadgeIcon, new AbsoluteLayout.LayoutParams(
				iconSize, iconSize, iconSize - ((densityTier + 1) * 2),
				screenHeight - (iconSize * 2)));
		if (densityTier == 0) {
			topBadgeIcon
					.setBackgroundResource(R.drawable.notification_badge_01);
		} else if (densityTier == 1) {
			topBadgeIcon
					.setBackgroundResource(R.drawable.notification_badge_01x2);
		} else if (densityTier == 2) {
			topBadgeIcon
					.setBackgroundResource(R.drawable.notification_badge_01_lte);
		}
		topBadgeIcon.setVisibility(View.INVISIBLE);

		topBadgeText = new TextView(this);
		rootLayout.addView(topBadgeText, new AbsoluteLayout.LayoutParams(
				iconSize, iconSize, iconSize - ((densityTier + 1) * 2),
				screenHeight - (iconSize * 2)));
		topBadgeText.setText("1");
		topBadgeText.setTextColor(Color.WHITE);
		topBadgeText.setGravity(Gravity.CENTER);
		topBadgeText.setVisibility(View.INVISIBLE);

		// The right-hand badge sits flush with the screen's right edge at the same height as the
		// left one.
		bottomBadgeIcon = new ImageView(this);
		rootLayout.addView(bottomBadgeIcon, new AbsoluteLayout.LayoutParams(
				iconSize, iconSize, screenWidth - iconSize, screenHeight
						- (iconSize * 2)));
		if (densityTier == 0) {
			bottomBadgeIcon
					.setBackgroundResource(R.drawable.notification_badge_01);
		} else if (densityTier == 1) {
			bottomBadgeIcon
					.setBackgroundResource(R.drawable.notification_badge_01x2);
		} else if (densityTier == 2) {
			bottomBadgeIcon
					.setBackgroundResource(R.drawable.notification_badge_01_lte);
		}
		bottomBadgeIcon.setVisibility(View.INVISIBLE);

		bottomBadgeText = new TextView(this);
		rootLayout.addView(bottomBadgeText, new AbsoluteLayout.LayoutParams(
				iconSize, iconSize, screenWidth - iconSize, screenHeight
						- (iconSize * 2)));
		bottomBadgeText.setText("1");
		bottomBadgeText.setTextColor(Color.WHITE);
		bottomBadgeText.setGravity(Gravity.CENTER);
		bottomBadgeText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Same as showTopNotice, but for the right-hand badge, keyed on the "noti2.php" value.
	 */
	final void showBottomNotice(String message) {
		if (!bottomNoticeText.equals("0")) {
			bottomBadgeIcon.setVisibility(View.VISIBLE);
			bottomBadgeText.setText(message);
			bottomBadgeText.setVisibility(View.VISIBLE);
			if (vibrateEnabled) {
				Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(500);
			}
		}
	}

	/**
	 * Reapplies the default drawables that createMenuButtons assigns for the current tier; a tier
	 * outside 0 to 2 leaves the buttons unchanged.
	 */
	final void updateMenuIcons() {
		if (densityTier == 0) {
			menuButton1.setBackgroundResource(R.drawable.gangwar_m_01);
			menuButton2.setBackgroundResource(R.drawable.gangwar_m_02);
			menuButton3.setBackgroundResource(R.drawable.gangwar_m_03);
			menuButton4.setBackgroundResource(R.drawable.gangwar_m_04);
			menuButton5.setBackgroundResource(R.drawable.gangwar_m_05);
			menuButton6.setBackgroundResource(R.drawable.gangwar_m_06);
		} else if (densityTier == 1) {
			menuButton1.setBackgroundResource(R.drawable.gangwar_m_01x2);
			menuButton2.setBackgroundResource(R.drawable.gangwar_m_02x2);
			menuButton3.setBackgroundResource(R.drawable.gangwar_m_03x2);
			menuButton4.setBackgroundResource(R.drawable.gangwar_m_04x2);
			menuButton5.setBackgroundResource(R.drawable.gangwar_m_05x2);
			menuButton6.setBackgroundResource(R.drawable.gangwar_m_06x2);
		} else if (densityTier == 2) {
			menuButton1.setBackgroundResource(R.drawable.gangwar_m_01_lte);
			menuButton2.setBackgroundResource(R.drawable.gangwar_m_02_lte);
			menuButton3.setBackgroundResource(R.drawable.gangwar_m_03_lte);
			menuButton4.setBackgroundResource(R.drawable.gangwar_m_04_lte);
			menuButton5.setBackgroundResource(R.drawable.gangwar_m_05_lte);
			menuButton6.setBackgroundResource(R.drawable.gangwar_m_06_lte);
		}
	}

	
	/**
	 * Built by a field initializer, so the listener exists before onCreate calls
	 * createMenuButtons.
	 */
	private View.OnClickListener menuClickListener = new TabClickListener(this);

	@Override
	public void onBackPressed() {
        // Back never closes the activity directly; the confirmation dialog's positive button
        // decides.
        showQuitDialog();
	}

	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.dialog_ok, new FinishActivityListener(this));
		builder.setNegativeButton(R.string.dialog_no, new DismissDialogListener(this));
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.quit);
		builder.show();
	}

	private void loadSounds() {
		// With at most one stream, starting a sound can stop one that is still playing. Loading is
		// asynchronous, so the id is returned before the sample is ready to play.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		gunnerSoundId = soundPool.load(this, R.raw.gunner, 1);
	}

	/**
	 * The null check makes repeated calls harmless, and setting the field to null also stops
	 * onResume from restarting the music later. Exceptions from the player are swallowed.
	 */
	public void releaseIntroMusic() {
        try {
            if (introMusic != null) {
                introMusic.stop();
                introMusic.setOnCompletionListener(null);
                introMusic.release();
                introMusic = null;
            }
        } catch (Exception e) {}
	}

	final void showBattleOverlay() {
		overlayLayout.setVisibility(View.VISIBLE);
	}
	
	final void hideBattleOverlay() {
		overlayLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets all five overlay animations so that each plays again from its start.
	 */
	final void prepareGangAnimation() {
		slideInLeft.reset();
		slideInRight.reset();
		vsFadeIn.reset();
		leftTextFade.reset();
		rightTextFade.reset();
	}
	
	/**
	 * Id 0 means no sound and is ignored; otherwise the sound plays once at full volume on both
	 * channels, at normal rate.
	 */
	public void playSound(int id) {
		if (id != 0) {
			soundPool.play(id, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Only logs whether the message arrived in the foreground (type 0) or in the background (any
	 * other type).
	 */
	@Override
	public void onResult(int type, String intentData) {

        if (type == 0) {
            PushRegistrar.logDebug("test", "foreground message!!!!!!!!!");

            
        } else {
            PushRegistrar.logDebug("test", "background message!!!!!!!!!");

        }
    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d("WebWarpper_Billing", "onActivityResult(" + requestCode
                + "," + resultCode + "," + data);
		// The purchase data is stored before the helper sees the result; results the helper does
		// not handle go to the base class.
		BillingWebBridge.setPurchaseData(data);
		if (BillingWebBridge.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d("WebWarpper_Billing", "onActivityResult handled by IABUtil.");
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Each id builds a dialog with a title, a message and a single confirming button with its own
	 * listener; unknown ids return null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;

		switch (id) {
		case DIALOG_BASIC_ITEM:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("\uae30\ubcf8 \uc544\uc774\ud15c");
			builder.setMessage("\uae30\ubcf8 \uc544\uc774\ud15c ");
			builder.setPositiveButton("\ud655\uc778", new DismissAlertListener(this));
			alertDialog = builder.create();
			return alertDialog;

		case DIALOG_PAID_ITEM:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("\uc720\ub8cc \uc544\uc774\ud15c");
			builder.setMessage("\uc720\ub8cc \uc544\uc774\ud15c ");
			builder.setPositiveButton("\ud655\uc778", new DismissPromptListener(this));
			alertDialog = builder.create();
			return alertDialog;
		}
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Called when the intro track ends, so the player is released once and is not restarted on
		// resume.
		releaseIntroMusic();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the WebView timers paused in onPause.
		if(webView != null)
			webView.resumeTimers();
		if (introMusic != null) {
			// Restarts the intro from the beginning only while the player still exists, which
			// means the track has not finished yet.
			if (soundEnabled && !introMusic.isPlaying()) {
				introMusic.seekTo(0);
                introMusic.start();
			}
		}
	}
		
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The steps below run in a fixed order: screen size and tier, identifiers, animations and
		// sounds, server choice, root layout, preferences, then the network check that decides
		// whether the WebView and menu exist. The intro, overlay and billing are built after that
		// in either case.
		super.onCreate(savedInstanceState);
        setGcmEnabled(true);


		
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		
		// Only an exact 600x1024 screen gets tier 1, and any screen of at least 700x1200 gets tier
		// 2: 720x1280 and 800x1280 are tier 2, while 480x800 stays tier 0.
		if (screenWidth == 600 && screenHeight == 1024) {
            densityTier = 1;
            menuHeight = 95;
            iconSize = 45;
		} else if (screenWidth >= 700 && screenHeight >= 1200) {
			densityTier = 2;
            menuHeight = 114;
            iconSize = 56;
		} else {
			densityTier = 0;
            menuHeight = 76;
            iconSize = 42;
		}

		telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneNumber = telephony.getLine1Number();
		deviceId = telephony.getDeviceId();
		WifiManager myWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
		macAddress = myWifiInfo.getMacAddress();
		// With neither a device id nor a MAC address, onCreate stops here after showing the
		// dialog, leaving prefs null for onDestroy to detect.
		if (deviceId == null && macAddress == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(R.string.dialog_ok, new ExitConfirmListener(this));
			builder.setTitle(R.string.dialog_warning);
			builder.setMessage(R.string.dialog_3g_message);
			builder.show();
			return;
		}

		if (macAddress == null) {
			macAddress = "";
		} else {
			macAddress = macAddress.replace(":", "");
		}

		// Keeps only the digits, so "+1-555-0100" becomes "15550100"; a null or empty number
		// becomes "0".
		if (null != phoneNumber && !phoneNumber.equals("")) {
			phoneNumber = phoneNumber.replaceAll("\\D", "");

		} else {
			phoneNumber = "0";
		}


		// The casts assume that each resource is a bitmap drawable.
		BitmapDrawable frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_01);			
		BitmapDrawable frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_02);			
		BitmapDrawable frame3 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_03);												
		BitmapDrawable frame4 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_04);															
		BitmapDrawable frame5 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_05);													
		BitmapDrawable frame6 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_06);											
		BitmapDrawable frame7 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_07);	
		BitmapDrawable frame8 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_08);												
		BitmapDrawable frame9 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_09);													
		BitmapDrawable frame10 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_10);												
		BitmapDrawable frame11 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_11);															
		BitmapDrawable frame12 = (BitmapDrawable) getResources().getDrawable(R.drawable.of_native_loader_progress_12);
		
		// Twelve frames at 70 ms each loop every 840 ms.
		loadingAnimation = new AnimationDrawable();
		loadingAnimation.setOneShot(false);
		
		loadingAnimation.addFrame(frame1, 70);
		loadingAnimation.addFrame(frame2, 70);
		loadingAnimation.addFrame(frame3, 70);
		loadingAnimation.addFrame(frame4, 70);
		loadingAnimation.addFrame(frame5, 70);
		loadingAnimation.addFrame(frame6, 70);
		loadingAnimation.addFrame(frame7, 70);
		loadingAnimation.addFrame(frame8, 70);
		loadingAnimation.addFrame(frame9, 70);
		loadingAnimation.addFrame(frame10, 70);
		loadingAnimation.addFrame(frame11, 70);
		loadingAnimation.addFrame(frame12, 70);
		
		BitmapDrawable bulletFrame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_01);						
		BitmapDrawable bulletFrame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_02);									
		BitmapDrawable bulletFrame3 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_03);													
		BitmapDrawable bulletFrame4 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_04);																
		BitmapDrawable bulletFrame5 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_05);														
		BitmapDrawable bulletFrame6 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_06);											
		BitmapDrawable bulletFrame7 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_07);														
		BitmapDrawable bulletFrame8 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_08);												
		BitmapDrawable bulletFrame9 = (BitmapDrawable) getResources().getDrawable(R.drawable.intro_bullet_09);
		
		// Nine frames at 200 ms each loop every 1800 ms.
		bulletAnimation = new AnimationDrawable();
		bulletAnimation.setOneShot(false);
		bulletAnimation.addFrame(bulletFrame1, 200);
		bulletAnimation.addFrame(bulletFrame2, 200);
		bulletAnimation.addFrame(bulletFrame3, 200);
		bulletAnimation.addFrame(bulletFrame4, 200);
		bulletAnimation.addFrame(bulletFrame5, 200);
		bulletAnimation.addFrame(bulletFrame6, 200);
		bulletAnimation.addFrame(bulletFrame7, 200);
		bulletAnimation.addFrame(bulletFrame8, 200);
		bulletAnimation.addFrame(bulletFrame9, 200);

		loadSounds();
        
		

		

		// nextInt(5) returns 0 to 4, so the server number ranges from 1 to 5.
		serverNumber = new Random().nextInt(5) + 1;
		
		
		serverHost = "gwar" + serverNumber + ".gameserver.example";
		// GameConfig keeps the same base URL that this activity uses.
		GameConfig.cachedValue = "http://" + serverHost + "/gwar_and/";
		
		
		// create returns null when the track cannot be prepared, so the listener is only attached
		// to a real player.
		introMusic = MediaPlayer.create(this, R.raw.intro);

		if (introMusic != null) {
			introMusic.setOnCompletionListener(this);
		}

		// Must exist before any addView call below or in createWebView and createMenuButtons.
		rootLayout = new AbsoluteLayout(this);
		setContentView(rootLayout);


		
		 clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		 if(clipboard != null) {
		    clipboard.setText("");
		 }



		prefs = getSharedPreferences("GangWar", MODE_PRIVATE);
		// Every preference defaults to true when its key is missing.
		soundEnabled = prefs.getBoolean("isSound", true);
		vibrateEnabled = prefs.getBoolean("isVib", true);
		battleAnimationEnabled = prefs.getBoolean("isBattleAnimation", true);
		notiEnabled = prefs.getBoolean("isNoti", true);
		noti2Enabled = prefs.getBoolean("isNoti2", true);

		

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		// a network type the device lacks yields null
		NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		mobileConnected = mobileNetInfo != null && mobileNetInfo.isConnectedOrConnecting();
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting();

		// WiMAX counts only when it is fully connected, whereas mobile and Wi-Fi also count while
		// they are still connecting.
		NetworkInfo wimaxNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if (wimaxNetInfo != null) {
			wimaxConnected = wimaxNetInfo.isConnected();
		}

		// With no network, only the dialog appears: webView stays null and the rest of onCreate
		// still runs, so billing receives a null WebView.
		if (!mobileConnected && !wifiConnected && !wimaxConnected) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(R.string.dialog_ok, new MainCloseListener(this));
			builder.setTitle(R.string.dialog_warning);
			builder.setMessage(R.string.dialog_3g_message);
			builder.show();
		} else {
			createWebView();			
			createMenuButtons();
		}
		
		


		// In an AbsoluteLayout, children added later are drawn on top, so the full-screen intro
		// covers the WebView and the menu.
		introImage = new ImageView(this);
		rootLayout.addView(introImage, new AbsoluteLayout.LayoutParams(
				screenWidth, screenHeight, 0, 0));
		if (densityTier == 0) {
			introImage.setBackgroundResource(R.drawable.intro);
		} else if (densityTier == 1) {
			introImage.setBackgroundResource(R.drawable.introx2);
		} else if (densityTier == 2) {
			introImage.setBackgroundResource(R.drawable.intro_lte);
		}
		
		loadingImage = new ImageView(this);
		loadingImage.setVisibility(View.INVISIBLE);
		// A 72-pixel square centered on screen: on 480x800 it lands at (204, 364).
		rootLayout.addView(loadingImage, new AbsoluteLayout.LayoutParams(72, 72, (screenWidth - 72) / 2, (screenHeight - 72) / 2));
		loadingImage.setBackgroundDrawable(loadingAnimation);

		introBulletImage = new ImageView(this);
		introBulletImage.setVisibility(View.INVISIBLE);
		// Centered horizontally, with its bottom 68 pixels above the screen's bottom edge.
		rootLayout.addView(introBulletImage, new AbsoluteLayout.LayoutParams(152, 68, (screenWidth  - 152) / 2, screenHeight - 136));
		introBulletImage.setBackgroundDrawable(bulletAnimation);

		
		overlayLayout = new AbsoluteLayout(this);
		overlayLayout.setBackgroundColor(Color.BLACK);
		rootLayout.addView(overlayLayout);

		gangUpImage = new ImageView(this);
		gangUpImage.setBackgroundResource(R.drawable.gang_up_0);
		overlayLayout.addView(gangUpImage, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0));
		// Slides in from one full screen width to the left over 750 ms; fillAfter keeps the image
		// in place once the animation ends.
		slideInLeft = new TranslateAnimation(-screenWidth, 0, 0, 0);
		slideInLeft.setDuration(750);
		slideInLeft.setFillAfter(true);

		gangDownImage = new ImageView(this);
		gangDownImage.setBackgroundResource(R.drawable.gang_down_0);
		overlayLayout.addView(gangDownImage, new AbsoluteLayout.LayoutParams(screenWidth, screenHeight, 0, 0));
		slideInRight = new TranslateAnimation(screenWidth, 0, 0, 0);
		slideInRight.setDuration(750);
		slideInRight.setFillAfter(true);
		
		vsImage = new ImageView(this);
		if (densityTier == 0) {
			vsImage.setBackgroundResource(R.drawable.vs);
			vsWidth = 140;
			vsHeight = 138;
		} else if (densityTier == 1) {
			vsImage.setBackgroundResource(R.drawable.vsx2);
			vsWidth = 160;
			vsHeight = 156;
		} else if (densityTier == 2) {
			vsImage.setBackgroundResource(R.drawable.vsx2);
			vsWidth = 186;
			vsHeight = 182;
		}
		// Centered on screen: tier 0 on 480x800 places the 140x138 image at (170, 331).
		overlayLayout.addView(vsImage, new AbsoluteLayout.LayoutParams(vsWidth, vsHeight, (screenWidth - vsWidth) / 2, (screenHeight - vsHeight) / 2));					
		vsFadeIn = new AlphaAnimation(0.0f, 1.0f);  
		vsFadeIn.setDuration(2500);
		
		leftMessageText = new TextView(this);
		leftMessageText.setText("\ub108\ub97c\ub098\ub77c\ub77c\ub77c\ub784\ub77c\ub77c\ub77c\ub77c\ub77c\ub784\ub77c\ub77c\ub77c\ub784\ub77c\ub77c\ub77c\ub784");
        leftMessageText.setTextSize(25);
        leftMessageText.setTextColor(Color.GREEN);
        leftMessageText.setGravity(Gravity.CENTER);
		// Upper-right box, half the screen wide and a third of the width tall.
		overlayLayout.addView(leftMessageText, new AbsoluteLayout.LayoutParams(screenWidth/2, screenWidth/3, screenWidth/2, 0));
		leftTextFade = new AlphaAnimation(0.0f, 1.0f);
		leftTextFade.setDuration(2200);

		rightMessageText = new TextView(this);
		rightMessageText.setText("\uac00\ub098\ub77c\ub77c\ub77c\ub77c\ub784\ub77c\ub77c\ub784\ub77c\ub77c\ub784\ub77c\ub784\ub77c\ub77c\ub77c\ub784\ub77c");
        rightMessageText.setTextSize(25);
        rightMessageText.setTextColor(Color.MAGENTA);
        rightMessageText.setGravity(Gravity.CENTER);
		// Lower-left box whose top is at screenHeight - screenWidth / 2 + 20: on 480x800 that is y
		// = 580, and the 160-pixel box ends at 740.
		overlayLayout.addView(rightMessageText, new AbsoluteLayout.LayoutParams(screenWidth/2, screenWidth/3, 0, screenHeight-(screenWidth/2)+20));
		rightTextFade = new AlphaAnimation(0.0f, 1.0f);
		rightTextFade.setDuration(2200);
		// Stays hidden until showBattleOverlay is called.
		overlayLayout.setVisibility(View.INVISIBLE);
		



		billing = new BillingWebBridge(this);
		// Billing is set up after the views exist, and it is handed webView even when that is
		// null.
		BillingWebBridge.detectLanguage();
		billing.startBillingSetup();		
		billing.setWebView(webView);
		handler = new Handler();
		hideOverlayTask = new HideBattleOverlayTask(this);
		
	}	

	@Override
	public void onDestroy() {
        // Records the destroy time, removes and clears every view, releases sounds, schedules the
        // return alarms, drops session cookies and shuts down billing.
        super.onDestroy();
		// onCreate stopped at the exit dialog (no device id and no MAC): nothing was set up to release
		if (prefs == null) {
			return;
		}
        
        // Stored in milliseconds since the epoch.
        long onDestoryTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("isOnDestoryTime", onDestoryTime);
		editor.commit();
		
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		if (bulletAnimation != null) {
			bulletAnimation.stop();
		}
		if (introImage != null) {			
			rootLayout.removeView(introImage);			
		}
		introImage = null;
		if (loadingImage != null) {
			rootLayout.removeView(loadingImage);						
		}
		loadingImage = null;
		if (introBulletImage != null) {
			rootLayout.removeView(introBulletImage);									
		}
		introBulletImage = null;
		if (extraImage != null) {
			rootLayout.removeView(extraImage);			
		}
		extraImage = null;
		if (menuButton1 != null){
			rootLayout.removeView(menuButton1);			
		}
		menuButton1 = null;
		if (menuButton2 != null) {
			rootLayout.removeView(menuButton2);			
		}
		menuButton2 = null;
		if (menuButton3 != null) {
			rootLayout.removeView(menuButton3);			
		}
		menuButton3 = null;
		if (menuButton4 != null) {
			rootLayout.removeView(menuButton4);			
		}
		menuButton4 = null;
		if (menuButton5 != null) {
			rootLayout.removeView(menuButton5);			
		}
		menuButton5 = null;
		if (menuButton6 != null) {
			rootLayout.removeView(menuButton6);			
		}
		menuButton6 = null;
		if (topBadgeIcon != null) {
			rootLayout.removeView(topBadgeIcon);						
		}
		topBadgeIcon = null;
		if (topBadgeText != null) {
			rootLayout.removeView(topBadgeText);						
		}
		topBadgeText = null;
		if (bottomBadgeIcon != null) {
			rootLayout.removeView(bottomBadgeIcon);			
		}
		bottomBadgeIcon = null;
		if (bottomBadgeText != null) {
			rootLayout.removeView(bottomBadgeText);			
		}
		bottomBadgeText = null;
		if (gangUpImage != null) {
			overlayLayout.removeView(gangUpImage);
		}
		gangUpImage = null;
		if (gangDownImage != null) {
			overlayLayout.removeView(gangDownImage);				
		}
		gangDownImage = null;
		if (vsImage != null) {
			overlayLayout.removeView(vsImage);					
		}
		vsImage = null;
		if (leftMessageText != null) {
			overlayLayout.removeView(leftMessageText);						
		}
		leftMessageText = null;
		if (rightMessageText != null) {
			overlayLayout.removeView(rightMessageText);						
		}
		rightMessageText = null;
		if (overlayLayout != null) {
			rootLayout.removeView(overlayLayout);						
		}
		overlayLayout = null;
		// The view is detached from the layout before it is destroyed.
		if (webView != null) {
			rootLayout.removeView(webView);
			
			webView.stopLoading();
			webView.clearView();
			webView.freeMemory();
			webView.clearHistory();
			webView.destroy();						
		}
		webView = null;
		if (soundPool != null) {
			// The sample is unloaded before the pool is released, because the pool cannot be used
			// after release.
			soundPool.unload(gunnerSoundId);
			soundPool.release();
		}
		soundPool = null;

		rootLayout = null;

		// The login reminder is scheduled on every full teardown, whatever the notification
		// settings are.
		scheduleAlarm("loginTime", 72*60*60);

		// Refill alarms depend only on notiEnabled and on values above zero; noti2Enabled is not
		// checked here.
		if (notiEnabled) {
			if (energyRemainTime > 0) {
				scheduleAlarm("EnergyTime", energyRemainTime);
			}
			if (staminaRemainTime > 0) {
				scheduleAlarm("StaminaTime", staminaRemainTime);
			}
		}
		
		CookieManager.getInstance().removeSessionCookie();
		
		// The bridge's WebView reference is cleared first, because the view above has already been
		// destroyed.
		billing.webView = null;
		billing.disposeBilling();		
		((ActivityManager)getSystemService(ACTIVITY_SERVICE)).restartPackage(this.getPackageName());
		
		System.gc();
	}

/**
 * Bridge object exposed to page JavaScript as "Android". WebView calls its methods on a background
 * thread, which is why the battle animation is posted with runOnUiThread.
 */
public static class JavaScriptInterface
{
  /**
   * Main passes itself as both arguments, so activity and context are the same object.
   */
  final Main activity;
  Context context;

  JavaScriptInterface(Main main, Context context)
  {
    this.activity = main;
    this.context = context;
  }

  /**
   * Overwrites both values on every call; onDestroy reads them in seconds when scheduling alarms.
   */
  public void setRefillTime(int energyTime, int staminaTime) {
    Log.d("Refill", energyTime + " " + staminaTime);
    this.activity.energyRemainTime = energyTime;
    this.activity.staminaRemainTime = staminaTime;
  }

  public void showAlert(String title, String message)
  {
    String dialogTitle = title;

    // language holds one of the literals "ko", "en" or "ja" set in createWebView, so the identity
    // comparison matches the "en" case. For English, a fixed title replaces the page's title.
    if (this.activity.language == "en") {
      dialogTitle = "Sell";
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setPositiveButton(R.string.dialog_ok, new DismissJsDialogListener(this));
    builder.setTitle(dialogTitle);
    builder.setMessage(message);
    builder.show();
  }

  /**
   * Stores the values, starts the animation and sound when allowed, then loads the battle URL in
   * every case. Names arrive URL-encoded and are decoded here, then re-encoded by loadBattleUrl:
   * "A%20B" becomes "A B", then "A+B". If decoding throws, the fields assigned after that point
   * keep their previous values and are still sent.
   */
  public void showBattleAnimation(int tabId, int enemyId, int health, int stamina, int myMob, int enemyMob, String userName, String enemyName, int enemyHealth, int hitId, int level) {
    try {
      this.activity.tabId = tabId;
      this.activity.enemyId = enemyId;
      this.activity.health = health;
      this.activity.stamina = stamina;
      this.activity.myMob = myMob;
      this.activity.enemyMob = enemyMob;
      this.activity.userName = URLDecoder.decode(userName, "utf-8");
      this.activity.enemyName = URLDecoder.decode(enemyName, "utf-8");
      this.activity.enemyHealth = enemyHealth;
      this.activity.hitId = hitId;
      this.activity.level = level;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The animation needs the setting on, health above 20 and stamina above 0: health 20 skips it,
    // but the URL still loads.
    if (this.activity.battleAnimationEnabled && health > 20 && stamina > 0) {
      this.activity.runOnUiThread(new BattleAnimationRunnable(this));
      if (this.activity.soundEnabled) {
        this.activity.playSound(this.activity.gunnerSoundId);
      }
    }

    this.activity.loadBattleUrl(this.activity.tabId, this.activity.enemyId, this.activity.health, this.activity.stamina, this.activity.myMob, this.activity.enemyMob, this.activity.userName, this.activity.enemyName, this.activity.enemyHealth, this.activity.hitId, this.activity.level);
  }

  /**
   * type must parse as an integer, and a non-numeric value throws before any dialog appears. Types
   * 3000 to 3999 give 3 when divided by 1000, so 3012 gets the game-title caption, overriding the
   * English title set just before. The positive button's listener receives the parsed type.
   */
  public void showConfirm(String title, String message, String type) {
    int typeInt = Integer.parseInt(type);
    if (this.activity.language == "en") {
      title = "Sell";
    }
    if (typeInt / 1000 == 3) {
      if (this.activity.language == "en") {
        title = "CrimeWar";
      }
      else {
        title = "조폭전쟁";
      }
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setPositiveButton(R.string.dialog_ok, new DisbandConfirmListener(this, typeInt));
    builder.setNegativeButton(R.string.dialog_no, new JsCancelListener(this));
    builder.setTitle(title);
    builder.setMessage(message);
    builder.show();
  }

  /**
   * Same English title rule as showAlert; here the negative button gets the listener that acts,
   * while the positive one gets the dismiss listener.
   */
  public void showConfirm2(String title, String message) {
    String dialogTitle = title;
    if (this.activity.language == "en") {
      dialogTitle = "Sell";
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setPositiveButton(R.string.dialog_ok, new JsAlertDismissListener(this));
    builder.setNegativeButton(R.string.dialog_no, new BuildingDisbandListener(this));
    builder.setTitle(dialogTitle);
    builder.setMessage(message);
    builder.show();
  }

  /**
   * Dispatches on the name the page sends; each branch checks one exact name, so at most one of
   * them acts.
   */
  public void showData(String name, String contents) {
    if (name.equals("noti.php")) {
      // Only stores the value; the badge appears when showTopNotice is called.
      this.activity.topNoticeText = contents;
    }
    if (name.equals("noti2.php")) {
      this.activity.bottomNoticeText = contents;
    }
    if ((name.equals("vib.php")) && 
      (this.activity.vibrateEnabled)) {
      ((Vibrator)this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
    }

    // Copies the text and also shows it in a short toast.
    if (name.equals("copy.php")) {
      if (this.activity.clipboard != null) {
        this.activity.clipboard.setText(contents);
      }

      Toast.makeText(this.context, contents, Toast.LENGTH_SHORT).show();
    }

    if (name.equals("openURL.php")) {
      Uri uri = Uri.parse(contents);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      this.activity.startActivity(intent);
    }

    if (name.equals("openURL_purchase.php")) {
    }
    // Opens a mail composer for a URI such as "mailto:..."; if no app can handle it, the exception
    // is caught and nothing opens.
    if (name.equals("openURL_mail.php")) {
      Uri uri = Uri.parse(contents);
      Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      try {
        this.activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      }
    }

    // The content string is passed unchanged to the billing bridge as the item to buy.
    if (name.equals("payment.php"))
      this.activity.billing.purchaseItem(contents);
  }

  public void showToast(String message)
  {
    Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * Only "gunner.mp3" maps to a loaded sound, and any other name resolves to 0 and stays silent.
   * The flag and lastSoundId are set even when nothing plays.
   */
  public void showSoundPlay(String soundName) {
    Log.e("showSoundPlay", "showSoundPlay: " + soundName);
    int soundId;
    if (soundName.equals("gunner.mp3"))
      soundId = this.activity.gunnerSoundId;
    else {
      soundId = 0;
    }
    if ((soundId != 0) && (this.activity.soundEnabled)) {
      this.activity.playSound(soundId);
    }
    this.activity.ignoreNextUrl = true;
    this.activity.lastSoundId = soundId;
  }
}
}
