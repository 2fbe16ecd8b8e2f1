/*
 * Checks the craft tab's two refusals. With item 1 already at Controller.charLimit, the craft ends
 * with outFlag 8. With the bag emptied but money at 99, one below the 100 a craft costs, it ends
 * with outFlag 5, blocks the shop and keeps both units of item 0. The right soft key then unblocks
 * the shop and returns to state 2.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.data.store.Controller;

@RunWith(MidpRunner.class)
public class SynthesisLimitsTest {
	/**
	 * Three FIRE presses, the key sequence that performs one craft on the tab.
	 */
	static final int[] CRAFT = { GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE };

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void aFullBagAndAnEmptyPurseStopTheCraft() throws Exception {
		GameDriver g = Play.level();
		Play.give(0, 2);
		Play.give(7, 1);
		Play.give(1, Controller.charLimit);
		Balance.money = 100;
		Play.tab(g, 3);
		Play.keys(g, CRAFT);
		assertEquals(8, Play.shop(g).outFlag);
		Play.give(1, 0);
		Balance.money = 99;
		g.frames(20);
		Play.keys(g, CRAFT);
		g.frames(30);
		assertEquals(5, Play.shop(g).outFlag);
		assertTrue(Play.shop(g).blocked);
		assertEquals(2, ShopScreen.board.getCounter(0));
		g.press(GameDriver.SOFT_RIGHT);
		assertFalse(Play.shop(g).blocked);
		assertEquals(2, ShopScreen.state);
	}
}
