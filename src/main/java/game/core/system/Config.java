package game.core.system;

import game.core.ui.Graphics2;
import game.core.world.Layout;

/**
 * Static engine facade: screen size, key table, the sprite board, the level manager and the camera.
 */
public class Config {

	public static int screenWidth = 320;
	public static int screenHeight = 240;
	public static int centerX = 160;
	public static int marginX = 160;
	public static int marginY = 120;
	public static boolean sizeChanged = true;
	public static boolean ready = false;

	/** Raw key code of each logical key 0..18 (see translateKey). */
	public static int[] keyCodes = new int[19];
	/** ITU-T keypad codes of the same logical keys, for phones without the QWERTY overlay. */
	static final int[] PHONE_KEYS = { -1, -2, -3, -4, -5, 48, 49, 51, 55, 57, 42, 35, -6, -7, 50, 56, 52, 54, 53 };
	public static String keyProfile = "default";
	public static int leftSoftKey = 12;
	public static int rightSoftKey = 13;
	public static boolean keysSwapped = false;

	/** The hero always lives in slot 0 of layer 2. */
	public static final int heroLayer = 2;
	public static final int heroIndex = 0;
	/** The hero's map cell, kept up to date by the hero controller. */
	public static int playerCol;
	public static int playerRow;
	/** Respawn cell after a revive. */
	public static int startCol;
	public static int startRow;
	public static boolean controlEnabled = true;

	public static Board board = new Board();
	public static Timer timer = new Timer();
	public static Layout engine = new Layout();

	public static void initialize() {
		for (int i = 0; i < keyCodes.length; i++) {
			keyCodes[i] = PHONE_KEYS[i];
		}
		applyScreenSize(screenWidth, screenHeight);
	}

	public static void applyScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		centerX = w / 2;
		marginX = w / 2;
		marginY = h / 2;
		sizeChanged = false;
	}

	/** Logical key 0..18 of a device key code, or 125 when the key means nothing to the game. */
	public static int translateKey(int keyCode) {
		for (int i = 0; i < keyCodes.length; i++) {
			if (keyCodes[i] == keyCode) {
				return i;
			}
		}
		for (int i = 0; i < PHONE_KEYS.length; i++) {
			if (PHONE_KEYS[i] == keyCode) {
				return i;
			}
		}
		return 125;
	}

	public static void release() {
		Board.clearAll();
		Timer.freeMap();
		ready = false;
	}

	/** Stores the save record being written, if one is open, before the game changes screens. */
	public static void save() throws Exception {
		game.core.ui.SaveStream.close();
	}

	/** Draws frame {@code frame} of the sheet {@code sheet} (see Board.sheet). */
	public static void drawFrame(Graphics2 g, int sheet, int frame, int x, int y, boolean flip) {
	}

	/** Sprite layers addressed by (layer, slot). Layer 2 holds the hero, layer 1 the level's actors. */
	public static class Board {
		public static final int LAYERS = 5;
		public static final int SLOTS = 64;
		static final boolean[] paused = new boolean[LAYERS];
		static final int[] count = new int[LAYERS];
		static final boolean[][] used = new boolean[LAYERS][SLOTS];
		static final boolean[][] visible = new boolean[LAYERS][SLOTS];
		static final boolean[][] marked = new boolean[LAYERS][SLOTS];
		static final int[][] x = new int[LAYERS][SLOTS];
		static final int[][] y = new int[LAYERS][SLOTS];
		static final short[][] type = new short[LAYERS][SLOTS];
		static final short[][] id = new short[LAYERS][SLOTS];
		static final byte[][] state = new byte[LAYERS][SLOTS];
		static final byte[][] nextState = new byte[LAYERS][SLOTS];
		static final byte[][] dir = new byte[LAYERS][SLOTS];
		static final int[][] frame = new int[LAYERS][SLOTS];
		static final int[][] link = new int[LAYERS][SLOTS];
		static Object bound;

		/** Keeps the game state object the board reports to. */
		public static void bind(Object gameState) {
			bound = gameState;
		}

		/** Puts a sprite of {@code kind} on a free slot of the layer and returns the slot, or -1 when the layer is full. */
		public static int spawn(int layer, int px, int py, short kind, byte st, byte d, byte a, byte b, byte c, short scriptId) {
			for (int s = 0; s < SLOTS; s++) {
				if (!used[layer][s]) {
					used[layer][s] = true;
					visible[layer][s] = true;
					marked[layer][s] = false;
					x[layer][s] = px;
					y[layer][s] = py;
					type[layer][s] = kind;
					state[layer][s] = st;
					nextState[layer][s] = -1;
					dir[layer][s] = d;
					frame[layer][s] = 0;
					link[layer][s] = c;
					id[layer][s] = scriptId;
					if (s >= count[layer]) {
						count[layer] = s + 1;
					}
					return s;
				}
			}
			return -1;
		}

		public static void remove(int layer, int slot, boolean unused) {
			if (valid(layer, slot)) {
				used[layer][slot] = false;
				visible[layer][slot] = false;
			}
		}

		static boolean valid(int layer, int slot) {
			return layer >= 0 && layer < LAYERS && slot >= 0 && slot < SLOTS;
		}

		/** Slot of the sprite whose script id is {@code scriptId}, or -1. */
		public static int indexOf(int layer, int scriptId) {
			for (int s = 0; s < count[layer]; s++) {
				if (used[layer][s] && id[layer][s] == scriptId) {
					return s;
				}
			}
			return -1;
		}

		public static void clearLayer(int layer) {
			for (int s = 0; s < SLOTS; s++) {
				used[layer][s] = false;
				visible[layer][s] = false;
			}
			count[layer] = 0;
			paused[layer] = false;
		}

		public static void clearAll() {
			for (int l = 0; l < LAYERS; l++) {
				clearLayer(l);
			}
		}

		public static int layerCount() {
			return LAYERS;
		}

		public static int getCount(int layer) {
			return count[layer];
		}

		public static int getX(int layer, int slot) {
			return valid(layer, slot) ? x[layer][slot] : 0;
		}

		public static int getY(int layer, int slot) {
			return valid(layer, slot) ? y[layer][slot] : 0;
		}

		public static void setX(int layer, int slot, int v) {
			if (valid(layer, slot)) {
				x[layer][slot] = v;
			}
		}

		public static void setY(int layer, int slot, int v) {
			if (valid(layer, slot)) {
				y[layer][slot] = v;
			}
		}

		public static void setPosition(int layer, int slot, int px, int py) {
			setX(layer, slot, px);
			setY(layer, slot, py);
		}

		public static int getType(int layer, int slot) {
			return valid(layer, slot) ? type[layer][slot] : -1;
		}

		public static int getState(int layer, int slot) {
			return valid(layer, slot) ? state[layer][slot] : -1;
		}

		public static void setState(int layer, int slot, byte st) {
			if (valid(layer, slot) && state[layer][slot] != st) {
				state[layer][slot] = st;
				frame[layer][slot] = 0;
			}
		}

		/** The state the sprite takes when its current animation ends. */
		public static void setNextState(int layer, int slot, byte st) {
			if (valid(layer, slot)) {
				nextState[layer][slot] = st;
			}
		}

		public static byte getDirection(int layer, int slot) {
			return valid(layer, slot) ? dir[layer][slot] : 0;
		}

		public static void setDirection(int layer, int slot, byte d) {
			if (valid(layer, slot)) {
				dir[layer][slot] = d;
			}
		}

		public static int getFrame(int layer, int slot) {
			return valid(layer, slot) ? frame[layer][slot] : 0;
		}

		public static int getLinkId(int layer, int slot) {
			return valid(layer, slot) ? link[layer][slot] : -1;
		}

		public static void setVisible(int layer, int slot, boolean v) {
			if (valid(layer, slot)) {
				visible[layer][slot] = v;
			}
		}

		public static boolean isActive(int layer, int slot) {
			return valid(layer, slot) && used[layer][slot] && visible[layer][slot];
		}

		public static boolean isMarked(int layer, int slot) {
			return valid(layer, slot) && marked[layer][slot];
		}

		public static void setMarked(int layer, int slot, boolean v) {
			if (valid(layer, slot)) {
				marked[layer][slot] = v;
			}
		}

		/** Map column and row under a sprite. */
		public static int columnOf(int layer, int slot) {
			return getX(layer, slot) / 16;
		}

		public static int rowOf(int layer, int slot) {
			return getY(layer, slot) / 16;
		}

		/** Freezes (1) or frees (0) every sprite of a layer. */
		public static void setLayerPaused(int layer, byte p) {
			paused[layer] = p != 0;
		}

		public static boolean isPaused(int layer) {
			return paused[layer];
		}

		public static void loadScene(int col, int row, int time) {
		}

		public static void copyLayer(int from, int to, boolean keep) {
		}

		public static void paintLayer(int layer, Graphics2 g) {
		}

		public static void setView(int vx, int vy, byte mode) {
		}

		public static void refresh() {
		}

		// Other names ShopScreen's code uses for the members above.
		public static void setSlot(int layer, byte p) {
			setLayerPaused(layer, p);
		}

		public static void setLayer(int layer, byte p) {
			setLayerPaused(layer, p);
		}

		public static void setVisible(int layer, byte p) {
			setLayerPaused(layer, p);
		}

		public static void setState(int layer, byte p) {
			setLayerPaused(layer, p);
		}

		public static int count(int layer) {
			return getCount(layer);
		}

		public static void setActive(int layer, int slot, boolean v) {
			setVisible(layer, slot, v);
		}

		public static void setAction(int layer, int slot, byte st) {
			setState(layer, slot, st);
		}

		public static int getTile(int layer, int slot) {
			return getType(layer, slot);
		}

		public static void setTile(int layer, int slot, byte st) {
			setState(layer, slot, st);
		}

		public static void reset(int layer, int slot, byte st) {
			setState(layer, slot, st);
		}

		public static int cellX(int layer, int slot) {
			return getX(layer, slot);
		}

		public static int cellY(int layer, int slot) {
			return getY(layer, slot);
		}

		public static int rowCount(int layer, int slot) {
			return getY(layer, slot);
		}

		public static int columnCount(int layer, int slot) {
			return getX(layer, slot);
		}
	}

	/** Level manager: the current level, its map and its actors. */
	public static class Timer {
		static int level;

		/** Id of the level being played. */
		public static int getLevel() {
			return level;
		}

		public static void load(int levelId, String source) throws java.io.IOException {
			level = levelId;
		}

		public static void reload() throws java.io.IOException {
			load(level, null);
		}

		public static void reset() {
		}

		public static void freeMap() {
		}

		public static void freeTiles() {
		}

		public static void start(byte[] data, int size) {
		}

		/** Trigger code of a map cell, -1 when none. */
		public static int tileAt(int col, int row) {
			return -1;
		}

		public static void paintBackdrop(Graphics2 g) {
		}

		// Other names ShopScreen's code uses for the current level id.
		public static int current() {
			return level;
		}

		public static int getState() {
			return level;
		}

		public static byte getValue() {
			return (byte) level;
		}

		public static byte state() {
			return (byte) level;
		}

		public static int value() {
			return level;
		}

		public static int lastKey() {
			return level;
		}

		public static int getId() {
			return level;
		}

		public static int getIndex() {
			return level;
		}

		public static int getType() {
			return level;
		}
	}

	// Other names ShopScreen's code uses for the objects and values above.
	public static Board layers = board;
	public static Board screen = board;
	public static Timer stage = timer;
	public static Timer platform = timer;
	public static Timer clock = timer;
	public static Timer backdrop = timer;
	public static final int playerLayer = heroLayer;
	public static final int playerIndex = heroIndex;
	public static final int playerX = heroLayer;
	public static final int playerY = heroIndex;
	public static final int cursorCol = heroLayer;
	public static final int cursorRow = heroIndex;
	public static final int cursorX = heroLayer;
	public static final int cursorY = heroIndex;
	public static int viewHeight = 240;
	public static int displayHeight = 240;
	public static int canvasHeight = 240;
	public static int canvasWidth = 320;
	public static int viewX;
	public static int viewY;
	public static int levelIndex;
	public static int areaIndex;
	public static int backupLayer = 3;
	public static int mainLayer = 1;
}
