import java.lang.reflect.Field;

import game.core.system.Config;

/** Helpers of the level tests: the game run from its menu, a level set up the way the game sets it up. */
class LevelPlay {
	static final int HERO = Config.heroLayer;

	/** A private field of the game, read the way a debugger would. */
	static int field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class of o, not its superclasses; a name
		// declared higher up throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// Going through Number reads byte, short and int fields alike as an int.
		return ((Number) f.get(o)).intValue();
	}

	static int menuState(GameDriver g) throws Exception {
		return field(g.canvas.engine.menuScreen, "MainScreen_state");
	}

	static int mode(GameDriver g) throws Exception {
		return field(g.canvas.engine, "state");
	}

	/** Start-up, splash, sound prompt (yes), title: the main menu with New game selected. */
	static GameDriver menu() throws Exception {
		GameScreen2.gameStarted = false; // a retry of an earlier test in the class may have set it
		GameDriver g = new GameDriver();
		// Bounded at 400 steps. Menu state 2 is answered with SOFT_LEFT, state 4 with FIRE, and
		// anything else gets one frame. Nothing here fails if the bound runs out.
		for (int i = 0; i < 400 && (mode(g) != 2 || menuState(g) != 5); i++) {
			if (g.canvas.engine.menuScreen != null && menuState(g) == 2) {
				g.press(GameDriver.SOFT_LEFT);
			} else if (g.canvas.engine.menuScreen != null && menuState(g) == 4) {
				g.press(GameDriver.FIRE);
			} else {
				g.frame();
			}
		}
		return g;
	}

	/** Frames until the game plays (mode 3), at most 100. */
	static void untilPlaying(GameDriver g) throws Exception {
		// Returns without failing after 100 frames even if the mode is still not 3.
		for (int i = 0; i < 100 && mode(g) != 3; i++) {
			g.frame();
		}
	}

	/** A new game, its opening scene played, then level {@code id} entered as the game enters a level. */
	static GameDriver level(int id) throws Exception {
		GameDriver g = menu();
		g.press(GameDriver.FIRE);
		untilPlaying(g);
		endScene(g);
		enter(g, id);
		return g;
	}

	/** Level {@code id} entered through GameScreen's transition, its scene played, until the hero shows. */
	static void enter(GameDriver g, int id) throws Exception {
		Play.enter(g, id);
		endScene(g);
		for (int i = 0; i < 120 && !Balance.heroShown; i++) {
			g.frame();
		}
	}

	/** Plays the scene that runs to its end, its dialogue turned by 5 as it asks. */
	static void endScene(GameDriver g) throws Exception {
		for (int i = 0; i < 300 && Balance.scriptRunning; i++) {
			// 53 is the char code of '5'.
			g.press(53);
		}
	}

	/** Holds a device key for n frames, then lets it go. */
	static void hold(GameDriver g, int key, int n) throws Exception {
		// keyPressed and keyReleased are called directly so the key stays down for all n frames.
		// The last frame lets the game see the release.
		g.canvas.keyPressed(key);
		g.frames(n);
		g.canvas.keyReleased(key);
		g.frame();
	}

	static int x(int layer, int slot) {
		return Config.board.getX(layer, slot);
	}

	static int y(int layer, int slot) {
		return Config.board.getY(layer, slot);
	}

	/** Puts the hero d pixels left of actor s of layer 1, facing it, ready to strike. */
	static void faceFrom(GameDriver g, int s, int d) throws Exception {
		// Direction 3 is the one PlayTest reads after walking right, so the hero faces the actor d
		// pixels to his right.
		Config.board.setPosition(HERO, 0, x(1, s) - d, y(1, s));
		Config.board.setDirection(HERO, 0, (byte) 3);
		Config.board.setState(HERO, 0, (byte) 0);
		g.frame();
	}

	/** Whether a popup table (ShopScreen's costGrid, hitTimersA, hitEffects) holds an entry of this value. */
	static boolean popup(int[][] table, int value) {
		// Only column 0 of each row is compared.
		for (int i = 0; i < table.length; i++) {
			if (table[i][0] == value) {
				return true;
			}
		}
		return false;
	}
}
