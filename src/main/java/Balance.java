import game.core.system.Config;
import game.core.ui.Graphics2;
import game.core.world.EnemyAi;
import game.core.world.Layout;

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
	static byte scrollCount;

	static int energyCap;
	static int shieldCap;
	static int dropRate;
	static int spawnCost;
	static int streak;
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

	/** Hero states the game sets; the scripts use others. */
	static final byte STAND = 0;
	static final byte WALK = 1;
	static final byte ATTACK = 2;
	static final byte HURT = 3;
	static final byte DIE = 4;
	static final byte SKILL = 9;
	/** Tick of the skill at which it lands. */
	static final int SKILL_TICK = 4;
	/** Frames a hit combo lasts without a new hit. */
	static final int COMBO_TIME = 40;

	/** The load count of the level being played, to tell when a new one begins. */
	static int seenLoads = -1;
	/** The hero has shown up (after the stage banner). */
	static boolean heroShown;
	/** The game is on its way to another level. */
	static boolean leaving;
	static int comboTimer;
	/** An arena's fight has begun; its result panel is open. */
	static boolean arenaLive;
	static boolean resultOpen;
	/** Actors of layer 1 whose stats are set: the level's own at its start, those spawned later on their first frame. */
	static final boolean[] statted = new boolean[Config.Board.SLOTS];

	/** A new hero: full HP and MP at the values of the upgrade table, base reach and speed. */
	public void init() {
		// Base HP, MP and attack come from column 1 of the first three rows of the grid.
		int[][] grid = ShopScreen.game.shopScreen.grid;
		maxHealth = grid[0][1];
		health = maxHealth;
		maxMana = grid[1][1];
		mana = maxMana;
		attackPower = grid[2][1];
		speedLevel = 10;
		rangeLevel = 20;
		reset();
	}

	/** Leaves the play: no prompt, no request, no key held. */
	public void reset() {
		promptActive = false;
		witch = 0;
		saveRequested = false;
		leaving = false;
		// -1 matches no load count, so the next update() runs begin() again.
		seenLoads = -1;
		comboTimer = 0;
		GameState.releaseKeys();
	}

	/** One frame of play, then the hero: he is drawn between the actors and the overlays. */
	public void paint(Graphics2 g) {
		update();
		// The hero blinks while safeTime counts down: he is drawn on 2 frames of every 4. At 0 he
		// is always drawn, since 0 % 4 is 0.
		if (Config.Timer.safeTime % 4 < 2) {
			Config.board.paintLayer(Config.heroLayer, g);
		}
		int f = GameState.focusTarget;
		if (f >= 0 && Config.board.isActive(1, f)) {
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			g.setColor(255, 220, 0);
			// A 6x6 marker 44 pixels above the focused actor's feet, in screen coordinates.
			g.fillRect(Config.board.getX(1, f) - Layout.offsetX() - 3, Config.board.getY(1, f) - Layout.offsetY() - 44, 6, 6);
		}
	}

	static void update() {
		// A new load count means Timer.load ran since the last frame, so the level's state is set
		// up once here.
		if (Config.Timer.loads != seenLoads) {
			begin();
		}
		if (leave()) {
			return;
		}
		// held is last frame's lock, so the walk is stopped only on the frame the lock begins.
		boolean held = locked;
		locked = scriptRunning || promptActive || !Config.controlEnabled;
		// when a scene takes control the walk the keys began stops; a script may walk him itself
		if (locked && !held && Config.board.getState(Config.heroLayer, Config.heroIndex) == WALK) {
			Config.board.setState(Config.heroLayer, Config.heroIndex, STAND);
		}
		stats();
		arena();
		// stageDone is taken once and opens the score panel in secondary mode. Secondary mode ends
		// on the frame the panel is seen closed.
		if (ShopScreen.stageDone && !ShopScreen.scoreVisible) {
			ShopScreen.stageDone = false;
			ShopScreen.scoreVisible = true;
			ShopScreen.secondaryMode = true;
		}
		if (ShopScreen.secondaryMode && !ShopScreen.scoreVisible) {
			ShopScreen.secondaryMode = false;
		}
		// Nothing of the hero or the fighters runs while his layer is frozen or before the banner
		// has shown him, safeTime included.
		if (Config.board.isPaused(Config.heroLayer) || !heroShown) {
			return;
		}
		hero();
		// the fighters wait while the hero cannot act: in a scene, a dialogue, a QTE
		if (!Config.board.isPaused(1) && !locked) {
			enemies();
		}
	}

	/** Gives the stats of its level to an actor spawned on layer 1 during play, as resetTables does at the start. */
	static void stats() {
		int level = Config.Timer.getLevel();
		for (int s = 0; s < Config.Board.SLOTS; s++) {
			if (!Config.board.exists(1, s)) {
				// A freed slot is forgotten, so the next actor spawned on it gets its stats.
				statted[s] = false;
			} else if (!statted[s]) {
				statted[s] = true;
				// On levels 54 and 55 new actors keep the stats they have. They are still marked,
				// so this runs once per actor.
				if (level != 54 && level != 55) {
					ShopScreen.game.shopScreen.initUnit(s);
				}
			}
		}
	}

	/** A level has begun. */
	static void begin() {
		seenLoads = Config.Timer.loads;
		leaving = false;
		heroShown = false;
		promptActive = false;
		saveRequested = false;
		fixedHealth = maxHealth;
		comboTimer = 0;
		for (int s = 0; s < Config.Board.SLOTS; s++) {
			// Actors present at the start count as done, so stats() does not set them again.
			statted[s] = Config.board.exists(1, s);
		}
		GameState.jumpPending = false;
		GameState.bossCount = 0;
		for (int s = 0; s < Config.board.getCount(1); s++) {
			if (Config.board.isActive(1, s) && isBoss(Config.board.getType(1, s))) {
				GameState.bossCount++;
				// the boss is the target of the direction QTE of its scene (script command 48)
				GameState.caseTarget = s;
			}
		}
		ShopScreen.scoreVisible = false;
		ShopScreen.secondaryMode = false;
		arenaLive = false;
		resultOpen = false;
		// An arena opens on its briefing. forwardMode lets arena() start the intro once the
		// briefing is closed.
		if (arenaLevel()) {
			ShopScreen.resultShown = false;
			ShopScreen.introActive = false;
			ShopScreen.infoShown = true;
			ShopScreen.forwardMode = true;
		}
	}

	static boolean arenaLevel() {
		return Config.Timer.getLevel() >= 48 && Config.Timer.getLevel() <= 53;
	}

	/** The tutorial levels, where the hero does not lose HP and the HUD shows his full HP. */
	static boolean tutorial() {
		int l = Config.Timer.getLevel();
		return l == 0 || l == 1 || l == 2 || l == 9 || l == 11;
	}

	/** An arena: briefing, then the start banner and the fight; clearing it opens the result panel. */
	static void arena() {
		if (!arenaLevel()) {
			return;
		}
		// Runs once: forwardMode is cleared as the intro starts.
		if (ShopScreen.forwardMode && !ShopScreen.infoShown) {
			ShopScreen.forwardMode = false;
			ShopScreen.introActive = true;
		}
		if (ShopScreen.introActive) {
			arenaLive = true;
		} else if (arenaLive && !ShopScreen.resultShown && Config.Timer.getLevel() != 53 && fightersLeft() == 0) {
			ShopScreen.resultShown = true;
			ShopScreen.failed = false;
			arenaLive = false;
		}
		// Acts on a change of resultShown only. firstFrame marks an opened panel's first frame,
		// and opening freezes layers 1 to 3. Closing frees nothing here.
		if (ShopScreen.resultShown != resultOpen) {
			resultOpen = ShopScreen.resultShown;
			ShopScreen.firstFrame = resultOpen;
			if (resultOpen) {
				Config.board.setLayerPaused(1, (byte) 1);
				Config.board.setLayerPaused(2, (byte) 1);
				Config.board.setLayerPaused(3, (byte) 1);
			}
		}
	}

	/** Goes on to the level the exit leads to when the level asked to be left. */
	static boolean leave() {
		// Once leaving, every later frame returns true until begin() sees the next load.
		if (!saveRequested) {
			return leaving;
		}
		saveRequested = false;
		leaving = true;
		// A destination chosen beforehand is kept. Otherwise it is the exit under the hero, else
		// the level's first exit.
		if (LevelScene.selectedIndex == -1) {
			LevelScene.selectedIndex = Config.Timer.exitCode(Config.board.columnOf(Config.heroLayer, Config.heroIndex),
					Config.board.rowOf(Config.heroLayer, Config.heroIndex));
		}
		ShopScreen.game.changeState((byte) 3);
		return true;
	}

	/** The hero: his cell, his walk from the held keys, his blows, his death. */
	static void hero() {
		int h = Config.heroLayer, i = Config.heroIndex;
		Config.playerCol = Config.board.columnOf(h, i);
		Config.playerRow = Config.board.rowOf(h, i);
		if (Config.Timer.safeTime > 0) {
			Config.Timer.safeTime--;
		}
		if (Config.board.isOnGround(h, i)) {
			GameState.jumpPending = false;
		}
		int st = Config.board.getState(h, i);
		// Keys act only from standing or walking, so attacks, hurts and death play out. Both or
		// neither of left and right held ends a walk.
		if (!locked && (st == STAND || st == WALK)) {
			if (GameState.leftPressed != GameState.rightPressed) {
				// Direction 2 faces left and 3 right, as strike() and paintLayer read them.
				Config.board.setDirection(h, i, (byte) (GameState.leftPressed ? 2 : 3));
				Config.board.setState(h, i, WALK);
			} else if (st == WALK) {
				Config.board.setState(h, i, STAND);
			}
		}
		int f = Config.board.getFrame(h, i);
		// The blow lands on one tick of the animation, so each swing hits once. setState restarts
		// the tick count only on a change of state.
		if (st == ATTACK && f == EnemyAi.HIT_TICK) {
			strike(false);
		} else if (st == SKILL && f == SKILL_TICK) {
			strike(true);
		}
		// The chain resets COMBO_TIME frames after the last hit. Each hit sets the timer again.
		if (comboTimer > 0 && --comboTimer == 0) {
			ShopScreen.chainCount = 0;
		}
		// Death is set up once, since promptActive blocks a repeat. Every layer but 0 is frozen.
		// The tutorial never opens the prompt.
		if (health <= 0 && !promptActive && !tutorial()) {
			health = 0;
			promptActive = true;
			witch = 0;
			Config.board.setState(h, i, DIE);
			for (int l = 1; l < Config.Board.LAYERS; l++) {
				Config.board.setLayerPaused(l, (byte) 1);
			}
		}
	}

	static boolean isBoss(int type) {
		return type == 82 || type == 115 || type == 119 || type == 126;
	}

	/** An actor the hero can hit: a boss, or one with HP; not an item, not one already down. */
	static boolean hittable(int s) {
		int type = Config.board.getType(1, s);
		return Config.board.isActive(1, s) && Config.board.getState(1, s) != DIE && !GameState.isPickup(type)
				&& (isBoss(type) || ShopScreen.bitGrid[s][5] > 0);
	}

	/** An actor that fights: one the hero can hit that has an attack, or a boss. */
	static boolean fighter(int s) {
		return hittable(s) && (isBoss(Config.board.getType(1, s)) || ShopScreen.bitGrid[s][2] > 0);
	}

	static int fightersLeft() {
		int n = 0;
		for (int s = 0; s < Config.board.getCount(1); s++) {
			if (fighter(s)) {
				n++;
			}
		}
		return n;
	}

	/** The hero's blow lands on the actors in front of him within his reach; the skill hits both sides, twice as far and hard. */
	static void strike(boolean skill) {
		int hx = Config.board.getX(Config.heroLayer, Config.heroIndex);
		int hy = Config.board.getY(Config.heroLayer, Config.heroIndex);
		boolean left = Config.board.getDirection(Config.heroLayer, Config.heroIndex) == 2;
		// rangeLevel 20 gives a reach of 36 pixels, 72 with the skill.
		int reach = (16 + rangeLevel) * (skill ? 2 : 1);
		int power = attackPower * (skill ? 2 : 1);
		for (int s = 0; s < Config.board.getCount(1); s++) {
			// Only actors whose feet are within 32 pixels of the hero's, vertically, can be hit.
			if (!hittable(s) || Math.abs(Config.board.getY(1, s) - hy) > 32) {
				continue;
			}
			int dx = Config.board.getX(1, s) - hx;
			// A normal blow hits only the side he faces, including an actor level with him (dx 0).
			// The skill hits both sides.
			if (skill ? Math.abs(dx) <= reach : left ? dx <= 0 && dx >= -reach : dx >= 0 && dx <= reach) {
				hit(s, power, hx, hy);
			}
		}
	}

	static void hit(int s, int power, int hx, int hy) {
		int type = Config.board.getType(1, s);
		int ex = Config.board.getX(1, s);
		int ey = Config.board.getY(1, s);
		int left;
		// These boss types draw on the shared HP pools once those are set up. Otherwise the hit
		// comes off the actor's own bitGrid column 1.
		if ((type == 82 || type == 115) && GameState.bossHpMax > 0) {
			left = GameState.bossHp -= power;
		} else if ((type == 119 || type == 126) && GameState.guardHpMax > 0) {
			left = GameState.guardHp -= power;
		} else {
			left = ShopScreen.bitGrid[s][1] -= power;
		}
		ShopScreen.addDamagePopup(power, ex, ey - 32, 0, 0);
		ShopScreen.chainCount++;
		comboTimer = COMBO_TIME;
		ShopScreen.addHitEffect(ShopScreen.chainCount, hx, hy);
		if (left > 0) {
			// Bosses keep their state when hit; others are set to HURT.
			if (!isBoss(type)) {
				Config.board.setState(1, s, HURT);
			}
			return;
		}
		Config.board.setState(1, s, DIE);
		int reward = ShopScreen.bitGrid[s][54];
		if (reward > 0) {
			money += reward;
			GameState.score += reward;
			ShopScreen.addScorePopup(reward, ex, ey - 48, 2, 0);
		}
		GameState.enemyCount++;
		GameState.killCount++;
		if (GameState.focusTarget == s) {
			GameState.focusTarget = -1;
		}
		// The last boss down clears the stage and raises the level's boss scene. raise() does
		// nothing with -1, when the level names none.
		if (isBoss(type) && --GameState.bossCount <= 0) {
			GameState.stageCleared = true;
			ShopScreen.bossActive = false;
			Triggers.raise(Config.Timer.bossScene());
		}
	}

	/** The fighters act; a blow that lands costs the hero HP, less his defence, except in the tutorial. */
	static void enemies() {
		int hx = Config.board.getX(Config.heroLayer, Config.heroIndex);
		int hy = Config.board.getY(Config.heroLayer, Config.heroIndex);
		for (int s = 0; s < Config.board.getCount(1); s++) {
			// A fighter still acts while the hero is safe or the prompt is up; only the damage is
			// skipped.
			if (!fighter(s) || !EnemyAi.update(1, s, hx, hy) || Config.Timer.safeTime > 0 || promptActive) {
				continue;
			}
			int type = Config.board.getType(1, s);
			// Bosses use column 3, others column 2, and a hit costs at least 1. Attack 5 against
			// defence 8 still costs 1.
			int damage = Math.max(1, ShopScreen.bitGrid[s][isBoss(type) ? 3 : 2] - defense);
			if (!tutorial()) {
				health -= damage;
			}
			ShopScreen.addDamagePopup(damage, hx, hy - 40, 1, 1);
			// Being hit breaks the hero's chain.
			ShopScreen.chainCount = 0;
			int st = Config.board.getState(Config.heroLayer, Config.heroIndex);
			if (st == STAND || st == WALK) {
				Config.board.setState(Config.heroLayer, Config.heroIndex, HURT);
			}
		}
	}

	/** The overlays of play: the stage banner, after which the hero shows up, and the prompt when his HP is gone. */
	public static void paintAll(Graphics2 g) {
		ShopScreen shop = ShopScreen.game.shopScreen;
		// From level 45 on there is no banner, so the hero shows at once.
		if (!heroShown && (Config.Timer.getLevel() >= 45 || shop.updateSlideIn(g))) {
			heroShown = true;
			Config.board.setVisible(Config.heroLayer, Config.heroIndex, true);
		}
		if (!promptActive) {
			return;
		}
		int w = Config.screenWidth;
		int h = Config.screenHeight;
		g.setClip(0, 0, w, h);
		g.setColor(0, 0, 0);
		g.fillRect(w / 2 - 70, h / 2 - 40, 140, 80);
		g.setColor(255, 255, 255);
		g.drawRect(w / 2 - 70, h / 2 - 40, 139, 79);
		g.drawString("体力耗尽", w / 2, h / 2 - 34, 17);
		// witch is the highlighted choice: 0 the first line, 1 the second.
		g.setColor(witch == 0 ? 0xffdc00 : 0xffffff);
		g.drawString(GameScreen2.flagUnusedB ? "购买复活" : "重新开始", w / 2, h / 2 - 10, 17);
		g.setColor(witch == 1 ? 0xffdc00 : 0xffffff);
		g.drawString("返回菜单", w / 2, h / 2 + 12, 17);
	}

	/** A key goes down. */
	public void handleKey(int key) {
		hold(key, true);
	}

	/** A key stays down. */
	public void keyPressed(int key) {
		hold(key, true);
	}

	public void keyReleased(int key) {
		hold(key, false);
	}

	static void hold(int key, boolean down) {
		// Each direction and fire has two logical keys, 0..4 and 14..18. Codes with no case, such
		// as 125, change nothing.
		switch (key) {
		case 0:
		case 14:
			GameState.upPressed = down;
			break;
		case 1:
		case 15:
			GameState.downPressed = down;
			break;
		case 2:
		case 16:
			GameState.leftPressed = down;
			break;
		case 3:
		case 17:
			GameState.rightPressed = down;
			break;
		case 4:
		case 18:
			GameState.firePressed = down;
			break;
		case 10:
			GameState.starPressed = down;
			break;
		case 11:
			GameState.poundPressed = down;
			break;
		case 12:
			GameState.softLeftPressed = down;
			break;
		case 13:
			GameState.softRightPressed = down;
			break;
		default:
			break;
		}
	}
}
