package com.torririo.gangwarmk_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts Main as the tests do and reads what it shows. */
final class MainTestSupport {
	private MainTestSupport() {
	}

	static Main start() {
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

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
