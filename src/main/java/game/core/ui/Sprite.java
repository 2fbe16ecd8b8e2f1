package game.core.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * An image of the game's art, loaded from a {@code .dat} file under the sprite path.
 * A {@code .dat} file is UTF-8 text: its first line is {@code width height colour}, where colour is an index into the
 * palette loaded from {@code pt.plte}; an optional line per frame {@code x y w h} cuts the image into frames.
 */
public class Sprite {
	static String path = "/";
	static int[] palette = { 0x000000, 0xffffff };

	public Image image;
	/** Frame rectangles {x, y, w, h}; one frame covering the whole image when the file gives none. */
	public int[][] frames;

	public Sprite(Image image, int[][] frames) {
		this.image = image;
		this.frames = frames != null ? frames : new int[][] { { 0, 0, image.getWidth(), image.getHeight() } };
	}

	public static void setPath(String dir) {
		path = dir;
	}

	/** Reads {@code pt.plte}: one colour a line, as six hex digits RRGGBB. */
	public static void loadPalette(String name) {
		try {
			String[] lines = readLines(path + name);
			int[] p = new int[lines.length];
			for (int i = 0; i < lines.length; i++) {
				p[i] = Integer.parseInt(lines[i], 16);
			}
			palette = p;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int color(int index) {
		return palette[index < 0 || index >= palette.length ? 0 : index];
	}

	/** Sprites already read, by file name, oldest first: a file loaded again is not read again until released. */
	static java.util.Vector loadedNames = new java.util.Vector();
	static java.util.Vector loaded = new java.util.Vector();

	public static Sprite load(String name) throws IOException {
		int i = loadedNames.indexOf(name);
		if (i >= 0) {
			return (Sprite) loaded.elementAt(i);
		}
		Sprite s = read(name);
		loadedNames.addElement(name);
		loaded.addElement(s);
		return s;
	}

	/** Forgets the oldest sprites read until at most {@code keep} are kept; a negative {@code keep} keeps them all. */
	public static void release(int keep) {
		while (keep >= 0 && loaded.size() > keep) {
			loadedNames.removeElementAt(0);
			loaded.removeElementAt(0);
		}
	}

	static Sprite read(String name) throws IOException {
		String[] lines = readLines(path + name);
		int[] head = numbers(lines[0]);
		int w = head[0], h = head[1];
		int[] argb = new int[w * h];
		int rgb = 0xff000000 | color(head.length > 2 ? head[2] : 0);
		for (int i = 0; i < argb.length; i++) {
			argb[i] = rgb;
		}
		int[][] frames = null;
		if (lines.length > 1) {
			frames = new int[lines.length - 1][];
			for (int i = 1; i < lines.length; i++) {
				frames[i - 1] = numbers(lines[i]);
			}
		}
		return new Sprite(Image.createRGBImage(argb, w, h, true), frames);
	}

	public static void releaseAll() {
		release(0);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/** Non-empty, trimmed lines of a UTF-8 resource. */
	public static String[] readLines(String resource) throws IOException {
		InputStream in = Sprite.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("missing " + resource);
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[512];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		String text = new String(out.toByteArray(), "UTF-8");
		java.util.Vector v = new java.util.Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			if (line.length() > 0) {
				v.addElement(line);
			}
			start = end + 1;
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}

	/** A UTF-8 table of numbers: one row of whitespace-separated integers a line. */
	public static int[][] table(String resource) throws IOException {
		String[] lines = readLines(resource);
		int[][] rows = new int[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			rows[i] = numbers(lines[i]);
		}
		return rows;
	}

	/** The whitespace-separated integers of a line. */
	public static int[] numbers(String line) {
		java.util.Vector v = new java.util.Vector();
		int i = 0, n = line.length();
		while (i < n) {
			while (i < n && line.charAt(i) <= ' ') {
				i++;
			}
			int j = i;
			while (j < n && line.charAt(j) > ' ') {
				j++;
			}
			if (j > i) {
				v.addElement(line.substring(i, j));
			}
			i = j;
		}
		int[] r = new int[v.size()];
		for (int k = 0; k < r.length; k++) {
			r[k] = Integer.parseInt((String) v.elementAt(k));
		}
		return r;
	}
}
