/*
 * Plays the scenes of levels 11 and 1 frame by frame from a new game and checks them at fixed
 * frame counts. The level 11 test reads LevelScene's fill and circle flags, the centre pixel and
 * the hero on board layer 2, slot 0. The tutorial test asks Scenes.sprite whether a single prompt
 * sprite of layer 4 is active, and presses right and wrong keys against it.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** Colour fades and the white flash (level 11's boss scene), the tutorial prompts (level 1). */
@RunWith(MidpRunner.class)
public class SceneEffectsTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void level11FadesToBlackThenItsHookSceneFlashes() throws Exception {
		GameDriver d = Scenes.newGame();
		Scenes.startLevel(d, 11);
		LevelScene s = d.canvas.engine.effects;
		d.frames(60);
		d.press('5');
		d.frames(28);
		// 28 frames after the key, the screen centre is black and the hero stands at X 192, with Y
		// not yet at the floor's 271.
		assertEquals(0, d.pixel(160, 120));
		assertEquals(192, Config.Board.getX(2, 0));
		assertTrue(Config.Board.getY(2, 0) >= 256);
		d.frames(30);
		assertFalse(s.isFill);
		assertTrue(s.isCircle);
		d.frames(80);
		assertTrue(s.circleFinish);
		assertEquals("on the floor", 271, Config.Board.getY(2, 0));
		assertEquals(90, Scenes.face());
		d.press('5');
		d.frames(10);
		assertFalse(Balance.scriptRunning);
	}

	@Test
	public void tutorialPromptsGoOnOnlyWithTheKeyTheyName() throws Exception {
		GameDriver d = Scenes.newGame();
		Scenes.startLevel(d, 1);
		d.frames(60);
		d.press('5');
		d.frames(10);
		// One-element lists, so each lookup answers for a single prompt; -1 means that prompt is
		// gone.
		int[] walk = { 72 }, jump = { 76 }, hit = { 74 };
		assertEquals(72, Scenes.sprite(4, walk));
		// A key the walk prompt does not name leaves the prompt on screen.
		d.press('2');
		assertEquals(72, Scenes.sprite(4, walk));
		d.press('6');
		d.frames(2);
		assertEquals(-1, Scenes.sprite(4, walk));
		assertEquals(76, Scenes.sprite(4, jump));
		assertFalse(Config.controlEnabled);
		// The same holds for the jump prompt: 5 does not move it on, and UP does.
		d.press('5');
		assertEquals(76, Scenes.sprite(4, jump));
		d.press(GameDriver.UP);
		d.frames(2);
		assertEquals(-1, Scenes.sprite(4, jump));
		assertEquals(74, Scenes.sprite(4, hit));
		d.press(GameDriver.FIRE);
		d.frames(2);
		assertEquals(-1, Scenes.sprite(4, hit));
		assertTrue(Config.controlEnabled);
		assertFalse(Balance.scriptRunning);
		assertEquals(1, GameState.tutorialStep);
	}
}
