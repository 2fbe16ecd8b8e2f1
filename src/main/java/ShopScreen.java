import java.io.IOException;

import game.core.data.store.BoardCodec;
import game.core.data.store.Controller;
import game.core.data.store.SynthesisTable;
import game.core.system.Config;
import game.core.ui.Graphics2;
import game.core.ui.ImageDrawer;
import game.core.ui.Menu;
import game.core.ui.SaveStream;
import game.core.ui.Sprite;
import game.core.world.Layout;

public class ShopScreen {

    public static Balance keyHandler;

    static GameScreen game;
    static GameScreen assets;

    /**
     * Screen state read by dispatchKey and paintScreen: 0 play, 1 the text menu of paintHelp, 2
     * the tab overlay, 3 the pause menu.
     */
    static byte state = 0;

    private static final byte stateNone = 0;

    private final byte startState = 1;

    private static final byte stateMenu = 2;
    private final byte indexLimit = 4;

    static final byte stateShop = 3;
    private boolean needsReset = false;
    private byte menuIndex = 0;
    private byte menuScreen = 0;
    static Sprite[] saveSlots;

    Sprite againData;

    byte playerCount = 4;

    byte[] cellBytes = new byte[]{-1, -1, -1, -1, -1, -1, -1};
    static Controller board;
    SynthesisTable boardData;

    static int[][] stageCosts;

    // In-game effects
    static int[][] hitEffects;

    // Next slot in hitEffects (wraps around)
    static int frameCount = 0;
    // Damage scores
    static int[][] costGrid;
    // Next slot in hitTimersA (wraps around)
    static int scorePopupCursor = 0;

    // Next slot in costGrid (wraps around)
    static int damagePopupCursor = 0;

    static Sprite currentSlot;

    // 背景边框图块
    static Sprite[] itemSlots;

    // 对话框边框图块
    Sprite[] bSlots;

    static byte[] emptyPair = new byte[]{-1, -1};

    // 代表sceneTable的地图号
    static byte stageIndex = 0;
    byte stepA = 0;
    byte stepB = 1;
    byte stepC = 2;
    // 选中关卡scene所在列号
    byte stepD = 3;
    // 地图上x坐标所在列号
    byte stepE = 4;
    // 地图上y坐标所在列号
    byte stepF = 5;
    byte cursorX = 6;
    byte cursorY = 7;

    byte codeA = 0;

    byte codeB = 1;
    byte codeC = 2;
    byte codeD = 3;

    byte codeE = 4;
    byte codeF = 5;
    byte codeG = 6;

    /**
     * Frame numbers in sheet 66 for the map screen, picked through the code* fields. Entries 0 to
     * 3 serve the icon kinds in column 0 of sceneTable, and the selected map uses the next frame.
     * Entry 5 serves marker kind 2, and entry 6 and its next frame serve the blinking marker kind
     * 3.
     */
    byte[] keyCodes = new byte[]{2, 6, 8, 4, 10, 12, 13, 11, 0};

    byte[] tileIndexes = new byte[]{0, 1, 3, 4, 5, 6, 7, 9, 11, 13, 14, 15, 17, 19, 20, 21, 23};
    /**
     * One row per map, 0 to 23, with thirteen columns. 0 selects the icon frame (compared with
     * codeA to codeD); 1 is set to 1 once the map is cleared, after which it cannot be entered
     * again. 2 is the marker kind (1, 2 or 3) and 3 the level loaded on entry. 4 and 5 are the
     * position on the map picture, 6 and 7 the player's start in the level. 8 makes the path dots
     * show, and 9 and 10 are the rows of spawnPoints for those dots (-1 for none). 11 marks the
     * map unlocked, and 12 at 3 sends the player to the shop first. The whole table is written
     * into the archive.
     */
    static int[][] sceneTable = new int[][]{{0, 0, 5, 12, 23, 65, 0, 0, 0, 0, -1, 1, 3}, {0, 0, 0, 4, 23, 97, 32, 191, 0, 1, 2, 0, 0}, {3, 0, 3, 7, 55, 81, 160, 255, 0, -1, -1, 0, 0}, {1, 0, 0, 48, 23, 129, 304, 271, 0, 3, -1, 0, 0}, {2, 0, 2, 22, 55, 145, 33, 255, 0, 4, -1, 0, 0}, {0, 0, 0, 14, 87, 129, 111, 31, 0, 5, -1, 0, 0}, {0, 0, 0, 17, 119, 113, 33, 1375, 0, 6, -1, 0, 0}, {3, 0, 3, 8, 119, 81, 448, 95, 0, -1, -1, 0, 3}, {0, 0, 0, 23, 151, 97, 41, 175, 0, 7, 8, 0, 0}, {0, 0, 0, 26, 183, 113, 29, 175, 0, 9, 10, 0, 0}, {1, 0, 0, 49, 216, 97, 32, 1519, 0, -1, -1, 0, 3}, {1, 0, 0, 50, 183, 145, 337, 271, 0, -1, -1, 0, 3}, {3, 0, 3, 21, 216, 161, 48, 255, 0, 11, 12, 0, 3}, {2, 0, 2, 29, 151, 161, 337, 271, 0, 13, -1, 0, 0}, {1, 0, 0, 51, 119, 177, 393, 143, 0, 14, -1, 0, 3}, {0, 0, 0, 30, 87, 193, 31, 719, 0, 15, 16, 0, 0}, {3, 0, 3, 54, 55, 177, 32, 255, 0, -1, -1, 0, 3}, {0, 0, 0, 36, 87, 225, 452, 1138, 0, 17, 18, 0, 0}, {3, 0, 3, 55, 55, 241, 688, 751, 0, -1, -1, 0, 3}, {1, 0, 0, 52, 103, 249, 721, 575, 0, 19, -1, 0, 3}, {0, 0, 0, 41, 135, 265, 175, 239, 0, 20, -1, 0, 0}, {1, 0, 0, 53, 167, 249, 320, 255, 0, 21, 22, 0, 3}, {1, 0, 0, 0, 167, 217, 0, 0, 0, -1, -1, 0, 3}, {2, 0, 2, 43, 199, 265, 63, 239, 0, -1, -1, 0, 0}};
    // 地图上路径元素坐标
    int[][] spawnPoints = new int[][]{{23, 77 - Device.baseOffset, 0}, {39, 85 - Device.baseOffset, 0}, {23, 109 - Device.baseOffset, 0}, {40, 133 - Device.baseOffset, 0}, {71, 133 - Device.baseOffset, 0}, {103, 117 - Device.baseOffset, 0}, {135, 101 - Device.baseOffset, 0}, {135, 85 - Device.baseOffset, 0}, {167, 102 - Device.baseOffset, 0}, {184, 124 - Device.baseOffset, 0}, {199, 101 - Device.baseOffset, 0}, {167, 149 - Device.baseOffset, 0}, {199, 149 - Device.baseOffset, 0}, {135, 165 - Device.baseOffset, 0}, {103, 181 - Device.baseOffset, 0}, {71, 181 - Device.baseOffset, 0}, {87, 205 - Device.baseOffset, 0}, {71, 229 - Device.baseOffset, 0}, {87, 237 - Device.baseOffset, 0}, {119, 253 - Device.baseOffset, 0}, {151, 253 - Device.baseOffset, 0}, {167, 229 - Device.baseOffset, 0}, {183, 253 - Device.baseOffset, 0}};
    short[][] achievementText;
    short[][] achievementIcons;
    short[][] commonText;
    static short[][] icons2;
    short[][] mcBagText;
    static short[][] gntsText;
    static short[][] qzText;
    static short[][] goodNames;
    static short[][] sceneNames;

    short[][] nameNumbers;
    short[][] frameSprites;
    short[][] smsText;
    static byte volumeA = 1;
    static byte volumeB = 1;
    static byte volumeC = 1;
    static boolean flagT = false;
    static boolean flagR = false;
    static boolean flagQ = false;
    byte blinkPhase2 = 0;
    static boolean blinkActive = false;
    static byte blinkMode = 0;
    byte blinkCounter = 0;
    static byte[] emptyTable = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    byte eventFlag = 0;
    /**
     * Shop page for drawShop and handleShopKey: 0 the offer list, 1 the purchase scene, 2 limit
     * reached, 3 shop not open on this level.
     */
    byte nextState = 0;
    byte valueD = 0;
    byte valueCi = 0;
    byte valueBH = 0;
    byte valueBR = 0;
    static byte bonusIndex = 1;
    byte flagH = 0;
    byte tryCount = 0;
    static boolean flagBI = false;
    boolean busy2 = false;
    boolean exitRequested = false;
    static byte pageIndex = 0;
    static byte cursorIndex = 0;
    /**
     * Index of the last pause-menu entry. cursorIndex wraps between 0 and this value, giving five
     * entries when GameScreen2.flagUnusedB is set and four otherwise.
     */
    byte frameType = GameScreen2.flagUnusedB ? (byte) 4 : (byte) 3;
    byte fontIndex = 0;
    static byte pendingAction = -1;
    byte optionIndex = 0;
    byte flagG = 0;
    int[][] itemCounts = new int[][]{{0, 19, 20}, {1, 25, 20}, {2, 17}, {13, 14}, {10, 11, 12, 16}, {3, 18}};
    int originX = 75;
    int originY = 20;
    boolean blocked = false;
    int valueCO = 0;
    byte selectIndexR = 0;
    static boolean panelOpen = false;
    static int actionCount = 0;
    int dialogX;
    int dialogY;
    boolean flagCp;
    boolean flagAB;
    boolean busy;
    boolean flagAj;
    boolean flagBJ;
    boolean flagCe;
    boolean flagAx;
    byte pendingCode;
    byte outFlag;
    static byte scoreTick = 0;
    byte valueBp;
    static boolean comboReady = false;
    static int[] cursorOffset = new int[]{-1, -1};

    static byte modeFlag = 0;
    int[] names = new int[]{1, 3, 5, 7, 9, 10};
    int selectedSlot = 0;

    /**
     * Seven equipment slots. Slot k accepts item codes 12 + 6k to 17 + 6k, and each start value is
     * the lowest code of its range; for example, slot 3 takes 30 to 35.
     */
    byte[] slotItems = new byte[]{12, 18, 24, 30, 36, 42, 48};
    byte slotIndex = 0;
    boolean slotMode = false;
    boolean hasPendingItem = false;
    byte maxSlot = 6;
    boolean visible = false;

    static byte difficulty = 0;
    //关卡总得分
    static int totalScore = 0;
    static int countA3 = 0;
    byte row2 = 0;
    static byte[] firstSlotMap = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static byte[] secondSlotMap = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static byte slotMapCursor = 0;

    /**
     * Rows 0 to 2 are max health, max mana and attack. Columns: 0 row id, 1 current value, 2 value
     * after the next upgrade, 3 price of the next upgrade, 4 level, capped at 20. Value is base +
     * level × step, with steps 40, 20 and 5 on bases 300, 200 and 25.
     */
    int[][] upgradeLevels = new int[][]{{0, 300, 340, 2000, 0}, {1, 200, 220, 1000, 0}, {2, 25, 30, 5000, 0}};
    int baseCol0 = 300;
    int baseCol1 = 200;
    int baseCol2 = 25;
    static int spawnCount = 0;
    byte valueCZ = 0;
    byte valueBA = 0;
    byte valueCX = 0;
    byte valueBT = 0;
    byte rowStart = 0;
    byte rowCount = 0;
    byte scrollThreshold = 0;
    byte selectedRow = 0;
    boolean confirmPending = false;
    static int stageCount = 0;
    static byte tabIndex = 0;
    byte inputLocked = 0;
    byte animFrame = 0;
    static boolean paused = false;
    static boolean fadeOut = false;
    static boolean fadeIn = false;
    byte offsetX = 20;

    byte offsetY = 19;
    byte[] iconIndex = new byte[]{1, 0, 2, 6};
    byte[] altIconIndex = new byte[]{1, 0, 2, 6};
    byte[] slotLevels = new byte[]{0, 0, 0, 0};
    byte[] bytesBa = new byte[]{1, 0, 2, 6};
    byte[] bytesBQ = new byte[]{-1, -1, -1, -1};
    /**
     * One row per endFlag value, 0 to 17, three rows for each challenge level 48 to 53 (endFlag /
     * 3 picks the level, see handleSaveKey). Columns 0, 2 and 4 are item ids and 1, 3 and 5 their
     * counts, with -1 meaning none. Column 6 is the money paid on success.
     */
    static int[][] eventTable = new int[][]{{6, 6, 8, 3, -1, -1, 2000, 1, 0}, {7, 6, 9, 3, 10, 2, 3000, 1, 0}, {10, 3, 11, 2, -1, -1, 4000, 1, 0}, {6, 5, 8, 2, -1, -1, 1000, 1, 0}, {7, 4, 9, 2, 10, 1, 1500, 1, 0}, {10, 2, 11, 1, -1, -1, 2000, 1, 0}, {6, 8, 9, 3, -1, -1, 2500, 1, 20}, {7, 8, 9, 4, 10, 3, 3500, 1, 25}, {10, 4, 11, 3, -1, -1, 4500, 1, 30}, {6, 8, 7, 4, 9, 3, 3000, 1, 0}, {7, 8, 9, 4, 10, 3, 4000, 1, 0}, {10, 4, 11, 3, -1, -1, 5000, 1, 0}, {6, 6, 7, 2, 10, 1, 2000, 1, 0}, {7, 4, 9, 3, 10, 2, 2500, 1, 0}, {10, 3, 11, 2, -1, -1, 3000, 1, 0}, {6, 10, 7, 5, 10, 2, 3500, 1, 0}, {7, 5, 9, 5, 10, 4, 4500, 1, 0}, {10, 5, 11, 4, -1, -1, 5500, 1, 0}};
    static boolean flagC5 = false;
    byte[] byteBuffer = new byte[]{48, 49, 50, 51, 52, 53, 54};
    static byte animTick2 = 0;
    byte valueCJ = 0;
    byte valueE2 = 0;
    static boolean flagCl = false;
    static boolean flagCU = false;
    byte animTimer = 0;
    static boolean flagAz = false;
    static boolean flagW = false;
    static byte subState = 0;
    /**
     * Row of frameSprites shown as the challenge title, indexed by endFlag (18 entries).
     */
    byte[] titleIndex = new byte[]{8, 8, 8, 9, 9, 9, 10, 11, 12, 8, 8, 8, 15, 14, 13, 16, 17, 18};
    // 地图关卡结束号id
    static byte endFlag = 0;
    static byte sizeF = 3;
    static byte scrollPos = 0;
    static byte scrollDelay = 0;
    boolean dirtyFlag = false;
    static boolean active = false;
    static boolean flagAv = false;
    static int countAi = 0;
    static int countK = 0;
    static int countI = 0;
    static int countBG = 0;
    static int countB = 0;
    static int bonusScore = 0;
    static int baseMultiplier = 0;
    static byte messageTicks = 0;
    byte bounceOffset = 0;
    byte bounceDirection = 0;
    int countAs = 0;
    static byte charCode = 0;
    static boolean endTriggered = false;
    int valueM2 = 0;
    Sprite[] iconImages;
    // numeri di gioco
    Sprite[] digitSprites;
    static Sprite[] bonusSprites;
    Sprite[] barImages;
    static Sprite arrowImage;
    static byte[] unitIndexMap = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static boolean bossActive = false;
    boolean flagC4 = false;
    boolean flagQ2 = false;
    byte actionDone = 0;
    private Menu menu = new Menu();
    private byte fadeLevel = 0;
    private boolean locked = false;
    byte valueC7 = 100;
    static int countCF = 0;
    static boolean flagAG = false;
    // 分数画面状态
    byte scorePhase = 0;
    static boolean pendingSave = false;
    byte animTick = 0;
    byte flagJ = 0;
    byte markerTile = 0;
    boolean flagAW = false;
    byte menuCursor = 0;
    byte valueCz = 0;
    // 底部滚动提示的序号，-1为未选
    byte dialogStage = -1;
    int countB9 = 0;
    byte choiceIndex = 0;
    boolean choiceOpen = false;
    static boolean flagC6 = false;
    static int maxCount = 10;
    static int tileLimit = 10;
    /**
     * Row c lists the endFlag values for difficulty choice c: c, c + 3, ... c + 15, one per
     * challenge level. Example: choice 1 with random pick 4 gives endFlag 13, which runs level 52.
     */
    byte[][] rowTable = new byte[][]{{0, 3, 6, 9, 12, 15}, {1, 4, 7, 10, 13, 16}, {2, 5, 8, 11, 14, 17}};
    byte[] digitChars = new byte[]{48, 49, 50, 51, 52, 53};
    byte[] altTileIndexes = new byte[]{0, 1, 3, 4, 5, 6, 8, 9, 11, 13, 14, 15, 17, 19, 20, 21, 23};
    // stageOrder中的当前位置
    byte auxFlag = 0;
    boolean actionPending = false;
    byte choiceTarget = 0;
    static boolean flagCj = false;
    static boolean flagCn = false;
    static int[][] mapGrid = new int[62][60];
    static byte[][] byteGrid = new byte[30][30];
    public static int[][] coordPairs = new int[60][2];
    byte dirCount = 0;
    byte mapRegion = 0;
    static short bSlotCount = 0;
    static int countAF = 0;
    /**
     * Row n belongs to stage id n (column 0 repeats n). initUnit copies columns 1 to 6 into
     * bossSize, guardSize, archerSize, unitLevelD, dropState and ownerCode. Rows exist for stage
     * ids 0 to 53.
     */
    byte[][] rowDataTable = new byte[][]{{0, 0, 0, 0, 0, 0, 0}, {1, 10, 10, 10, 10, 10, 10}, {2, 10, 10, 10, 10, 10, 10},
            {3, 1, 1, 1, 1, 1, 1}, {4, 1, 1, 1, 1, 1, 1}, {5, 1, 1, 1, 1, 1, 1}, {6, 1, 1, 1, 1, 1, 1},
            {7, 0, 0, 0, 0, 0, 0}, {8, 0, 0, 0, 0, 0, 0}, {9, 10, 10, 10, 10, 10, 10}, {10, 0, 0, 0, 0, 0, 0},
            {11, 10, 10, 10, 10, 10, 10}, {12, 1, 1, 1, 1, 1, 1}, {13, 1, 1, 1, 1, 1, 1}, {14, 3, 3, 3, 3, 3, 3},
            {15, 3, 3, 3, 3, 3, 3}, {16, 3, 3, 3, 3, 3, 3}, {17, 3, 3, 3, 3, 3, 3}, {18, 3, 3, 3, 3, 3, 3},
            {19, 3, 3, 3, 3, 3, 3}, {20, 3, 3, 3, 3, 3, 3}, {21, 0, 0, 0, 0, 0, 0}, {22, 1, 1, 1, 1, 1, 1},
            {23, 5, 5, 5, 5, 5, 5}, {24, 5, 5, 5, 5, 5, 5}, {25, 5, 5, 5, 5, 5, 5}, {26, 5, 5, 5, 5, 5, 5},
            {27, 5, 5, 5, 5, 5, 5}, {28, 5, 5, 5, 5, 5, 5}, {29, 5, 5, 5, 5, 5, 5}, {30, 7, 7, 7, 7, 7, 7},
            {31, 7, 7, 7, 7, 7, 7}, {32, 7, 7, 7, 7, 7, 7}, {33, 7, 7, 7, 7, 7, 7}, {34, 7, 7, 7, 7, 7, 7},
            {35, 7, 7, 7, 7, 7, 7}, {36, 7, 7, 7, 7, 7, 7}, {37, 7, 7, 7, 7, 7, 7}, {38, 7, 7, 7, 7, 7, 7},
            {39, 7, 7, 7, 7, 7, 7}, {40, 7, 7, 7, 7, 7, 7}, {41, 9, 9, 9, 9, 9, 9}, {42, 9, 9, 9, 9, 9, 9},
            {43, 9, 9, 9, 9, 9, 9}, {44, 9, 9, 9, 9, 9, 9}, {45, 1, 1, 1, 1, 1, 1}, {46, 1, 1, 1, 1, 1, 1},
            {47, 3, 3, 3, 3, 3, 3}, {48, 1, 1, 1, 1, 1, 1}, {49, 0, 0, 0, 0, 0, 0}, {50, 3, 3, 3, 3, 3, 3},
            {51, 5, 5, 5, 5, 5, 5}, {52, 0, 0, 0, 0, 0, 0}, {53, 7, 7, 7, 7, 7, 7}};
    static byte sizeBK = 10;
    static byte sizeCd = 10;
    static byte sizeDd = 10;
    static byte spawnLimit = 0;
    static byte dropState = 0;
    static byte unitLevelF = 0;
    static byte ownerCode = 0;
    static boolean optionEnabled;
    static boolean optionChosen;
    static int optionValue;
    Sprite[] panelSprites;
    static byte[] commandSlots = new byte[]{-1, -1};
    boolean finishing = false;
    int countCm = 0;
    byte valueCS = 0;
    boolean done = false;
    // Phase of the side markers
    byte blinkPhase = 0;
    // Phase of the pulsing arrow
    byte pulsePhase = 0;
    static int countDk = 0;
    static int countCh = 0;
    static int bonusValue = 0;
    static int damagePopupStyle = 0;
    static int countC9 = 0;
    static byte[] bytesCr = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static boolean archived = false;
    static boolean flagJ2 = false;
    byte pauseFlag2 = 0;
    static int countAr = 0;
    static int colCount = 0;
    byte doneFlag = 0;
    byte caseCode = 0;
    byte soundFlag = 0;
    byte cursorRow = 0;

    /**
     * Builds the board and loads the item and crafting data, the border tiles and the popup
     * tables. It must run before any addScorePopup, addDamagePopup or addHitEffect call, since
     * those index the tables created at the end.
     */
    public void initResources() {
        board = new Controller(100, 4);
        // the equipment's marks on the hero, kept in the archive: weapon level and the levels of slots 1, 2, 3, 5 and 6
        statusBytes = new byte[6];
        // A failure here is swallowed: the board then has no item data and boardData stays null.
        try {
            BoardCodec.load("/Goods.bin", "/string/Goods.str", false);
            boardData = new SynthesisTable("/synthesis.dat");
        } catch (Exception e) {
        }

        itemSlots = new Sprite[5];

        bSlots = new Sprite[6];
        againData = Assets.load("again.dat");
        // File names count from 1 (A1 to A5, B1 to B6) while the arrays start at 0.
        for (int i = 1; i < itemSlots.length + 1; ++i) {
            itemSlots[i - 1] = Assets.load("A" + i + ".dat");
        }
        for (int i = 1; i < bSlots.length + 1; ++i) {
            bSlots[i - 1] = Assets.load("B" + i + ".dat");
        }
        Controller.charLimit = 10000;
        board.configure(1, 5, false);
        refresh();

        // Column 0 holding -9999 marks a free row in hitEffects, hitTimersA and costGrid. The
        // update loops skip such rows and the add methods overwrite them, so a popup whose value
        // is -9999 is never drawn.
        hitEffects = new int[20][10];
        stageCosts = new int[20][9];
        // hitTimersA is the same array as stageCosts, not a copy. Score popups and stageCosts
        // therefore share their 20 rows: a write through either name shows in the other, and the
        // loop below clears both at once.
        hitTimersA = stageCosts;
        costGrid = new int[20][9];
        // The loop runs over stageCosts.length (20) for all three tables, and resetFrameFlags and
        // updateDamagePopups later use hitTimersA.length for them too. The three tables must keep
        // the same row count.
        for (int y = 0; y < stageCosts.length; y = y + 1) {
            costGrid[y][0] = -9999;

            stageCosts[y][0] = -9999;

            hitEffects[y][0] = -9999;
        }
        if (GameScreen2.flagUnusedB) {
            // playerCount also names the pause-menu page whose text scrolls. handlePauseMenuKey
            // pages GameCanvas.effects when pageIndex equals it: page 3 with flagUnusedB set and
            // page 2 without, which is where paintPauseMenu draws that text.
            playerCount = 3;
        } else {
            playerCount = 2;
        }
    }

    /**
     * Loads every string table. A reload replaces the arrays, and iconRows and glyphs are pointed
     * at the new ones again.
     */
    public void refresh() {
        commonText = ImageDrawer.load("/string/com.str");

        achievementText = ImageDrawer.load("/string/achievement.str");

        achievementIcons = ImageDrawer.load("/string/achmiaos.str");

        icons2 = ImageDrawer.load("/string/Ts.str");

        mcBagText = ImageDrawer.load("/string/mcbag.str");

        gntsText = ImageDrawer.load("/string/gnts.str");

        qzText = ImageDrawer.load("/string/qzts.str");

        goodNames = ImageDrawer.load("/string/Goodname.str");
        // Other name: the crafting tab draws the recipe names as iconRows.
        iconRows = goodNames;
        sceneNames = ImageDrawer.load("/string/scenemapname.str");
        // glyphs is the same array as sceneNames. The map screen reads glyphs[stageIndex] for the
        // map title and glyphs[24] to glyphs[29] for the bottom ticker, so this file must hold at
        // least 30 rows.
        glyphs = sceneNames;

        nameNumbers = ImageDrawer.load("/string/namenum.str");

        frameSprites = ImageDrawer.load("/string/task.str");

        smsText = ImageDrawer.load("/string/sms.str");
    }

    /**
     * initResources runs before loadImages, and the saved shop flags are applied last so they act
     * on the sceneTable already in place. needsReset makes the next updateTick take its
     * first-entry branch.
     */
    protected void onStart(GameScreen game) {
        ShopScreen.game = game;
        assets = game;
        Config.engine.setRegion(0, 0, Config.screenWidth, Config.screenHeight);
        Config.engine.moveTo(70, Config.screenHeight - 60, 15, 15);
        initResources();
        try {
            Config.engine.dirty = false;
            DebugData.load("/gd/debug.dat");
            if (!Device.firstRun) {
                Config.timer.start(DebugData.byteBuffer, DebugData.size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        saveSlots = new Sprite[2];
        try {
            saveSlots[0] = Sprite.load("sl0.dat");
            saveSlots[1] = Sprite.load("sl1.dat");
        } catch (IOException e) {
            e.printStackTrace();
        }

        keyHandler = new Balance();
        keyHandler.init();
        loadImages();
        releaseResources();
        needsReset = true;
        if (SaveStream.exists("shopstate")) {
            loadShopState();
        }
    }

    // Blacks out the whole screen while the player stands on tile 31, 34 or 36.
    public void paintSpecialScene(Graphics2 graphics) {
        if (GameState.ready && (Config.timer.tileAt(Config.playerCol, Config.playerRow) == 31 || Config.timer.tileAt(Config.playerCol, Config.playerRow) == 34 || Config.timer.tileAt(Config.playerCol, Config.playerRow) == 36)) {
            graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            graphics.setFillColor(0, 0, 0);
            graphics.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }
    }

    // Score popups
    static int[][] hitTimersA;
    static boolean initialized = false;
    static boolean firstFrame = false;
    byte lastAction;
    static boolean hintShown = false;
    static boolean bannerShown = false;
    static boolean dialogShown = false;
    static boolean warningShown = false;
    static byte cooldown = 0;
    static int totalCount = 0;
    int stepCount;
    boolean itemUsed;
    byte[] optionBytes;
    static boolean menuOpen = false;
    static boolean noticeShown = false;
    public static int[][] hitRecords = new int[60][2];
    static boolean bgmPending;
    static int savedLevel = 0;
    static int savedX = 0;
    static int savedY = 0;

    /**
     * Shows bonusSprites[9] above the player on every other call and stops after 17 calls, because
     * the post-increment check trips when the counter was 16.
     */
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

    /**
     * Runs when play resumes. The first run after onStart loads the chosen level and places the
     * player at savedX, savedY. Later runs load a level picked on the map
     * (LevelScene.selectedIndex != -1) or reload the current one. Every run ends by resetting the
     * per-level tables and flags.
     */
    protected void updateTick() {
        if (this.needsReset) {
            Assets.musicFile = "xh/110.mid";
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
                    // Levels 30 and 20 get fixed entry points, which the branches below may still
                    // move.
                    if (LevelScene.selectedIndex == 30) {
                        Config.Board.setPosition(Config.playerLayer, Config.playerIndex, 32, 720);
                    } else if (LevelScene.selectedIndex == 20) {
                        Config.Board.setPosition(Config.playerLayer, Config.playerIndex, 19, 163);
                    }
                    // exitRequested comes from the prompt in handleKey. The player returns to
                    // savedX, savedY, and no map position is applied.
                    if (this.exitRequested) {
                        this.actionPending = false;
                        Config.Board.setPosition(Config.playerLayer, Config.playerIndex, savedX, savedY);
                        this.exitRequested = false;
                    }
                    if (this.actionPending) {
                        // The challenge map leads to levels 48 to 53. The player starts at the
                        // position of the map row whose column 3 names that level: row 3 holds 48,
                        // 10 holds 49, 11 holds 50, 14 holds 51, 19 holds 52 and 21 holds 53.
                        if (stageIndex == 22) {
                            if (LevelScene.selectedIndex == 48) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, sceneTable[3][cursorX], sceneTable[3][cursorY]);
                            } else if (LevelScene.selectedIndex == 49) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, sceneTable[10][cursorX], sceneTable[10][cursorY]);
                            } else if (LevelScene.selectedIndex == 50) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, sceneTable[11][cursorX], sceneTable[11][cursorY]);
                            } else if (LevelScene.selectedIndex == 51) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, sceneTable[14][cursorX], sceneTable[14][cursorY]);
                            } else if (LevelScene.selectedIndex == 52) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, sceneTable[19][cursorX], sceneTable[19][cursorY]);
                            } else if (LevelScene.selectedIndex == 53) {
                                Config.Board.setPosition(Config.playerLayer, Config.playerIndex, sceneTable[21][cursorX], sceneTable[21][cursorY]);
                            }
                        } else {
                            // Any other map starts the player at columns 6 and 7 of its own row.
                            Config.Board.setPosition(Config.playerLayer, Config.playerIndex, sceneTable[stageIndex][cursorX], sceneTable[stageIndex][cursorY]);
                            this.actionPending = false;
                        }
                    }
                    LevelScene.selectedIndex = -1;
                } else {
                    Config.Timer.reload();
                    // snap the player to the tile row above
                    int i2 = (Config.Board.getY(Config.playerLayer, Config.playerIndex) / 16) * 16;
                    // Example: y 165 gives 160, then 159, one pixel above the row line.
                    int i3 = i2 - 1;
                    Config.Board.setY(Config.playerLayer, Config.playerIndex, i3);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        Config.engine.follow(Config.playerLayer, Config.playerIndex);
        resetTables();
        resetGameState();
        resetFrameFlags();
        // The shop record is read only when the prompt restarted the game (gameStarted) and the
        // record exists, so stats return to the last save.
        if (GameScreen2.gameStarted && SaveStream.exists("shop")) {
            System.out.println("读取商城:====:");
            readShop();
            GameScreen2.gameStarted = false;
        }
        if (Config.Timer.getLevel() == 45) {
            Config.engine.followOffset(Config.playerLayer, Config.playerIndex, 12, 12);
        }
    }

    /**
     * Per-level setup that updateTick runs after every load. It clears the selections, lets the
     * slide-in banner play again (done = false), and starts each level's script, boss values and
     * arena settings.
     */
    public void resetGameState() {
        GameState.selectedSlot = -1;
        GameState.selectedRow = -1;
        GameState.selectedCol = -1;
        this.done = false;
        bgmPending = true;
        // Level 0 keeps Balance.scriptRunning as it is; its intro below sets it true.
        if (Config.Timer.getLevel() != 0) {
            Balance.scriptRunning = false;
        }
    }

    /**
     * Clears input, dialogs, combo slots and popups for a fresh level. bannerShown keeps the
     * challenge title from being set up again on later resets.
     */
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
        chainCount = 0;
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
        // Challenge levels 48 to 53 pause layers 1 to 3 and reload the image that paintMissions
        // shows before the round starts.
        if (Config.Timer.getLevel() == 48 || Config.Timer.getLevel() == 49 || Config.Timer.getLevel() == 50 || Config.Timer.getLevel() == 51 || Config.Timer.getLevel() == 52 || Config.Timer.getLevel() == 53) {
            GameState.roundTimer = 0;
            this.againData = Assets.load("again.dat");
            Config.Board.setLayerPaused(1, (byte) 1);
            Config.Board.setLayerPaused(2, (byte) 1);
            Config.Board.setLayerPaused(3, (byte) 1);
            if (!bannerShown) {
                GameCanvas.palette.reset();
                // The title row comes from titleIndex[endFlag], set when the challenge was chosen.
                GameCanvas.palette.setText(this.frameSprites[this.titleIndex[endFlag]], 135, 50, false, 0);
                bannerShown = true;
            }
        }
        // Drops any popups still on screen from the last level.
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
        // bossActive survives only into levels 11, 22, 29, 42 and 43.
        if (Config.Timer.getLevel() != 11 && Config.Timer.getLevel() != 22 && Config.Timer.getLevel() != 29 && Config.Timer.getLevel() != 42 && Config.Timer.getLevel() != 43 && bossActive) {
            bossActive = false;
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
            LevelScene.bossTriggered = true;
            Balance.scriptRunning = true;
            game.director.start(0, "Boss0", "Boss2");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 11) {
            GameState.bossPhase = 0;
            Assets.musicFile = "xh/110.mid";
            // Boss values grow by 100 per level: bossLevel 3 gives 7300 and 8300.
            GameState.bossHp = 7000 + (GameState.bossLevel * 100);
            GameState.bossHpMax = 7000 + (GameState.bossLevel * 100);
            GameState.guardHp = 8000 + (GameState.bossLevel * 100);
            GameState.guardHpMax = 8000 + (GameState.bossLevel * 100);
            Balance.scriptRunning = true;
            game.director.start(0, "Boss0", "Boss3");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 12) {
            initValues(2, 2);
            Config.engine.moveTo(70, Config.screenHeight / 2, 15, 15);
            Balance.spawnMode = 1;
            Config.Board.setPosition(Config.playerLayer, Config.playerIndex, 150, 194);
            Config.Board.setAction(Config.playerLayer, Config.playerIndex, (byte) 44);
            Config.engine.moveTo(0, Config.screenHeight - 60, 15, 15);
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
            Config.engine.scrollTo(5, 0, 20, 120);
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
            // Level 22 starts each gate at 750, with boss and guard values of 4000 and 3000 plus
            // 100 per guardLevel.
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
            // eventFlag lets the level 33 scene play only once; the flag is kept in the archive.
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
                Config.engine.scrollTo(5, 0, 20, Layout.offsetY() / 16);
                Balance.scriptRunning = true;
                game.director.start(0, "Lockscene", "Lockscene7");
                GameState.cutscenePlaying = true;
            }
        }
        // This second chain runs after the first, so levels 42 to 45 get these settings on top of
        // whatever the first chain did.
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
            game.effects.talkState = 0;
            GameState.guardHp = 50000 + (GameState.finalBossLevel * 100);
            GameState.guardHpMax = 50000 + (GameState.finalBossLevel * 100);
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_14", "Gut_14");
            GameState.cutscenePlaying = true;
            bossActive = true;
            Config.Board.setY(Config.playerLayer, Config.playerIndex, Config.Board.getY(Config.playerLayer, Config.playerIndex) - 15);
        } else if (Config.Timer.getLevel() == 44) {
            bossActive = false;
            Config.Board.setVisible(Config.playerLayer, Config.playerIndex, true);
            Balance.scriptRunning = true;
            game.director.start(0, "Gut_15", "Gut_15");
            GameState.cutscenePlaying = true;
        } else if (Config.Timer.getLevel() == 45) {
            Config.engine.moveTo(70, Config.screenHeight - 60, 15, 15);
            Balance.spawnMode = 10;
        } else if (Config.Timer.getLevel() == 2) {
            cooldown = 0;
        }
        GameState.pickedItem = -1;
        GameState.itemPicked = false;
        // Level 12 keeps action 44 set above and level 43 keeps its current action; every other
        // level starts the player at action 0.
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
                game.drawLayers(canvas, (byte) -1, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                return;
            case 3:
                canvas.setColor(0);
                canvas.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                canvas.setColor(16777215);
                canvas.drawString("教学关卡", Config.screenWidth >> 1, 10, 17);
                canvas.drawString("未开启购买", Config.screenWidth >> 1, 30, 17);
                game.drawLayers(canvas, (byte) -1, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                return;
            default:
                return;
        }
    }

    public void closeShop() {
        GameResources.menu.close();
        pendingAction = -1;
        game.cancelExit();
    }

    /**
     * Key 12 buys the selected offer unless isAchieved says its limit is reached; 13 closes, and
     * 14/0 and 15/1 move. Page 1 hands keys to the purchase scene, while pages 2 and 3 accept only
     * 13.
     */
    public void handleShopKey(int key) {
        if (this.nextState == 0) {
            if (key == 12) {
                if (isAchieved(pendingAction)) {
                    this.nextState = 2;
                } else if (GameResources.menu.canBuy()) {
                    GameResources.game.startScene(pendingAction, 0);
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
            handleKey3(key);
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

    static int count = 0;
    static boolean commandPending = false;
    byte exitPage;
    int panelX;
    int panelY;
    static byte comboStep = 0;
    static boolean guideActive = false;
    static byte guideFlag = 0;
    /**
     * cells is slotItems itself, because field initializers run top to bottom and slotItems is
     * already set here. Equipping through cells changes what paintHud reads from slotItems, and
     * every save writes these same seven bytes.
     */
    byte[] cells = slotItems;
    /**
     * grid and upgradeLevels are one table. advanceStep, initValues, paintPageFive and the saves
     * use the name grid, handleSkillTab uses upgradeLevels, and all of them see the same numbers.
     */
    int[][] grid = upgradeLevels;
    static byte tutorialStep = 0;
    private byte unitFrame;
    static boolean confirmed = false;
    /**
     * Indexed by pendingAction: -1 means not bought and 1 means bought. shopState and shopFlags
     * refer to this same array, so saveState writes it and loadShopState reads into it, one byte
     * per entry in the shopstate record.
     */
    static byte[] rewardFlags = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    byte menuType;

    // Applies the reward chosen by pendingAction, then stores and saves the result.
    public void advanceStep() {
        if (pendingAction == 0) {
            if (rewardFlags[0] == -1) {
                sceneTable[0][12] = 0;
                rewardFlags[0] = 1;
            }
        } else if (pendingAction == 1) {
            sceneTable[13][12] = 0;
        } else if (pendingAction == 2) {
            // Each purchase adds five levels, capped at 20: level 12 goes to 17, and 15 or more
            // goes to 20. The price column grows once by 400 times the new level, so 2000 at level
            // 0 becomes 2000 + 400 × 5 = 4000.
            if (grid[0][4] <= 15) {
                grid[0][4] += 5;
            } else {
                grid[0][4] = 20;
            }
            // Max health follows the level as 300 + 40 × level: level 5 gives 500, with 540 in the
            // next-value column.
            grid[0][1] = baseCol0 + grid[0][4] * 40;
            Balance.maxHealth = grid[0][1];
            grid[0][2] = grid[0][1] + 40;
            grid[0][3] += 400 * grid[0][4];
            if (grid[1][4] <= 15) {
                grid[1][4] += 5;
            } else {
                grid[1][4] = 20;
            }
            grid[1][1] = baseCol1 + grid[1][4] * 20;
            Balance.maxMana = grid[1][1];
            grid[1][2] = grid[1][1] + 20;
            grid[1][3] += 200 * grid[1][4];
            if (grid[2][4] <= 15) {
                grid[2][4] += 5;
            } else {
                grid[2][4] = 20;
            }
            grid[2][1] = baseCol2 + grid[2][4] * 5;
            Balance.attackPower = grid[2][1];
            grid[2][2] = grid[2][1] + 5;
            grid[2][3] += 1000 * grid[2][4];
        } else if (pendingAction == 3) {
            cells[0] = 16;
            cells[1] = 22;
            cells[2] = 28;
            cells[3] = 34;
            cells[4] = 34;
            cells[5] = 34;
            cells[6] = 52;
            // isAchieved(3) reports the limit only while these four levels are exactly 4.
            Balance.weaponLevel = 4;
            GameState.bonusValue = 5;
            Balance.armorLevel = 4;
            Balance.charmLevel = 4;
            rewardFlags[3] = 1;
        } else if (pendingAction == 4) {
            bonusIndex = 1;
            Balance.money += 10000;
        } else if (pendingAction == 5) {
            busy2 = false;
            Balance.promptActive = false;
            Balance.revived = true;
            Balance.revivalTime = 120;
            Balance.subState = 0;
            Config.Board.setSlot(1, (byte) 0);
            Config.Board.setSlot(2, (byte) 0);
            Config.Board.setSlot(3, (byte) 0);
            // The revive clears pendingAction itself; the other offers leave that to the key
            // handlers.
            pendingAction = -1;
            Balance.health = Balance.maxHealth;
            Balance.mana = Balance.maxMana;
            Config.Board.loadScene(Config.startCol, Config.startRow, Balance.revivalTime);
        } else if (pendingAction == 6) {
            if (board.getCounter(6) > 989) {
                board.setCounter(6, 999 - board.getCounter(6));
            } else {
                board.setCounter(6, 10);
            }
            if (board.getCounter(7) > 989) {
                board.setCounter(7, 999 - board.getCounter(7));
            } else {
                board.setCounter(7, 10);
            }
            if (board.getCounter(8) > 989) {
                board.setCounter(8, 999 - board.getCounter(8));
            } else {
                board.setCounter(8, 10);
            }
            if (board.getCounter(9) > 989) {
                board.setCounter(9, 999 - board.getCounter(9));
            } else {
                board.setCounter(9, 10);
            }
            if (board.getCounter(10) > 989) {
                board.setCounter(10, 999 - board.getCounter(10));
            } else {
                board.setCounter(10, 10);
            }
            if (board.getCounter(11) > 989) {
                board.setCounter(11, 999 - board.getCounter(11));
            } else {
                board.setCounter(11, 10);
            }
            board.flush(0);
        } else if (pendingAction == 7) {
            sceneTable[7][12] = 0;
            sceneTable[12][12] = 0;
            sceneTable[16][12] = 0;
            sceneTable[18][12] = 0;
            sceneTable[10][12] = 0;
            sceneTable[11][12] = 0;
            sceneTable[14][12] = 0;
            sceneTable[19][12] = 0;
            sceneTable[21][12] = 0;
            sceneTable[22][12] = 0;
            rewardFlags[7] = 1;
        } else if (pendingAction == 8) {
            // Sets the levels to 10 rather than adding to them: health 700, mana 400, attack 75.
            grid[0][4] = 10;
            grid[0][1] = baseCol0 + grid[0][4] * 40;
            Balance.maxHealth = grid[0][1];
            grid[0][2] = grid[0][1] + 40;
            grid[0][3] += 400 * grid[0][4];
            grid[1][4] = 10;
            grid[1][1] = baseCol1 + grid[1][4] * 20;
            Balance.maxMana = grid[1][1];
            grid[1][2] = grid[1][1] + 20;
            grid[1][3] += 200 * grid[1][4];
            grid[2][4] = 10;
            grid[2][1] = baseCol2 + grid[2][4] * 5;
            Balance.attackPower = grid[2][1];
            grid[2][2] = grid[2][1] + 5;
            grid[2][3] += 1000 * grid[2][4];
        } else if (pendingAction == 9) {
            cells[0] = 17;
            cells[1] = 23;
            cells[2] = 29;
            cells[3] = 35;
            cells[4] = 35;
            cells[5] = 35;
            cells[6] = 53;
            Balance.weaponLevel = 5;
            GameState.bonusValue = 6;
            Balance.armorLevel = 5;
            Balance.charmLevel = 5;
            flagH = 1;
        } else if (pendingAction == 10) {
            Balance.money += 50000;
        } else if (pendingAction == 11) {
            sceneTable[7][12] = 0;
            sceneTable[12][12] = 0;
            sceneTable[16][12] = 0;
            sceneTable[18][12] = 0;
            sceneTable[stageIndex][12] = 0;
            rewardFlags[10] = 1;
        } else if (pendingAction == 12) {
            sceneTable[10][12] = 0;
            sceneTable[11][12] = 0;
            sceneTable[14][12] = 0;
            sceneTable[19][12] = 0;
            sceneTable[21][12] = 0;
            sceneTable[22][12] = 0;
            sceneTable[stageIndex][12] = 0;
            rewardFlags[12] = 1;
        }
        // Both records are written after every reward: the shop block with the stats, and the
        // purchase flags in shopstate.
        writeShop();
        saveState();
    }

    public void drawFrame(Graphics2 g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        GameResources.game.paintFrame(g);
        // The phase moves on before the reward is applied, so advanceStep runs once and not again
        // on the next frame.
        if (GameResources.game.phase == GameResources.game.phaseEnd) {
            GameResources.game.phase = GameResources.game.phaseNext;
            advanceStep();
        }
    }

    public void resetState() {
        game.cancelExit();
        GameResources.menu.reset();
        pendingAction = -1;
        busy2 = false;
    }

    public void clearSession() {
        game.cancelExit();
        GameResources.menu.reset();
        pendingAction = -1;
        busy2 = false;
    }

    public boolean handleKey3(final int key) {
        switch (GameResources.game.phase) {
            case 1:
                if (key != 14 && key != 0) {
                    if (key != 15 && key != 1) {
                        if (key == 12) {
                            // Fire goes on only when GameScene.sceneKey equals expectedKey;
                            // otherwise the scene returns to its menu.
                            if (GameScene.sceneKey == GameScene.expectedKey) {
                                GameResources.game.phase = GameResources.game.phaseStart;
                                GameScene.resetKeys();
                                break;
                            } else {
                                GameResources.game.backToMenu();
                                break;
                            }
                        } else if (key == 13) {
                            resetState();
                            return true;
                        }
                        break;
                    } else {
                        GameResources.game.backToMenu();
                        break;
                    }
                } else {
                    GameResources.game.confirmAction();
                    break;
                }
            case 3:
                if (key == 12) {
                    GameResources.game.finishAction();
                    break;
                } else if (key == 13) {
                    nextState = 0;
                    GameResources.game.closeScene();
                    return true;
                }
                break;
            case 5:
                if (key == 12) {
                    // Offer 8 is followed straight away by offer 9; the second scene starts
                    // without returning to the list.
                    if (pendingAction == 8) {
                        busy2 = false;
                        pendingAction = 9;
                        GameResources.menu.reset();
                        GameResources.game.startScene(pendingAction, 0);
                    } else if (pendingAction == 9) {
                        busy2 = false;
                        pendingAction = -1;
                    } else {
                        clearSession();
                    }
                    System.out.println("\u53d1\u9001\u6210\u529f:=====================:");
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    // Applies a queued command to the tutorial and combo flags, once per request.
    public static boolean applyCommand(int command) {
        if (commandPending) {
            if (command == 0) {
                GameCanvas.effects.reset();
                state = 3;
            } else if (command == 1) {
                cursorIndex = 1;
            } else if (command == 2) {
                pageIndex = 1;
            } else if (command == 3) {
                state = 2;
            } else if (command == 4) {
                tutorialStep = 1;
            } else if (command == 5) {
                comboReady = true;
            } else if (command == 6) {
                actionCount = 1;
            } else if (command == 7) {
                guideActive = true;
            } else if (command == 8) {
                cursorOffset[0] = 0;
                commandSlots[0] = 0;
                guideActive = false;
                comboReady = false;
                actionCount = 0;
            } else if (command == 9) {
                guideFlag = 1;
            } else if (command == 10) {
                comboReady = true;
            } else if (command == 11) {
                actionCount = 1;
            } else if (command == 12) {
                guideActive = true;
                comboStep = 6;
            } else if (command == 13) {
                cursorOffset[1] = 3;
                commandSlots[1] = 0;
                guideActive = false;
                comboStep = 0;
                comboReady = false;
                actionCount = 0;
                tutorialStep = 0;
                state = 0;
                guideFlag = 0;
            } else if (command == 14) {
                state = 2;
            } else if (command == 15) {
                tutorialStep = 1;
            } else if (command == 16) {
                tutorialStep = 2;
            } else if (command == 17) {
                tutorialStep = 3;
            } else if (command == 18) {
                state = 0;
                tutorialStep = 0;
            }
            commandPending = false;
        }
        return true;
    }

    /**
     * Keys for the prompt shown while Balance.promptActive. Up and down pick Balance.witch 0 or 1,
     * and fire acts. Option 0 with flagUnusedB opens offer 5 (revive) in the shop; without it the
     * game restarts from the saved records. Option 1 leaves to game state 2.
     */
    public void handleKey(int key) {
        if (!Balance.promptActive) {
            return;
        }
        if (busy2) {
            handleKey3(key);
        }

        if (key == 14 || key == 0) {
            if (Balance.witch != 0) {
                Balance.witch = 0;
            }
        } else if (key == 15 || key == 1) {
            if (Balance.witch != 1) {
                Balance.witch = 1;
            }
        } else if (key == 13) {
            if (GameScreen2.flagUnusedB) {
                if (pendingAction != -1) {
                    pendingAction = -1;
                    busy2 = false;
                }
            }
        } else if (key == 18 || key == 12) {
            if (Balance.witch == 0) {
                if (GameScreen2.flagUnusedB) {
                    if (pendingAction == -1) {
                        GameResources.menu.reset();
                        pendingAction = 5;
                        enterMode(pendingAction, 0);
                    } else {
                        enterMode(pendingAction, 0);
                    }
                } else {
                    Config.Board.setSlot(1, (byte) 0);
                    Config.Board.setSlot(2, (byte) 0);
                    Config.Board.setSlot(3, (byte) 0);
                    resetGame();

                    Balance.subState = 0;
                    // gameStarted makes updateTick read the shop record, and exitRequested puts
                    // the player back at savedX, savedY.
                    GameScreen2.gameStarted = true;
                    exitRequested = true;
                    Balance.promptActive = false;
                    game.changeState((byte) 3);
                }

            } else {
                resetGame();

                Assets.musicFile = "xh/xh5.mid";
                Config.Board.setSlot(2, (byte) 0);
                Config.Board.setSlot(4, (byte) 0);
                Config.Board.setSlot(1, (byte) 0);
                Balance.promptActive = false;

                Balance.subState = 0;
                game.changeState((byte) 2);
            }
        }
    }

    /**
     * The order of checks in state 0 decides who gets a key: the prompt, then the lock, the
     * results panel, the purchase scene, a pending offer, and only then play. States 2 and 3
     * ignore keys while Balance.inputLocked is set.
     */
    protected void dispatchKey(int key) {
        switch (state) {
            case 0:
                if (Balance.promptActive) {
                    handleKey(key);
                    break;
                }
                if (locked) {
                    break;
                }
                // firstFrame is shared with the tab dialogs. In play it routes keys to
                // handlePanelKey, which reacts only while resultShown.
                if (firstFrame) {
                    handlePanelKey(key);
                    break;
                }
                if (busy2) {
                    handleKey3(key);
                    break;
                }
                if (pendingAction != -1) {
                    if (key == 12) {
                        enterMode(pendingAction, 0);
                    }
                    break;
                }
                handleMainKey(key);
                break;
            case 1:
                handleHelpKey(key);
                break;
            case 2:
                if (Balance.inputLocked) {
                    return;
                }
                handleOverlayKey(key);
                break;
            case 3:
                if (Balance.inputLocked) {
                    return;
                }
                if (busy2) {
                    handleKey3(key);
                    break;
                }
                if (pendingAction == -1) {
                    handlePauseMenuKey(key);
                    break;
                }
                if (key == 12) {
                    enterMode(pendingAction, 0);
                    break;
                }
                if (key == 13) {
                    pendingAction = -1;
                    busy2 = false;
                }
                break;
            default:
                break;
        }
    }

    protected void dispatchKeyReleased(int key) {
        switch (state) {
            case 0:
                mainKeyReleased(key);
                break;
            case 1:
                helpKeyReleased(key);
                break;
            default:
                break;
        }
    }

    protected void dispatchKeyRepeated(int key) {
        switch (state) {
            case 0:
                mainKeyRepeated(key);
                break;
            case 1:
                helpKeyRepeated(key);
                break;
            default:
                break;
        }
    }

    protected void dispatchStart() {
        switch (state) {
            case 0:
                startMain();
                break;
            default:
                break;
        }
    }

    protected void dispatchStop() {
        switch (state) {
            case 0:
                stopMain();
                break;
            default:
                break;
        }
    }

    /**
     * State 3 leaves out the pause menu while busy2 is set or an offer is pending.
     */
    protected void paintScreen(Graphics2 g) {
        switch (state) {
            case 0:
                paintBackground(g);
                break;
            case 1:
                paintHelp(g);
                break;
            case 2:
                paintBackground(g);
                paintOverlay(g);
                break;
            case 3:
                paintBackground(g);
                if (busy2 || pendingAction != -1) {
                    break;
                }
                paintPauseMenu(g);
                break;
            default:
                break;
        }
    }

    /**
     * Two layouts. With flagUnusedB: 0 menu, 1 three offers, 2 sound, 3 help text, 4 the quit
     * question. Without it: 0 menu, 1 sound, 2 help text, 3 the quit question. exitPage, when it
     * matches no earlier page, draws panel 23.
     */
    public void paintPauseMenu(Graphics2 g) {
        if (GameScreen2.flagUnusedB) {
            if (pageIndex == 0) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 37, null, panelX, panelY);
                // The selection frame steps 21 pixels per entry here and 25 in the four-entry
                // layout.
                drawBlinkFrame(g, panelX + 39, panelY + 32 + 21 * cursorIndex, 83, 0);
            } else if (pageIndex == 1) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 36, null, panelX, panelY);
                g.setColor(255, 255, 255);
                for (int i = 0; i < 3; i++) {
                    ImageDrawer.drawText(g, smsText[i], panelX + 86, panelY + 58 + 25 * i - 10, 33);
                }
                drawBlinkFrame(g, panelX + 24, panelY + 43 + 25 * optionIndex - 10, 113, 0);
            } else if (pageIndex == 2) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 26, null, panelX, panelY);
                g.setColor(255, 255, 255);
                if (Assets.musicOn) {
                    // Both texts are centred by the width of the first one, so they must have the
                    // same width.
                    g.drawString("\u8bbe\u7f6e\uff1a\u5f00",
                            Config.screenWidth / 2 - g.getFont().stringWidth("\u8bbe\u7f6e\uff1a\u5f00") / 2,
                            Config.screenHeight / 2, 0);
                } else {
                    g.drawString("\u8bbe\u7f6e\uff1a\u5173",
                            Config.screenWidth / 2 - g.getFont().stringWidth("\u8bbe\u7f6e\uff1a\u5f00") / 2,
                            Config.screenHeight / 2, 0);
                }
            } else if (pageIndex == 3) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 24, null, panelX, panelY);
                g.setColor(255, 255, 255);
                GameCanvas.effects.draw(g, panelX + 20, panelY + 27);
                g.drawFrame(game.panels.getSheet(), 16, panelX + 152, panelY + 20
                        + Assets.scale(GameCanvas.effects.getPageIndex() - 1, GameCanvas.effects.getPageCount() - 1, 162), 0);
            } else if (pageIndex == 4) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 35, null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
                drawBlinkFrame(g, Config.screenWidth / 2 - 75 + 15 + 73 * fontIndex, Config.screenHeight / 2 - 45 + 57, 38, 1);
            } else if (pageIndex == exitPage) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 23, null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
                drawBlinkFrame(g, Config.screenWidth / 2 - 75 + 15 + 73 * fontIndex, Config.screenHeight / 2 - 45 + 57, 38, 1);
            }
        } else if (pageIndex == 0) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            if (GameScreen2.flagUnusedB) {
                game.panels.drawPanel(g, 21, null, panelX, panelY);
                drawBlinkFrame(g, panelX + 39, panelY + 32 + 21 * cursorIndex, 83, 0);
            } else {
                game.panels.drawPanel(g, 4, null, panelX, panelY);
                drawBlinkFrame(g, panelX + 39, panelY + 41 + 25 * cursorIndex, 83, 0);
            }
        } else if (pageIndex == 1) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            game.panels.drawPanel(g, 26, null, panelX, panelY);
            g.setColor(255, 255, 255);
            if (Assets.musicOn) {
                g.drawString("\u8bbe\u7f6e\uff1a\u5f00",
                        Config.screenWidth / 2 - g.getFont().stringWidth("\u8bbe\u7f6e\uff1a\u5f00") / 2,
                        Config.screenHeight / 2, 0);
            } else {
                g.drawString("\u8bbe\u7f6e\uff1a\u5173",
                        Config.screenWidth / 2 - g.getFont().stringWidth("\u8bbe\u7f6e\uff1a\u5f00") / 2,
                        Config.screenHeight / 2, 0);
            }
        } else if (pageIndex == 2) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            game.panels.drawPanel(g, 24, null, panelX, panelY);
            g.setColor(255, 255, 255);
            GameCanvas.effects.draw(g, panelX + 20, panelY + 27);
            g.drawFrame(game.panels.getSheet(), 16, panelX + 152, panelY + 20
                    + Assets.scale(GameCanvas.effects.getPageIndex() - 1, GameCanvas.effects.getPageCount() - 1, 162), 0);
        } else if (pageIndex == 3) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            game.panels.drawPanel(g, 35, null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
            drawBlinkFrame(g, Config.screenWidth / 2 - 75 + 15 + 73 * fontIndex, Config.screenHeight / 2 - 45 + 57, 38, 1);
        } else if (pageIndex == exitPage) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            game.panels.drawPanel(g, 23, null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
            drawBlinkFrame(g, Config.screenWidth / 2 - 75 + 15 + 73 * fontIndex, Config.screenHeight / 2 - 45 + 57, 38, 1);
        }
    }

    // Tells whether the reward for the given action has already reached its limit.
    public boolean isAchieved(int action) {
        switch (action) {
            case 0:
                if (rewardFlags[0] == 1) {
                    return true;
                }
                break;
            case 2:
                if (grid[0][4] >= 20 && grid[1][4] >= 20 && grid[2][4] >= 20) {
                    return true;
                }
                break;
            case 3:
                if (Balance.weaponLevel == 4 && GameState.bonusValue == 5 && Balance.armorLevel == 4
                        && Balance.charmLevel == 4) {
                    return true;
                }
                break;
            case 4:
                // 99999 is the display cap; paintHud and drawStatusPanel clamp money to it.
                if (Balance.money >= 99999) {
                    return true;
                }
                break;
            case 6:
                // Offer 6 counts as done only when all six counters, 6 to 11, reach 999.
                if (board.getCounter(6) >= 999 && board.getCounter(7) >= 999 && board.getCounter(8) >= 999
                        && board.getCounter(9) >= 999 && board.getCounter(10) >= 999 && board.getCounter(11) >= 999) {
                    return true;
                }
                break;
            case 7:
                if (rewardFlags[7] == 1) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Opens the shop on the offer held in pendingAction. On levels 0, 1, 2, 9 and 11 the shop
     * shows page 3 unless confirmed is set.
     */
    public void enterMode(int mode, int flag) {
        GameResources.menu.reset();
        if (Config.timer.getLevel() != 0 && Config.timer.getLevel() != 1 && Config.timer.getLevel() != 2
                && Config.timer.getLevel() != 9 && Config.timer.getLevel() != 11) {
            nextState = 0;
        } else if (!confirmed) {
            nextState = 3;
        } else {
            nextState = 0;
        }
        game.requestExit();
    }

	static byte[] invalidPair = { -1, -1 };
	byte valueG;
	byte frameTimer;
	static byte sequence = 0;
	static byte inputPhase = 0;
	byte column;
	// Game icons
	Sprite[] icons;

	/**
	 * Keys of the pause menu (state 3). Each direction accepts two codes (up is 14 or 0), and
	 * confirm is 18, 4 or 12. The layouts described at paintPauseMenu decide what each page number
	 * means.
	 */
	public void handlePauseMenuKey(int type) {
		// up
		if ((type == 14) || (type == 0)) {
			if (pageIndex == 0) {
				if (cursorIndex != 0) {
					// cursorIndex wraps: up from 0 goes to frameType, and down from frameType goes
					// to 0.
					cursorIndex = (byte) (cursorIndex - 1);
				} else {
					cursorIndex = frameType;
				}
			} else if ((pageIndex == playerCount) && (GameCanvas.effects.hasPrevious())) {
				GameCanvas.effects.previous();
			}
			if ((GameScreen2.flagUnusedB) && (pageIndex == 1) && (optionIndex != 0)) {
				optionIndex = (byte) (optionIndex - 1);
			}
		// down
		} else if ((type == 15) || (type == 1)) {
			if (pageIndex == 0) {
				if (cursorIndex != frameType) {
					cursorIndex = (byte) (cursorIndex + 1);
				} else {
					cursorIndex = 0;
				}
			} else if ((pageIndex == playerCount) && (GameCanvas.effects.hasNext())) {
				GameCanvas.effects.next();
			}
			if ((GameScreen2.flagUnusedB) && (pageIndex == 1) && (optionIndex != 2)) {
				optionIndex = (byte) (optionIndex + 1);
			}
		// left
		} else if ((type == 16) || (type == 2)) {
			// Left and right flip fontIndex between 0 and 1. On the quit page, 0 confirms and 1
			// goes back.
			if (!GameScreen2.flagUnusedB) {
				if ((pageIndex == 4) || (pageIndex == 3)) {
					if (fontIndex != 0) {
						fontIndex = 0;
					} else {
						fontIndex = 1;
					}
				}
			} else if ((pageIndex == 4) || (pageIndex == 5)) {
				if (fontIndex != 0) {
					fontIndex = 0;
				} else {
					fontIndex = 1;
				}
			}
		// right
		} else if ((type == 17) || (type == 3)) {
			if (!GameScreen2.flagUnusedB) {
				if ((pageIndex == 4) || (pageIndex == 3)) {
					if (fontIndex != 1) {
						fontIndex = 1;
					} else {
						fontIndex = 0;
					}
				}
			} else if ((pageIndex == 4) || (pageIndex == 5)) {
				if (fontIndex != 1) {
					fontIndex = 1;
				} else {
					fontIndex = 0;
				}
			}
		// confirm
		} else if ((type == 18) || (type == 4) || (type == 12)) {
			if (pageIndex == 0) {
				if (!GameScreen2.flagUnusedB) {
					if (cursorIndex == 0) {
						cursorIndex = 0;
						paused = false;
						Config.Board.setSlot(2, (byte) 0);
						Config.Board.setSlot(4, (byte) 0);
						Config.Board.setSlot(1, (byte) 0);
						flagCn = false;
						dirtyFlag = true;
						state = 0;
					} else if (cursorIndex == 1) {
						pageIndex = cursorIndex;
					} else if (cursorIndex == 2) {
						if (GameCanvas.effects.isEmpty()) {
							GameCanvas.effects.setText(game.gameStrings[0], 130, 150, false, 0);
						}
						pageIndex = cursorIndex;
					} else if (cursorIndex == 3) {
						fontIndex = 0;
						pageIndex = cursorIndex;
					} else if (cursorIndex == 4) {
						fontIndex = 0;
						pageIndex = cursorIndex;
					}
				} else if (cursorIndex == 0) {
					cursorIndex = 0;
					paused = false;
					Config.Board.setSlot(2, (byte) 0);
					Config.Board.setSlot(4, (byte) 0);
					Config.Board.setSlot(1, (byte) 0);
					dirtyFlag = true;
					flagCn = false;
					state = 0;
				} else if (cursorIndex == 1) {
					pageIndex = cursorIndex;
				} else if (cursorIndex == 2) {
					pageIndex = cursorIndex;
				} else if (cursorIndex == 3) {
					if (GameCanvas.effects.isEmpty()) {
						GameCanvas.effects.setText(game.gameStrings[0], 130, 150, false, 0);
					}
					pageIndex = cursorIndex;
				} else if (cursorIndex == 4) {
					fontIndex = 0;
					pageIndex = cursorIndex;
				}
				else if (cursorIndex == 6) {
					fontIndex = 0;
					pageIndex = cursorIndex;
				}
				
			} else if (pageIndex == 1) {
				if (!GameScreen2.flagUnusedB) {
					if (Assets.musicOn) {
						Assets.musicOn = false;
					} else {
						Assets.musicOn = true;
					}
				} else {
					// optionIndex 0 to 2 buys offers 2 to 4.
					if (optionIndex == 3) {
						pendingAction = 6;
					} else if (optionIndex == 4) {
						pendingAction = 7;
					} else {
						pendingAction = (byte) (optionIndex + 2);
					}
					enterMode(pendingAction, 0);
				}
			// the sound page in the SMS build; in the free build the quit question, which paintPauseMenu draws on page 3
			} else if (pageIndex == (GameScreen2.flagUnusedB ? 2 : 3)) {
				if (GameScreen2.flagUnusedB) {
					if (Assets.musicOn) {
						Assets.musicOn = false;
					} else {
						Assets.musicOn = true;
					}
				} else if ((type == 18) || (type == 4)) {
					if (fontIndex == 0) {
						if (flagCj) {
							flagCj = false;
							Balance.unlockPending = true;
						}
						cursorIndex = 0;
						pageIndex = 0;
						// Quitting resets the level and leaves to game state 2.
						// LevelScene.selectedIndex -1 keeps updateTick from loading a map choice
						// afterwards.
						resetGame();
						paused = false;
						state = 0;
						Assets.musicFile = "xh/xh5.mid";
						Config.Board.setSlot(2, (byte) 0);
						Config.Board.setSlot(4, (byte) 0);
						Config.Board.setSlot(1, (byte) 0);
						game.changeState((byte) 2);
						LevelScene.selectedIndex = -1;
					} else {
						pageIndex = 0;
					}
				}
			} else if (pageIndex == 4) {
				if (fontIndex == 0) {
					if (flagCj) {
						flagCj = false;
						Balance.unlockPending = true;
					}
					cursorIndex = 0;
					pageIndex = 0;
					resetGame();
					paused = false;
					state = 0;
					Assets.musicFile = "xh/xh5.mid";
					Config.Board.setSlot(2, (byte) 0);
					Config.Board.setSlot(4, (byte) 0);
					Config.Board.setSlot(1, (byte) 0);
					game.changeState((byte) 2);
					LevelScene.selectedIndex = -1;
				} else {
					pageIndex = 0;
				}
			}
		// back
		} else if (type == 13) {
			if (GameScreen2.flagUnusedB) {
				if (pageIndex == 0) {
					paused = false;
					flagCn = false;
					cursorIndex = 0;
					Config.Board.setSlot(2, (byte) 0);
					Config.Board.setSlot(4, (byte) 0);
					Config.Board.setSlot(1, (byte) 0);
					dirtyFlag = true;
					state = 0;
				} else if (pageIndex == 1) {
					if (pendingAction == -1) {
						pageIndex = 0;
						optionIndex = 0;
						pendingAction = -1;
					}
				} else if (pageIndex == 2) {
					pageIndex = 0;
				} else if (pageIndex == 3) {
					pageIndex = 0;
				} else if (pageIndex == 4) {
					pageIndex = 0;
				}
			} else if (pageIndex == 0) {
				if (flagCj) {
					flagCj = false;
					Balance.unlockPending = true;
				}
				flagCn = false;
				cursorIndex = 0;
				Config.Board.setSlot(2, (byte) 0);
				Config.Board.setSlot(4, (byte) 0);
				Config.Board.setSlot(1, (byte) 0);
				paused = false;
				dirtyFlag = true;
				state = 0;
			} else if (pageIndex == 1) {
				pageIndex = 0;
			} else if (pageIndex == 2) {
				pageIndex = 0;
				GameCanvas.effects.reset();
			}
		}
	}

	public static void resetGame() {
		LevelScene.spriteVisible = false;
		LevelScene.bossFrontStage = false;
		GameState.dataLoaded = true;
		Config.Board.setSlot(1, (byte) 0);
		Config.timer.reset();
	}

	/**
	 * Four mirrored copies of arrowImage at the corners of a box width wide and two arrow heights
	 * tall. valueG cycles 0, 1, 2, so the arrows move outward by up to 2 pixels; flip 1 swaps the
	 * left and right pairs.
	 */
	public void drawBlinkFrame(Graphics2 g, int x, int y, int width, int flip) {
		if (valueG < 2) {
			valueG = (byte) (valueG + 1);
		} else {
			valueG = 0;
		}
		if (flip == 0) {
			g.drawSprite(arrowImage, x - valueG, y, 0);
			g.drawSpriteFlip(arrowImage, x - valueG, y + arrowImage.getHeight(), 0, 1);

			g.drawSpriteFlip(arrowImage, x + width + valueG, y, 0, 2);
			g.drawSpriteFlip(arrowImage, x + width + valueG, y + arrowImage.getHeight(), 0, 3);
		} else {
			g.drawSprite(arrowImage, x + width + valueG, y, 0);
			g.drawSpriteFlip(arrowImage, x + width + valueG, y + arrowImage.getHeight(), 0, 1);

			g.drawSpriteFlip(arrowImage, x - valueG, y, 0, 2);
			g.drawSpriteFlip(arrowImage, x - valueG, y + arrowImage.getHeight(), 0, 3);
		}
	}

	/**
	 * Tab overlay of state 2. It draws panel itemCounts[inputPhase][column], then the tab's own
	 * painter. Tabs 0 to 5 are status, items, equipment, crafting, upgrades and achievements.
	 */
	public void paintOverlay(Graphics2 g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		game.panels.drawPanel(g, itemCounts[inputPhase][column], null, originX, originY);
		if (inputPhase == 0) {
			drawStatusPanel(g);
		}else if (inputPhase == 1) {
			drawBoard(g);
		}else if (inputPhase == 2) {
			paintPageTwo(g);
		}else if (inputPhase == 3) {
			paintShop(g);
		}else if (inputPhase == 4) {
			paintPageFive(g);
		}else if (inputPhase == 5) {
			paintPageSix(g);
		}
	}

	/**
	 * frameTimer steps valueCO through 0 to 3, one step every six calls. Attack shows as a range
	 * from attackPower to attackPower + 5.
	 */
	public void drawStatusPanel(Graphics2 g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		int panelWidth = 160;
		int panelHeight = 125;
		int innerX = originX + 55;
		int innerY = originY + 122;
		int rowSpacing = 18;
		if (frameTimer < 5) {
			frameTimer = (byte) (frameTimer + 1);
		} else {
			frameTimer = 0;
			if (valueCO < 3) {
				valueCO = valueCO + 1;
			} else {
				valueCO = 0;
			}
		}
		Config.drawFrame(g, 0, valueCO, panelWidth, panelHeight, false);
		
		drawNumber(g, digitSprites, Balance.health, innerX + 9, innerY, 4, 7, 20, false);
		// The separator moves 5 pixels left once the maximum has four digits: maxHealth 1000 puts
		// it at innerX + 50 instead of 55.
		if (Balance.maxHealth >= 1000)
			this.drawFrame(g, digitSprites, 7, 20, 10, innerX + 50, innerY);
		else
			this.drawFrame(g, digitSprites, 7, 20, 10, innerX + 55, innerY);
		drawNumber(g, digitSprites, Balance.maxHealth, innerX + 60, innerY, 4, 7, 20, false);

		drawNumber(g, digitSprites, Balance.mana, innerX + 9, innerY + rowSpacing, 4, 7, 20, false);
		
		if (Balance.maxMana >= 1000)
			this.drawFrame(g, digitSprites, 7, 20, 10, innerX + 50, innerY+rowSpacing);
		else
			this.drawFrame(g, digitSprites, 7, 20, 10, innerX + 55, innerY+rowSpacing);
		
		drawNumber(g, digitSprites, Balance.maxMana, innerX + 60, innerY + rowSpacing, 4, 7, 20, false);
		drawNumber(g, digitSprites, Balance.attackPower, innerX + 20 - 10, innerY + rowSpacing * 2, 5, 7, 20, false);
		if (Balance.attackPower + 5 >= 100) {
			this.drawFrame(g, digitSprites, 7, 20, 11, innerX + 55 - 10, innerY + rowSpacing * 2);
		} else {
			this.drawFrame(g, digitSprites, 7, 20, 11, innerX + 60 - 10, innerY + rowSpacing * 2);
		}
		drawNumber(g, digitSprites, Balance.attackPower + 5, innerX + 70 - 10, innerY + rowSpacing * 2, 5, 7, 20,
				false);
		// Money is clamped to 99999 as it is drawn, and the clamp persists because it writes
		// Balance.money.
		if (Balance.money >= 99999) {
			Balance.money = 99999;
			drawNumber(g, digitSprites, Balance.money, innerX + 30, innerY + rowSpacing * 3, 7, 7, 20, false);
		} else {
			drawNumber(g, digitSprites, Balance.money, innerX + 30, innerY + rowSpacing * 3, 7, 7, 20, false);
		}
	}

	public void drawBoard(Graphics2 g) {
		int infoX = originX + 148;
		int infoY = originY + 43;
		int listX = originX + 21;
		int listY = originY + 150;
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(255, 255, 255);
		for (int row = 0; row < board.rows; row++) {
			for (int col = 0; col < board.cols; col++) {
				int cellCode = board.cellAt(col, row);
				int x = originX + 22;
				int y = originY + 46 + row * 19;
				g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
				if ((board.cursorCol() == col) && (board.cursorRow() == row)) {
					drawPriceTag(g, x - 15, y + modeFlag * 19);
				}
				g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
				g.setColor(255, 255, 255);
				if (cellCode >= 0) {
					ImageDrawer.draw(g, BoardCodec.lookup(cellCode, 1), x, y, 0);
					drawNumber(g, digitSprites, board.countOf(cellCode), x + 91, y + 1, 3, 7, 20, false);
					if (board.pendingCount() > 0) {
						g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
						g.drawFrame(game.panels.getSheet(), 16, infoX - 4,
								infoY + Assets.scale(selectedSlot, board.itemTotal() - 1, 82), 0);
					}
				}
			}
		}
		// The description box is filled with the selected item's text only when it is empty.
		// Moving the cursor resets it, so the next frame loads the new text.
		if ((GameCanvas.effects.isEmpty()) && (board.pendingCount() > 0)) {
			GameCanvas.effects.reset();
			GameCanvas.effects.setText(BoardCodec.lookup(board.currentCode(), 2), 135, 50, true, 0);
		}
		if ((!GameCanvas.effects.isEmpty()) && (board.pendingCount() != 0)) {
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			GameCanvas.effects.draw(g, listX - 3, listY);
		}
		if (firstFrame) {
			game.panels.drawPanel(g, itemCounts[0][1], null, Config.screenWidth / 2 - 45, Config.screenHeight / 2 + 50);
			dialogX = Config.screenWidth / 2 - 45 + 20;
			dialogY = Config.screenHeight / 2 + 50 + 16 + actionCount * 24;
			drawSideMarkers(g, dialogX, dialogY, 50, 0);
		}
		drawPopup(g);
		if (comboReady) {
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			game.panels.drawPanel(g, itemCounts[inputPhase][2], null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
			int x = Config.screenWidth / 2 - 10;
			int y = Config.screenHeight / 2 - 32;
			drawSelectionBox(g, x, y);
			if (board.currentCode() < 3) {
				Config.drawFrame(g, 86, sequence, x + 13, y + 25, false);
				this.drawFrame(g, digitSprites, 7, 20, 18, x + offsetX, y + offsetY);
			} else {
				Config.drawFrame(g, 86, sequence, x + 13, y + 25, false);
				this.drawFrame(g, digitSprites, 7, 20, 19, x + offsetX, y + offsetY);
			}
		}
	}

	/**
	 * Shows one message popup, chosen by priority in the order checked below. Every popup except
	 * outFlag 5 counts pendingCode up and closes itself after 20 frames. outFlag 5 (noMoney) waits
	 * until a key handler clears it, and while it shows, handleOverlayKey lets keys through.
	 */
	public void drawPopup(Graphics2 g) {
		// Other names: the tabs raise these popups as noMoney, cannotBuy, cannotStore and wrongSlot.
		flagAj = noMoney;
		flagBJ = cannotBuy;
		flagCe = cannotStore;
		flagAx = wrongSlot;
		if ((flagCp) || (flagAB) || (busy) || (flagAj) || (flagCe) || (flagBJ) || (flagAx)) {
			if (pendingCode < 20) {
				if (!blocked) {
					blocked = true;
				}
				if (flagCp)
					outFlag = 0;
				else if (flagAB)
					outFlag = 1;
				else if (busy)
					outFlag = 6;
				else if (flagAj)
					outFlag = 5;
				else if (flagCe)
					outFlag = 8;
				else if (flagBJ)
					outFlag = 7;
				else if (flagAx)
					outFlag = 9;
				g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
				game.panels.drawPanel(g, 25, null, Config.screenWidth / 2 - 75,
						Config.screenHeight / 2 - 25);
				g.setColor(255, 255, 255);
				if (outFlag == 9) {
					ImageDrawer.draw(g, icons2[outFlag], Config.screenWidth / 2 - 60, Config.screenHeight / 2 - 10, 0);
				} else if (outFlag == 5) {
					ImageDrawer.draw(g, icons2[outFlag], Config.screenWidth / 2 - 30, Config.screenHeight / 2 - 20, 0);
					ImageDrawer.draw(g, icons2[(outFlag + 8)], Config.screenWidth / 2 - 50, Config.screenHeight / 2, 0);
					g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
					drawCoinIcons(g, Config.screenWidth / 2 - 60 + 25, Config.screenHeight / 2 + 50 + 26);
				} else {
					ImageDrawer.draw(g, icons2[outFlag], Config.screenWidth / 2 - 30, Config.screenHeight / 2 - 10, 0);
				}
				if (outFlag != 5) {
					// Only outFlag 5 stays up; it is the popup from which confirm buys money
					// through offer 4.
					pendingCode = (byte) (pendingCode + 1);
				}
			} else {
				blocked = false;
				pendingCode = 0;
				flagCp = false;
				flagAB = false;
				flagAj = false;
				busy = false;
				flagCe = false;
				flagBJ = false;
				flagAx = false;
				noMoney = false;
				cannotBuy = false;
				cannotStore = false;
				wrongSlot = false;
			}
		}
	}

	/**
	 * Items tab. The first confirm opens the dialog for an item of kind 4, 5 or 6 (attribute 3).
	 * With actionCount 0, a second confirm uses the item; with 1 it assigns a kind 4 or 5 item to
	 * a quick key. Codes above 12 are ignored.
	 */
	public void handleItemTab(int type) {
		if (board.pendingCount() > 0) {
			if (board.currentCode() > 12) {
				return;
			}
			if ((type == 14) || (type == 0)) {
				if (column == 0) {
					if (!firstFrame) {
						GameCanvas.effects.reset();
						if (selectedSlot != 0) {
							selectedSlot -= 1;
						}
						board.moveUp(board.cols);
					} else if (actionCount == 1) {
						actionCount = 0;
					}
				}
			} else if ((type == 15) || (type == 1)) {
				if (column == 0) {
					if (!firstFrame) {
						GameCanvas.effects.reset();
						if (selectedSlot != board.itemTotal() - 1) {
							selectedSlot += 1;
						}
						board.moveDown(board.cols);
					} else if (actionCount == 0) {
						actionCount = 1;
					}
				}
			} else if ((type == 18) || (type == 4) || (type == 12)) {
				if (!firstFrame) {
					if ((BoardCodec.attrOf(board.currentCode(), 3) == 4)
							|| (BoardCodec.attrOf(board.currentCode(), 3) == 5)
							|| (BoardCodec.attrOf(board.currentCode(), 3) == 6)) {
						// Level 53 forbids items: instead of the dialog, message 41 scrolls once.
						if (Config.Timer.getLevel() != 53) {
							firstFrame = true;
						}
						else {
							if (!endTriggered) {
								endTriggered=true;
								charCode = 41;
							}
						}
					}
				} else if (actionCount == 0) {
					if (BoardCodec.attrOf(board.currentCode(), 3) == 4) {
						if (Balance.health != Balance.maxHealth) {
							// Restores attribute 7 percent of the maximum, capped at the maximum;
							// maxHealth 700 with attribute 30 adds 210. At full health nothing is
							// used and flagCp raises popup 0.
							Balance.health += Balance.maxHealth * BoardCodec.attrOf(board.currentCode(), 7) / 100;
							if (Balance.health > Balance.maxHealth) {
								Balance.health = Balance.maxHealth;
							}
							board.reduceCount(board.currentCode(), 1);
							if (board.countOf(cursorOffset[0]) <= 0) {
								board.clearSlot(cursorOffset[0]);
								cursorOffset[0] = -1;
							}
							board.advance(1);
							selectedSlot = 0;
							board.markChanged(1, 5, false);
						} else {
							flagCp = true;
						}
						firstFrame = false;
						actionCount = 0;
					} else if (BoardCodec.attrOf(board.currentCode(), 3) == 5) {
						if (Balance.mana != Balance.maxMana) {
							Balance.mana += Balance.maxMana * BoardCodec.attrOf(board.currentCode(), 7) / 100;
							if (Balance.mana > Balance.maxMana) {
								Balance.mana = Balance.maxMana;
							}
							board.reduceCount(board.currentCode(), 1);
							if (board.countOf(cursorOffset[1]) <= 0) {
								board.clearSlot(cursorOffset[1]);
								cursorOffset[1] = -1;
							}
							board.advance(1);
							selectedSlot = 0;
							board.markChanged(1, 5, false);
						} else {
							flagAB = true;
						}
						firstFrame = false;
						actionCount = 0;
					} else if (BoardCodec.attrOf(board.currentCode(), 3) == 6) {
						board.reduceCount(board.currentCode(), 1);
						Balance.money += BoardCodec.attrOf(board.currentCode(), 7);
						// the list is read again, as after a potion, so a used-up item cannot be used once more
						selectedSlot = 0;
						board.markChanged(1, 5, false);

						firstFrame = false;
						actionCount = 0;
					}
				} else if (!comboReady) {
					if ((BoardCodec.attrOf(board.currentCode(), 3) == 4)
							|| (BoardCodec.attrOf(board.currentCode(), 3) == 5)) {
						comboReady = true;
						sequence = (byte) names[board.currentCode()];
					}
				} else if (BoardCodec.attrOf(board.currentCode(), 3) == 4) {
					// cursorOffset[0] feeds quick key 10 and cursorOffset[1] quick key 11 in
					// handleMainKey; both are saved in the archive.
					cursorOffset[0] = board.currentCode();
					comboReady = false;
					firstFrame = false;
					actionCount = 0;
				} else if (BoardCodec.attrOf(board.currentCode(), 3) == 5) {
					cursorOffset[1] = board.currentCode();
					comboReady = false;
					firstFrame = false;
					actionCount = 0;
				}
			} else if (type == 13) {
				if (comboReady) {
					comboReady = false;
					actionCount = 0;
				} else if (firstFrame) {
					firstFrame = false;
				}
			}
		}
	}

	/**
	 * seed 1 sets the boosted start used on level 1, and seed 2 the plain start of level 12. count
	 * 1 puts all three upgrades at level 10 (health 700, mana 400, attack 75) and fills health and
	 * mana. count 2 resets the table to level 0 with prices 2000, 1000 and 5000.
	 */
	public void initValues(int seed, int count) {
		if (seed == 1) {
			Balance.coins += 50;
			Balance.attackLevel = 4;
			Balance.defenseLevel = 4;
			Balance.speedLevel += 10;
			Balance.rangeLevel += 20;
			Balance.powerLevel = 4;
			Balance.luckLevel = 4;
			Balance.skillLevel = 4;
			GameState.difficulty = 5;
		} else if (seed == 2) {
			Balance.maxEnergy = 100;
			Balance.energy = 0;
			Balance.bonusCount = 0;
			Balance.coins = 0;
			Balance.attackLevel = 0;
			Balance.defenseLevel = 0;
			Balance.speedLevel = 10;
			Balance.rangeLevel = 20;
			Balance.powerLevel = 0;
			Balance.luckLevel = 0;
			Balance.skillLevel = 0;
			GameState.difficulty = 1;
		}
		if (count == 1) {
			grid[0][4] = 10;
			grid[0][1] = (this.baseCol0 + grid[0][4] * 40);
			Balance.maxHealth = grid[0][1];
			Balance.health = Balance.maxHealth;
			grid[0][2] = (grid[0][1] + 40);
			grid[0][3] = (grid[0][3] + grid[0][4] * 400);
			grid[1][4] = 10;
			grid[1][1] = (this.baseCol1 + grid[1][4] * 20);
			Balance.maxMana = grid[1][1];
			Balance.mana = grid[1][1];
			grid[1][2] = (grid[1][1] + 20);
			grid[1][3] = (grid[1][3] + grid[1][4] * 200);
			
			grid[2][4] = 10;
			grid[2][1] = (this.baseCol2 + grid[2][4] * 5);
			Balance.attackPower = grid[2][1];
			grid[2][2] = grid[2][1] + 5;
			grid[2][3] = (grid[2][3] + grid[2][4] * 1000);
	
		} else if (count == 2) {
			grid[0][1] = 300;
			grid[0][2] = 340;
			grid[0][3] = 2000;
			grid[0][4] = 0;
			grid[1][1] = 200;
			grid[1][2] = 220;
			grid[1][3] = 1000;
			grid[1][4] = 0;
			grid[2][1] = 25;
			grid[2][2] = 30;
			grid[2][3] = 5000;
			grid[2][4] = 0;
			
			Balance.health = 300;
			Balance.maxHealth = 300;
			
			Balance.mana = 200;
			Balance.maxMana = 200;
			
			Balance.attackPower = 25;
			
			
		}
	}

  int listIndex;
  static int chainCount = 0;
  static int pointTotal = 0;
  static int streakCount = 0;
  byte unitsAlive;
  byte scrollTop;
  byte cursor;
  byte visibleRows;
  static byte[] rowBytesA = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
  static byte[] achievementFlags = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
  boolean wrongSlot;
  boolean showHint;
  boolean canEquip;
  boolean busy3;
  byte lastSlot;
  /**
   * Equipment tab: the category 7 items in a list, with the seven slots along the top, 20 pixels
   * apart. busy3 frames the slot being chosen. canEquip is recomputed here for each listed item
   * and read by handleEquipTab.
   */
  public void paintPageTwo(Graphics2 f1)
  {
    int barX = originX + 156;
    int barY = originY + 65;
    int slotX = originX + 17;
    int slotY = originY + 40;
    int textX = originX + 21;
    int textY = originY + 150;
    f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
    f1.setColor(255,255,255);
    for(int row = 0;row < board.rows;row++)
    {
      for(int col = 0;col < board.columns;col++)
      {
        int item = board.itemAt(col,row);
        int x = originX + 13;
        int y = originY + 67 + row * 19;
        f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
        if(board.cursorColumn() == col && board.cursorRow() == row)
        {
          drawPriceTag(f1,x - 15,y);
        }
        f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
        f1.setColor(255,255,255);
        if(item >= 0)
        {
          if(GameCanvas.effects.isEmpty() && board.itemCount() > 0)
          {
            GameCanvas.effects.setText(BoardCodec.lookup(board.selectedItem(),2),135,30,true,30);
          }
          if(board.itemCount() > 0 && BoardCodec.attrOf(item,0) == 7)
          {
            canEquip = true;
          } else
          {
            canEquip = false;
          }
          f1.drawImage(iconImages[BoardCodec.attrOf(item,4)],x,y - 2,0);
          ImageDrawer.drawText(f1,BoardCodec.lookup(item,1),x + 17,y,0);
          if(BoardCodec.attrOf(item,3) != 5)
          {
            drawNumber(f1,digitSprites,BoardCodec.attrOf(item,3),x + 5,y + 7,2,13,5,false);
          }
        }
      }
    }
    f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
    f1.drawFrame(game.panels.getSheet(),16,barX - 4,barY + Assets.scale(listIndex,board.usedRows() - 1,66),0);
    if(!GameCanvas.effects.isEmpty() && board.itemCount() != 0)
    {
      f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
      GameCanvas.effects.paint(f1,textX,textY,-1,0,true);
    }
    for(int i = 0;i < cells.length;i++)
    {
      if(cells[i] != -1)
      {
        f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
        f1.drawImage(iconImages[BoardCodec.attrOf(cells[i],4)],slotX + i * 20,slotY + 1,0);
        if(BoardCodec.attrOf(cells[i],3) != 5)
        {
          drawNumber(f1,digitSprites,BoardCodec.attrOf(cells[i],3),slotX + 5 + i * 20,slotY + 10,2,13,5,false);
        }
      }
    }
    if(busy3)
    {
      f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
      f1.setColor(255,255,255);
      f1.drawRect(slotX - 1 + slotIndex * 20,slotY,17,17);
    }
    if(firstFrame)
    {
      f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
      game.panels.drawPanel(f1,itemCounts[2][1],null,Config.screenWidth / 2 - 75,Config.screenHeight / 2 + 50);
      dialogX = Config.screenWidth / 2 - 60;
      dialogY = Config.screenHeight / 2 + 50 + 35;
      drawCoinIcons(f1,dialogX + 25,dialogY - 15);
      drawSideMarkers(f1,dialogX + actionCount * 75,dialogY,50,1);
    }
    drawPopup(f1);
  }
  public void drawCoinIcons(Graphics2 f1, int offsetX, int offsetY)
  {
    f1.drawFrame(game.panels.getSheet(),47,offsetX - 2 - 9,offsetY,0);
    f1.drawFrame(game.panels.getSheet(),48,offsetX - 2 - 9 + 70,offsetY,0);
    f1.drawFrame(game.panels.getSheet(),43,offsetX - 2 - 9 + 70 + 14,offsetY,0);
  }
  /**
   * Soft-key labels in the bottom corners; Config.keysSwapped exchanges the left and right frames.
   */
  public void drawKeyBox(Graphics2 f1)
  {
    byte variableArrow = 21;
    byte variableArrow2 = 23;
    byte variableArrow3 = 22;
    byte variableArrow4 = 24;
    if(!Config.keysSwapped)
    {
      variableArrow = 23;
      variableArrow2 = 21;
      variableArrow3 = 24;
      variableArrow4 = 22;
    }
    f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
    f1.drawFrame(game.panels.getSheet(),variableArrow,0,Config.screenHeight - 7 - 7,0);
    f1.drawFrame(game.panels.getSheet(),variableArrow3,14,Config.screenHeight - 7 - 7,0);
    f1.drawFrame(game.panels.getSheet(),variableArrow2,Config.screenWidth - 7 - 18,Config.screenHeight - 7 - 7,0);
    f1.drawFrame(game.panels.getSheet(),variableArrow4,Config.screenWidth - 14,Config.screenHeight - 7 - 7,0);
  }
  public void drawHint(Graphics2 f1)
  {
    if(!showHint)
    {
      return;
    }
    game.panels.drawPanel(f1,29,null,originX,originY);
  }
  /**
   * Achievement checks run every frame from paintBackground. An entry in achievementFlags goes
   * from -1 to 1 once, so each bonus is paid once, and rowBytesA mirrors it for the list and the
   * archive. Entry 11 needs all eleven others.
   */
  public void update()
  {
    if(achievementFlags[0] == -1 && GameState.score >= 100)
    {
      achievementFlags[0] = 1;
      rowBytesA[0] = 1;
      Balance.attackPower += 5;
    }
    if(achievementFlags[1] == -1 && GameState.score >= 1000){ achievementFlags[1] = 1;
    rowBytesA[1] = 1; Balance.attackPower += 20;}
    if(achievementFlags[2] == -1 && GameState.score >= 10000){ achievementFlags[2] = 1;
    rowBytesA[2] = 1;Balance.attackPower += 50;}
    // pointTotal grows when the score screen is closed in handleSecondaryKey.
    if(achievementFlags[3] == -1 && pointTotal >= 20000){ Balance.maxHealth += 100;
    achievementFlags[3] = 1;
    rowBytesA[3] = 1;}
    if(achievementFlags[4] == -1 && pointTotal >= 10000){Balance.maxMana += 50;
    achievementFlags[4] = 1;
    rowBytesA[4] = 1;}
    if(achievementFlags[5] == -1 && LevelScene.heart_flag == 1){ achievementFlags[5] = 1;
    rowBytesA[5] = 1;Balance.money += 2000;}
    if(achievementFlags[6] == -1 && LevelScene.heart_flag == 2){ achievementFlags[6] = 1;
    rowBytesA[6] = 1;
    Balance.money += 3000;}
    if(achievementFlags[7] == -1 && LevelScene.heart_flag == 3){ achievementFlags[7] = 1;
    rowBytesA[7] = 1;Balance.money += 4000;}
    if(achievementFlags[8] == -1 && Config.timer.getLevel() == 44){ achievementFlags[8] = 1;
    rowBytesA[8] = 1;}
    if(achievementFlags[9] == -1 && streakCount >= 20){ achievementFlags[9] = 1; Balance.maxHealth += 100;
    Balance.attackPower += 50; Balance.maxMana += 50; rowBytesA[9] = 1;}
    if(achievementFlags[10] == -1 && chainCount >= 35){ achievementFlags[10] = 1;
    Balance.maxHealth += 100; Balance.attackPower += 50; Balance.maxMana += 50; rowBytesA[10] = 1;}
    if(achievementFlags[11] == -1 && achievementFlags[0] == 1 && achievementFlags[1] == 1 && achievementFlags[2] == 1 &&
       achievementFlags[3] == 1 && achievementFlags[4] == 1 && achievementFlags[5] == 1 &&
       achievementFlags[6] == 1 && achievementFlags[7] == 1 && achievementFlags[8] == 1 &&
       achievementFlags[9] == 1 && achievementFlags[10] == 1){ achievementFlags[11] = 1;
    rowBytesA[11] = 1;}
  }
  /**
   * Achievement list. rowsShown is 136 / 17 - 1 = 7, and the loop stops after the row at that
   * depth, so eight rows are drawn from scrollTop. This method also sets lastAction 12, unitsAlive
   * 7 and visibleRows for handleSystemTab, which relies on it having been painted.
   */
  public void paintPageSix(Graphics2 f1)
  {
    int markerX;
    int markerY;
    int textX;
    int listTop;
    int rowHeight;
    int rowsShown;
    f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
    markerX = originX + 125 + 25;
    markerY = originY + 6 + 37;
    textX = originX + 27;
    listTop = originY + 43 + 2;
    rowHeight = 17;
    rowsShown = 136 / rowHeight - 1;
    lastAction = 12;
    unitsAlive = 7;
    visibleRows = (byte)rowsShown;
    for(int row = scrollTop;row < achievementText.length;row++)
    {
      int rowY = listTop + row * rowHeight - scrollTop * rowHeight;
      f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
      f1.setColor(255,255,255);
      ImageDrawer.drawText(f1,achievementText[row],textX,rowY,0);
      if(rowBytesA[row] != -1)
      {
        ImageDrawer.drawText(f1,achievementIcons[14],textX + 75,rowY,0);
      }
      if(cursor == row)
      {
        f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
        f1.drawFrame(game.panels.getSheet(),16,markerX - 9 + 5,markerY + Assets.scale(row,achievementText.length,132),0);
        drawPriceTag(f1,originX + 10,rowY);
      }
      if(rowY >= listTop + rowHeight * rowsShown)
      {
        break;
      }
    }
    if(firstFrame)
    {
      int x1 = Config.screenWidth / 2 - 40 - 9;
      int y1 = Config.screenHeight / 2 - 35 - 12;
      game.panels.drawPanel(f1,itemCounts[inputPhase][1],null,Config.screenWidth / 2 - 59 - 3,Config.screenHeight / 2 - 32 - 28);
      f1.setColor(0,255,255);
      ImageDrawer.drawText(f1,achievementText[cursor],x1,y1,0);
      if(rowBytesA[cursor] != -1)
      {
        ImageDrawer.drawText(f1,achievementIcons[14],x1 + 62,y1,0);
      }
      // Row 11, once earned, hides the detail text; rows 8, 9 and 10 add extra lines below.
      if(cursor != 11 && rowBytesA[cursor] == -1)
      {
        ImageDrawer.drawText(f1,achievementIcons[13],x1,y1 + 60,0);
      }
      if(!(cursor == 11 && rowBytesA[cursor] != -1))
      {
        ImageDrawer.drawText(f1,achievementIcons[12],x1,y1 + 15,0);
        f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
        f1.setColor(255,255,255);
        if(GameCanvas.effects.isEmpty())
        {
          GameCanvas.effects.reset();
          GameCanvas.effects.setText(achievementIcons[cursor],6 + 52 + 47,15 + 15,false,0);
        }
        if(!GameCanvas.effects.isEmpty())
        {
          f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
          GameCanvas.effects.draw(f1,x1,y1 + 30);
        }
        if(cursor == 8)
        {
          ImageDrawer.drawText(f1,achievementIcons[cursor + 15],x1,y1 + 75,0);
          ImageDrawer.drawText(f1,achievementIcons[28],x1,y1 + 90,0);
        } else if(cursor == 9 || cursor == 10)
        {
          ImageDrawer.drawText(f1,achievementIcons[24],x1,y1 + 75,0);
          ImageDrawer.drawText(f1,achievementIcons[25],x1,y1 + 90,0);
          ImageDrawer.drawText(f1,achievementIcons[26],x1,y1 + 105,0);
        } else
        {
          ImageDrawer.drawText(f1,achievementIcons[cursor + 15],x1,y1 + 75,0);
        }
      }
    }
  }
  /**
   * Scrolls the achievement list with wrap. With 12 rows and 7 visible, up from row 0 jumps to row
   * 11 and sets scrollTop to 12 - 7 - 1 = 4, showing rows 4 to 11.
   */
  public void handleSystemTab(int v)
  {
    switch(v)
    {
      case 18:
      case 4:
      case 12:
        if(!firstFrame)
        {
          GameCanvas.effects.reset();
          firstFrame = true;
        }
        break;
      case 14:
      case 0:
        if(firstFrame)
        {
          return;
        }
        if(column == 0)
        {
          GameCanvas.effects.reset();
          cursor--;
          cursor = cursor < 0?(byte)(lastAction - 1):cursor;
          if(cursor < lastAction - unitsAlive - 1)
          {
            scrollTop--;
            scrollTop = scrollTop < 0?0:scrollTop;
          } else if(cursor == lastAction - 1 && visibleRows <= lastAction - 1)
          {
            scrollTop = (byte)(lastAction - visibleRows - 1);
          }
        }
        break;
      case 15:
      case 1:
        if(firstFrame)
        {
          return;
        }
        if(column == 0)
        {
          GameCanvas.effects.reset();
          cursor++;
          cursor = cursor > lastAction - 1?(byte)0:cursor;
          if(cursor > unitsAlive && lastAction - scrollTop - 1 > visibleRows)
          {
            scrollTop++;
          }
          else if(cursor == 0)
          {
            scrollTop = 0;
          }
        }
        break;
      case 13:
        if(firstFrame)
        {
          firstFrame = false;
        }
        break;
    }
  }
  /**
   * Equipment tab keys. Confirm opens the dialog when canEquip is set. In the dialog, choice 0
   * moves to slot selection (busy3), where left and right pick slot 0 to maxSlot and confirm puts
   * the selected item there. An item outside the slot's range raises wrongSlot.
   */
  public void handleEquipTab(int action)
  {
    switch(action)
    {
      case 13:
        if(busy3)
        {
          busy3 = false;
          actionCount = 0;
          firstFrame = true;
        } else if(comboReady)
        {
          if(actionCount == 1)
          {
            comboReady = false;
            actionCount = 0;
          }
        } else
        {
          if(firstFrame)
          {
            firstFrame = false;
          }
          actionCount = 0;
        }
        break;
      case 18:
      case 4:
      case 12:
        if(busy3)
        {
          if(cells[slotIndex] != -1)
          {
            if(slotIndex == 0)
            {
              if(!(board.selectedItem() >= 12 && board.selectedItem() < 12 + 6))
              {
                // the selected item does not belong in this slot
                wrongSlot = true;
              } else
              {
                if(board.selectedItem() == 12)
                {
                  GameState.weaponLevel = 1;
                } else
                {
                  // Slot 0 also sets GameState.weaponLevel to item - 11, so 12 gives 1 and 17
                  // gives 6.
                  GameState.weaponLevel = (byte)(board.selectedItem() - 12 + 1);
                }
                GameCanvas.effects.reset();
                // The slot's previous item is overwritten and one of the new item is taken from
                // the list. The list is rebuilt, so listIndex goes back to 0.
                cells[slotIndex] = (byte)board.selectedItem();
                board.remove(board.selectedItem(),1);
                listIndex = 0;
                board.rearrange(1 << 0,4,false);
                board.refresh(1 << 0 | 1 << 1 | 1 << 2);
                listIndex = 0;
              }
            } else if(slotIndex == 1)
            {
              if(!(board.selectedItem() >= 18 && board.selectedItem() < 18 + 6))
              {
                wrongSlot = true;
              } else
              {
                GameCanvas.effects.reset();
                Balance.slotType1 = (byte)(board.selectedItem() - 18);
                cells[slotIndex] = (byte)board.selectedItem();
                board.remove(board.selectedItem(),1);
                listIndex = 0;
                board.rearrange(1 << 0,4,false);
                board.refresh(1 << 0 | 1 << 1 | 1 << 2);
                listIndex = 0;
              }
            } else if(slotIndex == 2)
            {
              if(!(board.selectedItem() >= 24 && board.selectedItem() < 24 + 6))
              {
                wrongSlot = true;
              } else
              {
                GameCanvas.effects.reset();
                Balance.slotType2 = (byte)(board.selectedItem() - 24);
                cells[slotIndex] = (byte)board.selectedItem();
                board.remove(board.selectedItem(),1);
                board.rearrange(1 << 0,4,false);
                board.refresh(1 << 0 | 1 << 1 | 1 << 2);
                listIndex = 0;
              }
            } else if(slotIndex == 3)
            {
              if(!(board.selectedItem() >= 30 && board.selectedItem() < 30 + 6))
              {
                wrongSlot = true;
              } else
              {
                GameCanvas.effects.reset();
                Balance.slotType3 = (byte)(board.selectedItem() - 30);
                cells[slotIndex] = (byte)board.selectedItem();
                board.remove(board.selectedItem(),1);
                board.rearrange(1 << 0,4,false);
                board.refresh(1 << 0 | 1 << 1 | 1 << 2);
                listIndex = 0;
              }
            } else if(slotIndex == 4)
            {
              if(!(board.selectedItem() >= 36 && board.selectedItem() < 36 + 6))
              {
                wrongSlot = true;
              } else
              {
                GameCanvas.effects.reset();
                // Slot 4 adds 2 defense on every equip, including a swap.
                Balance.defense += 2;
                Balance.maxDefense += 2;
                cells[slotIndex] = (byte)board.selectedItem();
                board.remove(board.selectedItem(),1);
                board.rearrange(1 << 0,4,false);
                board.refresh(1 << 0 | 1 << 1 | 1 << 2);
                listIndex = 0;
              }
            } else if(slotIndex == 5)
            {
              if(!(board.selectedItem() >= 42 && board.selectedItem() < 42 + 6))
              {
                wrongSlot = true;
              } else
              {
                GameCanvas.effects.reset();
                Balance.slot5Equipped = true;
                Balance.slotType5 = (byte)(board.selectedItem() - 42);
                cells[slotIndex] = (byte)board.selectedItem();
                board.remove(board.selectedItem(),1);
                board.rearrange(1 << 0,4,false);
                board.refresh(1 << 0 | 1 << 1 | 1 << 2);
                listIndex = 0;
              }
            } else if(slotIndex == 6)
            {
              if(!(board.selectedItem() >= 48 && board.selectedItem() < 48 + 6))
              {
                wrongSlot = true;
              } else
              {
                GameCanvas.effects.reset();
                // Slot 6 adds 50 to maxEnergy on every equip, including a swap.
                Balance.maxEnergy += 50;
                Balance.slotType6 = (byte)(board.selectedItem() - 48);
                cells[slotIndex] = (byte)board.selectedItem();
                board.remove(board.selectedItem(),1);
                board.rearrange(1 << 0,4,false);
                board.refresh(1 << 0 | 1 << 1 | 1 << 2);
                listIndex = 0;
              }
            }
          }
          actionCount = 0;
          busy3 = false;
          firstFrame = false;
        } else
        {
          if(!firstFrame)
          {
            if(board.usedRows() > 0)
            {
              if(canEquip)
              {
                firstFrame = true;
                actionCount = 0;
              }
            }
          } else
          {
            if(actionCount == 0)
            {
              slotIndex = 0;
              busy3 = true;
              firstFrame = false;
            } else if(actionCount == 1)
            {
              firstFrame = false;
              actionCount = 0;
            }
          }
        }
        break;
      case 17:
      case 3:
        if(firstFrame && !busy3 && actionCount == 0)
        {
          actionCount = 1;
        }
        if(busy3)
        {
          if(slotIndex != maxSlot)
          {
            slotIndex++;
          }
        }
        break;
      case 16:
      case 2:
        if(firstFrame && !busy3 && actionCount == 1)
        {
          actionCount = 0;
        }
        if(busy3)
        {
          if(slotIndex != 0)
          {
            slotIndex--;
          }
        }
        break;
      case 15:
      case 1:
        if(column == 0 && !firstFrame && !busy3)
        {
          GameCanvas.effects.reset();
          // listIndex stops at the last used row; with no rows (usedRows 0) it stays put.
          listIndex = (listIndex == board.usedRows() - 1 || board.usedRows() - 1 == -1)?listIndex:(int)(listIndex + 1);
          board.moveDown(board.columns);
        }
        break;
      case 14:
      case 0:
        if(column == 0 && !firstFrame && !busy3)
        {
          GameCanvas.effects.reset();
          listIndex = (listIndex == 0)?listIndex:(int)(listIndex - 1);
          board.moveUp(board.columns);
        }
        break;
    }
  }
  public void paintPageFive(Graphics2 f1)
  {
    int valueX = originX + 95 + 27;
    int valueY = originY + 13 + 47;

    // Row 2 is refreshed from the live attack power, because handleSkillTab raises
    // Balance.attackPower directly and leaves grid[2][1] as it was.
    grid[2][1] = Balance.attackPower;
    grid[2][2] = Balance.attackPower + 5;
    drawNumber(f1,digitSprites,Balance.money,valueX - 20,valueY - 17,8,7,20,false);
    for(int row = 0;row < grid.length;row++)
    {
      if(grid[row][4] >= 20)
      {
        f1.setColor(255,255,255);
        f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
        f1.drawString("已满级",valueX - 20,valueY + 10 + row * 40,0);
      }
      else
      {
        if(row < 2)
        {
          drawNumber(f1,digitSprites,grid[row][1],valueX,valueY + row * 43,4,7,20,false);
          drawNumber(f1,digitSprites,grid[row][2],valueX,valueY + 13 + row * 43,4,7,20,false);
        }
        else
        {
          drawNumber(f1,digitSprites,grid[row][1],valueX - 20,valueY + 43 * row,3,7,20,false);
          if(grid[row][1] >= 100)
          {
            drawFrame(f1,digitSprites,7,20,11,valueX + 5,valueY + 43 * row);
          }
          else
          {
            drawFrame(f1,digitSprites,7,20,11,valueX + 9,valueY + 43 * row);
          }
          drawNumber(f1,digitSprites,grid[row][1] + 5,valueX + 15,valueY + 43 * row,3,7,20,false);
          drawNumber(f1,digitSprites,grid[row][2],valueX - 20,valueY + 13 + 43 * row,3,7,20,false);
          if(grid[row][2] >= 100)
          {
            drawFrame(f1,digitSprites,7,20,11,valueX + 5,valueY + 13 + 43 * row);
          }
          else
          {
            drawFrame(f1,digitSprites,7,20,11,valueX + 9,valueY + 13 + 43 * row);
          }
          drawNumber(f1,digitSprites,grid[row][2] + 5,valueX + 15,valueY + 13 + 43 * row,3,7,20,false);
        }
        drawNumber(f1,digitSprites,grid[row][3],valueX,valueY + 26 + row * 43,5,7,20,false);
      }
    }

    drawPopup(f1);
    if(firstFrame)
    {
      f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
      game.panels.drawPanel(f1,itemCounts[inputPhase][3],null,Config.screenWidth / 2 - 59 - 16,Config.screenHeight / 2 - 32 - 13);
      dialogX = Config.screenWidth / 2 - 59 - 1;
      dialogY = Config.screenHeight / 2 + 50;
      drawCoinIcons(f1,dialogX + 25,dialogY);
      drawSideMarkers(f1,dialogX + subSelection * 70,dialogY,50,1);
    }
  }

    static byte savedState = 0;
    static byte slotStates[] = {
        -1, -1
    };
    short iconRows[][];
    int labelIds[][];
    static int subSelection = 0;
    boolean noMoney;
    boolean cannotBuy;
    boolean cannotStore;
    int baseHealth;
    int baseMana;
    static int upgradeCount = 0;
    byte maxRows;
    boolean confirming;
    static boolean dialogOpen = false;
    byte iconOffsetX;
    byte iconOffsetY;
    byte extraData[];
    static boolean resumeOnClose = false;

    /**
     * Upgrade tab keys. Up and down move column over the three rows with wrap; the first confirm
     * opens the buy dialog, and the second buys when subSelection is 0. busy, set after a
     * purchase, shows popup 6 and blocks these keys until the popup closes.
     */
    public void handleSkillTab(int btn) {
        switch (btn) {
            case 14:
            case 0:
                if (!firstFrame && !busy && !noMoney) {
                    if (column == 0) {
                        column = (byte) 2;
                    } else {
                        column--;
                    }
                }
                break;
            case 15:
            case 1:
                if (!firstFrame && !busy && !noMoney) {
                    if (column == 2) {
                        column = (byte) 0;
                    } else {
                        column++;
                    }
                }
                break;
            case 16:
            case 2:
                if (firstFrame && !busy && !noMoney && subSelection == 1) {
                    subSelection = 0;
                }
                break;
            case 17:
            case 3:
                if (firstFrame && !busy && !noMoney && subSelection == 0) {
                    subSelection = 1;
                }
                break;
            case 18:
            case 4:
            case 12:
                // While the no-money popup is up, confirm opens offer 4 to buy money and closes
                // the popup.
                if (noMoney && blocked) {
                    pendingAction = 4;
                    enterMode(pendingAction, 0);
                    noMoney = false;
                    pendingCode = 0;
                    blocked = false;
                }
                if (!firstFrame) {
                    // level 20 is the upgrade cap
                    if (upgradeLevels[column][4] >= 20) {
                        return;
                    }
                    firstFrame = true;
                } else if (subSelection == 0) {
                    if (upgradeLevels[column][4] != 20) {
                        // Example for health at level 0: the price is 2000. After buying, the
                        // level is 1, max health 340, the next value 380 and the next price 2000 +
                        // 400 × 1 = 2400.
                        if (Balance.money >= upgradeLevels[column][3]) {
                            Balance.money -= upgradeLevels[column][3];
                            busy = true;
                            if (column == 0) {
                                if (upgradeLevels[column][4] != 20) {
                                    upgradeCount++;
                                    upgradeLevels[column][4]++;
                                    upgradeLevels[column][1] = baseCol0 + upgradeLevels[column][4] * 40;
                                    Balance.maxHealth = upgradeLevels[column][1];
                                    upgradeLevels[column][2] = upgradeLevels[column][1] + 40;
                                    upgradeLevels[column][3] = upgradeLevels[column][3] + upgradeLevels[column][4] * 400;
                                }
                            } else if (column == 1) {
                                if (upgradeLevels[column][4] != 20) {
                                    upgradeCount++;
                                    upgradeLevels[column][4]++;
                                    Balance.manaLevel++;
                                    upgradeLevels[column][1] = baseCol1 + upgradeLevels[column][4] * 20;
                                    Balance.maxMana = upgradeLevels[column][1];
                                    upgradeLevels[column][2] = upgradeLevels[column][1] + 20;
                                    upgradeLevels[column][3] = upgradeLevels[column][3] + upgradeLevels[column][4] * 200;
                                }
                            } else if (column == 2 && upgradeLevels[column][4] != 20) {
                                upgradeCount++;
                                upgradeLevels[column][4]++;
                                Balance.attackPower += 5;
                                upgradeLevels[column][3] = upgradeLevels[column][3] + upgradeLevels[column][4] * 2000;
                            }
                        } else {
                            noMoney = true;
                        }
                    }
                    firstFrame = false;
                    subSelection = 0;
                } else {
                    firstFrame = false;
                    subSelection = 0;
                }
                break;
            case 13:
                if (firstFrame && !noMoney) {
                    firstFrame = false;
                }
                if (noMoney && blocked) {
                    noMoney = false;
                    pendingCode = 0;
                    blocked = false;
                }
                break;
        }
    }

    /**
     * Crafting tab. visibleRows is 100 / 21 - 1 = 3, and the list breaks after the row at that
     * depth, so four rows show. In the detail view each ingredient line shows the amount needed
     * and the count owned; the price is column 2 doubled.
     */
    public void paintShop(Graphics2 g) {
        int cursorX = this.originX + 157;
        int cursorY = this.originY + 63;
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int textX = this.originX + 17;
        int textY = this.originY + 150;
        int priceX = this.originX + 123;
        int priceY = this.originY + 42;
        int previewX = this.originX + 15;
        int previewY = this.originY + 63;
        int rowX = this.originX + 13;
        int rowY = this.originY + 65;
        int noText = 0;
        int rowHeight = 21;
        int visibleRows = 100 / rowHeight - 1;
        this.rowCount = (byte) this.boardData.getCount();
        this.scrollThreshold = (byte) 3;
        this.maxRows = (byte) visibleRows;
        if (firstFrame) {
            game.panels.drawPanel(g, this.itemCounts[inputPhase][1], null, this.originX, this.originY);
            drawNumber(g, this.digitSprites, Balance.money, priceX - 22, priceY, 8, 7, 20, false);
            for (int item = 0; item < this.boardData.getValue(this.cursor, 5); item++) {
                int itemX = this.originX + 15;
                int itemY = this.originY + 86;
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                g.setColor(255, 255, 255);
                ImageDrawer.drawIcon(g, BoardCodec.lookup(this.boardData.getItemId(this.cursor, item), 1), itemX, itemY - 3 + 14 * item, 0);
                ImageDrawer.drawIcon(g, icons2[4], itemX + 100, itemY - 4 + 14 * item, 0);
                g.setColor(255, 255, 255);
                if (this.boardData.getItemAmount(this.cursor, item) < 10) {
                    drawNumber(g, this.digitSprites, this.boardData.getItemAmount(this.cursor, item), itemX + 104, itemY - 4 + 5 + 14 * item, 2, 4, 10, false);
                } else {
                    drawNumber(g, this.digitSprites, this.boardData.getItemAmount(this.cursor, item), itemX + 110, itemY - 4 + 5 + 14 * item, 2, 4, 10, false);
                }
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                ImageDrawer.drawIcon(g, this.iconRows[this.cursor], previewX, previewY, 0);
                drawNumber(g, this.digitSprites, board.countItem(this.boardData.getItemId(this.cursor, item)), priceX + 19, itemY - 4 + 14 * item, 2, 7, 20, false);
                drawNumber(g, this.digitSprites, this.boardData.getValue(this.cursor, 2) * 2, priceX - 22, priceY + 88, 8, 7, 20, false);
            }
            if (GameCanvas.palette.isEmpty()) {
                GameCanvas.palette.reset();
                GameCanvas.palette.setText(BoardCodec.lookup(noText, 2), 135, 30, true, 30);
            }
            if (!GameCanvas.palette.isEmpty()) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                GameCanvas.palette.paint(g, textX, textY, -1, 0, true);
            }
            if (this.confirming) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 15, null, (Config.screenWidth / 2) - 75, (Config.screenHeight / 2) + 50);
                this.panelX = (Config.screenWidth / 2) - 60;
                this.panelY = (Config.screenHeight / 2) + 50 + 30;
                drawCoinIcons(g, this.panelX + 25, this.panelY);
                drawSideMarkers(g, this.panelX + (subSelection * 75), this.panelY, 50, 1);
            }
        } else {
            for (int row = this.scrollTop; row < this.boardData.getCount(); row++) {
                int rowTop = rowY + row * rowHeight - this.scrollTop * rowHeight;
                int textId = this.boardData.getValue(row, 1);
                for (int item = 0; item < this.boardData.getValue(row, 5); item++) {
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    g.setColor(255, 255, 255);
                    ImageDrawer.drawIcon(g, this.iconRows[row], rowX, rowTop, 0);
                }
                if (this.cursor == row) {
                    if (GameCanvas.palette.isEmpty()) {
                        GameCanvas.palette.reset();
                        GameCanvas.palette.setText(BoardCodec.lookup(textId, 2), 135, 30, true, 30);
                    }
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    GameCanvas.palette.paint(g, textX, textY, -1, 0, true);
                    drawPriceTag(g, this.originX + 3, rowTop);
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    g.drawFrame(game.panels.getSheet(), 16, cursorX - 4, cursorY + Assets.scale(row, this.boardData.getCount(), 74), 0);
                }
                if (rowTop >= rowY + rowHeight * visibleRows) {
                    break;
                }
            }
        }
        drawPopup(g);
    }

    /**
     * Crafting tab keys: confirm opens the detail, then the confirm box, then buys. The checks run
     * in the order money, ingredients, space. The first that fails sets its popup flag and nothing
     * is taken. Example: column 2 at 150 costs 300.
     */
    public void handleStatusTab(int btn) {
        switch (btn) {
            case 14:
            case 0:
                if (this.column == 0 && !firstFrame && !this.noMoney) {
                    GameCanvas.palette.reset();
                    this.cursor = (byte) (this.cursor - 1);
                    if (this.cursor < 0) {
                        this.cursor = (byte) (this.rowCount - 1);
                    }
                    // scrollThreshold and maxRows (both 3) are set by paintShop, so this tab
                    // relies on a paint having run first.
                    if (this.cursor < this.rowCount - this.scrollThreshold - 1) {
                        this.scrollTop = (byte) (this.scrollTop - 1);
                        if (this.scrollTop < 0) {
                            this.scrollTop = (byte) 0;
                            break;
                        }
                    } else if (this.cursor == this.rowCount - 1 && this.maxRows <= this.rowCount - 1) {
                        this.scrollTop = (byte) ((this.rowCount - this.maxRows) - 1);
                    }
                }
                break;
            case 15:
            case 1:
                if (this.column == 0 && !firstFrame && !this.noMoney) {
                    GameCanvas.palette.reset();
                    this.cursor = (byte) (this.cursor + 1);
                    if (this.cursor > this.rowCount - 1) {
                        this.cursor = (byte) 0;
                    }
                    if (this.cursor > this.scrollThreshold && this.rowCount - this.scrollTop - 1 > this.maxRows) {
                        this.scrollTop = (byte) (this.scrollTop + 1);
                    } else if (this.cursor == 0) {
                        this.scrollTop = (byte) 0;
                    }
                }
                break;
            case 16:
            case 2:
                if (this.confirming && subSelection == 1) {
                    subSelection = 0;
                }
                break;
            case 17:
            case 3:
                if (this.confirming && subSelection == 0) {
                    subSelection = 1;
                }
                break;
            case 18:
            case 4:
            case 12:
                if (this.noMoney && this.blocked) {
                    pendingAction = 4;
                    enterMode(pendingAction, 0);
                    this.noMoney = false;
                    this.pendingCode = 0;
                    this.blocked = false;
                }
                if (!firstFrame) {
                    firstFrame = true;
                    break;
                } else if (!this.confirming) {
                    this.confirming = true;
                    break;
                } else {
                    if (subSelection == 0) {
                        if (Balance.money >= this.boardData.getValue(this.cursor, 2) * 2) {
                            if (this.boardData.hasItems(board, this.cursor, 1)) {
                                if (this.boardData.canStore(board, this.cursor, 1)) {
                                    spawnCount++;
                                    Balance.money = Balance.money - (this.boardData.getValue(this.cursor, 2) * 2);
                                    board.addItem(this.boardData.getValue(this.cursor, 1), 1);
                                    this.boardData.consume(board, this.cursor, 1);
                                } else {
                                    this.cannotStore = true;
                                }
                            } else {
                                this.cannotBuy = true;
                            }
                        } else {
                            this.noMoney = true;
                        }
                        firstFrame = false;
                        this.confirming = false;
                    } else {
                        firstFrame = false;
                        this.confirming = false;
                    }
                    subSelection = 0;
                    break;
                }
            case 13:
                if (this.noMoney && this.blocked) {
                    this.noMoney = false;
                    this.pendingCode = 0;
                    this.blocked = false;
                }
                if (!this.noMoney && firstFrame) {
                    firstFrame = false;
                    subSelection = 0;
                    if (this.confirming) {
                        this.confirming = false;
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Turns each trigger flag into one script start and clears the flag in the same step, so it
     * fires once. The skip request resets the level and leaves to game state 2.
     */
    public void applyFlags() {
        if (Triggers.resumeRequested) {
            LevelScene.actionLocked = false;
            Triggers.resumeRequested = false;
        }
        if (Triggers.addMonsterScene) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "addmon", "add");
            Triggers.addMonsterScene = false;
        }
        if (Triggers.plotScene7) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "Gut_7", "Gut_7");
            Triggers.plotScene7 = false;
        }
        if (Triggers.screenLockScene) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "ScreenLock", "ScreenLock");
            Triggers.screenLockScene = false;
        }
        if (Triggers.plotScene1) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "Gut_1", "Gut_1");
            Triggers.plotScene1 = false;
        }
        if (Triggers.bossScene0) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "Boss0", "Boss0");
            Triggers.bossScene0 = false;
        }
        if (Triggers.bossScene1) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "Boss0", "Boss1");
            Triggers.bossScene1 = false;
        }
        if (Triggers.plotScene13) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            Config.board.loadScene(Config.startCol, Config.startRow, (byte) 0);
            game.effects.trigger(0, "Gut_13", "Gut_13_0");
            Triggers.plotScene13 = false;
        }
        if (Triggers.customScene) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, Triggers.customSceneName, Triggers.customSceneStep);
            Triggers.customScene = false;
        }
        if (Triggers.bossScene2) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "Boss2", "Boss2");
            Triggers.bossScene2 = false;
        }
        if (Triggers.bossScene3) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "Boss3", "Boss3");
            Triggers.bossScene3 = false;
        }
        if (Triggers.plotScene4) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "Gut_4", "Gut_4");
            Triggers.plotScene4 = false;
        }
        if (Triggers.mechanismScene) {
            game.effects.trigger(0, "touchmechanism", "mechanism");
            Triggers.mechanismScene = false;
        }
        if (Triggers.plotScene14) {
            LevelScene.actionLocked = false;
            LevelScene.transitionNeeded = false;
            game.effects.trigger(0, "Gut_14", "Gut_14_1");
            Triggers.plotScene14 = false;
        }
        if (game.effects.skipRequested) {
            resetGame();
            Assets.musicFile = "xh/xh5.mid";
            cursorIndex = 0;
            savedState = 0;
            Config.layers.setVisible(2, (byte) 0);
            Config.layers.setVisible(4, (byte) 0);
            Config.layers.setVisible(1, (byte) 0);
            game.changeState((byte) 2);
            game.effects.skipRequested = false;
        }
    }

    /**
     * Draw order is stacking order: backdrop, layer 0, back effects, layer 1, the player
     * controller, layers 3 and 4 with effects between, the HUD, then popups, covers, wipes, the
     * map and the score screen on top. Game logic also runs here: achievements, trigger flags and
     * the script step.
     */
    protected void paintBackground(Graphics2 g) {
        Config.timer.paintBackdrop(g);
        Config.layers.paintLayer(0, g);
        game.effects.paintBackLayer(g);
        paintSpecialScene(g);
        Config.layers.paintLayer(1, g);
        keyHandler.paint(g);
        update();
        game.effects.paintFrontLayer(g);
        Config.layers.paintLayer(3, g);
        game.effects.paintMidLayer(g);
        Config.layers.paintLayer(4, g);
        paintHud(g);
        game.effects.paintOverlays(g);
        applyFlags();
        g.setColor(16711680);
        game.effects.script.advance();
        LevelScene.updateKeyIcon();
        Triggers.paintTriggers(g);
        drawBlink(g);
        updateScorePopups(g);
        updateDamagePopups(g);
        updateHitEffects(g);
        Balance.paintAll(g);
        // black cover over the first frames
        if (this.animFrame < 15) {
            this.animFrame = (byte) (this.animFrame + 1);
            // The cover is a fixed 320 by 320 and lasts until animFrame reaches 15.
            g.setClip(0, 0, 320, 320);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 320, 320);
        }
        paintDialog(g);
        paintFade2(g);
        paintWipe(g);
        game.effects.paintEffects(g);
        game.effects.paintFlash(g);
        paintFade(g);
        game.effects.paintSubtitles(g);
        game.effects.paintCaptions(g);
        drawIntro(g);
        drawScore(g);
        drawOverlay(g);
        game.effects.paintCursor(g);
        game.effects.paintTop(g);
        if (paused) {
            Config.layers.setVisible(2, (byte) 1);
            Config.layers.setVisible(1, (byte) 1);
            Config.layers.setVisible(4, (byte) 1);
        }
    }

    public void paintFade(Graphics2 g) {
        if (!fadeOut) {
            return;
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
    }

    public void paintDialog(Graphics2 g) {
        if (!dialogOpen) {
            return;
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int dlgX = Config.screenWidth / 2 - 65;
        int dlgY = Config.screenHeight / 2 - 60;
        game.panels.drawPanel(g, 18, null, dlgX, dlgY);
        g.setColor(197, 245, 103);
        GameCanvas.palette.draw(g, dlgX + 17, dlgY + 20);
        g.setColor(255, 255, 255);
        ImageDrawer.drawIcon(g, game.gameStrings[16], dlgX + 34, dlgY + 115, 0);
    }

    /**
     * Only key 5 closes the dialog; resumeOnClose turns into Balance.resumePending once.
     */
    public void handleDialogKey(int btn) {
        if (dialogOpen && btn == 5) {
            if (resumeOnClose) {
                resumeOnClose = false;
                Balance.resumePending = true;
            }
            Triggers.dialogShown = false;
            Balance.controlLocked = false;
            Config.layers.setVisible(2, (byte) 0);
            Config.layers.setVisible(1, (byte) 0);
            Config.layers.setVisible(4, (byte) 0);
            Triggers.dialogId = -1;
            dialogOpen = false;
        }
    }

    public void logEvent(String src, String arg) {
    }

    public void paintHud(Graphics2 g) {
        int hudX = 0;
        int hudY = 8;
        int barX = 33;
        int barY = 18;
        int barGap = 10;
        int slotX = Config.screenWidth / 2 + 15;
        int slotY = 0;
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.drawImage(bonusSprites[0], hudX, hudY, 0);
        g.setColor(255, 0, 57);
        // stages 0, 1, 2, 9 and 11 show the fixed health value instead of the current one
        if (Config.stage.getIndex() != 0 && Config.stage.getIndex() != 1 && Config.stage.getIndex() != 2 && Config.stage.getIndex() != 9
                && Config.stage.getIndex() != 11) {
            g.fillRect(barX, barY, Assets.scale(Balance.health, Balance.maxHealth, 96), 4);
        } else {
            g.fillRect(barX, barY, Assets.scale(Balance.fixedHealth, Balance.fixedHealth, 96), 4);
        }
        g.setColor(78, 126, 245);
        g.fillRect(barX, barY + barGap + 1, Assets.scale(Balance.mana, Balance.maxMana, 96), 4);
        g.drawImage(bonusSprites[1], barX + 10, 2, 0);
        if (Config.stage.getIndex() != 0 && Config.stage.getIndex() != 1 && Config.stage.getIndex() != 2 && Config.stage.getIndex() != 9
                && Config.stage.getIndex() != 11) {
            drawNumber(g, this.digitSprites, Balance.health, barX + 3, barY + 5, 4, 4, 11, false);
        } else {
            drawNumber(g, this.digitSprites, Balance.fixedHealth, barX + 3, barY + 5, 4, 4, 11, false);
        }
        drawFrame(g, this.digitSprites, 4, 11, 10, barX + 20, barY + 5);
        if (Config.stage.getIndex() != 0 && Config.stage.getIndex() != 1 && Config.stage.getIndex() != 2 && Config.stage.getIndex() != 9
                && Config.stage.getIndex() != 11) {
            // From four digits on, the max value moves 3 pixels right.
            if (Balance.maxHealth < 1000) {
                drawNumber(g, this.digitSprites, Balance.maxHealth, barX + 24 + 5, barY + 5, 4, 4, 11, false);
            } else {
                drawNumber(g, this.digitSprites, Balance.maxHealth, barX + 27 + 5, barY + 5, 4, 4, 11, false);
            }
        } else if (Balance.health < 1000) {
            drawNumber(g, this.digitSprites, Balance.fixedHealth, barX + 24, barY + 5, 4, 4, 11, false);
        } else {
            drawNumber(g, this.digitSprites, Balance.fixedHealth, barX + 27, barY + 5, 4, 4, 11, false);
        }
        drawNumber(g, this.digitSprites, Balance.mana, barX + 3, barY + 17, 4, 4, 11, false);
        drawFrame(g, this.digitSprites, 4, 11, 10, barX + 20, barY + 17);
        if (Balance.maxMana < 1000) {
            drawNumber(g, this.digitSprites, Balance.maxMana, barX + 24, barY + 17, 4, 4, 11, false);
        } else {
            drawNumber(g, this.digitSprites, Balance.maxMana, barX + 27, barY + 17, 4, 4, 11, false);
        }
        if (Balance.money >= 99999) {
            Balance.money = 99999;
            drawNumber(g, this.digitSprites, Balance.money, barX + bonusSprites[2].getWidth() + 25, 3, 7, 2, 10, false);
        } else {
            drawNumber(g, this.digitSprites, Balance.money, barX + bonusSprites[2].getWidth() + 25, 3, 7, 2, 10, false);
        }
        drawSelectionBox(g, slotX, slotY);
        drawSelectionBox(g, slotX + 30, slotY);
        if (cursorOffset[0] != -1 && cursorOffset[0] < 10) {
            Config.drawFrame(g, 86, this.names[cursorOffset[0]], slotX + 13, slotY + 25, false);
        }
        if (cursorOffset[1] != -1 && cursorOffset[1] < 10) {
            Config.drawFrame(g, 86, this.names[cursorOffset[1]], slotX + 13 + 30, slotY + 25, false);
        }
        drawFrame(g, this.digitSprites, 7, 20, 18, slotX + this.offsetX, slotY + this.offsetY);
        drawFrame(g, this.digitSprites, 7, 20, 19, slotX + 30 + this.offsetX, slotY + this.offsetY);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int x = Config.screenWidth / 2 - 64;
        int y = Config.screenHeight - this.barImages[0].getHeight() - 1;
        // Counters are drawn from a 5-frame digit strip. Value 5 (6 for the second counter, which
        // uses frame value - 1) swaps in the altIconIndex icon and hides the digit; keys 3 draws
        // frame 2.
        this.bytesBa[0] = Balance.potions;
        this.bytesBa[1] = Balance.keys;
        this.bytesBa[2] = Balance.bombs;
        this.bytesBa[3] = Balance.scrollCount;
        for (int i = 0; i < 4; i++) {
            drawCounter(g, x + (32 * i), y, (byte) 0);
            g.drawImage(this.iconImages[this.iconIndex[i]], x + 8 + (32 * i), y + 2, 0);
            if (i != 1) {
                if (this.bytesBa[i] != 5) {
                    g.drawImage(this.iconImages[this.iconIndex[i]], x + 8 + (32 * i), y + 2, 0);
                } else {
                    g.drawImage(this.iconImages[this.altIconIndex[i]], x + 8 + (32 * i), y + 2, 0);
                }
            } else if (this.bytesBa[i] != 6) {
                g.drawImage(this.iconImages[this.iconIndex[i]], x + 8 + (32 * i), y + 2, 0);
            } else {
                g.drawImage(this.iconImages[this.altIconIndex[i]], x + 8 + (32 * i), y + 2, 0);
            }
            // barImages[3] is a strip of four labels, and counter i shows label i.
            g.setClip(x + 24 + (32 * i), y + 5, this.barImages[3].getWidth() / 4, this.barImages[3].getHeight());
            g.drawImage(this.barImages[3], (x + 24 + (32 * i)) - (i * (this.barImages[3].getWidth() / 4)), y + 5, 0);
            if (i != 1) {
                if (this.bytesBa[i] != 5) {
                    g.setClip(x + 20 + (32 * i), y + 10, this.digitSprites[13].getWidth() / 5, this.digitSprites[13].getHeight());
                    g.drawImage(this.digitSprites[13], (x + 20 + (32 * i)) - (this.bytesBa[i] * (this.digitSprites[13].getWidth() / 5)), y + 10, 0);
                }
            } else if (this.bytesBa[i] != 6) {
                g.setClip(x + 20 + (32 * i), y + 10, this.digitSprites[13].getWidth() / 5, this.digitSprites[13].getHeight());
                g.drawImage(this.digitSprites[13], (x + 20 + (32 * i)) - ((this.bytesBa[i] - 1) * (this.digitSprites[13].getWidth() / 5)), y + 10, 0);
            }
        }
        // slotLevels is rebuilt each frame from the equipped items: [0] from range 18 to 23, [1]
        // from 12 to 17, [2] from 24 to 29 and [3] from 48 to 53. Item 20 gives 2.
        for (int i = 0; i < this.slotItems.length; i++) {
            if (this.slotItems[i] >= 18 && this.slotItems[i] < 24) {
                this.slotLevels[0] = (byte) (this.slotItems[i] - 18);
            }
            if (this.slotItems[i] >= 12 && this.slotItems[i] < 18) {
                this.slotLevels[1] = (byte) (this.slotItems[i] - 12);
            }
            if (this.slotItems[i] >= 24 && this.slotItems[i] < 30) {
                this.slotLevels[2] = (byte) (this.slotItems[i] - 24);
            }
            if (this.slotItems[i] >= 48 && this.slotItems[i] < 54) {
                this.slotLevels[3] = (byte) (this.slotItems[i] - 48);
            }
        }
        drawMessage(g);
        paintMissions(g);
        drawScrollingText(g);
        drawKeyBox(g);
        drawLevelSelect(g, 0);
    }

	static int tick = 0;
	static int[][] mapFlags;
	static byte mapIndex = 0;
	byte exitSlot;
	byte selected;
	static int[] lastPick = {-1, -1};
	byte rowIndex;
	static boolean pending = false;
	static boolean timerRunning = false;
	static byte currentStateIndex = 0;
	static boolean infoShown = false;
	static boolean introActive = false;
	static boolean resultShown = false;
	static boolean failed = false;
	static byte scrollIndex = 3;
	static boolean messageActive = false;
	static int messageValue = 0;
	static int messageCount = 0;
	int scrollOffset;
	boolean mapLocked;
	boolean mapLoaded;
	static boolean stageDone = false;
	static boolean mapReset = false;
	static boolean bonusFlag = false;
	static int delayX = 10;
	static int delayY = 10;
	byte[] levelOrder;
	static byte dialogStep = 0;

	/**
	 * Runs only on challenge levels 48 to 53, in three phases: the intro image until the round
	 * starts, the result panel while resultShown, and the briefing while infoShown.
	 */
	public void paintMissions(Graphics2 g2d)
	{
		if (!(Config.timer.current() == 48
		|| Config.timer.current() == 49
		|| Config.timer.current() == 50
		|| Config.timer.current() == 51
		|| Config.timer.current() == 52 || Config.timer.current() == 53)) {
			return;
		}
		if (introActive) {
			// The intro shows againData for 16 calls (the check is post-increment), then sets up
			// the round for the level and its endFlag.
			if (this.animTimer++ > 14)
			{
				Config.board.setLayer(1, (byte)0);
				Config.board.setLayer(2, (byte)0);
				Config.board.setLayer(3, (byte)0);

				this.animTimer = 0;
				failed = false;
				if (Config.timer.current() == 48) {
					GameState.frozen = false;
					LevelScene.setupStage(5, 50, 5, 20, 4, 0, 256, 256, 19, 0, 0, 0);
					GameState.elapsed = 0;
				} else if (Config.timer.current() == 49) {
					// Level 49 starts with minutes taken from endFlag: 3 gives 5, 4 gives 3 and 5
					// gives 2. scrollPos 0 makes each a whole number of minutes.
					if (endFlag == 3) {
						scrollIndex = 5;
					} else if (endFlag == 4) {
						scrollIndex = 3;
					} else if (endFlag == 5) {
						scrollIndex = 2;
					}
					scrollPos = 0;
					timerRunning = true;
				} else if (Config.timer.current() == 50) {
					scrollIndex = 3;
					scrollPos = 0;
					timerRunning = true;

					GameState.frozen = false;

					LevelScene.setupStage(5, 50, 20, 20, 4, 0, 256, 256, 19, 0, 0, 0);
					GameState.elapsed = 0;
				} else if (Config.timer.current() == 51) {
					GameState.frozen = false;

					LevelScene.setupStage(6, 50, 5, 20, 5, 0, 230, 230, 19, 0, 0, 0);
					GameState.elapsed = 0;
				} else if (Config.timer.current() == 52) {
					if (endFlag == 12) {
						scrollIndex = 8;
					} else if (endFlag == 13) {
						scrollIndex = 6;
					} else if (endFlag == 14) {
						scrollIndex = 4;
					}

					// This second chain matches only endFlag 9 to 11, so it leaves the values set
					// above for 12 to 14.
					if (endFlag == 9) {
						scrollIndex = 8;
					} else if (endFlag == 10) {
						scrollIndex = 6;
					} else if (endFlag == 11) {
						scrollIndex = 4;
					}

					scrollPos = 0;
					timerRunning = true;
					cooldown = 0;
				} else if (Config.timer.current() == 53) {
					timerRunning = true;
                                        GameState.frozen = false;
					if (endFlag == 15) {
						scrollIndex = 2;
					} else if (endFlag == 16) {
						scrollIndex = 4;
					} else if (endFlag == 17) {
						scrollIndex = 6;
					}
					LevelScene.setupStage(6, 50, 5, 20, 6, 0, 230, 230, 19, 0, 0, 0);

					timerRunning = true;
					GameState.elapsed = 0;
				}

				introActive = false;

				confirmed = false;
			}else {
					g2d.setClip(0, 0, Config.screenWidth, Config.screenHeight);
					g2d.drawImage(againData, Config.screenWidth / 2, 80, 3);
			}
		}

                // The result stops the countdown; failed picks panel 31 over 30.
                if (resultShown) {
			if (timerRunning) {
				timerRunning = false;
			}

			int drawX = originX + 20;
			int drawY = originY + 65;
			if (failed) {
				g2d.setClip(0, 0, Config.screenWidth, Config.screenHeight);
				game.panels.drawPanel(g2d, 31, null, originX, originY);
			} else {
				game.panels.drawPanel(g2d, 30, null, originX, originY);
				g2d.setColor(255, 255, 255);

				ImageDrawer.drawText(g2d, frameSprites[3],
						drawX, drawY, 0);
                                if(eventTable[endFlag][6] != 0){
                                    ImageDrawer.drawText(g2d, frameSprites[7],
                                                    drawX, drawY + 16, 0);
                                    ImageDrawer.drawNumber(g2d, eventTable[endFlag][6],
                                                    drawX + 70, drawY + 16, 5, false);
                                }
				// reward item ids sit at columns 0, 2 and 4, their counts right after
				for (int i = 0; i < 3; i++) {
					if (eventTable[endFlag][i
							+ i * 1] != -1) {

						ImageDrawer.drawText(g2d,
								BoardCodec.lookup(
										eventTable[endFlag][i + i
												* 1],
										1), drawX, drawY + 32 + 16 * i, 0);
					}
				}

				if (eventTable[endFlag][1] != -1) {
					drawNumber(g2d, digitSprites,
							eventTable[endFlag][1], drawX + 85, drawY + 32, 2, 7,
							20, false);
				}
				if (eventTable[endFlag][3] != -1) {
					drawNumber(g2d, digitSprites,
							eventTable[endFlag][3], drawX + 85, drawY + 32 + 16, 2, 7,
							20, false);
				}
				if (eventTable[endFlag][5] != -1) {
					drawNumber(g2d, digitSprites,
							eventTable[endFlag][5], drawX + 85, drawY + 32 + 32, 2, 7,
							20, false);
				}

			}
		}

		if (!infoShown) {
			return;
		}
		int x = originX + 15;
		int y = originY + 30;
		g2d.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		game.panels.drawPanel(g2d, 34, null, originX, originY);
		g2d.setColor(255, 255, 255);
		ImageDrawer.drawText(g2d, frameSprites[0], x,
				y - 20, 0);

		ImageDrawer.drawText(g2d, frameSprites[1], x,
				y, 0);

		ImageDrawer.drawText(g2d, frameSprites[2], x,
				y + 45, 0);

		ImageDrawer.drawText(g2d, frameSprites[3], x,
				y + 80, 0);

		// currentStateIndex is the position of the current level in byteBuffer (48 to 54); on
		// other levels it keeps its old value.
		for (int i = 0; i < this.byteBuffer.length; i++) {
			if (Config.timer.current() == this.byteBuffer[i]) {
				currentStateIndex = (byte) i;
			}
		}
		// An empty text box is filled on this frame and drawn from the next one.
		boolean isPortrait = GameCanvas.palette.isEmpty();
		if (isPortrait) {
			GameCanvas.palette.reset();
			GameCanvas.palette.setText(frameSprites[titleIndex[endFlag]], 135, 50, false, 0);
		} else {
			GameCanvas.palette.draw(g2d, x, y + 15);
		}
		// endFlag 0, 1, 2, 9, 10, 11, 12 and 15 use text row 5; all others use row 6.
		if(endFlag == 0 || endFlag == 1 || endFlag == 2 || endFlag == 9 || endFlag == 10 || endFlag == 11 || endFlag == 15 || endFlag == 12)
			ImageDrawer.drawText(g2d, frameSprites[5], x,y + 60, 0);
		else
			ImageDrawer.drawText(g2d, frameSprites[6], x,y + 60, 0);

		g2d.setColor(226, 245, 95);
		if (currentStateIndex != -1) {
			ImageDrawer.drawText(g2d, this.nameNumbers[currentStateIndex],
					x + 55, y - 20, 0);
		}
		g2d.setColor(255, 255, 255);
		if(eventTable[endFlag][6] != 0){
                    ImageDrawer.drawText(g2d, frameSprites[7],x, y + 95, 0);
                    ImageDrawer.drawNumber(g2d, eventTable[endFlag][6],x + 70, y + 95, 5, false);
		}
		for (int i = 0; i < 3; i++) {
			if (eventTable[endFlag][i + i * 1] != -1) {
				ImageDrawer.drawText(
						g2d,
						BoardCodec.lookup(
								eventTable[endFlag][i + i
										* 1],
								1), x, y + 16 + 95 + 16 * i, 0);
			}
		}

		if (eventTable[endFlag][1] != -1) {
			drawNumber(g2d, digitSprites,
					eventTable[endFlag][1], x + 85, y + 16 + 95, 2, 7,
					20, false);
		}
		if (eventTable[endFlag][3] != -1) {
			drawNumber(g2d, digitSprites,
					eventTable[endFlag][3], x + 85, y + 16 + 95 + 16, 2, 7,
					20, false);
		}
		if (eventTable[endFlag][5] != -1) {
			drawNumber(g2d, digitSprites,
					eventTable[endFlag][5], x + 85, y + 16 + 95 + 32, 2, 7,
					20, false);
		}
	}

	// Draws the minutes:seconds countdown and ends the challenge when it reaches zero
	public void drawLevelSelect(Graphics2 g, int step) {
		if (!timerRunning) {
			return;
		}

		final int x = Config.screenWidth / 2;
		final int y = 60;

		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);

		drawBar(g, x - 38, y, 3);

		// true draws leading zeros, so 5 seconds shows as 05.
		drawNumber(g, digitSprites, scrollPos,
				x - 2, y + 4, 2, 7, 20, true);

		g.setClip(x - 10, y + 4,
				digitSprites[7].getWidth() / 20, digitSprites[7].getHeight());
		g.drawImage(digitSprites[7], x - 10
				- digitSprites[7].getWidth() / 20 * 17,
				y + 4, 0);

		drawNumber(g, digitSprites, scrollIndex, x - 25, y + 4, 2,
				7, 20, true);

		// The clock runs only while dirtyFlag is set, and opening the menus clears it, so pausing
		// stops the clock. scrollDelay counts 0 to 15, so one second takes 16 calls: three minutes
		// take 180 × 16 = 2880 frames.
		if (dirtyFlag) {
			if (scrollDelay != 15) {
				scrollDelay++;
			} else {
				if (scrollPos == 0) {
					scrollPos = 59;
					scrollIndex--;
				} else {
					scrollPos--;
				}
				scrollDelay = 0;
			}
		}

		// When both reach zero, level 53 counts as passed and every other level as failed.
		if(scrollIndex == 0 && scrollPos == 0){
                    if(Config.timer.current() == 53){
			resultShown = true;
			failed = false;
			timerRunning = false;
			}else{
			resultShown = true;
			failed = true;
			timerRunning = false;
			}
		}
	}

	public void handleForwardKey(int key) {
		if (key == 18 || key == 4 || key == 12) {
			Config.board.spawn(4, Config.screenWidth / 2 + Layout.offsetX(),
					100 + Layout.offsetY(),(short) 1, (byte) 1, (byte) 0,
					(byte) 0, (byte) 0, (byte) 0, (short) 0);
		infoShown = false;
		confirmed = true;
		}
	}

	/**
	 * Confirm on the result panel. A success pays eventTable row endFlag (money, then up to three
	 * items), and then the map screen reopens through resetMap.
	 */
	public void handlePanelKey(int key) {
		if(!resultShown)return;
            if (key == 18 || key == 4 || key == 12) {
                resultShown = false;

                if(!failed){
                    Balance.money += eventTable[endFlag][6];
                    if(eventTable[endFlag][0] != -1 )
                        board.addItem(eventTable[endFlag][0],
                            eventTable[endFlag][1]);
                    if(eventTable[endFlag][2] != -1 )
                        board.addItem(eventTable[endFlag][2],
                            eventTable[endFlag][3]);
                    if(eventTable[endFlag][4] != -1 )
                        board.addItem(eventTable[endFlag][4],
                            eventTable[endFlag][5]);
                }
                if (currentSlot == null) {
			currentSlot = Assets.load("MapBig.dat");
		}
		resetMap();

                    if(failed)
                        failed = false;
		timerRunning = false;

            }
	}

	/**
	 * Bounces 0 to 3 pixels and clears after 32 calls. On level 0 a message with value 0 stays
	 * pending, and one with any other value is dropped unseen.
	 */
	public void drawMessage(Graphics2 g) {

		if (!messageActive) {
			return;
		}

		if (Config.timer.current() == 0) {
			if(messageValue == 0){
			return;
			}
			messageActive = false;
			messageCount = 0;
			messageValue = 0;
		} else {

			int x = 197;
			int y = 80;

			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			g.drawImage(barImages[2], x, y + this.bounceOffset, 0);

			// The value is right-aligned in ten cells of barImages[4].
			drawNumber(g, barImages, messageValue,
					x - (barImages[4].getWidth() / 10 * 10), y + this.bounceOffset, 10,
					4, 10, false);
			if (this.bounceDirection == 0) {
				if (this.bounceOffset < 3) {
					this.bounceOffset++;
				} else {
					this.bounceDirection = 1;
				}
			} else if (this.bounceOffset > 0) {
				this.bounceOffset--;
			} else {
				this.bounceDirection = 0;
			}

			if (messageTicks++ > 30) {
				messageValue = 0;
				messageTicks = 0;
				messageActive = false;
			}
		}
	}

	/**
	 * A bar of i middle tiles between barImages[0] and its mirror; i 0 draws one middle tile, as 1
	 * does.
	 */
	public void drawBar(Graphics2 g, int x, int y, int i) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.drawImage(barImages[0], x, y, 0);

		if (i == 0) {
			g.drawImage(barImages[1], x + barImages[0].getWidth(),
					y, 0);
			g.drawTransformed(barImages[0], x
					+ barImages[0].getWidth() + barImages[1].getWidth(), y, 0, 2);
		} else {
			for (int d = 0; d < i; d++) {
				g.drawImage(barImages[1], x + barImages[0].getWidth()
						+ d * barImages[1].getWidth(), y, 0);
			}
			g.drawTransformed(barImages[0], x
					+ barImages[0].getWidth() + i * barImages[1].getWidth(), y, 0, 2);
		}
	}

	/**
	 * Scrolls gameStrings[charCode] left 3 pixels per frame from the right edge and clears
	 * endTriggered once the text has fully passed. With 10 glyphs on a 240-pixel screen that takes
	 * (150 + 240) / 3 = 130 frames. While endTriggered is set, no new message starts.
	 */
	void drawScrollingText(Graphics2 g) {
		if (!endTriggered) {
			return;
		}

		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(255, 255, 255);

		ImageDrawer.drawText(g, assets.gameStrings[charCode],
				Config.screenWidth + scrollOffset, 47, 0);

		if (scrollOffset > -((assets.gameStrings[charCode].length) * 15 + Config.screenWidth)) {
			scrollOffset -= 3;
		} else {
			scrollOffset = 0;
			endTriggered = false;
		}
	}

	/**
	 * Draws frame column of a strip split into columns equal frames, by clipping to one frame and
	 * shifting the image left. A 200-pixel strip in 20 columns shows pixels 100 to 109 for column
	 * 10.
	 */
	public void drawFrame(Graphics2 g, Sprite[] frames, int index, int columns, int column,
			int px, int py) {
		g.setClip(px, py, frames[index].getWidth() / columns, frames[index].getHeight());
		g.drawImage(frames[index], px - frames[index].getWidth() / columns * column, py, 0);
	}

	/**
	 * One try covers all the loads. The first failure skips every later load in the block and
	 * leaves those entries null; loadScenes runs either way.
	 */
	public void loadImages() {
		digitSprites = new Sprite[14];
		iconImages = new Sprite[14];
		bonusSprites = new Sprite[10];
		barImages = new Sprite[6];

		int i = 0;
		try {
			for (; i < this.barImages.length; i++) {
				this.barImages[i] = Assets.load(new StringBuffer()
						.append("gamet").append(i).append(".dat").toString());
			}

			for (int d = 0; d < this.digitSprites.length; d++) {
				this.digitSprites[d] = Sprite.load(new StringBuffer()
						.append("N").append(d).append(".dat").toString());
			}

			for (int d = 0; d < this.bonusSprites.length; d++) {
				this.bonusSprites[d] = Sprite.load(new StringBuffer()
						.append("ui").append(d).append(".dat").toString());
			}
                        
			for (int d = 0; d < this.iconImages.length; d++) {
				this.iconImages[d] = Sprite.load(new StringBuffer()
						.append("Icon").append(d).append(".dat").toString());
			}

			arrowImage = Sprite.load("arrow.dat");

		} catch (Exception e) {
		}
		loadScenes();
	}

	protected void stopMain() {
		Config.board.refresh();
	}
	/**
	 * On levels 11, 22 and 29, bossActive follows GameState.bossCount unless a map choice is
	 * pending. Nothing below runs while a boss is active or LevelScene.busy is set.
	 */
	protected void startMain() {
		if((Config.timer.current() == 11 || Config.timer.current() == 22 || Config.timer.current() == 29) && LevelScene.selectedIndex == -1){
			if(GameState.bossCount <= 0){
					if(bossActive)
						bossActive = false;
			}else{
					if(!bossActive)
						bossActive = true;
			}
		}

		if (LevelScene.busy || bossActive) {
			return;
		}

		// Acts when a map choice is pending or the player stands on a tile other than -1.
		if (LevelScene.selectedIndex != -1 || Config.timer.tileAt(Config.board.columnOf(Config.playerX,
						Config.playerY), Config.board.rowOf(Config.playerX,
								Config.playerY)) != -1) {
			// Levels in this list end through the branches below; 43 and 47 are handled after it,
			// and every other level leaves at once through exitStage.
			if ((Config.timer.current() == 11
					|| Config.timer.current() == 3
					|| Config.timer.current() == 46
					|| Config.timer.current() == 16
					|| Config.timer.current() == 22
					|| Config.timer.current() == 25
					|| Config.timer.current() == 28
					|| Config.timer.current() == 29
					|| Config.timer.current() == 33
					|| Config.timer.current() == 37
					|| Config.timer.current() == 42
					|| Config.timer.current() == 7
					|| Config.timer.current() == 7 || Config.timer.current() == 8
					|| Config.timer.current() == 21 || Config.timer.current() == 54
					|| Config.timer.current() == 55 || Config.timer.current() == 56
					|| Config.timer.current() == 48 || Config.timer.current() == 49
					|| Config.timer.current() == 50 || Config.timer.current() == 51
					|| Config.timer.current() == 52 || Config.timer.current() == 53)) {
				GameCanvas.palette.reset();

				if (Config.timer.current() == 42) {
					if (GameState.stageCleared) {
						stageDone = true;
						GameState.stageCleared = false;
					}
				} else if (Config.timer.current() == 11) {
					resetMap();
				} else if (Config.timer.current() == 37) {
					if (Config.timer.tileAt(Config.board.columnOf(Config.playerX,
							Config.playerY), Config.board.rowOf(Config.playerX,
									Config.playerY)) == 8) {
						// Level 37 ends on tile 8 and level 33 on tile 3, marking the spot so it
						// triggers once; any other tile leaves the level.
						if (!stageDone) {
							if (!Config.board.isMarked(Config.playerX,
									Config.playerY)) {
								stageDone = true;

								Config.board.setLayer(1, (byte) 1);
								Config.board.setLayer(3, (byte) 1);
								Config.board.setLayer(2, (byte) 1);
								Config.board.setLayer(4, (byte) 1);

								Config.board.setMarked(Config.playerX,
										Config.playerY, true);
							}
						}
					} else {
						exitStage();
					}
				} else if (Config.timer.current() == 33) {
					if (Config.timer.tileAt(Config.board.columnOf(
							Config.playerX, Config.playerY), Config.board
							.rowOf(Config.playerX, Config.playerY)) == 3) {
						if (!stageDone) {
							if (!Config.board.isMarked(Config.playerX,
									Config.playerY)) {
								Config.board.setLayer(1, (byte) 1);
								Config.board.setLayer(3, (byte) 1);
								Config.board.setLayer(2, (byte) 1);
								Config.board.setLayer(4, (byte) 1);

								stageDone = true;

								Config.board.setMarked(Config.playerX,
										Config.playerY, true);
							}
						}
					} else {
						exitStage();
					}
				} else if (Config.timer.current() == 55) {
					if (Config.timer.tileAt(Config.board.columnOf(
							Config.playerX, Config.playerY), Config.board.rowOf(
									Config.playerX, Config.playerY)) == 0) {
						resetMap();
					} else {
						exitStage();
					}
				} else if (Config.timer.current() == 48
						|| Config.timer.current() == 50
						|| Config.timer.current() == 51
						|| Config.timer.current() == 53
						|| Config.timer.current() == 49
						|| Config.timer.current() == 54
						|| Config.timer.current() == 7
						|| Config.timer.current() == 8
						|| Config.timer.current() == 21 || Config.timer.current() == 52) {
					resetMap();
				} else {

					// actionDone keeps this from running again until resetFrameFlags clears it.
					if (actionDone == 0) {
						if (!stageDone) {
							stageDone = true;

							Config.board.setLayer(1, (byte) 1);
							Config.board.setLayer(3, (byte) 1);
							Config.board.setLayer(2, (byte) 1);
							Config.board.setLayer(4, (byte) 1);

							Config.board.setMarked(Config.playerX, Config.playerY,
									true);
						}
						actionDone = 1;
					}
				}
			} else if(Config.timer.current() == 43 || Config.timer.current() == 47){
				if(Config.timer.current() == 47){
					if(!mapLoaded){
					currentSlot = Assets.load("MapBig.dat");
					GameState.reset();
					LevelScene.backgroundOn = false;
					LevelScene.spriteVisible = false;
					assets.effects.runScript(0, "Gut_16", "Gut_16");
					mapLoaded = true;
					}
				}else{

				exitStage();
				}
			}else{
				exitStage();
			}
			return;
		}
	}

	/**
	 * Ends a level onto the map screen. canSave doubles as "map screen open", so the body runs
	 * once per visit, and mapLocked blocks it. Level 11 opens the map without unlocking or marking
	 * anything.
	 */
	public void resetMap() {
		mapFlags = sceneTable;
		mapIndex = stageIndex;
		exitSlot = stepB;
		if (!canSave && !mapLocked) {
			if (Config.timer.current() != 11) {
				// unlock the maps that follow the finished one
				if (mapIndex == 0) {
					mapFlags[1][11] = 1;
				} else if (mapIndex == 1) {
					mapFlags[2][11] = 1;
					mapFlags[3][11] = 1;
				} else if (mapIndex == 3) {
					mapFlags[4][11] = 1;
				} else if (mapIndex == 4) {
					mapFlags[5][11] = 1;
				} else if (mapIndex == 5) {
					mapFlags[6][11] = 1;
				} else if (mapIndex == 6) {
					mapFlags[8][11] = 1;
				} else if (mapIndex == 8) {
					mapFlags[7][11] = 1;
					mapFlags[9][11] = 1;
				} else if (mapIndex == 9) {
					mapFlags[10][11] = 1;
					mapFlags[11][11] = 1;
				} else if (mapIndex == 11) {
					mapFlags[12][11] = 1;
					mapFlags[13][11] = 1;
				} else if (mapIndex == 13) {
					mapFlags[14][11] = 1;
				} else if (mapIndex == 14) {
					mapFlags[15][11] = 1;
				} else if (mapIndex == 15) {
					mapFlags[16][11] = 1;
					mapFlags[17][11] = 1;
				} else if (mapIndex == 17) {
					mapFlags[18][11] = 1;
					mapFlags[19][11] = 1;
				} else if (mapIndex == 19) {
					mapFlags[20][11] = 1;
				} else if (mapIndex == 20) {
					mapFlags[21][11] = 1;
				} else if (mapIndex == 21) {
					mapFlags[22][11] = 1;
					mapFlags[23][11] = 1;
				}
				GameCanvas.palette.reset();
				// Column 8 makes drawIntro draw this map's path dots.
				mapFlags[mapIndex][8] = 1;
				if (Config.timer.current() != 48 && Config.timer.current() != 49
						&& Config.timer.current() != 50 && Config.timer.current() != 51
						&& Config.timer.current() != 52 && Config.timer.current() != 53) {
					// exitSlot is stepB, so this sets column 1, the cleared mark that keeps the
					// map from being entered again. Challenge levels 48 to 53 skip it and can be
					// chosen again.
					mapFlags[mapIndex][exitSlot] = 1;
				}
			}
			// Restarts the opening clip of drawIntro from 10 by 10.
			delayA = 10;
			delayB = 10;
			introDone = false;
			Config.board.setLayer(1, (byte) 1);
			Config.board.setLayer(3, (byte) 1);
			Config.board.setLayer(2, (byte) 1);
			Config.board.setLayer(4, (byte) 1);
			currentSlot = Assets.load("MapBig.dat");
			canSave = true;
			Config.board.setMarked(Config.playerX, Config.playerY, true);
		}
	}

	public void onKeyEvent(int key) {
	}

	public void drawOverlay(Graphics2 g) {
	}

	public void dispose() {
            this.locked = true;
            this.fadeLevel = 0;
	}

	public boolean isDisposed() {
	return this.locked;
	}

    //游戏数据变量

    //图形库变量

    //交互变量
    byte flagColumn; // 关卡flag所在列号
    byte animFrame2;

    static short[][] glyphs;

    boolean stageEntered;

    static boolean scoreVisible = false;
    static boolean canSave = false;
    byte blinkTimer;
    byte cursorFrame;
    byte markerFrame;
    boolean confirmOpen;
    int tickerOffset;  // 底部滚动提示的位移

    static boolean introDone = false;
    static int delayA = 10;
    static int delayB = 10;
    /**
     * This is altTileIndexes itself, and auxFlag is the position in it. Maps missing from the list
     * (2, 7, 10, 12, 16, 18 and 22) are reached only sideways in handleSaveKey; 22 is reached by
     * up from 21.
     */
    byte[] stageOrder = altTileIndexes; // 上下选择时依次经过的地图号

    static boolean leaveRequested;

    //绘图开始------------------------------------------
    public void drawStageBackground(Graphics2 g) {
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(39, 62, 87);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

        g.drawImage(itemSlots[0], 0, 0, 0);
        for (int j = 0; j < (Config.screenWidth - itemSlots[1].getWidth() * 2) / itemSlots[1].getWidth(); j++) {
            g.drawImage(itemSlots[1], itemSlots[1].getWidth() + j * itemSlots[1].getWidth(), 0, 0);
            g.drawImage(itemSlots[4], itemSlots[4].getWidth() + j * itemSlots[4].getWidth(), Config.screenHeight - 16, 0);
        }
        g.drawTransformed(itemSlots[0], Config.screenWidth - itemSlots[0].getWidth(), 0, 0, 2);

        for (int k = 0; k < (Config.screenHeight - 32)/16; k++) {
            g.drawImage(itemSlots[2], 0, itemSlots[2].getHeight() + 16 * k, 0);
            g.drawTransformed(itemSlots[2], Config.screenWidth - itemSlots[2].getWidth(), itemSlots[2].getHeight() + 16 * k, 0, 2);
        }
        g.drawImage(itemSlots[3], 0, Config.screenHeight - 16, 0);
        g.drawTransformed(itemSlots[3], Config.screenWidth - itemSlots[3].getWidth(), Config.screenHeight - 16, 0, 2);
    }

    /**
     * Total is enemies × 20 + items × 10 + bonus: 12 enemies, 5 items and bonus 300 give 240 + 50
     * + 300 = 590.
     */
    public void drawScore(Graphics2 g) {
        if (!scoreVisible) {
            return;
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        game.panels.drawPanel(g, 22, null, originX, originY);
        drawNumber(g, digitSprites, GameState.enemyCount * 20, originX + 106, originY + 50, 7, 7, 20, false);
        drawNumber(g, digitSprites, GameState.itemCount * 10, originX + 106, originY + 96, 7, 7, 20, false);
        drawNumber(g, digitSprites, bonusScore, originX + 106, originY + 142, 7, 7, 20, false);
        totalScore = GameState.enemyCount * 20 + GameState.itemCount * 10 + bonusScore;
        drawNumber(g, digitSprites, totalScore, originX + 106, originY + 172,7, 7, 20, false);
        if (scorePhase == 0) {
            scorePhase = 1;
        }
    }

    /**
     * Closing the score screen adds the total to pointTotal (read by achievements 3 and 4), clears
     * the counts and opens the map.
     */
    public void handleSecondaryKey(int keyCode) {
        if (((keyCode == 13) || (keyCode == 12))  && !locked){
            scoreVisible = false;
            pointTotal += totalScore;
            totalScore = 0;
            GameState.enemyCount = 0;
            GameState.itemCount = 0;
            bonusScore = 0;
            menu.reset();
            resetMap();
        }
    }

    /**
     * Map screen, drawn while canSave is set. The clip opens from the centre by 10 wide and 13
     * high per frame. On a 320-pixel-high screen delayB passes 320 after 24 steps (10 + 13 × 24 =
     * 322), so introDone is set on the next frame and the map content appears.
     */
    public void drawIntro(Graphics2 g){
        if (!canSave) {
            return;
        }
        int mapX = Config.centerX - 120;
        int mapY = 0;
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int offsetX = 0;
        int topY = 32;
        int lowerY = 32 + currentSlot.getHeight();
        // 打开动画：裁剪区从屏幕中心逐步扩大
        g.setClip(Config.screenWidth / 2 - delayA / 2, Config.screenHeight / 2 - delayB / 2, delayA, delayB);
        if (delayA < Config.screenWidth) {
            delayA += 10;
        }
        if (delayB < Config.screenHeight) {
            delayB += 13;
        } else {
            introDone = true;
        }
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);

        g.drawImage(itemSlots[0], 0, 0, 0);
        for (int j = 0; j < (Config.screenWidth - itemSlots[1].getWidth() * 2) / itemSlots[1].getWidth(); j++) {
            g.drawImage(itemSlots[1], itemSlots[1].getWidth() + j * itemSlots[1].getWidth(), 0, 0);
            g.drawImage(itemSlots[4], itemSlots[4].getWidth() + j * itemSlots[4].getWidth(), itemSlots[4].getHeight(), 0);
        }
        g.drawTransformed(itemSlots[0], Config.screenWidth - itemSlots[0].getWidth(), 0, 0, 2);
        g.drawImage(itemSlots[3], 0, itemSlots[3].getHeight(), 0);
        g.drawTransformed(itemSlots[3], Config.screenWidth - itemSlots[3].getWidth(), itemSlots[3].getHeight(), 0, 2);

        g.drawImage(itemSlots[0], 0, lowerY, 0);
        for (int j = 0; j < (Config.screenWidth - itemSlots[1].getWidth() * 2) / itemSlots[1].getWidth(); j++) {
            g.drawImage(itemSlots[1], itemSlots[1].getWidth() + j * itemSlots[1].getWidth(), lowerY, 0);
            g.drawImage(itemSlots[4], itemSlots[4].getWidth() + j * itemSlots[4].getWidth(), itemSlots[4].getHeight() * 2 + lowerY, 0);
            g.setColor(39, 62, 87);
            g.fillRect(itemSlots[4].getWidth() + j * itemSlots[4].getWidth(), itemSlots[4].getHeight() + lowerY, 16, 16);
        }
        g.drawTransformed(itemSlots[0], Config.screenWidth - itemSlots[0].getWidth(), lowerY, 0, 2);
        g.drawImage(itemSlots[2], 0, itemSlots[2].getHeight() + lowerY, 0);
        g.drawTransformed(itemSlots[2], Config.screenWidth - itemSlots[2].getWidth(), itemSlots[2].getHeight() + lowerY, 0, 2);
        g.drawImage(itemSlots[3], 0, itemSlots[3].getHeight() * 2 + lowerY, 0);
        g.drawTransformed(itemSlots[3], Config.screenWidth - itemSlots[3].getWidth(), itemSlots[3].getHeight() * 2 + lowerY, 0, 2);

        if (introDone) {
            for (int j = 0; j < sceneTable.length; j++) {
                // 路径
                if (sceneTable[j][8] == 1) {
                    if (sceneTable[j][9] != -1) {
                        Config.drawFrame(g, 66, 10, mapX + spawnPoints[sceneTable[j][9]][0], mapY + spawnPoints[sceneTable[j][9]][1], false);
                    }
                    if (sceneTable[j][10] != -1) {
                        Config.drawFrame(g, 66, 10, mapX + spawnPoints[sceneTable[j][10]][0], mapY + spawnPoints[sceneTable[j][10]][1], false);
                    }
                }
                // 选中的地图用下一帧
                if (stageIndex == j) {
                    if (sceneTable[j][0] == codeA) {
                        Config.drawFrame(g, 66, keyCodes[codeA] + 1, mapX + sceneTable[j][stepE], mapY + sceneTable[j][stepF], false);
                    }
                    if (sceneTable[j][0] == codeB) {
                        Config.drawFrame(g, 66, keyCodes[codeB] + 1, mapX + sceneTable[j][stepE], mapY + sceneTable[j][stepF], false);
                    }
                    if (sceneTable[j][0] == codeC) {
                        Config.drawFrame(g, 66, keyCodes[codeC] + 1, mapX + sceneTable[j][stepE], mapY + sceneTable[j][stepF], false);
                    }
                    if (sceneTable[j][0] == codeD) {
                        Config.drawFrame(g, 66, keyCodes[codeD] + 1, mapX + sceneTable[j][stepE], mapY + sceneTable[j][stepF], false);
                    }
                } else {
                    if (sceneTable[j][0] == codeA) {
                        Config.drawFrame(g, 66, keyCodes[codeA], mapX + sceneTable[j][stepE], mapY + sceneTable[j][stepF], false);
                    }
                    if (sceneTable[j][0] == codeB) {
                        Config.drawFrame(g, 66, keyCodes[codeB], mapX + sceneTable[j][stepE], mapY + sceneTable[j][stepF], false);
                    }
                    if (sceneTable[j][0] == codeC) {
                        Config.drawFrame(g, 66, keyCodes[codeC], mapX + sceneTable[j][stepE], mapY + sceneTable[j][stepF], false);
                    }
                    if (sceneTable[j][0] == codeD) {
                        Config.drawFrame(g, 66, keyCodes[codeD], mapX + sceneTable[j][stepE], mapY + sceneTable[j][stepF], false);
                    }
                }
                if (sceneTable[j][2] == 2) {
                    Config.drawFrame(g, 66, keyCodes[codeF], mapX + sceneTable[j][stepE] + 1, mapY + sceneTable[j][stepF] - 5, false);
                } else if (sceneTable[j][2] == 3) {
                    Config.drawFrame(g, 66, markerFrame, mapX + sceneTable[j][stepE] + 1, mapY + sceneTable[j][stepF] - 9, false);
                } else if (sceneTable[j][2] == 1) {
                    Config.drawFrame(g, 66, 11, mapX + sceneTable[j][stepE] + 1, mapY + sceneTable[j][stepF] - 9, false);
                }
            }
            // 光标闪烁
            if (this.blinkTimer > 2) {
                cursorFrame = 1;
                markerFrame = (byte) (keyCodes[codeG] + 1);
                // After the first pass blinkTimer runs 1 to 5: two frames of frame 0, then three
                // of frame 1.
                if (this.blinkTimer == 5) {
                    this.blinkTimer = 0;
                }
            } else {
                markerFrame = keyCodes[codeG];
                cursorFrame = 0;
            }
            this.blinkTimer++;
            Config.drawFrame(g, 66, cursorFrame, mapX + sceneTable[stageIndex][stepE], mapY + sceneTable[stageIndex][stepF] - 9 + 4, false);
            g.setColor(255, 255, 255);
            ImageDrawer.drawText(g, glyphs[stageIndex], Config.screenWidth / 2 - glyphs[stageIndex].length * 15 / 2 + 27, 10, 0);

            // 底部滚动提示
            if (dialogStage == -1) {
                // Picks ticker text 24 to 27 at random (abs of the remainder keeps it at 0 to 3).
                // dialogStage 5 is set only by handleSaveKey, for text 29.
                dialogStage = (byte) Math.abs(GameState.random.nextInt() % 4);
                tickerOffset = 0;
                GameCanvas.palette.setText(glyphs[dialogStage + 24], glyphs[dialogStage + 24].length * 15, 15, false, 0);
            } else {
                if (dialogStage == 0) {
                    g.setColor(255, 255, 255);
                } else if (dialogStage == 1) {
                    g.setColor(69, 236, 73);
                } else if (dialogStage == 2) {
                    g.setColor(200, 35, 8);
                } else if (dialogStage == 3) {
                    g.setColor(16, 181, 235);
                } else if (dialogStage == 4) {
                    g.setColor(16, 181, 235);
                }
                g.setClip(16, 288, 208, 16);
                GameCanvas.palette.draw(g, Config.screenWidth - tickerOffset, Config.screenHeight - 30);
                if (dialogStage != 5) {
                    // The ticker ends once it has moved the text width (15 per glyph) plus 42 plus
                    // the 208-pixel clip.
                    if (tickerOffset < glyphs[dialogStage + 24].length * 15 + 42 + 208) {
                        tickerOffset++;
                    } else {
                        GameCanvas.palette.reset();
                        dialogStage = -1;
                    }
                } else if (tickerOffset < glyphs[29].length * 15 + 42 + 208) {
                    tickerOffset++;
                } else {
                    GameCanvas.palette.reset();
                    dialogStage = -1;
                }
            }

            if (choiceOpen) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                int panelX = Config.screenWidth / 2 - bSlots[0].getWidth();
                int panelY = Config.screenHeight / 2 - bSlots[0].getHeight() - bSlots[0].getHeight() / 2;
                drawPanel(g, panelX, panelY, 3, 3);
                g.drawImage(barImages[5], Config.screenWidth / 2 + 10, Config.screenHeight / 2, 3);
                drawPriceTag(g, panelX - 8, panelY + 4 + choiceIndex * 14);
            } else if (confirmOpen) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                int panelX = Config.screenWidth / 2 - bSlots[0].getWidth();
                int panelY = Config.screenHeight / 2 - bSlots[0].getHeight() - bSlots[0].getHeight() / 2;
                drawPanel(g, panelX, panelY, 3, 3);
                drawPriceTag(g, panelX - 8, panelY + 10 + menuCursor * 20);
                g.drawFrame(game.panels.getSheet(), 47, panelX + 11, panelY + 8, 0);
                g.drawFrame(game.panels.getSheet(), 48, panelX + 11, panelY + 26, 0);
                g.drawFrame(game.panels.getSheet(), 43, panelX + 25, panelY + 26, 0);
            }
        }
    }

    /**
     * Border of bSlots tiles around an inner area three tiles wide that starts at xMargin. The
     * corners sit one tile outside it, and the middle row is filled with colour.
     */
    public void drawPanel(Graphics2 g, int xMargin, int y, int w, int h){
        g.drawImage(bSlots[0], xMargin - bSlots[0].getWidth(), y, 0);
        g.drawImage(bSlots[1], xMargin, y, 0);
        g.drawImage(bSlots[1], xMargin + bSlots[1].getWidth(), y, 0);
        g.drawImage(bSlots[1], xMargin + bSlots[1].getWidth()*2, y, 0);
        g.drawTransformed(bSlots[0], xMargin + bSlots[1].getWidth()*3, y, 0, 2);
        g.drawImage(bSlots[2], xMargin - bSlots[2].getWidth(), y + bSlots[2].getHeight(), 0);
        g.drawTransformed(bSlots[2], xMargin + bSlots[2].getWidth()*3, y + bSlots[2].getHeight(), 0, 2);
        g.drawImage(bSlots[4], xMargin - bSlots[4].getWidth(), y + bSlots[4].getHeight()*2, 0);
        g.drawTransformed(bSlots[4], xMargin + bSlots[4].getWidth()*3, y + bSlots[4].getHeight()*2, 0, 2);
        g.drawImage(bSlots[5], xMargin, y + bSlots[5].getHeight()*2, 0);
        g.drawImage(bSlots[5], xMargin + bSlots[5].getWidth(), y + bSlots[5].getHeight()*2, 0);
        g.drawImage(bSlots[5], xMargin + bSlots[5].getWidth()*2, y + bSlots[5].getHeight()*2, 0);
        for (int j = 0; j < 3; j++){
            g.setColor(56, 127, 123);
            g.fillRect(xMargin + 16*j, y + bSlots[5].getHeight(),16, 16);
        }
    }

    /**
     * Map screen keys, accepted only after the opening animation. Up and down step through
     * stageOrder, but only onto unlocked maps (column 11 = 1) and never from map 2; maps 21 and 22
     * swap directly. Left and right move between fixed pairs.
     */
    public void handleSaveKey(int paramInt) {
        // ------- 地图切换选择处 ---------------------------
        if (canSave == false) {
            return;
        }
        if (introDone == false) {
            return;
        }
        if (paramInt == 14 || paramInt == 0) {

            if (choiceOpen) {
                if (choiceIndex != 0) {
                    choiceIndex--;
                }
            } else if (confirmOpen) {
                menuCursor = 0;
            } else if (stageIndex == 21) {
                if (sceneTable[22][11] == 1){
                    stageIndex = 22;
                }
            } else if (stageIndex != 2 && auxFlag != 0 && sceneTable[stageOrder[auxFlag-1]][11] == 1){
                auxFlag--;
                stageIndex = stageOrder[auxFlag];
            }

        } else if (paramInt == 15 || paramInt == 1) {

            if (choiceOpen) {
                if (choiceIndex != 2) {
                    choiceIndex++;
                }
            } else if (confirmOpen) {
                menuCursor = 1;
            } else if (stageIndex == 22) {
                if (sceneTable[21][11] == 1){
                    stageIndex = 21;
                }
            } else if (stageIndex != 2 && auxFlag != stageOrder.length - 1 && sceneTable[stageOrder[auxFlag+1]][11] == 1){
                auxFlag++;
                stageIndex = stageOrder[auxFlag];
            }
        } else if (paramInt == 17 || paramInt == 3) {
            if (!choiceOpen && !confirmOpen) {
                if (stageIndex == 1) {
                    if (sceneTable[2][11] == 1){
                        stageIndex = 2;
                    }
                } else if (stageIndex == 7){
                    if (sceneTable[8][11] == 1){
                        stageIndex = 8;
                    }
                } else if (stageIndex == 9){
                    if (sceneTable[10][11] == 1){
                        stageIndex = 10;
                    }
                } else if (stageIndex == 11){
                    if (sceneTable[12][11] == 1){
                        stageIndex = 12;
                    }
                } else if (stageIndex == 16){
                    if (sceneTable[15][11] == 1){
                        stageIndex = 15;
                    }
                } else if (stageIndex == 18){
                    if (sceneTable[17][11] == 1){
                        stageIndex = 17;
                    }
                }
            }
        } else if (paramInt == 16 || paramInt == 2) {
            if (!choiceOpen && !confirmOpen) {
                if (stageIndex == 2) {
                    if (sceneTable[1][11] == 1){
                        stageIndex = 1;
                    }
                } else if (stageIndex == 8){
                    if (sceneTable[7][11] == 1){
                        stageIndex = 7;
                    }
                } else if (stageIndex == 10){
                    if (sceneTable[9][11] == 1){
                        stageIndex = 9;
                    }
                } else if (stageIndex == 12){
                    if (sceneTable[11][11] == 1){
                        stageIndex = 11;
                    }
                } else if (stageIndex == 15){
                    if (sceneTable[16][11] == 1){
                        stageIndex = 16;
                    }
                } else if (stageIndex == 17){
                    if (sceneTable[18][11] == 1){
                        stageIndex = 18;
                    }
                }
            }
        } else if (paramInt == 18 || paramInt == 4) {
            if (choiceOpen == false) {
                // Map 22 opens the difficulty choice instead of the enter box.
                if (stageIndex == 22) {
                    choiceTarget = choiceIndex;
                    choiceOpen = true;
                    confirmOpen = false;
                } else {
                    choiceOpen = false;
                }
                if (confirmOpen) {
                    if (menuCursor == 0) {      // 进入关卡
                        // Column 12 at 3 sends the player to the shop (offer 7) instead of
                        // entering. On maps 7, 12, 16 and 18 the mark is cleared at the same time.
                        if (sceneTable[stageIndex][12] == 3){    // 底框
                            if (stageIndex == 7 || stageIndex == 12 || stageIndex == 16 || stageIndex == 18){
                                sceneTable[stageIndex][12] = 0;
                                pendingAction = 7;
                                enterMode(pendingAction, 0);

                            } else if (stageIndex == 10 || stageIndex == 11 || stageIndex == 14 || stageIndex == 19 || stageIndex == 21 || stageIndex == 22){
                                pendingAction = 7;
                                enterMode(pendingAction, 0);

                            } else if (Config.Timer.getState() == 11){
                                if (!isAchieved(0)){
                                    System.out.println("aaaaaaaaaaaaaaa");
                                    pendingAction = 0;
                                    enterMode(pendingAction, 0);
                                    return;
                                }
                                System.out.println("bbbbbbbbbb");
                            }

                        } else if (sceneTable[stageIndex][stepB] == 1) {
                            confirmOpen = false;
                            tickerOffset = 0;
                            dialogStage = 5;
                            GameCanvas.palette.reset();
                            GameCanvas.palette.setText(glyphs[29], glyphs[29].length * 15, 15, false, 0);
                        } else {
                            confirmOpen = false;
                            stageEntered = true;
                            Config.Board.setSlot(1, (byte)0);
                            Config.Board.setSlot(3, (byte)0);
                            Config.Board.setSlot(2, (byte)0);
                            Config.Board.setSlot(4, (byte)0);

                            canSave= false;
                            GameCanvas.palette.reset(); // the map's hint leaves the text box that the briefing fills

                            // These maps start a challenge at its first endFlag: 3 gives 0, 10
                            // gives 3, 11 gives 6, 14 gives 9, 19 gives 12 and 21 gives 15.
                            if(stageIndex == 3){
                                endFlag = 0;
                            }else if (stageIndex == 10){
                                endFlag = 3;
                            }else if (stageIndex == 11){
                                endFlag = 6;
                            }else if (stageIndex == 14){
                                endFlag = 9;
                            }else if (stageIndex == 19){
                                endFlag = 12;
                            }else if (stageIndex == 21){
                                endFlag = 15;
                            }
                            // updateTick loads this level on the next resume; actionPending makes
                            // it place the player from columns 6 and 7.
                            LevelScene.selectedIndex = sceneTable[stageIndex][stepD];

                            actionPending = true;
                            exitStage();
                            if (currentSlot != null) {
                                currentSlot = null;
                            }
                        }

                    } else {     // 回菜单
                        menuCursor = 0;
                        confirmOpen = false;
                    }
                } else {
                    confirmOpen = true;
                }
            } else {       // choiceOpen
                confirmOpen = false;
                stageEntered = true;
                Config.Board.setSlot(1, (byte)0);
                Config.Board.setSlot(3, (byte)0);
                Config.Board.setSlot(2, (byte)0);
                Config.Board.setSlot(4, (byte)0);

                canSave = false;
                GameCanvas.palette.reset();

                if(choiceIndex == 0){
                    // The choice fixes the row of rowTable and the random pick the column; abs of
                    // the remainder keeps the pick at 0 to 5.
                    endFlag = rowTable[0][Math.abs(GameState.random.nextInt() % 6)];
                } else if (choiceIndex == 1){
                    endFlag = rowTable[1][Math.abs(GameState.random.nextInt() % 6)];
                } else if (choiceIndex == 2){
                    endFlag = rowTable[2][Math.abs(GameState.random.nextInt() % 6)];
                }

                // endFlag / 3 is the level's offset from 48, so endFlag 13 runs level 52.
                if(endFlag == 0 || endFlag == 1 || endFlag == 2) {
                    LevelScene.selectedIndex = 48;
                } else if(endFlag == 3 || endFlag == 4 || endFlag == 5) {
                    LevelScene.selectedIndex = 49;
                } else if(endFlag == 6 || endFlag == 7 || endFlag == 8) {
                    LevelScene.selectedIndex = 50;
                } else if(endFlag == 9 || endFlag == 10 || endFlag == 11) {
                    LevelScene.selectedIndex = 51;
                } else if(endFlag == 12 || endFlag == 13 || endFlag == 14) {
                    LevelScene.selectedIndex = 52;
                } else if(endFlag == 15 || endFlag == 16 || endFlag == 17) {
                    LevelScene.selectedIndex = 53;
                }
                actionPending = true;
                exitStage();
                if (currentSlot != null) {
                    currentSlot = null;
                }

            }
        } else if (paramInt == 13 && choiceOpen) {
            confirmOpen = false;
            choiceOpen = false;
        }
        System.out.println("MapIDindex:=======:" + stageIndex);
    }

    //绘图完------------------------------------------

    public static void exitStage() {
        // Leaves the current level. It requests a save except on level 18 while its sprite is
        // visible and on level 11 while lives remain, and restores the tile held at
        // GameState.heldTileIndex according to its type.
        Config.Board.copyLayer(Config.backupLayer, Config.mainLayer, true);

        if (Config.Timer.getState() == 18){
            if (!LevelScene.spriteVisible){
                Balance.saveRequested = true;
                leaveRequested = true;
            }
        }else if (Config.Timer.getState() == 11){
            if(GameState.lifeCount <= 0){
                Balance.saveRequested = true;
                leaveRequested = true;
            }
        }else{
            Balance.saveRequested = true;
            leaveRequested = true;
        }

        if (GameState.jumpPending){
            GameState.jumpPending = false;
        }

        // 按格子类型恢复记录位置上的格子
        if (GameState.heldTileIndex != -1){
            // Tile 18 or 52 becomes 13, 120 or 95 becomes 0, and 27 becomes 1; 102 and 54 stay as
            // they are. Any other tile keeps the index held.
            if( Config.Board.getTile(1, GameState.heldTileIndex) == 18 || Config.Board.getTile(1, GameState.heldTileIndex) == 52){
                Config.Board.setTile(1, GameState.heldTileIndex, (byte)13);
                GameState.heldTileIndex = -1;
            }else if( Config.Board.getTile(1, GameState.heldTileIndex) == 102 || Config.Board.getTile(1, GameState.heldTileIndex) == 54){
                GameState.heldTileIndex = -1;
            }else if( Config.Board.getTile(1, GameState.heldTileIndex) == 120 || Config.Board.getTile(1, GameState.heldTileIndex) == 95){
                Config.Board.setTile(1, GameState.heldTileIndex, (byte)0);
                GameState.heldTileIndex = -1;
            }else if( Config.Board.getTile(1, GameState.heldTileIndex) == 27){
                Config.Board.setTile(1, GameState.heldTileIndex, (byte)1);
                GameState.heldTileIndex = -1;
            }
        }

    }


    static byte menuLevel = 0;
    boolean inputOverride;
    // Item slots used by the quick keys 10 and 11; -1 means empty
    int[] slots;
    boolean animating;
    static boolean forwardMode = false;
    static boolean secondaryMode = false;
    byte[] flags;
    static int tickCount = 0;
    static int tickLimit = 0;
    static int tickStep = 0;
    byte[] buffer;
    static int[][] bitGrid = new int[62][60];
    static short bossStat = 0;
    static int specialAttack = 0;
    static byte bossSize = 10;
    static byte guardSize = 10;
    static byte archerSize = 10;
    static byte unitLevelD = 0;
    static boolean wipeActive;
    static boolean settings;
    static int wipeFrame;
    byte optionCount;

    /**
     * Play keys. The map and score screens see every key first. The left soft key opens the tabs
     * (state 2) and the right one the pause menu (state 3), only when no map, briefing, score
     * screen or purchase is up. Keys 10 and 11 use the quick slots.
     */
    protected void handleMainKey(int key) {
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
                flagCn = true;
                GameState.pause();
                resetMenuState();
                GameCanvas.palette.reset();
                // Auto play is switched off while the menu is open, and flagCj remembers to switch
                // it back on when the menu closes.
                if (Balance.autoPlay) {
                    flagCj = true;
                    Balance.autoPlay = false;
                }
                inputPhase = 0;
                Config.layers.setView(Config.viewX, Config.viewY, (byte) 0);
                Config.engine.moveTo(0, 0);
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
                    flagCj = true;
                    Balance.autoPlay = false;
                }
                flagCn = true;
                GameState.pause();
                Config.layers.setView(Config.viewX, Config.viewY, (byte) 0);
                Config.engine.moveTo(0, 0);
                paused = true;
                GameCanvas.palette.reset();
                // the help page shows the help only when the description box of the tab pages is empty
                GameCanvas.effects.reset();
                this.dirtyFlag = false;
                state = 3;
            }
        } else if (key == 10) {
            if (Balance.locked) {
                return;
            }
            // Level 53 forbids quick items and scrolls message 41.
            if (Config.stage.getId() != 53) {
                if (cursorOffset[0] != -1) {
                    if (Balance.health != Balance.maxHealth) {
                        // Quick key 10 heals by attribute 7 percent of max health: 20 on 500 gives
                        // 100. At full health, message 40 scrolls instead and nothing is used. The
                        // slot empties when its last item is used.
                        Balance.health += Balance.maxHealth * BoardCodec.attrOf(cursorOffset[0], 7) / 100;
                        if (Balance.health > Balance.maxHealth) {
                            Balance.health = Balance.maxHealth;
                        }
                        if (board.getCount(cursorOffset[0]) > 0) {
                            board.remove(cursorOffset[0], 1);
                            if (board.getCount(cursorOffset[0]) <= 0) {
                                cursorOffset[0] = -1;
                            }
                        }
                    } else if (!endTriggered) {
                        GameCanvas.palette.reset();
                        endTriggered = true;
                        charCode = 40;
                    }
                }
            } else if (!endTriggered) {
                GameCanvas.palette.reset();
                endTriggered = true;
                charCode = 41;
            }
        } else if (key == 11) {
            if (Balance.locked) {
                return;
            }
            if (Config.stage.getId() != 53) {
                if (cursorOffset[1] != -1) {
                    if (Balance.mana != Balance.maxMana) {
                        // Same for mana on quick key 11; at full mana, message 39 scrolls.
                        Balance.mana += Balance.maxMana * BoardCodec.attrOf(cursorOffset[1], 7) / 100;
                        if (Balance.mana > Balance.maxMana) {
                            Balance.mana = Balance.maxMana;
                        }
                        if (board.getCount(cursorOffset[1]) > 0) {
                            board.remove(cursorOffset[1], 1);
                            if (board.getCount(cursorOffset[1]) <= 0) {
                                cursorOffset[1] = -1;
                            }
                        }
                    } else if (!endTriggered) {
                        GameCanvas.palette.reset();
                        endTriggered = true;
                        charCode = 39;
                    }
                }
            } else if (!endTriggered) {
                GameCanvas.palette.reset();
                endTriggered = true;
                charCode = 41;
            }
        } else if (!secondaryMode && !forwardMode) {
            // the scene's dialogue, text box, direction QTE, confirm icon and tutorial prompt see every key
            game.effects.handleDialogKey(key);
            game.effects.dismissBox(key);
            game.effects.handleChoice(key);
            game.effects.handleMenuKey(key);
            game.effects.handleKey(key);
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

    /**
     * Tab overlay keys. Left and right change tab with wrap (0 to 5) only when no dialog,
     * animation or slot choice is open, and 13 closes the overlay. The key then goes to the
     * current tab. The upgrade tab uses column as its selected row, 0 to 2, so it is reached
     * whatever column holds; the other tabs need column 0.
     */
    public void handleOverlayKey(int panel) {
        // Other name: keys reach the tab under the "not enough money" popup, which waits for an answer.
        this.inputOverride = this.noMoney;
        if (this.blocked && !this.inputOverride) {
            return;
        }
        // Left and right move the frame over the equipment slots (busy3) rather than change the tab
        if (!firstFrame && !this.animating && !this.inputOverride && !this.busy3) {
            if (panel == 2 || panel == 16) {
                if (inputPhase != 0) {
                    inputPhase--;
                } else {
                    inputPhase = 5;
                }
                GameCanvas.palette.reset();
                resetMenuState();
            } else if (panel == 3 || panel == 17) {
                if (inputPhase != 5) {
                    inputPhase++;
                } else {
                    inputPhase = 0;
                }
                GameCanvas.palette.reset();
                resetMenuState();
            } else if (panel == 13) {
                if (flagCj) {
                    flagCj = false;
                    Balance.autoPlay = true;
                }
                paused = false;
                flagCn = false;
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

    /**
     * Called on every tab change. Resets the cursors and picks the board filter: category 7 with
     * range 4 on the equipment tab, category 1 with range 5 elsewhere.
     */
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
        // the description box shows the item under the cursor, which goes back to the top
        GameCanvas.effects.reset();
        if (inputPhase == 2) {
            board.setRange(1, 4, false);
            board.setCategory(7);
        } else {
            board.setCategory(1);
            board.setRange(1, 5, false);
        }
        this.column = 0;
    }

    /**
     * Soft keys are kept from the player controller, so they only open menus.
     */
    protected void mainKeyRepeated(int col) {
        if (col != Config.leftSoftKey && col != Config.rightSoftKey) {
            keyHandler.keyPressed(col);
        }
    }

    protected void mainKeyReleased(int col) {
        if (col != Config.leftSoftKey && col != Config.rightSoftKey) {
            keyHandler.keyReleased(col);
        }
    }

    protected void paintHelp(Graphics2 g) {
        switch (this.menuScreen) {
            case 0:
                {
                    g.setFillColor(0, 0, 0);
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
                    assets.drawLayers(g, (byte) 0, (byte) -1, 0, 0, Config.screenWidth, Config.screenHeight);
                    break;
                }
            case 1:
                g.setFillColor(0, 0, 0);
                g.setColor(255, 255, 255);
                g.drawString("是否开启音乐", Config.centerX, 10, 17);
                assets.drawLayers(g, (byte) 6, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                break;
            case 2:
                g.setFillColor(0, 0, 0);
                g.setColor(255, 255, 255);
                g.drawString("帮助", Config.centerX, 10, 17);
                assets.drawLayers(g, (byte) 0, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                break;
            case 3:
                g.setFillColor(0, 0, 0);
                g.setColor(255, 255, 255);
                g.drawString("是否退出", Config.centerX, 10, 17);
                assets.drawLayers(g, (byte) 0, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
                break;
            default:
                break;
        }
    }

    /**
     * menuIndex wraps 0 to 3. Confirm (12 or 4) on entry 0 returns to play and on the others opens
     * their screen; 13 goes back.
     */
    protected void handleHelpKey(int col) {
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
                assets.clearHeldKey();
                break;
            default:
                break;
        }
    }

    protected void helpKeyReleased(int col) {
    }

    protected void helpKeyRepeated(int col) {
    }

    /**
     * Per-level unit stats. Clears bitGrid, fills a row for each unit of layer 1 (skipped on
     * stages 54 and 55), then clears hitRecords and byteGrid.
     */
    public void resetTables() {
        for (int i = 0; i < bitGrid.length; i++) {
            for (int j = 0; j < bitGrid[0].length; j++) {
                bitGrid[i][j] = 0;
            }
        }
        for (int i = 0; i < Config.board.getCount(1); i++) {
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

    /**
     * Fills bitGrid row cell from the unit's type. Columns 1 and 5 start equal, and columns 6 and
     * 7 hold the unit's position. Scaled types add per size: type 18 with guardSize 3 gets 100 +
     * 300 = 400, 10 + 6 = 16 and 100 + 15 = 115.
     */
    public void initUnit(int cell) {
        // mapRegion: stages below 12 give 1, 12 to 22 give 2, 23 to 29 give 3, and 30 to 57 give
        // 4.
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
            Config.board.setVisible(1, cell, false);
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
            // Type 54 with bossSize 3 gets 1800, 36 and 330, and column 54 is also copied to
            // bossStat.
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
            // GameState.bossColumn is the 16-pixel column of the x position: x 200 gives 12.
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
    public void paintFade2(Graphics2 g) {
        if (settings && !LevelScene.isPrise) {
            int w = 20;
            int n = Config.screenHeight / w + 2;
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            g.setColor(0);
            for (int j = 0; j < n; j++) {
                // Stripe j is 20 - 2 × (wipeFrame - j) high, so lower stripes shrink later and the
                // opening runs downward. At wipeFrame 5, stripe 0 is 10 high and stripe 3 is 16.
                // wipeFrame is shared with paintWipe, so the two must not run together.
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
        g.setColor(0);
        for (int j = 0; j < n; j++) {
            // Stripe j grows 2 pixels per frame upward from its line once wipeFrame passes j;
            // after 20 frames the scene is unpaused.
            g.fillRect(0, j * w - (wipeFrame - j) * 2, Config.screenWidth, (wipeFrame - j) * 2);
        }
        if (wipeFrame < w) {
            wipeFrame++;
        } else {
            assets.unpause();
            wipeFrame = 0;
            wipeActive = false;
        }
    }

    public void loadScenes() {
        this.icons = new Sprite[4];
        for (int i = 0; i < this.icons.length; i++) {
            this.icons[i] = Assets.load("scene_Name" + i + ".dat");
        }
    }

    int slideOffset;// Horizontal offset of the slide-in banner
    byte holdTicks;// Frames the banner stays before sliding out

    byte[] flagBytes;

    static int scorePopupStyle = 0;// 0: score popups rise, otherwise they fall

    /**
     * The static block further down runs after this initializer and points shopState at
     * rewardFlags, so this array is dropped before any use. Each (byte) 255 is -1, the same
     * not-bought value that rewardFlags starts with.
     */
    static byte[] shopState = new byte[]
            {(byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255};

    // ---------------- Slide-in ----------------
    public boolean updateSlideIn(Graphics2 g)
    {
        if (done) return true;
        final int startY = 90;
        final int counterStartX = Config.screenWidth;
        final int numberStartX = Config.screenWidth + 7;
        int stageNumber = 0;
        byte activeDigit = 0;
        int iconIndex = 0;
        int targetPos = 270;

        if (Config.Timer.getValue() < 12)
        {
            iconIndex = 0;
            stageNumber = 1;
            activeDigit = Config.Timer.getValue();
        }
        else
        if (Config.Timer.getValue() > 11 && Config.Timer.getValue() < 23)
        {
            iconIndex = 1;
            stageNumber = 2;
            activeDigit = (byte) (Config.Timer.getValue() - 11);
        }
        else
        if (Config.Timer.getValue() > 22 && Config.Timer.getValue() < 30)
        {
            iconIndex = 2;
            stageNumber = 3;
            activeDigit = (byte) (Config.Timer.getValue() - 22);
        }
        else
        if (Config.Timer.getValue() > 29 && Config.Timer.getValue() < 45)
        {
            iconIndex = 3;
            stageNumber = 4;
            activeDigit = (byte) (Config.Timer.getValue() - 29);
        }
        byte xSpacing = (byte) (digitSprites[7].getWidth() / 20 + 10);

        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(107, 107, 107);
        Assets.drawShadedBar(g, 0, startY, Config.screenWidth, 40, 150);
        // Drawing area
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.drawImage(icons[iconIndex], counterStartX - slideOffset, startY, 0);
        drawCounter(g, numberStartX - slideOffset, startY + 20, (byte) stageNumber);
        drawCounter(g, numberStartX + xSpacing - slideOffset, startY + 20, (byte) 11);
        drawNumber(g, digitSprites, activeDigit, numberStartX + 15 + xSpacing - slideOffset, startY + 20, 2, 7, 20, false);
        if (finishing) {// Animation of display end
            if (slideOffset >= targetPos) {
                done = true;
                finishing = false;
                slideOffset = 0;
                return true;
            } else slideOffset += 10;
        } else {//First start
            if (slideOffset < Config.screenWidth / 2 + 23) {
                slideOffset += 10;
            } else {
                if (holdTicks++ > 30) {
                    holdTicks = 0;
                    finishing = true;
                }
            }
        }
        return false;
    }

    // -------------- Varie Utility per il gioco --------------

    public void drawCounter(Graphics2 g, int x, int y, byte index) {
        // The same clip-and-shift as drawFrame, on the 20-frame strip digitSprites[7].
        g.setClip(x, y, digitSprites[7].getWidth() / 20, digitSprites[7].getHeight());//Clipping area
        g.drawImage(digitSprites[7], x - digitSprites[7].getWidth() / 20 * index, y, 0);//Painting numbers
    }

    /**
     * Draws value right-aligned in width cells, from a strip of ten digit frames each sprite width
     * / div wide. Digits come from the lowest up: 305 in four cells gives 5, 0 and 3 and leaves
     * the top cell empty. blackWhite draws the leading zeros too, and 0 alone draws one 0. A
     * negative value draws nothing, or only zeros with blackWhite. div 11 pulls each higher digit
     * one more pixel left.
     */
    public static void drawNumber(Graphics2 g, Sprite[] sprites, int value, int x, int y, int width, int spriteIndex, int div, boolean blackWhite) {
        int mul = 1;
        byte num = 0;
        for (int i = 0; i < width; i++) {
            if (value >= mul) {
                num = (byte) (value / mul % 10);
            }
            if (blackWhite) {
                g.setClip(x + (width - 1 - i) * sprites[spriteIndex].getWidth() / div, y, sprites[spriteIndex].getWidth() / div, sprites[spriteIndex].getHeight());
                g.drawImage(sprites[spriteIndex], x + (width - 1 - i) * sprites[spriteIndex].getWidth() / div - sprites[spriteIndex].getWidth() / div * num, y, 0);
            } else if (mul <= value || (value == 0 && i == 0)) {
                if (div == 11) {
                    g.setClip(x + (width - 1 - i) * sprites[spriteIndex].getWidth() / div - i, y, sprites[spriteIndex].getWidth() / div, sprites[spriteIndex].getHeight());
                    g.drawImage(sprites[spriteIndex], x + (width - 1 - i) * sprites[spriteIndex].getWidth() / div - sprites[spriteIndex].getWidth() / div * num - i, y, 0);
                } else {
                    g.setClip(x + (width - 1 - i) * sprites[spriteIndex].getWidth() / div, y, sprites[spriteIndex].getWidth() / div, sprites[spriteIndex].getHeight());
                    g.drawImage(sprites[spriteIndex], x + (width - 1 - i) * sprites[spriteIndex].getWidth() / div - sprites[spriteIndex].getWidth() / div * num, y, 0);
                }
            }
            // Get the next number
            mul *= 10;
            // num is cleared, so a cell past the highest digit draws 0 under blackWhite instead of
            // repeating the last digit.
            num = 0;
        }
    }

    /**
     * pulsePhase advances on every call, so the arrow moves 0 to 2 pixels left; calling this more
     * than once a frame speeds up the motion.
     */
    public void drawPriceTag(Graphics2 g, int x, int y) {
        if (pulsePhase < 2) {
            pulsePhase++;
        } else pulsePhase = 0;
        // Upper half of the arrow
        g.drawImage(arrowImage, x - pulsePhase, y, 0);
        // Lower half: the same image mirrored vertically
        g.drawImageTransformed(arrowImage, x - pulsePhase, y + arrowImage.getHeight(), 0, 1);
    }

    /**
     * Two markers offsetX apart that move toward each other by blinkPhase, 0 to 2; dir picks which
     * side is mirrored.
     */
    public void drawSideMarkers(Graphics2 g, int x, int startY, int offsetX, int dir) {
        if (blinkPhase < 2) {
            blinkPhase++;
        } else blinkPhase = 0;
        if (dir == 0) {
            g.drawFrameTransformed(game.panels.getSheet(), 10, x + blinkPhase, startY, 0, 2);
            g.drawFrame(game.panels.getSheet(), 10, x - 4 + offsetX - blinkPhase, startY, 0);
        } else {
            g.drawFrame(game.panels.getSheet(), 10, x + blinkPhase, startY, 0);
            g.drawFrameTransformed(game.panels.getSheet(), 10, x + offsetX - blinkPhase, startY, 0, 2);
        }
    }

    public void drawSelectionBox(Graphics2 g, int x, int y) {
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        // Four mirrored copies of one corner image make up the box
        g.drawImage(bonusSprites[2], x, y, 0);
        g.drawImageTransformed(bonusSprites[2], x, y + bonusSprites[2].getHeight(), 0, 1);
        g.drawImageTransformed(bonusSprites[2], x + bonusSprites[2].getWidth(), y, 0, 2);
        g.drawImageTransformed(bonusSprites[2], x + bonusSprites[2].getWidth(), y + bonusSprites[2].getHeight(), 0, 3);
    }

    // Saving the store of bonuses
    public void saveState() {
        // shopHeaderSize reserves 1 + 10 = 11 bytes for the ten flags.
        SaveStream.open("shopstate", shopHeaderSize());
        // Write each shop state byte
        for (int i = 0; i < shopState.length; i++) {
            SaveStream.writeByte(shopState[i]);
        }
        SaveStream.close();
    }

    // Score dynamic display
    public static void addScorePopup(int p, int x, int y, int spriteLayer, int style) {
        hitTimersA[scorePopupCursor][0] = p;//Numerical value
        hitTimersA[scorePopupCursor][1] = x;//Begins
        hitTimersA[scorePopupCursor][2] = y;
        hitTimersA[scorePopupCursor][3] = 0;// Display digits
        hitTimersA[scorePopupCursor][4] = 0;// Display time length
        hitTimersA[scorePopupCursor][5] = 0;// Animation tick
        hitTimersA[scorePopupCursor][6] = spriteLayer;// Use digital sprite
        ShopScreen.scorePopupStyle = style;// Scoring styles
        scorePopupCursor = ++scorePopupCursor > hitTimersA
                .length - 1 ? 0 : scorePopupCursor;
    }

    // The animation effect of the external reference
    public static void addHitEffect(int col, int x, int y) {
        hitEffects[frameCount][0] = col;// Numeric
        hitEffects[frameCount][1] = x;// Start point
        hitEffects[frameCount][2] = y;
        hitEffects[frameCount][3] = 1;// Active flag
        hitEffects[frameCount][4] = 0;// Vertical offset
        hitEffects[frameCount][5] = 0;// Animation tick
        hitEffects[frameCount][6] = 0;
        hitEffects[frameCount][7] = 0;// Current color
        hitEffects[frameCount][8] = 0;// The change time of each color
        hitEffects[frameCount][9] = 0;// Ticks since the last color change
        frameCount = ++frameCount > hitEffects.length - 1 ? 0 : frameCount;
    }

    // Draws and advances the color-cycling effects
    public void updateHitEffects(Graphics2 g) {
        for (int i = 0; i < hitEffects.length; i++) {
            if (hitEffects[i][0] != -9999 && hitEffects[i][3] != 0) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                // Row 0 draws every frame; other rows draw once column 9 passes column 8.
                if (hitEffects[i][9]++ > hitEffects[i][8] || i == 0) {
                    if (hitEffects[i][7] == 0) {
                        g.setColor(255, 0, 0);
                    } else if (hitEffects[i][7] == 1) {
                        g.setColor(255, 255, 0);
                    } else if (hitEffects[i][7] == 2) {
                        g.setColor(0, 50, 255);
                    }
                    switch (hitEffects[i][5]) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        {
                            ImageDrawer.drawDigits(g, BoardCodec.toDigits(hitEffects[i][0], 1), Config.Board
                                    .cellX(Config.cursorCol, Config.cursorRow) - Layout.offsetX( ) - (BoardCodec.toDigits(hitEffects[i][0], 1).length * 15) / 2,
                                    Config.Board.cellY(Config.cursorCol, Config.cursorRow) - 15 - Layout.offsetY( )
                                            - 20 + hitEffects[i][4], 0);
                            break;
                        }
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        {
                            ImageDrawer.drawDigits(g, BoardCodec.toDigits(hitEffects[i][0], 1), Config.Board
                                    .cellX(Config.cursorCol, Config.cursorRow) - Layout.offsetX( ) - (BoardCodec.toDigits(hitEffects[i][0], 1).length * 15) / 2,
                                    Config.Board.cellY(Config.cursorCol, Config.cursorRow) - 30 - Layout.offsetY( )
                                            - 20 + hitEffects[i][4], 0);
                            break;
                        }
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        {
                            ImageDrawer.drawDigits(g, BoardCodec.toDigits(hitEffects[i][0], 1), Config.Board
                                    .cellX(Config.cursorCol, Config.cursorRow) - Layout.offsetX( ) - (BoardCodec.toDigits(hitEffects[i][0], 1).length * 15) / 2,
                                    Config.Board.cellY(Config.cursorCol, Config.cursorRow) - 45 - Layout.offsetY( )
                                            - 20 + hitEffects[i][4], 0);
                            break;
                        }
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        {
                            ImageDrawer.drawDigits(g, BoardCodec.toDigits(hitEffects[i][0], 1), Config.Board
                                    .cellX(Config.cursorCol, Config.cursorRow) - Layout.offsetX( ) - (BoardCodec.toDigits(hitEffects[i][0], 1).length * 15) / 2,
                                    Config.Board.cellY(Config.cursorCol, Config.cursorRow) - 60 - Layout.offsetY( )
                                            - 20 + hitEffects[i][4], 0);
                            break;
                        }
                    }
                    // Advance the animation and cycle the color
                    hitEffects[i][5]++;
                    hitEffects[i][7]++;
                    if (hitEffects[i][7] > 3) {
                        hitEffects[i][7] = 0;
                    }
                    if (hitEffects[i][5] > 24) {
                        hitEffects[i][9] = 0;
                        hitEffects[i][5] = 0;
                        hitEffects[i][0] = -9999;
                    }
                }
            }
        }
    }

    // Adds a damage popup in the next free slot
    public static void addDamagePopup(int p, int x, int y, int spriteLayer, int style) {
        costGrid[damagePopupCursor][0] = p;
        costGrid[damagePopupCursor][1] = x;
        costGrid[damagePopupCursor][2] = y;
        costGrid[damagePopupCursor][3] = 0;
        costGrid[damagePopupCursor][4] = 0;
        costGrid[damagePopupCursor][5] = 0;
        costGrid[damagePopupCursor][6] = spriteLayer;// Use digital sprite
        ShopScreen.damagePopupStyle = style;
        damagePopupCursor = ++damagePopupCursor > costGrid.length - 1 ? 0 : damagePopupCursor;
    }

    //Updating the delayed display points
    public void updateDamagePopups(Graphics2 g) {
        for (int i = 0; i < hitTimersA.length; i++) {
            if (costGrid[i][0] != -9999) {
                if (costGrid[i][3] == 0) {
                    costGrid[i][3] = Integer.toString(Assets.abs(costGrid[i][0])).length();
                } else {

                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    if (costGrid[i][0] > 0)
                        switch (costGrid[i][5]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4: {
                                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                                drawNumber(g, digitSprites, costGrid[i][0],
                                        costGrid[i][1] - Layout.offsetX( ) - 20 - costGrid[i][3] * 10 / 2,
                                        costGrid[i][2] - Layout.offsetY( ) - 10, 5, costGrid[i][6], 10, false);
                                if (costGrid[i][0] >= 1000) {
                                    g.setClip(costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 31,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, digitSprites[11].getWidth( ), digitSprites[11].getHeight( ));
                                    g.drawImage(digitSprites[11], costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 31,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, 0);
                                } else {
                                    g.setClip(costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 20,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, digitSprites[11].getWidth( ), digitSprites[11].getHeight( ));
                                    g.drawImage(digitSprites[11], costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 20,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, 0);
                                }
                                break;
                            }
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9: {
                                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                                drawNumber(g, digitSprites, costGrid[i][0],
                                        costGrid[i][1] - Layout.offsetX( ) - 20 - costGrid[i][3] * 10 / 2,
                                        costGrid[i][2] - Layout.offsetY( ) - 10, 5, costGrid[i][6], 10, false);
                                if (costGrid[i][0] >= 1000) {
                                    g.setClip(costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 31,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, digitSprites[11].getWidth( ), digitSprites[11].getHeight( ));
                                    g.drawImage(digitSprites[11], costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 31,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, 0);
                                } else {
                                    g.setClip(costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 20,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, digitSprites[11].getWidth( ), digitSprites[11].getHeight( ));
                                    g.drawImage(digitSprites[11], costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 20,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, 0);
                                }
                                // no break: falls through and draws again
                            }
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14: {
                                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                                drawNumber(g, digitSprites, costGrid[i][0],
                                        costGrid[i][1] - Layout.offsetX( ) - 20 - costGrid[i][3] * 10 / 2,
                                        costGrid[i][2] - Layout.offsetY( ) - 10, 5, costGrid[i][6], 10, false);
                                if (costGrid[i][0] >= 1000) {
                                    g.setClip(costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 31,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, digitSprites[11].getWidth( ), digitSprites[11].getHeight( ));
                                    g.drawImage(digitSprites[11], costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 31,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, 0);
                                } else {
                                    g.setClip(costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 20,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, digitSprites[11].getWidth( ), digitSprites[11].getHeight( ));
                                    g.drawImage(digitSprites[11], costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 20,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, 0);
                                }
                                break;
                            }
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19: {
                                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                                drawNumber(g, digitSprites, costGrid[i][0],
                                        costGrid[i][1] - Layout.offsetX( ) - 20 - costGrid[i][3] * 10 / 2,
                                        costGrid[i][2] - Layout.offsetY( ) - 10, 5, costGrid[i][6], 10, false);
                                if (costGrid[i][0] >= 1000) {
                                    g.setClip(costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 31,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, digitSprites[11].getWidth( ), digitSprites[11].getHeight( ));
                                    g.drawImage(digitSprites[11], costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 31,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, 0);
                                } else {
                                    g.setClip(costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 20,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, digitSprites[11].getWidth( ), digitSprites[11].getHeight( ));
                                    g.drawImage(digitSprites[11], costGrid[i][1] - Layout.offsetX( ) - digitSprites[11].getWidth( ) - 20,
                                            costGrid[i][2] - Layout.offsetY( ) - 10, 0);
                                }
                                break;
                            }
                        }
                    costGrid[i][4]++;// Display the length
                    costGrid[i][5]++;// Numerical changes

                    // Once its time is up the popup is cleared
                    if (damagePopupStyle == 0) {
                        if (costGrid[i][4] > 15) {
                            costGrid[i][5] = 0;
                            costGrid[i][0] = -9999;
                        } else if (costGrid[i][4] < 5) {
                            costGrid[i][2] -= 15;// |y Locus change
                        }
                    } else//downward movement
                    {
                        if (costGrid[i][4] > 10) {
                            costGrid[i][5] = 0;
                            costGrid[i][0] = -9999;
                        } else if (costGrid[i][4] < 3) {
                            costGrid[i][2] += 10;// |y Locus change
                        }
                    }
                }
            }
        }
    }

    //Score deducts the updated display points
    public void updateScorePopups(Graphics2 g) {
        for (int i = 0; i < hitTimersA.length; i++)
            if (hitTimersA[i][0] != -9999) {
                if (hitTimersA[i][3] == 0) {
                    hitTimersA[i][3] = Integer.toString(Assets.abs(hitTimersA[i][0])).length();
                } else {
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    if (hitTimersA[i][0] > 0)
                        switch (hitTimersA[i][5]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4: {
                                drawNumber(g, digitSprites, hitTimersA[i][0],
                                        hitTimersA[i][1] - Layout.offsetX( ) - 35 - hitTimersA[i][3] * 10 / 2,
                                        hitTimersA[i][2] - Layout.offsetY( ) - 10, 5, hitTimersA[i][6], 10, false);
                                break;
                            }
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9: {
                                drawNumber(g, digitSprites, hitTimersA[i][0],
                                        hitTimersA[i][1] - Layout.offsetX( ) - 35 - hitTimersA[i][3] * 10 / 2,
                                        hitTimersA[i][2] - Layout.offsetY( ) - 10, 5, hitTimersA[i][6], 10, false);
                                // no break: falls through and draws again
                            }
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14: {
                                drawNumber(g, digitSprites, hitTimersA[i][0],
                                        hitTimersA[i][1] - Layout.offsetX( ) - 35 - hitTimersA[i][3] * 10 / 2,
                                        hitTimersA[i][2] - Layout.offsetY( ) - 10, 5, hitTimersA[i][6], 10, false);
                                break;
                            }
                            case 15:
                            case 16:
                            case 17:
                            case 18:
                            case 19: {
                                drawNumber(g, digitSprites, hitTimersA[i][0],
                                        hitTimersA[i][1] - Layout.offsetX( ) - 35 - hitTimersA[i][3] * 10 / 2,
                                        hitTimersA[i][2] - Layout.offsetY( ) - 10, 5, hitTimersA[i][6], 10, false);
                                break;
                            }
                        }
                    else {
                        if (hitTimersA[i][0] < 0) {
                            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                            drawNumber(g, digitSprites, hitTimersA[i][0],
                                    hitTimersA[i][1] - Layout.offsetX( ) - 35 - hitTimersA[i][3] * 10 / 2,
                                    hitTimersA[i][2] - Layout.offsetY( ) - 10, 5, hitTimersA[i][6], 10, false);
                            hitTimersA[i][2] -= 5;
                        } else if (hitTimersA[i][0] == 0) {
                            hitTimersA[i][2] -= 10;
                        }
                    }
                    hitTimersA[i][4]++;// Display the length
                    hitTimersA[i][5]++;// Numerical changes
                    if (scorePopupStyle == 0)// upward movement
                    {
                        // Once its time is up the popup is cleared
                        if (hitTimersA[i][4] > 10) {
                            hitTimersA[i][5] = 0;
                            hitTimersA[i][0] = -9999;
                        } else if (hitTimersA[i][4] < 3) {
                            hitTimersA[i][2] -= 15;// |y Locus change
                        }
                    } else//downward movement
                    {
                        if (hitTimersA[i][4] > 10) {
                            hitTimersA[i][5] = 0;
                            // Once its time is up the popup is cleared
                            hitTimersA[i][0] = -9999;
                        } else if (hitTimersA[i][4] < 3) {
                            hitTimersA[i][2] += 10;
                        }
                    }
                }
            }
    }

    // Draws a number of up to three digits in fixed-width cells
    public static void drawFixedNumber(Graphics2 g, Sprite[] sprites, int value, int x, int y, int w, int digit, int style, boolean blackWhite, int spriteIndex) {
        // Same scheme as drawNumber, but with three cells whose width w is given directly instead
        // of a strip division.
        int mul = 1;
        byte num = 0;
        for (int i = 0; i < 3; i++) {
            if (value >= mul) {
                num = (byte) (value / mul % 10);
            }
            if (blackWhite) {
                g.setClip(x + (2 - i) * w, y, w, sprites[spriteIndex].getHeight());
                g.drawImage(sprites[spriteIndex], x + (2 - i) * w - w * num, y, 0);
            } else if (mul <= value || (value == 0 && i == 0)) {
                if (style == 11) {
                    g.setClip(x + (2 - i) * w - i, y, w, sprites[spriteIndex].getHeight());
                    g.drawImage(sprites[spriteIndex], x + (2 - i) * w - w * num - i, y, 0);
                } else {
                    g.setClip(x + (2 - i) * w, y, w, sprites[spriteIndex].getHeight());
                    g.drawImage(sprites[spriteIndex], x + (2 - i) * w - w * num, y, 0);
                }
            }
            // Get the next number
            mul *= 10;
            num = 0;
        }
    }


    static boolean archiveLoaded = false;
    static byte[] columnMap = new byte[]{
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1};
    static byte cornerFlag = 0;


    /**
     * This array is also replaced by rewardFlags in the static block below, so loadShopState reads
     * straight into the purchase flags.
     */
    static byte[] shopFlags = new byte[]{
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
    };
    // Other names of the purchase flags: saveState writes them as shopState, loadShopState reads them as shopFlags.
    static {
        shopState = rewardFlags;
        shopFlags = rewardFlags;
    }

    byte pauseFlag;
    byte[] statusBytes;
    byte[] reserveBytes;

    /**
     * Reads the ten flags in the order saveState writes them. Since shopFlags is rewardFlags, this
     * also restores the purchase state that isAchieved checks.
     */
    public void loadShopState() {
        SaveStream.open("shopstate");
        System.out.println("2222222222222222222222222222222222");
        int i = 0;
        for (i = 0; i < shopFlags.length; i++) {
            shopFlags[i] = SaveStream.readByte();
        }
        SaveStream.close();//读完后关闭
        // a set shop flag clears the last column of the matching scene rows
        if (shopFlags[0] == 1) {
            sceneTable[0][12] = 0;
        }
        if (shopFlags[7] == 1) {
            sceneTable[7][12] = 0;
            sceneTable[12][12] = 0;
            sceneTable[16][12] = 0;
            sceneTable[18][12] = 0;
            sceneTable[10][12] = 0;
            sceneTable[11][12] = 0;
            sceneTable[14][12] = 0;
            sceneTable[19][12] = 0;
            sceneTable[21][12] = 0;
            sceneTable[22][12] = 0;
        }
    }

    public int shopHeaderSize() {

        int n = 0;

        n = n + 1 + shopFlags.length;

        return n;

    }

    /**
     * With shopFlags 10, grid 3 × 5, 7 cells and sceneTable 24 × 13, this gives 11 + 60 + 7 + 9 +
     * 1248 = 1335.
     */
    public int shopSize() {
        int n = 0;

        n = n + 1 + shopFlags.length
                + 4 * grid.length * grid[0].length
                + cells.length
                + 4 + 1 + 4 + 4 * sceneTable.length * sceneTable[0].length;

        return n;
    }

    /**
     * packStats must run first, because the block stores the save slots (gold, gems, attack, ...)
     * and not money or maxHealth. The field order is grid by rows as ints, the seven cells, five
     * level bytes, then six ints. readShop reads them back in the same order, so the two methods
     * must change together.
     */
    public void writeShop() {
        packStats();
        SaveStream.beginBlock("shop", shopSize());

        int i = 0;
        int j = 0;
        for (i = 0; i < grid.length; i++) {
            for (j = 0; j < grid[0].length; j++) {
                SaveStream.writeInt(grid[i][j]);
            }
        }

        for (i = 0; i < cells.length; i++) {
            SaveStream.writeByte(cells[i]);
        }
        SaveStream.writeByte(Balance.shopLevel);
        SaveStream.writeByte(GameState.bonusLevel);
        SaveStream.writeByte(Balance.difficulty);
        SaveStream.writeByte(Balance.upgradeLevel);
        SaveStream.writeByte(bonusIndex);

        SaveStream.writeInt(Balance.gold);
        SaveStream.writeInt(Balance.gems);
        SaveStream.writeInt(Balance.attack);
        SaveStream.writeInt(Balance.defense);
        SaveStream.writeInt(Balance.magic);
        SaveStream.writeInt(Balance.actionPoints);

        SaveStream.close();

    }

    /**
     * Reads in writeShop's order. unpackStats runs after the close and copies the slots just read
     * into the live stats.
     */
    public void readShop() {
        SaveStream.open("shop");
        System.out.println("2222222222222222222222222222222222");
        int i = 0;
        int j = 0;
        for (i = 0; i < grid.length; i++) {
            for (j = 0; j < grid[0].length; j++) {
                grid[i][j] = SaveStream.readInt();
            }
        }

        for (i = 0; i < cells.length; i++) {
            cells[i] = SaveStream.readByte();
        }

        Balance.shopLevel = SaveStream.readByte();
        GameState.bonusLevel = SaveStream.readByte();
        Balance.difficulty = SaveStream.readByte();
        Balance.upgradeLevel = SaveStream.readByte();
        bonusIndex = SaveStream.readByte();

        Balance.gold = SaveStream.readInt();
        Balance.gems = SaveStream.readInt();
        Balance.attack = SaveStream.readInt();
        Balance.defense = SaveStream.readInt();
        Balance.magic = SaveStream.readInt();
        Balance.actionPoints = SaveStream.readInt();

        SaveStream.close();//读完后关闭
        unpackStats();

    }

    /**
     * Nothing is archived on level 0, but the shop block is still written either way. archiveSize
     * must cover this field list, counting 4 per writeInt and 1 per writeByte.
     */
    public void writeArchive() {
        packStats();
        if (Config.timer.getLevel() != 0) {

            if (!archived) {
                archived = true;
            }

            // flags are stored as 0 when set and 1 when clear
            soundFlag = (byte) (GameState.soundOn == false ? 1 : 0);
            cursorRow = (byte) (canSave == false ? 1 : 0);
            pauseFlag = (byte) (Balance.paused == false ? 1 : 0);

            SaveStream.beginBlock("archive", archiveSize());
            int i = 0;
            int j = 0;
            for (i = 0; i < cells.length; i++) {
                SaveStream.writeByte(cells[i]);
            }
            SaveStream.writeByte(pauseFlag);
            SaveStream.writeByte(Balance.difficulty);
            SaveStream.writeByte(Balance.hp);//HP
            SaveStream.writeInt(Balance.gold);
            SaveStream.writeInt(Balance.gems);
            SaveStream.writeInt(Balance.attack);
            SaveStream.writeInt(Balance.defense);
            SaveStream.writeInt(Balance.magic);
            SaveStream.writeByte(Balance.stage);

            // countAr holds the hero's Y and colCount his X. The record stores Y first, and
            // readArchive hands them back as savedY and savedX.
            countAr = Config.board.getY(Config.heroLayer, Config.heroIndex);
            colCount = Config.board.getX(Config.heroLayer, Config.heroIndex);
            SaveStream.writeInt(countAr);
            SaveStream.writeInt(colCount);
            SaveStream.writeByte(doneFlag);

            caseCode = (byte) Config.timer.getLevel();
            SaveStream.writeByte(caseCode);
            SaveStream.writeByte(soundFlag);
            SaveStream.writeByte(LevelScene.sceneState);
            SaveStream.writeInt(Balance.actionPoints);//ap
            //scene data
            for (i = 0; i < sceneTable.length; i++) {
                for (j = 0; j < sceneTable[0].length; j++) {
                    SaveStream.writeInt(sceneTable[i][j]);
                }
            }
            SaveStream.writeByte(stageIndex);
            SaveStream.writeByte(cursorRow);//canSave
            SaveStream.writeInt(GameState.playTime);
            SaveStream.writeInt(baseMultiplier);
            SaveStream.writeInt(GameState.skillBonus);
            SaveStream.writeByte(cornerFlag);

            SaveStream.writeInt(spawnCount);
            SaveStream.writeInt(stageCount);
            SaveStream.writeInt(GameState.killCount);
            SaveStream.writeInt(bonusScore);
            SaveStream.writeInt(GameState.comboCount);
            for (j = 0; j < statusBytes.length; j++) {
                SaveStream.writeByte(statusBytes[j]);
            }
            SaveStream.writeByte(eventFlag);
            for (i = 0; i < rowBytesA.length; i++) {
                SaveStream.writeByte(rowBytesA[i]);
            }
            for (i = 0; i < columnMap.length; i++) {
                SaveStream.writeByte(columnMap[i]);
            }
            for (i = 0; i < cursorOffset.length; i++) {
                SaveStream.writeInt(cursorOffset[i]);
            }
            for (i = 0; i < commandSlots.length; i++) {
                SaveStream.writeByte(commandSlots[i]);
            }
            for (i = 0; i < grid.length; i++) {
                for (j = 0; j < grid[0].length; j++) {
                    SaveStream.writeInt(grid[i][j]);
                }
            }
            SaveStream.writeInt(Balance.experience);
            SaveStream.writeByte(Balance.upgradeLevel);
            SaveStream.writeByte(Balance.potions);
            SaveStream.writeByte(Balance.bombs);
            SaveStream.writeByte(Balance.keys);
            SaveStream.writeByte(Balance.hp);
            SaveStream.writeByte(Balance.difficulty);
            SaveStream.writeByte(Balance.shopLevel);
            SaveStream.writeByte(GameState.bonusLevel);
            SaveStream.writeByte(auxFlag);

            for (j = 0; j < emptyTable.length; j++) {
                SaveStream.writeByte(emptyTable[j]);
            }

            SaveStream.writeByte(endFlag);

            SaveStream.close();
            // The board keeps its own record, saved after the archive is closed. readArchive loads
            // it separately.
            board.save(0);
        }
        writeShop();
    }

    /**
     * Reads the fields in exactly the order writeArchive writes them; any field added there must
     * be added here at the same place.
     */
    public void readArchive() {
        SaveStream.open("archive");
        archiveLoaded = true;
        int i = 0;
        int j = 0;
        for (i = 0; i < cells.length; i++) {
            cells[i] = SaveStream.readByte();
        }
        pauseFlag = SaveStream.readByte();

        Balance.difficulty = SaveStream.readByte();
        Balance.hp = SaveStream.readByte();
        Balance.gold = SaveStream.readInt();
        Balance.gems = SaveStream.readInt();
        Balance.attack = SaveStream.readInt();
        Balance.defense = SaveStream.readInt();
        Balance.magic = SaveStream.readInt();
        Balance.stage = SaveStream.readByte();
        countAr = SaveStream.readInt();
        colCount = SaveStream.readInt();
        doneFlag = SaveStream.readByte();
        caseCode = SaveStream.readByte();
        soundFlag = SaveStream.readByte();
        LevelScene.sceneState = SaveStream.readByte();
        Balance.actionPoints = SaveStream.readInt();//ap
        //scene data
        for (i = 0; i < sceneTable.length; i++) {
            for (j = 0; j < sceneTable[0].length; j++) {
                sceneTable[i][j] = SaveStream.readInt();
            }
        }
        stageIndex = SaveStream.readByte();
        cursorRow = SaveStream.readByte();
        GameState.playTime = SaveStream.readInt();
        baseMultiplier = SaveStream.readInt();
        GameState.skillBonus = SaveStream.readInt();
        cornerFlag = SaveStream.readByte();
        spawnCount = SaveStream.readInt();
        stageCount = SaveStream.readInt();
        GameState.killCount = SaveStream.readInt();
        bonusScore = SaveStream.readInt();
        GameState.comboCount = SaveStream.readInt();
        for (j = 0; j < statusBytes.length; j++) {
            statusBytes[j] = SaveStream.readByte();
        }
        eventFlag = SaveStream.readByte();
        for (i = 0; i < rowBytesA.length; i++) {
            rowBytesA[i] = SaveStream.readByte();
        }
        for (i = 0; i < columnMap.length; i++) {
            columnMap[i] = SaveStream.readByte();
        }
        for (i = 0; i < cursorOffset.length; i++) {
            cursorOffset[i] = SaveStream.readInt();
        }
        for (i = 0; i < commandSlots.length; i++) {
            commandSlots[i] = SaveStream.readByte();
        }
        for (i = 0; i < grid.length; i++) {
            for (j = 0; j < grid[0].length; j++) {
                grid[i][j] = SaveStream.readInt();
            }
        }
        Balance.experience = SaveStream.readInt();
        Balance.upgradeLevel = SaveStream.readByte();
        Balance.potions = SaveStream.readByte();
        Balance.bombs = SaveStream.readByte();
        Balance.keys = SaveStream.readByte();
        Balance.hp = SaveStream.readByte();
        Balance.difficulty = SaveStream.readByte();
        Balance.shopLevel = SaveStream.readByte();
        GameState.bonusLevel = SaveStream.readByte();
        auxFlag = SaveStream.readByte();

        for (j = 0; j < emptyTable.length; j++) {
            emptyTable[j] = SaveStream.readByte();
        }

        endFlag = SaveStream.readByte();

        SaveStream.close();//读完后关闭

        // flags are stored as 0 when set and 1 when clear
        if (pauseFlag == 0) {
            Balance.paused = true;
        } else {
            Balance.paused = false;
        }

        if (soundFlag == 0) {
            GameState.soundOn = true;
        } else {
            GameState.soundOn = false;
        }

        if (cursorRow == 0) {
            canSave = true;
            currentSlot = Assets.load("MapBig.dat"); // the map was open when the game was saved
        } else {
            canSave = false;
        }

        for (i = 0; i < GameCanvas.sharedBuffer.length; i++) {
            GameCanvas.sharedBuffer[i] = 0;
        }
        GameState.selectedItem = -1;
        GameState.selectedSlot = -1;

        GameState.upPressed = false;
        GameState.downPressed = false;
        GameState.leftPressed = false;
        GameState.rightPressed = false;
        GameState.firePressed = false;
        GameState.softLeftPressed = false;
        GameState.softRightPressed = false;
        GameState.starPressed = false;
        GameState.poundPressed = false;
        // A missing board record only prints a trace; the archive values read above stay applied.
        try {
            board.load(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Config.board.setState(Config.heroLayer, Config.heroIndex, (byte) 0);
        GameScreen2.needsRefresh = false;
        // The saved level becomes the pending choice, so the next updateTick loads it and places
        // the hero at savedX, savedY.
        LevelScene.selectedIndex = caseCode;
        unpackStats();
        // the hero goes back to the place saved (updateTick puts him at savedX, savedY)
        savedX = colCount;
        savedY = countAr;
        // purchases made after this archive was written still count
        if (SaveStream.exists("shopstate")) {
            loadShopState();
        }

    }

    // The save records keep the hero's stats in the slots of their own format: money as gold, max HP as gems,
    // attack as attack, max MP as magic, MP as actionPoints, HP as experience (hp is a single byte), the levels of
    // the equipment set as shopLevel, bonusLevel, difficulty and upgradeLevel, and the equipment's marks as
    // statusBytes.
    void packStats() {
        Balance.gold = Balance.money;
        Balance.gems = Balance.maxHealth;
        Balance.attack = Balance.attackPower;
        Balance.magic = Balance.maxMana;
        Balance.actionPoints = Balance.mana;
        Balance.experience = Balance.health;
        Balance.shopLevel = (byte) Balance.weaponLevel;
        GameState.bonusLevel = (byte) GameState.bonusValue;
        Balance.difficulty = (byte) Balance.armorLevel;
        Balance.upgradeLevel = (byte) Balance.charmLevel;
        statusBytes[0] = GameState.weaponLevel;
        statusBytes[1] = Balance.slotType1;
        statusBytes[2] = Balance.slotType2;
        statusBytes[3] = Balance.slotType3;
        statusBytes[4] = Balance.slotType5;
        statusBytes[5] = Balance.slotType6;
    }

    /**
     * The inverse of packStats. It runs after each record is read, so values read into the slots
     * take effect only here.
     */
    void unpackStats() {
        Balance.money = Balance.gold;
        Balance.maxHealth = Balance.gems;
        Balance.attackPower = Balance.attack;
        Balance.maxMana = Balance.magic;
        Balance.mana = Balance.actionPoints;
        Balance.health = Balance.experience;
        Balance.weaponLevel = Balance.shopLevel;
        GameState.bonusValue = GameState.bonusLevel;
        Balance.armorLevel = Balance.difficulty;
        Balance.charmLevel = Balance.upgradeLevel;
        GameState.weaponLevel = statusBytes[0];
        Balance.slotType1 = statusBytes[1];
        Balance.slotType2 = statusBytes[2];
        Balance.slotType3 = statusBytes[3];
        Balance.slotType5 = statusBytes[4];
        Balance.slotType6 = statusBytes[5];
    }

    /**
     * Counts 4 per int and 1 per byte. The terms are grouped differently from the write order but
     * add up to the same total. With 7 cells, sceneTable 24 × 13, 6 statusBytes, grid 3 × 5 and 30
     * emptyTable bytes, the total is 1475.
     */
    public int archiveSize() {
        int n = 0;
        n = n + cells.length
                + 1 + 1 + 1
                + 4 + 4 + 4 + 4 + 4 + 4
                + 1 + 4 + 4
                + 1 + 1 + 1
                + 1 + 4 + sceneTable.length * sceneTable[0].length * 4//scene data
                + 1 + 1 + 33 + statusBytes.length + 8 + 1 + 20
                + 2
                + grid.length * grid[0].length * 4
                + 12 + 1 + emptyTable.length + 1;

        return n;
    }

}
