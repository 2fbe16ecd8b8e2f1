package game.core.ui;

/**
 * Glyph text: strings are arrays of character codes ({@code short[]}), loaded from the {@code /string/*.str} tables.
 * The static methods draw one string; an instance is a paged text box.
 */
public class ImageDrawer {
	static int[] colors;
	static int glyphWidth = 15;
	static int glyphHeight = 15;

	public static void setPalette(int[] c, int w, int h) {
		colors = c;
		glyphWidth = w;
		glyphHeight = h;
	}

	/** A string table: UTF-8 text, one string a line; each string becomes the array of its character codes. */
	public static short[][] load(String path) {
		try {
			String[] lines = Sprite.readLines(path);
			short[][] table = new short[lines.length][];
			for (int i = 0; i < lines.length; i++) {
				table[i] = toShorts(lines[i]);
			}
			return table;
		} catch (java.io.IOException e) {
			System.out.println("ImageDrawer: " + e.getMessage());
			return new short[0][];
		}
	}

	public static short[] toShorts(String s) {
		short[] r = new short[s.length()];
		for (int i = 0; i < r.length; i++) {
			r[i] = (short) s.charAt(i);
		}
		return r;
	}

	public static short[][] loadStrings(String path) {
		return load(path);
	}

	public static short[][] loadStringTable(String path) {
		return load(path);
	}

	public static void drawText(Graphics2 g, short[] text, int x, int y, int anchor) {
	}

	public static void draw(Graphics2 g, short[] text, int x, int y, int anchor) {
		drawText(g, text, x, y, anchor);
	}

	public static void drawIcon(Graphics2 g, short[] text, int x, int y, int anchor) {
		drawText(g, text, x, y, anchor);
	}

	public static void drawDigits(Graphics2 g, short[] digits, int x, int y, int anchor) {
		drawText(g, digits, x, y, anchor);
	}

	public static void drawNumber(Graphics2 g, int value, int x, int y, int digits, boolean zeroPad) {
	}

	public void setText(short[] text, int width, int height, boolean typed, int start) {
	}

	public void draw(Graphics2 g, int x, int y) {
	}

	public void paint(Graphics2 g, int x, int y, int a, int b, boolean scroll) {
	}

	public void reset() {
	}

	public boolean isEmpty() {
		return true;
	}

	public boolean isFinished() {
		return true;
	}

	public boolean hasNext() {
		return false;
	}

	public boolean hasPrevious() {
		return false;
	}

	public void next() {
	}

	public void previous() {
	}

	public int getPageCount() {
		return 0;
	}

	public int getPageIndex() {
		return 0;
	}
}
