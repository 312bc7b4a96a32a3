/*
 * Tests Main's six-tab menu bar. The display size chosen before each start sets densityTier, which
 * picks the image set used for the buttons. Each tab press loads its page, lights its own button
 * and dims the other five, and clears the WebView history. Notice badges set by the page appear
 * once a tab is pressed, unless their text is "0".
 */
package com.torririo.gangwarmk_free;

import static com.torririo.gangwarmk_free.MainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	/**
	 * The page for each button, in button order 1 to 6.
	 */
	private static final String[] PAGES = { "home", "mission", "battle", "unit", "building", "allience" };

	/** The screen size picks the image tier: 600x1024 is x2, from 700x1200 up lte, else the plain one. */
	@Test
	public void eachTabLoadsItsPageAndLightsItsButtonInTheScreensTier() throws Exception {
		// Worked tiers: 320x470 gives tier 0 with plain names, 600x1024 tier 1 with "x2", 720x1280
		// tier 2 with "_lte".
		int[][] sizes = { { 320, 470 }, { 600, 1024 }, { 720, 1280 } };
		String[] off = { "", "x2", "_lte" };
		String[] on = { "_on", "_onx2", "_on_lte" };
		for (int tier = 0; tier < 3; tier++) {
			shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(sizes[tier][0]);
			shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(sizes[tier][1]);
			Main main = start();
			assertEquals(tier, main.densityTier);
			ImageButton[] buttons = { main.menuButton1, main.menuButton2, main.menuButton3,
					main.menuButton4, main.menuButton5, main.menuButton6 };
			for (int i = 0; i < 6; i++) {
				buttons[i].performClick();
				assertEquals(game(main, PAGES[i] + ".php"), lastUrl(main));
				for (int j = 0; j < 6; j++) {
					// For example, in tier 1 with button 2 pressed, button 2 must show
					// gangwar_m_02_onx2 and button 5 gangwar_m_05x2.
					String name = "gangwar_m_0" + (j + 1) + (i == j ? on[tier] : off[tier]);
					// The drawable id is looked up by name, so a missing image fails with
					// NoSuchFieldException.
					assertEquals(PAGES[i] + " " + name, R.drawable.class.getField(name).getInt(null), background(buttons[j]));
				}
			}
			// Tab presses clear the WebView history, checked once per tier.
			assertTrue(shadowOf(main.webView).wasClearHistoryCalled());
		}
	}

	/** A badge shows its notice text once a tab is pressed, unless the text is "0"; home and alliance leave their own. */
	@Test
	public void tabsShowTheNoticeBadgesWhoseTextIsNotZero() {
		Main main = start();
		page(main).showData("noti.php", "3");
		// Pressing a tab shows the top badge; the bottom notice has not been set yet, so its text
		// stays hidden.
		main.menuButton2.performClick();
		assertEquals(View.VISIBLE, main.topBadgeIcon.getVisibility());
		assertEquals("3", main.topBadgeText.getText().toString());
		assertEquals(View.INVISIBLE, main.bottomBadgeText.getVisibility());

		page(main).showData("noti.php", "0");
		page(main).showData("noti2.php", "5");
		// The alliance tab keeps its own bottom badge text hidden, while the home tab then shows
		// "5" on it.
		main.menuButton6.performClick();
		assertEquals(View.INVISIBLE, main.bottomBadgeText.getVisibility());
		main.menuButton1.performClick();
		assertEquals(View.VISIBLE, main.bottomBadgeIcon.getVisibility());
		assertEquals("5", main.bottomBadgeText.getText().toString());
	}
}
