// Stand-in for the SMS billing SDK (GameScene): it answers unpaid; every purchase fails unless a test sets it paid.
import javax.microedition.midlet.MIDlet;

import game.core.ui.Graphics2;

public class GameScene {
	static final int MODE_NORMAL = 0;
	static final int MODE_REVERSED = 1;
	static int sceneKey;
	static int expectedKey;

	int phase;
	int phaseStart = 3;
	int phaseNext = 0;
	int phaseEnd = 6;

	void setup(MIDlet midlet, String gameCode, String versionTag, String smcFile, String smtFile, String contact,
			boolean sound, int levelCount, int screenMode, int width, int height) {
	}

	void setColor(int rgb) {
	}

	boolean isReady() {
		return true;
	}

	String getResource(int item) {
		return "";
	}

	void startScene(int item, int unused) {
	}

	void paintFrame(Graphics2 g) {
	}

	void backToMenu() {
	}

	void confirmAction() {
	}

	void finishAction() {
	}

	void closeScene() {
	}

	static void resetKeys() {
	}
}
