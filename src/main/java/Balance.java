import game.core.ui.Graphics2;

/** The hero's stats; the instance turns held and pressed keys into the hero's actions. */
public class Balance {
	static int health;
	static int maxHealth;
	static int fixedHealth;
	static int mana;
	static int maxMana;
	static int attackPower;
	static int money;
	static int defense;
	static int maxDefense;
	static int energy;
	static int maxEnergy;
	static int manaLevel;
	static int weaponLevel;
	static int armorLevel;
	static int charmLevel;
	static byte slotType1;
	static byte slotType2;
	static byte slotType3;
	static byte slotType5;
	static byte slotType6;
	static boolean slot5Equipped;
	static int coins;
	static int attackLevel;
	static int defenseLevel;
	static int speedLevel;
	static int rangeLevel;
	static int powerLevel;
	static int luckLevel;
	static int skillLevel;
	static int bonusCount;
	static byte potionCount;
	static byte bombCount;
	static byte scrollCount;

	static int startCoins;
	static int energyCap;
	static int shieldCap;
	static int dropRate;
	static int spawnCost;
	static int streak;
	static int comboCount;
	static int[] comboSlots = new int[4];
	static int penalty;
	static int dailyBonus;
	static int hitPoints;
	static int rewardMult;
	static int lives;
	static int rankLevel;
	static int skillPoints;

	static boolean promptActive;
	static int witch;
	static boolean revived;
	static int revivalTime;
	static int subState;
	static boolean inputLocked;
	static boolean controlLocked;
	static boolean resumePending;
	static boolean unlockPending;
	static boolean charging;
	static boolean scriptRunning;
	static int spawnMode;
	static int timeLimit;
	static boolean locked;
	static boolean autoPlay;
	static boolean paused;
	static int pendingScore;
	static boolean saveRequested;
	static boolean moveChanged;
	static boolean facingLeft;
	static boolean facingRight;
	static boolean released;
	static int mode;

	static int hp;
	static int gold;
	static int gems;
	static int attack;
	static int magic;
	static int actionPoints;
	static int experience;
	static byte shopLevel;
	static byte difficulty;
	static byte upgradeLevel;
	static byte stage;
	static byte potions;
	static byte bombs;
	static byte keys;

	public void init() {
	}

	public void reset() {
	}

	public void paint(Graphics2 g) {
	}

	public static void paintAll(Graphics2 g) {
	}

	public void handleKey(int key) {
	}

	public void keyPressed(int key) {
	}

	public void keyReleased(int key) {
	}
}
