import java.io.IOException;

import engine.core.media.Graphics2;
import engine.core.media.SaveStream;
import engine.core.media.Sprite;
import engine.core.scene.map.Controller;
import engine.core.system.Config;
import engine.core.system.Layout;
import engine.core.system.Resources;

public class ShopScreen {
    public static Balance keyHandler;
    static GameScreen game;
    private boolean needsReset;
    Sprite againData;
    Resources imageLoader;
    static Controller board;
    static int[][] hitTimersA;
    static int[][] hitEffects;
    static int frameCount = 0;
    static int[][] costGrid;
    static byte stageIndex = 0;
    byte cursorX;
    byte cursorY;
    short[][] commonText;
    short[][] frameSprites;
    byte blinkPhase2;
    static boolean initialized = false;
    static byte blinkMode = 0;
    byte blinkCounter;
    static byte[] emptyTable = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    byte eventFlag;
    byte nextState;
    byte tryCount;
    boolean exitRequested;
    static byte cursorIndex = 0;
    static byte pendingAction = -1;
    static boolean firstFrame = false;
    static int[] cursorOffset = {-1, -1};
    int[] names;
    static byte difficulty = 0;
    byte lastAction;
    static boolean paused = false;
    static boolean fadeOut = false;
    static boolean hintShown = false;
    byte[] byteBuffer;
    static boolean bannerShown = false;
    static boolean dialogShown = false;
    static boolean warningShown = false;
    static byte subState = 0;
    static byte cooldown = 0;
    byte[] bannerIndices;
    static byte endFlag = 0;
    boolean dirtyFlag;
    static int totalCount = 0;
    int stepCount;
    static byte charCode = 0;
    static boolean endTriggered = false;
    static Sprite[] bonusSprites;
    static Sprite arrowImage;
    static boolean bossActive = false;
    boolean itemUsed;
    byte actionDone;
    byte[] optionBytes;
    boolean actionPending;
    static boolean menuOpen = false;
    static boolean noticeShown = false;
    public static int[][] hitRecords = new int[60][2];
    static boolean bgmPending;
    boolean done;
    static int savedLevel = 0;
    static int savedX = 0;
    static int savedY = 0;

    public void drawBlink(Graphics2 g) {
        if (!initialized) {
            return;
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        if (blinkMode == 0) {
            if (blinkPhase2 == 0) {
                g.drawImage(bonusSprites[9], Config.Board.getX(Config.playerLayer, Config.playerIndex) - 5 - Layout.offsetX(), Config.Board.getY(Config.playerLayer, Config.playerIndex) - 70 - Layout.offsetY(), 0);
                blinkPhase2 = 1;
            } else {
                blinkPhase2 = 0;
            }
            if (blinkCounter++ > 15) {
                blinkCounter = 0;
                initialized = false;
                blinkPhase2 = 0;
            }
        }
    }

    public void releaseResources() {
    }

    protected void unloadScene() {
        for (int i = 0; i < 5; i++) {
            Config.Board.clearLayer(i);
        }
        keyHandler.reset();
        Config.Timer.freeMap();
        Config.Timer.freeTiles();
    }

    protected void updateTick() {
        if (this.needsReset) {
            Assets.musicPath = "xh/110.mid";
            if (LevelScene.selectedIndex != -1) {
                try {
                    Config.Timer.load(LevelScene.selectedIndex, StageData.source);
                    Config.Board.setPosition(Config.playerLayer, Config.playerIndex, savedX, savedY);
                    LevelScene.selectedIndex = -1;
                } catch (Exception e) {
                }
            }
            for (int i = 0; i < hitRecords.length; i++) {
                for (int j = 0; j < hitRecords[i].length; j++) {
                    hitRecords[i][j] = -1;
                }
            }
            this.needsReset = false;
        } else {
            Config.Board.setVisible(Config.playerLayer, Config.playerIndex, false);
            try {
                if (LevelScene.selectedIndex != -1) {
                    Config.Timer.load(LevelScene.selectedIndex, StageData.source);
                    if (LevelScene.selectedIndex == 30) {
                        Config.Board.setPosition(Config.playerLayer, Config.playerIndex, 32, 720);
                    } else if (LevelScene.selectedIndex == 20) {
                        Config.Board.setPosition(Config.playerLayer, Config.playerIndex, 19, 163);
                    }
                    if (this.exitRequested) {
                        this.actionPending = false;
                        Config.Board.setPosition(Config.playerLayer, Config.playerIndex, savedX, savedY);
                        this.exitRequested = false;
                    }
                    if (this.actionPending) {
                        if (stageIndex == 22) {
                            if (LevelScene.selectedIndex == 48) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, stagePositions[3][cursorX], stagePositions[3][cursorY]);
                            } else if (LevelScene.selectedIndex == 49) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, stagePositions[10][cursorX], stagePositions[10][cursorY]);
                            } else if (LevelScene.selectedIndex == 50) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, stagePositions[11][cursorX], stagePositions[11][cursorY]);
                            } else if (LevelScene.selectedIndex == 51) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, stagePositions[14][cursorX], stagePositions[14][cursorY]);
                            } else if (LevelScene.selectedIndex == 52) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, stagePositions[19][cursorX], stagePositions[19][cursorY]);
                            } else if (LevelScene.selectedIndex == 53) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, stagePositions[21][cursorX], stagePositions[21][cursorY]);
                            }
                        } else {
                            Config.Board.setPosition(Config.playerLayer, Config.playerIndex, stagePositions[stageIndex][cursorX], stagePositions[stageIndex][cursorY]);
                            this.actionPending = false;
                        }
                    }
                    LevelScene.selectedIndex = -1;
                } else {
                    Config.Timer.reload();
                    // snap the player to the tile row above
                    int i2 = (Config.Board.getY(Config.playerLayer, Config.playerIndex) / 16) * 16;
                    int i3 = i2 - 1;
                    Config.Board.setY(Config.playerLayer, Config.playerIndex, i3);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        Config.camera.follow(2, Config.playerIndex);
        resetTables();
        resetGameState();
        resetFrameFlags();
        if (GameScreen2.gameStarted && SaveStream.exists("shop")) {
            System.out.println("读取商城:====:");
            readShop();
            GameScreen2.gameStarted = false;
        }
        if (Config.Timer.getLevel() == 45) {
            Config.camera.followOffset(2, Config.playerIndex, 12, 12);
        }
    }

    public void resetGameState() {
        GameState.selectedSlot = -1;
        GameState.selectedRow = -1;
        GameState.selectedCol = -1;
        this.done = false;
        bgmPending = true;
        if (Config.Timer.getLevel() != 0) {
            Balance.scriptRunning = false;
        }
    }

    public void resetFrameFlags() {
        menuOpen = false;
        Balance.charging = false;
        GameState.selectedRow = -1;
        GameState.selectedCol = -1;
        GameState.selectedSlot = -1;
        this.dirtyFlag = true;
        dialogShown = false;
        hintShown = false;
        warningShown = false;
        GameState.menuVisible = false;
        LevelScene.alertShown = false;
        noticeShown = false;
        Balance.charging = false;
        Balance.comboCount = 0;
        for (int i = 0; i < Balance.comboSlots.length; i++) {
            Balance.comboSlots[i] = -1;
        }
        if (game.director.waiting) {
            game.director.waiting = false;
        }
        if (Config.Timer.getLevel() == 55) {
            for (int i2 = 0; i2 < Config.Board.getCount(1); i2++) {
                if (Config.Board.getType(1, i2) == 87 && emptyTable[i2] != -1) {
                    Config.Board.setVisible(1, i2, true);
                }
            }
        }
        this.itemUsed = false;
        if (this.actionDone == 1) {
            this.actionDone = 0;
        }
        if (Config.Timer.getLevel() == 48 || Config.Timer.getLevel() == 49 || Config.Timer.getLevel() == 50 || Config.Timer.getLevel() == 51 || Config.Timer.getLevel() == 52 || Config.Timer.getLevel() == 53) {
            GameState.roundTimer = 0;
            this.againData = Assets.load("again.dat");
            Config.Board.setLayerMode(1, (byte) 1);
            Config.Board.setLayerMode(2, (byte) 1);
            Config.Board.setLayerMode(3, (byte) 1);
            if (!bannerShown) {
                GameCanvas.palette.clear();
                GameCanvas.palette.show(this.frameSprites[this.bannerIndices[endFlag]], 135, 50, false, 0);
                bannerShown = true;
            }
        }
        for (int i3 = 0; i3 < hitTimersA.length; i3++) {
            costGrid[i3][0] = -9999;
            hitTimersA[i3][0] = -9999;
            hitEffects[i3][0] = -9999;
        }
        Config.Board.setVisible(Config.playerLayer, Config.playerIndex, false);
        frameCount = 0;
        endTriggered = false;
        this.stepCount = 0;
        endTriggered = false;
        if (!game.director.enabled) {
            game.director.enabled = true;
        }
        for (int i4 = 0; i4 < GameCanvas.sharedBuffer.length; i4++) {
            GameCanvas.sharedBuffer[i4] = 0;
        }
        game.director.targetIndex = -1;
        if (game.director.hiddenIndex != -1) {
            Config.Board.setVisible(3, game.director.hiddenIndex, true);
            game.director.hiddenIndex = -1;
        }
        GameState.waveStarted = false;
        if (Config.Timer.getLevel() != 11 && Config.Timer.getLevel() != 22 && Config.Timer.getLevel() != 29 && Config.Timer.getLevel() != 42 && Config.Timer.getLevel() != 43 && GameState.bossAlive) {
            GameState.bossAlive = false;
        }
        GameState.focusTarget = -1;
        GameState.autoMode = false;
        GameState.battleEnded = false;
        if (Config.Timer.getLevel() == 48) {
            GameState.arenaRound = 0;
            GameState.arenaType = 0;
        } else if (Config.Timer.getLevel() == 50) {
            GameState.arenaRound = 0;
            GameState.arenaType = 1;
        } else if (Config.Timer.getLevel() == 51) {
            GameState.arenaRound = 0;
            GameState.arenaType = 2;
        } else if (Config.Timer.getLevel() == 53) {
            GameState.arenaRound = 0;
            GameState.arenaType = 3;
        } else if (Config.Timer.getLevel() == 0) {
            board.setTile(0, 4);
            board.setTile(3, 4);
            GameScreen.introSprites = new Sprite[2];
            for (int i5 = 0; i5 < GameScreen.introSprites.length; i5++) {
                GameScreen.introSprites[i5] = Assets.load(new StringBuffer().append("Gut").append(i5).append(".dat").toString());
            }
            LevelScene.introDone = false;
            LevelScene.introSkipped = false;
            LevelScene.introFrame = 0;
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_0", "Gut_0");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 1) {
            if (GameState.tutorialStep != 0) {
                GameState.tutorialStep = 0;
            }
            initValues(1, 1);
            Balance.timeLimit = 700;
            LevelScene.bossWarned = false;
            LevelScene.victory = false;
            game.director.start(0, "Gut_5", "Gut_5");
            GameState.cutscenePlaying = false;
        } else if (Config.Timer.getLevel() == 2) {
            Config.Board.setDirection(Config.playerLayer, Config.playerIndex, (byte) 3);
        } else if (Config.Timer.getLevel() == 3 || Config.Timer.getLevel() == 5 || Config.Timer.getLevel() == 6) {
        } else if (Config.Timer.getLevel() == 9) {
            LevelScene.bossIntro = true;
            Balance.scriptRunning = true;
            game.director.start(0, "Boss0", "Boss2");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 11) {
            GameState.bossPhase = 0;
            Assets.musicPath = "xh/110.mid";
            GameState.bossHp = 7000 + (GameState.bossLevel * 100);
            GameState.bossHpMax = 7000 + (GameState.bossLevel * 100);
            GameState.guardHp = 8000 + (GameState.bossLevel * 100);
            GameState.guardHpMax = 8000 + (GameState.bossLevel * 100);
            Balance.scriptRunning = true;
            game.director.start(0, "Boss0", "Boss3");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 12) {
            initValues(2, 2);
            Config.camera.moveTo(70, Config.screenHeight / 2, 15, 15);
            Balance.spawnMode = 1;
            Config.Board.setPosition(Config.playerLayer, Config.playerIndex, 150, 194);
            Config.Board.setAction(Config.playerLayer, Config.playerIndex, (byte) 44);
            Config.camera.moveTo(0, Config.screenHeight - 60, 15, 15);
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_8", "Gut_8");
            GameState.cutscenePlaying = true;
            fadeOut = true;
        } else if (Config.Timer.getLevel() == 13) {
            Balance.spawnMode = 1;
        } else if (Config.Timer.getLevel() == 18) {
            GameState.lockSceneId = 5;
            GameState.lockSceneStep = 1;
            Balance.scriptRunning = true;
            game.director.start(0, "Lockscene", "Lockscene0");
            GameState.cutscenePlaying = true;
            Config.camera.scrollTo(5, 0, 20, 120);
        } else if (Config.Timer.getLevel() == 22) {
            for (int i6 = 0; i6 < GameState.gridMarks.length; i6++) {
                for (int i7 = 0; i7 < GameState.gridMarks[0].length; i7++) {
                    GameState.gridMarks[i6][i7] = -1;
                }
            }
            for (int i8 = 0; i8 < GameState.gridCounts.length; i8++) {
                GameState.gridCounts[i8] = 0;
            }
            GameState.gateHp[0] = 750;
            GameState.gateHp[1] = 750;
            GameState.gateHp[2] = 750;
            GameState.gateHp[3] = 750;
            GameState.bossHp = 4000 + (GameState.guardLevel * 100);
            GameState.bossHpMax = 4000 + (GameState.guardLevel * 100);
            GameState.guardHp = 3000 + (GameState.guardLevel * 100);
            GameState.guardHpMax = 3000 + (GameState.guardLevel * 100);
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_9", "Gut_9");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 23) {
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_10", "Gut_10");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 29) {
            GameState.guardHp = 10000 + (GameState.boss3Level * 100);
            GameState.guardHpMax = 10000 + (GameState.boss3Level * 100);
            Balance.scriptRunning = true;
            game.director.start(0, "Boss3", "Boss3_0");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 30) {
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_11", "Gut_11");
            GameState.cutscenePlaying = true;
            Config.Board.setDirection(Config.playerLayer, Config.playerIndex, (byte) 3);
        } else if (Config.Timer.getLevel() == 33) {
            if (this.eventFlag == 0) {
                Balance.scriptRunning = true;
                game.director.start(0, "Gut_12", "Gut_12");
                GameState.cutscenePlaying = true;
                this.eventFlag = 1;
            }
        } else if (Config.Timer.getLevel() == 43) {
        } else {
            if (Config.Timer.getLevel() == 41) {
                GameState.lockSceneId = 11;
                GameState.lockSceneStep = 8;
                Config.camera.scrollTo(5, 0, 20, Layout.offsetY() / 16);
                Balance.scriptRunning = true;
                game.director.start(0, "Lockscene", "Lockscene7");
                GameState.cutscenePlaying = true;
            }
        }
        if (Config.Timer.getLevel() == 42) {
            GameState.guardHp = 8000 + (GameState.bossLevel * 100);
            GameState.guardHpMax = 8000 + (GameState.bossLevel * 100);
            GameState.shieldUp = false;
            GameState.bossSpeed = 50;
            GameState.bossRange = 210;
            GameState.bossDelay = 30;
            GameState.bossPhase = 1;
            Balance.scriptRunning = true;
            bossActive = true;
            game.director.start(0, "Gut_13", "Gut_13");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 43) {
            game.director.line = 0;
            GameState.guardHp = 50000 + (GameState.finalBossLevel * 100);
            GameState.guardHpMax = 50000 + (GameState.finalBossLevel * 100);
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_14", "Gut_14");
            GameState.cutscenePlaying = true;
            bossActive = true;
            Config.Board.setY(Config.playerLayer, Config.playerIndex, Config.Board.getY(Config.playerLayer, Config.playerIndex) - 15);
        } else if (Config.Timer.getLevel() == 44) {
            GameState.bossAlive = false;
            Config.Board.setVisible(Config.playerLayer, Config.playerIndex, true);
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_15", "Gut_15");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 45) {
            Config.camera.moveTo(70, Config.screenHeight - 60, 15, 15);
            Balance.spawnMode = 10;
        } else if (Config.Timer.getLevel() == 2) {
            cooldown = 0;
        }
        GameState.pickedItem = -1;
        GameState.itemPicked = false;
        if (!(Config.Timer.getLevel() == 12 || Config.Timer.getLevel() == 43)) {
            Config.Board.setAction(Config.playerLayer, Config.playerIndex, (byte) 0);
        }
        GameState.confirmed = false;
    }

    public void drawShop(Graphics2 canvas) {
        switch (this.nextState) {
            case 0:
                canvas.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                GameResources.drawButtons(canvas, pendingAction, GameScreen.reverseOrder);
                return;
            case 1:
                drawFrame(canvas);
                return;
            case 2:
                canvas.setColor(0);
                canvas.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                canvas.setColor(16777215);
                canvas.drawString("已达到购买上限", Config.screenWidth >> 1, 10, 17);
                canvas.drawString("无需购买", Config.screenWidth >> 1, 30, 17);
                game.drawSoftKeys(canvas, (byte) -1, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                return;
            case 3:
                canvas.setColor(0);
                canvas.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                canvas.setColor(16777215);
                canvas.drawString("教学关卡", Config.screenWidth >> 1, 10, 17);
                canvas.drawString("未开启购买", Config.screenWidth >> 1, 30, 17);
                game.drawSoftKeys(canvas, (byte) -1, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                return;
            default:
                return;
        }
    }

    public void closeShop() {
        GameResources.menu.close();
        pendingAction = -1;
        game.resume();
    }

    public void handleShopKey(int key) {
        if (this.nextState == 0) {
            if (key == 12) {
                if (isAchieved(pendingAction)) {
                    this.nextState = 2;
                } else if (GameResources.menu.canBuy()) {
                    GameResources.shopHandler.buy(pendingAction, 0);
                    this.nextState = 1;
                }
            } else if (key == 13) {
                closeShop();
            } else if (key == 14 || key == 0) {
                GameResources.menu.previous();
            } else if (key == 15 || key == 1) {
                GameResources.menu.next();
            }
        } else if (this.nextState == 1) {
            handlePurchaseKey(key);
        } else if (this.nextState == 2) {
            if (key == 13) {
                closeShop();
            }
        } else if (this.nextState == 3 && key == 13) {
            closeShop();
        }
    }

    protected void unloadLayers() {
        for (int i = 0; i < Config.Board.layerCount(); i++) {
            Config.Board.clearLayer(i);
        }
        Config.Timer.reset();
    }
}
