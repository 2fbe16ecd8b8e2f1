/*
 * Each test empties the record stores, starts a GameDriver, runs the start-up to the main menu,
 * and then moves or opens its entries with device key codes, digit keys and QWERTY letters.
 * Screens are told apart by the menu's private MainScreen_state, read by reflection. Drawn text is
 * checked by painting the same string in the same font on a plain background and comparing those
 * pixels with the frame. The last test hides and shows the canvas to check the pause and the
 * music.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.engine.system.SoundPlayer;

/** The main menu and its screens, reached with the emulator's keys. */
@RunWith(MidpRunner.class)
public class MenuTest {
	/**
	 * TEAL is the background the menu screens' text is compared on; L and R are the soft keys.
	 */
	static final int TEAL = 0x386575, L = GameDriver.SOFT_LEFT, R = GameDriver.SOFT_RIGHT;
	static final int TL = Graphics.TOP | Graphics.LEFT, TC = Graphics.TOP | Graphics.HCENTER;
	GameDriver d;

	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
		d = new GameDriver();
	}

	/**
	 * Reads a private numeric field by reflection; the object's own class must declare it, since
	 * superclasses are not searched.
	 */
	static int get(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(o)).intValue();
	}

	/** The menu's screen (GameScreen2.MainScreen_state); -1 while no menu is up. */
	static int screen(GameDriver d) throws Exception {
		return d.canvas.engine.menuScreen == null ? -1 : get(d.canvas.engine.menuScreen, "MainScreen_state");
	}

	/** Steps frames until the menu (GameScreen mode 2) shows the given screen. */
	static void framesUntil(GameDriver d, int screen) throws Exception {
		// Up to 300 frames are allowed. The engine must also be in state 2, so a matching screen
		// number seen in another state does not count.
		for (int i = 0; i < 300 && (screen(d) != screen || get(d.canvas.engine, "state") != 2); i++) {
			d.frame();
		}
		assertEquals(screen, screen(d));
		d.frame();
	}

	/** Runs the start (splash, sound prompt, title) when it comes, to the main menu with the first item chosen. */
	static void toMenu(GameDriver d) throws Exception {
		// Screen 2 is the sound prompt. Here it is answered with the right soft key, where
		// LevelPlay uses the left; fire then leaves the title.
		for (int i = 0; i < 300 && screen(d) != 2 && screen(d) != 5; i++) {
			d.frame();
		}
		if (screen(d) == 2) {
			d.press(R);
			d.press(GameDriver.FIRE);
		}
		framesUntil(d, 5);
	}

	/** Presses a key that moves the main menu, then waits for the slide to end. */
	static void move(GameDriver d, int key) throws Exception {
		d.press(key);
		// Six frames let the slide finish before pixels are read.
		d.frames(6);
	}

	/** True when s is drawn in white on bg at (x, y), as the frame's font draws it. */
	static boolean shows(GameDriver d, String s, int x, int y, int anchor, int bg) {
		Font f = GameCanvas.font.font;
		Image img = Image.createImage(320, 240);
		Graphics g = img.getGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, 320, 240);
		g.setColor(0xffffff);
		g.setFont(f);
		g.drawString(s, x, y, anchor);
		int w = f.stringWidth(s), h = f.getHeight();
		// The anchor is turned into the top-left corner of the text's box: with TC at x 160, a
		// string 40 pixels wide starts at x 140, and a BOTTOM anchor lifts y by the font height.
		x -= (anchor & Graphics.HCENTER) != 0 ? w / 2 : (anchor & Graphics.RIGHT) != 0 ? w : 0;
		y -= (anchor & Graphics.BOTTOM) != 0 ? h : 0;
		int[] a = new int[w * h], b = new int[w * h];
		img.getRGB(a, 0, w, x, y, w, h);
		d.frame.getRGB(b, 0, w, x, y, w, h);
		// Only the string's own box is compared, so drawing around it does not matter; any single
		// differing pixel fails.
		for (int i = 0; i < a.length; i++) {
			if ((a[i] & 0xffffff) != (b[i] & 0xffffff)) {
				return false;
			}
		}
		return true;
	}

	void open(int moves, int key) throws Exception {
		toMenu(d);
		for (int i = 0; i < moves; i++) {
			move(d, key);
		}
		d.press(GameDriver.FIRE);
	}

	@Test
	public void mainMenuMovesWithArrowsAnd46AndTheIconsAndArrowFollow() throws Exception {
		toMenu(d);
		assertEquals(0xc03030, d.pixel(160, 180)); // new game in the middle (Mc0)
		assertEquals(0xe060a0, d.pixel(100, 197)); // exit on the left (Mc17), load on the right (Mc12)
		assertEquals(0xf0c000, d.pixel(220, 197));
		move(d, GameDriver.RIGHT);
		assertEquals(0xf0c000, d.pixel(160, 180)); // load (Mc1)
		assertEquals(0xc03030, d.pixel(100, 197));
		assertEquals(0x30a050, d.pixel(220, 197));
		// The '6' and '4' keys move the menu the way RIGHT and LEFT do.
		move(d, '6');
		assertEquals(0x30a050, d.pixel(160, 180)); // help (Mc6)
		move(d, GameDriver.LEFT);
		move(d, '4');
		assertEquals(0xc03030, d.pixel(160, 180));
		move(d, GameDriver.LEFT); // wraps round to exit (Mc10)
		assertEquals(0xe060a0, d.pixel(160, 180));
		assertEquals(0xffffff, d.pixel(200, 172)); // the arrows either side of the middle item
		assertEquals(0xffffff, d.pixel(114, 172));
	}

	@Test
	public void helpShowsPagesUpDownTurnThemRightSoftKeyReturns() throws Exception {
		open(2, GameDriver.RIGHT);
		assertEquals(7, screen(d));
		// Help is two moves right of new game, and its page counter is centred at y 215.
		assertTrue(shows(d, "1 / 2", 160, 215, TC, TEAL));
		assertTrue(d.countOtherThan(TEAL, 20, 30, 280, 15) > 100); // the first line of help text
		d.press(GameDriver.UP);
		assertTrue(shows(d, "2 / 2", 160, 215, TC, TEAL));
		d.press('2'); // no page after the last
		// The page index counts from 1: it is 2 while "2 / 2" shows.
		assertEquals(2, GameCanvas.palette.getPageIndex());
		d.press(GameDriver.DOWN);
		assertTrue(shows(d, "1 / 2", 160, 215, TC, TEAL));
		d.press('8');
		assertEquals(1, GameCanvas.palette.getPageIndex());
		d.press(R);
		assertEquals(5, screen(d));
	}

	@Test
	public void soundTogglesMusicOnAndOffRightSoftKeyReturns() throws Exception {
		// Music starts off, so the first left soft key turns it on and sets the menu track.
		Assets.musicOn = false;
		open(3, GameDriver.RIGHT);
		assertEquals(6, screen(d));
		assertTrue(shows(d, "音乐：关", 130, 120, TL, TEAL));
		d.press(L);
		assertTrue(shows(d, "音乐：开", 130, 120, TL, TEAL));
		assertTrue(Assets.musicOn);
		assertEquals("xh/xh5.mid", SoundPlayer.music);
		d.press(L);
		assertTrue(shows(d, "音乐：关", 130, 120, TL, TEAL));
		assertNull(SoundPlayer.music);
		d.press(R);
		assertEquals(5, screen(d));
	}

	@Test
	public void aboutShowsNamePublisherDeveloperContactRightSoftKeyReturns() throws Exception {
		open(2, GameDriver.LEFT);
		assertEquals(8, screen(d));
		// Each line is checked 16 pixels below the one before, starting at y 40.
		String[] lines = { "游戏名称：", "雷霆行动", "代理发行：", "星河游戏发行", "开发商：星河游戏工作室", "客服电话：0000-00000000" };
		for (int i = 0; i < lines.length; i++) {
			assertTrue(lines[i], shows(d, lines[i], 15, 40 + 16 * i, TL, TEAL));
		}
		// The about text fits one page, so there are no page turns to test.
		assertEquals(1, GameResources.menu.getPageCount());
		d.press(R);
		assertEquals(5, screen(d));
	}

	@Test
	public void loadWithNoSaveShowsNoSaveRightSoftKeyReturns() throws Exception {
		open(1, GameDriver.RIGHT);
		assertEquals(10, screen(d));
		assertTrue(shows(d, "无存档", 160, 110, TC, TEAL));
		d.press(L); // nothing to load
		assertEquals(10, screen(d));
		d.press(R);
		assertEquals(5, screen(d));
	}

	@Test
	public void exitAsksRightSoftKeyReturnsLeftSoftKeyEndsTheMidlet() throws Exception {
		open(1, GameDriver.LEFT);
		assertEquals(11, screen(d));
		assertTrue(shows(d, "是否退出", 160, 120, TC, TEAL));
		d.press(R);
		assertEquals(5, screen(d));
		// Fire on exit asks again, and the left soft key then stops the run loop and destroys the
		// midlet.
		d.press(GameDriver.FIRE);
		d.press(L);
		assertFalse(GameCanvas.running);
		assertTrue(d.midlet.destroyed);
	}

	@Test
	public void everyEmulatorKeyAndQwertyLetterReachesItsGameKey() throws Exception {
		// Entry i is the device key that must translate to game key i: the arrows and fire, -1 to
		// -5, give 0 to 4, and the soft keys, -6 and -7, give 12 and 13.
		int[] emulator = { -1, -2, -3, -4, -5, '0', '1', '3', '7', '9', '*', '#', -6, -7, '2', '8', '4', '6', '5' };
		// Letters line up with the table from index 5 on; '_' marks a key with no letter, and the
		// check skips it.
		String qwerty = "mryvnuj__tbfhg";
		for (int i = 0; i < 19; i++) {
			assertEquals(i, game.core.system.Config.translateKey(emulator[i]));
			if (i >= 5 && qwerty.charAt(i - 5) != '_') {
				assertEquals(i, game.core.system.Config.translateKey(qwerty.charAt(i - 5)));
			}
		}
		toMenu(d);
		// By the table, 'h' acts as '6' and 'f' as '4': two moves right and one left leave load in
		// the middle.
		move(d, 'h');
		move(d, 'h');
		move(d, 'f');
		// Neither 'z' nor key code 0 is in the table, so the menu must stay on screen 5 with load
		// still chosen.
		d.press('z');
		d.press(0);
		assertEquals(5, screen(d));
		assertEquals(0xf0c000, d.pixel(160, 180));
		move(d, 'h');
		// 'g' acts as '5' and opens help; 't' and 'b' then turn its pages the way '2' and '8' do.
		d.press('g');
		assertEquals(7, screen(d));
		d.press('t');
		assertEquals(2, GameCanvas.palette.getPageIndex());
		d.press('b');
		assertEquals(1, GameCanvas.palette.getPageIndex());
	}

	@Test
	public void hiddenCanvasPausesAndStopsMusicAKeyResumesOnlyOnceShown() throws Exception {
		Assets.musicOn = true;
		toMenu(d);
		d.frame();
		assertEquals("xh/xh5.mid", SoundPlayer.music);
		// Hiding the canvas must drop the engine to state 0, draw the pause text on black and
		// clear the music.
		d.canvas.hideNotify();
		d.frame();
		assertEquals(0, get(d.canvas.engine, "state"));
		assertTrue(shows(d, "暂停", 160, 100, TC, 0));
		assertNull(SoundPlayer.music);
		d.press(GameDriver.FIRE); // still hidden: stays paused
		assertEquals(0, get(d.canvas.engine, "state"));
		d.canvas.showNotify();
		// Once the canvas is shown again, a key press alone does not resume. The release does,
		// returning to state 2 on screen 5 with the menu track set again.
		d.canvas.keyPressed(GameDriver.FIRE);
		d.frame();
		assertEquals(0, get(d.canvas.engine, "state")); // resumes when the key is let go
		d.canvas.keyReleased(GameDriver.FIRE);
		d.frame();
		assertEquals(2, get(d.canvas.engine, "state"));
		assertEquals(5, screen(d));
		assertEquals("xh/xh5.mid", SoundPlayer.music);
	}
}
