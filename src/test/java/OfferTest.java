/*
 * Opens the shop page of the pause menu by keys, picks a paid offer and walks its confirm dialog
 * twice: once with the billing answer set to refused and once set to paid. Each round checks
 * money, the saved "shop" record and the return to play. A second test checks that in level 9 the
 * offer's confirm key starts no purchase.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.ui.SaveStream;

/** The paid offers of the pause menu's shop page, answered by the billing stand-in. */
@RunWith(MidpRunner.class)
public class OfferTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void anOfferShowsConfirmAndBackAndBuyingEndsRefusedUnlessTheBillingAnswersPaid() throws Exception {
		GameDriver g = Play.level();
		try {
			// The loop runs twice: in round 0 it also checks that 返回 cancels the dialog, and money
			// grows by paid * 10000, so by 0 and then by 10000.
			for (int paid = 0; paid < 2; paid++) {
				GameScene.setPaid(paid == 1);
				// Deleting the stores each round means the "shop" record checked later can only
				// come from this round's purchase.
				GameDriver.deleteRecordStores();
				int money = Balance.money;
				Play.keys(g, new int[] { GameDriver.SOFT_RIGHT, GameDriver.DOWN, GameDriver.FIRE });
				assertEquals("the shop page", 1, ShopScreen.pageIndex);
				Play.keys(g, new int[] { GameDriver.DOWN, GameDriver.DOWN, GameDriver.FIRE });
				assertEquals("the offer of 10000 gold", 4, Play.mode(g));
				assertEquals(4, ShopScreen.pendingAction);
				assertTrue("确定 and 返回", g.countOtherThan(0, 0, 220, 40, 20) > 0 && g.countOtherThan(0, 280, 220, 40, 20) > 0);
				if (paid == 0) {
					g.press(GameDriver.SOFT_RIGHT);
					assertEquals("返回 closes it", 3, Play.mode(g));
					assertEquals(-1, ShopScreen.pendingAction);
					g.press(GameDriver.FIRE);
				}
				Play.keys(g, new int[] { GameDriver.SOFT_LEFT, GameDriver.UP, GameDriver.SOFT_LEFT, GameDriver.SOFT_LEFT });
				// The key sequence above carries the purchase through to the billing answer, whose
				// result the game keeps in succeeded.
				assertEquals(paid == 1, GameResources.game.succeeded);
				g.press(GameDriver.SOFT_LEFT);
				assertEquals(3, Play.mode(g));
				assertEquals(money + paid * 10000, Balance.money);
				assertEquals("saved as bought", paid == 1, SaveStream.exists("shop"));
				Play.keys(g, new int[] { GameDriver.SOFT_RIGHT, GameDriver.SOFT_RIGHT });
				assertEquals("playing again", 0, ShopScreen.state);
			}
		} finally {
			// Reset in finally because every test of this class shares one class loader, so a
			// round that fails would otherwise leave later tests answered as paid.
			GameScene.setPaid(false);
		}
	}

	@Test
	public void inATutorialLevelTheShopSaysPurchasesAreNotOpen() throws Exception {
		GameDriver g = LevelPlay.level(9);
		g.frame(); // the keys unlock on the frame after the scene ends
		Play.keys(g, new int[] { GameDriver.SOFT_RIGHT, GameDriver.DOWN, GameDriver.FIRE, GameDriver.FIRE });
		assertEquals(4, Play.mode(g));
		g.press(GameDriver.SOFT_LEFT);
		// Mode stays 4 and phase stays 0, so SOFT_LEFT here starts no purchase; SOFT_RIGHT then
		// closes the page.
		assertEquals("nothing to buy", 4, Play.mode(g));
		assertEquals(0, GameResources.game.phase);
		g.press(GameDriver.SOFT_RIGHT);
		assertEquals(3, Play.mode(g));
		Play.keys(g, new int[] { GameDriver.SOFT_RIGHT, GameDriver.SOFT_RIGHT });
		assertEquals("playing again", 0, ShopScreen.state);
	}
}
