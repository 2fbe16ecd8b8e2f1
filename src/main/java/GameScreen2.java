/*
 * Runs the title and main-menu flow as a small state machine. paintScreen and handleKey both
 * switch on MainScreen_state and pass each frame or key to the draw or key method for that state,
 * and those methods move the state on. init must run first. On the first instance it resets the
 * global game data, loads the splash assets and leaves the state at ms_none so the splash plays;
 * later instances reset the same data and open the main menu at once. The splash ends in a logo, a
 * blinking prompt, then a three-icon carousel whose selected action leads to the sound, help,
 * about, more, load, continue and exit screens, with the host GameScreen supplying soft-key
 * layers, key clearing, resume, state changes and the midlet used for links and exit.
 */
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.core.system.Config;
import game.core.ui.Graphics2;
import game.core.ui.ImageDrawer;
import game.core.ui.Sprite;

public class GameScreen2 {
    /**
     * Host screen, set by init and dropped by clearHost; every method that calls drawLayers,
     * resume, clearHeldKey or the midlet goes through it.
     */
    GameScreen Screen;

    /**
     * Action id for each carousel position. isOperation switches on menuMIndder[index], so the
     * value stored here, not the position, decides what a selection does.
     */
    byte[] menuMIndder;

    final byte main_screen_0 = 0;

    final byte main_screen_1 = 1;

    final byte main_screen_2 = 2;

    final byte main_screen_3 = 3;

    final byte main_screen_4 = 4;

    final byte main_screen_5 = 5;

    final byte main_screen_6 = 6;

    final byte main_screen_7 = 7;

    final byte main_screen_8 = 8;

    final byte main_screen_9 = 9;

    final byte main_screen_10 = 10;

    // current screen of this menu, one of the ms_* values
    private byte MainScreen_state;

    private final byte ms_none = 0;

    private final byte ms_about = 1;

    private final byte ms_splash = 2;

    private final byte ms_startProgress = 3;

    private final byte ms_start = 4;

    private final byte ms_mainMenu = 5;

    private final byte ms_soundMenu = 6;

    private final byte ms_helpMenu = 7;

    private final byte ms_aboutMenu = 8;

    private final byte ms_moreMenu = 9;

    private final byte ms_loadSave = 10;

    private final byte ms_exitMenu = 11;

    private final byte ms_continue = 12;

    private final byte ms_state_older = 13;

    private final byte ms_select = 20;

    private final byte ms_exitConfirm = 21;

    /**
     * Static, so only the first init of a loaded class plays the splash; init clears it and later
     * instances start on the main menu.
     */
    private static boolean Logo = true;

    /**
     * Number of splash frames. It sizes framesheet1 and flagVisitedForce and is the index at which
     * drawSplash ends the splash.
     */
    private byte loadStep;

    /**
     * One fill colour (three components) per splash frame, read by drawSplash for frame 1;
     * loadResources leaves every entry at zero.
     */
    private byte[][] flagVisitedForce;

    private Sprite[] framesheet1;

    private final byte TIME_SPLASH = 45;

    /**
     * Ticks spent on the current splash frame, compared against TIME_SPLASH.
     */
    private int TimeSpan;

    /**
     * Serves twice: as the splash frame number while in ms_none, then as the selected carousel
     * position. drawSplash resets it to 0 when the splash ends, so the carousel opens on position
     * 0.
     */
    private byte index;

    ProgressBar progressBar;

    ShopScreen gameConfig;

    Displayable screen;

    Sprite Ps;

    static boolean readDate = false;

    /**
     * When true, initGameData builds the seven-entry menu that includes action 7, with icon tables
     * of matching length.
     */
    static boolean Mudstate = false;

    static boolean end = true;

    /**
     * First string of about.dat, kept for the about screen when GameResources.loadState is 0.
     */
    static String GameOverSent = "";

    /**
     * Arrow sprite used by drawArrow; if loading arrow.dat throws, it keeps its previous value,
     * which is null on the first load.
     */
    static Sprite frogrpInput;

    short[][] TagSMS;

    short[][] TagGame;

    Image Plead;

    /**
     * Button-row pieces: drawButtonRow takes a cap and a middle piece; the centre row at rest uses
     * 0 and 1, every other row uses 2 and 3.
     */
    Sprite[] joist;

    /**
     * Icon tables indexed by carousel position: menuMIcon picks the centre sprite from
     * checkHandSplit and xIconFast the side sprites. initGameData replaces these starting values
     * so their length matches menuMIndder.
     */
    byte[] menuMIcon = new byte[] { 0, 1, 0, 6, 7, 8, 10 };

    byte[] xIconFast = new byte[] { 11, 12, 0, 13, 14, 15, 17 };

    byte[] simplier = new byte[] { 11, 12, 13, 14, 15, 17, 13, 14, 15, 16, 17 };

    Sprite[] checkHandSplit;

    Sprite BLICE;

    Sprite Tag0;

    Sprite PleadTh;

    Sprite[] Theone;

    /**
     * Subtracted from column 5 of every sceneTable row; 8 * 3 = 24, so 65 becomes 41 in the first
     * row.
     */
    static int joist_W = 8 * 3;

    /**
     * Static blink counter for the prompt in showHint, stepping by 2 from 0 to 10.
     */
    static byte seq = 0;

    byte sequence = 22;

    Sprite titleSprite;

    /**
     * Arrow wobble offset, cycled 0, 1, 2 by drawArrow.
     */
    byte UFO;

    /**
     * 1 while the carousel slide animation runs; isOperation ignores moves until drawMenuItems
     * sets it back to 0.
     */
    byte m_thunderBolt;

    /**
     * Frame count within the current slide animation, reset to 0 by each accepted move.
     */
    byte m_duringTransition;

    byte m_maySlip;

    /**
     * Carousel position shown left of index, kept one step behind it with wrap-around.
     */
    byte lgs2 = 5;

    byte m_BeginTransition;

    /**
     * Carousel position shown right of index, kept one step ahead of it with wrap-around.
     */
    byte mBitLS1 = 1;

    int m_direction;

    /**
     * Highest carousel position, menuMIndder.length - 1; all three position counters wrap between
     * 0 and this value.
     */
    byte lastMenuIndex;

    /**
     * fade, enterGame and gameStarted are set together by keyLoadSave before the host switches
     * state; keyContinue clears gameStarted.
     */
    static boolean fade = false;

    static boolean enterGame = false;

    static boolean gameStarted = false;

    static boolean flagUnusedB = false;

    static boolean needsRefresh = false;

    protected void init(GameScreen screen) {
        TagSMS = ImageDrawer.loadStringTable("/string/banq.str");
        TagGame = ImageDrawer.loadStringTable("/string/gamen.str");
        this.Screen = screen;
        gameConfig = new ShopScreen();
        // When loadState is 0 the about text comes from about.dat. Only its first entry is kept
        // before the shared dataStrings array is released.
        if (GameResources.loadState == 0) {
            GameResources.loadStrings("/about.dat");
            GameOverSent = GameResources.dataStrings[0];
            GameResources.dataStrings = null;
        }
        // Sets the menu tune only when music is already on; the music flag itself is not changed
        // here.
        if (Assets.musicOn) Assets.musicFile = "xh/xh5.mid";
        // First instance: reset data and load splash assets, leaving MainScreen_state at 0
        // (ms_none) so paintScreen starts with drawSplash.
        if (Logo) {
            initGameData();
            loadResources();
            Logo = false;
        } else {
            initGameData();
            // Later instances skip the splash assets and go straight to the carousel.
            MainScreen_state = ms_mainMenu;
        }
    }

    /**
     * Drops the host. Call it only once no more paint or key calls will reach this object, since
     * most of them use Screen.
     */
    protected void clearHost() {
        this.Screen = null;
    }

    /**
     * Loads the splash assets. framesheet1[0] stays null because frame 0 draws
     * GameResources.logoImage instead; an IOException is printed and the sprites not yet loaded
     * stay null.
     */
    void loadResources() {
        this.loadStep = 2;
        this.framesheet1 = new Sprite[this.loadStep];
        try {
            this.Ps = Assets.loadAsset("micts.dat");
            this.framesheet1[1] = Sprite.load("sphinx_1.dat");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // New Java arrays already hold zeros, so the loop only restates that each splash fill
        // colour is black.
        this.flagVisitedForce = new byte[this.loadStep][3];
        for (int i = 0; i < this.flagVisitedForce.length; i++) {
            for (int j = 0; j < this.flagVisitedForce[i].length; j++) {
                this.flagVisitedForce[i][j] = (byte) 0;
            }
        }
    }

    /**
     * Resets the global game tables and loads every menu sprite. Both init branches call it, so
     * each new menu instance reloads all of them.
     */
    public void initGameData() {
        GameState.selectedStage = -1;
        GameState.selectedCard = -1;
        GameState.selectedSlot = -1;
        // 24 rows of 13 values each; column 5 of each row is offset by joist_W.
        ShopScreen.sceneTable = new int[][] { { 0, 0, 5, 12, 23, 65 - joist_W, 0, 0, 0, 0, -1, 1, 3 }, { 0, 0, 0, 4, 23, 97 - joist_W, 32, 191, 0, 1, 2, 0, 0 }, { 3, 0, 3, 7, 55, 81 - joist_W, 160, 255, 0, -1, -1, 0, 0 }, { 1, 0, 0, 48, 23, 129 - joist_W, 304, 271, 0, 3, -1, 0, 0 }, { 2, 0, 2, 22, 55, 145 - joist_W, 33, 255, 0, 4, -1, 0, 0 }, { 0, 0, 0, 14, 87, 129 - joist_W, 111, 31, 0, 5, -1, 0, 0 }, { 0, 0, 0, 17, 119, 113 - joist_W, 33, 1375, 0, 6, -1, 0, 0 }, { 3, 0, 3, 8, 119, 81 - joist_W, 448, 95, 0, -1, -1, 0, 0 }, { 0, 0, 0, 23, 151, 97 - joist_W, 41, 175, 0, 7, 8, 0, 0 }, { 0, 0, 0, 26, 183, 113 - joist_W, 29, 175, 0, 9, 10, 0, 0 }, { 1, 0, 0, 49, 216, 97 - joist_W, 32, 1519, 0, -1, -1, 0, 0 }, { 1, 0, 0, 50, 183, 145 - joist_W, 337, 271, 0, -1, -1, 0, 0 }, { 3, 0, 3, 21, 216, 161 - joist_W, 48, 255, 0, 11, 12, 0, 0 }, { 2, 0, 2, 29, 151, 161 - joist_W, 337, 271, 0, 13, -1, 0, 0 }, { 1, 0, 0, 51, 119, 177 - joist_W, 393, 143, 0, 14, -1, 0, 0 }, { 0, 0, 0, 30, 87, 193 - joist_W, 31, 719, 0, 15, 16, 0, 0 }, { 3, 0, 3, 54, 55, 177 - joist_W, 32, 255, 0, -1, -1, 0, 0 }, { 0, 0, 0, 36, 87, 225 - joist_W, 452, 1138, 0, 17, 18, 0, 0 }, { 3, 0, 3, 55, 55, 241 - joist_W, 688, 751, 0, -1, -1, 0, 0 }, { 1, 0, 0, 52, 103, 249 - joist_W, 721, 575, 0, 19, -1, 0, 0 }, { 0, 0, 0, 41, 135, 265 - joist_W, 175, 239, 0, 20, -1, 0, 0 }, { 1, 0, 0, 53, 167, 249 - joist_W, 320, 255, 0, 21, 22, 0, 0 }, { 1, 0, 0, 0, 167, 217 - joist_W, 0, 0, 0, -1, -1, 0, 0 }, { 2, 0, 2, 43, 199, 265 - joist_W, 63, 239, 0, -1, -1, 0, 0 } };
        LevelScene.heart_flag = 0;
        GameState.endFlag = 0;
        ShopScreen.baseMultiplier = 0;
        ShopScreen.bonusScore = 0;
        GameState.bonusIndex = 0;
        // Twelve -1 entries each; achievementFlags is made the same array object as columnMap, so
        // a write through either name is seen through both.
        ShopScreen.rowBytesA = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        ShopScreen.columnMap = new byte[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        ShopScreen.achievementFlags = ShopScreen.columnMap;
        ShopScreen.endFlag = 0;
        ShopScreen.stageIndex = 0;
        Balance.money = 0;
        // Rows 0 to 2 of the grid get columns 1 to 4; column 0 is not touched here.
        gameConfig.grid[0][1] = 300;
        gameConfig.grid[0][2] = 340;
        gameConfig.grid[0][3] = 2000;
        gameConfig.grid[0][4] = 0;
        gameConfig.grid[1][1] = 200;
        gameConfig.grid[1][2] = 220;
        gameConfig.grid[1][3] = 1000;
        gameConfig.grid[1][4] = 0;
        gameConfig.grid[2][1] = 25;
        gameConfig.grid[2][2] = 30;
        gameConfig.grid[2][3] = 5000;
        gameConfig.grid[2][4] = 0;
        Balance.maxHealth = 300;
        Balance.maxEnergy = 300;
        Balance.energyCap = 200;
        Balance.shieldCap = 200;
        Balance.dropRate = 25;
        Balance.spawnCost = 100;
        Balance.bonusCount = 0;
        Balance.streak = 0;
        ShopScreen.chainCount = 0;
        Balance.penalty = 0;
        Balance.dailyBonus = 0;
        Balance.hitPoints = 10;
        Balance.rewardMult = 20;
        Balance.lives = 0;
        Balance.rankLevel = 0;
        Balance.skillPoints = 0;
        GameState.bonusValue = 1;
        // Every slot index starts at -1, matching the -1 selected stage, card and slot above.
        for (int i = 0; i < GameState.slotIndexes.length; i++) {
            GameState.slotIndexes[i] = -1;
        }
        checkHandSplit = new Sprite[18];
        Theone = new Sprite[3];
        // With Mudstate, action 7 sits at position 2, giving seven entries; otherwise there are
        // six.
        if (Mudstate) menuMIndder = new byte[] { 0, 1, 7, 3, 4, 5, 6 }; else menuMIndder = new byte[] { 0, 1, 3, 4, 5, 6 };
        // The left neighbour starts at the last position so the carousel opens showing it, 0 and
        // 1; with six entries lgs2 = 5, index = 0 and mBitLS1 = 1.
        lgs2 = (byte) (menuMIndder.length - 1);
        lastMenuIndex = (byte) (menuMIndder.length - 1);
        // xIconFast and menuMIcon have one entry per carousel position, so indexing them with
        // lgs2, index or mBitLS1 stays in range.
        if (Mudstate) {
            menuMIcon = new byte[] { 0, 1, 2, 6, 7, 8, 10 };
            xIconFast = new byte[] { 11, 12, 2, 13, 14, 15, 17 };
            simplier = new byte[] { 11, 12, 13, 14, 15, 17, 13, 14, 15, 16, 17 };
        } else {
            menuMIcon = new byte[] { 0, 1, 6, 7, 8, 10 };
            xIconFast = new byte[] { 11, 12, 13, 14, 15, 17 };
            simplier = new byte[] { 11, 12, 13, 14, 15, 17, 13, 14, 15, 16, 17 };
        }
        // Loads Mc0.dat to Mc17.dat, the icon pool that the tables above index into.
        for (int i = 0; i < checkHandSplit.length; i++) {
            checkHandSplit[i] = Assets.loadAsset("Mc" + i + ".dat");
        }
        for (int i = 0; i < Theone.length; i++) {
            Theone[i] = Assets.loadAsset("cover" + i + ".dat");
        }
        BLICE = Assets.loadAsset("cover.dat");
        Tag0 = Assets.loadAsset("Tm.dat");
        PleadTh = Assets.loadAsset("Ts.dat");
        joist = new Sprite[4];
        for (int i = 0; i < joist.length; i++) {
            joist[i] = Assets.loadAsset("menu" + i + ".dat");
        }
        // A failed arrow load is ignored here; frogrpInput keeps its previous value.
        try {
            frogrpInput = Sprite.load("arrow.dat");
        } catch (Exception e) {
        }
    }

    // fills the screen and draws the decorative border
    public void STUDIO_BG(Graphics2 g) {
        // Resets the clip to the whole screen so a clip left by earlier drawing cannot cut off the
        // border.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(56, 101, 117);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        g.drawSprite(Theone[1], 0, 0, 0);
        // Integer division gives the number of whole edge tiles between the two corners; with a
        // 240 px screen and 16 px corner and edge tiles, (240 - 32) / 16 = 13. Any remainder is
        // left uncovered.
        for (int i = 0; i < (Config.screenWidth - Theone[1].getWidth() * 2) / Theone[0].getWidth(); i++) {
            g.drawSprite(Theone[0], Theone[1].getWidth() + i * Theone[0].getWidth(), 0, 0);
            // Each top tile is mirrored onto the bottom edge at screenHeight minus the tile
            // height.
            g.drawSpriteFlip(Theone[0], Theone[1].getWidth() + i * Theone[0].getWidth(), Config.screenHeight - Theone[0].getHeight(), 0, 1);
        }
        g.drawSpriteFlip(Theone[1], Config.screenWidth - Theone[1].getWidth(), 0, 0, 2);
        // Uses Theone[0]'s height for both the count and the step while drawing the side piece
        // Theone[2], on the left and mirrored on the right.
        for (int i = 0; i < (Config.screenHeight - Theone[1].getHeight() * 2) / Theone[0].getHeight(); i++) {
            g.drawSprite(Theone[2], 0, Theone[1].getHeight() + i * Theone[0].getHeight(), 0);
            g.drawSpriteFlip(Theone[2], Config.screenWidth - Theone[2].getWidth(), Theone[1].getHeight() + i * Theone[0].getHeight(), 0, 2);
        }
        // The single corner sprite is drawn at all four corners with flip modes 0 to 3.
        g.drawSpriteFlip(Theone[1], 0, Config.screenHeight - Theone[1].getHeight(), 0, 1);
        g.drawSpriteFlip(Theone[1], Config.screenWidth - Theone[1].getWidth(), Config.screenHeight - Theone[1].getHeight(), 0, 3);
    }

    /**
     * Frees the splash-only assets once the splash ends. It also nulls the shared
     * GameResources.logoImage, so splash frame 0 cannot be drawn again afterwards; calling it
     * twice does nothing more, since each array is checked for null.
     */
    void releaseResources() {
        if (this.framesheet1 != null) {
            for (int i = 0; i < this.framesheet1.length; i++) {
                if (this.framesheet1[i] != null) this.framesheet1[i] = null;
            }
            if (this.Plead != null) {
                this.Plead = null;
                GameResources.logoImage = null;
            }
            this.framesheet1 = null;
            GameResources.logoImage = null;
        }
        if (this.flagVisitedForce != null) {
            for (int i = 0; i < this.flagVisitedForce.length; i++) {
                if (this.flagVisitedForce[i] != null) this.flagVisitedForce[i] = null;
            }
            this.flagVisitedForce = (byte[][]) null;
        }
    }

    // shows each splash frame for TIME_SPLASH ticks, then switches to the logo screen
    private void drawSplash(Graphics2 g, Graphics graphics) {
        // Frame 0 shows the logo image, frame 1 the loaded sheet sprite; index 2 draws nothing for
        // the final tick.
        switch(index) {
            case 0:
                g.setFillColor(GameResources.levelLimit, GameResources.timeLimit, GameResources.hintCount);
                graphics.drawImage(GameResources.logoImage, Config.marginX, Config.marginY, 3);
                break;
            case 1:
                g.setFillColor(this.flagVisitedForce[index][0], this.flagVisitedForce[index][1], this.flagVisitedForce[index][2]);
                g.drawSprite(this.framesheet1[index], Config.marginX, Config.marginY, 3);
                break;
            default:
                break;
        }
        // Trace: TimeSpan rises from 0 to 45 over 45 calls and the 46th call moves index on, so
        // each frame lasts 46 paints. Once index reaches 2, the next paint releases the assets and
        // switches to the logo screen.
        if (index >= this.loadStep) {
            TimeSpan = 0;
            index = 0;
            releaseResources();
            MainScreen_state = ms_splash;
        } else if (TimeSpan < TIME_SPLASH) {
            TimeSpan++;
        } else if (index < this.loadStep) {
            TimeSpan = 0;
            index++;
        }
    }

    /**
     * Jumps to the next splash frame at once by clearing the tick count. The end check in
     * drawSplash still handles index reaching loadStep.
     */
    private void nextSplash(int advanceStep) {
        TimeSpan = 0;
        index++;
    }

    private void drawAbout(Graphics2 g) {
        g.setFillColor(0, 0, 0);
        g.setColor(255, 255, 255);
        g.drawString("版权信息", Config.marginX, 10, 17);
        GameCanvas.palette.setText(TagSMS[0], 200, 200, false, 0);
        GameCanvas.palette.draw(g, 20, 50);
        this.Screen.drawLayers(g, (byte) 0, (byte) 5, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Key 12 resets the palette and sets state 0, which paintScreen routes to drawSplash; key 13
     * only clears the held key.
     */
    private void keyAbout(int keyState) {
        if (keyState == 12) {
            GameCanvas.palette.reset();
            MainScreen_state = ms_none;
        } else if (keyState == 13) this.Screen.clearHeldKey();
    }

    /**
     * Centres the Ps sprite with anchor 3 on a black fill.
     */
    private void showLogo(Graphics2 g) {
        g.setFillColor(0, 0, 0);
        g.setColor(255, 255, 255);
        g.drawSprite(this.Ps, Config.screenWidth / 2, Config.screenHeight / 2, 3);
        this.Screen.drawLayers(g, (byte) 2, (byte) 3, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Keys for the logo screen (ms_splash). Key 12 also forces music on with the menu tune, key 13
     * leaves the music setting as it is, and both go to the prompt; other keys keep the logo up.
     */
    private void keyStartProgress(int keyState) {
        if (keyState == 12) {
            Assets.musicOn = true;
            Assets.musicFile = "xh/xh5.mid";
            MainScreen_state = ms_start;
        } else if (keyState == 13) MainScreen_state = ms_start;
    }

    /**
     * isFull is checked after drawing, so the full bar is shown for one frame. The bar is reset
     * before leaving so the next visit starts empty.
     */
    private void drawStartProgress(Graphics2 g) {
        this.progressBar.draw(g, Config.screenWidth / 2, Config.screenHeight / 2);
        if (this.progressBar.isFull()) {
            MainScreen_state = ms_start;
            this.progressBar.reset();
            return;
        }
    }

    /**
     * Any key ends the progress screen early.
     */
    private void paramStart(int keyState) {
        MainScreen_state = ms_start;
    }

    private void showHint(Graphics2 g) {
        g.setFillColor(0, 0, 0);
        g.setColor(255, 255, 255);
        // Loaded on first use and shared with showMainMenu, so the title sprite is read once.
        if (titleSprite == null) titleSprite = Assets.loadAsset("m20.dat");
        g.drawSprite(titleSprite, Config.screenWidth >> 1, 10, 17);
        // blinking prompt
        if (seq < 5) {
            g.drawSprite(PleadTh, Config.screenWidth / 2, Config.screenHeight - 20, 17);
        } else if (seq > 5 && seq < 10) {
        }
        // Trace: the prompt shows while seq is 0, 2 or 4 and hides at 6, 8 and 10; 10 + 2 = 12
        // wraps to 0, so it blinks on a six-frame cycle.
        seq += 2;
        if (seq > 10) seq = 0;
    }

    /**
     * Any key leaves the prompt for the carousel.
     */
    private void keyTouring(int keyState) {
        MainScreen_state = ms_mainMenu;
    }

    private void showMainMenu(Graphics2 g) {
        g.setFillColor(0, 0, 0);
        g.setColor(255, 255, 255);
        if (titleSprite == null) titleSprite = Assets.loadAsset("m20.dat");
        g.drawSprite(titleSprite, Config.screenWidth >> 1, 10, 17);
        drawMenuItems(g);
    }

    /**
     * UFO cycles 0, 1, 2 on each call, pushing the right pair out to x + t + UFO and the left pair
     * out to x - UFO. Each pair is one sprite drawn twice, the second copy flipped and stacked
     * below it.
     */
    public void drawArrow(Graphics2 g, int x, int y, int t) {
        if (this.UFO < 2) this.UFO++; else this.UFO = 0;
        g.drawSprite(frogrpInput, x + t + this.UFO, y, 0);
        g.drawSpriteFlip(frogrpInput, x + t + this.UFO, y + frogrpInput.getHeight(), 0, 1);
        g.drawSpriteFlip(frogrpInput, x - this.UFO, y, 0, 2);
        g.drawSpriteFlip(frogrpInput, x - this.UFO, y + frogrpInput.getHeight(), 0, 3);
    }

    // three-icon menu carousel with a short slide animation after each move
    public void drawMenuItems(Graphics2 g) {
        // x is 40 px left of centre, so a five-piece row of 16 px pieces starting at x spans the
        // centre.
        int x = Config.screenWidth / 2 - 40;
        int y = Config.screenHeight - 80;
        // At rest: two side rows 20 px lower and the centre row drawn with pieces 0 and 1.
        if (this.m_thunderBolt == 0) {
            drawButtonRow(g, x - 60, y + 20, 2, 3);
            drawButtonRow(g, x + 60, y + 20, 2, 3);
            drawButtonRow(g, x, y, 0, 1);
        } else if (this.m_thunderBolt == 1) {
            if (this.m_duringTransition >= 4) {
                drawButtonRow(g, x - 60, y + 20, 2, 3);
                drawButtonRow(g, x + 60, y + 20, 2, 3);
                drawButtonRow(g, x, y, 2, 3);
                if (this.m_duringTransition == 6) {
                    this.m_thunderBolt = 0;
                }
            }
            if (this.m_duringTransition < 2) {
                drawButtonRow(g, Config.screenWidth / 2 - 100, y + 40, 2, 3);
                drawButtonRow(g, Config.screenWidth / 2 + 20, y + 40, 2, 3);
                drawButtonRow(g, Config.screenWidth / 2 - 80, y + 20, 2, 3);
                drawButtonRow(g, Config.screenWidth / 2, y + 20, 2, 3);
            } else if (this.m_duringTransition < 4) {
                drawButtonRow(g, x - 60, y + 20, 2, 3);
                drawButtonRow(g, x + 60, y + 20, 2, 3);
                drawButtonRow(g, x, y, 2, 3);
            }
            this.m_duringTransition++;
        }
        // Left icon xIconFast[lgs2] at (x - 20, y + 30), centre icon menuMIcon[index] at (x + 40,
        // y + 10), right icon xIconFast[mBitLS1] at (x + 100, y + 30).
        for (int i1 = 0; i1 < 3; i1++) {
            if (i1 == this.index) {
                g.setColor(255, 0, 0);
            } else g.setColor(255, 255, 0);
            if (Mudstate) {
                // The Mudstate position-2 branch draws checkHandSplit[2] at x - 43 + 23 = x - 20.
                // Since xIconFast[2] and menuMIcon[2] are 2 in that table, this is the same sprite
                // and place as the general branch.
                if (this.lgs2 == 2) g.drawSprite(checkHandSplit[2], x - 43 + 23, y + 30, 17); else if (this.simplier[this.lgs2] != 0) g.drawSprite(checkHandSplit[this.xIconFast[this.lgs2]], x - 20, y + 30, 17); else g.drawSprite(checkHandSplit[this.xIconFast[this.lgs2]], x - 20, y + 30, 17);
            } else if (this.simplier[this.lgs2] != 0) g.drawSprite(checkHandSplit[this.xIconFast[this.lgs2]], x - 20, y + 30, 17); else g.drawSprite(checkHandSplit[this.xIconFast[this.lgs2]], x - 20, y + 30, 17);
            if (Mudstate) {
                if (this.index == 2) g.drawSprite(checkHandSplit[2], x + 17 + 23, y + 10, 17); else g.drawSprite(checkHandSplit[this.menuMIcon[this.index]], x + 40, y + 10, 17);
            } else g.drawSprite(checkHandSplit[this.menuMIcon[this.index]], x + 40, y + 10, 17);
            if (Mudstate) {
                if (this.mBitLS1 == 2) g.drawSprite(checkHandSplit[this.xIconFast[this.mBitLS1]], x + 77 + 23, y + 30, 17); else if (this.simplier[this.mBitLS1] != 0) g.drawSprite(checkHandSplit[this.xIconFast[this.mBitLS1]], x + 100, y + 30, 17); else g.drawSprite(checkHandSplit[this.xIconFast[this.mBitLS1]], x + 100, y + 30, 17);
            } else if (this.simplier[this.mBitLS1] != 0) g.drawSprite(checkHandSplit[this.xIconFast[this.mBitLS1]], x + 100, y + 30, 17); else g.drawSprite(checkHandSplit[this.xIconFast[this.mBitLS1]], x + 100, y + 30, 17);
        }
        // With x - 7 and t = 83, the two arrow pairs sit 83 px apart, plus the wobble, around the
        // centre icon.
        drawArrow(g, x - 2 - 5, y + 10, 83);
    }

    /**
     * Draws frames 63 to 66 of the host panel sheet 15 px apart; for startX 10 they land at 10,
     * 25, 40 and 55.
     */
    public void drawScoreIcons(Graphics2 g, int startX, int startY) {
        int[] indices = { 63, 64, 65, 66 };
        for (int i = 0; i < indices.length; i++) g.drawFrame(Screen.panels.getSheet(), indices[i], startX + 15 * i, startY, 17);
    }

    /**
     * Cap at x, the repeat piece at x + 16, x + 32 and x + 48, then the cap mirrored at x + 64.
     */
    public void drawButtonRow(Graphics2 g, int x, int y, int start, int repeat) {
        g.drawSprite(joist[start], x, y, 0);
        for (int i = 0; i < 3; i++) g.drawSprite(joist[repeat], x + 16 * (i + 1), y, 0);
        g.drawSpriteFlip(joist[start], x + 16 * 4, y, 0, 2);
    }

    /**
     * Keys 3 and 17 step every position counter forward and keys 2 and 16 step them back, only
     * when no slide is running. Selection keys 12, 18 and 4 act on the action id at the current
     * position.
     */
    private void isOperation(int keyState) {
        if ((keyState == 3) || (keyState == 17)) {
            if (this.m_thunderBolt != 1) {
                this.m_duringTransition = 0;
                // Wrap trace with six entries (lastMenuIndex 5): index 5 goes to 0 while lgs2 goes
                // 4 to 5 and mBitLS1 0 to 1, so the neighbours stay one step either side.
                if (this.lgs2 == this.lastMenuIndex) this.lgs2 = 0; else this.lgs2++;
                if (this.index == this.lastMenuIndex) this.index = 0; else this.index++;
                if (this.mBitLS1 == this.lastMenuIndex) this.mBitLS1 = 0; else this.mBitLS1++;
                this.m_thunderBolt = 1;
            }
            // Logs the action id now in the centre, even if the move was ignored during a slide.
            System.out.println("menu[mMenuIndex==" + this.menuMIndder[this.index]);
        } else if ((keyState == 2) || (keyState == 16)) {
            if (this.m_thunderBolt != 1) {
                this.m_duringTransition = 0;
                if (this.lgs2 == 0) this.lgs2 = this.lastMenuIndex; else this.lgs2--;
                if (this.index == 0) this.index = this.lastMenuIndex; else this.index--;
                if (this.mBitLS1 == 0) this.mBitLS1 = this.lastMenuIndex; else this.mBitLS1--;
                this.m_thunderBolt = 1;
            }
            System.out.println("menu[mMenuIndex==" + this.menuMIndder[this.index]);
        } else if ((keyState == 12) || (keyState == 18) || (keyState == 4)) {
            switch(this.menuMIndder[this.index]) {
                case 0:
                    // With a saved game present, action 0 asks first via the continue screen;
                    // otherwise it resumes the host straight away.
                    if (ShopScreen.archived) {
                        MainScreen_state = ms_continue;
                    } else this.Screen.resume();
                    break;
                case 1:
                    MainScreen_state = ms_loadSave;
                    break;
                case 2:
                    MainScreen_state = ms_moreMenu;
                    break;
                case 3:
                    GameCanvas.palette.reset();
                    // The help text is loaded into the shared palette here, before drawHelpMenu
                    // pages through it.
                    GameCanvas.palette.setText(this.Screen.gameStrings[0], Config.screenWidth - 30, Config.screenHeight - 50, false, 0);
                    MainScreen_state = ms_helpMenu;
                    break;
                case 4:
                    MainScreen_state = ms_soundMenu;
                    break;
                case 5:
                    // The about text comes from about.dat when loadState is 0, otherwise from
                    // GameResources.aboutText.
                    if (GameResources.loadState == 0) GameResources.menu.setText(GameOverSent, Config.screenWidth - 30, Config.screenHeight - 30, false, 0); else GameResources.menu.setText(GameResources.aboutText, Config.screenWidth - 30, Config.screenHeight - 30, false, 0);
                    MainScreen_state = ms_aboutMenu;
                    break;
                case 6:
                    MainScreen_state = ms_exitMenu;
                    break;
                case 7:
                    // Opens the URL given by the GameCenterUrl application property, then clears
                    // the held key so the selection does not repeat.
                    this.Screen.host.midlet.openUrl(this.Screen.host.midlet.getAppProperty("GameCenterUrl"));
                    this.Screen.clearHeldKey();
                    break;
                case 10:
                    MainScreen_state = ms_exitConfirm;
                    break;
                default:
                    break;
            }
        }
    }

    private void drawSoundMenu(Graphics2 g) {
        STUDIO_BG(g);
        g.setColor(255, 255, 255);
        // Shows whether music is on or off, read from Assets.musicOn each frame.
        if (Assets.musicOn) g.drawString("音乐：开", Config.screenWidth / 2 - 30, Config.screenHeight / 2, 0); else g.drawString("音乐：关", Config.screenWidth / 2 - 30, Config.screenHeight / 2, 0);
        this.Screen.drawLayers(g, (byte) 6, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Key 12 toggles music; turning it on also resets the tune to the menu file. Key 13 returns to
     * the carousel.
     */
    private void keyIsOperation(int keyState) {
        if (keyState == 12) {
            if (Assets.musicOn) Assets.musicOn = false; else {
                Assets.musicOn = true;
                Assets.musicFile = "xh/xh5.mid";
            }
        } else if (keyState == 13) {
            MainScreen_state = ms_mainMenu;
        }
    }

    private void drawHelpMenu(Graphics2 g) {
        STUDIO_BG(g);
        g.setColor(255, 255, 255);
        g.drawString("帮助", Config.marginX, 10, 17);
        g.setColor(255, 255, 255);
        GameCanvas.palette.draw(g, 20, 30);
        // The page counter appears only when the help text needs more than one page.
        if (GameCanvas.palette.getPageCount() > 1) g.drawString(GameCanvas.palette.getPageIndex() + " / " + GameCanvas.palette.getPageCount(), Config.screenWidth / 2, Config.screenHeight - 25, 17);
        this.Screen.drawLayers(g, (byte) -1, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Paging is guarded by hasNext and hasPrevious, so keys at the first or last page do nothing.
     */
    private void keypvHelpMenu(int keyState) {
        if ((keyState == 14) || (keyState == 0)) {
            if (GameCanvas.palette.hasNext()) GameCanvas.palette.next();
        } else if ((keyState == 15) || (keyState == 1)) {
            if (GameCanvas.palette.hasPrevious()) GameCanvas.palette.previous();
        } else if (keyState == 13) MainScreen_state = ms_mainMenu;
    }

    private void drawAboutMenu(Graphics2 g) {
        STUDIO_BG(g);
        g.setColor(255, 255, 255);
        g.drawString("关于", Config.marginX, 10, 17);
        GameResources.menu.draw(g, 15, 40);
        if (GameResources.menu.getPageCount() > 1) g.drawString(GameResources.menu.getCurrentPage() + " / " + GameResources.menu.getPageCount(), Config.marginX, Config.screenHeight - 30, 17);
        this.Screen.drawLayers(g, (byte) -1, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Here keys 15, 1, 17 and 3 go forward and 14, 0, 16 and 2 go back, the opposite of the help
     * screen for 14, 15, 0 and 1. Key 13 leaves and also advances the about page once.
     */
    private void keyAboutMenu(int keyState) {
        if (keyState == 13) {
            MainScreen_state = ms_mainMenu;
            GameResources.menu.next();
        } else if ((keyState == 15) || (keyState == 1) || (keyState == 17) || (keyState == 3)) GameResources.menu.next(); else if ((keyState == 14) || (keyState == 0) || (keyState == 16) || (keyState == 2)) GameResources.menu.previous();
    }

    private void drawMoreMenu(Graphics2 g) {
        STUDIO_BG(g);
        g.setColor(255, 255, 255);
        g.drawString("更多", Config.marginX, 10, 17);
        // Shows entry 1 of GameResources.dataStrings as the address to visit.
        g.drawString("请访问：" + GameResources.dataStrings[1], Config.marginX, Config.marginY, 17);
        this.Screen.drawLayers(g, (byte) 0, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    private void keyMoreMenu(int keyState) {
        if (keyState == 12) {
            // Passes GameResources.gameName to openUrl, then clears the held key.
            this.Screen.host.midlet.openUrl(GameResources.gameName);
            this.Screen.clearHeldKey();
        } else if (keyState == 13) MainScreen_state = ms_mainMenu;
    }

    private void drawLoadSave(Graphics2 g) {
        STUDIO_BG(g);
        g.setColor(255, 255, 255);
        // The text and the first drawLayers argument (0 or -1) both depend on whether a saved game
        // exists.
        if (ShopScreen.archived) {
            g.drawString("读取存档", Config.marginX, Config.screenHeight / 2 - 10, 17);
            this.Screen.drawLayers(g, (byte) 0, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
        } else {
            g.drawString("无存档", Config.marginX, Config.screenHeight / 2 - 10, 17);
            this.Screen.drawLayers(g, (byte) -1, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
        }
    }

    private void drawExitMenu(Graphics2 g) {
        STUDIO_BG(g);
        g.setColor(255, 255, 255);
        g.drawString("是否退出", Config.marginX, Config.marginY, 17);
        this.Screen.drawLayers(g, (byte) 0, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Key 12 clears the held key before destroying the midlet; key 13 returns to the carousel.
     */
    private void keyExitMenu(int keyState) {
        if (keyState == 12) {
            this.Screen.clearHeldKey();
            this.Screen.host.midlet.destroy();
        } else if (keyState == 13) MainScreen_state = ms_mainMenu;
    }

    private void keyLoadSave(int keyState) {
        // Key 12 with no saved game does nothing. With one, the entry flags are set before asking
        // the host for state 3.
        if (keyState == 12 && ShopScreen.archived) {
            gameStarted = true;
            fade = true;
            GameCanvas.palette.reset();
            enterGame = true;
            this.Screen.changeState((byte) 3);
        }
        if (keyState == 13) MainScreen_state = ms_mainMenu;
    }

    private void drawContinue(Graphics2 g) {
        STUDIO_BG(g);
        g.setColor(255, 255, 255);
        g.drawString("开始游戏", Config.marginX, 10, 17);
        // Centres TagGame[2] assuming 15 px per character; a 6-character entry starts 45 px left
        // of centre.
        ImageDrawer.drawText(g, TagGame[2], Config.screenWidth / 2 - TagGame[2].length * 15 / 2, Config.screenHeight / 2, 0);
        this.Screen.drawLayers(g, (byte) 0, (byte) 1, 0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Key 12 clears gameStarted and resumes the host; key 13 returns to the carousel.
     */
    private void keyContinue(int keyState) {
        if (keyState == 12) {
            gameStarted = false;
            this.Screen.resume();
        } else if (keyState == 13) MainScreen_state = ms_mainMenu;
    }

    private void isOverState(Graphics2 g) {
    }

    private void keyStart(int keyState) {
    }

    /**
     * States with no case here, including ms_none, ms_select and ms_exitConfirm, ignore keys, so
     * the splash always runs its full length.
     */
    protected void handleKey(int keyState) {
        switch(MainScreen_state) {
            case ms_about:
                this.keyAbout(keyState);
                break;
            case ms_splash:
                this.keyStartProgress(keyState);
                break;
            case ms_startProgress:
                this.paramStart(keyState);
                break;
            case ms_start:
                this.keyTouring(keyState);
                break;
            case ms_mainMenu:
                isOperation(keyState);
                break;
            case ms_soundMenu:
                keyIsOperation(keyState);
                break;
            case ms_helpMenu:
                keypvHelpMenu(keyState);
                break;
            case ms_aboutMenu:
                keyAboutMenu(keyState);
                break;
            case ms_moreMenu:
                keyMoreMenu(keyState);
                break;
            case ms_loadSave:
                keyLoadSave(keyState);
                break;
            case ms_exitMenu:
                keyExitMenu(keyState);
                break;
            case ms_continue:
                keyContinue(keyState);
                break;
            case ms_state_older:
                keyStart(keyState);
                break;
            default:
                break;
        }
    }

    /**
     * Called once per frame. drawSplash, drawStartProgress, showHint, drawArrow and drawMenuItems
     * advance their counters or state while drawing, so painting drives the timing; states with no
     * case draw nothing.
     */
    protected void paintScreen(Graphics2 g, Graphics graphics) {
        switch(MainScreen_state) {
            case ms_none:
                this.drawSplash(g, graphics);
                break;
            case ms_about:
                this.drawAbout(g);
                break;
            case ms_splash:
                this.showLogo(g);
                break;
            case ms_startProgress:
                this.drawStartProgress(g);
                break;
            case ms_start:
                this.showHint(g);
                break;
            case ms_mainMenu:
                this.showMainMenu(g);
                break;
            case ms_soundMenu:
                this.drawSoundMenu(g);
                break;
            case ms_helpMenu:
                this.drawHelpMenu(g);
                break;
            case ms_aboutMenu:
                this.drawAboutMenu(g);
                break;
            case ms_moreMenu:
                this.drawMoreMenu(g);
                break;
            case ms_loadSave:
                this.drawLoadSave(g);
                break;
            case ms_exitMenu:
                this.drawExitMenu(g);
                break;
            case ms_continue:
                this.drawContinue(g);
                break;
            case ms_state_older:
                this.isOverState(g);
                break;
            default:
                break;
        }
    }
}
