/*
 * Checks the items tab. With items 0 to 6 and item 13 given, it lists seven, scrolls, stops at
 * both ends and leaves 13 to the next tab. With only item 11 given a nonzero count, that item pays
 * 500 once and then leaves the list.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class ItemListTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void theBagScrollsStopsAtItsEndsAndKeepsEquipmentToItsTab() throws Exception {
		GameDriver g = Play.level();
		for (int i = 0; i <= 6; i++) {
			Play.give(i, 1);
		}
		Play.give(13, 1);
		Play.tab(g, 1);
		// Item 13 does not list on tab 1, so seven of the eight items given appear there.
		assertEquals(7, ShopScreen.board.pendingCount());
		// Seven downs from item 0 stop on item 6, the last, with the cursor on row 4 and item 2 at
		// the top. That puts five rows in view, items 2 to 6.
		for (int i = 0; i < 7; i++) {
			g.press(GameDriver.DOWN);
		}
		assertEquals(6, ShopScreen.board.selectedItem());
		assertEquals(4, ShopScreen.board.cursorRow());
		assertEquals(2, ShopScreen.board.cellAt(0, 0));
		g.press(GameDriver.FIRE);
		assertFalse(ShopScreen.firstFrame);
		// Six ups go back to item 0 and scroll the list to its top.
		for (int i = 0; i < 6; i++) {
			g.press(GameDriver.UP);
		}
		assertEquals(0, ShopScreen.board.cellAt(0, 0));
		assertEquals(0, ShopScreen.board.selectedItem());
		g.press(GameDriver.RIGHT);
		assertEquals(1, ShopScreen.board.pendingCount());
		assertEquals(13, ShopScreen.board.selectedItem());
		g.press(GameDriver.SOFT_RIGHT);
	}

	@Test
	public void aGoldBarPaysOnceAndLeavesTheList() throws Exception {
		GameDriver g = Play.level();
		// Items 0 and 3 are given a count of 0 and do not list, so the four fires act on item 11
		// alone.
		Play.give(0, 0);
		Play.give(3, 0);
		Play.give(11, 1);
		Balance.money = 0;
		Play.tab(g, 1);
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE });
		assertEquals(500, Balance.money);
		assertEquals(0, ShopScreen.board.pendingCount());
		g.press(GameDriver.SOFT_RIGHT);
	}
}
