import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.engine.system.SoundPlayer;

/** The splash frames, the sound prompt, the title, then the main menu. */
@RunWith(MidpRunner.class)
public class StartTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	/** Starts the game as MainMid does, from the first splash frame, with music off. */
	static GameDriver start() throws Exception {
		// Logo is set by reflection so the splash frames are shown. Music starts off, so the
		// prompt alone decides it.
		java.lang.reflect.Field logo = GameScreen2.class.getDeclaredField("Logo");
		logo.setAccessible(true);
		logo.set(null, Boolean.TRUE);
		Assets.musicOn = false;
		GameDriver d = new GameDriver();
		// Frames run until the engine's state is 2, then one more so that the first splash is
		// drawn.
		while (MenuTest.get(d.canvas.engine, "state") != 2) {
			d.frame();
		}
		d.frame();
		return d;
	}

	@Test
	public void splashesThenSoundPromptLeftSoftKeyMusicOnTitleAnyKeyMenu() throws Exception {
		GameDriver d = start();
		assertEquals(0xffffff, d.pixel(5, 5)); // sms.dat colour (255,255,255) and its logo
		assertEquals(0xc82828, d.pixel(160, 120));
		// Each splash lasts 46 frames: the second shows after 46, and the prompt after 92.
		d.frames(46);
		assertEquals(0, d.pixel(5, 5)); // second splash: sphinx_1.dat on black
		assertEquals(0x3070c0, d.pixel(160, 120));
		d.frames(46);
		assertEquals(2, MenuTest.screen(d)); // the sound prompt, 是 / 否
		assertEquals(0x405060, d.pixel(160, 120));
		assertTrue(MenuTest.shows(d, "是", 2, 238, Graphics.BOTTOM | Graphics.LEFT, 0));
		assertTrue(MenuTest.shows(d, "否", 318, 238, Graphics.BOTTOM | Graphics.RIGHT, 0));
		d.press(GameDriver.SOFT_LEFT);
		assertTrue(Assets.musicOn);
		assertEquals("xh/xh5.mid", SoundPlayer.music);
		assertEquals(4, MenuTest.screen(d)); // title
		assertEquals(0xc03030, d.pixel(160, 30));
		int shown = 0;
		for (int i = 0; i < 6; i++) { // Ts.dat blinks: 3 frames on, 3 off
			d.frame();
			shown += d.pixel(160, 225) == 0xc0c0c0 ? 1 : 0;
		}
		assertEquals(3, shown);
		// Any key leaves the title; here 0 reaches menu screen 5.
		d.press('0');
		assertEquals(5, MenuTest.screen(d));
	}

	@Test
	public void rightSoftKeyAtThePromptLeavesMusicOff() throws Exception {
		GameDriver d = start();
		MenuTest.framesUntil(d, 2);
		d.press(GameDriver.SOFT_RIGHT);
		assertEquals(4, MenuTest.screen(d));
		assertFalse(Assets.musicOn);
		// The right soft key at the prompt leaves music off and starts no track.
		assertNull(SoundPlayer.music);
		d.press(GameDriver.FIRE);
		assertEquals(5, MenuTest.screen(d));
	}
}
