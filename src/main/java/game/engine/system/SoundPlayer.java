package game.engine.system;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Plays the background music: a MIDI resource, looped. Each frame ends with stopAll, which plays {@link #music}
 * (a resource path without its leading slash, null for silence): it stops what plays when that changed, and starts
 * the new file. A phone or host without a sound device only loses the music: every sound failure is caught.
 */
public class SoundPlayer {
	/** The music to play, set each frame by the game (Assets). */
	public static String music;
	/** The music last started (or tried), and its player; null when none. */
	static String playing;
	static Player player;

	/** The end-of-frame music step: makes what plays match {@link #music}. */
	public static void stopAll() throws MediaException {
		// Nothing restarts while the same music, or silence, is still asked for.
		if (music == null ? playing == null : music.equals(playing)) {
			return;
		}
		stop();
		// Set before the start attempt, so a missing or failing file is retried only after the
		// music changes.
		playing = music;
		if (music != null) {
			InputStream in = null;
			try {
				in = SoundPlayer.class.getResourceAsStream("/" + music);
				if (in == null) {
					System.out.println("SoundPlayer: missing /" + music);
					return;
				}
				player = Manager.createPlayer(in, "audio/midi");
				// -1 loops the music without end.
				player.setLoopCount(-1);
				player.start();
			} catch (Throwable e) {
				System.out.println("SoundPlayer: " + e);
				// Releases a half-built player so the next change does not close a stale one.
				stop();
				try {
					if (in != null) {
						in.close();
					}
				} catch (Throwable c) {
					System.out.println("SoundPlayer: " + c);
				}
			}
		}
	}

	static void stop() {
		if (player != null) {
			try {
				player.close();
			} catch (Throwable e) {
				System.out.println("SoundPlayer: " + e);
			}
			// Cleared even when close failed, so stop is not repeated on the same player.
			player = null;
		}
	}
}
