/*
 * Wraps the lcdui Graphics of one frame. begin must come first each frame: it binds the Graphics,
 * records the screen size and resets the clip to it, and every other method draws through that
 * Graphics, with the full-screen fills using the recorded width and height. Text goes through the
 * FontRenderer when one is set and enabled, else straight to lcdui. Sprites are drawn whole or one
 * frame of a sheet, optionally flipped.
 */
package game.core.ui;

import javax.microedition.lcdui.Graphics;

import engine.core.ui.FontRenderer;

/** The engine's drawing surface for one frame: the lcdui Graphics of the frame, its size and the text font. */
public class Graphics2 {
	public Graphics g;
	int width;
	int height;
	FontRenderer font;

	public void begin(Graphics g, int w, int h) {
		this.g = g;
		this.width = w;
		this.height = h;
		g.setClip(0, 0, w, h);
	}

	public void setFont(FontRenderer font) {
		this.font = font;
	}

	public FontRenderer getFont() {
		return font;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public void setColor(int rgb) {
		g.setColor(rgb);
	}

	public void setColor(int r, int gr, int b) {
		// Each channel is masked to its low 8 bits, so 256 becomes 0 and -1 becomes 255 instead of
		// an out-of-range value.
		g.setColor(r & 0xff, gr & 0xff, b & 0xff);
	}

	/** Fills the whole screen with (r, g, b). */
	public void setFillColor(int r, int gr, int b) {
		setColor(r, gr, b);
		g.fillRect(0, 0, width, height);
	}

	/** Fills the whole screen with rgb. */
	public void fillAll(int rgb) {
		g.setColor(rgb);
		g.fillRect(0, 0, width, height);
	}

	public void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public void drawString(String s, int x, int y, int anchor) {
		if (font != null && font.enabled) {
			font.drawString(g, s, x, y, anchor);
		} else {
			// An anchor of 0 becomes top left, here and in the image calls below.
			g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}

	public void drawImage(Sprite s, int x, int y, int anchor) {
		if (s != null) {
			g.drawImage(s.image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}

	public void drawSprite(Sprite s, int x, int y, int anchor) {
		drawImage(s, x, y, anchor);
	}

	/** Draws s flipped: 1 upside down, 2 mirrored, 3 both. */
	public void drawSpriteFlip(Sprite s, int x, int y, int anchor, int flip) {
		if (s != null) {
			g.drawRegion(s.image, 0, 0, s.getWidth(), s.getHeight(), transform(flip), x, y,
					anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}

	// Other names the level code uses for drawSpriteFlip
	public void drawTransformed(Sprite s, int x, int y, int anchor, int flip) {
		drawSpriteFlip(s, x, y, anchor, flip);
	}

	public void drawImageTransformed(Sprite s, int x, int y, int anchor, int flip) {
		drawSpriteFlip(s, x, y, anchor, flip);
	}

	/** Draws frame {@code frame} of the sheet s. */
	public void drawFrame(Sprite s, int frame, int x, int y, int anchor) {
		drawFrameTransformed(s, frame, x, y, anchor, 0);
	}

	public void drawFrameTransformed(Sprite s, int frame, int x, int y, int anchor, int flip) {
		if (s == null) {
			return;
		}
		// A frame number outside the sheet falls back to frame 0, so frame 9 of a 4-frame sheet
		// draws frames[0]; each entry gives x, y, width and height of the region.
		int[] f = s.frames[frame < 0 || frame >= s.frames.length ? 0 : frame];
		g.drawRegion(s.image, f[0], f[1], f[2], f[3], transform(flip), x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	static int transform(int flip) {
		// Flip 1 uses mirror plus a half turn, which in lcdui amounts to turning the image upside
		// down; 3 is the half turn alone, both flips at once.
		switch (flip) {
		case 1:
			return javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
		case 2:
			return javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
		case 3:
			return javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
		default:
			return javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		}
	}
}
