/*
 * Prepares the game at startup and draws a soft-key page for menus. initKeyMap rewrites several
 * Config key codes and fixes a 320×240 logical screen. startGame then reads the bundled data file
 * through loadImage, which fills the static flags and dataStrings arrays. From those it builds and
 * configures the GameScene and derives music, level and limit settings. The binary readers share
 * one layout: two-byte little-endian lengths via readShort, each followed by UTF-8 text turned
 * into a String by decodeUtf8.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import game.core.system.Config;
import game.core.ui.Graphics2;
import game.core.ui.Menu;

public class GameResources {

	static GameScene game;

	static Menu menu = new Menu();

	/**
	 * Handed to GameScene.setup; fileBase also forms the two file names passed there.
	 */
	static String gameCode = "002";
	static String versionTag = "N73";
	static String fileBase = "ltxd";
	static String dataPath = "/sms.dat";// 数据路径
	static String gameTitle = "雷霆行动";
	/**
	 * Read by startGame: STATE_SPLASH skips loading entirely, and STATE_GAME keeps the current
	 * gameName.
	 */
	static byte loadState = 1;
	final static byte STATE_SPLASH = 0;
	final static byte STATE_MENU = 1;
	final static byte STATE_GAME = 2;
	static boolean gameRunning;
	static boolean musicOn = false;
	static String contactInfo = "";
	static String[] dataStrings;
	static String gameName;
	static String aboutText = "";
	static int levelCount = 0;
	static int levelLimit = 0;
	static int timeLimit = 0;
	static int hintCount = 0;
	/**
	 * Recomputed the same way in initKeyMap.
	 */
	static int screenMode = GameScreen.reverseOrder ? GameScene.MODE_REVERSED : GameScene.MODE_NORMAL;
	static byte[] flags;
	static byte stateFlag = 0;

	/**
	 * Replaces Config.keyCodes entries 5–11 and 14–18 with character codes, and sets the logical
	 * screen to 320×240.
	 */
	public static void initKeyMap() {// 设置手机特殊的按键修改
		Config.keyCodes[5] = 'm';
		Config.keyCodes[6] = 'r';
		Config.keyCodes[7] = 'y';
		Config.keyCodes[8] = 'v';
		Config.keyCodes[9] = 'n';
		Config.keyCodes[10] = 'u';
		Config.keyCodes[11] = 'j';

		Config.keyCodes[14] = 't';
		Config.keyCodes[15] = 'b';
		Config.keyCodes[16] = 'f';
		Config.keyCodes[17] = 'h';
		Config.keyCodes[18] = 'g';
		Config.screenWidth = 320;
		Config.screenHeight = 240;
		if (GameScreen.reverseOrder) {
			screenMode = GameScene.MODE_REVERSED;
		} else {
			screenMode = GameScene.MODE_NORMAL;

		}
		System.out.println("SEGame.SE_KEY_PRO=="
				+ Config.keyProfile + "      " + 12 + "");
	}

	static void startGame(MIDlet midlet, Display display, Displayable currentGameCanvas) {
		int[] colors = { 0xffffff, 0xffffff, 0xffff00, 0x00ff00, 0xff };
		// Uses this local colour set instead of GameCanvas.colors, and passes the static
		// GameCanvas.font, which run assigns.
		Menu.setStyle(GameCanvas.font, colors);
		Config.screenWidth = 320;
		Config.screenHeight = 240;

		initKeyMap();
		if (loadState == STATE_GAME) {
		}

		if (loadState != STATE_SPLASH) {
			// loadImage fills flags and dataStrings as a side effect, so it must run before they
			// are read below.
			logoImage = loadImage(dataPath);
			// A zero byte means "on": flags[1] == 0 enables music.
			if (flags[0] == 0) {
				GameScreen2.flagUnusedB = true;
			} else {
				GameScreen2.flagUnusedB = false;
			}
			if (flags[1] == 0) {
				musicOn = true;
			} else {
				musicOn = false;
			}
			if (loadState != STATE_GAME) {
				gameName = dataStrings[0];// 游戏名称
			}
			contactInfo = dataStrings[3];
			// Integer.parseInt throws NumberFormatException on non-numeric text, and nothing here
			// catches it.
			levelCount = Integer.parseInt(dataStrings[4]);
			game = new GameScene();
			System.out.println("dddddddddddddddddddddd");
			game.setup(midlet, gameCode, versionTag, fileBase + ".smc2", fileBase + ".smt2", contactInfo, musicOn,
					levelCount, screenMode, Config.screenWidth, Config.screenHeight);
			game.setColor(0x00FFFFFF);
			if (game.isReady()) {
			}
			aboutText = ("游戏名称：#r" + gameTitle + "#r代理发行：#r" + dataStrings[2] + "#r开发商：星河游戏工作室#r客服电话：0000-00000000"
					+ "#r客服邮箱：service@company.example");
			levelLimit = Integer.parseInt(dataStrings[5]);
			timeLimit = Integer.parseInt(dataStrings[6]);
			hintCount = Integer.parseInt(dataStrings[7]);
		}
	}

	// 读取标记、9 条资料字符串和可选的图片
	static Image loadImage(String path) {

		// Layout: two flag bytes, nine length-prefixed UTF-8 strings, then a length-prefixed
		// image. On any read error, the fields filled so far stay and null is returned.
		Image img = null;
		dataStrings = new String[9];
		flags = new byte[2];
		Object object = null;
		object = new Object();
		try {
			// With a leading '/', the path is taken from the JAR root. A missing resource yields
			// null, and the first read then throws into the catch below.
			DataInputStream gameData = new DataInputStream(object.getClass().getResourceAsStream(path));
			byte[] infoBuffer = new byte[1];
			gameData.readFully(infoBuffer);

			flags[0] = infoBuffer[0];
			gameData.readFully(infoBuffer);
			flags[1] = infoBuffer[0];
			for (int i = 0; i < 9; i++) {
				byte sizeBuffer[] = new byte[2];
				gameData.readFully(sizeBuffer);
				byte data[] = new byte[readShort(sizeBuffer)];

				gameData.readFully(data);// 读游戏相关的资料信息
				dataStrings[i] = decodeUtf8(data);
				System.out.println("data=" + dataStrings[i]);
			}
			byte imgbuf[] = new byte[2];
			gameData.readFully(imgbuf);

			// The mask turns the signed short into 0–65535; bytes {0x00, 0x90} give -28672 from
			// readShort and 36864 here.
			int size = readShort(imgbuf) & 0xffff;
			// A zero length means the file has no image, so null is returned.
			if (size != 0) {
				byte data1[] = new byte[size];
				gameData.readFully(data1);
				img = Image.createImage(data1, 0, data1.length);
			}
			gameData.close();
			gameData = null;
			imgbuf = null;
			System.gc();
		} catch (Exception e) {
			System.out.println("LoadData:" + e.toString());
			e.printStackTrace();

		}
		return img;
	}

	/**
	 * Layout: a two-byte string count, then that many length-prefixed UTF-8 strings, which replace
	 * dataStrings.
	 */
	public static void loadStrings(String path) {
		DataInputStream is = null;
		int nums = 0;
		Object object = null;
		object = new Object();
		try {
			is = new DataInputStream(object.getClass().getResourceAsStream(path));
			byte size[] = new byte[2];
			is.readFully(size);
			nums = readShort(size);
			int count = 0;
			dataStrings = new String[nums];
			for (int i = 0; i < nums; i++) {
				byte sizeBuffer[] = new byte[2];
				is.readFully(sizeBuffer);
				byte data[] = new byte[readShort(sizeBuffer)];
				is.readFully(data);
				dataStrings[count] = decodeUtf8(data);
				System.out.println("data[i]=" + dataStrings[count]);
				count++;
			}
			is.close();
			is = null;
			size = null;
			System.gc();
		} catch (Exception e) {
			System.out.println("LoadData:" + e.toString());
			e.printStackTrace();
		}
	}

	static void reset() {
	}

	/**
	 * Little-endian: b[0] is the low byte, so {0x34, 0x12} gives 0x1234 = 4660; values from 0x8000
	 * up come out negative.
	 */
	public static short readShort(byte[] b) {
		int i = 0;
		return (short) ((short) (b[i++] & 0xff) | (short) ((b[i++] & 0xff) << 8));
	}

	public static String decodeUtf8(byte[] b) {
		String s = "";
		try {
			// trim drops leading and trailing characters up to U+0020; if decoding fails, the
			// empty string is returned.
			s = new String(b, "UTF-8").trim();
		} catch (Exception ex) {
			System.out.println("getString:" + ex.toString());
		}
		return s;
	}

	/**
	 * Clears the screen to black, then draws the menu or icon text, a page indicator and the two
	 * soft-key labels.
	 */
	static void drawButtons(Graphics2 g, int dir, boolean dj) {
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0xffffff);
		// In icon mode the text comes from game.getResource(dir), placed 30 px from the right and
		// bottom edges. Otherwise the menu is drawn at (10, 10), with "current / total" shown only
		// when there is more than one page.
		if (menu.isIconMode())
			menu.setText(game.getResource(dir), Config.screenWidth - 30, Config.screenHeight - 30, false, 0);
		else {
			menu.draw(g, 10, 10);
			if (menu.getPageCount() > 1) {
				g.drawString(menu.getCurrentPage() + " / " + menu.getPageCount(), Config.centerX, Config.screenHeight,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		// dj swaps sides: when true, "确定" is on the left and "返回" on the right.
		if (dj) {
			g.drawString("确定", 0, Config.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("返回", Config.screenWidth, Config.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			g.drawString("返回", 0, Config.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			g.drawString("确定", Config.screenWidth, Config.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	static Image logoImage;
	static Image iconImage;
}
