/*
 * Runs the game loop on its own thread and draws it on a full-screen MIDP canvas. startThread
 * launches run, which builds the font, menu style, GameScreen and Graphics2. Each frame then
 * delivers buffered keys, updates the engine, repaints synchronously and waits out the frame time.
 * Key callbacks only record codes under the object lock, and pushInput consumes them on the loop
 * thread. When running is cleared, the loop ends, the engine is destroyed and the MIDlet is
 * destroyed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import game.core.system.Config;
import engine.core.ui.FontRenderer;
import game.core.ui.Graphics2;
import game.core.ui.ImageDrawer;
import game.core.ui.Menu;
import game.core.ui.Sprite;

public class GameCanvas extends Canvas implements Runnable {
	static FontRenderer font; // 字体渲染器
	static Graphics graphics; // 图形上下文
	static Sprite[] sprites; // 精灵数组
	public MainMid midlet; // MIDlet 主类
	public static byte[] sharedBuffer; // 共享缓冲区
	static ImageDrawer palette;
	static ImageDrawer effects;
	static boolean running = false; // 程序运行标志
	/**
	 * Passed to ImageDrawer.setPalette here and to Menu.setStyle in run.
	 */
	static int[] colors = { 16777215, 0, 16711680, 16776960, 1048575, 0 }; // 调色板颜色表

	boolean paused = false; // 为 false 时启动前用黑色清屏
	byte state = 0;
	/**
	 * Throughout this class 125 is the "no key" value; currentKey holds a press not yet handed to
	 * the engine.
	 */
	int currentKey = 125; // 当前按键码缓存
	int frameMillis = 55; // 每帧目标时长（毫秒）
	int framesThisSecond; // 当前秒内已渲染帧数
	int fpsLast; // 最近一秒帧率数值
	long frameStart; // 一帧计时起点
	long startTime; // 秒级统计起点
	Thread thread = null; // 游戏主线程
	GameScreen engine = null; // 核心游戏引擎
	GameScreen2 settings = null;
	Image image;
	Graphics2 screen; // 逻辑屏幕图形上下文
	int pendingKey = 125; // 长按重复键缓存
	int releasedKey = 125; // 释放键缓存

	public GameCanvas(MainMid m) {
		midlet = m;
		setFullScreenMode(true);
		sharedBuffer = new byte[50];
		for (int i = 0; i < sharedBuffer.length; i++) {
			sharedBuffer[i] = 0;
		}
		palette = new ImageDrawer();
		effects = new ImageDrawer();
		ImageDrawer.setPalette(colors, 15, 15);
	}

	public void onIdle() {
	}

	protected void startThread() {
		// Guards against a second loop thread; thread is never reset after the loop ends, so later
		// calls start nothing.
		if (thread == null) {
			pendingKey = 125; // 初始化
			currentKey = 125;
			releasedKey = 125;
			thread = new Thread(this);
			thread.start();
		}
	}

	private int mapKey(int e) {
		return Config.translateKey(e);
	}

	/**
	 * Shares the lock with keyPressed and keyReleased, so a key event arriving mid-delivery waits
	 * for the next frame. If a key is pressed and released within one frame, its release is
	 * delivered before its press.
	 */
	private synchronized void pushInput() {
		if (engine != null) {
			// A repeat is sent on every frame without a fresh press, so a held key repeats about
			// 18 times a second; with nothing held, pendingKey is 125 and that value is passed.
			if (currentKey == 125) { // 处理长按键事件
				engine.keyRepeated(pendingKey);
			}
			if (releasedKey != 125) { // 处理按键释放事件
				engine.keyReleased(releasedKey);
				releasedKey = 125; // 重置按键释放
			}
			if (currentKey != 125) { // 处理单次按键事件
				engine.keyPressed(currentKey);
				currentKey = 125; // 重置按键值
			}
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		currentKey = mapKey(keyCode);
		pendingKey = currentKey; // 预存按键值用于长按键重复发送
	}

	protected synchronized void keyReleased(int keyCode) {
		releasedKey = mapKey(keyCode); // 获得释放的按键码
		pendingKey = 125; // 清除按键值用于长按状态的停止
	}

	protected void stopRunning() {
		running = false;
	}

	protected void paint(Graphics g) {
		if (running == true) {
			// Applies a pending size change before begin, so the frame uses the new dimensions.
			if (Config.sizeChanged) {
				Config.applyScreenSize(Config.screenWidth, Config.screenHeight);
			}
			screen.begin(g, Config.screenWidth, Config.screenHeight);
			screen.setFont(font);
			engine.render(screen, g);
		} else {
			// Before the loop starts, the handed-in Graphics is kept in the static field and the
			// screen is cleared unless paused is set.
			graphics = g;
			if (!paused) {
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, getWidth(), getHeight()); // 绘制初始背景色
			}
		}
	}

	public void run() {
		// Built first because Menu.setStyle below and the engine rely on the font.
		font = new FontRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		font.enabled = true;
		font.setMetrics((byte) 16, (byte) 12, (byte) 8, (byte) 20);
		Menu.setStyle(font, colors);

		engine = new GameScreen();
		engine.init(this);
		screen = new Graphics2();

		// Set only after engine and screen exist, so paint, hideNotify and showNotify never reach
		// a null engine.
		running = true;
		startTime = System.currentTimeMillis();
		while (running) { // 启动主循环
			frameStart = System.currentTimeMillis();
			pushInput();
			engine.update();
			requestRepaint();
			engine.leaveState();
			// A busy wait with yield; each frame lasts at least frameMillis, and 55 ms gives about
			// 18 frames per second.
			while (System.currentTimeMillis() - frameStart < frameMillis) {
				Thread.yield(); // 通过延迟主循环维持动画帧数为每秒 18 帧
			}
			// Once at least 1000 ms have passed, the count is published to fpsLast and restarted;
			// the frame that crosses the boundary is not counted.
			if (System.currentTimeMillis() - startTime >= 1000L) {
				fpsLast = framesThisSecond;
				framesThisSecond = 0;
				startTime = System.currentTimeMillis();
			} else {
				framesThisSecond++;
			}
		}
		// Runs only after stopRunning clears the flag; the engine is released before the MIDlet is
		// asked to destroy itself.
		engine.destroy(); // release resource
		engine = null;
		try {
			midlet.destroyApp(true);
		} catch (MIDletStateChangeException e1) {
			e1.printStackTrace();
		}
	}

	protected void requestRepaint() {
		repaint(); // 请求屏幕重绘（repaint 仅登记标记，不会立即重绘）
		// serviceRepaints blocks until paint returns, so engine.render finishes before leaveState
		// runs in the loop.
		serviceRepaints(); // 刷新屏幕
	}

	/**
	 * Pause and resume go to the engine only while the loop is running.
	 */
	protected void hideNotify() {
		if (running)
			engine.pause();
	}

	protected void showNotify() {
		if (running)
			engine.clearPaused();
	}
}
