/*
 * Drives the game from its main menu by key presses and checks what a new game sets up. With no
 * record stores, the first FIRE goes straight into level 0. With a save, it first enters a confirm
 * state whose soft keys either go back or start afresh, resetting money, health, mana and the
 * starting items.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;
import game.core.world.Layout;

/** New game starts level 0 with the hero placed; with a save it first asks. */
@RunWith(MidpRunner.class)
public class NewGameTest {
	/**
	 * Clearing the record stores before each test makes the first test take the path with no save.
	 */
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void withoutSaveNewGameOpensLevelZeroAndTheHeroShowsOnHisStart() throws Exception {
		GameDriver g = LevelPlay.menu();
		g.press(GameDriver.FIRE);
		LevelPlay.untilPlaying(g);
		assertEquals(3, LevelPlay.mode(g));
		assertEquals(0, Config.Timer.getLevel());
		// The hero's pixel x divided by 16 is compared with the start column, so any x inside that
		// 16-pixel cell passes.
		assertEquals(Config.startCol, LevelPlay.x(LevelPlay.HERO, 0) / 16);
		assertFalse("hidden under the stage banner", Config.board.isActive(LevelPlay.HERO, 0));
		g.frames(100);
		assertTrue(Config.board.isActive(LevelPlay.HERO, 0));
		assertTrue(Config.board.isOnGround(LevelPlay.HERO, 0));
		// Screen position is world position minus the camera offset; the 16x32 box counted next
		// runs from sx-8 to sx+7 and from sy-31 to sy, ending at the hero's anchor.
		int sx = LevelPlay.x(LevelPlay.HERO, 0) - Layout.offsetX(), sy = LevelPlay.y(LevelPlay.HERO, 0) - Layout.offsetY();
		assertTrue("the hero is drawn", g.countOtherThan(0x203050, sx - 8, sy - 31, 16, 32) > 400);
	}

	@Test
	public void withSaveNewGameAsksFirstThenRightGoesBackAndLeftStartsAfresh() throws Exception {
		GameDriver g = LevelPlay.level(3); // entering level 3 saved the game
		Balance.money = 500;
		Balance.health = 10;
		// Money, health and four of item 0 are changed after the save, so the asserts after
		// SOFT_LEFT can only pass if the new game resets them.
		ShopScreen.board.remove(0, 4);
		Play.keys(g, Play.QUIT);
		Play.until(g, 2);
		g.frames(10);
		g.press(GameDriver.FIRE);
		// FIRE with a save enters menu state 12, SOFT_RIGHT returns to state 5, and FIRE asks
		// again before SOFT_LEFT confirms.
		assertEquals(12, LevelPlay.menuState(g));
		g.press(GameDriver.SOFT_RIGHT);
		assertEquals(5, LevelPlay.menuState(g));
		g.press(GameDriver.FIRE);
		assertEquals(12, LevelPlay.menuState(g));
		g.press(GameDriver.SOFT_LEFT);
		LevelPlay.untilPlaying(g);
		assertEquals(3, LevelPlay.mode(g));
		assertEquals(0, Config.Timer.getLevel());
		assertEquals(0, Balance.money);
		assertEquals(Balance.maxHealth, Balance.health);
		assertEquals(Balance.maxMana, Balance.mana);
		assertEquals("the starting potions", 4, ShopScreen.board.getCounter(0));
		assertEquals(4, ShopScreen.board.getCounter(3));
	}
}
