import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.core.ui.Graphics2;
import game.core.ui.Sprite;
import game.engine.system.SoundPlayer;

/**
 * Loads the game's art and keeps the sound settings. GameScreen ends every frame with release (while a screen is
 * up) or releaseAll (while paused, loading or in the purchase overlay); then SoundPlayer.stopAll plays what they
 * handed it.
 */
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

	/**
	 * End of a frame with a screen up: keeps at most {@code keep} loaded sprites (all when negative) and hands the
	 * music to SoundPlayer: musicFile while musicOn, none otherwise.
	 */
	static void release(byte keep) {
		Sprite.release(keep);
		SoundPlayer.music = musicOn ? musicFile : null;
	}

	/** End of a frame with no screen up: forgets every loaded sprite and stops the music. */
	static void releaseAll() {
		Sprite.releaseAll();
		SoundPlayer.music = null;
	}

	/** value * length / max, for scroll thumbs and bars. */
	static int scale(int value, int max, int length) {
		// A zero or negative max gives 0 instead of dividing by zero. Multiplying before dividing
		// keeps precision: value 30, max 120, length 80 gives 20.
		return max <= 0 ? 0 : value * length / max;
	}

	static int abs(int v) {
		return v < 0 ? -v : v;
	}

	/** Covers the rectangle with the current colour at the given opacity (0 clear, 255 solid; more counts as 255). */
	static void fillAlpha(Graphics2 g, int x, int y, int w, int h, int alpha) {
		if (alpha <= 0 || w <= 0 || h <= 0) {
			return;
		}
		// The colour buffer holds at most 16 rows and is drawn again down the rectangle, so a tall
		// fill costs w * 16 ints, not w * h.
		int rows = Math.min(h, 16);
		int[] argb = new int[w * rows];
		// Opacity goes in the top byte, the current RGB below it: alpha 128 over 0x203050 gives
		// 0x80203050.
		int c = (alpha > 255 ? 255 : alpha) << 24 | (g.g.getColor() & 0xffffff);
		for (int i = 0; i < argb.length; i++) {
			argb[i] = c;
		}
		Image band = Image.createRGBImage(argb, w, rows, true);
		for (int j = 0; j < h; j += rows) {
			// The last band is cut to the rows left: h 40 draws 16, 16, then 8.
			g.g.drawRegion(band, 0, 0, w, Math.min(rows, h - j), javax.microedition.lcdui.game.Sprite.TRANS_NONE, x, y + j,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	static void drawShadedBar(Graphics2 g, int x, int y, int w, int h, int alpha) {
		fillAlpha(g, x, y, w, h, alpha);
	}
}
