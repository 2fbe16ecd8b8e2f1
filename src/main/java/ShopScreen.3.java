import game.engine.app.Config;
import game.engine.data.store.Controller;
import game.engine.gfx.Graphics2;
import game.engine.gfx.Sprite;
import game.engine.gfx.TextRenderer;

public class ShopScreen {
    static GameScreen game;
    static byte state = 0;
    static Controller board;
    static int count = 0;
    static byte stageIndex = 0;
    short[][] smsText;
    byte nextState;
    static byte bonusIndex = 1;
    byte flagH;
    static boolean commandPending = false;
    boolean busy2;
    boolean exitRequested;
    static byte pageIndex = 0;
    static byte cursorIndex = 0;
    byte exitPage;
    byte optionIndex;
    static byte pendingAction = -1;
    byte cursorRow;
    int panelX;
    int panelY;
    static boolean comboReady = false;
    static int actionCount = 0;
    static byte comboStep = 0;
    static boolean guideActive = false;
    static int[] cursorOffset = {-1, -1};
    static byte guideFlag = 0;
    byte[] cells;
    int[][] grid;
    int baseCol0;
    int baseCol1;
    int baseCol2;
    static byte tutorialStep = 0;
    static boolean paused = false;
    static Sprite arrowImage;
    static byte[] unitIndexMap = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    private byte unitFrame;
    private boolean locked;
    static boolean panelOpen = false;
    static boolean confirmed = false;
    static byte[] commandSlots = {-1, -1};
    static int sequence = 0;
    static byte[] rewardFlags = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    byte menuType;
    byte menuLevel;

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
            if (grid[0][4] <= 15) {
                grid[0][4] += 5;
            } else {
                grid[0][4] = 20;
            }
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
            Balance.power = grid[2][1];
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
            Balance.weaponLevel = 4;
            GameState.bonusValue = 5;
            Balance.armorLevel = 4;
            Balance.charmLevel = 4;
            rewardFlags[3] = 1;
        } else if (pendingAction == 4) {
            bonusIndex = 1;
            Balance.gold += 10000;
        } else if (pendingAction == 5) {
            busy2 = false;
            Balance.promptActive = false;
            Balance.revived = true;
            Balance.revivalTime = 120;
            Balance.subState = 0;
            Config.Board.setSlot(1, (byte) 0);
            Config.Board.setSlot(2, (byte) 0);
            Config.Board.setSlot(3, (byte) 0);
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
            Balance.power = grid[2][1];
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
            Balance.gold += 50000;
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
        writeShop();
        saveState();
    }

    public void drawFrame(Graphics2 g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        GameResources.game.paintFrame(g);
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
                            if (ScriptEngine.sceneKey == ScriptEngine.expectedKey) {
                                GameResources.game.phase = GameResources.game.phaseStart;
                                ScriptEngine.resetKeys();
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
                HelpText.instance.reset();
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
            if (GameFlags.flagUnusedB) {
                if (pendingAction != -1) {
                    pendingAction = -1;
                    busy2 = false;
                }
            }
        } else if (key == 18 || key == 12) {
            if (Balance.witch == 0) {
                if (GameFlags.flagUnusedB) {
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
                    GameFlags.gameStarted = true;
                    exitRequested = true;
                    Balance.promptActive = false;
                    game.changeState((byte) 3);
                }

            } else {
                resetGame();

                Assets.bgmPath = "xh/xh5.mid";
                Config.Board.setSlot(2, (byte) 0);
                Config.Board.setSlot(4, (byte) 0);
                Config.Board.setSlot(1, (byte) 0);
                Balance.promptActive = false;

                Balance.subState = 0;
                game.changeState((byte) 2);
            }
        }
    }

    protected void onKeyPressed(int key) {
        switch (state) {
            case 0:
                if (Balance.promptActive) {
                    handleKey(key);
                    break;
                }
                if (locked) {
                    break;
                }
                if (panelOpen) {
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

    public void paintPauseMenu(Graphics2 g) {
        if (GameFlags.flagUnusedB) {
            if (pageIndex == 0) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 37, null, panelX, panelY);
                drawBlinkFrame(g, panelX + 39, panelY + 32 + 21 * cursorIndex, 83, 0);
            } else if (pageIndex == 1) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 36, null, panelX, panelY);
                g.setColor(255, 255, 255);
                for (int i = 0; i < 3; i++) {
                    TextRenderer.drawText(g, smsText[i], panelX + 86, panelY + 58 + 25 * i - 10, 33);
                }
                drawBlinkFrame(g, panelX + 24, panelY + 43 + 25 * cursorRow - 10, 113, 0);
            } else if (pageIndex == 2) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 26, null, panelX, panelY);
                g.setColor(255, 255, 255);
                if (Assets.settingOn) {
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
                HelpText.instance.draw(g, panelX + 20, panelY + 27);
                g.drawImage(game.panels.getCursorImage(), 16, panelX + 152, panelY + 20
                        + Assets.scrollOffset(HelpText.instance.getPage() - 1, HelpText.instance.getPageCount() - 1, 162), 0);
            } else if (pageIndex == 4) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 35, null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
                drawBlinkFrame(g, Config.screenWidth / 2 - 75 + 15 + 73 * optionIndex, Config.screenHeight / 2 - 45 + 57, 38, 1);
            } else if (pageIndex == exitPage) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                game.panels.drawPanel(g, 23, null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
                drawBlinkFrame(g, Config.screenWidth / 2 - 75 + 15 + 73 * optionIndex, Config.screenHeight / 2 - 45 + 57, 38, 1);
            }
        } else if (pageIndex == 0) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            if (GameFlags.flagUnusedB) {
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
            if (Assets.settingOn) {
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
            HelpText.instance.draw(g, panelX + 20, panelY + 27);
            g.drawImage(game.panels.getCursorImage(), 16, panelX + 152, panelY + 20
                    + Assets.scrollOffset(HelpText.instance.getPage() - 1, HelpText.instance.getPageCount() - 1, 162), 0);
        } else if (pageIndex == 3) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            game.panels.drawPanel(g, 35, null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
            drawBlinkFrame(g, Config.screenWidth / 2 - 75 + 15 + 73 * optionIndex, Config.screenHeight / 2 - 45 + 57, 38, 1);
        } else if (pageIndex == exitPage) {
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
            game.panels.drawPanel(g, 23, null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
            drawBlinkFrame(g, Config.screenWidth / 2 - 75 + 15 + 73 * optionIndex, Config.screenHeight / 2 - 45 + 57, 38, 1);
        }
    }

    // Tells whether the reward for the given action has already reached its limit.
    public boolean isRewardComplete(int action) {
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
                if (Balance.gold >= 99999) {
                    return true;
                }
                break;
            case 6:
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

    public void enterMode(int mode, int flag) {
        GameResources.menu.reset();
        if (Config.platform.getType() != 0 && Config.platform.getType() != 1 && Config.platform.getType() != 2
                && Config.platform.getType() != 9 && Config.platform.getType() != 11) {
            nextState = 0;
        } else if (!confirmed) {
            nextState = 3;
        } else {
            nextState = 0;
        }
        game.showPrompt();
    }
}
