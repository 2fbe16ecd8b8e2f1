import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** A QTE left unanswered for 100 frames ends as a miss: the icon goes, the hero stands, the target recovers. */
@RunWith(MidpRunner.class)
public class QteTimeoutTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void noKeyFor100FramesIsAMiss() throws Exception {
		GameDriver d = Scenes.newGame();
		QteTest.toQte(d);
		// The icon still shows after 95 frames and is gone after 105, so the miss lands between
		// them.
		d.frames(95);
		assertTrue(Scenes.sprite(3, QteTest.ICONS) != -1);
		d.frames(10);
		assertEquals(-1, Scenes.sprite(3, QteTest.ICONS));
		assertTrue(LevelScene.caseDone);
		assertEquals(8, Config.Board.getState(1, GameState.caseTarget));
		assertEquals(0, Config.Board.getState(2, 0));
	}
}
