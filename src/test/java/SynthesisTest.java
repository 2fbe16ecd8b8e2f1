/*
 * Checks one craft on tab 3: it takes two of item 0, one of item 7 and 100 money, 150 becoming 50,
 * and it yields one of item 1.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;


@RunWith(MidpRunner.class)
public class SynthesisTest {
	static final int[] CRAFT = { GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE };

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void craftingTakesTheMaterialsAndMakesTheProduct() throws Exception {
		GameDriver g = Play.level();
		Play.give(0, 3);
		Play.give(7, 1);
		Play.give(1, 0);
		Balance.money = 150;
		Play.tab(g, 3);
		Play.keys(g, CRAFT);
		assertEquals(1, ShopScreen.board.getCounter(1));
		assertEquals(1, ShopScreen.board.getCounter(0));
		assertEquals(0, ShopScreen.board.getCounter(7));
		assertEquals(50, Balance.money);
		// Money is enough again, so the refusal, outFlag 7, comes from item 7 being used up;
		// counts and money stay as they were.
		Balance.money = 100;
		Play.keys(g, CRAFT);
		assertEquals(7, Play.shop(g).outFlag);
		assertEquals(1, ShopScreen.board.getCounter(1));
		assertEquals(1, ShopScreen.board.getCounter(0));
		assertEquals(100, Balance.money);
	}
}
