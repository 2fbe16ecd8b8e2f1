import java.io.IOException;

import game.core.ui.Graphics2;
import game.core.ui.Sprite;

/** Loads the game's art and keeps the sound settings. */
public class Assets {
	static boolean musicOn = false;
	static String musicFile;

	static Sprite load(String name) {
		try {
			return Sprite.load(name);
		} catch (IOException e) {
			System.out.println("Assets: " + e.getMessage());
			return null;
		}
	}

	static Sprite loadAsset(String name) {
		return load(name);
	}

	static Sprite loadImage(String name) {
		return load(name);
	}

	static void release(byte group) {
	}

	static void releaseAll() {
	}

	/** value * length / max, for scroll thumbs and bars. */
	static int scrollOffset(int value, int max, int length) {
		return max <= 0 ? 0 : value * length / max;
	}

	static int scale(int value, int max, int length) {
		return scrollOffset(value, max, length);
	}

	static int abs(int v) {
		return v < 0 ? -v : v;
	}

	static void fillAlpha(Graphics2 g, int x, int y, int w, int h, int alpha) {
	}

	static void drawShadedBar(Graphics2 g, int x, int y, int w, int h, int alpha) {
		fillAlpha(g, x, y, w, h, alpha);
	}
}
