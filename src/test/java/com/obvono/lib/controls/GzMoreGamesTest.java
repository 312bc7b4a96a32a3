/*
 * Runs the GzMoreGames activity under Robolectric and checks the screen it builds from its start
 * intent. The intent carries a page URL, a preferences name and width and height rates. The
 * WebView must be sized from the rates, have JavaScript on with an "Android" interface, and load
 * the page. A close button must turn grey while pressed and finish the activity on release. The
 * WebViewClient routes openURL links out of the page, and the WebChromeClient answers the page's
 * alerts. Each test starts a fresh activity and reads it through its webView and gameLayout
 * fields.
 */
package com.obvono.lib.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GzMoreGamesTest {
	private static final String PAGE = "http://127.0.0.1/moregames";

	/**
	 * Passes the same rate for width and height and runs setup, which creates, starts and resumes
	 * the activity, so the views and both clients exist before any assertion.
	 */
	private GzMoreGames start(float rate) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GzMoreGames.class)
				.putExtra("loadUrl", PAGE).putExtra("packageName", "gzprefs")
				.putExtra("width_rate", rate).putExtra("height_rate", rate);
		return Robolectric.buildActivity(GzMoreGames.class, intent).setup().get();
	}

	/**
	 * Reads the top-left pixel, which works only while the button holds a BitmapDrawable. The
	 * NATIVE graphics mode on the class gives the bitmap real pixels to compare.
	 */
	private static int colour(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private static void touch(ImageView view, int action) {
		// Sends a single event at (1, 1) through dispatchTouchEvent, so the button's own touch
		// handling sees it just as it would see a finger.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	@Test
	public void opensSizedPageWhoseCloseButtonSwitchesAndFinishes() {
		GzMoreGames games = start(0.5f);
		WebView web = games.webView;
		// With rate 0.5 the page is 160 by 235 pixels. These figures follow from the display the
		// test runs on, so a change to the device configuration changes them.
		assertEquals(160, web.getLayoutParams().width);
		assertEquals(235, web.getLayoutParams().height);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof GamesContext);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

		// Finds the close button by position: the third child of gameLayout, then its first child,
		// then that child's first child. Reordering those layouts breaks this lookup.
		ImageView close = (ImageView) ((ViewGroup) ((ViewGroup) games.gameLayout.getChildAt(2))
				.getChildAt(0)).getChildAt(0);
		// Red at rest and grey after ACTION_DOWN, and a press alone must not finish. Only
		// ACTION_UP restores red and finishes the activity.
		assertEquals(0xFFE03030, colour(close));
		touch(close, MotionEvent.ACTION_DOWN);
		assertEquals(0xFF606060, colour(close));
		assertFalse(games.isFinishing());
		touch(close, MotionEvent.ACTION_UP);
		assertEquals(0xFFE03030, colour(close));
		assertTrue(games.isFinishing());
	}

	@Test
	public void zeroRatesFillTheScreen() {
		// A rate of 0 gives MATCH_PARENT instead of a computed size.
		assertEquals(LayoutParams.MATCH_PARENT, start(0).webView.getLayoutParams().width);
	}

	@Test
	public void routesLinks() throws Exception {
		GzMoreGames games = start(0);
		WebView web = games.webView;
		WebViewClient client = shadowOf(web).getWebViewClient();

		// An openURL link is handled (true) and opens its url value with ACTION_VIEW. Everything
		// after "url=" is kept, including its own "?id=x".
		assertTrue(client.shouldOverrideUrlLoading(web, PAGE + "/openURL?url=market://details?id=x"));
		Intent view = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=x", view.getDataString());

		// Registers a launcher activity for com.example.other so the package manager can resolve
		// it. The exec link for that package must then start exactly that component.
		ComponentName other = new ComponentName("com.example.other", "com.example.other.Start");
		ShadowPackageManager packages = shadowOf(games.getPackageManager());
		packages.addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(other, launcher);
		client.shouldOverrideUrlLoading(web, PAGE + "/openURL?exec=other://com.example.other");
		assertEquals(other, shadowOf(games).getNextStartedActivity().getComponent());

		// Any other link loads in the same WebView and starts no activity.
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1/next");
		assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(games).getNextStartedActivity());
	}

	@Test
	public void answersPageAlerts() {
		GzMoreGames games = start(0);
		WebView web = games.webView;
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();

		// Alert fields are split by "/--/". For android_install, the test's own package counts as
		// installed and com.example.absent does not. The reply runs the yes or no callback as a
		// "javascript:" URL. rank_nickname stores its value as gz_arcade_id in the preferences
		// named by the packageName extra.
		alert(chrome, web, "android_install/--/" + games.getPackageName() + "/--/yes()/--/no()");
		assertEquals("javascript:yes()", shadowOf(web).getLastLoadedUrl());
		alert(chrome, web, "android_install/--/com.example.absent/--/yes()/--/no()");
		assertEquals("javascript:no()", shadowOf(web).getLastLoadedUrl());
		alert(chrome, web, "rank_nickname/--/Boss");
		assertEquals("Boss", games.getSharedPreferences("gzprefs", 0).getString("gz_arcade_id", null));
	}

	private static void alert(WebChromeClient chrome, WebView web, String message) {
		// The one-element array lets the lambda record the call. The receiver runs only once the
		// client confirms or cancels the result, so this proves that every handled alert is
		// answered.
		boolean[] answered = {false};
		assertTrue(chrome.onJsAlert(web, PAGE, message, new JsResult(r -> answered[0] = true)));
		assertTrue(answered[0]);
	}
}
