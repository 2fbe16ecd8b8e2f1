/*
 * Drives the world map that follows level 3's tally and checks its unlock table and its
 * navigation. map finishes level 3 through ExitTest.walkToExit, closes the tally with the left
 * soft key and lets the map open; both tests start from it. ShopScreen.sceneTable holds one row
 * per node, read here at 1 as cleared, 8 as path shown, 11 as unlocked, and 4 and 5 as the node's
 * drawing position.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** The world map after a stage: the tally, the nodes a cleared stage unlocks, the arrows, entering a stage. */
@RunWith(MidpRunner.class)
public class WorldMapTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	/** Level 3 completed by its exit: the tally, closed by a key onto the world map, which opens. */
	static GameDriver map() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Config.board.setLayerPaused(1, (byte) 1);
		GameState.enemyCount = 2;
		// Taken before the walk so the tally's award can be checked as exactly 40 points.
		int points = ShopScreen.pointTotal;
		ExitTest.walkToExit(g);
		assertTrue(ShopScreen.scoreVisible && ShopScreen.secondaryMode);
		assertTrue(Config.board.isPaused(LevelPlay.HERO));
		g.press(GameDriver.SOFT_LEFT);
		assertEquals(points + 40, ShopScreen.pointTotal);
		assertTrue(ShopScreen.canSave);
		assertFalse(ShopScreen.secondaryMode);
		g.frames(30);
		return g;
	}

	@Test
	public void aClearedStageUnlocksTheNextNodeTheArrowsMoveOnlyBetweenUnlockedNodesAndFireEnters() throws Exception {
		GameDriver g = map();
		ShopScreen s = Play.shop(g);
		int[][] t = ShopScreen.sceneTable;
		assertEquals("node 0 cleared", 1, t[0][1]);
		assertEquals("its path shown", 1, t[0][8]);
		assertEquals("its successor unlocked", 1, t[1][11]);
		assertEquals(0, t[2][11] + t[3][11]);
		// A 6 by 6 box centred on node 1's X, offset from the screen centre by -120, and starting
		// 8 pixels above its Y must hold drawing.
		assertTrue("node 1 drawn", g.countOtherThan(0, Config.centerX - 120 + t[1][4] - 3, t[1][5] - 8, 6, 6) > 0);
		g.press(GameDriver.DOWN);
		assertEquals(1, ShopScreen.stageIndex);
		// DOWN and RIGHT from node 1 lead only to locked nodes, so stageIndex stays 1.
		g.press(GameDriver.DOWN);
		g.press(GameDriver.RIGHT);
		assertEquals("nodes 2 and 3 are locked", 1, ShopScreen.stageIndex);
		g.press(GameDriver.UP);
		assertEquals(0, ShopScreen.stageIndex);
		g.press(GameDriver.DOWN);
		// FIRE opens the confirm box; DOWN then FIRE picks the back entry.
		g.press(GameDriver.FIRE);
		assertTrue(s.confirmOpen);
		g.press(GameDriver.DOWN);
		g.press(GameDriver.FIRE);
		assertFalse("back closes the box", s.confirmOpen);
		assertTrue(ShopScreen.canSave);
		// Two FIRE presses enter node 1, which plays level 4 and clears canSave.
		g.press(GameDriver.FIRE);
		g.press(GameDriver.FIRE);
		LevelPlay.untilPlaying(g);
		assertEquals(4, Config.Timer.getLevel());
		assertFalse(ShopScreen.canSave);
	}

	@Test
	public void theChallengeNodeStartsAnArenaOfTheChosenRowWhichBriefsFirst() throws Exception {
		GameDriver g = map();
		ShopScreen s = Play.shop(g);
		ShopScreen.sceneTable[22][11] = 1; // opened by hand: the unlock chain reaches node 22 late in the game
		ShopScreen.stageIndex = 22;
		g.press(GameDriver.FIRE);
		assertTrue(s.choiceOpen);
		// Three DOWN presses end on row 2 of the choice list.
		Play.keys(g, new int[] { GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN });
		assertEquals(2, s.choiceIndex);
		// The right soft key closes the list and keeps row 2 chosen for the entry that follows.
		g.press(GameDriver.SOFT_RIGHT);
		assertFalse(s.choiceOpen);
		g.press(GameDriver.FIRE);
		g.press(GameDriver.FIRE);
		LevelPlay.untilPlaying(g);
		// endFlag packs the row as its remainder by 3 and the arena level as 48 plus its quotient;
		// for example, endFlag 5 means row 2 and level 49.
		assertEquals(2, ShopScreen.endFlag % 3);
		assertEquals(48 + ShopScreen.endFlag / 3, Config.Timer.getLevel());
		// After 60 frames the briefing is up and layer 1 is held paused.
		g.frames(60);
		assertTrue(ShopScreen.infoShown && Config.board.isPaused(1));
	}
}
