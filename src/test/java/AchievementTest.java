/*
 * Sets attack power, max health, score and shop points by hand and checks that five frames raise
 * the two stats and mark the reached entries. It then walks the tab 5 list past its last row so
 * the cursor wraps, and fires on a reached entry to show the reward is not given twice.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class AchievementTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void aReachedAchievementIsMarkedAndRewardedOnce() throws Exception {
		GameDriver g = Play.level();
		Balance.attackPower = 25;
		Balance.maxHealth = 300;
		GameState.score = 100;
		ShopScreen.pointTotal = 20000;
		g.frames(5);
		assertEquals(30, Balance.attackPower);
		assertEquals(400, Balance.maxHealth);
		// The row bytes expected for these values: entries 0, 3 and 4 hold 1 and the other nine
		// hold -1.
		byte[] reached = { 1, -1, -1, 1, 1, -1, -1, -1, -1, -1, -1, -1 };
		assertArrayEquals(reached, ShopScreen.rowBytesA);
		Play.tab(g, 5);
		// Eleven downs from row 0 reach row 11, the last of twelve, with the list scrolled so row
		// 4 is its top; one more down wraps both cursor and scroll back to 0.
		for (int i = 0; i < 11; i++) {
			g.press(GameDriver.DOWN);
		}
		assertEquals(11, Play.shop(g).cursor);
		assertEquals(4, Play.shop(g).scrollTop);
		g.press(GameDriver.DOWN);
		assertEquals(0, Play.shop(g).cursor);
		assertEquals(0, Play.shop(g).scrollTop);
		// Row 0 is a reached entry, so firing on it must leave attack power and max health at 30
		// and 400.
		g.press(GameDriver.FIRE);
		assertTrue(ShopScreen.firstFrame);
		assertEquals(30, Balance.attackPower);
		assertEquals(400, Balance.maxHealth);
	}
}
