/*
 * Starts the game only once: the first startApp gets the display, shows a new canvas and starts
 * its thread, and later calls find the canvas set and do nothing. destroyApp clears
 * GameCanvas.running and tells the platform the MIDlet is done.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** The MIDlet: shows the game canvas and runs its thread. */
public class MainMid extends MIDlet {
	Display display;
	GameCanvas canvas;
	boolean destroyed;

	protected void startApp() throws MIDletStateChangeException {
		if (canvas == null) {
			display = Display.getDisplay(this);
			canvas = new GameCanvas(this);
			display.setCurrent(canvas);
			canvas.startThread();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// The flag makes repeat calls, such as destroy() after a destroyApp, do nothing.
		if (!destroyed) {
			destroyed = true;
			GameCanvas.running = false;
			notifyDestroyed();
		}
	}

	void destroy() {
		try {
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}

	void openUrl(String url) {
		try {
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
