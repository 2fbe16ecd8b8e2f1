/*
 * Each test enters a level through LevelPlay, pauses layer 1 where the walk needs it, and moves
 * the hero by setting his position before holding right. The first test checks which level an exit
 * leads to. The second downs both bosses with one HP each and then picks map node 4. The third
 * lets a health of 1 run out and walks the prompt's keys.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** An exit leaves the level (next level or world map); losing all HP opens the prompt and its choices. */
@RunWith(MidpRunner.class)
public class ExitTest {
	/**
	 * The hero's layer; these tests only use its slot 0.
	 */
	static final int HERO = LevelPlay.HERO;

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	/** Walks the hero right onto the first exit of his row. */
	static void walkToExit(GameDriver g) throws Exception {
		// Scans the hero's tile row from column 0 for the first tile other than -1, then places
		// him 12 pixels left of that 16-pixel column. With the tile in column 5 he starts at x =
		// 68.
		int row = Config.board.rowOf(HERO, 0), c = 0;
		while (Config.Timer.tileAt(c, row) == -1) {
			c++;
		}
		Config.board.setPosition(HERO, 0, c * 16 - 12, LevelPlay.y(HERO, 0));
		// Six frames of holding right carry him onto the tile.
		LevelPlay.hold(g, GameDriver.RIGHT, 6);
	}

	@Test
	public void anExitLeadsToTheLevelItNamesEvenAfterABossLevelLeftWithItsBossUp() throws Exception {
		GameDriver g = LevelPlay.level(42);
		assertTrue(ShopScreen.bossActive);
		// Level 42 starts with its boss up; entering level 9 must clear that flag before the walk.
		LevelPlay.enter(g, 9);
		assertFalse(ShopScreen.bossActive);
		Config.board.setLayerPaused(1, (byte) 1);
		g.frame();
		walkToExit(g);
		LevelPlay.untilPlaying(g);
		assertEquals(11, Config.Timer.getLevel());
	}

	@Test
	public void aWorldMapLevelOpensTheMapOnlyOnceItsBossesAreDown() throws Exception {
		GameDriver g = LevelPlay.level(11);
		Config.board.setLayerPaused(1, (byte) 1);
		g.frame();
		walkToExit(g);
		assertFalse(ShopScreen.canSave);
		// With one HP each, a single strike downs the boss and the guard; the loop faces actor 0
		// and then actor 1 of layer 1 from 20 pixels away.
		GameState.bossHp = 1;
		GameState.guardHp = 1;
		for (int s = 0; s < 2; s++) {
			LevelPlay.faceFrom(g, s, 20);
			g.press(GameDriver.FIRE);
			g.frames(3);
		}
		assertEquals(0, GameState.bossCount);
		walkToExit(g);
		// With no bosses left, the same walk now opens the map, allows saving and pauses the hero.
		assertTrue(ShopScreen.canSave);
		assertTrue(Config.board.isPaused(HERO));
		g.frames(20);
		// Node 4 is opened by hand. Two fires must load level 22 and put the hero at the x and y
		// the node's row gives in columns 6 and 7.
		ShopScreen.stageIndex = 4;
		ShopScreen.sceneTable[4][11] = 1;
		g.press(GameDriver.FIRE);
		g.press(GameDriver.FIRE);
		g.frames(2);
		assertEquals("node 4 is level 22", 22, Config.Timer.getLevel());
		assertEquals(ShopScreen.sceneTable[4][6], LevelPlay.x(HERO, 0));
		assertEquals(ShopScreen.sceneTable[4][7], LevelPlay.y(HERO, 0));
		assertFalse(ShopScreen.canSave);
	}

	@Test
	public void losingAllHpOpensThePromptWhoseChoicesOfferARevivalOrQuit() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Balance.health = 1;
		// At most 300 frames are allowed for the health of 1 to run out and the prompt to open.
		for (int i = 0; i < 300 && !Balance.promptActive; i++) {
			g.frame();
		}
		assertTrue(Balance.promptActive);
		assertTrue(Config.board.isPaused(1) && Config.board.isPaused(HERO));
		assertEquals("the prompt box", 0, g.pixel(100, 150));
		// Down and up move the prompt's choice between 1 and 0.
		g.press(GameDriver.DOWN);
		assertEquals(1, Balance.witch);
		g.press(GameDriver.UP);
		assertEquals(0, Balance.witch);
		// The left soft key on choice 0 goes to mode 4 with pending action 5, and the right soft
		// key backs out to mode 3 with the prompt still up. Choice 1 then closes the prompt,
		// giving mode 1 and pendingState 2.
		g.press(GameDriver.SOFT_LEFT);
		assertEquals("the revival's offer", 4, LevelPlay.mode(g));
		assertEquals(5, ShopScreen.pendingAction);
		g.press(GameDriver.SOFT_RIGHT);
		assertEquals(3, LevelPlay.mode(g));
		assertTrue(Balance.promptActive);
		g.press(GameDriver.DOWN);
		g.press(GameDriver.SOFT_LEFT);
		assertFalse(Balance.promptActive);
		assertEquals(1, LevelPlay.mode(g));
		assertEquals(2, LevelPlay.field(g.canvas.engine, "pendingState"));
	}
}
