/*
 * Plays every scene that a level start or a raised Triggers flag begins, as a player who presses
 * keys on a timer. A test fails if a scene never ends or never shows a dialogue, prize or
 * interface. running reads the script VM's private flag, and play steps frames while that flag or
 * Balance.scriptRunning holds. The event test starts on level 43 and raises each flag by
 * reflection between plays.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.script.vm.ScriptEngine;

/** The scenes ShopScreen starts by level (boss levels included) and by event run, each to its end. */
@RunWith(MidpRunner.class)
public class SceneTriggersTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	static boolean running(GameDriver d) throws Exception {
		// Reflection is needed because running is a private field of ScriptEngine.
		Field f = ScriptEngine.class.getDeclaredField("running");
		f.setAccessible(true);
		return f.getBoolean(d.canvas.engine.effects.script);
	}

	/** Plays the running scene as a player who presses 5, 0, 6, 2 in turn; fails if it does not end. */
	static void play(GameDriver d, String scene) throws Exception {
		LevelScene s = d.canvas.engine.effects;
		boolean shown = false;
		for (int i = 1; running(d) || Balance.scriptRunning; i++) {
			// Bounded at 3000 frames, so a scene that never ends fails instead of hanging the run.
			assertTrue(scene + " does not end", i < 3000);
			d.frame();
			shown |= s.dialogOpen || LevelScene.isPrise || LevelScene.runInterface;
			// Every 70th frame presses the key of 5062 at index i / 70 % 4: frame 70 gives 0,
			// frame 140 gives 6, frame 210 gives 2, and frame 280 gives 5.
			if (i % 70 == 0) {
				d.press("5062".charAt(i / 70 % 4));
			}
		}
		assertTrue(scene + " shows nothing", shown);
	}

	@Test
	public void everyLevelThatStartsAScenePlaysIt() throws Exception {
		GameDriver d = Scenes.newGame();
		int[] levels = { 0, 1, 9, 11, 12, 18, 22, 23, 29, 30, 33, 41, 42, 43, 44 };
		for (int i = 0; i < levels.length; i++) {
			Scenes.startLevel(d, levels[i]);
			assertTrue(running(d));
			play(d, "level " + levels[i]);
		}
		assertTrue(LevelScene.bossTriggered);
		assertEquals(1, d.canvas.engine.effects.talkState);
	}

	@Test
	public void eventsRaisedDuringALevelPlayTheirScenes() throws Exception {
		GameDriver d = Scenes.newGame();
		Scenes.startLevel(d, 43);
		play(d, "level 43");
		String[] flags = { "plotScene7", "screenLockScene", "plotScene1", "bossScene0", "bossScene1", "plotScene13",
				"bossScene2", "bossScene3", "plotScene4", "plotScene14" };
		for (int i = 0; i < flags.length; i++) {
			// The field is static, hence the null target.
			Triggers.class.getDeclaredField(flags[i]).setBoolean(null, true);
			// Set before the frame; the frame that handles the raised flag must clear it.
			LevelScene.actionLocked = true;
			d.frame();
			assertFalse(LevelScene.actionLocked);
			play(d, flags[i]);
		}
		// This event starts no scene: after 40 frames no script runs, and layer 1 holds five
		// sprites of type 18.
		Triggers.addMonsterScene = true;
		d.frames(40);
		assertFalse(running(d));
		int n = 0;
		for (int i = 0; i < game.core.system.Config.Board.getCount(1); i++) {
			n += game.core.system.Config.Board.getType(1, i) == 18 ? 1 : 0;
		}
		assertEquals(5, n);
		// This flag starts a script on the very next frame, and that script ends within 20 frames.
		Triggers.mechanismScene = true;
		d.frame();
		assertTrue(running(d));
		d.frames(20);
		assertFalse(running(d));
	}
}
