// Stand-in for the SMS billing SDK (GameScene): it answers unpaid; every purchase fails unless a test sets it paid.
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import game.core.ui.Graphics2;

/**
 * Stand-in for the SMS payment screens the game calls. Its phases, as ShopScreen.handleKey3 and drawFrame drive
 * them: 1 asks to confirm (up confirms, down takes the confirmation back, the left soft key goes on once confirmed);
 * {@link #phaseStart} sends on the left soft key or closes on the right; a paid purchase then reaches
 * {@link #phaseEnd}, where the game gives the reward and the phase becomes {@link #phaseNext}, the result page; an
 * unpaid one goes to the result page at once. No message is ever sent, and it answers unpaid unless a test calls
 * {@link #setPaid}.
 */
public class GameScene {
	static final int MODE_NORMAL = 0;
	static final int MODE_REVERSED = 1;
	/** The confirmation given on phase 1, and the one that lets the purchase go on. */
	static int sceneKey = -1;
	static int expectedKey = 1;
	/** Whether purchases succeed: false, except in a test that sets it. */
	static boolean paid;

	int phase;
	int phaseStart = 3;
	int phaseNext = 5;
	int phaseEnd = 6;
	/** The product being bought, and whether the last purchase was paid. */
	int item = -1;
	boolean succeeded;
	int color = 0xffffff;
	boolean ready;

	/** For tests only: makes every purchase from now on succeed (true) or fail (false). */
	static void setPaid(boolean p) {
		paid = p;
	}

	void setup(MIDlet midlet, String gameCode, String versionTag, String smcFile, String smtFile, String contact,
			boolean sound, int levelCount, int screenMode, int width, int height) {
		ready = true;
	}

	void setColor(int rgb) {
		color = rgb;
	}

	boolean isReady() {
		return ready;
	}

	/** The offer text of a product. */
	String getResource(int item) {
		return "开通本项服务需发送一条短信，信息费2元（不含通信费）。#r按确定键购买，按返回键取消。";
	}

	/** Starts buying the product: the confirmation page. */
	void startScene(int item, int unused) {
		this.item = item;
		phase = 1;
		resetKeys();
	}

	void paintFrame(Graphics2 g) {
		g.setColor(color);
		int x = g.getWidth() / 2;
		int y = g.getHeight() / 2;
		if (phase == 1) {
			g.drawString("确认购买？", x, y - 30, Graphics.TOP | Graphics.HCENTER);
			g.drawString(sceneKey == expectedKey ? "已确认，按确定键继续" : "按上键确认，按下键取消", x, y, Graphics.TOP | Graphics.HCENTER);
		} else if (phase == phaseStart) {
			g.drawString("按确定键发送短信", x, y, Graphics.TOP | Graphics.HCENTER);
		} else if (phase == phaseNext) {
			g.drawString(succeeded ? "购买成功" : "购买失败", x, y, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** Phase 1, up: confirms. */
	void confirmAction() {
		sceneKey = expectedKey;
	}

	/** Phase 1, down (or going on without confirming): takes the confirmation back. */
	void backToMenu() {
		sceneKey = -1;
	}

	/** Sends: paid, the game gives the reward (phaseEnd); unpaid, straight to the result page. */
	void finishAction() {
		succeeded = paid;
		phase = paid ? phaseEnd : phaseNext;
	}

	void closeScene() {
		phase = 0;
		item = -1;
	}

	static void resetKeys() {
		sceneKey = -1;
	}
}
