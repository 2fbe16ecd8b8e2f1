/*
 * Checks the engine's rules in several levels by spawning actors, moving them and reading state
 * through Config's board, timer and camera objects and ShopScreen's static grids. Each test enters
 * a level and, where enemies would interfere, pauses layer 1. It then changes state directly,
 * steps frames, and compares positions, states, HP and flags with values taken from the same
 * tables.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;
import game.core.world.Layout;

/** The game's rules: animations, layers, gravity, camera, tutorial HP, scene cells, hero keys, arenas. */
@RunWith(MidpRunner.class)
public class RulesTest {
	static final int HERO = LevelPlay.HERO;

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void animationsEndInTheNextStateTheirRowOrRemovalAndFrozenLayersStayStill() throws Exception {
		GameDriver g = LevelPlay.level(3);
		// The three actors differ in layer, type and the byte after the type; the one on layer 4
		// must be gone after 16 frames.
		int go = Config.board.spawn(4, 100, 100, (short) 1, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (short) 0);
		int walker = Config.board.spawn(3, 100, 100, (short) 18, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (short) 0);
		int striker = Config.board.spawn(3, 100, 100, (short) 18, (byte) 2, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (short) 0);
		// After 8 frames the walker's animation has ended in the queued state 5, having moved 2
		// pixels a frame: 100 + 8 * 2 = 116. The striker's animation has ended in state 0.
		Config.board.setNextState(3, walker, (byte) 5);
		g.frames(8);
		assertEquals(5, Config.board.getState(3, walker));
		assertEquals(100 + 8 * 2, LevelPlay.x(3, walker));
		assertEquals(0, Config.board.getState(3, striker));
		assertTrue(Config.board.isActive(4, go));
		g.frames(8);
		assertFalse(Config.board.isActive(4, go));
		Config.board.setState(3, walker, (byte) 1);
		// With layer 3 paused, the walker set back to state 1 neither moves from 116 nor leaves
		// frame 0.
		Config.board.setLayerPaused(3, (byte) 1);
		g.frames(8);
		assertEquals(116, LevelPlay.x(3, walker));
		assertEquals(0, Config.board.getFrame(3, walker));
	}

	@Test
	public void anEnemySpawnedDuringPlayGetsTheStatsOfItsLevelAndFights() throws Exception {
		GameDriver g = LevelPlay.level(3);
		// Spawned 100 pixels right of the hero, the enemy must get its HP (column 1) from column 5
		// of row 0, fall to y 223 and walk left toward the hero within 20 frames.
		int s = Config.board.spawn(1, LevelPlay.x(HERO, 0) + 100, 100, (short) 18, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
		g.frames(20);
		assertEquals(ShopScreen.bitGrid[0][5], ShopScreen.bitGrid[s][1]);
		assertEquals(223, LevelPlay.y(1, s));
		assertTrue(LevelPlay.x(1, s) < LevelPlay.x(HERO, 0) + 100);
	}

	@Test
	public void aMissingLevelFileFailsAndLeavesTheLevelBeingPlayed() throws Exception {
		GameDriver g = LevelPlay.level(3);
		// The exit code read before the failed load must still hold after it, so a missing file
		// changes neither the level number nor its exits.
		int exit = Config.Timer.exitCode(0, 0);
		try {
			Config.Timer.load(99, StageData.source);
			fail();
		} catch (java.io.IOException e) {
			assertEquals(3, Config.Timer.getLevel());
			assertEquals(exit, Config.Timer.exitCode(0, 0));
			assertTrue(Config.board.isActive(HERO, 0));
		}
	}

	@Test
	public void actorsFallOntoFloorsAndPlatformsAndTheMapSidesStopThem() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Config.board.setLayerPaused(1, (byte) 1);
		// Dropped at x 256 from y 100, the hero must land on a surface at y 159, the last pixel
		// row above tile row 10.
		Config.board.setPosition(HERO, 0, 16 * 16, 100);
		g.frames(20);
		assertEquals(10 * 16 - 1, LevelPlay.y(HERO, 0));
		assertTrue(Config.board.isOnGround(HERO, 0));
		Config.board.setPosition(HERO, 0, 10, 223);
		// Five frames of LEFT from x 10 must stop at x 6, the map's left side.
		LevelPlay.hold(g, GameDriver.LEFT, 5);
		assertEquals(6, LevelPlay.x(HERO, 0));
	}

	@Test
	public void theCameraKeepsTheHeroAtItsAnchorInsideTheMapAndPans() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Config.board.setLayerPaused(1, (byte) 1);
		// Each case pairs a hero x with the camera offset expected after 25 frames; at x 40 the
		// offset stays clamped at 0.
		int[][] cases = { { 40, 0 }, { 300, 230 }, { 600, 320 } };
		for (int i = 0; i < cases.length; i++) {
			Config.board.setPosition(HERO, 0, cases[i][0], 223);
			g.frames(25);
			assertEquals(cases[i][1], Layout.offsetX());
		}
		// scrollTo pans over several frames: one frame in, the offset is 315 and the camera has
		// not arrived; after 70 more frames it has arrived at 32.
		Config.engine.scrollTo(5, 0, 2, 0);
		g.frame();
		assertFalse(Config.engine.isArrived());
		assertEquals(315, Layout.offsetX());
		g.frames(70);
		assertTrue(Config.engine.isArrived());
		assertEquals(32, Layout.offsetX());
		// After setRegion, key code 56 brings the camera back to the hero, but the offset must
		// settle at 64 within the region.
		Config.engine.setRegion(4, 0, 20, 15);
		g.press(56);
		g.frames(25);
		assertEquals("7 brings the camera back, kept in its region", 64, Layout.offsetX());
	}

	@Test
	public void inTheTutorialBlowsCostNoHpAndTheHudShowsItFull() throws Exception {
		GameDriver g = LevelPlay.level(2);
		int hp = Balance.health;
		// Waits up to 300 frames for a damage popup of the normal amount, proving a blow landed,
		// so the unchanged health shows the tutorial's rule.
		for (int i = 0; i < 300 && !LevelPlay.popup(ShopScreen.costGrid, ShopScreen.bitGrid[0][2] - Balance.defense); i++) {
			g.frame();
		}
		assertTrue(LevelPlay.popup(ShopScreen.costGrid, ShopScreen.bitGrid[0][2] - Balance.defense));
		assertEquals(hp, Balance.health);
		assertEquals(Balance.maxHealth, Balance.fixedHealth);
	}

	@Test
	public void sceneCellsRaiseTheirSceneOnceAndScriptsCanLeaveByTheMainExit() throws Exception {
		GameDriver g = LevelPlay.level(2);
		Config.board.setLayerPaused(1, (byte) 1);
		// Placed at x 304 and walking right, the hero must reach the cell that starts the scene
		// within 12 frames.
		Config.board.setPosition(HERO, 0, 19 * 16, 223);
		g.canvas.keyPressed(GameDriver.RIGHT);
		g.frames(12);
		assertTrue("Boss0/Boss0 started", Balance.scriptRunning);
		int x = LevelPlay.x(HERO, 0);
		g.frames(5);
		assertEquals("the hero stops while the scene plays", x, LevelPlay.x(HERO, 0));
		g.canvas.keyReleased(GameDriver.RIGHT);
		// takeScene returning -1 for the cell whose scene just ran is what makes a scene cell fire
		// only once.
		assertEquals(-1, Config.Timer.takeScene(20, 13));
		Config.board.setPosition(HERO, 0, 40, 223);
		// exitStage leaves by the main exit: one frame later selectedIndex is 9 and the mode is 1,
		// the transition.
		ShopScreen.exitStage();
		g.frame();
		assertEquals(9, LevelScene.selectedIndex);
		assertEquals(1, LevelPlay.mode(g));
	}

	@Test
	public void theLastBossDownPlaysTheSceneOfItsLevelWhichCountsTheBossesBeaten() throws Exception {
		GameDriver g = LevelPlay.level(42);
		Config.board.setLayerPaused(1, (byte) 1);
		// Boss HP of 1 makes the single strike below the last boss's defeat.
		GameState.guardHp = 1;
		LevelPlay.faceFrom(g, 0, 20);
		g.press(GameDriver.FIRE);
		g.frames(3);
		assertTrue("Gut_13_0 started", Balance.scriptRunning);
		LevelPlay.endScene(g);
		assertEquals(3, LevelScene.heart_flag);
		assertEquals("三败敌首 reached", 1, ShopScreen.achievementFlags[7]);
	}

	@Test
	public void hitsInARowAreTheComboAnd35OfThemReachTheComboAchievement() throws Exception {
		GameDriver g = LevelPlay.level(9);
		Config.board.setLayerPaused(1, (byte) 1);
		// A huge HP keeps the enemy alive through all 35 strikes, and 8 frames between strikes
		// keep the chain going; waiting COMBO_TIME frames then resets it to 0.
		ShopScreen.bitGrid[0][1] = 100000;
		for (int i = 0; i < 35; i++) {
			LevelPlay.faceFrom(g, 0, 20);
			g.press(GameDriver.FIRE);
			g.frames(8);
		}
		assertEquals(35, ShopScreen.chainCount);
		assertEquals("连击高手 reached", 1, ShopScreen.achievementFlags[10]);
		g.frames(Balance.COMBO_TIME);
		assertEquals(0, ShopScreen.chainCount);
	}

	@Test
	public void selectTurnsStrikesToTheTargetSkillCostsMpAndHitsBothSidesDownPicksUp() throws Exception {
		GameDriver g = LevelPlay.level(3);
		Config.board.setLayerPaused(1, (byte) 1);
		// Facing away from enemy 0 (offset -20), key code 57, the 9 key, picks target 0, so FIRE
		// turns the hero to direction 2 and hits it.
		LevelPlay.faceFrom(g, 0, -20);
		g.press(57);
		assertEquals(0, GameState.focusTarget);
		int hp = ShopScreen.bitGrid[0][1];
		g.press(GameDriver.FIRE);
		g.frames(3);
		assertEquals(2, Config.board.getDirection(HERO, 0));
		assertEquals(hp - Balance.attackPower, ShopScreen.bitGrid[0][1]);
		// Enemy 1 is placed 40 pixels on the hero's other side; key code 49, the 1 key, costs
		// SKILL_COST mana and hits each enemy for two attacks, so enemy 0 is down three attacks in
		// all.
		Config.board.setPosition(1, 1, LevelPlay.x(HERO, 0) + 40, LevelPlay.y(HERO, 0));
		int mp = Balance.mana, hp1 = ShopScreen.bitGrid[1][1];
		g.frames(6);
		g.press(49);
		g.frames(4);
		assertEquals(mp - HeroController.SKILL_COST, Balance.mana);
		assertEquals(hp - 3 * Balance.attackPower, ShopScreen.bitGrid[0][1]);
		assertEquals(hp1 - 2 * Balance.attackPower, ShopScreen.bitGrid[1][1]);
		// Type 84 spawned at the hero's feet must be removed by DOWN and counted as one item.
		int item = Config.board.spawn(1, LevelPlay.x(HERO, 0), LevelPlay.y(HERO, 0), (short) 84, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
		g.frames(8);
		g.press(GameDriver.DOWN);
		assertFalse(Config.board.isActive(1, item));
		assertEquals(1, GameState.itemCount);
	}

	@Test
	public void anArenaBriefsStartsAndWhenClearedPaysAndReturnsToTheMap() throws Exception {
		GameDriver g = LevelPlay.level(48);
		assertTrue(ShopScreen.infoShown && Config.board.isPaused(1));
		g.press(GameDriver.FIRE);
		assertTrue(ShopScreen.introActive);
		g.frames(16);
		assertFalse(ShopScreen.introActive || Config.board.isPaused(1));
		// Every arena enemy is set to 1 HP, so one strike each clears the arena.
		for (int s = 0; s < Config.board.getCount(1); s++) {
			ShopScreen.bitGrid[s][1] = 1;
			LevelPlay.faceFrom(g, s, 20);
			g.press(GameDriver.FIRE);
			g.frames(3);
		}
		g.frame();
		assertTrue(ShopScreen.resultShown && ShopScreen.firstFrame && !ShopScreen.failed);
		int money = Balance.money;
		g.press(GameDriver.SOFT_LEFT);
		// The payout is column 6 of the event table row chosen by endFlag.
		assertEquals(money + ShopScreen.eventTable[ShopScreen.endFlag][6], Balance.money);
		assertTrue(ShopScreen.canSave);
		assertFalse(ShopScreen.firstFrame);
	}
}

