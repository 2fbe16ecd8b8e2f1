package game.core.world;

/** The camera: where the view shows the world, and its moves. */
public class Layout {
	static int x;
	static int y;
	public boolean dirty;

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

	public void scrollTo(int tx, int ty) {
	}

	public void scrollTo(int a, int b, int c, int d) {
	}

	public boolean isArrived() {
		return true;
	}

	public void follow(int layer, int slot) {
	}

	public void follow(int layer, int slot, int a, int b) {
	}

	public void followOffset(int layer, int slot, int a, int b) {
	}

	public void moveTo(int tx, int ty) {
	}

	public void moveTo(int tx, int ty, int sx, int sy) {
	}

	public void centerOn(int cx, int cy) {
	}

	public void shake(int a, int b) {
	}

	public void setRegion(int a, int b, int c, int d) {
	}

	public void setLimits(int a, int b, int c, int d) {
	}

	public void stop() {
	}
}
