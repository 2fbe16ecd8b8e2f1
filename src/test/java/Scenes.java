import game.core.system.Config;

/** Helpers of the scene tests: the game run by GameDriver frames, from its main menu into the level whose scene is tested. */
public class Scenes {
	/** The sky the map is drawn on, where no scene covers it. */
	static final int SKY = 0x203050;

	/** A new game from the main menu, until level 0 plays: its opening scene begins. */
	static GameDriver newGame() throws Exception {
		GameDriver d = LevelPlay.menu();
		d.press(GameDriver.FIRE);
		LevelPlay.untilPlaying(d);
		return d;
	}

	/** The running scene played to its end, then level id entered the way the game enters a level. */
	static void startLevel(GameDriver d, int id) throws Exception {
		// Ends the running scene first, so the scene that runs afterwards is the new level's.
		LevelPlay.endScene(d);
		Play.enter(d, id);
	}

	/** Type of the first sprite on layer layer whose type is one of types, or -1. */
	static int sprite(int layer, int[] types) {
		// Slots are scanned in order, so the type of the lowest matching active slot is returned,
		// whatever order types lists.
		for (int i = 0; i < Config.Board.getCount(layer); i++) {
			for (int j = 0; j < types.length; j++) {
				if (Config.Board.isActive(layer, i) && Config.Board.getType(layer, i) == types[j]) {
					return types[j];
				}
			}
		}
		return -1;
	}

	/**
	 * Type of the first active sprite on layer 3 among 90, 16 and 17, or -1 when none is shown.
	 */
	static int face() {
		return sprite(3, new int[] { 90, 16, 17 });
	}
}
