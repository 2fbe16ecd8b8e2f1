package game.core.script.vm;

/** What a script calls back: blocking commands, instant actions and value functions. */
public interface ScriptHandler {
	/** A command (C in a script): true when it is done; false calls it again next frame with the same arguments. */
	boolean runCommand(int command);

	/** An action (A in a script), run once: true goes on in the same frame, false waits for the next. */
	boolean runAction(int id);

	/** The value of value function id, which reads its own arguments through getInt. */
	int translateValue(int value);
}
