package game.core.system;

import javax.microedition.lcdui.Graphics;

import game.core.ui.Graphics2;
import game.core.ui.Sprite;
import game.core.world.EnemyAi;
import game.core.world.Layout;

/**
 * Static engine facade: screen size, key table, the sprite board, the level manager and the camera.
 */
public class Config {

	/**
	 * Defaults until applyScreenSize sets the real size.
	 */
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
	/** Respawn cell after a revive: the hero's start cell in the level. */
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
		// keyCodes is searched first, so a remapped key wins over the phone table.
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

	/** Art of each sheet id, loaded from /da/s&lt;id&gt;.dat the first time it is drawn. */
	static final Sprite[] sheets = new Sprite[128];
	static final boolean[] sheetTried = new boolean[128];

	static Sprite sheet(int id) {
		if (id < 0 || id >= sheets.length) {
			return null;
		}
		// A sheet is tried once. A failed load stays null and is not retried, so its actors are
		// simply not drawn.
		if (!sheetTried[id]) {
			sheetTried[id] = true;
			try {
				sheets[id] = Sprite.load("s" + id + ".dat");
			} catch (java.io.IOException e) {
				System.out.println("Config: " + e.getMessage());
			}
		}
		return sheets[id];
	}

	/**
	 * Draws frame {@code frame} of the sheet {@code sheet} with its bottom centre at (x, y), mirrored when flip is set.
	 * Actors are drawn the same way: the sheet of an actor is its type, (x, y) its feet.
	 */
	public static void drawFrame(Graphics2 g, int sheet, int frame, int x, int y, boolean flip) {
		Sprite s = sheet(sheet);
		if (s == null) {
			return;
		}
		// The frame index wraps around the sheet's frame count, so any tick count is valid.
		g.drawFrameTransformed(s, frame % s.frames.length, x, y, Graphics.BOTTOM | Graphics.HCENTER, flip ? 2 : 0);
	}

	/** Sprite layers addressed by (layer, slot). Layer 2 holds the hero, layer 1 the level's actors. */
	public static class Board {
		public static final int LAYERS = 5;
		/** A sixth, never drawn layer: the level's actors as they were loaded (see copyLayer). */
		public static final int BACKUP = 5;
		/** Slots a layer has: as many as the rows of ShopScreen's per-actor table (bitGrid). */
		public static final int SLOTS = 62;
		/**
		 * One entry beyond LAYERS holds the backup layer, index 5.
		 */
		static final boolean[] paused = new boolean[LAYERS + 1];
		static final int[] count = new int[LAYERS + 1];
		static final boolean[][] used = new boolean[LAYERS + 1][SLOTS];
		static final boolean[][] visible = new boolean[LAYERS + 1][SLOTS];
		static final boolean[][] marked = new boolean[LAYERS + 1][SLOTS];
		static final int[][] x = new int[LAYERS + 1][SLOTS];
		static final int[][] y = new int[LAYERS + 1][SLOTS];
		static final short[][] type = new short[LAYERS + 1][SLOTS];
		static final short[][] id = new short[LAYERS + 1][SLOTS];
		static final byte[][] state = new byte[LAYERS + 1][SLOTS];
		static final byte[][] nextState = new byte[LAYERS + 1][SLOTS];
		static final byte[][] dir = new byte[LAYERS + 1][SLOTS];
		static final int[][] frame = new int[LAYERS + 1][SLOTS];
		static final int[][] link = new int[LAYERS + 1][SLOTS];
		/** Vertical speed and footing of the actors of layers 1 and 2, which fall onto the map's solid cells. */
		static final int[][] vy = new int[LAYERS + 1][SLOTS];
		static final boolean[][] ground = new boolean[LAYERS + 1][SLOTS];
		static Object bound;

		/**
		 * Animations, read from /level/anim.txt: rows {type, state, ticks, after, dx, dy}; type -1 is any type. A state
		 * lasts {@code ticks}, then the sprite takes its next state if one was set, else {@code after}: -1 the same state
		 * again, -2 the sprite is removed, else that state. Each tick it moves dx pixels forward and dy down.
		 */
		static int[][] animations;

		/** Keeps the game state object the board reports to. */
		public static void bind(Object gameState) {
			bound = gameState;
		}

		/** Puts a sprite of {@code kind} on a free slot of the layer and returns the slot, or -1 when the layer is full. */
		public static int spawn(int layer, int px, int py, short kind, byte st, byte d, byte a, byte b, byte c, short scriptId) {
			// Takes the first free slot, so freed slots are reused before count grows. count never
			// shrinks on removal, so loops up to count must check used.
			for (int s = 0; s < SLOTS; s++) {
				if (!used[layer][s]) {
					used[layer][s] = true;
					visible[layer][s] = true;
					marked[layer][s] = false;
					x[layer][s] = px;
					y[layer][s] = py;
					type[layer][s] = kind;
					state[layer][s] = st;
					// -1 means no next state; the animation's own "after" applies.
					nextState[layer][s] = -1;
					dir[layer][s] = d;
					frame[layer][s] = 0;
					link[layer][s] = c;
					id[layer][s] = scriptId;
					vy[layer][s] = 0;
					ground[layer][s] = false;
					// Clears any AI state left by the slot's previous occupant.
					EnemyAi.forget(layer, s);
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
			// Accepts the backup layer too.
			return layer >= 0 && layer <= LAYERS && slot >= 0 && slot < SLOTS;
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
			// An emptied layer is also unfrozen.
			count[layer] = 0;
			paused[layer] = false;
		}

		public static void clearAll() {
			for (int l = 0; l <= LAYERS; l++) {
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
				// A placed actor loses its vertical speed, so it does not keep an old fall or
				// jump.
				vy[layer][slot] = 0;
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
			// Setting the same state keeps the tick count, so setting WALK every frame does not
			// restart the walk.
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

		/** Ticks the sprite has spent in its current state. */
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

		/** A sprite is on the slot, shown or hidden. */
		public static boolean exists(int layer, int slot) {
			return valid(layer, slot) && used[layer][slot];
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

		/** Map column and row under a sprite's feet. */
		public static int columnOf(int layer, int slot) {
			// Division rounds toward zero: x 40 is column 2, and x from -15 to 15 all give column
			// 0.
			return getX(layer, slot) / Timer.CELL;
		}

		public static int rowOf(int layer, int slot) {
			return getY(layer, slot) / Timer.CELL;
		}

		/** Freezes (1) or frees (0) every sprite of a layer: a frozen layer neither animates nor moves. */
		public static void setLayerPaused(int layer, byte p) {
			paused[layer] = p != 0;
		}

		public static boolean isPaused(int layer) {
			return paused[layer];
		}

		public static boolean isOnGround(int layer, int slot) {
			return valid(layer, slot) && ground[layer][slot];
		}

		/** Throws a standing actor upward; false when it is not on the ground. */
		public static boolean jump(int layer, int slot, int power) {
			if (!isOnGround(layer, slot)) {
				return false;
			}
			vy[layer][slot] = -power;
			ground[layer][slot] = false;
			return true;
		}

		/** Puts the hero back on his start cell, frees every layer and keeps him safe for {@code time} frames. */
		public static void loadScene(int col, int row, int time) {
			// Feet at the cell's bottom centre: cell (3, 5) puts them at (56, 95).
			setPosition(Config.heroLayer, Config.heroIndex, col * Timer.CELL + Timer.CELL / 2, row * Timer.CELL + Timer.CELL - 1);
			setState(Config.heroLayer, Config.heroIndex, (byte) 0);
			// Frees layers 0..4; the backup layer's flag is left as it is.
			for (int l = 0; l < LAYERS; l++) {
				paused[l] = false;
			}
			Timer.safeTime = time;
		}

		/** Replaces layer {@code to} by a copy of layer {@code from}; the source is emptied unless {@code keep}. */
		public static void copyLayer(int from, int to, boolean keep) {
			for (int s = 0; s < SLOTS; s++) {
				used[to][s] = used[from][s];
				visible[to][s] = visible[from][s];
				marked[to][s] = marked[from][s];
				x[to][s] = x[from][s];
				y[to][s] = y[from][s];
				type[to][s] = type[from][s];
				id[to][s] = id[from][s];
				state[to][s] = state[from][s];
				nextState[to][s] = nextState[from][s];
				dir[to][s] = dir[from][s];
				frame[to][s] = frame[from][s];
				link[to][s] = link[from][s];
				// Copies start without speed or footing; fall() sets footing on their first step.
				vy[to][s] = 0;
				ground[to][s] = false;
			}
			count[to] = count[from];
			if (!keep) {
				clearLayer(from);
			}
		}

		/** Draws the visible sprites of a layer where the camera shows them. */
		public static void paintLayer(int layer, Graphics2 g) {
			g.setClip(0, 0, screenWidth, screenHeight);
			int ox = Layout.offsetX();
			int oy = Layout.offsetY();
			for (int s = 0; s < count[layer]; s++) {
				if (!used[layer][s] || !visible[layer][s]) {
					continue;
				}
				int sx = x[layer][s] - ox;
				int sy = y[layer][s] - oy;
				// Art rises from the feet, so feet up to 96 pixels below the screen may still show
				// art, while feet more than 16 above it show none.
				if (sx < -64 || sx > screenWidth + 64 || sy < -16 || sy > screenHeight + 96) {
					continue;
				}
				// Each frame of art shows for two ticks.
				drawFrame(g, type[layer][s], frame[layer][s] / 2, sx, sy, dir[layer][s] == 2);
			}
		}

		/** Moves the view's corner to (vx, vy) at once; the camera goes on following what it follows. */
		public static void setView(int vx, int vy, byte mode) {
			// The camera moves by a difference: the target corner minus the current offset.
			Config.engine.moveTo(vx - Layout.offsetX(), vy - Layout.offsetY());
		}

		/** One frame of the world: every layer that is not frozen animates and moves, then the camera follows. */
		public static void refresh() {
			// Only layers 0..4 are stepped; the backup layer never moves.
			for (int l = 0; l < LAYERS; l++) {
				if (paused[l]) {
					continue;
				}
				for (int s = 0; s < count[l]; s++) {
					if (used[l][s]) {
						step(l, s);
					}
				}
			}
			Config.engine.update();
		}

		static void step(int l, int s) {
			int[] a = animation(type[l][s], state[l][s]);
			int dx = a == null ? 0 : a[4];
			int dy = a == null ? 0 : a[5];
			if (dx != 0) {
				int nx = x[l][s] + (dir[l][s] == 2 ? -dx : dx);
				// Only layers 1 and 2 collide with walls. A blocked step leaves x unchanged.
				if (l != 1 && l != 2 || !Timer.blocked(nx, y[l][s])) {
					x[l][s] = nx;
				}
			}
			// An animation with its own dy moves freely and skips gravity that tick.
			if (dy != 0) {
				y[l][s] += dy;
			} else if (l == 1 || l == 2) {
				fall(l, s);
			}
			frame[l][s]++;
			// With no animation row a state lasts 8 ticks and loops. A set next state wins over
			// the row's "after".
			if (frame[l][s] >= (a == null ? 8 : a[2])) {
				frame[l][s] = 0;
				if (nextState[l][s] >= 0) {
					state[l][s] = nextState[l][s];
					nextState[l][s] = -1;
				} else if (a != null && a[3] == -2) {
					remove(l, s, false);
				} else if (a != null && a[3] >= 0) {
					state[l][s] = (byte) a[3];
				}
			}
		}

		/** Gravity: one pixel at a time, landing on solid cells and on the top of platforms, stopping under ceilings. */
		static void fall(int l, int s) {
			// Fall speed grows by 1 per tick, up to 10 pixels.
			if (vy[l][s] < 10) {
				vy[l][s]++;
			}
			int px = x[l][s];
			// Moving one pixel at a time keeps a fast fall from passing through a floor.
			for (int i = Math.abs(vy[l][s]); i > 0; i--) {
				int py = y[l][s];
				if (vy[l][s] > 0) {
					if (Timer.floor(px, py + 1)) {
						vy[l][s] = 0;
						break;
					}
					y[l][s] = py + 1;
				} else {
					// The head is 31 pixels above the feet; rising stops when that point would
					// enter a solid cell.
					if (Timer.solid(px, py - 31)) {
						vy[l][s] = 0;
						break;
					}
					y[l][s] = py - 1;
				}
			}
			// Footing is read again every tick from the pixel under the feet.
			ground[l][s] = Timer.floor(px, y[l][s] + 1);
		}

		/** The animation row of a type in a state: its own, else the row for any type, else none (8 ticks, looping). */
		static int[] animation(int t, int st) {
			// Loaded once. A missing file gives an empty table, so every state falls back to 8
			// looping ticks.
			if (animations == null) {
				animations = Timer.table("/level/anim.txt");
			}
			int[] any = null;
			for (int i = 0; i < animations.length; i++) {
				int[] a = animations[i];
				// A row for the exact type wins wherever it appears. Among several any-type rows,
				// the last one wins.
				if (a.length >= 6 && a[1] == st) {
					if (a[0] == t) {
						return a;
					}
					if (a[0] == -1) {
						any = a;
					}
				}
			}
			return any;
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

		public static void setAction(int layer, int slot, byte st) {
			setState(layer, slot, st);
		}

		public static int getTile(int layer, int slot) {
			return getType(layer, slot);
		}

		public static void setTile(int layer, int slot, byte st) {
			setState(layer, slot, st);
		}

		public static int cellX(int layer, int slot) {
			return getX(layer, slot);
		}

		public static int cellY(int layer, int slot) {
			return getY(layer, slot);
		}
	}

	/**
	 * Level manager: the current level, its map and its actors. A level is the UTF-8 text file
	 * {@code source + id + ".txt"}: a line {@code columns rows heroX heroY}, then one line of cells per map row
	 * (0 empty, 1 solid, 2 platform that holds from above), then records of numbers:
	 * {@code 0 column row code} a trigger cell (the code of an exit is the level it leads to),
	 * {@code 1 column row scene} a cell that raises a scene request once,
	 * {@code 2 layer x y type direction id link} an actor, its (x, y) being its feet,
	 * {@code 3 scene} the scene request the level raises when its last boss falls.
	 */
	public static class Timer {
		public static final int CELL = 16;
		/** Where level files are read from. */
		public static String source = "/level/";
		static int level;
		/** Counts the levels loaded, so that the game can tell when a level has begun. */
		public static int loads;
		static int cols;
		static int rows;
		static byte[][] cells;
		static short[][] codes;
		static byte[][] scenes;
		static int[][] records = new int[0][];
		static int mainExit = -1;
		static int bossScene = -1;
		/** Frames the hero stays safe after a revive. */
		public static int safeTime;

		/** Id of the level being played. */
		public static int getLevel() {
			return level;
		}

		/** Loads the level: its map, its trigger and scene cells, the hero at his start and its actors. */
		public static void load(int levelId, String src) throws java.io.IOException {
			source = src;
			String[] lines = Sprite.readLines(src + levelId + ".txt");
			int[] head = Sprite.numbers(lines[0]);
			level = levelId;
			// Counts every load, reloads included, so Balance.begin() runs again after a reload.
			loads++;
			cols = head[0];
			rows = head[1];
			cells = new byte[rows][cols];
			for (int r = 0; r < rows; r++) {
				int[] row = Sprite.numbers(lines[1 + r]);
				// A short row leaves its remaining cells 0 (empty); extra numbers are ignored.
				for (int c = 0; c < cols && c < row.length; c++) {
					cells[r][c] = (byte) row[c];
				}
			}
			// The file must have the header and every map row; every later line is a record.
			records = new int[lines.length - 1 - rows][];
			for (int i = 0; i < records.length; i++) {
				records[i] = Sprite.numbers(lines[1 + rows + i]);
			}
			// reset() reads the records, so it must come after they are parsed.
			reset();
			Board.clearAll();
			// The hero is spawned first on a cleared board, which puts him in slot 0 of layer 2,
			// where heroLayer and heroIndex expect him.
			Board.spawn(heroLayer, head[2], head[3], (short) 0, (byte) 0, (byte) 3, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			startCol = head[2] / CELL;
			startRow = head[3] / CELL;
			for (int i = 0; i < records.length; i++) {
				int[] r = records[i];
				// Record fields: layer, x, y, type, direction, id, link.
				if (r[0] == 2) {
					Board.spawn(r[1], r[2], r[3], (short) r[4], (byte) 0, (byte) r[5], (byte) 0, (byte) 0, (byte) r[7], (short) r[6]);
				}
			}
			// Keeps the actors as loaded in the backup layer.
			Board.copyLayer(1, Board.BACKUP, true);
			safeTime = 0;
			Config.engine.reset();
		}

		public static void reload() throws java.io.IOException {
			load(level, source);
		}

		/** Sets the level's trigger and scene cells as they were when it was loaded. */
		public static void reset() {
			// A reset also re-arms scene cells that takeScene has already used up.
			codes = new short[rows][cols];
			scenes = new byte[rows][cols];
			for (int r = 0; r < rows; r++) {
				for (int c = 0; c < cols; c++) {
					codes[r][c] = -1;
					scenes[r][c] = -1;
				}
			}
			mainExit = -1;
			bossScene = -1;
			for (int i = 0; i < records.length; i++) {
				int[] r = records[i];
				if (r[0] == 3) {
					bossScene = r[1];
				}
				// Cells outside the map are skipped. The first exit in file order becomes
				// mainExit, while the last boss-scene record wins.
				if ((r[0] == 0 || r[0] == 1) && r[2] >= 0 && r[2] < rows && r[1] >= 0 && r[1] < cols) {
					if (r[0] == 0) {
						codes[r[2]][r[1]] = (short) r[3];
						if (mainExit == -1) {
							mainExit = r[3];
						}
					} else {
						scenes[r[2]][r[1]] = (byte) r[3];
					}
				}
			}
		}

		/** Drops the trigger and scene cells. */
		public static void freeMap() {
			codes = null;
			scenes = null;
			records = new int[0][];
		}

		/** Drops the map's cells. */
		public static void freeTiles() {
			cells = null;
			cols = 0;
			rows = 0;
		}

		/** Starts the level manager: the data names the level a new game begins with. */
		public static void start(byte[] data, int size) throws java.io.IOException {
			// The first number names the level; data with no number starts level 0.
			int[] n = Sprite.numbers(new String(data, 0, size, "UTF-8"));
			load(n.length > 0 ? n[0] : 0, source);
		}

		/** Trigger code of a map cell, -1 when none. */
		public static int tileAt(int col, int row) {
			if (codes == null || row < 0 || row >= rows || col < 0 || col >= cols) {
				return -1;
			}
			return codes[row][col];
		}

		/** Where an exit at (col, row) leads: its code, else the level's first exit; -1 when the level has none. */
		public static int exitCode(int col, int row) {
			int code = tileAt(col, row);
			return code != -1 ? code : mainExit;
		}

		/** The scene request raised when the level's last boss falls, -1 when none. */
		public static int bossScene() {
			return bossScene;
		}

		/** The scene request of a cell, given once: the cell is cleared. -1 when none. */
		public static int takeScene(int col, int row) {
			if (scenes == null || row < 0 || row >= rows || col < 0 || col >= cols) {
				return -1;
			}
			int s = scenes[row][col];
			// Cleared as it is taken, so stepping on the cell again raises nothing.
			scenes[row][col] = -1;
			return s;
		}

		public static int width() {
			return cols * CELL;
		}

		public static int height() {
			return rows * CELL;
		}

		static int cell(int px, int py) {
			// Above the map is open; left, right and below count as solid. With no map loaded,
			// everything is empty.
			if (cells == null || py < 0) {
				return 0;
			}
			if (px < 0 || px >= cols * CELL || py >= rows * CELL) {
				return 1;
			}
			return cells[py / CELL][px / CELL];
		}

		/** A solid cell at the point: the map's sides and bottom are solid too. */
		public static boolean solid(int px, int py) {
			return cell(px, py) == 1;
		}

		/** Something to stand on at the point: a solid cell, or the top line of a platform. */
		static boolean floor(int px, int py) {
			int c = cell(px, py);
			// A platform holds only on its top pixel line, a y that is a multiple of 16. Feet at
			// 95 test y 96, the top of the next row.
			return c == 1 || c == 2 && py % CELL == 0;
		}

		/** Whether an actor with its feet at (px, py) would be inside a wall. */
		static boolean blocked(int px, int py) {
			// Tests four points: 6 pixels to either side, at the feet and 16 pixels above them.
			return solid(px - 6, py) || solid(px + 6, py) || solid(px - 6, py - 16) || solid(px + 6, py - 16);
		}

		/** The number rows of a UTF-8 table resource; none when it is missing. */
		static int[][] table(String path) {
			try {
				return Sprite.table(path);
			} catch (java.io.IOException e) {
				System.out.println("Config: " + e.getMessage());
				return new int[0][];
			}
		}

		/** Draws the map under the camera: sky, solid cells, platforms and exits. */
		public static void paintBackdrop(Graphics2 g) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.fillAll(0x203050);
			if (cells == null) {
				return;
			}
			int ox = Layout.offsetX();
			int oy = Layout.offsetY();
			// Only the cells under the view are visited.
			for (int r = Math.max(0, oy / CELL); r < rows && r * CELL < oy + screenHeight; r++) {
				for (int c = Math.max(0, ox / CELL); c < cols && c * CELL < ox + screenWidth; c++) {
					int k = cells[r][c];
					if (k == 1) {
						g.setColor(0x806040);
						g.fillRect(c * CELL - ox, r * CELL - oy, CELL, CELL);
					} else if (k == 2) {
						g.setColor(0x608040);
						g.fillRect(c * CELL - ox, r * CELL - oy, CELL, 4);
					}
					if (codes != null && codes[r][c] != -1) {
						g.setColor(0x80c0ff);
						g.fillRect(c * CELL - ox + 2, r * CELL - oy, CELL - 4, CELL);
					}
				}
			}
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

		public static int getId() {
			return level;
		}

		public static int getIndex() {
			return level;
		}
	}

	// Other names ShopScreen's code uses for the objects and values above.
	public static Board layers = board;
	public static Timer stage = timer;
	public static final int playerLayer = heroLayer;
	public static final int playerIndex = heroIndex;
	/**
	 * These hold the hero's layer and slot numbers, not coordinates or cells.
	 */
	public static final int playerX = heroLayer;
	public static final int playerY = heroIndex;
	public static final int cursorCol = heroLayer;
	public static final int cursorRow = heroIndex;
	/** Where the camera shows the world, kept up to date by the camera. */
	public static int viewX;
	public static int viewY;
	public static int backupLayer = Board.BACKUP;
	public static int mainLayer = 1;
}
