package game.core.script.vm;

/** Runs the scene scripts of /script/*.str, one instruction at a time, calling back its handler. */
public class ScriptEngine {
	static String dir = "/script/";
	static String ext = ".str";

	public ScriptEngine(ScriptHandler handler, boolean unused, int a, int b, int c) {
	}

	public static void setPath(String d, String e) {
		dir = d;
		ext = e;
	}

	public void load(String file, boolean unused) throws Exception {
	}

	public void start(String label) {
	}

	public void restart() {
	}

	public void release() {
	}

	public void advance() {
	}

	public int getInt(int i) {
		return 0;
	}

	public short[] getShorts(int i) {
		return new short[0];
	}
}
