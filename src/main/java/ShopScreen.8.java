import app.engine.core.Config;
import app.engine.gfx.Graphics2;
import app.engine.gfx.ImageDrawer;
import app.engine.gfx.Menu;
import app.engine.gfx.Sprite;

public class ShopScreen {

    //游戏数据变量
    static GameScreen assets;
    static Sprite currentSlot;

    //图形库变量
    static Sprite[] itemSlots; // 背景边框图块
    Sprite[] bSlots;           // 对话框边框图块

    //交互变量
    static byte stageIndex = 0; // 代表sceneTable的地图号
    byte flagColumn; // 关卡flag所在列号
    byte stepD;      // 选中关卡scene所在列号
    byte stepE;      // 地图上x坐标所在列号
    byte stepF;      // 地图上y坐标所在列号
    byte codeA;
    byte codeB;
    byte codeC;
    byte codeD;
    byte codeF;
    byte animFrame2;
    byte[] keyCodes;

    int[][] spawnPoints; // 地图上路径元素坐标

    static short[][] glyphs;
    static byte pendingAction = - 1;

    int originX, originY;

    static boolean firstFrame = false;
    static boolean paused = false;
    static byte endFlag= 0;   // 地图关卡结束号id
    static int bonusScore = 0;

    Sprite[] digitSprites;
    Sprite[] barImages;
    boolean stageEntered;

    private Menu menu;

    private byte fadeLevel;
    private boolean locked;

    static int totalScore = 0; //关卡总得分
    static boolean scoreVisible = false;
    byte scorePhase; // 分数画面状态
    static boolean canSave = false;
    byte blinkTimer;
    byte cursorFrame;
    byte markerFrame;
    boolean confirmOpen;
    byte menuCursor;
    byte dialogStage;  // 底部滚动提示的序号，-1为未选
    int tickerOffset;  // 底部滚动提示的位移
    byte choiceIndex;
    boolean choiceOpen;

    static boolean introDone = false;
    static int delayA = 10;
    static int delayB = 10;
    byte[][] rowTable;
    byte[] stageOrder; // 上下选择时依次经过的地图号
    byte auxFlag;      // stageOrder中的当前位置
    boolean actionPending;

    byte choiceTarget;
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

    public void drawScore(Graphics2 g) {
        if (!scoreVisible) {
            return;
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        assets.panel.drawFrame(g, 22, null, originX, originY);
        drawNumber(g, digitSprites, GameState.enemyCount * 20, originX + 106, originY + 50, 7, 7, 20, false);
        drawNumber(g, digitSprites, GameState.itemCount * 10, originX + 106, originY + 96, 7, 7, 20, false);
        drawNumber(g, digitSprites, bonusScore, originX + 106, originY + 142, 7, 7, 20, false);
        totalScore = GameState.enemyCount * 20 + GameState.itemCount * 10 + bonusScore;
        drawNumber(g, digitSprites, totalScore, originX + 106, originY + 172,7, 7, 20, false);
        if (scorePhase == 0) {
            scorePhase = 1;
        }
    }

    public void resetOnKey(int keyCode) {
        if (((keyCode == 13) || (keyCode == 12))  && !locked){
            scoreVisible = false;
            Balance.pendingScore += totalScore;
            totalScore = 0;
            GameState.enemyCount = 0;
            GameState.itemCount = 0;
            bonusScore = 0;
            menu.reset();
            resetMap();
        }
    }

    public void drawIntro(Graphics2 g){
        if (!canSave) {
            return;
        }
        int mapX = Config.canvasWidth - 120;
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
                markerFrame = (byte) (keyCodes[animFrame2] + 1);
                if (this.blinkTimer == 5) {
                    this.blinkTimer = 0;
                }
            } else {
                markerFrame = keyCodes[animFrame2];
                cursorFrame = 0;
            }
            this.blinkTimer++;
            Config.drawFrame(g, 66, cursorFrame, mapX + sceneTable[stageIndex][stepE], mapY + sceneTable[stageIndex][stepF] - 9 + 4, false);
            g.setColor(255, 255, 255);
            ImageDrawer.drawGlyphs(g, glyphs[stageIndex], Config.screenWidth / 2 - glyphs[stageIndex].length * 15 / 2 + 27, 10, 0);

            // 底部滚动提示
            if (dialogStage == -1) {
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
                    if (tickerOffset < glyphs[dialogStage + 24].length * 15 + 42 + 208) {
                        tickerOffset++;
                    } else {
                        GameCanvas.palette.clear();
                        dialogStage = -1;
                    }
                } else if (tickerOffset < glyphs[29].length * 15 + 42 + 208) {
                    tickerOffset++;
                } else {
                    GameCanvas.palette.clear();
                    dialogStage = -1;
                }
            }

            if (choiceOpen) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                int panelX = Config.screenWidth / 2 - bSlots[0].getWidth();
                int panelY = Config.screenHeight / 2 - bSlots[0].getHeight() - bSlots[0].getHeight() / 2;
                drawPanel(g, panelX, panelY, 3, 3);
                g.drawImage(barImages[5], Config.screenWidth / 2 + 10, Config.screenHeight / 2, 3);
                drawCursor(g, panelX - 8, panelY + 4 + choiceIndex * 14);
            } else if (confirmOpen) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                int panelX = Config.screenWidth / 2 - bSlots[0].getWidth();
                int panelY = Config.screenHeight / 2 - bSlots[0].getHeight() - bSlots[0].getHeight() / 2;
                drawPanel(g, panelX, panelY, 3, 3);
                drawCursor(g, panelX - 8, panelY + 10 + menuCursor * 20);
                g.drawTile(assets.panel.getSheet(), 47, panelX + 11, panelY + 8, 0);
                g.drawTile(assets.panel.getSheet(), 48, panelX + 11, panelY + 26, 0);
                g.drawTile(assets.panel.getSheet(), 43, panelX + 25, panelY + 26, 0);
            }
        }
    }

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

    public void handleKey(int paramInt) {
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
                if (stageIndex == 22) {
                    choiceTarget = choiceIndex;
                    choiceOpen = true;
                    confirmOpen = false;
                } else {
                    choiceOpen = false;
                }
                if (confirmOpen) {
                    if (menuCursor == 0) {      // 进入关卡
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

                        } else if (sceneTable[stageIndex][flagColumn] == 1) {
                            confirmOpen = false;
                            tickerOffset = 0;
                            dialogStage = 5;
                            GameCanvas.palette.clear();
                            GameCanvas.palette.setText(glyphs[29], glyphs[29].length * 15, 15, false, 0);
                        } else {
                            confirmOpen = false;
                            stageEntered = true;
                            Config.Board.setLayerMode(1, (byte)0);
                            Config.Board.setLayerMode(3, (byte)0);
                            Config.Board.setLayerMode(2, (byte)0);
                            Config.Board.setLayerMode(4, (byte)0);

                            canSave= false;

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
                Config.Board.setLayerMode(1, (byte)0);
                Config.Board.setLayerMode(3, (byte)0);
                Config.Board.setLayerMode(2, (byte)0);
                Config.Board.setLayerMode(4, (byte)0);

                canSave = false;

                if(choiceIndex == 0){
                    endFlag = rowTable[0][Math.abs(GameState.random.nextInt() % 6)];
                } else if (choiceIndex == 1){
                    endFlag = rowTable[1][Math.abs(GameState.random.nextInt() % 6)];
                } else if (choiceIndex == 2){
                    endFlag = rowTable[2][Math.abs(GameState.random.nextInt() % 6)];
                }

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

}
