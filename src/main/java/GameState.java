import java.util.Random;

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
	static boolean bossAlive;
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

	public static void reset() {
	}

	public static void pause() {
	}

	public static boolean useItem() {
		return false;
	}
}
