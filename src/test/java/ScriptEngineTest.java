/*
 * Runs labels of the VmRules test script on a fresh GameDriver's LevelScene and steps its
 * ScriptEngine by hand. Each test therefore decides exactly how many VM steps pass.
 * Balance.scriptRunning, GameState.cursorVisible and the X of board layer 2, slot 0 are the
 * effects the script's commands can be seen through.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.core.system.Config;

/** The script VM's rules that every scene rests on, through LevelScene's callbacks (script: test resource VmRules). */
@RunWith(MidpRunner.class)
public class ScriptEngineTest {
	LevelScene s;

	@Before
	public void scene() throws Exception {
		GameDriver.deleteRecordStores();
		s = new GameDriver().canvas.engine.effects;
		GameState.cursorVisible = false;
		// A known starting X, which the value test later changes while a command waits.
		Config.Board.setX(2, 0, 12);
	}

	/** Starts the label as LevelScene.runScript does (none: goes on), then steps the VM. */
	void run(String label, int frames) {
		// null continues the running program without starting a label again.
		if (label != null) {
			s.runScript(0, "VmRules", label);
		}
		for (int i = 0; i < frames; i++) {
			s.script.advance();
		}
	}

	@Test
	public void aWaitingCommandKeepsTheValueItsFunctionGaveWhenReached() throws Exception {
		run("value", 5);
		// Changed after 5 steps; the program still runs after 7 more and ends on the 13th, so the
		// value read when the command was reached is the one kept.
		Config.Board.setX(2, 0, 100);
		run(null, 7);
		assertTrue(Balance.scriptRunning);
		s.script.advance();
		assertFalse(Balance.scriptRunning);
	}

	@Test
	public void aWaitOfMoreThan127TicksEnds() throws Exception {
		// 200 steps keep the wait running, and one more ends it.
		run("long", 200);
		assertTrue(Balance.scriptRunning);
		run(null, 1);
		assertFalse(Balance.scriptRunning);
	}

	@Test
	public void aRelativeScrollUpMovesTheCameraUpByItsDistance() throws Exception {
		// Uses a real level 17 and whole frames instead of bare VM steps, since the camera moves
		// through the engine.
		GameDriver d = LevelPlay.level(17);
		d.canvas.engine.effects.runScript(0, "VmRules", "up");
		d.frames(20);
		assertEquals(440, Config.engine.getY());
	}

	@Test
	public void anActionRunsOnceAndFalseWaitsAFrameAndARunEndsAtTheNextLabel() throws Exception {
		// The action has not run after the first step but has after the second.
		run("yield", 1);
		assertFalse(GameState.cursorVisible);
		run(null, 1);
		assertTrue(GameState.cursorVisible);
		GameState.cursorVisible = false;
		run("label", 3);
		assertTrue(GameState.cursorVisible);
	}

	@Test
	public void aCallbackCanReplaceOrStopTheProgram() throws Exception {
		// Within 40 steps the program is replaced; the new one leaves the cursor hidden and puts
		// type 18 in layer 1, slot 0.
		run("replace", 40);
		assertFalse(GameState.cursorVisible);
		assertEquals(18, Config.Board.getType(1, 0));
		run("stop", 3);
		assertFalse(GameState.cursorVisible);
	}

	@Test
	public void aMissingScriptLeavesTheRunningSceneAlone() throws Exception {
		run("value", 1);
		// The unknown script is ignored: the value program started one step before ends after 12
		// more, 13 steps in all, the same span the value test needs.
		s.runScript(0, "NoSuchScene", "NoSuchScene");
		run(null, 12);
		assertFalse(Balance.scriptRunning);
	}
}
