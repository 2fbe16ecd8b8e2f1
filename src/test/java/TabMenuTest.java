/*
 * Walks the pause tabs. The left soft key pauses the level and opens state 2 at tab 0. RIGHT steps
 * inputPhase from 1 to 5 and wraps back to 0, LEFT wraps from 0 to 5, and the right soft key
 * returns to state 0 and unpauses.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class TabMenuTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void leftSoftKeyOpensTheTabsAndRightSoftKeyGoesBackToTheLevel() throws Exception {
		GameDriver g = Play.level();
		g.press(GameDriver.SOFT_LEFT);
		assertEquals(2, ShopScreen.state);
		assertTrue(ShopScreen.paused);
		assertEquals(0, ShopScreen.inputPhase);
		for (int tab = 1; tab <= 5; tab++) {
			g.press(GameDriver.RIGHT);
			assertEquals(tab, ShopScreen.inputPhase);
		}
		g.press(GameDriver.FIRE);
		// Inside tab 5, entered with FIRE, RIGHT and then the right soft key leave the tab index
		// at 5 and the tab menu open.
		Play.keys(g, new int[] { GameDriver.RIGHT, GameDriver.SOFT_RIGHT });
		assertEquals(5, ShopScreen.inputPhase);
		assertEquals(2, ShopScreen.state);
		g.press(GameDriver.RIGHT);
		assertEquals(0, ShopScreen.inputPhase);
		g.press(GameDriver.LEFT);
		assertEquals(5, ShopScreen.inputPhase);
		g.press(GameDriver.SOFT_RIGHT);
		assertEquals(0, ShopScreen.state);
		assertFalse(ShopScreen.paused);
	}
}
