/*
 * Checks that a saved game comes back unchanged after a load, and that a lost bag record does not
 * stop the load. Each test sets some state and enters level 6, which makes the game write its
 * stores. It reads those stores with record, then quits and loads through SaveLoadTest.quitAndLoad
 * and compares the stores and globals afterwards.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class SaveFormatTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	/**
	 * Returns record 1 of a store that must already exist: opening with false throws rather than
	 * creating the store.
	 */
	static byte[] record(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		byte[] b = rs.getRecord(1);
		rs.closeRecordStore();
		return b;
	}

	@Test
	public void aLoadedGameIsSavedAgainByteForByte() throws Exception {
		GameDriver g = Play.level();
		Balance.health = 321;
		Balance.money = 70000;
		ShopScreen.cursorOffset[0] = 1;
		ShopScreen.rowBytesA[2] = ShopScreen.columnMap[2] = 1;
		Play.give(12, 2);
		Play.enter(g, 6);
		// Snapshots taken after the level 6 save; the assertions after loading demand exactly
		// these bytes back.
		byte[] archive = record("archive"), shop = record("shop"), bag = record("bag0");
		assertEquals(1, ShopScreen.rowBytesA[2]);
		SaveLoadTest.quitAndLoad(g);
		assertArrayEquals(archive, record("archive"));
		assertArrayEquals(shop, record("shop"));
		assertArrayEquals(bag, record("bag0"));
		assertEquals(1, ShopScreen.achievementFlags[2]);
	}

	@Test
	public void aMissingBagRecordLoadsAnEmptyBag() throws Exception {
		GameDriver g = Play.level();
		Play.give(7, 5);
		Balance.attackPower = 45;
		Play.enter(g, 6);
		// Only bag0 is removed, so attack power and level 6 still come from the other stores while
		// the bag loads empty.
		RecordStore.deleteRecordStore("bag0");
		SaveLoadTest.quitAndLoad(g);
		assertEquals(0, ShopScreen.board.getCounter(7));
		assertEquals(0, ShopScreen.board.pendingCount());
		assertEquals(45, Balance.attackPower);
		assertEquals(6, game.core.system.Config.Timer.getLevel());
	}
}
