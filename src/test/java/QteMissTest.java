import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** A QTE missed, with the arrow key instead of the digit, gives control back and the scene goes on. */
@RunWith(MidpRunner.class)
public class QteMissTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void theArrowKeyIsAMiss() throws Exception {
		GameDriver d = Scenes.newGame();
		int icon = QteTest.toQte(d);
		int[] arrows = { GameDriver.UP, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.DOWN };
		// icon / 2 - 1 picks the arrow for the icon: 2 gives UP, 4 LEFT, 6 RIGHT and 8 DOWN. The
		// press alone, with no release, counts as the miss.
		d.canvas.keyPressed(arrows[icon / 2 - 1]);
		d.frame();
		assertTrue(Config.controlEnabled);
		assertTrue(LevelScene.caseDone);
		// -1 means no QTE icon sprite is left in layer 3.
		assertEquals(-1, Scenes.sprite(3, QteTest.ICONS));
		assertTrue(Config.Board.getState(2, 0) != 24);
		d.frames(60);
		assertEquals(90, Scenes.face());
		// '5' turns the dialogue that follows, letting the scene end.
		d.press('5');
		d.frames(10);
		assertFalse(Balance.scriptRunning);
	}
}
