import game.engine.data.table.BoardCodec;
import game.engine.data.table.Controller;
import game.engine.gfx.Graphics2;
import game.engine.gfx.Sprite;
import game.engine.logic.Config;

public class ShopScreen {
    public static Balance keyHandler;
    static BitmapFont assets;
    static byte state = 0;
    private byte menuIndex;
    private byte menuScreen;
    static Controller board;
    static int frameCount = 0;
    boolean busy;
    static byte subState = 0;
    static byte menuLevel = 0;
    static byte pendingAction = -1;
    boolean blocked;
    static boolean panelOpen = false;
    static int actionCount = 0;
    int dialogX;
    int dialogY;
    boolean inputOverride;
    // Item slots used by the quick keys 10 and 11; -1 means empty
    static int[] cursorOffset = {-1, -1};
    int[] slots;
    int scrollOffset;
    boolean animating;
    byte lastAction;
    byte unitsAlive;
    byte maxRows;
    byte scrollTop;
    byte cursor;
    static byte inputPhase = 0;
    byte column;
    static boolean paused = false;
    static boolean dialogOpen = false;
    static boolean forwardMode = false;
    static boolean secondaryMode = false;
    byte[] flags;
    boolean dirtyFlag;
    static boolean active = false;
    static int tickCount = 0;
    static int tickLimit = 0;
    static int tickStep = 0;
    static byte charCode = 0;
    static boolean endTriggered = false;
    static Sprite arrowImage;
    static byte[] unitIndexMap = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static boolean canSave = false;
    byte[] buffer;
    byte choiceTarget;
    static boolean autoPlaySaved = false;
    static boolean menuShown = false;
    static int[][] bitGrid = new int[62][60];
    static byte[][] byteGrid = new byte[30][30];
    public static int[][] hitRecords = new int[60][2];
    byte mapRegion;
    static short bossStat = 0;
    static int specialAttack = 0;
    byte[][] rowDataTable;
    static byte bossSize = 10;
    static byte guardSize = 10;
    static byte archerSize = 10;
    static byte unitLevelD = 0;
    static byte dropState = 0;
    static byte unitLevelF = 0;
    static byte ownerCode = 0;
    static boolean wipeActive;
    static boolean settings;
    static int wipeFrame;
    Sprite[] sceneNames;
    byte selectedRow;
    static int colCount = 0;
    byte optionIndex;
    byte optionCount;

    protected void onKeyPressed(int key) {
        if (canSave) {
            handleSaveKey(key);
        }
        if (secondaryMode) {
            handleSecondaryKey(key);
        }
        if (forwardMode) {
            handleForwardKey(key);
        } else if (key == Config.leftSoftKey) {
            if (canSave) {
                return;
            }
            if (forwardMode) {
                return;
            }
            if (secondaryMode) {
                return;
            }
            if (active) {
                return;
            }
            if (!dialogOpen && !Balance.locked && !this.busy && pendingAction == -1) {
                menuShown = true;
                GameState.pause();
                resetMenuState();
                GameCanvas.palette.refresh();
                if (Balance.autoPlay) {
                    autoPlaySaved = true;
                    Balance.autoPlay = false;
                }
                inputPhase = 0;
                Config.layers.setView(Config.viewX, Config.viewY, (byte) 0);
                Config.camera.moveTo(0, 0);
                paused = true;
                this.dirtyFlag = false;
                state = 2;
            }
        } else if (key == Config.rightSoftKey) {
            if (canSave) {
                return;
            }
            if (forwardMode) {
                return;
            }
            if (secondaryMode) {
                return;
            }
            if (active) {
                return;
            }
            if (!Balance.locked && !this.busy && pendingAction == -1) {
                if (Balance.autoPlay) {
                    autoPlaySaved = true;
                    Balance.autoPlay = false;
                }
                menuShown = true;
                GameState.pause();
                Config.layers.setView(Config.viewX, Config.viewY, (byte) 0);
                Config.camera.moveTo(0, 0);
                paused = true;
                GameCanvas.palette.refresh();
                this.dirtyFlag = false;
                state = 3;
            }
        } else if (key == 10) {
            if (Balance.locked) {
                return;
            }
            if (Config.stage.getId() != 53) {
                if (cursorOffset[0] != -1) {
                    if (Balance.hp != Balance.maxHp) {
                        Balance.hp += Balance.maxHp * BoardCodec.getAttribute(cursorOffset[0], 7) / 100;
                        if (Balance.hp > Balance.maxHp) {
                            Balance.hp = Balance.maxHp;
                        }
                        if (board.getCount(cursorOffset[0]) > 0) {
                            board.remove(cursorOffset[0], 1);
                            if (board.getCount(cursorOffset[0]) <= 0) {
                                cursorOffset[0] = -1;
                            }
                        }
                    } else if (!endTriggered) {
                        GameCanvas.palette.refresh();
                        endTriggered = true;
                        charCode = 40;
                    }
                }
            } else if (!endTriggered) {
                GameCanvas.palette.refresh();
                endTriggered = true;
                charCode = 41;
            }
        } else if (key == 11) {
            if (Balance.locked) {
                return;
            }
            if (Config.stage.getId() != 53) {
                if (cursorOffset[1] != -1) {
                    if (Balance.mp != Balance.maxMp) {
                        Balance.mp += Balance.maxMp * BoardCodec.getAttribute(cursorOffset[1], 7) / 100;
                        if (Balance.mp > Balance.maxMp) {
                            Balance.mp = Balance.maxMp;
                        }
                        if (board.getCount(cursorOffset[1]) > 0) {
                            board.remove(cursorOffset[1], 1);
                            if (board.getCount(cursorOffset[1]) <= 0) {
                                cursorOffset[1] = -1;
                            }
                        }
                    } else if (!endTriggered) {
                        GameCanvas.palette.refresh();
                        endTriggered = true;
                        charCode = 39;
                    }
                }
            } else if (!endTriggered) {
                GameCanvas.palette.refresh();
                endTriggered = true;
                charCode = 41;
            }
        } else if (!secondaryMode && !forwardMode) {
            if (dialogOpen) {
                handleDialogKey(key);
            } else {
                assets.world.handleMoveKey(key);
                assets.world.handleSelectKey(key);
                assets.world.handleAttackKey(key);
                assets.world.handleSkillKey(key);
                assets.world.handleItemKey(key);
                if (!canSave) {
                    keyHandler.handleKey(key);
                }
                assets.world.handleCameraKey(key);
            }
        }
    }

    public void onPauseMenuKey(int panel) {
        if (this.blocked && !this.inputOverride) {
            return;
        }
        if (!panelOpen && !this.animating && !this.inputOverride) {
            if (panel == 2 || panel == 16) {
                if (inputPhase != 0) {
                    inputPhase--;
                } else {
                    inputPhase = 5;
                }
                GameCanvas.palette.refresh();
                resetMenuState();
            } else if (panel == 3 || panel == 17) {
                if (inputPhase != 5) {
                    inputPhase++;
                } else {
                    inputPhase = 0;
                }
                GameCanvas.palette.refresh();
                resetMenuState();
            } else if (panel == 13) {
                if (autoPlaySaved) {
                    autoPlaySaved = false;
                    Balance.autoPlay = true;
                }
                paused = false;
                menuShown = false;
                Config.layers.setState(2, (byte) 0);
                Config.layers.setState(4, (byte) 0);
                Config.layers.setState(1, (byte) 0);
                this.dirtyFlag = true;
                state = 0;
            }
        }
        if (inputPhase == 1 && this.column == 0) {
            handleItemTab(panel);
        } else if (inputPhase == 5 && this.column == 0) {
            handleSystemTab(panel);
        } else if (inputPhase == 3 && this.column == 0) {
            handleStatusTab(panel);
        } else if (inputPhase == 2 && this.column == 0) {
            handleEquipTab(panel);
        } else if (inputPhase == 4) {
            handleSkillTab(panel);
        }
    }

    public void resetMenuState() {
        this.selectedRow = 0;
        this.cursor = 0;
        this.scrollTop = 0;
        this.lastAction = 0;
        this.unitsAlive = 0;
        this.maxRows = 0;
        this.dialogX = 0;
        this.dialogY = 0;
        actionCount = 0;
        this.scrollOffset = 0;
        if (inputPhase == 2) {
            board.setRange(1, 4, false);
            board.setCategory(7);
        } else {
            board.setCategory(1);
            board.setRange(1, 5, false);
        }
        this.column = 0;
    }

    protected void forwardKeyDown(int col) {
        if (col != Config.leftSoftKey && col != Config.rightSoftKey) {
            keyHandler.keyPressed(col);
        }
    }

    protected void forwardKeyUp(int col) {
        if (col != Config.leftSoftKey && col != Config.rightSoftKey) {
            keyHandler.keyReleased(col);
        }
    }

    protected void paintMenu(Graphics2 g) {
        switch (this.menuScreen) {
            case 0:
                {
                    g.fillScreen(0, 0, 0);
                    g.setColor(255, 255, 255);
                    String[] menu = {"继续游戏", "设置", "帮助", "退出"};
                    for (int i = 0; i < menu.length; i++) {
                        if (i == this.menuIndex) {
                            g.setColor(255, 0, 0);
                        } else {
                            g.setColor(255, 255, 0);
                        }
                        g.drawString(menu[i], Config.centerX, 10 + i * 25, 17);
                    }
                    g.setColor(255, 255, 255);
                    assets.drawSoftKeys(g, (byte) 0, (byte) -1, 0, 0, Config.screenWidth, Config.screenHeight);
                    break;
                }
            case 1:
                g.fillScreen(0, 0, 0);
                g.setColor(255, 255, 255);
                g.drawString("是否开启音乐", Config.centerX, 10, 17);
                assets.drawSoftKeys(g, (byte) 6, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                break;
            case 2:
                g.fillScreen(0, 0, 0);
                g.setColor(255, 255, 255);
                g.drawString("帮助", Config.centerX, 10, 17);
                assets.drawSoftKeys(g, (byte) 0, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                break;
            case 3:
                g.fillScreen(0, 0, 0);
                g.setColor(255, 255, 255);
                g.drawString("是否退出", Config.centerX, 10, 17);
                assets.drawSoftKeys(g, (byte) 0, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                break;
            default:
                break;
        }
    }

    protected void handleMenuKey(int col) {
        switch (this.menuScreen) {
            case 0:
                if (col == 0) {
                    this.menuIndex = --this.menuIndex < 0 ? 3 : this.menuIndex;
                    break;
                }
                if (col == 1) {
                    this.menuIndex = ++this.menuIndex > 3 ? 0 : this.menuIndex;
                    break;
                }
                if (col != 12 && col != 4) {
                    break;
                }
                switch (this.menuIndex) {
                    case 0:
                        state = 0;
                        break;
                    case 1:
                        this.menuScreen = 1;
                        break;
                    case 2:
                        this.menuScreen = 2;
                        break;
                    case 3:
                        this.menuScreen = 3;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                if (col != 12 && col != 4 && col == 13) {
                    this.menuScreen = 0;
                }
                break;
            case 2:
                if (col != 12 && col != 4 && col == 13) {
                    this.menuScreen = 0;
                }
                break;
            case 3:
                if (col != 12 && col != 4) {
                    if (col == 13) {
                        this.menuScreen = 0;
                    }
                    break;
                }
                assets.exit();
                break;
            default:
                break;
        }
    }

    protected void onKeyHoldNoop(int col) {
    }

    protected void onKeyRepeatNoop(int col) {
    }

    public void resetTables() {
        for (int i = 0; i < bitGrid.length; i++) {
            for (int j = 0; j < bitGrid[0].length; j++) {
                bitGrid[i][j] = 0;
            }
        }
        for (int i = 0; i < Config.layers.count(1); i++) {
            if (Config.stage.getId() != 54 && Config.stage.getId() != 55) {
                initUnit(i);
            }
        }
        for (int i = 0; i < hitRecords.length; i++) {
            for (int j = 0; j < hitRecords[i].length; j++) {
                hitRecords[i][j] = -1;
            }
        }
        for (int i = 0; i < byteGrid.length; i++) {
            byteGrid[i][0] = -1;
            byteGrid[i][1] = 0;
            byteGrid[i][2] = 0;
            byteGrid[i][3] = -1;
        }
    }

    public void initUnit(int cell) {
        if (Config.stage.getId() < 12) {
            this.mapRegion = 1;
        } else if (Config.stage.getId() > 11 && Config.stage.getId() < 23) {
            this.mapRegion = 2;
        } else if (Config.stage.getId() > 22 && Config.stage.getId() < 30) {
            this.mapRegion = 3;
        } else if (Config.stage.getId() > 29 && Config.stage.getId() < 58) {
            this.mapRegion = 4;
        }
        if (Config.stage.getId() == 48) {
            if (this.choiceTarget == 0) {
                bossSize = 3;
                guardSize = 3;
                archerSize = 3;
                unitLevelD = 3;
                dropState = 3;
                unitLevelF = 3;
                ownerCode = 3;
            } else if (this.choiceTarget == 1) {
                bossSize = 9;
                guardSize = 9;
                archerSize = 9;
                unitLevelD = 9;
                dropState = 9;
                unitLevelF = 9;
                ownerCode = 9;
            } else if (this.choiceTarget == 2) {
                bossSize = 13;
                guardSize = 13;
                archerSize = 13;
                unitLevelD = 13;
                dropState = 13;
                unitLevelF = 13;
                ownerCode = 13;
            }
        } else if (Config.stage.getId() == 50) {
            if (this.choiceTarget == 0) {
                bossSize = 3;
                guardSize = 5;
                archerSize = 5;
                unitLevelD = 5;
                dropState = 5;
                unitLevelF = 5;
                ownerCode = 5;
            } else if (this.choiceTarget == 1) {
                bossSize = 10;
                guardSize = 10;
                archerSize = 10;
                unitLevelD = 10;
                dropState = 10;
                unitLevelF = 10;
                ownerCode = 10;
            } else if (this.choiceTarget == 2) {
                bossSize = 14;
                guardSize = 14;
                archerSize = 14;
                unitLevelD = 14;
                dropState = 14;
                unitLevelF = 14;
                ownerCode = 14;
            }
        } else if (Config.stage.getId() == 51) {
            if (this.choiceTarget == 0) {
                bossSize = 4;
                guardSize = 7;
                archerSize = 7;
                unitLevelD = 7;
                dropState = 7;
                unitLevelF = 7;
                ownerCode = 7;
            } else if (this.choiceTarget == 1) {
                bossSize = 11;
                guardSize = 11;
                archerSize = 11;
                unitLevelD = 11;
                dropState = 11;
                unitLevelF = 11;
                ownerCode = 11;
            } else if (this.choiceTarget == 2) {
                bossSize = 15;
                guardSize = 15;
                archerSize = 15;
                unitLevelD = 15;
                dropState = 15;
                unitLevelF = 15;
                ownerCode = 15;
            }
        } else if (Config.stage.getId() == 53) {
            if (this.choiceTarget == 0) {
                bossSize = 5;
                guardSize = 9;
                archerSize = 9;
                unitLevelD = 9;
                dropState = 9;
                unitLevelF = 9;
                ownerCode = 9;
            } else if (this.choiceTarget == 1) {
                bossSize = 12;
                guardSize = 12;
                archerSize = 12;
                unitLevelD = 12;
                dropState = 12;
                unitLevelF = 12;
                ownerCode = 12;
            } else if (this.choiceTarget == 2) {
                bossSize = 16;
                guardSize = 16;
                archerSize = 16;
                unitLevelD = 16;
                dropState = 16;
                unitLevelF = 16;
                ownerCode = 16;
            }
        }
        bossSize = this.rowDataTable[Config.stage.getId()][1];
        guardSize = this.rowDataTable[Config.stage.getId()][2];
        archerSize = this.rowDataTable[Config.stage.getId()][3];
        unitLevelD = this.rowDataTable[Config.stage.getId()][4];
        dropState = this.rowDataTable[Config.stage.getId()][5];
        ownerCode = this.rowDataTable[Config.stage.getId()][6];
        if (Config.stage.getId() == 1 && Config.layers.getType(1, cell) == 49 && Config.layers.isActive(1, cell)) {
            Config.layers.setActive(1, cell, false);
            Config.layers.setPosition(1, cell, -132, 128);
        }
        bitGrid[cell][0] = 0;
        if (Config.layers.getType(1, cell) == 53) {
            bitGrid[cell][1] = 500;
            bitGrid[cell][2] = 0;
            bitGrid[cell][3] = 0;
            bitGrid[cell][5] = 500;
            bitGrid[cell][54] = 400;
        } else if (Config.layers.getType(1, cell) == 54) {
            bitGrid[cell][1] = 1200 + bossSize * 200;
            bitGrid[cell][2] = 30 + bossSize * 2;
            bitGrid[cell][3] = 0;
            bitGrid[cell][5] = 1200 + bossSize * 200;
            bitGrid[cell][54] = 300 + bossSize * 10;
            bossStat = (short) bitGrid[cell][54];
        } else if (Config.layers.getType(1, cell) == 27) {
            bitGrid[cell][1] = 100;
            bitGrid[cell][2] = 0;
            bitGrid[cell][3] = 0;
            bitGrid[cell][5] = 100;
            bitGrid[cell][6] = Config.layers.getX(1, cell);
            bitGrid[cell][7] = Config.layers.getY(1, cell);
        } else if (Config.layers.getType(1, cell) == 61) {
            bitGrid[cell][1] = 500;
            bitGrid[cell][2] = 0;
            bitGrid[cell][3] = 0;
            bitGrid[cell][5] = 500;
        } else if (Config.layers.getType(1, cell) == 72) {
            // type 72 gets no stats of its own
        } else if (Config.layers.getType(1, cell) == 84 || Config.layers.getType(1, cell) == 87) {
            bitGrid[cell][1] = 1;
            bitGrid[cell][2] = 0;
            bitGrid[cell][3] = 0;
            bitGrid[cell][5] = 1;
        } else if (Config.layers.getType(1, cell) == 82) {
            bitGrid[cell][1] = 1000;
            bitGrid[cell][2] = 1500;
            bitGrid[cell][3] = 50;
            bitGrid[cell][5] = 1000;
            bitGrid[cell][11] = 1500;
            if (Config.stage.getId() != 9) {
                GameState.bossPresent = true;
            }
        } else if (Config.layers.getType(1, cell) == 119) {
            GameState.bossPresent = true;
        } else if (Config.layers.getType(1, cell) == 115) {
            bitGrid[cell][1] = 1000;
            bitGrid[cell][2] = 1500;
            bitGrid[cell][3] = 50;
            bitGrid[cell][5] = 1000;
            bitGrid[cell][11] = 1500;
            GameState.bossPresent = true;
        } else if (Config.layers.getType(1, cell) == 126) {
            bitGrid[cell][1] = 1000;
            bitGrid[cell][2] = 1500;
            bitGrid[cell][3] = 50;
            bitGrid[cell][5] = 1000;
            bitGrid[cell][11] = 1500;
            GameState.bossPresent = true;
        } else if (Config.layers.getType(1, cell) == 92) {
            bitGrid[cell][2] = 0;
        } else if (Config.layers.getType(1, cell) == 97) {
            bitGrid[cell][1] = 1;
            bitGrid[cell][5] = 1;
        } else if (Config.layers.getType(1, cell) == 18) {
            if (Config.stage.getId() == 0) {
                bitGrid[cell][1] = 53;
                bitGrid[cell][2] = 0;
                bitGrid[cell][3] = 0;
                bitGrid[cell][5] = 53;
            } else {
                bitGrid[cell][1] = 100 + guardSize * 100;
                bitGrid[cell][2] = 10 + guardSize * 2;
                bitGrid[cell][3] = 0;
                bitGrid[cell][5] = 100 + guardSize * 100;
                bitGrid[cell][54] = 100 + guardSize * 5;
            }
        } else if (Config.layers.getType(1, cell) == 52) {
            if (Config.stage.getId() == 0) {
                bitGrid[cell][1] = 53;
                bitGrid[cell][2] = 0;
                bitGrid[cell][3] = 0;
                bitGrid[cell][5] = 53;
            } else {
                bitGrid[cell][1] = 100 + archerSize * 100;
                bitGrid[cell][2] = 10 + archerSize * 2;
                bitGrid[cell][3] = 0;
                bitGrid[cell][5] = 100 + archerSize * 100;
                bitGrid[cell][54] = 125 + archerSize * 5;
            }
        } else if (Config.layers.getType(1, cell) == 102) {
            bitGrid[cell][54] = 250 + unitLevelD * 5;
        } else if (Config.layers.getType(1, cell) == 95) {
            bitGrid[cell][1] = 450 + dropState * 100;
            bitGrid[cell][2] = 20 + dropState * 2;
            bitGrid[cell][3] = 0;
            bitGrid[cell][5] = 450 + dropState * 100;
            bitGrid[cell][54] = 160 + dropState * 5;
        } else if (Config.layers.getType(1, cell) == 120) {
            bitGrid[cell][1] = 500 + unitLevelF * 100;
            bitGrid[cell][2] = 15 + unitLevelF * 2;
            specialAttack = 15 + unitLevelF * 2;
            bitGrid[cell][3] = 0;
            bitGrid[cell][5] = 500 + unitLevelF * 100;
            bitGrid[cell][54] = 175 + unitLevelF * 5;
        } else if (Config.layers.getType(1, cell) == 64) {
            bitGrid[cell][21] = 0;
            bitGrid[cell][20] = 0;
        }
        bitGrid[cell][30] = 0;
        bitGrid[cell][31] = 0;
        bitGrid[cell][32] = 0;
        bitGrid[cell][26] = -1;
        bitGrid[cell][6] = Config.layers.getX(1, cell);
        bitGrid[cell][7] = Config.layers.getY(1, cell);
        if (Config.layers.getType(1, cell) == 126) {
            GameState.bossColumn = (byte) (bitGrid[cell][6] / 16);
        }
        bitGrid[cell][21] = 0;
        bitGrid[cell][10] = 0;
        bitGrid[cell][15] = 0;
        bitGrid[cell][16] = 0;
        bitGrid[cell][4] = 0;
        bitGrid[cell][50] = 0;
        bitGrid[cell][58] = 0;
        bitGrid[cell][59] = 0;
        if (LevelScene.menuExit) {
            LevelScene.menuExit = false;
        }
    }

    // Opens the screen with shrinking black stripes, one step per frame
    public void paintFadeIn(Graphics2 g) {
        if (settings && !LevelScene.boxOpen) {
            int w = 20;
            int n = Config.screenHeight / w + 2;
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            g.setRgb(0);
            for (int j = 0; j < n; j++) {
                g.fillRect(0, j * w, Config.screenWidth, w - (wipeFrame - j) * 2);
            }
            if (wipeFrame < w) {
                wipeFrame++;
            } else {
                wipeFrame = 0;
                settings = false;
            }
        }
    }

    // Closes the screen with growing black stripes, then switches the scene
    public void paintWipe(Graphics2 g) {
        if (!wipeActive) {
            return;
        }
        int w = 20;
        int n = Config.screenHeight / w + 2;
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setRgb(0);
        for (int j = 0; j < n; j++) {
            g.fillRect(0, j * w - (wipeFrame - j) * 2, Config.screenWidth, (wipeFrame - j) * 2);
        }
        if (wipeFrame < w) {
            wipeFrame++;
        } else {
            assets.nextScene();
            wipeFrame = 0;
            wipeActive = false;
        }
    }

    public void loadScenes() {
        this.sceneNames = new Sprite[4];
        for (int i = 0; i < this.sceneNames.length; i++) {
            this.sceneNames[i] = Assets.load("scene_Name" + i + ".dat");
        }
    }
}
