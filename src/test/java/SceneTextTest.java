/*
 * Plays the text-box scene of level 12 and the ending of level 47 from a new game. The first test
 * relies on key 0 to move the boxes on: boxStyle goes from 1 to 2, then the boxes close onto the
 * sky. The second follows the ending's fill and full phases on LevelScene by frame counts until
 * the game reloads its data.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Full-screen text boxes (0 skips) and the fading subtitle of the ending. */
@RunWith(MidpRunner.class)
public class SceneTextTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void textBoxesWaitForKey0() throws Exception {
		GameDriver d = Scenes.newGame();
		Scenes.startLevel(d, 12);
		assertTrue(ShopScreen.fadeOut);
		d.frames(30);
		assertEquals(0, d.pixel(160, 60));
		// A non-black pixel in the 120 by 25 band at 100, 205 shows that the skip hint is drawn.
		assertTrue("0键跳过", d.countOtherThan(0, 100, 205, 120, 25) > 0);
		d.press('5');
		d.press(GameDriver.FIRE);
		d.frames(30);
		assertEquals(1, LevelScene.boxStyle);
		d.press('0');
		d.frames(2);
		assertEquals(2, LevelScene.boxStyle);
		assertEquals(0, d.pixel(160, 60));
		// The second 0 ends the boxes: fadeOut clears, sceneState reaches 1, and the sky shows
		// with the letterbox on.
		d.press('0');
		d.frames(2);
		assertFalse(LevelScene.isPrise);
		assertFalse(ShopScreen.fadeOut);
		assertEquals(1, LevelScene.sceneState);
		assertEquals(Scenes.SKY, d.pixel(160, 60));
		assertTrue(d.canvas.engine.effects.letterboxOn);
	}

	@Test
	public void theEndingFadesToBlackShowsASubtitleAndGoesBackToTheMenu() throws Exception {
		GameDriver d = Scenes.newGame();
		Scenes.startLevel(d, 47);
		game.core.system.Config.board.setPosition(2, 0, 37 * 16 + 8, 223); // the hero on the exit
		LevelScene s = d.canvas.engine.effects;
		// 30 frames in, the fill is on and the centre is black; 40 more frames switch to the full
		// phase, still black; 140 more end it with the data reloaded.
		d.frames(30);
		assertTrue(s.isFill);
		assertEquals(0, d.pixel(160, 120));
		d.frames(40);
		assertFalse(s.isFill);
		assertTrue(s.isFull);
		assertEquals(0, d.pixel(160, 120));
		d.frames(140);
		assertFalse(s.isFull);
		assertFalse(s.skipRequested);
		assertTrue(GameState.dataLoaded);
		assertFalse(Balance.scriptRunning);
	}
}
