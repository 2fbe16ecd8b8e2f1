package game.engine.resource.data;

import java.io.IOException;

import game.core.system.Config;
import game.core.ui.Graphics2;
import game.core.ui.Sprite;

/**
 * The UI: the frame sheet (cursors, arrows, button labels, icons) and the panel table. The table is UTF-8 text, one
 * panel a line, {@code id width height colour}: panel id is a box of that size filled with the palette colour,
 * with a white edge.
 */
public class DataFile {
	Sprite sheet;
	/** width, height and colour of each panel, by id; null for ids the table does not give. */
	int[][] panels = new int[0][];

	public void load(String image, String table) {
		try {
			sheet = Sprite.load(image);
			int[][] rows = Sprite.table(table);
			// The table is sized to the highest id plus one: ids 0 and 5 give 6 entries with 1 to
			// 4 null; an empty table gives 0.
			int max = -1;
			for (int i = 0; i < rows.length; i++) {
				max = Math.max(max, rows[i][0]);
			}
			panels = new int[max + 1][];
			for (int i = 0; i < rows.length; i++) {
				panels[rows[i][0]] = new int[] { rows[i][1], rows[i][2], rows[i][3] };
			}
		} catch (IOException e) {
			// On failure the panels keep their earlier table, so unknown ids just draw nothing.
			System.out.println("DataFile: " + e.getMessage());
		}
	}

	/** The UI frame sheet. */
	public Sprite getSheet() {
		return sheet;
	}

	/** Draws panel id whole, with its top left at (x, y), whatever clip the drawing before it left. */
	public void drawPanel(Graphics2 g, int id, Object unused, int x, int y) {
		// Negative, too large or unlisted ids draw nothing.
		int[] p = id >= 0 && id < panels.length ? panels[id] : null;
		if (p == null) {
			return;
		}
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(Sprite.color(p[2]));
		g.fillRect(x, y, p[0], p[1]);
		g.setColor(0xffffff);
		// drawRect spans width plus one pixels, so the minus one keeps the edge inside: a 40x20
		// panel's edge runs x to x+39.
		g.drawRect(x, y, p[0] - 1, p[1] - 1);
	}
}
