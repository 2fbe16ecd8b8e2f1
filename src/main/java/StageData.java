import game.core.system.Config;

/** Where level files are read from. */
public class StageData {
	static String source = Config.Timer.source;
}
