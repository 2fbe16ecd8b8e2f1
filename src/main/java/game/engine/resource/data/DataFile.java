package game.engine.resource.data;

import game.core.ui.Graphics2;
import game.core.ui.Sprite;

/** The UI frame sheet and its panels: the sheet image and the panel table. */
public class DataFile {
	Sprite sheet;

	public void load(String image, String table) {
	}

	public Sprite getCursorImage() {
		return sheet;
	}

	public void drawPanel(Graphics2 g, int id, Object unused, int x, int y) {
	}
}
