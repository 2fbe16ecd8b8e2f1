import java.util.Random;

import game.core.system.Config;

/** The game's progress and the state of the level being played. */
public class GameState {
	static Random random = new Random();

	static int selectedStage = -1;
	static int selectedCard = -1;
	static int selectedSlot = -1;
	static int selectedRow = -1;
	static int selectedCol = -1;
	static int selectedItem = -1;
	static int selectedTarget = -1;
	static int[] slotIndexes = new int[2];
	static int endFlag;
	static int bonusIndex;
	static int bonusValue = 1;
	static byte bonusLevel;
	static byte weaponLevel;
	static int difficulty;
	static int score;
	static int tutorialStep;
	static boolean ready;
	static boolean dataLoaded;
	static boolean cutscenePlaying;
	static boolean menuVisible;
	static int roundTimer;
	static int arenaRound;
	static int arenaType;
	static boolean autoMode;
	static boolean battleEnded;
	static int focusTarget = -1;
	static boolean waveStarted;
	static int pickedItem = -1;
	static boolean itemPicked;
	static boolean confirmed;
	static int lockSceneId;
	static int lockSceneStep;

	static int bossPhase;
	static int bossHp;
	static int bossHpMax;
	static int guardHp;
	static int guardHpMax;
	static int bossLevel;
	static int guardLevel;
	static int boss3Level;
	static int finalBossLevel;
	static boolean shieldUp;
	static int bossSpeed;
	static int bossRange;
	static int bossDelay;
	static int[] gateHp = new int[4];
	static int[][] gridMarks = new int[4][4];
	static int[] gridCounts = new int[4];
	static int bossCount;
	static boolean bossPresent;
	static byte bossColumn;

	static boolean frozen;
	static int elapsed;
	static boolean stageCleared;
	static int enemyCount;
	static int itemCount;
	static int lifeCount;
	static boolean jumpPending;
	static int heldTileIndex = -1;

	static int playTime;
	static int skillBonus;
	static int killCount;
	static int comboCount;
	static boolean soundOn;
	static boolean upPressed;
	static boolean downPressed;
	static boolean leftPressed;
	static boolean rightPressed;
	static boolean firePressed;
	static boolean softLeftPressed;
	static boolean softRightPressed;
	static boolean starPressed;
	static boolean poundPressed;

	static int allyIndex;
	static int caseTarget;
	static int mountIndex;
	static int carriedItem = -1;
	static int idleTimer;
	static int scrollRow;
	static boolean accepted;
	static boolean autoScroll;
	static boolean canAttack;
	static boolean cursorVisible;
	static boolean eventFlag;
	static boolean landed;
	static boolean mounted;

	/** A new game: the progress and the state of play start over, in a level rather than on the world map, with no boss holding the exits. */
	public static void reset() {
		score = 0;
		killCount = 0;
		comboCount = 0;
		playTime = 0;
		skillBonus = 0;
		enemyCount = 0;
		itemCount = 0;
		bonusLevel = 0;
		tutorialStep = 0;
		bossPhase = 0;
		bossCount = 0;
		stageCleared = false;
		heldTileIndex = -1;
		carriedItem = -1;
		pickedItem = -1;
		itemPicked = false;
		mounted = false;
		jumpPending = false;
		focusTarget = -1;
		selectedItem = -1;
		selectedSlot = -1;
		ShopScreen.canSave = false;
		ShopScreen.bossActive = false;
		releaseKeys();
	}

	/** Freezes the game while a menu is open: the actors, the hero and the overlays stop, and no key stays held. */
	public static void pause() {
		Config.board.setLayerPaused(1, (byte) 1);
		Config.board.setLayerPaused(2, (byte) 1);
		Config.board.setLayerPaused(4, (byte) 1);
		releaseKeys();
	}

	static void releaseKeys() {
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		firePressed = false;
		softLeftPressed = false;
		softRightPressed = false;
		starPressed = false;
		poundPressed = false;
	}

	/** Items lying in the level (types 84 and 87): the hero picks them up. */
	static boolean isPickup(int type) {
		return type == 84 || type == 87;
	}

	/** Picks up the item the hero stands by; false when there is none. */
	public static boolean useItem() {
		int hx = Config.board.getX(Config.heroLayer, Config.heroIndex);
		int hy = Config.board.getY(Config.heroLayer, Config.heroIndex);
		for (int s = 0; s < Config.board.getCount(1); s++) {
			if (Config.board.isActive(1, s) && isPickup(Config.board.getType(1, s))
					&& Math.abs(Config.board.getX(1, s) - hx) < 16 && Math.abs(Config.board.getY(1, s) - hy) < 24) {
				pickedItem = Config.board.getType(1, s);
				itemPicked = true;
				itemCount++;
				Config.board.remove(1, s, true);
				return true;
			}
		}
		return false;
	}
}
