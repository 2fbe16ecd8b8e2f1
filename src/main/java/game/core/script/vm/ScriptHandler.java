package game.core.script.vm;

/** What a script calls back: blocking commands, instant actions and value functions. */
public interface ScriptHandler {
	boolean runCommand(int command);

	boolean runAction(int id);

	int translateValue(int value);
}
