/*
 * Checks drawing and sound helpers on a 320 by 240 image, with the /da/ sprite path and the
 * pt.plte palette loaded. It covers number cells, alpha fills, data-file panels, the sprite cache,
 * and sound failures that must not stop the game loop. Most tests compare what one routine drew
 * against a reference drawn another way, or against known colours.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import engine.core.ui.FontRenderer;
import game.core.ui.Graphics2;
import game.core.ui.ImageDrawer;
import game.core.ui.Sprite;
import game.engine.resource.data.DataFile;
import game.engine.system.SoundPlayer;

/** The drawing and sound rules the menus and the game rest on. */
@RunWith(MidpRunner.class)
public class UiDrawTest {
	Image img = Image.createImage(320, 240);
	Graphics2 g = new Graphics2();

	@Before
	public void setUp() {
		FontRenderer f = new FontRenderer(Font.getDefaultFont());
		f.enabled = true;
		g.begin(img.getGraphics(), 320, 240);
		g.setFont(f);
		Sprite.setPath("/da/");
		Sprite.loadPalette("pt.plte");
	}

	/**
	 * Returns the image's pixels, then blanks the image to black with white as the colour, so each
	 * call both reads a result and resets for the next draw.
	 */
	int[] pixels() {
		int[] px = new int[320 * 240];
		img.getRGB(px, 0, 320, 0, 0, 320, 240);
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
		g.setColor(0xffffff);
		return px;
	}

	/**
	 * One pixel with alpha masked off, so it compares directly with 0xRRGGBB constants.
	 */
	int pixel(int x, int y) {
		int[] px = new int[1];
		img.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0] & 0xffffff;
	}

	@Test
	public void numbersAreRightAlignedInTheirCellsZeroPaddedOrCut() {
		// Each pair is an input and the text it must look like in a 3-cell field: 7 padded with
		// spaces, 7z for a zero-padded 7, and 12345 cut to its last three digits.
		String[][] cases = { { "7", "  7" }, { "-7", "  7" }, { "7z", "007" }, { "12345", "345" } };
		pixels();
		for (int i = 0; i < cases.length; i++) {
			String v = cases[i][0];
			boolean pad = v.endsWith("z");
			// The z marker is stripped before parsing and only turns padding on.
			ImageDrawer.drawNumber(g, Integer.parseInt(pad ? v.substring(0, 1) : v), 0, 0, 3, pad);
			int[] got = pixels();
			ImageDrawer.drawText(g, ImageDrawer.toShorts(cases[i][1]), 0, 0, 0);
			if (v.equals("-7")) { // a sign takes the cell before the digits
				ImageDrawer.drawText(g, ImageDrawer.toShorts("-"), 15, 0, 0);
			}
			// The number's pixels must equal those of the reference text drawn in its place.
			assertArrayEquals(v, pixels(), got);
		}
	}

	@Test
	public void fillAlphaBlendsTheColourAndClampsPast255() {
		pixels();
		// 260 is clamped to full white, 0 draws nothing, and 128 gives half of 255 in the blue
		// byte, 0x80 within 1.
		Assets.fillAlpha(g, 0, 0, 10, 10, 260);
		Assets.fillAlpha(g, 10, 0, 10, 10, 0);
		Assets.fillAlpha(g, 20, 0, 10, 10, 128);
		assertEquals(0xffffff, pixel(9, 9));
		assertEquals(0, pixel(10, 0));
		assertEquals(0x80, pixel(25, 5) & 0xff, 1);
		assertEquals(0, pixel(30, 0));
	}

	@Test
	public void panelsHaveTheTableSizeAndColourAndUnknownIdsDrawNothing() {
		DataFile ui = new DataFile();
		ui.load("ui1st.dat", "/UI.bin");
		pixels();
		ui.drawPanel(g, 23, null, 10, 20);
		ui.drawPanel(g, 99, null, 200, 200);
		ui.drawPanel(g, -1, null, 200, 200);
		// A white border at 10, 20 and at 159, 109 with fill inside: 150 by 90 pixels; the pixel
		// past it and the unknown ids' spot stay black.
		assertEquals(0xffffff, pixel(10, 20));
		assertEquals(0x405060, pixel(11, 21));
		assertEquals(0xffffff, pixel(159, 109));
		assertEquals(0, pixel(160, 110));
		assertEquals(0, pixel(205, 205));
		// Frame 47 of the sheet's 67 frames has 30 in its third entry.
		assertEquals(30, ui.getSheet().frames[47][2]);
		assertEquals(67, ui.getSheet().frames.length);
	}

	@Test
	public void spritesAreReadOnceUntilReleased() throws Exception {
		Sprite a = Sprite.load("arrow.dat");
		assertSame(a, Sprite.load("arrow.dat"));
		// release(-1) keeps arrow.dat cached.
		Sprite.release(-1);
		assertSame(a, Sprite.load("arrow.dat"));
		Sprite.load("Ts.dat");
		Sprite.release(1); // keeps the newest
		// After Ts.dat is loaded, release(1) drops arrow.dat, so this load reads a new object.
		assertNotSame(a, Sprite.load("arrow.dat"));
		assertEquals(0xc0c0c0, Sprite.color(11));
		try {
			// A missing sprite file throws IOException rather than returning null.
			Sprite.load("none.dat");
			fail();
		} catch (java.io.IOException e) {
		}
	}

	@Test
	public void aMissingFileOrNoSoundDeviceDoesNotStopTheGame() throws Exception {
		// stopAll must return without throwing for a missing file, for no sound device, when
		// called twice in a row, and with no music set.
		SoundPlayer.music = "xh/none.mid";
		SoundPlayer.stopAll();
		SoundPlayer.music = "xh/xh5.mid"; // no sound device on the test host
		SoundPlayer.stopAll();
		SoundPlayer.stopAll();
		SoundPlayer.music = null;
		SoundPlayer.stopAll();
		GameDriver.deleteRecordStores();
		GameDriver d = new GameDriver();
		Assets.musicOn = true;
		d.frames(30); // the game goes on, the menu music chosen
		assertEquals("xh/xh5.mid", SoundPlayer.music);
	}
}
