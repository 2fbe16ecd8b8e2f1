package game.core.ui;

import engine.core.ui.FontRenderer;

/** A paged text box for plain strings; {@code #r} starts a new line. */
public class Menu {
	static FontRenderer font;
	static int[] colors;

	public static void setStyle(FontRenderer f, int[] c) {
		font = f;
		colors = c;
	}

	public void setText(String text, int width, int height, boolean icon, int start) {
	}

	public void draw(Graphics2 g, int x, int y) {
	}

	public int getPageCount() {
		return 0;
	}

	public int getCurrentPage() {
		return 0;
	}

	public void next() {
	}

	public void previous() {
	}

	public void reset() {
	}

	public void close() {
	}

	public boolean canBuy() {
		return false;
	}

	public boolean isIconMode() {
		return false;
	}
}
