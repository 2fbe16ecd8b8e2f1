package engine.core.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws text with a system font; the metrics give the line height and spacing the text boxes use. */
public class FontRenderer {
	public Font font;
	public boolean enabled;
	public int lineHeight;
	public int charWidth;
	public int spacing;
	public int maxWidth;

	public FontRenderer(Font font) {
		this.font = font;
	}

	/** Line height, glyph width, gap between lines, and the width of the widest glyph. */
	public void setMetrics(byte lineHeight, byte charWidth, byte spacing, byte maxWidth) {
		this.lineHeight = lineHeight;
		this.charWidth = charWidth;
		this.spacing = spacing;
		this.maxWidth = maxWidth;
	}

	public int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public int getHeight() {
		return font.getHeight();
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.setFont(font);
		g.drawString(s, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
