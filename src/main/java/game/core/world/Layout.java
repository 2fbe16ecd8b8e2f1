package game.core.world;

import game.core.system.Config;

/**
 * The camera: where the view shows the world (its top-left corner in world pixels), and its moves.
 * It follows a sprite, keeping it at an anchor point of the screen, or pans to a point; it stays inside the map,
 * inside its region and its limits, and it can shake.
 */
public class Layout {
	static int x;
	static int y;
	public boolean dirty;

	int layer = -1;
	int slot;
	/** Where the followed sprite sits on the screen. */
	int anchorX = 160;
	int anchorY = 120;
	/** Shift of the followed sprite from the anchor. */
	int shiftX;
	int shiftY;
	/** Largest step of the camera per frame on each axis; 0 means at once. */
	int speedX;
	int speedY;
	/** Target of a pan, when not following. */
	boolean panning;
	int panX;
	int panY;
	boolean arrived = true;
	boolean snap = true;
	int shakePower;
	int shakeTime;
	/** Bounds of the camera's corner: region (in cells) and limits (in pixels). */
	int regionLeft;
	int regionTop;
	int regionRight = Integer.MAX_VALUE;
	int regionBottom = Integer.MAX_VALUE;
	int limitLeft;
	int limitTop;
	int limitRight = Integer.MAX_VALUE;
	int limitBottom = Integer.MAX_VALUE;

	public static int offsetX() {
		return x;
	}

	public static int offsetY() {
		return y;
	}

	public static int getOffsetX() {
		return offsetX();
	}

	public static int getOffsetY() {
		return offsetY();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/** A new level: no region, limits, pan or shake; the camera jumps to its target on the next update. */
	public void reset() {
		regionLeft = 0;
		regionTop = 0;
		regionRight = Integer.MAX_VALUE;
		regionBottom = Integer.MAX_VALUE;
		limitLeft = 0;
		limitTop = 0;
		limitRight = Integer.MAX_VALUE;
		limitBottom = Integer.MAX_VALUE;
		panning = false;
		shakeTime = 0;
		snap = true;
	}

	/** Pans to the corner (tx, ty) and stays there: the camera stops following. */
	public void scrollTo(int tx, int ty) {
		layer = -1;
		panning = true;
		panX = tx;
		panY = ty;
		arrived = false;
		if (speedX == 0) {
			speedX = 8;
		}
		if (speedY == 0) {
			speedY = 8;
		}
	}

	/** Pans to the corner at cell (col, row) at (sx, sy) pixels a frame, an axis with speed 0 staying, and stays there. */
	public void scrollTo(int sx, int sy, int col, int row) {
		layer = -1;
		panning = true;
		panX = sx == 0 ? x : col * Config.Timer.CELL;
		panY = sy == 0 ? y : row * Config.Timer.CELL;
		speedX = sx;
		speedY = sy;
		arrived = false;
	}

	public boolean isArrived() {
		return arrived;
	}

	/** Follows a sprite. */
	public void follow(int l, int s) {
		layer = l;
		slot = s;
		shiftX = 0;
		shiftY = 0;
		panning = false;
		arrived = false;
	}

	/** Follows a sprite, moving at most (sx, sy) pixels a frame until it is where it belongs. */
	public void follow(int l, int s, int sx, int sy) {
		follow(l, s);
		speedX = sx;
		speedY = sy;
	}

	/** Follows a sprite, shifted by (dx, dy) from the anchor. */
	public void followOffset(int l, int s, int dx, int dy) {
		follow(l, s);
		shiftX = dx;
		shiftY = dy;
	}

	/** Scrolls the view by (dx, dy) at once. */
	public void moveTo(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/** Keeps the followed sprite at (ax, ay) on the screen, moving at most (sx, sy) pixels a frame. */
	public void moveTo(int ax, int ay, int sx, int sy) {
		anchorX = ax;
		anchorY = ay;
		speedX = sx;
		speedY = sy;
		arrived = false;
	}

	/** Puts the point (cx, cy) at the centre of the screen at once, and stops following. */
	public void centerOn(int cx, int cy) {
		layer = -1;
		panning = false;
		x = clampX(cx - Config.screenWidth / 2);
		y = clampY(cy - Config.screenHeight / 2);
		arrived = true;
		publish();
	}

	/** Shakes the view by up to {@code power} pixels for {@code time} frames. */
	public void shake(int power, int time) {
		shakePower = power;
		shakeTime = time;
	}

	/** Keeps the view inside the cells (col, row) to (col + cols, row + rows). */
	public void setRegion(int col, int row, int cols, int rows) {
		regionLeft = col * Config.Timer.CELL;
		regionTop = row * Config.Timer.CELL;
		regionRight = (col + cols) * Config.Timer.CELL;
		regionBottom = (row + rows) * Config.Timer.CELL;
	}

	/** Keeps the view's corner between (left, top) and (right, bottom), in pixels. */
	public void setLimits(int left, int top, int right, int bottom) {
		limitLeft = left;
		limitTop = top;
		limitRight = right;
		limitBottom = bottom;
	}

	/** Stops following and panning: the view stays where it is. */
	public void stop() {
		layer = -1;
		panning = false;
		arrived = true;
	}

	/** One frame of the camera. */
	public void update() {
		int tx = x;
		int ty = y;
		if (panning) {
			tx = panX;
			ty = panY;
		} else if (layer >= 0) {
			tx = Config.Board.getX(layer, slot) - anchorX - shiftX;
			ty = Config.Board.getY(layer, slot) - anchorY - shiftY;
		}
		tx = clampX(tx);
		ty = clampY(ty);
		if (snap) {
			x = tx;
			y = ty;
			snap = false;
		} else {
			x = approach(x, tx, panning || !arrived ? speedX : 0);
			y = approach(y, ty, panning || !arrived ? speedY : 0);
		}
		if (x == tx && y == ty) {
			arrived = true;
			panning = false;
		}
		publish();
		if (shakeTime > 0) {
			shakeTime--;
			x += (shakeTime & 1) == 0 ? shakePower : -shakePower;
		}
	}

	void publish() {
		Config.viewX = x;
		Config.viewY = y;
	}

	static int approach(int from, int to, int speed) {
		if (speed <= 0 || Math.abs(to - from) <= speed) {
			return to;
		}
		return from < to ? from + speed : from - speed;
	}

	int clampX(int v) {
		return clamp(v, Math.max(regionLeft, limitLeft), Math.min(Math.min(regionRight, Config.Timer.width()), limitRight) - Config.screenWidth);
	}

	int clampY(int v) {
		return clamp(v, Math.max(regionTop, limitTop), Math.min(Math.min(regionBottom, Config.Timer.height()), limitBottom) - Config.screenHeight);
	}

	/** A bound that leaves no room, or lies outside the map, gives way to the map's own bounds. */
	static int clamp(int v, int min, int max) {
		if (max < min) {
			min = 0;
			max = Math.max(0, max);
		}
		return v < min ? min : v > max ? max : v;
	}
}
