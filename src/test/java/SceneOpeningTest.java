/*
 * Starts a new game and follows level 0's opening scene through its screens, its face sprites and
 * the control flag until the scene ends.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** A new game plays level 0's opening scene. */
@RunWith(MidpRunner.class)
public class SceneOpeningTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void level0OpeningPlaysWhenANewGameStarts() throws Exception {
		GameDriver d = Scenes.newGame();
		assertEquals(0, Config.timer.getLevel());
		assertTrue(Balance.scriptRunning);
		d.frames(20);
		assertEquals(0, d.pixel(160, 0));
		assertEquals(0, d.pixel(160, 239));
		assertEquals(Scenes.SKY, d.pixel(160, 30));
		d.frames(60);
		assertEquals(16, Scenes.face());
		assertFalse(Config.controlEnabled);
		// FIRE does not move the dialogue on; the face stays 16 until 5 is pressed.
		d.press(GameDriver.FIRE);
		assertEquals(16, Scenes.face());
		d.press('5');
		d.frames(60);
		assertEquals(90, Scenes.face());
		d.press('5');
		d.frames(10);
		// -1 means none of the face types 90, 16 and 17 is active on layer 3.
		assertEquals(-1, Scenes.face());
		// The black bands are gone: sky shows at the top, something is drawn at the bottom, and
		// control is back.
		assertEquals(Scenes.SKY, d.pixel(160, 0));
		assertTrue(d.pixel(160, 239) != 0);
		assertTrue(Config.controlEnabled);
		assertFalse(Balance.scriptRunning);
	}
}
