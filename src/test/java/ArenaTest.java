/*
 * Runs two arena levels in turn, each from emptied record stores, and drives each countdown to
 * zero by setting its minutes and seconds by hand. Money and the prize's counter are compared
 * before and after against the event table. Then node 3 on the map is opened, and the text the
 * shared drawer holds is read by reflection to check the briefing.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.ui.ImageDrawer;

/** A timed challenge arena: the countdown, what running out of time gives, and the briefing of the next one. */
@RunWith(MidpRunner.class)
public class ArenaTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void theCountdownRunsAndRunningOutFailsExceptInTheSurvivalArenaWhichPays() throws Exception {
		// Levels and end flags go in pairs: level 49 with flag 5 must fail when time runs out, and
		// level 53 with flag 15 must pay.
		int[] levels = { 49, 53 };
		int[] flags = { 5, 15 };
		GameDriver g = null;
		for (int i = 0; i < 2; i++) {
			GameDriver.deleteRecordStores();
			g = LevelPlay.level(levels[i]);
			ShopScreen.endFlag = (byte) flags[i]; // as the map's node sets it
			// As the asserts below read it, prize[0] is the counter id, prize[1] the count added
			// and prize[6] the money added.
			int[] prize = ShopScreen.eventTable[flags[i]];
			int money = Balance.money, had = ShopScreen.board.getCounter(prize[0]);
			g.press(GameDriver.FIRE);
			g.frames(16);
			assertTrue(ShopScreen.timerRunning);
			// scrollIndex holds the minutes left. It is 2 after the first 16 frames; after 16 more
			// it is 1, with 59 in scrollPos.
			assertEquals("2:00", 2, ShopScreen.scrollIndex);
			g.frames(16);
			assertEquals(1, ShopScreen.scrollIndex);
			assertEquals(59, ShopScreen.scrollPos);
			// Zero minutes and one second left make the next 16 frames run the clock out.
			ShopScreen.scrollIndex = 0;
			ShopScreen.scrollPos = 1;
			// The pixel is sampled before the timeout so the later check can tell the result panel
			// was drawn over it.
			int sky = g.pixel(230, 60);
			g.frames(16);
			assertTrue(ShopScreen.resultShown);
			assertTrue("the result panel", g.pixel(230, 60) != sky);
			assertEquals(levels[i] == 49, ShopScreen.failed);
			g.press(GameDriver.FIRE);
			assertFalse(ShopScreen.resultShown);
			assertTrue("back on the map", ShopScreen.canSave);
			assertEquals("an arena is not marked cleared", 0, ShopScreen.sceneTable[ShopScreen.stageIndex][1]);
			int won = levels[i] == 53 ? 1 : 0;
			assertEquals(money + won * prize[6], Balance.money);
			assertEquals(had + won * prize[1], ShopScreen.board.getCounter(prize[0]));
		}
		g.frames(30); // the map's ticker shows its hint
		ShopScreen.sceneTable[3][11] = 1; // node 3, 试炼场·一, opened by hand
		ShopScreen.stageIndex = 3;
		g.press(GameDriver.FIRE);
		g.press(GameDriver.FIRE);
		LevelPlay.untilPlaying(g);
		g.frames(60);
		assertTrue(ShopScreen.infoShown);
		// ImageDrawer keeps its text private, so reflection reads the sprite that the shared
		// palette drawer shows.
		Field text = ImageDrawer.class.getDeclaredField("text");
		text.setAccessible(true);
		ShopScreen s = Play.shop(g);
		assertSame("the briefing shows its arena's task", s.frameSprites[s.titleIndex[ShopScreen.endFlag]], text.get(GameCanvas.palette));
	}
}
