import game.core.system.Config;

/** The map's tile grid. */
public class Tiles {
	/**
	 * Tiles share the level map's cell size, so tile and cell coordinates agree.
	 */
	static int size = Config.Timer.CELL;
}
