package game.core.data.store;

/** The goods table: per item its attributes (from /Goods.bin) and its texts (from /string/Goods.str). */
public class BoardCodec {
	public static void load(String table, String texts, boolean unused) {
	}

	public static int attrOf(int item, int column) {
		return 0;
	}

	public static short[] lookup(int item, int field) {
		return new short[0];
	}

	public static short[] toDigits(int value, int unused) {
		return new short[0];
	}
}
