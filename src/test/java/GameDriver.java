import java.lang.reflect.Method;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import engine.core.ui.FontRenderer;
import game.core.ui.Graphics2;
import game.core.ui.Menu;

/**
 * Runs the game the way GameCanvas.run does, one frame per call, without its thread:
 * the real MainMid, GameCanvas and GameScreen, device key codes in, frames painted into an image.
 */
public class GameDriver {
	public final MainMid midlet;
	public final GameCanvas canvas;
	/**
	 * 320x240, the full-screen canvas HeadlessMidp.install sets up.
	 */
	public final Image frame = Image.createImage(320, 240);
	/**
	 * pushInput is private, so it is called by reflection.
	 */
	private final Method pushInput;

	public GameDriver() throws Exception {
		// The emulator must be in place before any MIDP class is made; installing again returns
		// the first one.
		HeadlessMidp.install();
		midlet = new MainMid();
		canvas = new GameCanvas(midlet);
		midlet.canvas = canvas;
		pushInput = GameCanvas.class.getDeclaredMethod("pushInput");
		pushInput.setAccessible(true);
		// the set-up at the top of GameCanvas.run
		GameCanvas.font = new FontRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		GameCanvas.font.enabled = true;
		GameCanvas.font.setMetrics((byte) 16, (byte) 12, (byte) 8, (byte) 20);
		Menu.setStyle(GameCanvas.font, GameCanvas.colors);
		canvas.engine = new GameScreen();
		canvas.engine.init(canvas);
		canvas.screen = new Graphics2();
		GameCanvas.running = true;
	}

	/** Empties the record stores: one JVM runs every test class. */
	public static void deleteRecordStores() throws Exception {
		// Installs first so record stores can be listed even before any driver exists.
		HeadlessMidp.install();
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			RecordStore.deleteRecordStore(names[i]);
		}
	}

	/** One pass of GameCanvas.run's loop: input, update, paint, end of frame. */
	public void frame() throws Exception {
		// Same order as run: queued keys, update, paint, then the end-of-frame step.
		pushInput.invoke(canvas);
		canvas.engine.update();
		canvas.paint(frame.getGraphics());
		canvas.engine.leaveState();
	}

	public void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Presses and releases a device key, a frame after each. */
	public void press(int keyCode) throws Exception {
		// A frame after the press and one after the release, so the game sees both.
		canvas.keyPressed(keyCode);
		frame();
		canvas.keyReleased(keyCode);
		frame();
	}

	public int pixel(int x, int y) {
		int[] px = new int[1];
		frame.getRGB(px, 0, 1, x, y, 1, 1);
		// Alpha is dropped so results compare with 0xRRGGBB values.
		return px[0] & 0xffffff;
	}

	/** Number of pixels in the rectangle that differ from rgb. */
	public int countOtherThan(int rgb, int x, int y, int w, int h) {
		// Scanline length w, so row r of the rectangle starts at px[r * w].
		int[] px = new int[w * h];
		frame.getRGB(px, 0, w, x, y, w, h);
		int n = 0;
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xffffff) != rgb) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Negative device key codes, as keyPressed receives them.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
}
