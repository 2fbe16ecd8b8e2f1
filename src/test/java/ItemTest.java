/*
 * Sets the quick slots in ShopScreen.cursorOffset by hand and presses key codes 42 and 35, the '*'
 * and '#' characters. Through endTriggered and charCode it checks which message each press raised,
 * or that none was.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** The * and # keys use the HP and MP potions of the quick slots, or show why they cannot. */
@RunWith(MidpRunner.class)
public class ItemTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	/**
	 * endTriggered is cleared first so the assert sees only this press's message.
	 */
	static void message(GameDriver g, int key, int code) throws Exception {
		ShopScreen.endTriggered = false;
		g.press(key);
		assertTrue(ShopScreen.endTriggered);
		assertEquals(code, ShopScreen.charCode);
	}

	/** The heal itself: ItemsTest. */
	@Test
	public void starAndPoundSayTheStatIsFull() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Config.board.setLayerPaused(1, (byte) 1);
		// Slot 0 is given item 0 and slot 1 item 3 on a fresh level, so '*' must answer with code
		// 40 and '#' with code 39.
		ShopScreen.cursorOffset[0] = 0;
		ShopScreen.cursorOffset[1] = 3;
		message(g, 42, 40);
		message(g, 35, 39);
	}

	@Test
	public void withNoPotionSetTheKeysChangeNothing() throws Exception {
		GameDriver g = LevelPlay.level(3);
		// -1 leaves a quick slot empty, so neither key has a potion to use.
		ShopScreen.cursorOffset[0] = -1;
		ShopScreen.cursorOffset[1] = -1;
		Balance.health = 100;
		ShopScreen.endTriggered = false;
		g.press(42);
		g.press(35);
		assertEquals(100, Balance.health);
		assertFalse(ShopScreen.endTriggered);
	}

	@Test
	public void theLastArenaRefusesItems() throws Exception {
		GameDriver g = LevelPlay.level(53);
		// As in ArenaTest, one fire follows entering level 53. Both keys then answer with code 41.
		g.press(GameDriver.FIRE);
		ShopScreen.cursorOffset[0] = 0;
		message(g, 42, 41);
		message(g, 35, 41);
	}
}
