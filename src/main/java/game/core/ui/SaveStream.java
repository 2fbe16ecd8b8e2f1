package game.core.ui;

/** Saves and loads game records in MIDP record stores. */
public class SaveStream {
	public static boolean exists(String name) {
		return false;
	}

	public static void load() {
	}

	public static void open(String name) {
	}

	public static void open(String name, int size) {
	}

	public static void beginBlock(String name, int size) {
	}

	public static void close() {
	}

	public static byte readByte() {
		return 0;
	}

	public static int readInt() {
		return 0;
	}

	public static void writeByte(int v) {
	}

	public static void writeInt(int v) {
	}
}
