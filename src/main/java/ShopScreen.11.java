import app.engine.common.SaveStream;
import app.engine.common.Sprite;
import app.engine.core.World;
import app.engine.ui.widgets.Controller;

public class ShopScreen {
    static Controller board;
    static int spawnCount = 0;
    static boolean active = false;
    static boolean canSave = false;
    static boolean archived = false;
    static Sprite arrowImage;
    static byte stageIndex = 0;
    static int bonusScore = 0;
    static byte endFlag = 0;
    static byte[] emptyTable = new byte[]{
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
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1,
        -1
    };

    static int[] cursorOffset = new int[]{
        -1,
        -1
    };
    static boolean archiveLoaded = false;
    static byte[] rowBytesA = new byte[]{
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
    byte auxFlag;
    static int stageCount = 0;
    byte outFlag;
    byte eventFlag;
    static int bonusValue = 0;
    static byte cornerFlag = 0;
    static byte charCode = 0;
    static byte cursorIndex = 0;
    byte cursorRow;
    byte caseCode;
    byte doneFlag;
    static byte bonusIndex = 1;
    static int baseMultiplier = 0;
    static int colCount = 0;
    static byte[] commandSlots = new byte[]{
        -1,
        -1
    };
    static byte ownerCode = 0;

    byte tryCount;

    static byte[] emptyPair = new byte[]{
        -1,
        -1,
    };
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
    int[][] grid;
    static int rowCount = 0;
    static boolean paused = false;
    byte soundFlag;
    byte pauseFlag;
    byte[] cells;
    byte[] statusBytes;
    byte[] reserveBytes;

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

    public int shopSize() {
        int n = 0;

        n = n + 1 + shopFlags.length
                + 4 * grid.length * grid[0].length
                + cells.length
                + 4 + 1 + 4 + 4 * sceneTable.length * sceneTable[0].length;

        return n;
    }

    public void writeShop() {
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

    }

    public void writeArchive() {
        if (World.timer.state() != 0) {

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

            rowCount = World.board.rowCount(World.cursorX, World.cursorY);
            colCount = World.board.columnCount(World.cursorX, World.cursorY);
            SaveStream.writeInt(rowCount);
            SaveStream.writeInt(colCount);
            SaveStream.writeByte(doneFlag);

            caseCode = World.timer.state();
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
            board.save(0);
        }
        writeShop();
    }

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
        rowCount = SaveStream.readInt();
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
        try {
            board.load(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        World.board.reset(World.cursorX, World.cursorY, (byte) 0);
        GameScreen2.needsRefresh = false;
        LevelScene.selectedIndex = caseCode;

    }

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
