/*
 * Helpers that start Main through Robolectric and read back what it shows: its WebView's
 * JavaScript bridge, client and last URL, view backgrounds, the overlay's visibility, the latest
 * dialog and its texts, and what its private sound pool played. None keeps state of its own.
 */
package com.torririo.gangwarmk_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** Starts Main as the tests do and reads what it shows. */
final class MainTestSupport {
	private MainTestSupport() {
	}

	static Main start() {
		// setup() takes the activity through create, start and resume, so whatever Main loads at
		// startup has already happened when this returns.
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** The "Android" bridge that the game's pages call. */
	static Main.JavaScriptInterface page(Main main) {
		return (Main.JavaScriptInterface) shadowOf(main.webView).getJavascriptInterface("Android");
	}

	static WebViewClient client(Main main) {
		return shadowOf(main.webView).getWebViewClient();
	}

	static String game(Main main, String page) {
		return "http://" + main.serverHost + "/gwar_and/" + page;
	}

	static String lastUrl(Main main) {
		return shadowOf(main.webView).getLastLoadedUrl();
	}

	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Visibility of the battle overlay that holds the gang images. */
	static int overlay(Main main) {
		return ((View) main.gangUpImage.getParent()).getVisibility();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Main's own sound pool (private): what it played. */
	static ShadowSoundPool sounds(Main main) throws Exception {
		// The field is private, so it is read by reflection; renaming it in Main makes this throw
		// NoSuchFieldException.
		Field field = Main.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(main));
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the work the click posted, so its effects can be asserted as
		// soon as this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
