/*
 * Gives potions and uses them both from the items tab and from the '*' and '#' quick slots. After
 * each step it checks health or mana, the item counters and the quick slot entries.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class ItemsTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void aPotionHealsFromTheItemsTabAndFromItsQuickSlot() throws Exception {
		GameDriver g = Play.level();
		Play.give(0, 4);
		Play.tab(g, 1);
		Balance.maxHealth = 300;
		Balance.health = 100;
		// Two fires on item 0 use one potion: health goes from 100 to 190, and max health 300
		// leaves room for the 90.
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.FIRE });
		assertEquals(190, Balance.health);
		assertEquals(3, ShopScreen.board.getCounter(0));
		// These keys put item 0 in quick slot 0 and close the screen; the star key then heals 90
		// more, from 190 to 280.
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.DOWN, GameDriver.FIRE, GameDriver.FIRE, GameDriver.SOFT_RIGHT });
		assertEquals(0, ShopScreen.cursorOffset[0]);
		g.press(Play.STAR);
		assertEquals(280, Balance.health);
		assertEquals(2, ShopScreen.board.getCounter(0));
	}

	@Test
	public void aFullBarKeepsThePotionAndTheLastOneEmptiesItsSlot() throws Exception {
		GameDriver g = Play.level();
		Play.give(0, 1);
		Play.give(3, 4);
		Play.tab(g, 1);
		// Mana equal to its maximum makes the potion refuse, so the counter stays 4 and outFlag is
		// 1.
		Balance.maxMana = Balance.mana = 200;
		Play.keys(g, new int[] { GameDriver.DOWN, GameDriver.FIRE, GameDriver.FIRE });
		assertEquals(4, ShopScreen.board.getCounter(3));
		assertEquals(1, Play.shop(g).outFlag);
		g.frames(20);
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.DOWN, GameDriver.FIRE, GameDriver.FIRE, GameDriver.SOFT_RIGHT });
		assertEquals(3, ShopScreen.cursorOffset[1]);
		// Removing 3 of the 4 leaves one potion, so the pound press uses the last. Mana goes from
		// 50 to 110, the counter drops to 0 and slot 1 goes back to -1.
		ShopScreen.board.remove(3, 3);
		Balance.mana = 50;
		g.press(Play.POUND);
		assertEquals(110, Balance.mana);
		assertEquals(0, ShopScreen.board.getCounter(3));
		assertEquals(-1, ShopScreen.cursorOffset[1]);
	}
}
