package game.engine.system;

import javax.microedition.media.MediaException;

/** Plays the background music. */
public class SoundPlayer {
	public static void stopAll() throws MediaException {
	}
}
