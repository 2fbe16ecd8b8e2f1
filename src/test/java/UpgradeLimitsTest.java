/*
 * Buys one attack level on tab 4 and then checks the cap. UP moves to grid row 2: the buy raises
 * attackPower from 25 to 30 and takes 5000, 99999 becoming 94999, with the next price 7000. With
 * grid[2][4] forced to 20, a further buy changes nothing.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class UpgradeLimitsTest {
	static final int[] BUY = { GameDriver.FIRE, GameDriver.FIRE };

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void attackRisesByFiveAndLevelTwentyIsTheLast() throws Exception {
		GameDriver g = Play.level();
		Balance.money = 99999;
		Balance.attackPower = 25;
		Play.tab(g, 4);
		Play.keys(g, new int[] { GameDriver.UP, GameDriver.FIRE, GameDriver.FIRE });
		assertEquals(30, Balance.attackPower);
		assertEquals(94999, Balance.money);
		assertEquals(7000, Play.shop(g).grid[2][3]);
		g.frames(20);
		Play.shop(g).grid[2][4] = 20;
		Play.keys(g, BUY);
		assertFalse(ShopScreen.firstFrame);
		assertEquals(30, Balance.attackPower);
		assertEquals(94999, Balance.money);
	}
}
