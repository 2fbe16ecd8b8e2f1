import java.lang.reflect.Field;

/** Helpers of the in-game menu tests: the game started from its main menu by keys, and played in level 5. */
class Play {
	/**
	 * The char codes of '*' and '#'.
	 */
	static final int STAR = 42, POUND = 35;
	/** The pause menu's last item, quit, and its yes: back to the main menu. */
	static final int[] QUIT = { GameDriver.SOFT_RIGHT, GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN, GameDriver.DOWN,
			GameDriver.FIRE, GameDriver.FIRE };

	/**
	 * The declaring class is passed explicitly because getDeclaredField does not search
	 * superclasses of the runtime class.
	 */
	static int field(Object o, Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(o)).intValue();
	}

	/** GameScreen's mode: 2 main menu, 3 game, 1 between them. */
	static int mode(GameDriver g) throws Exception {
		return field(g.canvas.engine, GameScreen.class, "state");
	}

	static int menuState(GameDriver g) throws Exception {
		// -1 while no menu is up.
		return g.canvas.engine.menuScreen == null ? -1 : field(g.canvas.engine.menuScreen, GameScreen2.class, "MainScreen_state");
	}

	static void until(GameDriver g, int mode) throws Exception {
		// Returns without failing after 300 frames even if the mode never came.
		for (int i = 0; i < 300 && mode(g) != mode; i++) {
			g.frame();
		}
	}

	/** The main menu, past the logo and the splash (sound off) that only the first start shows. */
	static GameDriver menu() throws Exception {
		GameDriver g = new GameDriver();
		for (int i = 0; i < 300 && menuState(g) != 2 && menuState(g) != 5; i++) {
			g.frame();
		}
		if (menuState(g) == 2) {
			keys(g, new int[] { GameDriver.SOFT_RIGHT, GameDriver.FIRE });
		}
		return g;
	}

	/** A new game, its opening scene played, gone on to level 5 through a level transition. */
	static GameDriver level() throws Exception {
		GameDriver g = menu();
		g.press(GameDriver.FIRE);
		until(g, 3);
		LevelPlay.endScene(g);
		enter(g, 5);
		return g;
	}

	/** The level transition GameScreen makes when a level is left for another. */
	static void enter(GameDriver g, int level) throws Exception {
		LevelScene.selectedIndex = level;
		g.canvas.engine.changeState((byte) 3);
		g.frame();
		until(g, 3);
	}

	static void keys(GameDriver g, int[] codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			g.press(codes[i]);
		}
	}

	/** The tab menu opened on tab {@code tab}. */
	static void tab(GameDriver g, int tab) throws Exception {
		// SOFT_LEFT opens the tab menu on tab 0; each RIGHT moves one tab.
		g.press(GameDriver.SOFT_LEFT);
		for (int i = 0; i < tab; i++) {
			g.press(GameDriver.RIGHT);
		}
	}

	/** Exactly n of an item in the bag. */
	static void give(int item, int n) {
		// The whole count is removed first so the bag holds exactly n whatever it held; n = 0
		// leaves none.
		ShopScreen.board.remove(item, ShopScreen.board.getCounter(item));
		ShopScreen.board.setCounter(item, n);
	}

	static ShopScreen shop(GameDriver g) {
		return g.canvas.engine.shopScreen;
	}
}
