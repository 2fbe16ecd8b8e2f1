import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** Level 29's boss scene asks for the digit key of a direction (the QTE) and goes on with the fight. */
@RunWith(MidpRunner.class)
public class QteTest {
	/**
	 * Sprite types of the QTE icons on layer 3; each maps to a digit through icon / 2 - 1, so 3,
	 * 5, 7 and 9 give 0 to 3.
	 */
	static final int[] ICONS = { 3, 5, 7, 9 };

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	/** Level 29's start scene, its fade, the scene its fade hook starts, up to the QTE; returns the icon. */
	static int toQte(GameDriver d) throws Exception {
		Scenes.startLevel(d, 29);
		d.frames(60);
		d.press('5');
		d.frames(120);
		d.press('5');
		d.frames(2);
		return Scenes.sprite(3, ICONS);
	}

	@Test
	public void theDigitOfTheDirectionInTimeStrikes() throws Exception {
		GameDriver d = Scenes.newGame();
		int icon = toQte(d);
		assertTrue(icon != -1);
		assertFalse(Config.controlEnabled);
		assertEquals(0, d.pixel(100, 120));
		// 50 frames stays inside the 100-frame window that QteTimeoutTest measures.
		d.frames(50);
		int other = Config.Board.getState(3, GameState.caseTarget);
		// Icon 3 gives "2468".charAt(0) = '2', 5 gives '4', 7 gives '6' and 9 gives '8'.
		d.canvas.keyPressed("2468".charAt(icon / 2 - 1));
		d.frame();
		assertTrue(Config.controlEnabled);
		assertEquals(24, Config.Board.getState(2, 0));
		assertEquals(8, Config.Board.getState(1, GameState.caseTarget));
		assertEquals("the sprite of layer 3 in the target's slot is left alone", other, Config.Board.getState(3, GameState.caseTarget));
		assertEquals(-1, Scenes.sprite(3, ICONS));
		d.frames(60);
		assertEquals(90, Scenes.face());
	}
}
