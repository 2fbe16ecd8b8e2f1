package game.core.data.store;

import game.core.ui.ImageDrawer;
import game.core.ui.Sprite;

/**
 * The goods table: per item its attributes (from /Goods.bin) and its texts (from /string/Goods.str).
 * /Goods.bin is UTF-8 text, one item a line in id order, its attributes separated by spaces:
 * 0 kind (1: potions, materials and the like, listed on the items tab; 7: equipment, listed on the equipment tab),
 * 1 and 2 the lines of the item's name and description in the string table,
 * 3 use (4 heals HP, 5 restores MP, 6 gives money) or, for equipment, its level 0..5 (5 is not drawn),
 * 4 icon, 5 and 6 not read by the game, 7 the percent of HP or MP restored, or the money given.
 */
public class BoardCodec {
	static int[][] table = new int[0][];
	static short[][] texts = new short[0][];

	public static void load(String tablePath, String textPath, boolean unused) {
		try {
			table = Sprite.table(tablePath);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		texts = ImageDrawer.load(textPath);
	}

	/** Attribute {@code column} of an item; 0 for an item or column the table does not have. */
	public static int attrOf(int item, int column) {
		if (item < 0 || item >= table.length || column < 0 || column >= table[item].length) {
			return 0;
		}
		return table[item][column];
	}

	/** Text {@code field} of an item (1 its name, 2 its description), as character codes. */
	public static short[] lookup(int item, int field) {
		int line = attrOf(item, field);
		if (item < 0 || item >= table.length || texts == null || line < 0 || line >= texts.length) {
			return new short[0];
		}
		return texts[line];
	}

	/** The decimal digits of a value as character codes, at least {@code minDigits} long (padded with 0). */
	public static short[] toDigits(int value, int minDigits) {
		String s = String.valueOf(value < 0 ? -value : value);
		while (s.length() < minDigits) {
			s = "0" + s;
		}
		if (value < 0) {
			s = "-" + s;
		}
		short[] r = new short[s.length()];
		for (int i = 0; i < r.length; i++) {
			r[i] = (short) s.charAt(i);
		}
		return r;
	}
}
