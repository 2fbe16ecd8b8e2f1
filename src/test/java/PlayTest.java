/*
 * Plays level 3 with key presses and frame steps, reading the game's shared statics to check hero
 * movement and facing, enemy approach and the damage it deals, strike damage, kill rewards and
 * popups. HUD bar lengths are counted in screen pixels. Several tests pause layer 1, where the
 * enemies are, so they stay put while the hero is tested.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** In level 3 the hero moves and strikes, enemies come and strike back, HP, popups, kills, score and HUD. */
@RunWith(MidpRunner.class)
public class PlayTest {
	static final int HERO = LevelPlay.HERO;

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void theHeroWalksWithArrowsOr4And6AndJumpsWithUpOr2() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Config.board.setLayerPaused(1, (byte) 1);
		// 54 and 52 are the MIDP key codes of 6 and 4; the first two keys must move the hero right
		// and face direction 3, the last two must move him left and face direction 2.
		int[] keys = { GameDriver.RIGHT, 54, GameDriver.LEFT, 52 };
		for (int i = 0; i < keys.length; i++) {
			int x = LevelPlay.x(HERO, 0);
			LevelPlay.hold(g, keys[i], 5);
			assertTrue("key " + keys[i], i < 2 ? LevelPlay.x(HERO, 0) > x : LevelPlay.x(HERO, 0) < x);
			assertEquals(i < 2 ? 3 : 2, Config.board.getDirection(HERO, 0));
		}
		// 50 is the key code of 2; each jump must lift the hero at once and, after 30 frames, land
		// him on the same y.
		int[] jumps = { GameDriver.UP, 50 };
		for (int i = 0; i < jumps.length; i++) {
			int y = LevelPlay.y(HERO, 0);
			g.press(jumps[i]);
			assertTrue(LevelPlay.y(HERO, 0) < y);
			g.frames(30);
			assertEquals(y, LevelPlay.y(HERO, 0));
		}
	}

	@Test
	public void enemiesComeToTheHeroAndTheirBlowsCostHpWithADamagePopup() throws Exception {
		GameDriver g = LevelPlay.level(3);
		int x = LevelPlay.x(1, 0), hp = Balance.health;
		g.frames(5);
		assertTrue(LevelPlay.x(1, 0) < x);
		assertEquals(2, Config.board.getDirection(1, 0));
		for (int i = 0; i < 200 && Balance.health == hp; i++) {
			g.frame();
		}
		// The expected damage is column 2 of enemy 0's row minus the hero's defense; for example,
		// 12 against a defense of 4 costs 8 HP.
		int damage = ShopScreen.bitGrid[0][2] - Balance.defense;
		assertEquals(hp - damage, Balance.health);
		assertTrue(LevelPlay.popup(ShopScreen.costGrid, damage));
	}

	@Test
	public void fireOr5StrikesTheEnemyInFrontAndAKillPaysItsReward() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Config.board.setLayerPaused(1, (byte) 1);
		LevelPlay.faceFrom(g, 0, 20);
		int hp = ShopScreen.bitGrid[0][1];
		g.press(GameDriver.FIRE);
		g.frames(3);
		assertEquals(hp - Balance.attackPower, ShopScreen.bitGrid[0][1]);
		assertTrue(LevelPlay.popup(ShopScreen.costGrid, Balance.attackPower));
		assertTrue("combo above the hero", LevelPlay.popup(ShopScreen.hitEffects, 1));
		// Setting the enemy to 1 HP makes the next blow a kill; the 6 frames let the first strike
		// end before 53, the key code of 5, strikes again.
		ShopScreen.bitGrid[0][1] = 1;
		int money = Balance.money, score = GameState.score, reward = ShopScreen.bitGrid[0][54];
		g.frames(6);
		g.press(53);
		g.frames(3);
		assertEquals(4, Config.board.getState(1, 0));
		// The reward read from column 54 before the kill must be added to both money and score.
		assertEquals(money + reward, Balance.money);
		assertEquals(score + reward, GameState.score);
		assertTrue(LevelPlay.popup(ShopScreen.hitTimersA, reward));
		assertEquals(1, GameState.enemyCount);
		// Unpausing layer 1 lets the dead enemy's animation run on until it is removed.
		Config.board.setLayerPaused(1, (byte) 0);
		g.frames(14);
		assertFalse("gone after falling", Config.board.isActive(1, 0));
	}

	@Test
	public void theHudBarsShowHpAndMp() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Config.board.setLayerPaused(1, (byte) 1);
		g.frame();
		// countOtherThan counts pixels in the box that differ from the bar colour, so 96*4 minus
		// it is the bar's own pixels: all 384 at full HP, 192 at half HP, and 48 of the 96x2 MP
		// bar at a quarter of mana.
		assertEquals(96 * 4, 96 * 4 - g.countOtherThan(0xff0039, 33, 18, 96, 4));
		Balance.health = Balance.maxHealth / 2;
		Balance.mana = Balance.maxMana / 4;
		g.frame();
		assertEquals(48 * 4, 96 * 4 - g.countOtherThan(0xff0039, 33, 18, 96, 4));
		assertEquals(24 * 2, 96 * 2 - g.countOtherThan(0x4e7ef5, 33, 31, 96, 2));
	}
}
