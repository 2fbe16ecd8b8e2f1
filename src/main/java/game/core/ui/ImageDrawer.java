package game.core.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Glyph text: strings are arrays of character codes ({@code short[]}), loaded from the {@code /string/*.str} tables
 * and drawn with the frame's font, one character to a glyph cell (15×15, see setPalette).
 * The static methods draw one string; an instance is a text box: it wraps a string into lines of its width, shows
 * as many lines as its height holds, and either turns pages (next/previous) or types the text out and scrolls it.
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

	/**
	 * Draws text[from..to) in the current colour, one glyph cell per character; the anchor (lcdui values, 0 = top
	 * left) places the block of (to - from) cells.
	 */
	static void drawChars(Graphics2 g, short[] text, int from, int to, int x, int y, int anchor) {
		int w = (to - from) * glyphWidth;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= glyphHeight / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= glyphHeight;
		}
		char[] c = new char[1];
		for (int i = from; i < to; i++) {
			c[0] = (char) text[i];
			g.drawString(new String(c), x + (i - from) * glyphWidth + glyphWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public static void drawText(Graphics2 g, short[] text, int x, int y, int anchor) {
		if (text != null) {
			drawChars(g, text, 0, text.length, x, y, anchor);
		}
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

	/**
	 * Draws value right-aligned in {@code digits} glyph cells from x: the lowest digits when it has more, and
	 * leading zeros in the empty cells when zeroPad is set.
	 */
	public static void drawNumber(Graphics2 g, int value, int x, int y, int digits, boolean zeroPad) {
		short[] cells = new short[digits];
		int v = value < 0 ? -value : value;
		int n = 1;
		for (int t = v / 10; t > 0; t /= 10) {
			n++;
		}
		for (int i = digits - 1; i >= 0; i--) {
			cells[i] = (short) ('0' + v % 10);
			v /= 10;
		}
		int first = zeroPad ? 0 : Math.max(0, digits - n);
		if (value < 0 && first > 0) {
			cells[--first] = '-';
		}
		drawChars(g, cells, first, digits, x + first * glyphWidth, y, 0);
	}

	/** The text of the box and where each of its lines starts; lineStart has one more entry, the text's end. */
	short[] text;
	int[] lineStart;
	int lineCount;
	/** Lines the box shows at once. */
	int rows = 1;
	/** First line shown. */
	int top;
	/** Characters shown so far: the typewriter's position. */
	int shown;
	/** Frames to wait before the box scrolls a line, and the frames waited so far. */
	int hold;
	int waited;

	/**
	 * Sets the text: wrapped to lines of {@code width / 15} characters, {@code height / 15} lines at a time. When typed,
	 * paint types it out a character a frame; {@code start} is the number of frames paint waits before it scrolls a
	 * line. The box starts at its first line.
	 */
	public void setText(short[] text, int width, int height, boolean typed, int start) {
		this.text = text != null ? text : new short[0];
		int perLine = Math.max(1, width / glyphWidth);
		lineCount = Math.max(1, (this.text.length + perLine - 1) / perLine);
		lineStart = new int[lineCount + 1];
		for (int i = 0; i < lineCount; i++) {
			lineStart[i] = i * perLine;
		}
		lineStart[lineCount] = this.text.length;
		rows = Math.max(1, height / glyphHeight);
		top = 0;
		shown = typed ? 0 : this.text.length;
		hold = start;
		waited = 0;
	}

	/** Draws the lines in view in full, in the current colour, the first one at (x, y). */
	public void draw(Graphics2 g, int x, int y) {
		if (text == null) {
			return;
		}
		int end = Math.min(top + rows, lineCount);
		if (shown < lineStart[end]) {
			shown = lineStart[end];
		}
		drawLines(g, x, y);
	}

	/**
	 * Draws the box with its typewriter: each call shows one more character; when the next character lies below
	 * the view, or all in view is shown and more lines follow, the box scrolls a line once it has waited its frames
	 * (with scroll set; otherwise it stops at the last line in view). The two ints are not used.
	 */
	public void paint(Graphics2 g, int x, int y, int a, int b, boolean scroll) {
		if (text == null) {
			return;
		}
		int end = Math.min(top + rows, lineCount);
		if (shown < lineStart[end]) {
			shown++;
		} else if (scroll && end < lineCount) {
			if (waited >= hold) {
				top++;
				waited = 0;
			} else {
				waited++;
			}
		}
		drawLines(g, x, y);
	}

	void drawLines(Graphics2 g, int x, int y) {
		for (int i = top; i < top + rows && i < lineCount; i++) {
			int to = Math.min(lineStart[i + 1], shown);
			if (to > lineStart[i]) {
				drawChars(g, text, lineStart[i], to, x, y + (i - top) * glyphHeight, 0);
			}
		}
	}

	/** Empties the box. */
	public void reset() {
		text = null;
		lineStart = null;
		lineCount = 0;
		top = 0;
		shown = 0;
		waited = 0;
	}

	public boolean isEmpty() {
		return text == null;
	}

	/** True when the whole text has been shown: typed out to its end, with its last line in view. */
	public boolean isFinished() {
		return text == null || (shown >= text.length && top + rows >= lineCount);
	}

	public boolean hasNext() {
		return text != null && top + rows < lineCount;
	}

	public boolean hasPrevious() {
		return text != null && top > 0;
	}

	/** Turns to the next page: the lines after the ones in view. */
	public void next() {
		if (hasNext()) {
			top = (top / rows + 1) * rows;
		}
	}

	public void previous() {
		if (hasPrevious()) {
			top = (top - 1) / rows * rows;
		}
	}

	public int getPageCount() {
		return text == null ? 0 : (lineCount + rows - 1) / rows;
	}

	/** Page in view, from 1. */
	public int getPageIndex() {
		return text == null ? 0 : top / rows + 1;
	}
}
