/*
 * Tests the page's showBattleAnimation call on Main's JavaScript interface. When the animation
 * runs, the overlay shows both gangs' images, the two names, their animations and the gunner
 * sound, and then hides itself. The battle page URL is built from the call's arguments and loaded
 * whether or not the animation runs. The shared helpers start Main, reach its interface and read
 * overlay visibility, backgrounds, played sounds and the last loaded URL.
 */
package com.torririo.gangwarmk_free;

import static com.torririo.gangwarmk_free.MainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainBattleTest {

	@Test
	public void battleShowsBothGangsThenHidesAndLoadsTheBattlePage() throws Exception {
		Main main = start();
		// Arguments: tab 1, enemy 5, health 50, stamina 3, my mob 2, enemy mob 7, the two names,
		// enemy health 40, hit id 9, level 12; the name arrives encoded as "Kim%20Boss", is shown
		// decoded, and is re-encoded as "Kim+Boss" in the URL.
		page(main).showBattleAnimation(1, 5, 50, 3, 2, 7, "Kim%20Boss", "Lee", 40, 9, 12);
		assertEquals(View.VISIBLE, overlay(main));
		// The mob numbers pick the drawables: my mob 2 gives gang_up_2 and enemy mob 7 gives
		// gang_down_7.
		assertEquals(R.drawable.gang_up_2, background(main.gangUpImage));
		assertEquals(R.drawable.gang_down_7, background(main.gangDownImage));
		assertEquals("Kim Boss", main.leftMessageText.getText().toString());
		assertEquals("Lee", main.rightMessageText.getText().toString());
		assertSame(main.slideInLeft, main.gangUpImage.getAnimation());
		assertSame(main.slideInRight, main.gangDownImage.getAnimation());
		assertSame(main.vsFadeIn, main.vsImage.getAnimation());
		assertSame(main.leftTextFade, main.leftMessageText.getAnimation());
		assertSame(main.rightTextFade, main.rightMessageText.getAnimation());
		assertTrue(sounds(main).wasResourcePlayed(R.raw.gunner));
		assertEquals(game(main, "battle.php?tab_id=1&enemy_id=5&health=50&stamina=3&my_mob=2&enemy_mob=7"
				+ "&user_name=Kim+Boss&enemy_name=Lee&enemy_health=40&hit_id=9&level=12"), lastUrl(main));

		// Still showing at 3000 ms and hidden by 3300 ms, so the overlay's hide delay lies between
		// the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.VISIBLE, overlay(main));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.INVISIBLE, overlay(main));
	}

	/** The animation runs only with animation on, health over 20 and stamina left; the page loads in every case. */
	@Test
	public void animationNeedsTheSettingHealthOver20AndStamina() throws Exception {
		Main main = start();
		// Each case fails exactly one rule: health exactly 20 is not over 20, stamina 0 is none
		// left, and the setting is off in the third.
		int[][] cases = { { 1, 20, 5 }, { 1, 21, 0 }, { 0, 80, 5 } };
		for (int[] c : cases) {
			main.battleAnimationEnabled = c[0] == 1;
			page(main).showBattleAnimation(2, 8, c[1], c[2], 1, 1, "A", "B", 30, 4, 6);
			assertEquals(View.INVISIBLE, overlay(main));
			assertFalse(sounds(main).wasResourcePlayed(R.raw.gunner));
			// When the animation does not run, the expected URL carries tab_id=0 whatever tab was
			// passed and ends at enemy_health, without hit_id or level.
			assertEquals(game(main, "battle.php?tab_id=0&enemy_id=8&health=" + c[1] + "&stamina=" + c[2]
					+ "&my_mob=1&enemy_mob=1&user_name=A&enemy_name=B&enemy_health=30"), lastUrl(main));
		}
		main.battleAnimationEnabled = true;
		main.soundEnabled = false;
		// Sound off still lets the overlay run, with enemy mob 8 giving gang_down_8, but the
		// gunner sound is not played.
		page(main).showBattleAnimation(0, 8, 21, 1, 0, 8, "A", "B", 30, 4, 6);
		assertEquals(View.VISIBLE, overlay(main));
		assertEquals(R.drawable.gang_down_8, background(main.gangDownImage));
		assertFalse(sounds(main).wasResourcePlayed(R.raw.gunner));
	}
}
