import game.core.ui.Graphics2;

/** A loading bar that fills a little each time it is drawn. */
public class ProgressBar {
	int value;
	int max = 100;

	void draw(Graphics2 g, int x, int y) {
		g.setColor(0xffffff);
		g.drawRect(x - 50, y - 3, 100, 6);
		g.fillRect(x - 50, y - 3, value * 100 / max, 6);
		if (value < max) {
			value++;
		}
	}

	boolean isFull() {
		return value >= max;
	}

	void reset() {
		value = 0;
	}
}
