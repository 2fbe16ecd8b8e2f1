/*
 * Checks that entering a level saves the player and that loading restores it. quitAndLoad is
 * shared with the other save tests and works by key presses alone: quit from the pause menu, wait
 * on the main menu, then choose the load entry. The round-trip test sets health, mana, money, a
 * bag count, a scene flag, the stage and the hero's position, then enters level 6. It then spoils
 * several of these values, so only the load can bring them back.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

@RunWith(MidpRunner.class)
public class SaveLoadTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	/** Quits to the main menu from the pause menu, which leaves no level loaded, and loads the saved game (读取存档, left soft key). */
	static void quitAndLoad(GameDriver g) throws Exception {
		Play.keys(g, Play.QUIT);
		Play.until(g, 2);
		g.frames(10);
		g.press(GameDriver.RIGHT);
		g.frames(10);
		g.press(GameDriver.FIRE);
		g.press(GameDriver.SOFT_LEFT);
		Play.until(g, 3);
	}

	@Test
	public void aLevelTransitionSavesAndLoadGameRestoresIt() throws Exception {
		GameDriver g = Play.level();
		Balance.health = 123;
		Balance.maxHealth = 340;
		Balance.mana = 77;
		Balance.maxMana = 220;
		Balance.attackPower = 35;
		Balance.money = 4321;
		Play.give(9, 7);
		ShopScreen.sceneTable[4][11] = 1;
		ShopScreen.stageIndex = 4;
		Config.Board.setPosition(2, 0, 48, 96);
		Play.enter(g, 6);
		// Read after entering the level, because the saved position is wherever level 6 left the
		// hero, which need not be the 48, 96 set before.
		int x = Config.Board.getX(2, 0), y = Config.Board.getY(2, 0);
		// Spoiled after the save: the hero is moved to 1, 1, health is set to 1 and the bag count
		// to 0.
		Config.Board.setPosition(2, 0, 1, 1);
		Balance.health = 1;
		Play.give(9, 0);
		quitAndLoad(g);
		assertEquals(6, Config.Timer.getLevel());
		assertEquals(123, Balance.health);
		assertEquals(340, Balance.maxHealth);
		assertEquals(77, Balance.mana);
		assertEquals(220, Balance.maxMana);
		assertEquals(35, Balance.attackPower);
		assertEquals(4321, Balance.money);
		assertEquals(7, ShopScreen.board.getCounter(9));
		assertEquals(1, ShopScreen.sceneTable[4][11]);
		assertEquals(4, ShopScreen.stageIndex);
		assertEquals(x, Config.Board.getX(2, 0));
		assertEquals(y, Config.Board.getY(2, 0));
	}
}
