import game.core.ui.Graphics2;

/** Paints the loading bar, the pause screen and the soft-key labels, and takes the keys while paused or loading. */
public class StageController {
	GameScreen screen;

	void setScreen(GameScreen s) {
		screen = s;
	}

	void release() {
		screen = null;
	}

	void gameKeyPressed(int key) {
	}

	void keyPressed(int key, byte mode) {
	}

	void keyReleased(int key, byte mode) {
	}

	void keyRepeated(int key, byte mode) {
	}

	void update(byte mode) {
	}

	void suspend(byte mode) {
	}

	void paintOverlay(Graphics2 g) {
	}

	void paintPaused(Graphics2 g) {
	}

	void paintTransition(Graphics2 g, int progress, int max) {
	}

	void drawPrimary(Graphics2 g, byte label, int x, int y, int w, int h) {
	}

	void drawSecondary(Graphics2 g, byte label, int x, int y, int w, int h) {
	}

	void onRevealDone() {
	}

	void onCoverDone() {
	}
}
