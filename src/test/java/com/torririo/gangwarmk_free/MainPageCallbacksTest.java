/*
 * Drives Main's WebViewClient callbacks directly with game URLs, as the WebView would during
 * navigation. setting.php starts switch the five settings and store all of them in the "GangWar"
 * preferences for the next start. Page starts and finishes move the loading and intro images, set
 * the background by page, and clear notice badges. Battle links can carry the animation flag, and
 * a preceding gunner sound makes exactly one link load inside the WebView with the bullet
 * animation.
 */
package com.torririo.gangwarmk_free;

import static com.torririo.gangwarmk_free.MainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageCallbacksTest {
	/**
	 * Ordered by setting_id 0 to 4, in the same order as flags() returns the fields, so index k
	 * matches in both.
	 */
	private static final String[] KEYS = { "isSound", "isVib", "isNoti", "isNoti2", "isBattleAnimation" };

	private static boolean[] flags(Main main) {
		return new boolean[] { main.soundEnabled, main.vibrateEnabled, main.notiEnabled, main.noti2Enabled,
				main.battleAnimationEnabled };
	}

	/** setting_id 0..4 switches sound, vibrate, notices, notices 2, battle animation; all five are stored for the next start. */
	@Test
	public void settingUrlsSwitchEachSettingAndTheNextStartReadsThem() {
		Main main = start();
		WebViewClient client = client(main);
		SharedPreferences prefs = main.getSharedPreferences("GangWar", Context.MODE_PRIVATE);
		// setting.php with no setting_id changes nothing, so no setting has been stored yet.
		client.onPageStarted(main.webView, game(main, "setting.php"), null);
		assertFalse(prefs.contains("isSound"));
		for (int id = 0; id < 5; id++) {
			// Turning the settings off one by one: after id 2, sound, vibrate and notices are off
			// while notices 2 and animation stay on. Because getBoolean defaults to false here,
			// the "on" keys must have been written too, so every change stores all five.
			client.onPageStarted(main.webView, game(main, "setting.php?setting_id=" + id + "&setting_value=0"), null);
			for (int k = 0; k < 5; k++) {
				assertEquals(id + " " + KEYS[k], k > id, flags(main)[k]);
				assertEquals(id + " " + KEYS[k], k > id, prefs.getBoolean(KEYS[k], false));
			}
		}
		// Turning vibrate back on and starting a fresh Main shows the stored values are read at
		// start: only vibrate is on.
		client.onPageStarted(main.webView, game(main, "setting.php?setting_id=1&setting_value=1"), null);
		boolean[] next = flags(start());
		for (int k = 0; k < 5; k++) {
			assertEquals(KEYS[k], k == 1, next[k]);
		}
	}

	/** Loading shows the loading image; a finished page hides it and the intro, and sets the background by page. */
	@Test
	public void pagesSetTheirBackgroundAndTheLoadingImageFollowsTheLoad() {
		Main main = start();
		WebViewClient client = client(main);
		// The intro image shows from the start until the first page finishes loading.
		assertEquals(View.VISIBLE, main.introImage.getVisibility());
		client.onPageStarted(main.webView, game(main, "home.php"), null);
		assertEquals(View.VISIBLE, main.loadingImage.getVisibility());
		client.onPageFinished(main.webView, game(main, "home.php"));
		assertEquals(R.drawable.civilization_main_bg, background(main.webView));
		assertEquals(View.INVISIBLE, main.loadingImage.getVisibility());
		assertEquals(View.INVISIBLE, main.introImage.getVisibility());
		// battle.php keeps the main background while mission.php gets the sub background.
		client.onPageFinished(main.webView, game(main, "battle.php"));
		assertEquals(R.drawable.civilization_main_bg, background(main.webView));
		client.onPageFinished(main.webView, game(main, "mission.php"));
		assertEquals(R.drawable.civilization_sub_bg_01, background(main.webView));
	}

	/** Home clears the top notice, alliance the bottom one. */
	@Test
	public void homeAndAllienceClearTheirNotice() {
		Main main = start();
		// The top notice is set to 2 and the bottom one to 4; pressing the battle tab shows both
		// badges before home clears only the top one.
		page(main).showData("noti.php", "2");
		page(main).showData("noti2.php", "4");
		main.menuButton3.performClick();
		client(main).onPageStarted(main.webView, game(main, "home.php"), null);
		assertEquals("0", main.topNoticeText);
		assertEquals(View.INVISIBLE, main.topBadgeIcon.getVisibility());
		assertEquals(View.VISIBLE, main.bottomBadgeIcon.getVisibility());
		client(main).onPageStarted(main.webView, game(main, "allience.php"), null);
		assertEquals("0", main.bottomNoticeText);
		assertEquals(View.INVISIBLE, main.bottomBadgeText.getVisibility());
	}

	/** A battle link with setting_value stores the animation flag and is loaded by the app. */
	@Test
	public void battleUrlWithSettingValueStoresTheAnimationFlag() {
		Main main = start();
		String url = game(main, "battle.php?setting_id=4&setting_value=0");
		// Returning true means the app loads the URL itself, which is why it is the last URL asked
		// of the WebView.
		assertTrue(client(main).shouldOverrideUrlLoading(main.webView, url));
		assertEquals(url, lastUrl(main));
		assertFalse(main.battleAnimationEnabled);
		assertFalse(main.getSharedPreferences("GangWar", Context.MODE_PRIVATE).getBoolean("isBattleAnimation", true));
		// A battle link without setting_value leaves the stored flag as it was.
		client(main).shouldOverrideUrlLoading(main.webView, game(main, "battle.php?tab_id=1&enemy_id=7"));
		assertFalse(main.battleAnimationEnabled);
		client(main).shouldOverrideUrlLoading(main.webView, game(main, "battle.php?setting_id=4&setting_value=1"));
		assertTrue(main.battleAnimationEnabled);
	}

	/** After the page's gunner sound one link loads in the WebView itself with the bullet animation. */
	@Test
	public void theLinkAfterTheGunnerSoundLoadsWithTheBulletAnimation() {
		Main main = start();
		page(main).showSoundPlay("gunner.mp3");
		String url = game(main, "mission.php?mission_id=3");
		// The first link after the gunner sound returns false, so the WebView loads it itself and
		// the bullet shows; the same link right after returns true again, so only one link is
		// affected.
		assertFalse(client(main).shouldOverrideUrlLoading(main.webView, url));
		assertEquals(View.VISIBLE, main.introBulletImage.getVisibility());
		assertTrue(main.bulletAnimation.isRunning());
		assertTrue(client(main).shouldOverrideUrlLoading(main.webView, url));
		assertEquals(url, lastUrl(main));
		// Finishing the page hides the bullet image again.
		client(main).onPageFinished(main.webView, url);
		assertEquals(View.INVISIBLE, main.introBulletImage.getVisibility());
	}
}
