import java.io.IOException;

import game.core.data.store.BoardCodec;
import game.core.data.store.Controller;
import game.core.data.store.SynthesisTable;
import game.core.system.Config;
import game.core.system.Service;
import game.core.ui.Graphics2;
import game.core.ui.ImageDrawer;
import game.core.ui.Menu;
import game.core.ui.SaveStream;
import game.core.ui.Sprite;

public class ShopScreen {

    public static Balance balance;

    static GameScreen game;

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
    Service service;
    static Controller board;
    SynthesisTable synthesis;

    static int[][] stageCosts;

    static int[][] hitEffects;

    static int frameCount = 0;
    static int[][] costGrid;
    static int scorePopupCursor = 0;

    static int damagePopupCursor = 0;

    static Sprite currentSlot;

    static Sprite[] itemSlots;

    Sprite[] bSlots;

    static byte[] emptyPair = new byte[]{-1, -1};

    static byte stageIndex = 0;
    byte stepA = 0;
    byte stepB = 1;
    byte stepC = 2;
    byte stepD = 3;
    byte stepE = 4;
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

    byte[] keyCodes = new byte[]{2, 6, 8, 4, 10, 12, 13, 11, 0};

    byte[] tileIndexes = new byte[]{0, 1, 3, 4, 5, 6, 7, 9, 11, 13, 14, 15, 17, 19, 20, 21, 23};
    static int[][] sceneTable = new int[][]{{0, 0, 5, 12, 23, 65, 0, 0, 0, 0, -1, 1, 3}, {0, 0, 0, 4, 23, 97, 32, 191, 0, 1, 2, 0, 0}, {3, 0, 3, 7, 55, 81, 160, 255, 0, -1, -1, 0, 0}, {1, 0, 0, 48, 23, 129, 304, 271, 0, 3, -1, 0, 0}, {2, 0, 2, 22, 55, 145, 33, 255, 0, 4, -1, 0, 0}, {0, 0, 0, 14, 87, 129, 111, 31, 0, 5, -1, 0, 0}, {0, 0, 0, 17, 119, 113, 33, 1375, 0, 6, -1, 0, 0}, {3, 0, 3, 8, 119, 81, 448, 95, 0, -1, -1, 0, 3}, {0, 0, 0, 23, 151, 97, 41, 175, 0, 7, 8, 0, 0}, {0, 0, 0, 26, 183, 113, 29, 175, 0, 9, 10, 0, 0}, {1, 0, 0, 49, 216, 97, 32, 1519, 0, -1, -1, 0, 3}, {1, 0, 0, 50, 183, 145, 337, 271, 0, -1, -1, 0, 3}, {3, 0, 3, 21, 216, 161, 48, 255, 0, 11, 12, 0, 3}, {2, 0, 2, 29, 151, 161, 337, 271, 0, 13, -1, 0, 0}, {1, 0, 0, 51, 119, 177, 393, 143, 0, 14, -1, 0, 3}, {0, 0, 0, 30, 87, 193, 31, 719, 0, 15, 16, 0, 0}, {3, 0, 3, 54, 55, 177, 32, 255, 0, -1, -1, 0, 3}, {0, 0, 0, 36, 87, 225, 452, 1138, 0, 17, 18, 0, 0}, {3, 0, 3, 55, 55, 241, 688, 751, 0, -1, -1, 0, 3}, {1, 0, 0, 52, 103, 249, 721, 575, 0, 19, -1, 0, 3}, {0, 0, 0, 41, 135, 265, 175, 239, 0, 20, -1, 0, 0}, {1, 0, 0, 53, 167, 249, 320, 255, 0, 21, 22, 0, 3}, {1, 0, 0, 0, 167, 217, 0, 0, 0, -1, -1, 0, 3}, {2, 0, 2, 43, 199, 265, 63, 239, 0, -1, -1, 0, 0}};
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
    byte frameType = Device.flagUnusedB ? (byte) 4 : (byte) 3;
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

    byte[] slotItems = new byte[]{12, 18, 24, 30, 36, 42, 48};
    byte slotIndex = 0;
    boolean slotMode = false;
    boolean hasPendingItem = false;
    byte maxSlot = 6;
    boolean visible = false;

    static byte difficulty = 0;
    static int totalScore = 0;
    static int countA3 = 0;
    byte row2 = 0;
    static byte[] firstSlotMap = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static byte[] secondSlotMap = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    static byte slotMapCursor = 0;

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
    byte scrollOffset = 0;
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
    byte[] bytesBC = new byte[]{1, 0, 2, 6};
    byte[] altIconIndex = new byte[]{1, 0, 2, 6};
    byte[] bytesCv = new byte[]{0, 0, 0, 0};
    byte[] bytesBa = new byte[]{1, 0, 2, 6};
    byte[] bytesBQ = new byte[]{-1, -1, -1, -1};
    static int[][] priceTable = new int[][]{{6, 6, 8, 3, -1, -1, 2000, 1, 0}, {7, 6, 9, 3, 10, 2, 3000, 1, 0}, {10, 3, 11, 2, -1, -1, 4000, 1, 0}, {6, 5, 8, 2, -1, -1, 1000, 1, 0}, {7, 4, 9, 2, 10, 1, 1500, 1, 0}, {10, 2, 11, 1, -1, -1, 2000, 1, 0}, {6, 8, 9, 3, -1, -1, 2500, 1, 20}, {7, 8, 9, 4, 10, 3, 3500, 1, 25}, {10, 4, 11, 3, -1, -1, 4500, 1, 30}, {6, 8, 7, 4, 9, 3, 3000, 1, 0}, {7, 8, 9, 4, 10, 3, 4000, 1, 0}, {10, 4, 11, 3, -1, -1, 5000, 1, 0}, {6, 6, 7, 2, 10, 1, 2000, 1, 0}, {7, 4, 9, 3, 10, 2, 2500, 1, 0}, {10, 3, 11, 2, -1, -1, 3000, 1, 0}, {6, 10, 7, 5, 10, 2, 3500, 1, 0}, {7, 5, 9, 5, 10, 4, 4500, 1, 0}, {10, 5, 11, 4, -1, -1, 5500, 1, 0}};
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
    static byte pauseFlag = 0;
    static byte subState = 0;
    byte[] doTable = new byte[]{8, 8, 8, 9, 9, 9, 10, 11, 12, 8, 8, 8, 15, 14, 13, 16, 17, 18};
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
    byte scorePhase = 0;
    static boolean pendingSave = false;
    byte animTick = 0;
    byte flagJ = 0;
    byte markerTile = 0;
    boolean flagAW = false;
    byte menuCursor = 0;
    byte valueCz = 0;
    byte dialogStage = -1;
    int countB9 = 0;
    byte choiceIndex = 0;
    boolean choiceOpen = false;
    static boolean flagC6 = false;
    static int maxCount = 10;
    static int tileLimit = 10;
    byte[][] rowTable = new byte[][]{{0, 3, 6, 9, 12, 15}, {1, 4, 7, 10, 13, 16}, {2, 5, 8, 11, 14, 17}};
    byte[] digitChars = new byte[]{48, 49, 50, 51, 52, 53};
    byte[] altTileIndexes = new byte[]{0, 1, 3, 4, 5, 6, 8, 9, 11, 13, 14, 15, 17, 19, 20, 21, 23};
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
    byte blinkPhase = 0;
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

    public void initResources() {
        board = new Controller(100, 4);
        try {
            BoardCodec.load("/Goods.bin", "/string/Goods.str", false);
            synthesis = new SynthesisTable("/synthesis.dat");
        } catch (Exception e) {
        }

        itemSlots = new Sprite[5];

        bSlots = new Sprite[6];
        againData = Assets.load("again.dat");
        for (int i = 1; i < itemSlots.length + 1; ++i) {
            itemSlots[i - 1] = Assets.load("A" + i + ".dat");
        }
        for (int i = 1; i < bSlots.length + 1; ++i) {
            bSlots[i - 1] = Assets.load("B" + i + ".dat");
        }
        Controller.charLimit = 10000;
        board.configure(1, 5, false);
        refresh();

        hitEffects = new int[20][10];
        stageCosts = new int[20][9];
        costGrid = new int[20][9];
        for (int y = 0; y < stageCosts.length; y = y + 1) {
            costGrid[y][0] = -9999;

            stageCosts[y][0] = -9999;

            hitEffects[y][0] = -9999;
        }
        if (Device.flagUnusedB) {
            playerCount = 3;
        } else {
            playerCount = 2;
        }
    }

    public void refresh() {
        commonText = ImageDrawer.load("/string/com.str");

        achievementText = ImageDrawer.load("/string/achievement.str");

        achievementIcons = ImageDrawer.load("/string/achmiaos.str");

        icons2 = ImageDrawer.load("/string/Ts.str");

        mcBagText = ImageDrawer.load("/string/mcbag.str");

        gntsText = ImageDrawer.load("/string/gnts.str");

        qzText = ImageDrawer.load("/string/qzts.str");

        goodNames = ImageDrawer.load("/string/Goodname.str");
        sceneNames = ImageDrawer.load("/string/scenemapname.str");

        nameNumbers = ImageDrawer.load("/string/namenum.str");

        frameSprites = ImageDrawer.load("/string/task.str");

        smsText = ImageDrawer.load("/string/sms.str");
    }

    protected void onStart(GameScreen game) {
        ShopScreen.game = game;
        Config.graphics.clearRect(0, 0, Config.width, Config.height);
        Config.graphics.drawSprite(70, Config.height - 60, 15, 15);
        initResources();
        try {
            Config.graphics.dirty = false;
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

        balance = new Balance();
        balance.init();
        loadImages();
        releaseResources();
        needsReset = true;
        if (SaveStream.exists("shopstate")) {
            loadShopState();
        }
    }

    // Blacks out the whole screen while the player stands on tile 31, 34 or 36.
    public void paintSpecialScene(Graphics2 graphics) {
        if (GameState.ready && (Config.board.getTile(Config.playerCol, Config.playerRow) == 31 || Config.board.getTile(Config.playerCol, Config.playerRow) == 34 || Config.board.getTile(Config.playerCol, Config.playerRow) == 36)) {
            graphics.setClip(0, 0, Config.width, Config.height);
            graphics.fillColor(0, 0, 0);
            graphics.resetClip(0, 0, Config.width, Config.height);
        }
    }
}
