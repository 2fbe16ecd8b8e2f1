/*
 * Buys one health level on tab 4's first row: 2500 becomes 500, so the level cost 2000. maxHealth
 * then reads 340, the row records level 1 and the next price 2400, and outFlag is 6. At 500 money,
 * the next buy ends with outFlag 5 and leaves everything unchanged.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class UpgradeTest {
	static final int[] BUY = { GameDriver.FIRE, GameDriver.FIRE };

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void moneyBuysALevelAndWithoutItTheMessageShows() throws Exception {
		GameDriver g = Play.level();
		Balance.money = 2500;
		Play.tab(g, 4);
		Play.keys(g, BUY);
		assertEquals(500, Balance.money);
		assertEquals(340, Balance.maxHealth);
		assertEquals(1, Play.shop(g).grid[0][4]);
		assertEquals(2400, Play.shop(g).grid[0][3]);
		assertEquals(6, Play.shop(g).outFlag);
		g.frames(20);
		Play.keys(g, BUY);
		assertEquals(5, Play.shop(g).outFlag);
		assertEquals(500, Balance.money);
		assertEquals(1, Play.shop(g).grid[0][4]);
	}
}
