import game.engine.logic.items.BoardCodec;
import game.engine.logic.items.BoardData;
import game.engine.logic.items.Controller;
import game.engine.system.Config;
import game.engine.gfx.Graphics2;
import game.engine.gfx.ImageDrawer;
import game.engine.gfx.Sprite;

public class ShopScreen
{
    public static Balance keyHandler;
    static GameScreen game;
    static byte savedState = 0;
    static Controller board;
    BoardData boardData;
    static byte slotStates[] = {
        -1, -1
    };
    short iconRows[][];
    static short icons2[][];
    static byte cursorIndex = 0;
    byte state;
    static byte pendingAction = -1;
    int labelIds[][];
    int originX;
    int originY;
    boolean blocked;
    static boolean firstFrame = false;
    static int subSelection = 0;
    int panelX;
    int panelY;
    boolean busy;
    boolean noMoney;
    boolean cannotBuy;
    boolean cannotStore;
    byte pendingCode;
    static int cursorOffset[] = {
        -1, -1
    };
    int names[];
    byte slotItems[];
    int upgradeLevels[][];
    int baseHealth;
    int baseMana;
    static int upgradeCount = 0;
    byte rowCount;
    byte scrollThreshold;
    byte maxRows;
    byte scrollTop;
    byte cursor;
    boolean confirming;
    static int spawnCount = 0;
    static byte tabIndex = 0;
    byte column;
    byte animFrame;
    static boolean paused = false;
    static boolean fadeOut = false;
    static boolean dialogOpen = false;
    byte iconOffsetX;
    byte iconOffsetY;
    byte iconIndex[];
    byte altIconIndex[];
    byte slotLevels[];
    byte itemCounts[];
    Sprite iconImages[];
    Sprite digitSprites[];
    static Sprite bonusSprites[];
    Sprite barImages[];
    byte extraData[];
    static boolean resumeOnClose = false;
    byte subState;

    public void moveCursor(int btn) {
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
                if (noMoney && blocked) {
                    pendingAction = 4;
                    clearSprite(pendingAction, 0);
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
                        if (Balance.money >= upgradeLevels[column][3]) {
                            Balance.money -= upgradeLevels[column][3];
                            busy = true;
                            if (column == 0) {
                                if (upgradeLevels[column][4] != 20) {
                                    upgradeCount++;
                                    upgradeLevels[column][4]++;
                                    upgradeLevels[column][1] = baseHealth + upgradeLevels[column][4] * 40;
                                    Balance.maxHealth = upgradeLevels[column][1];
                                    upgradeLevels[column][2] = upgradeLevels[column][1] + 40;
                                    upgradeLevels[column][3] = upgradeLevels[column][3] + upgradeLevels[column][4] * 400;
                                }
                            } else if (column == 1) {
                                if (upgradeLevels[column][4] != 20) {
                                    upgradeCount++;
                                    upgradeLevels[column][4]++;
                                    Balance.manaLevel++;
                                    upgradeLevels[column][1] = baseMana + upgradeLevels[column][4] * 20;
                                    Balance.maxMana = upgradeLevels[column][1];
                                    upgradeLevels[column][2] = upgradeLevels[column][1] + 20;
                                    upgradeLevels[column][3] = upgradeLevels[column][3] + upgradeLevels[column][4] * 200;
                                }
                            } else if (column == 2 && upgradeLevels[column][4] != 20) {
                                upgradeCount++;
                                upgradeLevels[column][4]++;
                                Balance.attack += 5;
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
            game.mode.drawPanel(g, this.labelIds[tabIndex][1], null, this.originX, this.originY);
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
            if (GameCanvas.palette.isIdle()) {
                GameCanvas.palette.reset();
                GameCanvas.palette.setText(BoardCodec.lookup(noText, 2), 135, 30, true, 30);
            }
            if (!GameCanvas.palette.isIdle()) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                GameCanvas.palette.paint(g, textX, textY, -1, 0, true);
            }
            if (this.confirming) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.mode.drawPanel(g, 15, null, (Config.screenWidth / 2) - 75, (Config.canvasHeight / 2) + 50);
                this.panelX = (Config.screenWidth / 2) - 60;
                this.panelY = (Config.canvasHeight / 2) + 50 + 30;
                drawConfirmButtons(g, this.panelX + 25, this.panelY);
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
                    if (GameCanvas.palette.isIdle()) {
                        GameCanvas.palette.reset();
                        GameCanvas.palette.setText(BoardCodec.lookup(textId, 2), 135, 30, true, 30);
                    }
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    GameCanvas.palette.paint(g, textX, textY, -1, 0, true);
                    drawPriceTag(g, this.originX + 3, rowTop);
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                    g.drawImageAt(game.mode.getCursorImage(), 16, cursorX - 4, cursorY + Assets.scale(row, this.boardData.getCount(), 74), 0);
                }
                if (rowTop >= rowY + rowHeight * visibleRows) {
                    break;
                }
            }
        }
        drawPopup(g);
    }

    public void handleKey2(int btn) {
        switch (btn) {
            case 14:
            case 0:
                if (this.column == 0 && !firstFrame && !this.noMoney) {
                    GameCanvas.palette.reset();
                    this.cursor = (byte) (this.cursor - 1);
                    if (this.cursor < 0) {
                        this.cursor = (byte) (this.rowCount - 1);
                    }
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
                    clearSprite(pendingAction, 0);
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
                if (!this.confirming && !this.noMoney && firstFrame) {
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
            Config.layers.loadScene(Config.levelIndex, Config.areaIndex, (byte) 0);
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
        if (game.effects.finished) {
            resetGame();
            Assets.musicFile = "xh/xh5.mid";
            cursorIndex = 0;
            savedState = 0;
            Config.layers.setVisible(2, (byte) 0);
            Config.layers.setVisible(4, (byte) 0);
            Config.layers.setVisible(1, (byte) 0);
            game.changeState((byte) 2);
            game.effects.finished = false;
        }
    }

    protected void paintFrame(Graphics2 g) {
        Config.backdrop.paintBackdrop(g);
        Config.layers.paintLayer(0, g);
        game.effects.paintBackLayer(g);
        paintSpecialScene(g);
        Config.layers.paintLayer(1, g);
        keyHandler.paint(g);
        update();
        Config.layers.paintLayer(3, g);
        game.effects.paintMidLayer(g);
        Config.layers.paintLayer(4, g);
        paintHud(g);
        game.effects.paintFrontLayer(g);
        game.effects.paintOverlays(g);
        applyFlags();
        g.setColorRgb(16711680);
        game.effects.timeline.advance();
        Triggers.paintTriggers(g);
        drawBlink(g);
        updateScorePopups(g);
        updateDamagePopups(g);
        updateHitEffects(g);
        Balance.paintAll(g);
        // black cover over the first frames
        if (this.animFrame < 15) {
            this.animFrame = (byte) (this.animFrame + 1);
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
        game.mode.drawPanel(g, 18, null, dlgX, dlgY);
        g.setColor(197, 245, 103);
        GameCanvas.palette.paintAt(g, dlgX + 17, dlgY + 20);
        g.setColor(255, 255, 255);
        ImageDrawer.drawIcon(g, game.gameStrings[16], dlgX + 34, dlgY + 115, 0);
    }

    public void closeDialog(int btn) {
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
            Config.drawItem(g, 86, this.names[cursorOffset[0]], slotX + 13, slotY + 25, false);
        }
        if (cursorOffset[1] != -1 && cursorOffset[1] < 10) {
            Config.drawItem(g, 86, this.names[cursorOffset[1]], slotX + 13 + 30, slotY + 25, false);
        }
        drawFrame(g, this.digitSprites, 7, 20, 18, slotX + this.iconOffsetX, slotY + this.iconOffsetY);
        drawFrame(g, this.digitSprites, 7, 20, 19, slotX + 30 + this.iconOffsetX, slotY + this.iconOffsetY);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        int x = Config.screenWidth / 2 - 64;
        int y = Config.screenHeight - this.barImages[0].getHeight() - 1;
        this.itemCounts[0] = Balance.potionCount;
        this.itemCounts[1] = Triggers.keyCount;
        this.itemCounts[2] = Balance.bombCount;
        this.itemCounts[3] = Balance.scrollCount;
        for (int i = 0; i < 4; i++) {
            drawCounter(g, x + (32 * i), y, 0);
            g.drawImage(this.iconImages[this.iconIndex[i]], x + 8 + (32 * i), y + 2, 0);
            if (i != 1) {
                if (this.itemCounts[i] != 5) {
                    g.drawImage(this.iconImages[this.iconIndex[i]], x + 8 + (32 * i), y + 2, 0);
                } else {
                    g.drawImage(this.iconImages[this.altIconIndex[i]], x + 8 + (32 * i), y + 2, 0);
                }
            } else if (this.itemCounts[i] != 6) {
                g.drawImage(this.iconImages[this.iconIndex[i]], x + 8 + (32 * i), y + 2, 0);
            } else {
                g.drawImage(this.iconImages[this.altIconIndex[i]], x + 8 + (32 * i), y + 2, 0);
            }
            g.setClip(x + 24 + (32 * i), y + 5, this.barImages[3].getWidth() / 4, this.barImages[3].getHeight());
            g.drawImage(this.barImages[3], (x + 24 + (32 * i)) - (i * (this.barImages[3].getWidth() / 4)), y + 5, 0);
            if (i != 1) {
                if (this.itemCounts[i] != 5) {
                    g.setClip(x + 20 + (32 * i), y + 10, this.digitSprites[13].getWidth() / 5, this.digitSprites[13].getHeight());
                    g.drawImage(this.digitSprites[13], (x + 20 + (32 * i)) - (this.itemCounts[i] * (this.digitSprites[13].getWidth() / 5)), y + 10, 0);
                }
            } else if (this.itemCounts[i] != 6) {
                g.setClip(x + 20 + (32 * i), y + 10, this.digitSprites[13].getWidth() / 5, this.digitSprites[13].getHeight());
                g.drawImage(this.digitSprites[13], (x + 20 + (32 * i)) - ((this.itemCounts[i] - 1) * (this.digitSprites[13].getWidth() / 5)), y + 10, 0);
            }
        }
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
            if (this.slotItems[i] >= 48 && this.slotItems[i] < 53) {
                this.slotLevels[3] = (byte) (this.slotItems[i] - 48);
            }
        }
        drawMessage(g);
        paintMissions(g);
        drawScrollingText(g);
        drawKeyBox(g);
        drawLevelSelect(g, 0);
    }
}
