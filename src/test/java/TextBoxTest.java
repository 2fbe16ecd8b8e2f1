/*
 * Renders ImageDrawer and Menu text into a 320 by 240 image and counts non-black pixels in
 * rectangles to see which cells hold glyphs. Glyph cells are 15 pixels square, so a 75 by 30 box
 * holds 5 characters a line and 2 lines a page; the paging and scrolling assertions rest on that
 * arithmetic. Each test starts from a black image, and clear repaints it that way.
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
import game.core.ui.Menu;

/** The text boxes the menus, the shop and the dialogue use: ImageDrawer (glyph text) and Menu (strings). */
@RunWith(MidpRunner.class)
public class TextBoxTest {
	Image img = Image.createImage(320, 240);
	Graphics2 g = new Graphics2();
	ImageDrawer box = new ImageDrawer();

	@Before
	public void setUp() {
		FontRenderer f = new FontRenderer(Font.getDefaultFont());
		f.enabled = true;
		f.setMetrics((byte) 16, (byte) 12, (byte) 8, (byte) 20);
		Menu.setStyle(f, null);
		g.begin(img.getGraphics(), 320, 240);
		g.setFont(f);
		// clear also leaves white as the colour, so the text drawn next shows against the black.
		clear();
	}

	void clear() {
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
		g.setColor(0xffffff);
	}

	/** Pixels drawn in the rectangle. */
	int ink(int x, int y, int w, int h) {
		// Reads the rectangle row by row, with w as the scan length.
		int[] px = new int[w * h];
		img.getRGB(px, 0, w, x, y, w, h);
		int n = 0;
		for (int i = 0; i < px.length; i++) {
			// Alpha is masked off, so only a non-black RGB value counts as ink.
			n += (px[i] & 0xffffff) != 0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void pagesOfWidthBy15AndHeightBy15() {
		// 50 characters at 5 a line and 2 lines a page: 50 / 10 = 5 pages.
		box.setText(ImageDrawer.toShorts("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十"), 75, 30, false, 0);
		assertEquals(5, box.getPageCount()); // 50 characters, 5 a line, 2 lines a page
		assertEquals(1, box.getPageIndex());
		assertFalse(box.hasPrevious());
		box.draw(g, 0, 0);
		assertTrue(ink(0, 0, 75, 30) > 0);
		assertEquals(0, ink(0, 30, 320, 210) + ink(75, 0, 245, 30)); // 2 lines of 5 cells
		// Six calls to next from page 1 stop at page 5, so next does not run past the last page.
		for (int i = 0; i < 6; i++) {
			box.next();
		}
		assertEquals(5, box.getPageIndex());
		assertFalse(box.hasNext());
		box.previous();
		assertEquals(4, box.getPageIndex());
		assertTrue(box.hasNext() && box.hasPrevious());
	}

	@Test
	public void typewriterShowsACharacterAFrameAndScrollsToTheEnd() {
		box.setText(ImageDrawer.toShorts("一二三四五六七八九十甲乙"), 75, 30, true, 0);
		assertFalse(box.isFinished());
		// Typewriter mode shows one more character per paint; after the first paint, only the
		// first 15-pixel cell has ink.
		box.paint(g, 0, 0, -1, 0, true);
		assertTrue(ink(0, 0, 15, 15) > 0);
		assertEquals(0, ink(15, 0, 305, 240));
		for (int i = 1; i < 12; i++) {
			box.paint(g, 0, 0, -1, 0, true);
		}
		assertFalse(box.isFinished()); // 10 shown, then a line scrolled; 2 to go
		box.paint(g, 0, 0, -1, 0, true);
		assertTrue(box.isFinished());
		clear();
		box.draw(g, 0, 0); // lines 2 and 3 in view: 5 characters, then 2
		// x 60 is the fifth cell of the top line and x 15 the second cell of the next line,
		// holding the last two characters; nothing lies past them.
		assertTrue(ink(60, 0, 15, 15) > 0 && ink(15, 15, 15, 15) > 0);
		assertEquals(0, ink(30, 15, 290, 15) + ink(0, 30, 320, 210));
	}

	@Test
	public void untypedTextWaitsItsFramesBeforeEachScroll() {
		// The last argument is the number of frames to wait before a scroll. The 12 characters
		// make 3 lines in a 2-line box, so one scroll is needed: three paints leave the text
		// unfinished and the fourth finishes it.
		box.setText(ImageDrawer.toShorts("一二三四五六七八九十甲乙"), 75, 30, false, 3);
		for (int i = 0; i < 3; i++) {
			box.paint(g, 0, 0, -1, 0, true);
			assertFalse(box.isFinished());
		}
		box.paint(g, 0, 0, -1, 0, true);
		assertTrue(box.isFinished());
	}

	@Test
	public void plainDrawShowsTheTypedPageAtOnceAndResetEmpties() {
		assertTrue(box.isEmpty());
		// 7 characters: 5 on the first line and 2 on the second, the second of which sits at 15,
		// 15.
		box.setText(ImageDrawer.toShorts("一二三四五六七"), 75, 30, true, 0);
		assertFalse(box.isEmpty() || box.isFinished());
		box.draw(g, 0, 0);
		assertTrue(box.isFinished());
		assertTrue(ink(15, 15, 15, 15) > 0);
		box.reset();
		assertTrue(box.isEmpty());
		assertEquals(0, box.getPageCount());
	}

	@Test
	public void menuBreaksLinesAtHashRWrapsByWidthAndPages() {
		Menu m = new Menu();
		assertTrue(m.isIconMode());
		m.setText("甲#r#r乙乙乙乙乙乙乙乙乙乙#r丙", 60, 32, false, 0);
		assertFalse(m.isIconMode());
		// lines: 甲, (empty), 乙 x 10 wrapped to 60 pixels, 丙; 2 lines a page
		int w = Font.getDefaultFont().stringWidth("乙");
		// For example, with a 12-pixel character: 60 / 12 = 5 a line, so 10 characters need 2
		// lines, making 5 lines in all and (5 + 1) / 2 = 3 pages.
		int lines = 3 + (10 + 60 / w - 1) / (60 / w);
		assertEquals((lines + 1) / 2, m.getPageCount());
		assertEquals(1, m.getCurrentPage());
		assertFalse(m.canBuy());
		m.draw(g, 0, 0);
		assertTrue(ink(0, 0, 320, 16) > 0);
		assertEquals(0, ink(0, 16, 320, 224)); // the empty second line, nothing past the page
		while (m.getCurrentPage() < m.getPageCount()) {
			m.next();
		}
		// canBuy holds on the last page only; next there keeps it, and previous clears it.
		assertTrue(m.canBuy());
		m.next();
		assertTrue(m.canBuy());
		m.previous();
		assertFalse(m.canBuy());
		// close returns the menu to icon mode, the state it had before setText.
		m.close();
		assertTrue(m.isIconMode());
	}
}
