import javax.microedition.lcdui.Graphics;

import game.core.system.Config;
import game.core.ui.Graphics2;

/**
 * Paints the loading bar, the pause screen, the soft-key labels and the fade that opens the game after loading or a
 * pause; takes the keys while paused or loading: on the pause screen a key, once let go, resumes the game.
 */
public class StageController {
	GameScreen screen;
	/** Frames spent paused or loading, for the blinking prompt. */
	int ticks;
	/** The key pressed on the pause screen, 125 when none. */
	int heldKey = 125;
	/** Opacity of the black that fades out over the game's first frames after a pause or a load. */
	int fade;

	void setScreen(GameScreen s) {
		screen = s;
	}

	void release() {
		screen = null;
	}

	/** A key in the game ends the fade at once. */
	void gameKeyPressed(int key) {
		fade = 0;
	}

	void keyPressed(int key, byte mode) {
		if (mode == GameScreen.MODE_PAUSED) {
			heldKey = key;
		}
	}

	/** Letting go of the key pressed on the pause screen resumes (once the game is shown again). */
	void keyReleased(int key, byte mode) {
		if (mode == GameScreen.MODE_PAUSED && key == heldKey) {
			heldKey = 125;
			screen.restoreState();
		}
	}

	/** A key held on the pause screen waits for its release; loading takes no keys. */
	void keyRepeated(int key, byte mode) {
	}

	void update(byte mode) {
		ticks++;
	}

	/** End of a frame paused or loading: the game, when it comes back, fades in. */
	void suspend(byte mode) {
		fade = 255;
	}

	/** Over the game: the fade from black, 5 frames long. */
	void paintOverlay(Graphics2 g) {
		if (fade > 0) {
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			g.setColor(0);
			Assets.fillAlpha(g, 0, 0, Config.screenWidth, Config.screenHeight, fade);
			fade -= 51;
		}
	}

	void paintPaused(Graphics2 g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setFillColor(0, 0, 0);
		g.setColor(255, 255, 255);
		g.drawString("暂停", Config.marginX, Config.marginY - 20, Graphics.TOP | Graphics.HCENTER);
		if (ticks / 9 % 2 == 0) {
			g.drawString("按任意键继续", Config.marginX, Config.marginY + 10, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** The loading screen: a bar filled progress / max. */
	void paintTransition(Graphics2 g, int progress, int max) {
		int w = Config.screenWidth / 2;
		int x = Config.marginX - w / 2;
		int y = Config.marginY;
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setFillColor(0, 0, 0);
		g.setColor(255, 255, 255);
		g.drawString("载入中", Config.marginX, y - 24, Graphics.TOP | Graphics.HCENTER);
		g.drawRect(x, y, w, 8);
		g.fillRect(x + 2, y + 2, (w - 3) * Math.min(progress, max) / max, 5);
	}

	/** The left soft key's label, GameScreen.buttonLabels[label], in the bottom left corner of the area. */
	void drawPrimary(Graphics2 g, byte label, int x, int y, int w, int h) {
		g.drawString(GameScreen.buttonLabels[label], x + 2, y + h - 2, Graphics.BOTTOM | Graphics.LEFT);
	}

	/** The right soft key's label in the bottom right corner. */
	void drawSecondary(Graphics2 g, byte label, int x, int y, int w, int h) {
		g.drawString(GameScreen.buttonLabels[label], x + w - 2, y + h - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}

	void onRevealDone() {
	}

	void onCoverDone() {
	}
}
