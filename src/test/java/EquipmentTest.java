/*
 * Gives items 13 and 37 and equips 13 from tab 2, checking the weapon level, slot 0 and the
 * emptied counter. Item 37 is then refused in slot 1 with outFlag 9. It is accepted in slot 4,
 * where it adds 2 to defense and empties the list.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class EquipmentTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void equippingFillsTheSlotItFitsAndRefusesAnother() throws Exception {
		GameDriver g = Play.level();
		Play.give(13, 1);
		Play.give(37, 1);
		Play.tab(g, 2);
		assertEquals(13, ShopScreen.board.selectedItem());
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.FIRE, GameDriver.FIRE });
		assertEquals(2, GameState.weaponLevel);
		assertEquals(13, Play.shop(g).cells[0]);
		assertEquals(0, ShopScreen.board.getCounter(13));
		assertEquals(37, ShopScreen.board.selectedItem());
		int defense = Balance.defense;
		// One right moves to slot 1, which holds 18. Item 37 does not fit there, so it stays in
		// the bag.
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.FIRE, GameDriver.RIGHT, GameDriver.FIRE });
		assertEquals(9, Play.shop(g).outFlag);
		assertEquals(1, ShopScreen.board.getCounter(37));
		assertEquals(18, Play.shop(g).cells[1]);
		g.frames(20);
		Play.keys(g, new int[] { GameDriver.FIRE, GameDriver.FIRE });
		// Four rights from slot 0 reach slot 4, the slot that takes item 37.
		Play.keys(g, new int[] { GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.RIGHT, GameDriver.FIRE });
		assertEquals(37, Play.shop(g).cells[4]);
		assertEquals(defense + 2, Balance.defense);
		assertEquals(0, ShopScreen.board.pendingCount());
	}
}
