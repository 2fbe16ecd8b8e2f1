package game.core.ui;

import java.util.Vector;

import engine.core.ui.FontRenderer;

/**
 * A paged text box for plain strings (the About text, the purchase prompt): {@code #r} starts a new line, lines
 * longer than the box's width wrap, and a page holds as many lines as its height.
 */
public class Menu {
	static FontRenderer font;
	static int[] colors;

	String[] lines;
	/** Lines a page holds, and the first line of the page shown. */
	int rows = 1;
	int top;

	public static void setStyle(FontRenderer f, int[] c) {
		font = f;
		colors = c;
	}

	static int lineHeight() {
		return font.lineHeight > 0 ? font.lineHeight : font.getHeight();
	}

	/** Sets the text, laid out for a box of width × height pixels, and shows its first page. The last two are not used. */
	public void setText(String text, int width, int height, boolean icon, int start) {
		Vector v = new Vector();
		if (text == null) {
			text = "";
		}
		int from = 0;
		while (from <= text.length()) {
			int end = text.indexOf("#r", from);
			if (end < 0) {
				end = text.length();
			}
			wrap(text.substring(from, end), width, v);
			from = end + 2;
		}
		lines = new String[v.size()];
		v.copyInto(lines);
		rows = Math.max(1, height / lineHeight());
		top = 0;
	}

	/** Adds the line to v, broken into pieces no wider than width. */
	static void wrap(String line, int width, Vector v) {
		int start = 0;
		for (int i = 1; i <= line.length(); i++) {
			if (i > start + 1 && font.stringWidth(line.substring(start, i)) > width) {
				v.addElement(line.substring(start, i - 1));
				start = i - 1;
			}
		}
		v.addElement(line.substring(start));
	}

	/** Draws the page shown in the current colour, its first line's top left at (x, y). */
	public void draw(Graphics2 g, int x, int y) {
		if (lines == null) {
			return;
		}
		for (int i = top; i < top + rows && i < lines.length; i++) {
			g.drawString(lines[i], x, y + (i - top) * lineHeight(), 0);
		}
	}

	public int getPageCount() {
		return lines == null ? 0 : (lines.length + rows - 1) / rows;
	}

	/** Page shown, from 1. */
	public int getCurrentPage() {
		return lines == null ? 0 : top / rows + 1;
	}

	public void next() {
		if (lines != null && top + rows < lines.length) {
			top += rows;
		}
	}

	public void previous() {
		if (top >= rows) {
			top -= rows;
		}
	}

	/** Empties the box. */
	public void reset() {
		lines = null;
		top = 0;
	}

	public void close() {
		reset();
	}

	/** True when the prompt has been read to its last page: only then does a purchase go ahead. */
	public boolean canBuy() {
		return lines != null && top + rows >= lines.length;
	}

	/** True while the box holds no text (the purchase screen then sets it). */
	public boolean isIconMode() {
		return lines == null;
	}
}
