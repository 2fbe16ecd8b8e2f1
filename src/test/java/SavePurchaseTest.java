/*
 * Checks that a shop action done after the last save survives a quit and load. With pendingAction
 * 0, one shop step drops sceneTable[0][12] from 3 to 0, and rewardFlags[0], spoiled to -1, comes
 * back as 1 with achievement 0 reported.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class SavePurchaseTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void aPurchaseAfterTheLastSaveStillCountsAfterLoading() throws Exception {
		GameDriver g = Play.level();
		assertEquals(3, ShopScreen.sceneTable[0][12]);
		ShopScreen.pendingAction = 0;
		Play.shop(g).advanceStep();
		ShopScreen.pendingAction = -1;
		assertEquals(0, ShopScreen.sceneTable[0][12]);
		ShopScreen.rewardFlags[0] = -1;
		SaveLoadTest.quitAndLoad(g);
		assertEquals(1, ShopScreen.rewardFlags[0]);
		assertTrue(Play.shop(g).isAchieved(0));
		assertEquals(0, ShopScreen.sceneTable[0][12]);
	}
}
