/*
 * Walks the pause menu by key presses from level 5: continue resumes play, and the sound item
 * flips music and then flips it back. The help page opens with text of more than one page, and
 * quit with its yes returns to the main menu, leaving no shop screen behind.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class PauseMenuTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void continueSoundHelpAndQuitDoWhatTheySay() throws Exception {
		GameDriver g = Play.level();
		Play.tab(g, 1); // the items tab shows a description in the box the help page uses
		g.press(GameDriver.SOFT_RIGHT);
		g.press(GameDriver.SOFT_RIGHT);
		assertEquals(3, ShopScreen.state);
		assertTrue(ShopScreen.paused);
		g.press(GameDriver.FIRE);
		assertEquals(0, ShopScreen.state);
		assertFalse(ShopScreen.paused);
		boolean music = Assets.musicOn;
		// The sound check compares with the value read just before, so it holds whether music
		// started on or off.
		Play.keys(g, new int[] { GameDriver.SOFT_RIGHT, GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE, GameDriver.FIRE });
		assertEquals(!music, Assets.musicOn);
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.SOFT_RIGHT, GameDriver.DOWN, GameDriver.FIRE });
		assertEquals(music, Assets.musicOn);
		assertEquals(3, ShopScreen.pageIndex);
		assertTrue("the help text, not an item's description", GameCanvas.effects.getPageCount() > 1);
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.SOFT_RIGHT });
		assertEquals(0, ShopScreen.pageIndex);
		assertEquals(3, Play.mode(g));
		// Answering the quit dialog with RIGHT and then FIRE leaves the pause menu open on page 0,
		// unlike the FIRE, FIRE that follows.
		Play.keys(g, new int[] { GameDriver.DOWN, GameDriver.FIRE, GameDriver.RIGHT, GameDriver.FIRE });
		assertEquals(0, ShopScreen.pageIndex);
		assertEquals(3, ShopScreen.state);
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.FIRE });
		// Play.until steps up to 300 frames waiting for mode 2, the main menu.
		Play.until(g, 2);
		assertEquals(2, Play.mode(g));
		assertEquals(0, ShopScreen.state);
		assertNull(Play.shop(g));
	}
}
