/*
 * Implements the callbacks of a script VM for a level's cut-scenes, tutorial prompts and
 * mini-games. The ScriptEngine built in the constructor resolves special value codes through
 * translateValue and runs numbered steps through runCommand and runAction. Most steps are polled:
 * they return false while still in progress and true once done, and they keep their progress in
 * fields between calls. The paint methods draw overlays and also advance the fades and counters
 * that those steps wait on. The key handlers set the flags (isReady, dialogClosing, isRight,
 * isHandleMenu, dismissRequested) that let a waiting step finish, so a step, its painter and its
 * key handler must all run for the step to complete.
 */
import game.core.ui.Graphics2;
import game.core.ui.Sprite;
import game.core.script.vm.ScriptEngine;
import game.core.script.vm.ScriptHandler;
import game.core.system.Config;
import game.core.world.EnemyAi;
import game.core.world.Layout;
import game.core.world.RandomUtil;

public class LevelScene implements ScriptHandler {

	short[][] tileGrid;

	final byte delayLevel = 5;
	final byte scrollSpeed = 5;
	final byte startDelay = 5;

	/**
	 * Created in the constructor with this object as its handler; release() nulls it, so any later
	 * command that reads arguments throws NullPointerException.
	 */
	ScriptEngine script;

	Sprite mainSprite;
	/**
	 * Four images loaded as back0 to back3; drawBanner only uses slots 0 (end caps) and 1 (middle
	 * tile).
	 */
	Sprite[] backgrounds;

	boolean skipRequested = false;
	/**
	 * Handshake for command 78: runCommand raises isCircle, paintFlash raises circleFinish after
	 * its flash, and the next poll then completes.
	 */
	boolean isCircle = false;
	boolean circleFinish = false;
	/**
	 * frame alternates between 0 and 1 so the white overlay is drawn only on every other frame;
	 * timeCount counts frames until the flash ends.
	 */
	byte frame = 0;
	byte timeCount = 0;
	boolean isHint = false;
	boolean isHavePrise = false;
	/**
	 * Chooses the level-43 script label: 0 the first time through the fade, then 1 for every later
	 * fade.
	 */
	byte talkState = 0;
	boolean isFinish = false;
	int talkIndex = 0;

	/**
	 * Fade state shared by startTransition, markStageCleared and paintEffects; fillDirection is
	 * the phase (0 fading in, 1 fully covered, 2 held until bgDrawFinish, 3 fading out) and
	 * fillR/fillG/fillB hold the fill colour.
	 */
	boolean isFill = false;
	byte fillDirection = 0;
	short fillR = 0;
	short fillG = 0;
	short fillB = 0;
	short transitionAlpha = 0;
	boolean bgDrawFinish = false;

	static int selectedIndex = -1;

	/**
	 * 0 before waitForLoad has issued its first camera move, 1 while it is waiting for the camera
	 * to arrive.
	 */
	byte loadStep = 0;
	/**
	 * waitCount spaces the shots in updateShot (one shot per four calls); shotCount counts the
	 * shots fired so far.
	 */
	byte waitCount = 0;
	byte shotCount = 0;
	static byte heart_flag = 0;

	/**
	 * Set once spawnMenu has spawned its icons; handleMenuKey ignores keys until then.
	 */
	boolean endHint = false;
	static boolean isHandleMenu = false;
	byte selectNextIcon = 0;

	/**
	 * Static, so shared by every LevelScene; setPendingKey writes key and isBack, and the static
	 * updateKeyIcon reads them to show, move or remove the key icon whose board id is keyIconIndex
	 * (-1 when none).
	 */
	static byte key = 0;
	static boolean isBack = false;
	static int keyIconIndex = -1;
	static boolean isBox = false;

	/**
	 * dismissRequested is raised by dismissBox and consumed by the next openBox poll; isPrise
	 * keeps paintCaptions drawing.
	 */
	static boolean dismissRequested = false;
	static boolean isPrise = false;
	short[] imageData;
	static byte sceneState = 0;
	/**
	 * Caption style chosen by openBox: 0 fades text in through palette.paint, 1 and 2 draw white
	 * text; dismissBox treats style 1 differently from 0 and 2.
	 */
	static byte boxStyle = 0;
	/**
	 * Records which style paintCaptions drew last (0 or 1); openBox clears isPrise on dismissal
	 * only when this is 0.
	 */
	byte textMode = 0;
	/**
	 * isFull keeps paintSubtitles running; intoFirst is raised when its fade-out ends and lets
	 * openSubtitle complete.
	 */
	boolean isFull = false;
	boolean intoFirst = false;
	/**
	 * Brightness of the subtitle text, stepped by 5 between 0 and 255; alphaAdd is 0 while rising
	 * and 1 while falling, and alphaCount counts hold frames at full brightness.
	 */
	int alpha = 0;
	int alphaAdd = 0;
	boolean isDraw = false;
	byte alphaCount = 0;
	String caption;
	/**
	 * Caption brightness, raised by 15 per frame and clamped at 255.
	 */
	int textAlpha = 0;
	byte toggleState = 0;
	byte toggleTimer = 0;
	byte optionIndex = 0;

	/**
	 * Static guessing-game state: isOver while the picture is shown, isRight after a correct
	 * answer, caseState the picture type (-1 when none has been picked yet).
	 */
	static boolean isOver = false;
	static boolean isRight = false;
	static byte caseState = -1;
	/**
	 * Polls left before updateCase gives up on an answer; reset to 100 on every exit path.
	 */
	byte waitTimer = 100;
	/**
	 * Picture choices; updateCase adds 1, so caseState is always one of 3, 5, 7 or 9, the four
	 * values handleChoice checks.
	 */
	int[] mainCount = { 2, 4, 6, 8 };
	int mainFace2 = 0;
	/**
	 * Guessing-game stage: 0 waiting for the first answer, 1 after a correct first answer, 2 once
	 * the target reached frame 40 and the board layers are paused for a second answer.
	 */
	static byte case_state = 0;
	static boolean caseEnded = false;
	static boolean caseDone = false;

	boolean enemyReady = false;
	/**
	 * spawnEnemy's wave state: enemyTimer paces spawns, enemyCount counts spawns in the current
	 * wave, enemyType holds the board id of the last spawned enemy.
	 */
	byte enemyCount = 0;
	byte enemyTimer = 0;
	int enemyType = 0;
	byte enemySpawnTimer = 20;
	/**
	 * Rows are indexed by board ids returned from spawn, so an enemy id of 62 or more would be out
	 * of range.
	 */
	static int[][] zilei = new int[62][5];
	byte enemyData = 0;
	/**
	 * Rows are written by resetRank, whose row argument must be between 0 and 19.
	 */
	int[][] zilei2 = new int[20][10];
	byte rank = 0;

	/**
	 * Board id of the sprite updateCarrier spawns and later removes; overHero marks that
	 * updateCarrier has done its first step and is now polling for the end.
	 */
	static int heroSpriteID = 0;
	boolean carrierReady = false;
	int lastBlock = 0;

	/**
	 * Shared by moveToTarget, moveTowardPosition and followHero: 0 means no camera move is in
	 * flight, 1 means one was started and isArrived is polled; since all three share it only one
	 * of them can be in progress at a time.
	 */
	byte moveType = 0;
	/**
	 * Arrival latches for checkBothAtLine, one per unit, so the two units may reach their lines on
	 * different polls.
	 */
	byte heroWaiting = 0;
	byte b_button = 0;
	byte leftTimer = 0;
	byte leftButton = 0;

	/**
	 * updateSwing's counters: swingJ paces the spawns, swingNum counts the five drops, swinging
	 * keeps the effect running.
	 */
	byte swingJ = 0;
	byte swingNum = 0;
	boolean swinging = false;

	/**
	 * Calls counted so far by waitTicks; reset to 0 when the wait ends.
	 */
	int tickCount = 0;

	int stepCount = 0;

	/**
	 * Stage parameters written by the static setupStage; being static they are shared by every
	 * LevelScene instance.
	 */
	static int spawnX = 0;
	static boolean overHero = false;
	static boolean actionLocked = false;
	static byte spawnRate = 0;
	static int spawnWidth = 0;
	static int spawnY = 0;
	static int spawnHeight = 0;
	static int spawnOffsetValue = 0;
	static byte spawnDelay = 0;
	static byte spawnPhase = 0;
	static boolean extraUnlocked = false;
	static int currentStage = 0;
	static int spriteRow = 0;
	static byte stageCol = 0;
	static boolean spriteVisible = false;
	static byte spawnCol = 0;
	static boolean bossFrontStage = false;
	static boolean bossTriggered = false;
	/**
	 * Starts at -2 and is raised by one each time setupStage runs on level 9.
	 */
	static byte variantCounter = -2;
	static byte playerCol = 0;
	static byte spawnLimit = 20;
	// Flags the level code sets around scenes
	static boolean alertShown = false;
	static boolean backgroundOn = false;
	static boolean bossWarned = false;
	static boolean busy = false;
	static boolean introDone = false;
	static int introFrame = 0;
	static boolean introSkipped = false;
	static boolean menuExit = false;
	static boolean transitionNeeded = false;
	static boolean victory = false;
	// State the level code keeps on the director between scenes
	boolean waiting = false;
	boolean enabled = true;
	int targetIndex = -1;
	int hiddenIndex = -1;

	/**
	 * runInterface keeps the prompt banner painted and lets handleKey react; isReady is raised by
	 * handleKey when the expected key arrives and lets overHalf finish.
	 */
	static boolean runInterface = false;
	static boolean isReady = false;

	/**
	 * Board ids (layer 4) of the prompt icons spawned by overHalf or spawnMenu; buttonID2 is -1
	 * when the prompt has only one icon.
	 */
	int mainSpriteID = 0;
	int buttonID2 = -1;
	/**
	 * Prompt kind copied from overHalf's last argument; handleKey picks the expected key from it.
	 */
	byte cursor_type = 0;
	byte cursorMode = 0;
	/**
	 * cookIndex is the layer-4 id of the icon updateAttack spawns; iconTimer and addIconCount are
	 * its poll counters.
	 */
	int cookIndex = 0;
	byte iconTimer = 0;
	byte iconCount = 0;
	byte promptKey = 0;
	boolean promptDone = false;
	/**
	 * Static flag for updateAttack: 0 when no icon is showing, 1 once the icon has been spawned.
	 */
	static byte balanceCount = 0;
	byte addIconCount = 0;
	/**
	 * Key presses counted by handleKey for prompt kind 21; both must reach 5.
	 */
	byte left = 0;
	byte right = 0;
	byte keyStep = 0;

	/**
	 * dialogOpen while a dialog is shown; dialogClosing is raised by handleDialogKey and makes the
	 * next openDialog poll tear the dialog down.
	 */
	boolean dialogOpen = false;
	boolean dialogClosing = false;
	Sprite dialogImage = null;
	int dialogX;
	int dialogY;
	public int dialogId = -1;
	boolean dialogFlag = false;
	/**
	 * Layer-3 id of the arrow spawned over the speaker, or -1 when none is shown.
	 */
	int arrowIndex = -1;
	byte dialogMode = 0;
	/**
	 * Layer-3 id of the speaker's face, or -1; attackType holds the speaker value passed to
	 * openDialog and indexes faceSprites.
	 */
	int secondFace = -1;
	byte faceDirection = 0;
	int attackType = -1;
	byte speakerStep = 0;
	/**
	 * bannerOpen becomes true once drawBanner has grown the banner to its full height of 64.
	 */
	boolean bannerOpen = false;
	byte blinkTimer = 0;
	byte blinkState = 0;
	byte highlightIndex = -1;
	/**
	 * Half height of the banner band; starts at 8 and grows by 8 each painted frame, so it is
	 * fully open after seven frames (8, 16 ... 64).
	 */
	byte bannerHeight = 8;
	byte bannerSpeed = 8;
	boolean bannerReady = false;
	/**
	 * Layer-3 id of the icon spawned at the banner's right edge, or -1.
	 */
	int mainFace3 = -1;
	/**
	 * Frame counter for the blinking marker in drawBanner, cycling 0 to 19.
	 */
	byte arrowBlink = 0;
	/**
	 * Face sprite types indexed by attackType, so only speaker values 0, 1 and 2 have a face.
	 */
	byte[] faceSprites = { 90, 16, 17 };
	short[][] frameData;
	short bgOffset = 0;

	/**
	 * Letterbox state: letterboxOn while bars are painted, letterboxDone once the top bar is in
	 * place, barClosing while they slide back out.
	 */
	boolean letterboxDone = false;
	boolean letterboxOn = false;
	/**
	 * Bar offsets in pixels; topLimit and barLimit are how far the top and bottom bars travel,
	 * barSpeed the pixels moved per frame.
	 */
	int bottomBar = 0;
	int topBar = 0;
	int barLimit = 20;
	int topLimit = 20;
	byte barSpeed = 5;
	boolean barFull = false;
	boolean barClosing = false;

	/**
	 * Passes itself to the engine so the engine calls back into translateValue, runCommand and
	 * runAction.
	 */
	public LevelScene() {
		script = new ScriptEngine(this, false, 5, 5, 5);
		backgrounds = new Sprite[4];
		for (int i = 0; i < 4; i++) {
			backgrounds[i] = Assets.loadImage("back" + i + ".dat");
		}
	}

	/**
	 * After this the object must not receive script commands, as script is null.
	 */
	public void release() {
		script.release();
		script = null;
	}

	// 脚本取值
	public int translateValue(int value) {
		switch (value) {
		case 30:
			return RandomUtil.between(script.getInt(0), script.getInt(1));
		case 31:
			return Config.board.getX(script.getInt(0), script.getInt(1));
		case 32:
			return Config.board.getY(script.getInt(0), script.getInt(1));
		case 33:
			return Config.board.getState(script.getInt(0), script.getInt(1));
		case 34:
			return Config.board.getDirection(script.getInt(0), script.getInt(1));
		default:
			return value;
		}
	}

	/**
	 * Returns true when the numbered step is finished and false while it is still running; an
	 * unrecognised number returns false.
	 */
	public boolean runCommand(int command) {

		// Runs before every dispatch, so the swing effect armed by command 42 advances whenever
		// any command is polled.
		updateSwing();
		switch (command) {
		case 0:
			return moveToTarget(script.getInt(0), script.getInt(1));
		case 1:
		case 4:
			return moveTowardPosition(script.getInt(0), script.getInt(1),
					script.getInt(2), script.getInt(3));
		case 8:
			return overHalf(script.getInt(0), script.getInt(1),
					script.getInt(2), script.getShorts(3), script.getInt(4));
		case 9:
			return walkToColumn(script.getInt(0), script.getInt(1),
					script.getInt(2), script.getInt(3), script.getInt(4));
		case 19:
			return waitTicks(script.getInt(0));
		case 20:
			return openDialog(script.getInt(0), script.getInt(1), script.getShorts(2),
					script.getInt(3), script.getInt(4), script.getInt(5),
					script.getInt(6));
		case 40:
			// Clears the prompt flags at once, ending a prompt without waiting for a key.
			runInterface = false;
			isReady = false;
			return true;
		case 41:
			return moveUnit(script.getInt(0), script.getInt(1), script.getInt(2),
					script.getInt(3), script.getInt(4), script.getInt(5),
					script.getInt(6));
		case 42:
			return armBossFlag();
		case 43:
			return updateCarrier(script.getInt(0));
		case 44:
			return spawnEnemy(script.getInt(0));
		case 48:
			return updateCase();
		case 51:
			return openBox(script.getShorts(0), script.getInt(1));
		case 53:
			return handleMoveAction();
		case 54:
			return advanceStage(script.getInt(0));
		case 55:
			return updateAttack(script.getInt(0));
		case 56:
			return setPendingKey(script.getInt(0));
		case 58:
			return isEndRequested();
		case 59:
			return isClosing();
		case 60:
			return spawnMenu(); // 创建菜单图标
		case 61:
			return updateShot(script.getInt(0), script.getInt(1), script
					.getInt(2));
		case 62:
			return waitForLoad();
		case 63:
			return true;
		case 64:
			return startTransition(script.getInt(0), script.getInt(1),
					script.getInt(2));
		case 65:
			return markStageCleared();
		case 66:
			return selectIndex(script.getInt(0));
		case 67:
			return setSpriteState(script.getInt(0), script.getInt(1));
		case 68:
			return placeSprite(script.getInt(0), script.getInt(1),
					script.getInt(2), script.getInt(3));
		case 69:
			return setHint(script.getInt(0));
		case 70:
			GameState.eventFlag = true;
			return true;
		case 71:
			Config.board.setDirection(Config.heroLayer, Config.heroIndex, (byte) 3);
			return true;
		case 72:
			isReady = false;
			return true;
		case 73:
			ShopScreen.fadeOut = false;
			return true;
		case 74:
			return openSubtitle(script.getShorts(0));
		case 75:
			skipRequested = true;
			return true;
		case 76:
			ShopScreen.exitStage();
			return true;
		case 77:
			return checkBothAtLine(script.getInt(0), script.getInt(1), script
					.getInt(2), script.getInt(3), script.getInt(4));
		case 78:
			// First poll raises isCircle so paintFlash starts flashing; once paintFlash has set
			// circleFinish the next poll stops the flash and completes.
			if (circleFinish) {
				isCircle = false;
				return true;
			} else {
				isCircle = true;
				return false;
			}
		case 79:
			ShopScreen.commandPending = true;
			return ShopScreen.applyCommand(script.getInt(0));
		default:
			return false;
		}
	}

	// 闪屏
	public void paintFlash(Graphics2 g) {
		if (isCircle) {

			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

			if (frame == 0) {
				g.setColor(255, 255, 255);
				Assets.fillAlpha(g, 0, 0, Config.screenWidth, Config.screenHeight, 150);
			}

			frame++;

			if (frame > 1) {
				frame = 0;
			}

			if (timeCount++ > 50) {

				timeCount = 0;
				frame = 0;

				circleFinish = true;
			}

		}
	}

	/**
	 * 0 turns the black hint screen on; any other value turns it off.
	 */
	public boolean setHint(int value) {

		if (value == 0) {

			isHint = true;

		}

		else {
			isHint = false;
		}

		return true;
	}

	/**
	 * Covers the whole screen in black while the hint flag is on.
	 */
	public void paintCursor(Graphics2 g) {

		if (!isHint) {
			return;
		}

		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * Covers the whole screen in black once paintEffects has set isHavePrise on level 47.
	 */
	public void paintOverlays(Graphics2 g) {

		if (!isHavePrise) {
			return;
		}

		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * Converts the script's sprite id to the board's order with indexOf before moving the sprite.
	 */
	public boolean placeSprite(int position, int index, int x, int y) {

		int order = Config.board.indexOf(position, index);
		Config.board.setPosition(position, order, x, y);
		return true;
	}

	public boolean setSpriteState(int index, int state) {

		Config.board.setLayerPaused(index, (byte) state);
		return true;
	}

	/**
	 * The three arguments become the fill colour. The first call arms the fade and returns false;
	 * later calls return false until paintEffects has reached phase 3 and brought transitionAlpha
	 * back to 0, then the fade is disarmed and true is returned. transitionAlpha is not reset here
	 * because phase 3 already clamps it to 0.
	 */
	private boolean startTransition(int countA, int countB, int direction) {
		boolean result;
		if (!isFill) {

			isFill = true;
			fillDirection = 0;
			fillR = (short) countA;
			fillG = (short) countB;
			fillB = (short) direction;
			bgDrawFinish = false;
			result = false;
		} else if (isFill && fillDirection == 3 && transitionAlpha == 0) {
			isFill = false;
			result = true;
		} else {
			result = false;

		}
		return result;

	}

	/**
	 * Releases paintEffects from phase 2 so the fade-out can start.
	 */
	private boolean markStageCleared() {
		bgDrawFinish = true;

		return true;

	}

	/**
	 * Phase 0 raises the overlay by 10 per frame: from 0 it reaches 260 after 26 frames and moves
	 * to phase 1. Phase 1 runs the level's scene script once and moves to phase 2, which holds a
	 * solid fill until bgDrawFinish. Phase 3 lowers the overlay by 10 per frame, clamped at 0,
	 * drawing a solid fill while it is still above 240.
	 */
	public void paintEffects(Graphics2 g) {

		if (!isFill) {
			return;
		}

		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(fillR, fillG, fillB);

		switch (fillDirection) {
		case 0:
			Assets.fillAlpha(g, 0, 0, Config.screenWidth, Config.screenHeight, transitionAlpha);
			transitionAlpha += 10;

			if (transitionAlpha >= 255) {
				fillDirection = 1;
			}
			break;
		case 1:
			g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
			// Always true here, so the level scripts run and phase 2 follows; only levels that set
			// bgDrawFinish, such as 47 below, or a later command 65, let the fade out.
			if (fillDirection == 1) {

				if (Config.timer.getLevel() == 11) {
					Config.board.setPosition(Config.heroLayer,
							Config.heroIndex, 192, 256);
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 0);
					Config.board.setDirection(Config.heroLayer, Config.heroIndex, (byte) 3);
					runScript(0, "Boss0", "Boss5");
				} else if (Config.timer.getLevel() == 22) {
					runScript(0, "Boss2", "Boss2x");
				} else if (Config.timer.getLevel() == 29) {
					runScript(0, "Boss3", "Boss3x");
				} else if (Config.timer.getLevel() == 43) {
					// Level 43 plays one label the first time and another on every later fade.
					if (talkState == 0) {
						runScript(0, "Gut_14", "Gut_14_0");
						talkState = 1;
					} else {
						runScript(0, "Gut_14", "Gut_14_2");
					}
				} else if (Config.timer.getLevel() == 47) {
					isHavePrise = true;
					markStageCleared();
				}
				fillDirection = 2;
				break;
			}
			fillDirection = 3;
			break;
		case 2:
			g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

			if (bgDrawFinish) {
				fillDirection = 3;
			}

			break;
		case 3:
			if (transitionAlpha > 240) {
				g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
			}

			Assets.fillAlpha(g, 0, 0, Config.screenWidth, Config.screenHeight, transitionAlpha);
			transitionAlpha -= 10;
			if (transitionAlpha <= 0) {
				transitionAlpha = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stored in a static field, so the choice is visible to every LevelScene.
	 */
	public boolean selectIndex(int index) {

		ShopScreen.active = false;
		selectedIndex = index;
		return true;
	}

	/**
	 * Issues a fixed moveTo on the first poll, then scrolls the camera to 100 pixels above the
	 * ally's sprite through moveToTarget; when that arrives it issues a second moveTo and
	 * completes. It shares moveType with moveToTarget, so no other camera move may run meanwhile.
	 */
	public boolean waitForLoad() {

		if (loadStep == 0) {
			Config.engine.moveTo(70, Config.screenHeight / 2 - 50, 15, 15);
			loadStep = 1;
		}
		int order = Config.board.indexOf(1, Config.board.getLinkId(1, GameState.allyIndex));
		if (moveToTarget(Config.board.getX(1, order), Config.board.getY(1, order) - 100)) {
			Config.engine.moveTo(70, Config.screenHeight - 60, 15, 15);
			loadStep = 0;
			return true;
		}
		return false;
	}

	/**
	 * Fires one shot every fourth call until countA shots are out, then ends the attack. Example
	 * with countA 3: calls 1 to 3 only count waitCount, calls 4, 8 and 12 fire, and call 16 sees
	 * shotCount 3 and returns true. attackType picks the ending: 1 moves sprite 13 and removes the
	 * shooter, 2 resets the shooter to state 0, 3 removes it, others leave it.
	 */
	public boolean updateShot(int countA, int index, int attackType) {

		int order = Config.board.indexOf(1, index);
		if (waitCount < 3) {
			waitCount++;
		} else {
			if (shotCount == countA) {
				shotCount = 0;
				waitCount = 0;

				if (attackType == 1) {
					int order2 = Config.board.indexOf(1, 13);
					Config.board.setPosition(1, order2, 270, Config.board.getY(1, order) - 30);

					Config.board.remove(1, order, true);
				} else {
					if (attackType == 2) {
						Config.board.setState(1, order, (byte) 0);
					} else {
						if (attackType == 3) {
							Config.board.remove(1, order, true);
						}
					}
				}

				// The finishing level decides heart_flag; levels 42 and 43 are checked in separate
				// ifs but cannot both match.
				if (Config.timer.getLevel() == 29) {
					heart_flag = 2;
				} else if (Config.timer.getLevel() == 22) {
					heart_flag = 1;
					System.out.println("nnnnnnnnnnnnnnnnniii");
				} else if (Config.timer.getLevel() == 42) {
					heart_flag = 3;
				}
				if (Config.timer.getLevel() == 43) {
					heart_flag = 4;
				}

				return true;
			} else {
				if (attackType == 0) {
					waitCount = 0;
					// Java's remainder keeps the sign, so the jitter ranges from -9 to 9 pixels.
					int jitter = GameState.random.nextInt() % 10;
					// For attackType 0 the shot appears 50 pixels ahead of the shooter on the side
					// it faces (direction 2 to the left).
					if (Config.board.getDirection(1, order) == 2) {
						Config.board.spawn(4, Config.board.getX(1, order)
								- 50 + jitter, Config.board.getY(1, order) - 10 + jitter,
								(short) 27, (byte) 19, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);
					} else {
						Config.board.spawn(4, Config.board.getX(1, order)
								+ 50 + jitter, Config.board.getY(1, order) - 10 + jitter,
								(short) 27, (byte) 19, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);
					}
					shotCount++;
				} else {
					waitCount = 0;
					int jitter = GameState.random.nextInt() % 10;
					if (Config.board.getDirection(1, order) == 2) {
						Config.board.spawn(4, Config.board.getX(1, order) + jitter,
								Config.board.getY(1, order) - 20 + jitter,
								(short) 27, (byte) 19, (byte) 0,
								(byte) 0, (byte) 0, (byte) 0,
								(short) 0);
					} else {
						Config.board.spawn(4, Config.board.getX(1, order) + jitter,
								Config.board.getY(1, order) - 20 + jitter,
								(short) 27, (byte) 19, (byte) 0,
								(byte) 0, (byte) 0, (byte) 0,
								(short) 0);
					}
					shotCount++;
				}
			}
		}

		return false;

	}

	/**
	 * Spawns the icons once, placing them relative to the screen by adding the Layout offsets; it
	 * then polls until handleMenuKey sets isHandleMenu and removes the icon stored in
	 * mainSpriteID.
	 */
	public boolean spawnMenu() {

		if (!endHint) {
			Config.board.spawn(4, Layout.getOffsetX() + Config.screenWidth - 35,
					Layout.getOffsetY() + Config.screenHeight / 2 + 20,
					(short) 44, (byte) 8, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (short) 0);

			mainSpriteID = Config.board.spawn(4, Config.screenWidth / 2 - 10
					+ Layout.getOffsetX(), Config.screenHeight / 2 + 64
					+ Layout.getOffsetY(), (short) 72, (byte) 0,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);

			endHint = true;
		}

		if (isHandleMenu) {
			endHint = false;
			Config.board.remove(4, mainSpriteID, true);
			return true;
		}

		return false;
	}

	/**
	 * Keys 18 and 4 accept (hero state 38, GameState.accepted) and any other key declines; both
	 * end the menu, and selectNextIcon records which one it was.
	 */
	public void handleMenuKey(int key) {

		if (!endHint) {
			return;
		}
		if (key == 18 || key == 4) {
			Config.board.setState(Config.heroLayer,
					Config.heroIndex, (byte) 38);
			GameState.accepted = true;
			selectNextIcon = 0;
			isHandleMenu = true;
		} else {
			selectNextIcon = 1;
			isHandleMenu = true;
		}
	}

	/**
	 * Type 0 keeps the key icon shown and following the hero; any other type makes the next
	 * updateKeyIcon remove it.
	 */
	public boolean setPendingKey(int type) {
		key = (byte) type;
		isBack = true;
		return true;
	}

	/**
	 * Spawns the icon above the hero on its first run and afterwards only updates its x, so it
	 * follows the hero sideways but keeps its first height.
	 */
	public static void updateKeyIcon() {

		if (!isBack) {
			return;
		}

		if (key == 0) {
			if (keyIconIndex == -1) {
				keyIconIndex = Config.board.spawn(4, Config.board.getX(Config.heroLayer, Config.heroIndex) + 15,
						Config.board.getY(Config.heroLayer, Config.heroIndex) - 20,
						(short) 12, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
						(byte) 0, (short) 0);
			} else {
				Config.board.setX(4, keyIconIndex, Config.board
						.getX(Config.heroLayer, Config.heroIndex) + 15);
			}
		} else {
			isBack = false;
			Config.board.remove(4, keyIconIndex, true);
			keyIconIndex = -1;
		}
	}

	/**
	 * Flips the ally and its linked unit between two poses. For type 97 the linked unit toggles
	 * between states 3 and 0; for other types it goes to 1 from state 0 and to 3 from any other
	 * state, and ShopScreen.bitGrid marks the unit in column 20. The ally itself is set to 1 or 0
	 * in step.
	 */
	public boolean handleMoveAction() {
		int order = Config.board.indexOf(1, Config.board.getLinkId(1, GameState.allyIndex));
		if (Config.board.getType(1, order) == 97) {
			if (Config.board.getState(1, order) == 3) {
				Balance.moveChanged = true;
				Balance.facingLeft = false;
				Config.board.setState(1,
						GameState.allyIndex, (byte) 1);
				Config.board.setState(1, order, (byte) 0);
			} else {
				Balance.moveChanged = true;
				Balance.facingRight = false;
				Config.board.setState(1,
						GameState.allyIndex, (byte) 0);
				Config.board.setState(1, order, (byte) 3);
			}
		} else {
			if (Config.board.getState(1, order) == 0) {
				Balance.moveChanged = true;
				Balance.facingLeft = false;
				Config.board.setState(1,
						GameState.allyIndex, (byte) 1);
				ShopScreen.bitGrid[order][20] = 1;
				Config.board.setState(1, order, (byte) 1);

			} else {
				Balance.moveChanged = true;
				Balance.facingRight = false;
				Config.board.setState(1,
						GameState.allyIndex, (byte) 0);
				ShopScreen.bitGrid[order][20] = 1;
				Config.board.setState(1, order, (byte) 3);
			}
		}

		return true;
	}

	/**
	 * First poll loads the text and returns false; later polls return false until dismissBox sets
	 * dismissRequested, then the portrait and caption are dropped, sceneState becomes 1 and true
	 * is returned. With types 1 and 2 the text is reloaded and textAlpha reset on every poll.
	 */
	public boolean openBox(short[] position, int type) {

		if (dismissRequested) {

			if (Portrait.image != null) {
				Portrait.image = null;
			}
			caption = null;
			// Only after a style-0 caption is isPrise cleared here; dismissBox has already cleared
			// it for style 2.
			if (textMode == 0) {
				isPrise = false;
			}

			dismissRequested = false;
			sceneState = 1;
			return true;
		}

		if (!isPrise || type == 1 || type == 2) {

			GameCanvas.palette.reset();
			imageData = position;
			GameCanvas.palette.setText(imageData, Config.screenWidth - 60, 125, true, 0);

			textAlpha = 0;
			boxStyle = (byte) type;
			isPrise = true;
		}

		return false;
	}

	/**
	 * First poll loads the text and starts paintSubtitles; it then waits until paintSubtitles
	 * finishes its fade and raises intoFirst.
	 */
	public boolean openSubtitle(short[] position) {

		if (intoFirst) {
			isFull = false;
			return true;
		}

		if (!isFull) {

			imageData = position;
			GameCanvas.palette.reset();
			GameCanvas.palette.setText(imageData, Config.screenWidth - 60, 125, false, 0);
			isFull = true;
		}

		return false;
	}

	public void onTick(int delta) {

		if (!isFull) {
			return;
		}

	}

	/**
	 * Rises from 0 to 255 in 51 frames, holds for 31 frames, falls back in 51 frames, then clears
	 * the palette and raises intoFirst. The exact equality tests rely on 5 dividing 255. The
	 * colour is set before alpha changes, so each frame draws with the previous frame's value.
	 */
	public void paintSubtitles(Graphics2 g) {
		if (!isFull) {
			return;
		}

		isDraw = true;
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

		g.setColor(alpha, alpha, alpha);

		if (alphaAdd == 0) {
			if (alpha != 255) {
				alpha += 5;
			} else {

				if (alphaCount < 30) {
					alphaCount++;
				} else {
					alphaCount = 0;
					alphaAdd = 1;
				}
			}
		} else {
			if (alpha != 0) {
				alpha -= 5;
			} else {

				GameCanvas.palette.reset();

				intoFirst = true;
			}
		}

		GameCanvas.palette.draw(g, 20, Config.screenHeight / 2 - 40);

	}

	/**
	 * Draws the caption on black with a centred skip prompt; x is half the screen width minus half
	 * the string width.
	 */
	public void paintCaptions(Graphics2 g) {

		if (!isPrise) {
			return;
		}
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		if (textAlpha < 255) {
			textAlpha += 15;
		} else {
			textAlpha = 255;
		}
		if (boxStyle == 0) {

			g.setColor(textAlpha, textAlpha, textAlpha);
			GameCanvas.palette.paint(g, 20, Config.screenHeight / 2 - 40, -1, 0, true);
			textMode = 0;
		} else if (boxStyle == 1 || boxStyle == 2) {
			g.setColor(255, 255, 255);
			GameCanvas.palette.draw(g, 60, Config.screenHeight / 2 - 15);
			textMode = 1;
		}

		if (sceneState == 0) {

			// Post-increment makes the toggle flip on every fourth frame while sceneState is 0.
			if (toggleTimer++ > 2) {

				if (toggleState == 0) {
					toggleState = 1;
				} else {
					toggleState = 0;
				}

				toggleTimer = 0;
			}

		}
		g.setColor(79, 150, 150);
		g.drawString("0键跳过", Config.screenWidth / 2 - GameCanvas.font.stringWidth("0键跳过") / 2,
				Config.screenHeight - 30, 0);

	}

	/**
	 * Only event type 5 closes a box. Style 1 keeps isPrise, so the caption stays painted until
	 * openBox handles the dismissal; styles 0 and 2 hide at once.
	 */
	public void dismissBox(int type) {

		if (!isPrise) {
			return;
		}

		if (type == 5) {
			if (boxStyle == 1) {
				GameCanvas.palette.reset();
				dismissRequested = true;
			}
			if (boxStyle == 0 || boxStyle == 2) {
				isPrise = false;
				GameCanvas.palette.reset();
				dismissRequested = true;
			}
		}
	}

	// 猜图案
	public boolean updateCase() {

		if (caseDone) {
			return true;
		}

		if (caseState == -1) {

			// Math.abs keeps the index in 0 to 3, since the remainder can be negative.
			caseState = (byte) (mainCount[Math.abs(GameState.random
					.nextInt() % 4)] + 1);

		}

		if (!isOver) {
			isOver = true;
			Config.controlEnabled = false;
			mainFace2 = Config.board.spawn(3, Config.screenWidth / 2 + Layout.getOffsetX(),
					Config.screenHeight / 2 + Layout.getOffsetY(), (short) caseState,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
					(short) 0);
		}

		// Stage 1 ends when the target's animation reaches frame 40; the pause of layers 1 to 3
		// freezes the scene for the second answer.
		if (case_state == 1
				&& Config.board.getFrame(1, GameState.caseTarget) == 40) {

			case_state = 2;
			Config.board.setLayerPaused(2, (byte) 1);
			Config.board.setLayerPaused(1, (byte) 1);
			Config.board.setLayerPaused(3, (byte) 1);
		}

		// caseEnded is set here only for a stage-2 success; a first-stage success leaves
		// case_state at 1, so a later call spawns a new picture and waits for frame 40.
		if (isRight) {

			if (case_state == 2) {

				caseEnded = true;
				case_state = 0;

			}

			Config.controlEnabled = true;
			GameState.idleTimer = 0;
			caseState = -1;
			waitTimer = 100;
			Config.board.remove(3, mainFace2, true);
			Config.board.setLayerPaused(2, (byte) 0);
			Config.board.setLayerPaused(1, (byte) 0);
			Config.board.setLayerPaused(3, (byte) 0);
			Config.board.setState(1,
					GameState.caseTarget, (byte) 8);
			isRight = false;
			isOver = false;
			return true;
		}

		if (waitTimer <= 0) {
			// Both timeout branches do the same cleanup; they differ only in caseDone, set when
			// time ran out before any correct answer.
			if (case_state == 0) {
				isOver = false;
				caseDone = true;
				case_state = 0;
				caseEnded = true;
				Config.controlEnabled = true;
				GameState.idleTimer = 0;
				caseState = -1;
				waitTimer = 100;
				Config.board.remove(3, mainFace2, true);
				isRight = false;
				Config.board.setState(1,
						GameState.caseTarget, (byte) 8);
				Config.board.setLayerPaused(2, (byte) 0);
				Config.board.setLayerPaused(1, (byte) 0);
				Config.board.setLayerPaused(3, (byte) 0);
				Config.board.setState(Config.heroLayer,
						Config.heroIndex, (byte) 0);
			} else {
				isOver = false;
				caseDone = false;
				case_state = 0;
				caseEnded = true;
				Config.controlEnabled = true;
				GameState.idleTimer = 0;
				caseState = -1;
				waitTimer = 100;
				Config.board.remove(3, mainFace2, true);
				isRight = false;
				Config.board.setState(1,
						GameState.caseTarget, (byte) 8);
				Config.board.setLayerPaused(2, (byte) 0);
				Config.board.setLayerPaused(1, (byte) 0);
				Config.board.setLayerPaused(3, (byte) 0);
				Config.board.setState(Config.heroLayer,
						Config.heroIndex, (byte) 0);
			}

			return true;
		} else {
			waitTimer--;
		}
		return false;
	}

	/**
	 * Black backdrop behind the picture while the guessing game is showing.
	 */
	public void paintBackLayer(Graphics2 g) {
		if (isOver) {

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

		}
	}

	/**
	 * Expected keys are 14 for picture 3, 16 for 5, 17 for 7 and 15 for 9. In stage 0 a correct
	 * key plays the hero and target reactions, moves to stage 1 and sets isRight; in stage 2 it
	 * unpauses layers 1 and 2 and sets isRight. A wrong key restores control and sets caseDone;
	 * stage 1 ignores keys.
	 */
	public void handleChoice(int type) {

		if (!isOver) {
			return;
		}

		if (case_state == 0) {
			if (caseState == 0x3) {

				if (type == 14) {
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 24);
					Config.board.setState(1,
							GameState.caseTarget, (byte) 6);
					Config.board.remove(3, mainFace2, true);
					case_state++;
					caseDone = false;
					isRight = true;
				} else {

					Config.controlEnabled = true;

					caseDone = true;
					isOver = false;
					Config.board.remove(3, mainFace2, true);
				}
			} else if (caseState == 0x5) {

				if (type == 16) {
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 24);
					Config.board.setState(1,
							GameState.caseTarget, (byte) 6);
					Config.board.remove(3, mainFace2, true);
					case_state++;
					caseDone = false;
					isRight = true;
				} else {

					Config.controlEnabled = true;

					caseDone = true;
					isOver = false;
					Config.board.remove(3, mainFace2, true);
				}
			} else if (caseState == 0x7) {

				if (type == 17) {
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 24);
					Config.board.setState(1,
							GameState.caseTarget, (byte) 6);
					Config.board.remove(3, mainFace2, true);
					case_state++;
					caseDone = false;
					isRight = true;
				} else {

					Config.controlEnabled = true;

					caseDone = true;
					isOver = false;
					Config.board.remove(3, mainFace2, true);
				}
			} else if (caseState == 0x9) {

				if (type == 15) {
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 24);
					Config.board.setState(1,
							GameState.caseTarget, (byte) 6);
					Config.board.remove(3, mainFace2, true);
					case_state++;
					caseDone = false;
					isRight = true;
				} else {
					Config.controlEnabled = true;
					caseDone = true;
					isOver = false;
					Config.board.remove(3, mainFace2, true);
				}
			}

		} else if (case_state == 2) {
			if (caseState == 0x3) {
				if (type == 14) {
					Config.board.setLayerPaused(2, (byte) 0);
					Config.board.setLayerPaused(1, (byte) 0);
					isRight = true;
				} else {
					Config.controlEnabled = true;
					caseDone = true;
					isOver = false;
					Config.board.setLayerPaused(2, (byte) 0);
					Config.board.setLayerPaused(1, (byte) 0);
					Config.board.setState(1,
							GameState.caseTarget, (byte) 8);
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 0);
					Config.board.remove(3, mainFace2, true);
				}
			} else if (caseState == 0x5) {

				if (type == 16) {
					Config.board.setLayerPaused(2, (byte) 0);
					Config.board.setLayerPaused(1, (byte) 0);
					isRight = true;
				} else {
					Config.controlEnabled = true;
					caseDone = true;
					isOver = false;
					Config.board.setLayerPaused(2, (byte) 0);
					Config.board.setLayerPaused(1, (byte) 0);
					Config.board.setState(1,
							GameState.caseTarget, (byte) 8);
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 0);
					Config.board.remove(3, mainFace2, true);
				}
			} else if (caseState == 0x7) {

				if (type == 17) {
					Config.board.setLayerPaused(2, (byte) 0);
					Config.board.setLayerPaused(1, (byte) 0);
					isRight = true;
				} else {
					Config.controlEnabled = true;
					caseDone = true;
					isOver = false;
					Config.board.setLayerPaused(2, (byte) 0);
					Config.board.setLayerPaused(1, (byte) 0);
					Config.board.setState(1,
							GameState.caseTarget, (byte) 8);
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 0);
					Config.board.remove(3, mainFace2, true);
				}
			} else if (caseState == 0x9) {

				if (type == 15) {
					Config.board.setLayerPaused(2, (byte) 0);
					Config.board.setLayerPaused(1, (byte) 0);
					isRight = true;
				} else {
					Config.controlEnabled = true;
					caseDone = true;
					isOver = false;
					Config.board.setLayerPaused(2, (byte) 0);
					Config.board.setLayerPaused(1, (byte) 0);
					Config.board.setState(1,
							GameState.caseTarget, (byte) 8);
					Config.board.setState(Config.heroLayer,
							Config.heroIndex, (byte) 0);
					Config.board.remove(3, mainFace2, true);
				}
			}
		}

	}

	/**
	 * Only countA 0 spawns; any other value returns false. One enemy appears every sixth poll, so
	 * spawns happen on polls 6, 12, 18, 24 and 30 and poll 36 closes the wave and returns true.
	 * Each enemy starts ahead of and above the hero and is aimed at the hero's position through
	 * EnemyAi.
	 */
	public boolean spawnEnemy(int countA) {
		Balance.scriptRunning = false;
		if (countA == 0) {
			if (enemyTimer < 5) {
				enemyTimer++;
			} else {
				if (enemyCount < 5) {
					enemyTimer = 0;
					enemyCount++;
					enemySpawnTimer++;
					int fly = Config.board.getX(Config.heroLayer, Config.heroIndex)
							+ Config.screenWidth - 70;
					enemyType = Config.board.spawn(1, fly, Config.board
							.getY(Config.heroLayer, Config.heroIndex) - 100,
							(short) 18, (byte) 0, (byte) 0, (byte) 0,
							(byte) 0, (byte) 0, (short) 0);
					zilei[enemyType][0] = enemyType;
					zilei[enemyType][3] = 0;

					EnemyAi.setTarget(1, enemyType, 18,
							Config.board.getX(Config.heroLayer, Config.heroIndex),
							Config.board.getY(Config.heroLayer, Config.heroIndex), 200, 100);
					enemyData++;
				} else {

					// enemyData grows by 5 per wave, so from 0 it is reset after the fourth wave.
					if (enemyData == 20)
						enemyData = 0;
					enemyCount = 0;
					enemyTimer = 0;
					return true;

				}
			}
		}

		return false;
	}

	/**
	 * Writes fixed values into the first five columns of the given row.
	 */
	public void resetRank(int value2, int value) {
		zilei2[value][0] = 0;
		zilei2[value][1] = 300;
		zilei2[value][2] = 0;
		zilei2[value][3] = 5;
		zilei2[value][4] = 0;
	}

	/**
	 * Works with the layer-3 sprite of type 98. With value 1 the first call switches heroSpriteID
	 * to state 2 and later calls remove it once its y is at most 100 below the carrier. With other
	 * values the first call spawns a sprite just below the carrier and later calls finish when it
	 * reaches the hero's height, setting GameState.landed.
	 */
	public boolean updateCarrier(int value) {
		int lockId = Config.board.indexOf(3, 98);

		lastBlock = lockId;

		if (!overHero) {

			if (value == 1) {
				Config.board.setState(1, heroSpriteID, (byte) 2);
				overHero = true;
			} else {

				heroSpriteID = Config.board.spawn(1, Config.board
						.getX(3, lockId) - 6, Config.board
						.getY(3, lockId) + 10, (short) 51,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
						(short) 11);

				overHero = true;
			}

		} else {

			if (value == 1) {
				if (Config.board
						.getY(1, heroSpriteID) <= Config.board.getY(3, lockId) + 100) {

					Config.board.remove(1, heroSpriteID, true);
					overHero = false;

					return true;
				}
			} else {
				if (Config.board.getY(1, heroSpriteID) >= Config.board
						.getY(Config.heroLayer, Config.heroIndex)) {

					GameState.landed = true;
					Config.board.setState(1, heroSpriteID, (byte) 0);
					overHero = false;
					return true;

				}
			}
		}

		return false;
	}

	/**
	 * A coordinate of 2 means the screen centre shifted 85 pixels right or down: with offset 0 and
	 * width 240 the x becomes 0 + 120 + 85 = 205, so the literal value 2 cannot be targeted. The
	 * first call starts the scroll and later calls complete once the engine reports arrival.
	 */
	public boolean moveToTarget(int countA, int index) { // 走到目标点
		if (index == 0x2) {
			index = Layout.getOffsetY() + Config.screenHeight / 2 + 85;
		}
		if (countA == 0x2) {
			countA = Layout.getOffsetX() + Config.screenWidth / 2 + 85;
		}
		if (moveType == 0) {
			moveType = 1;
			Config.engine.scrollTo(countA, index);
		} else {
			if (Config.engine.isArrived()) {
				moveType = 0;
				return true;
			}
		}

		return false;

	}

	/**
	 * Same two-step pattern as moveToTarget, but the camera follows a board sprite; the id is
	 * converted to its order first.
	 */
	public boolean moveTowardPosition(int position, int index, int index2, int step) {
		if (moveType == 0) {
			int order = Config.board.indexOf(position, index);
			moveType = 1;
			Config.engine.follow(position, order, index2, step);
		} else {
			if (Config.engine.isArrived()) {
				moveType = 0;
				return true;
			}
		}

		return false;

	}

	/**
	 * Same two-step pattern, following the hero with fixed values 15, 15.
	 */
	public boolean followHero() {

		if (moveType == 0) {
			moveType = 1;
			Config.engine.follow(Config.heroLayer, Config.heroIndex, 15, 15);
		} else {
			if (Config.engine.isArrived()) {
				moveType = 0;
				return true;
			}
		}

		return false;
	}

	// 横向走到指定列
	public boolean walkToColumn(int position, int index, int column, int moveState, int stopState) {
		int pos = 0;
		int state = 0;
		if (position == 2) {
			return stepUnit(position, Config.heroIndex, moveState, stopState,
					Config.board.getX(Config.heroLayer, Config.heroIndex) / Tiles.size, column);
		}
		int order = Config.board.indexOf(position, index);
		return stepUnit(position, order, moveState, stopState,
				Config.board.getX(position, order) / Tiles.size, column);
	}

	/**
	 * The first unit walks (state 1) until it is within 70 pixels to the left of the hero, the
	 * second until it is within 70 pixels to the right; each then stops (state 0) and sets its
	 * latch. True is returned, and both latches reset, once both are set.
	 */
	public boolean checkBothAtLine(int countA, int index, int countB, // 两个怪到达
			int index2, int countC) {
		int pos = 0;
		int state = 0;
		int step = 0;

		int order = Config.board.indexOf(1, countA);
		int order2 = Config.board.indexOf(1, index);

		if (Config.board.getX(1, order) < Config.board
				.getX(Config.heroLayer, Config.heroIndex) - 70) {

			if (Config.board.getState(1, order) != 1) {

				Config.board.setState(1, order, (byte) 1);

			}
		} else {
			if (Config.board.getState(1, order) != 0) {
				Config.board.setState(1, order, (byte) 0);
			}
			b_button = 1;
		}

		if (Config.board.getX(1, order2) > Config.board
				.getX(Config.heroLayer, Config.heroIndex) + 70) {

			if (Config.board.getState(1, order2) != 1) {

				Config.board.setState(1, order2, (byte) 1);

			}
		} else {
			if (Config.board.getState(1, order2) != 0) {
				Config.board.setState(1, order2, (byte) 0);
			}
			heroWaiting = 1;
		}

		if (b_button == 1 && heroWaiting == 1) {
			b_button = 0;
			heroWaiting = 0;
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Moves one column per the caller's polling: above the target it faces direction 2, below it
	 * faces direction 3, and at the target it switches to stopState and returns true. States are
	 * only set when different, so the animation is not restarted every poll. On layer 2, states 6
	 * and 7 are left alone while walking.
	 */
	private boolean stepUnit(int layer, int order, int moveState, int stopState, int current, int target) {

		if (current > target) {

			Config.board.setDirection(layer, order, (byte) 2);
			if (Config.board.getState(layer, order) != moveState) {
				Config.board.setState(layer, order, (byte) moveState);
			}
		} else if (current >= target) {
			Config.board.setState(layer, order, (byte) stopState);
			leftTimer = 0;
			leftButton = 0;
			return true;
		} else {
			Config.board.setDirection(layer, order, (byte) 3);

			if (layer == 2) {
				if (Config.board.getState(layer, order) != 6 && Config.board.getState(layer, order) != 7
						&& Config.board.getState(layer, order) != moveState) {
					Config.board.setState(layer, order, (byte) moveState);
				}
			} else if (Config.board.getState(layer, order) != moveState) {
				Config.board.setState(layer, order, (byte) moveState);
			}
		}

		return false;

	}

	// 纵向走到指定行
	public boolean moveUnit(int countA, int countB, int index, int index2, int step, int audio, int dir) {
		int pos = 0;
		int state = 0;
		if (countA == 0) {
			Config.board.indexOf(countA, countB);
			return stepUnitChecked(countA, countB, index2, step, audio, dir,
					Config.board.getY(Config.heroLayer, Config.heroIndex) / Tiles.size, index);
		}
		int order = Config.board.indexOf(countA, countB);
		return stepUnitChecked(countA, order, index2, step, audio, dir,
				Config.board.getY(countA, order) / Tiles.size, index);
	}

	/**
	 * At the target the stop state is chosen by the current moving state, so a unit arriving from
	 * above or below stops in the matching pose; a unit in neither moving state keeps its state.
	 * Above the target it uses forwardState, below it backState.
	 */
	private boolean stepUnitChecked(int layer, int order, int forwardState, int backState,
			int forwardStop, int backStop, int current, int target) {
		if (current > target) {

			if (Config.board.getState(layer, order) != forwardState) {
				Config.board.setState(layer, order, (byte) forwardState);
			}

		} else if (current >= target) {

			if (Config.board.getState(layer, order) == forwardState) {
				Config.board.setState(layer, order, (byte) forwardStop);
			} else if (Config.board.getState(layer, order) == backState) {
				Config.board.setState(layer, order, (byte) backStop);
			}
			return true;
		} else {
			if (Config.board.getState(layer, order) != backState) {
				Config.board.setState(layer, order, (byte) backState);
			}
		}
		return false;
	}

	/**
	 * Only arms the effect; updateSwing performs it whenever runCommand is called.
	 */
	public boolean armBossFlag() {
		swinging = true;
		return true;
	}

	/**
	 * Holds the type-98 sprite in state 2 and drops five type-50 sprites, one every sixth call,
	 * each 10 pixels further right (x offsets 60, 70, 80, 90, 100, 125 below). After the fifth it
	 * disarms and resets its counters.
	 */
	public void updateSwing() {

		if (!swinging) {
			return;
		}

		int order = Config.board.indexOf(3, 98);

		if (Config.board.getState(3, order) != 2) {
			Config.board.setState(3, order, (byte) 2);
		}

		if (swingJ < 5) {

			swingJ++;

		} else {
			swingJ = 0;

			Config.board.spawn(3, Config.board
					.getX(3, order) + 60 + 10 * swingNum, Config.board
					.getY(3, order) + 125, (short) 50, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 0, (short) 0);

			swingNum++;

		}

		if (swingNum == 5) {
			swingJ = 0;
			swingNum = 0;
			swinging = false;

		}

	}

	/**
	 * Returns true on the call after tickCount reaches time, so time 3 completes on the fourth
	 * call.
	 */
	public boolean waitTicks(int time) {

		if (tickCount != time) {
			tickCount++;
			return false;
		}
		tickCount = 0;
		return true;
	}

	/**
	 * Second step dispatcher; like runCommand it returns true when the step is finished.
	 */
	public boolean runAction(int id) {
		boolean result = false;
		switch (id) {
		case 1:
			// Argument 0 picks the scroll direction (0 down, 1 up, 2 left, 3 right) and argument 1
			// the distance; argument 2 decides the return value, true only when it is 1.
			if (script.getInt(0) == 1) {
				Config.engine.scrollTo(Config.engine.getX(), Config.engine.getY() - script.getInt(1));
			} else if (script.getInt(0) == 2) {
				Config.engine.scrollTo(Config.engine.getX() - script.getInt(1), Config.engine.getY());
			} else if (script.getInt(0) == 0) {
				Config.engine.scrollTo(Config.engine.getX(), script.getInt(1) + Config.engine.getY());
			} else if (script.getInt(0) == 3) {
				Config.engine.scrollTo(Config.engine.getX() + script.getInt(1), Config.engine.getY());
			}
			result = script.getInt(2) == 1;
			break;
		case 2:
			Config.engine.centerOn(script.getInt(0), script.getInt(1));
			return true;
		case 3:
			Config.engine.shake(script.getInt(0), script.getInt(1));
			return true;
		case 4:
			Config.board.indexOf(script.getInt(0), script.getInt(1));
			result = script.getInt(2) == 1;
			break;
		case 5: {
			int modekey = script.getInt(0);
			int order = Config.board.indexOf(modekey, script.getInt(1));
			Config.engine.centerOn(Config.board.getX(modekey, order), Config.board.getY(modekey, order));
			return true;
		}
		case 6:
			Config.engine.setRegion(script.getInt(0), script.getInt(1), script.getInt(2), script.getInt(3));
			return true;
		case 7:
			Config.engine.stop();
			return true;
		case 11:
			return placeEnemy(script.getInt(0), script.getInt(1), script.getInt(2), script.getInt(3));
		case 13:
			return clearSprite(script.getInt(0), script.getInt(1));
		case 20:
			return false;
		case 38:
			return resetKey();
		case 39:
			// Restarts the script and applies per-level resets; on level 47 it also pauses layers
			// 1 to 4.
			GameState.idleTimer = 0;
			script.restart();
			if (Config.timer.getLevel() > 1) {
				GameState.cursorVisible = false;
			}
			if (ShopScreen.active) {
				ShopScreen.active = false;
			}
			if (Config.timer.getLevel() == 12 || Config.timer.getLevel() == 13) {
				Config.engine.moveTo(80, Config.screenHeight / 2, 15, 15);
				Config.engine.follow(Config.heroLayer, Config.heroIndex, 15, 15);
			}
			if (Config.timer.getLevel() == 1 && GameState.tutorialStep != 1) {
				GameState.tutorialStep = 1;
			}
			if (Config.timer.getLevel() == 47) {
				ShopScreen.stageDone = true;
				Config.board.setLayerPaused(1, (byte) 1);
				Config.board.setLayerPaused(3, (byte) 1);
				Config.board.setLayerPaused(2, (byte) 1);
				Config.board.setLayerPaused(4, (byte) 1);
			}
			return true;
		case 40:
			Config.engine.setLimits(script.getInt(0), script.getInt(1), script.getInt(2), script.getInt(3));
			return true;
		case 45:
			return setupStage(script.getInt(0), script.getInt(1), script.getInt(2), script.getInt(3),
					script.getInt(4), script.getInt(5), script.getInt(6), script.getInt(7),
					script.getInt(8), script.getInt(9), script.getInt(10), script.getInt(11));
		case 46:
			return clearHighlight();
		case 47:
			return finishAction(script.getInt(0), script.getInt(1), script.getInt(2));
		case 49:
			return setCursorVisible(script.getInt(0));
		case 50:
			addMon(script.getInt(0));
			return true;
		case 52:
			extraUnlocked = true;
			return true;
		case 57:
			return showImage(script.getShorts(0));
		default:
			break;
		}
		return result;
	}

	/**
	 * Loads the text into the shared palette; other features that also use GameCanvas.palette will
	 * replace it.
	 */
	public boolean showImage(short[] text) {

		GameCanvas.palette.reset();
		GameCanvas.palette.setText(text, Config.screenWidth - 60, 120, true, 0);

		return true;
	}

	/**
	 * Index 0 starts the add script; other values do nothing but still complete.
	 */
	public boolean addMon(int index) {

		if (index == 0) {
			runScript(0, "addmon", "add");
		}
		return true;
	}

	public boolean setCursorVisible(int bool) {

		if (bool == 0) {
			GameState.cursorVisible = false;
		} else {
			GameState.cursorVisible = true;
		}
		return true;
	}

	/**
	 * Sets the hero's direction to 2 regardless of the arguments.
	 */
	public boolean finishAction(int layer, int index, int direction) {
		Config.board.setDirection(Config.heroLayer, Config.heroIndex, (byte) 2);
		return true;
	}

	/**
	 * Resets the selected target to -2 before removing the sprite found by its id.
	 */
	public boolean clearSprite(int position, int index) {

		if (GameState.selectedTarget != -2) {
			GameState.selectedTarget = -2;
		}
		int order = Config.board.indexOf(position, index);

		Config.board.remove(position, order, true);

		return true;
	}

	/**
	 * Copies the stage parameters into static fields and sets the camera region. spawnOffsetValue
	 * is argument 7 minus 15, and spawnX is placed 70 pixels inside the right edge of a screen
	 * starting at the hero's x. A stageCol of 26 skips the region and sets bossFrontStage instead.
	 */
	public static boolean setupStage(int firstFrame, int x, int index, int index2, int index3, int index4,
			int index5, int index6, int index7, int index8, int index9, int index10) {

		GameState.scrollRow = 0;
		currentStage = firstFrame;
		stageCol = (byte) index;
		spawnY = x;
		spawnCol = (byte) index3;
		GameState.killCount = 0;

		spawnRate = (byte) index4;
		spawnOffsetValue = index7 - 15;

		spawnDelay = (byte) index8;

		playerCol = (byte) index10;

		spawnWidth = index5;

		spawnPhase = (byte) index9;

		spawnHeight = index6;

		if (!actionLocked) {
			GameState.autoScroll = false;
		}

		// 49、52、54 关保持原值
		if (Config.timer.getLevel() == 48) {
			spriteRow = 29;
		} else if (Config.timer.getLevel() != 49) {
			if (Config.timer.getLevel() == 50) {
				spriteRow = 31;
			} else if (Config.timer.getLevel() == 51) {
				spriteRow = 29;
			} else if (Config.timer.getLevel() != 52) {
				if (Config.timer.getLevel() == 53) {
					spriteRow = 29;
				} else if (Config.timer.getLevel() != 54) {
					spriteRow = 20;
				}
			}
		}

		// Each setup on level 9 raises variantCounter, starting from -2.
		if (Config.timer.getLevel() == 9) {
			bossTriggered = true;
			variantCounter++;
		}
		spawnX = Config.board.getX(Config.heroLayer, Config.heroIndex)
				+ Config.screenWidth - 70;

		if (stageCol != 26) {
			spriteVisible = true;

			// Levels 18 and 41 use a fixed region (offset 0, height 119); every other level uses
			// the given values.
			if (Config.timer.getLevel() != 48 && Config.timer.getLevel() != 50
					&& Config.timer.getLevel() != 51 && Config.timer.getLevel() != 53) {
				if (Config.timer.getLevel() != 18 && Config.timer.getLevel() != 41) {
					Config.engine.setRegion(firstFrame, spawnOffsetValue, spriteRow, index2);
				} else {
					Config.engine.setRegion(firstFrame, 0, spriteRow, 119);
				}
			} else {
				Config.engine.setRegion(firstFrame, spawnOffsetValue, spriteRow, index2);
			}

		} else {
			bossFrontStage = true;
		}

		return true;
	}

	/**
	 * Position 2 changes the hero's state only. Otherwise the sprite gets the given direction,
	 * except on level 11 where its direction is kept, and the given state.
	 */
	public boolean placeEnemy(int position, int index, int index2, int order2) {
		int direction = 0;

		if (position == 2) {
			Config.board.setState(
					Config.heroLayer, Config.heroIndex, (byte) index2);
		} else {
			int order = Config.board.indexOf(position, index);

			if (Config.timer.getLevel() != 11) {
				Config.board.setDirection(position, order,
						(byte) order2);
			}

			Config.board.setState(position, order, (byte) index2);
		}

		return true;
	}

	public boolean resetKey() {
		Balance.scriptRunning = false;
		return true;
	}

	/**
	 * First call shows the prompt: icons chosen by iconType (types 0 and 15 spawn two, other
	 * listed types one, unlisted types none) and the text, and usually disables control. Later
	 * calls wait for handleKey to raise isReady, then remove the icons and banner face and return
	 * true. playerType becomes cursor_type for handleKey.
	 */
	public boolean overHalf(int iconType, int posX, int posY, short[] text, int playerType) {
		if (!runInterface) {

			cursor_type = (byte) playerType;
			if (playerType == 16) {
				promptKey = 14;
			} else if (playerType == 17) {
				promptKey = 1;
			}
			if (iconType == 0) {

				mainSpriteID = Config.board
						.spawn(4, Config.screenWidth / 2 - 50 + Layout.getOffsetX(), Config.screenHeight
								/ 2 + 64 + Layout.getOffsetY(),
								(short) 79, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);
				buttonID2 = Config.board
						.spawn(4, Config.screenWidth / 2 + 50 + Layout.getOffsetX(), Config.screenHeight
								/ 2 + 64 + Layout.getOffsetY(),
								(short) 80, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);
			}

			else if (iconType == 1) {
				mainSpriteID = Config.board
						.spawn(4, Config.screenWidth / 2 - 10 + Layout.getOffsetX(), Config.screenHeight
								/ 2 + 64 + Layout.getOffsetY(),
								(short) 72, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);
			} else if (iconType == 12) {
				mainSpriteID = Config.board
						.spawn(4, Config.screenWidth / 2 - 10 + Layout.getOffsetX(), Config.screenHeight
								/ 2 + 64 + Layout.getOffsetY(),
								(short) 78, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);
			} else if (iconType == 5) {
				mainSpriteID = Config.board
						.spawn(4, Config.screenWidth / 2 - 10 + Layout.getOffsetX(), Config.screenHeight
								/ 2 + 64 + Layout.getOffsetY(),
								(short) 70, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);
			}

			else if (iconType == 6) {
				mainSpriteID = Config.board
						.spawn(4, Config.screenWidth / 2 - 10 + Layout.getOffsetX(), Config.screenHeight
								/ 2 + 64 + Layout.getOffsetY(),
								(short) 75, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);
			}

			else if (iconType == 7) {
				Config.controlEnabled = false;

				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 - 10 + Layout.getOffsetX(), Config.screenHeight / 2 + 64
								+ Layout.getOffsetY(), (short) 71, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			}

			else if (iconType == 8) {
				Config.controlEnabled = false;
				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 - 10 + Layout.getOffsetX(), Config.screenHeight / 2 + 64
								+ Layout.getOffsetY(), (short) 68, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			} else if (iconType == 9) {
				Config.controlEnabled = false;

				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 + Layout.getOffsetX(), Config.screenHeight / 2 + 64
								+ Layout.getOffsetY(), (short) 80, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			} else if (iconType == 16) {
				Config.controlEnabled = false;
				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 + Layout.getOffsetX(), Config.screenHeight / 2 + 64
								+ Layout.getOffsetY(), (short) 67, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			} else if (iconType == 10) {
				Config.controlEnabled = false;
				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 + Layout.getOffsetX(), Config.screenHeight / 2 + 64
								+ Layout.getOffsetY(), (short) 77, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			}

			else if (iconType == 11) {
				Config.controlEnabled = false;
				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 + Layout.getOffsetX(), Config.screenHeight / 2 + 64
								+ Layout.getOffsetY(), (short) 72, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			} else if (iconType == 13) {
				Config.controlEnabled = false;
				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 + Layout.getOffsetX(), Config.screenHeight / 2 + 64
								+ Layout.getOffsetY(), (short) 74, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			}

			else if (iconType == 14) {
				Config.controlEnabled = false;
				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 + Layout.getOffsetX(), Config.screenHeight / 2 + 64
								+ Layout.getOffsetY(), (short) 76, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			}

			else if (iconType == 15) {
				Config.controlEnabled = false;

				mainSpriteID = Config.board.spawn(4,
						Config.screenWidth / 2 - 50 + Layout.getOffsetX(), Config.screenHeight / 2 - 64
								+ Layout.getOffsetY(), (short) 71, (byte) 0,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);

				buttonID2 = Config.board
						.spawn(4, Config.screenWidth / 2 + 50 + Layout.getOffsetX(), Config.screenHeight
								/ 2 + 80 + Layout.getOffsetY(),
								(short) 73, (byte) 0, (byte) 0, (byte) 0,
								(byte) 0, (byte) 0, (short) 0);

				if (attackType != -1) {
					attackType = -1;
				}
			}

			imageData = text;
			GameCanvas.palette.reset();
			GameCanvas.palette.setText(imageData, Config.screenWidth - 60, 60, true, 0);

			runInterface = true;
		} else {
			if (isReady) { // 操作完成，关闭提示
				// A type-5 prompt removes only its main icon; other types also remove buttonID2.
				if (playerType != 5) {
					Config.board.remove(4, mainSpriteID, true);
					Config.board.remove(4, buttonID2, true);
					buttonID2 = -1;
				} else {
					Config.board.remove(4, mainSpriteID, true);
				}

				GameCanvas.palette.reset();
				isReady = false;
				runInterface = false;
				Config.board.remove(3, mainFace3, true);
				mainFace3 = -1;
				GameState.carriedItem = -1;

				return true;
			}

		}

		return false;
	}

	/**
	 * Draws the prompt banner (mode 1) and its text while a prompt is active.
	 */
	public void paintMidLayer(Graphics2 g) {
		if (!runInterface) {
			return;
		}

		drawBanner(g, 1);

		g.setColor(220, 255, 255);
		GameCanvas.palette.draw(g, 24, Config.screenHeight / 2 - 25);

	}

	/**
	 * Type 0 toggles an icon near the hero: the first call spawns it, the next stores the screen
	 * offsets for the mount and completes. Type 1 spawns the icon, waits 10 polls, then shows the
	 * banner for 60 more; poll 71 sets Balance.mode 4 and completes. Type 2 shows the banner for
	 * 50 polls and dismounts on the 51st, if iconTimer starts at 0. Type 3 only sets
	 * Balance.released.
	 */
	public boolean updateAttack(int cookType) {

		if (cookType == 0) {
			if (balanceCount != 0) {

				ShopScreen.bitGrid[GameState.mountIndex][30] = 0;

				// Columns 30 to 32 of the mount's bitGrid row record a cleared flag and the
				// current Layout offsets.
				ShopScreen.bitGrid[GameState.mountIndex][31] = Layout.getOffsetX();
				ShopScreen.bitGrid[GameState.mountIndex][32] = Layout.getOffsetY();
				if (Config.board.getType(1, GameState.mountIndex) != 27) {
					Config.board.setDirection(1, GameState.mountIndex,
							Config.board.getDirection(Config.heroLayer, Config.heroIndex));
					Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 12);
				} else {
					Config.board.setDirection(1, GameState.mountIndex,
							Config.board.getDirection(Config.heroLayer, Config.heroIndex));
					Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 12);
				}

				Config.board.remove(4, cookIndex, true);

				balanceCount = 0;
				Balance.mode = 0;
				return true;
			}

			balanceCount = 1;
			cookIndex = Config.board.spawn(4,
					Config.board.getX(Config.heroLayer, Config.heroIndex) + 30,
					Config.board.getY(Config.heroLayer, Config.heroIndex) - 20, (short) 44,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
					(short) 0);

			iconTimer = 0;

			Config.board.setDirection(4, cookIndex,
					Config.board.getDirection(Config.heroLayer, Config.heroIndex));

			GameState.canAttack = false;
		} else if (cookType == 1) {
			if (balanceCount == 0) {
				balanceCount = 1;
				cookIndex = Config.board.spawn(4,
						Config.board.getX(Config.heroLayer, Config.heroIndex) + 30,
						Config.board.getY(Config.heroLayer, Config.heroIndex) - 20,
						(short) 44, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
						(byte) 0, (short) 0);

				iconTimer = 0;

				Config.board.setDirection(4, cookIndex,
						Config.board.getDirection(Config.heroLayer, Config.heroIndex));

				GameState.canAttack = false;
			}

			if (iconTimer != 10) {
				iconTimer++;
			} else {
				runInterface = true;

				Config.board.setLayerPaused(4, (byte) 1);

				if (addIconCount >= 60) {
					if (Config.board.getType(1, GameState.mountIndex) != 27) {
						Config.board.setDirection(1, GameState.mountIndex,
								Config.board.getDirection(Config.heroLayer, Config.heroIndex));
						Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 12);
					} else {
						Config.board.setDirection(1, GameState.mountIndex,
								Config.board.getDirection(Config.heroLayer, Config.heroIndex));
						Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 12);
					}

					Config.board.setLayerPaused(4, (byte) 0);

					Balance.mode = 4;

					runInterface = false;
					Config.board.remove(4, cookIndex, true);

					Config.board.remove(4, mainSpriteID, true);

					addIconCount = 0;

					Config.board.remove(3, mainFace3, true);
					mainFace3 = -1;
					iconTimer = 0;

					return true;
				} else {
					addIconCount++;
				}
			}
			return false;
		} else if (cookType == 2) {
			if (iconTimer == 50) {

				Config.board.remove(3, mainFace3, true);
				mainFace3 = -1;
				iconTimer = 0;
				runInterface = false;

				GameState.mounted = false;
				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 32);
				return true;
			} else {

				runInterface = true;
				iconTimer++;
			}
		} else if (cookType == 3) {
			Balance.released = true;
			return true;
		}

		return false;
	}

	/**
	 * Keys count only while a prompt is active, and the expected key depends on cursor_type. A
	 * match restores control for most kinds and raises isReady so overHalf can finish. Kind 21
	 * needs at least five left presses (16 or 2) and five right presses (17 or 3) in any order;
	 * kind 20 takes no key.
	 */
	public void handleKey(int key) {
		if (!runInterface) {
			return;
		}
		if (cursor_type == 23) {
			if (key == 5) {
				Balance.released = true;
				Config.controlEnabled = true;
				isReady = true;
			}
		} else if (cursor_type == 21) {
			if (key == 16 || key == 2) {
				left++;
			} else if (key == 17 || key == 3) {
				right++;
			}

			if (left >= 5 && right >= 5) {
				left = 0;
				right = 0;

				if (secondFace != -1) {
					Config.board.remove(3, secondFace, true);
					secondFace = -1;
				}

				Config.controlEnabled = true;
				isReady = true;
			}

		} else if (cursor_type == 19) {
			if (key == 9) {
				Config.controlEnabled = true;
				Config.controlEnabled = true;
				GameState.mounted = true;
				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 31);
				isReady = true;
			}
		} else if (cursor_type == 20) {
			// 此提示不处理按键
		} else if (cursor_type == 18) {
			if (key == 8) {
				Config.controlEnabled = true;

				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 29);

				isReady = true;
			}
		} else if (cursor_type == 17) {
			if (key == 1 || key == 15) {
				Config.controlEnabled = true;
				isReady = true;
			}
		} else if (cursor_type == 16) {
			// The hero's reaction depends on whether an item is carried, and only when
			// GameState.useItem() returned false.
			if ((key == 1 || key == 15) && !GameState.useItem()) {
				if (GameState.carriedItem != -1) {
					Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 10);

					Config.controlEnabled = true;
					isReady = true;
				} else {
					Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 28);
				}
			}

		} else if (cursor_type == 15) {
			if (key == 4 || key == 18) {

				Config.controlEnabled = true;
				isReady = true;
				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 30);

				Config.board.setLayerPaused(1, (byte) 0);
				Config.board.setLayerPaused(2, (byte) 0);
			}
		} else if (cursor_type == 14) {
			if (key == 0 || key == 14) {
				Config.controlEnabled = true;
				isReady = true;
			}
		} else if (cursor_type == 13) {
			if (key == 4 || key == 18) {
				Config.controlEnabled = true;
				isReady = true;
			}
		} else if (cursor_type == 11) {
			if (key == 16 || key == 2) {

				Config.board.setDirection(Config.heroLayer, Config.heroIndex, (byte) 2);
				Config.controlEnabled = true;
				isReady = true;
			}
		} else if (cursor_type == 12) {
			if (key == 6) {

				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 9);

				Config.controlEnabled = true;
				isReady = true;
			}
		} else if (cursor_type == 3) {
			if (key == 7) {

				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 9);

				isReady = true;

			}
		} else if (cursor_type == 5) {
			if (key == 4 || key == 18) {

				isReady = true;

				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 2);
			}
		} else if (cursor_type == 4) {

			if (key == 17 || key == 3) {
				isReady = true;
			}

		} else if (cursor_type == 10) {
			if (key == 15 || key == 1) {

				GameState.useItem();
				isReady = true;

			}
		}
	}

	/**
	 * Mode 0 walks the hero from state 0 through 2, 3 and 4 by queuing next states and completes
	 * only when it is in state 4. Mode 1 starts state 5 with 29 queued, only from state 0. Mode 2
	 * waits for state 29 and then pauses layer 2. Mode 3 pauses layer 1 at once.
	 */
	public boolean advanceStage(int index2) {
		if (index2 == 0) {
			if (Config.board.getState(Config.heroLayer, Config.heroIndex) == 0) {

				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 2);

				Config.board.setNextState(Config.heroLayer, Config.heroIndex, (byte) 3);
			} else if (Config.board.getState(Config.heroLayer, Config.heroIndex) == 3) {

				Config.board.setNextState(Config.heroLayer, Config.heroIndex, (byte) 4);
			} else if (Config.board.getState(Config.heroLayer, Config.heroIndex) == 4) {

				Config.board.setNextState(Config.heroLayer, Config.heroIndex, (byte) 0);

				return true;
			}
		} else if (index2 == 1) {
			if (Config.board.getState(Config.heroLayer, Config.heroIndex) == 0) {

				Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 5);

				Config.board.setNextState(Config.heroLayer, Config.heroIndex, (byte) 29);

				return true;
			}
		} else if (index2 == 2) {
			if (Config.board.getState(Config.heroLayer, Config.heroIndex) == 29) {

				Config.board.setLayerPaused(2, (byte) 1);

				return true;
			}

		} else if (index2 == 3) {

			Config.board.setLayerPaused(1, (byte) 1);
			return true;
		}

		return false;
	}

	// 对话框
	public boolean openDialog(int speaker, int faceDir, short[] text, int id, int layer, int index, int mode) {
		if (!dialogOpen) {
			dialogMode = (byte) mode;
			dialogOpen = true;
			dialogClosing = false;
			if (dialogImage != null) {
				dialogImage = null;
			}
			attackType = speaker;
			faceDirection = (byte) faceDir;

			dialogId = id;
			GameCanvas.palette.reset();
			imageData = text;
			GameCanvas.palette.setText(text, Config.screenWidth - 60, 60, true, 0);
			if (arrowIndex == -1) {
				int arrowX = 0;
				int arrowY = 0;
				int order = Config.board.indexOf(layer, index);
				if (index == 11) {
					arrowX = Config.board.getX(layer, order) + 10;
					arrowY = Config.board.getY(layer, order) - 60;
				} else if (index != 36) {
					arrowX = Config.board.getX(layer, order);
					arrowY = Config.board.getY(layer, order) - 40;
				}
				if (index != 36) {
					arrowIndex = Config.board.spawn(3, arrowX, arrowY, (short) 44, (byte) 3, (byte) 0,
							(byte) 0, (byte) 0, (byte) 0, (short) 0);
				}
			}
		} else if (dialogClosing) {
			GameCanvas.palette.reset();
			dialogClosing = false;
			dialogOpen = false;
			bannerHeight = 8;
			if (highlightIndex != -1) {
				Config.board.remove(4, highlightIndex, true);
				highlightIndex = -1;
			}
			if (mainFace3 != -1) {
				Config.board.remove(3, mainFace3, true);
				mainFace3 = -1;
			}
			if (arrowIndex != -1) {
				Config.board.remove(3, arrowIndex, true);
				arrowIndex = -1;
			}
			bannerOpen = false;
			if (dialogImage != null) {
				dialogImage = null;
			}
			if (secondFace != -1) {
				Config.board.remove(3, secondFace, true);
				secondFace = -1;
				attackType = -1;
			}
			return true;
		}
		return false;
	}

	/**
	 * The banner is drawn in mode 0, which also clears control every frame; the text and blink
	 * start only once bannerOpen is set.
	 */
	public void paintFrontLayer(Graphics2 g) {
		if (dialogOpen && !dialogClosing) {
			g.setClip(0, 0, 320, 320);
			drawBanner(g, 0);
			if (bannerOpen) {
				g.setColor(220, 255, 255);
				g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
				GameCanvas.palette.draw(g, 24, Config.screenHeight / 2 - 25);
				updateBlink(g, 0);
			}
			return;
		}
	}

	/**
	 * Key 18 is consumed while a dialog is open, but closes it only after the palette reports
	 * finished text; other keys return false so callers can handle them.
	 */
	public boolean handleDialogKey(int key) {
		if (!dialogOpen) {
			return false;
		}
		if (key == 18) {
			if (GameCanvas.palette.isFinished()) {
				Config.controlEnabled = true;
				dialogClosing = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Post-increment makes blinkState flip on every third call; mode is not read.
	 */
	public void updateBlink(Graphics2 g, int mode) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		if (blinkTimer++ > 1) {
			if (blinkState == 0) {
				blinkState = 1;
			} else {
				blinkState = 0;
			}
			blinkTimer = 0;
		}
	}

	/**
	 * Returns the banner to its closed height so the next drawBanner grows it again.
	 */
	public boolean clearHighlight() {
		highlightIndex = -1;
		bannerHeight = 8;
		bannerOpen = false;
		return true;
	}

	// 展开对话框背景条
	public void drawBanner(Graphics2 g, int mode) {
		g.setClip(0, Config.screenHeight / 2 - bannerHeight, Config.screenWidth, bannerHeight + bannerHeight);
		if (mode == 0) {
			g.drawImage(backgrounds[0], 16, Config.screenHeight / 2 - backgrounds[0].getHeight() / 2, 0);
			g.drawSpriteFlip(backgrounds[0], Config.screenWidth - 16 - backgrounds[0].getWidth(),
					Config.screenHeight / 2 - backgrounds[0].getHeight() / 2, 0, 2);
			// Middle tiles fill the space between the 16-pixel caps: with width 240 there are (240
			// - 64) / 16 = 11 tiles at x 32 to 192.
			for (int i = 0; i < (Config.screenWidth - 64) / 16; i++) {
				g.drawImage(backgrounds[1], 32 + 16 * i, Config.screenHeight / 2 - backgrounds[0].getHeight() / 2, 0);
			}
			if (arrowBlink < 10) {
				Config.drawFrame(g, 6, 10, 160, Config.screenHeight / 2 + 50, false);
			} else {
				Config.drawFrame(g, 6, 11, 160, Config.screenHeight / 2 + 50, false);
			}
			arrowBlink++;
			if (arrowBlink == 20) {
				arrowBlink = 0;
			}
			Config.controlEnabled = false;
		} else {
			g.drawImage(backgrounds[0], 16, Config.screenHeight / 2 - backgrounds[0].getHeight() / 2, 0);
			g.drawSpriteFlip(backgrounds[0], Config.screenWidth - 16 - backgrounds[0].getWidth(),
					Config.screenHeight / 2 - backgrounds[0].getHeight() / 2, 0, 2);
			for (int i = 0; i < (Config.screenWidth - 64) / 16; i++) {
				g.drawImage(backgrounds[1], 32 + 16 * i, Config.screenHeight / 2 - backgrounds[0].getHeight() / 2, 0);
			}
			if (mainFace3 == -1) {
				mainFace3 = Config.board.spawn(3, Config.screenWidth + Layout.getOffsetX() - 19,
						Config.screenHeight / 2 + 36 + Layout.getOffsetY(), (short) 81,
						(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
			}
		}
		if (!bannerOpen) {
			if (bannerHeight != 64) {
				bannerHeight += 8;
			} else {
				if (mode == 0) {
					if (mainFace3 == -1) {
						mainFace3 = Config.board.spawn(3, Config.screenWidth + Layout.getOffsetX() - 19,
								Config.screenHeight / 2 + 36 + Layout.getOffsetY(),
								(short) 81, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
					}
					bannerReady = true;
				}
				if (secondFace == -1 && attackType != -1) {
					if (attackType == 0) {
						secondFace = Config.board.spawn(3, Layout.getOffsetX() + 60,
								Config.screenHeight / 2 - 30 + Layout.getOffsetY(), (short) faceSprites[attackType],
								faceDirection, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (short) 0);
					} else {
						secondFace = Config.board.spawn(3, Config.screenWidth + Layout.getOffsetX() - 60,
								Config.screenHeight / 2 - 30 + Layout.getOffsetY(),
								(short) faceSprites[attackType], faceDirection, (byte) 2, (byte) 0, (byte) 0,
								(byte) 0, (short) 0);
					}
				}
				bannerOpen = true;
			}
		}
	}

	// Other names the level code uses for runScript
	public void trigger(int slot, String file, String label) {
		runScript(slot, file, label);
	}

	public void start(int slot, String file, String label) {
		runScript(slot, file, label);
	}

	/**
	 * Loads a file from /script/ with the .str extension and starts at the label.
	 * Balance.scriptRunning is set first, so if loading or starting throws, the exception is
	 * discarded and the flag stays set; slot is not read.
	 */
	public void runScript(int slot, String file, String label) {
		try {
			Balance.scriptRunning = true;
			ScriptEngine.setPath("/script/", ".str");
			script.load(file, false);
			script.start(label);
		} catch (Exception e) {
		}
	}

	/**
	 * Command 58 turns the letterbox on and completes once paintTop has slid the top bar fully in.
	 */
	public boolean isEndRequested() {
		if (letterboxDone) {
			return true;
		}
		if (!letterboxOn) {
			letterboxOn = true;
		}
		return false;
	}

	// 上下黑边
	public void paintTop(Graphics2 g) {
		if (letterboxOn && !ShopScreen.paused) {
			int topX = 0;
			int topY = -20;
			int barHeight = 20;
			int bottomX = 0;
			int height = Config.screenHeight;
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			g.setColor(0, 0, 0);
			g.fillRect(topX, topY + topBar, Config.screenWidth, barHeight);
			g.fillRect(bottomX, height - bottomBar, Config.screenWidth, barHeight);
			if (!barClosing) {
				if (topBar >= topLimit) {
					topBar = topLimit;
					barFull = true;
					letterboxDone = true;
				} else {
					topBar += barSpeed;
				}
				if (bottomBar >= barLimit) {
					bottomBar = barLimit;
				} else {
					bottomBar += barSpeed;
				}
			} else if (bottomBar != 0) {
				bottomBar -= barSpeed;
			} else {
				barLimit = 20;
				topBar = 0;
				barSpeed = 5;
				letterboxDone = false;
				barClosing = false;
				letterboxOn = false;
			}
			return;
		}
	}

	/**
	 * Mode 0 moves the bottom bar's limit to 120 at speed 10 and waits for barFull, which paintTop
	 * sets from the top bar only, so this returns true on the next frame once the top bar is
	 * already in place. Any other mode starts closing and completes once the letterbox is off.
	 */
	public boolean toggleLetterbox(int mode) {
		if (mode == 0) {
			if (barLimit != 120) {
				barFull = false;
				barLimit = 120;
				barSpeed = 10;
				barClosing = false;
			}
			if (barFull) {
				return true;
			}
		} else {
			if (!letterboxOn) {
				return true;
			}
			barClosing = true;
		}
		return false;
	}

	/**
	 * Command 59 starts closing the bars and completes on the poll after paintTop has turned the
	 * letterbox off.
	 */
	public boolean isClosing() {
		if (letterboxOn) {
			barClosing = true;
			return false;
		}
		return true;
	}
}
