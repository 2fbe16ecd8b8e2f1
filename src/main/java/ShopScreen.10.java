import engine.core.util.digits.BoardCodec;
import engine.core.game.Config;
import engine.core.game.Layout;
import engine.core.platform.Graphics2;
import engine.core.platform.ImageDrawer;
import engine.core.platform.SaveStream;
import engine.core.platform.Sprite;

public class ShopScreen {
    Sprite[] digitSprites; // numeri di gioco
    static Sprite[] bonusSprites;
    static Sprite arrowImage;
    static GameScreen game;
    int slideOffset;// Horizontal offset of the slide-in banner
    byte holdTicks;// Frames the banner stays before sliding out
    byte pulsePhase;// Phase of the pulsing arrow
    byte blinkPhase;// Phase of the side markers

    byte[] flagBytes;

    Sprite[] icons;// Game icons

    static byte dropState = 0;

    static int frameCount = 0;// Next slot in hitEffects (wraps around)
    static int scorePopupCursor = 0;// Next slot in hitTimersA (wraps around)
    static int damagePopupCursor = 0;// Next slot in costGrid (wraps around)
    static int[][] hitEffects;// In-game effects
    static int[][] costGrid;// Damage scores
    static int[][] hitTimersA;// Score popups
    static int[] cursorOffset = { -1, -1 };

    static int scorePopupStyle = 0;// 0: score popups rise, otherwise they fall

    static int damagePopupStyle = 0;
    boolean done;
    boolean finishing;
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
        g.setClip(x, y, digitSprites[7].getWidth() / 20, digitSprites[7].getHeight());//Clipping area
        g.drawImage(digitSprites[7], x - digitSprites[7].getWidth() / 20 * index, y, 0);//Painting numbers
    }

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
            num = 0;
        }
    }

    public void drawPriceTag(Graphics2 g, int x, int y) {
        if (pulsePhase < 2) {
            pulsePhase++;
        } else pulsePhase = 0;
        // Upper half of the arrow
        g.drawImage(arrowImage, x - pulsePhase, y, 0);
        // Lower half: the same image mirrored vertically
        g.drawImageTransformed(arrowImage, x - pulsePhase, y + arrowImage.getHeight(), 0, 1);
    }

    public void drawSideMarkers(Graphics2 g, int x, int startY, int offsetX, int dir) {
        if (blinkPhase < 2) {
            blinkPhase++;
        } else blinkPhase = 0;
        if (dir == 0) {
            g.drawFrameTransformed(game.markerSheet.getImage(), 10, x + blinkPhase, startY, 0, 2);
            g.drawFrame(game.markerSheet.getImage(), 10, x - 4 + offsetX - blinkPhase, startY, 0);
        } else {
            g.drawFrame(game.markerSheet.getImage(), 10, x + blinkPhase, startY, 0);
            g.drawFrameTransformed(game.markerSheet.getImage(), 10, x + offsetX - blinkPhase, startY, 0, 2);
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
}
