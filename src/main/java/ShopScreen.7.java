import game.engine.core.Config;
import game.engine.core.Layout;
import game.engine.data.items.BoardCodec;
import game.engine.data.items.Inventory;
import game.engine.gfx.Graphics2;
import game.engine.gfx.ImageDrawer;
import game.engine.gfx.Sprite;

public class ShopScreen
{
	static GameAssets assets;
	Sprite againData;
	static Inventory audio;
	static int tick = 0;
	static Sprite currentSlot;
	static byte mapIndex = 0;
	byte exitSlot;
	short[][] nameNumbers;
	short[][] frameSprites;
	byte selected;
	int originX;
	int originY;
	static int[] lastPick = {-1, -1};
	byte rowIndex;
	static boolean pending = false;
	static boolean timerRunning = false;
	byte[] byteBuffer;
	static byte currentStateIndex = 0;
	static boolean infoShown = false;
	static boolean introActive = false;
	byte animTimer;
	static boolean resultShown = false;
	static boolean failed = false;
	static byte cooldown = 0;
	byte[] titleIndex;
	static byte endFlag = 0;
	static byte scrollIndex = 3;
	static byte scrollPos = 0;
	static byte scrollDelay = 0;
	boolean dirtyFlag;
	static boolean confirmed = false;
	static boolean messageActive = false;
	static int messageValue = 0;
	static int messageCount = 0;
	static byte messageTicks = 0;
	byte bounceOffset;
	byte bounceDirection;
	int scrollOffset;
	static byte charCode = 0;
	static boolean endTriggered = false;
	Sprite[] iconImages;
	Sprite[] digitSprites;
	static Sprite[] bonusSprites;
	Sprite[] barImages;
	static Sprite arrowImage;
	static boolean bossActive = false;
	boolean mapLocked;
	boolean mapLoaded;
	byte actionDone;
	private byte fadeLevel;
	private boolean locked;
	static boolean stageDone = false;
	static boolean mapReset = false;
	static boolean bonusFlag = false;
	static int delayX = 10;
	static int delayY = 10;
	byte[] levelOrder;
	byte pageIndex;
	static byte dialogStep = 0;

	public void render(Graphics2 g2d)
	{
		if (!(Config.timer.current() == 48
		|| Config.timer.current() == 49
		|| Config.timer.current() == 50
		|| Config.timer.current() == 51
		|| Config.timer.current() == 52 || Config.timer.current() == 53)) {
			return;
		}
		if (introActive) {
			if (this.animTimer++ > 14)
			{
				Config.board.setLayer(1, (byte)0);
				Config.board.setLayer(2, (byte)0);
				Config.board.setLayer(3, (byte)0);

				this.animTimer = 0;
				failed = false;
				if (Config.timer.current() == 48) {
					GameState.frozen = false;
					LevelScene.start(5, 50, 5, 20, 4, 0, 256, 256, 19, 0, 0, 0);
					GameState.elapsed = 0;
				} else if (Config.timer.current() == 49) {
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

					LevelScene.start(5, 50, 20, 20, 4, 0, 256, 256, 19, 0, 0, 0);
					GameState.elapsed = 0;
				} else if (Config.timer.current() == 51) {
					GameState.frozen = false;

					LevelScene.start(6, 50, 5, 20, 5, 0, 230, 230, 19, 0, 0, 0);
					GameState.elapsed = 0;
				} else if (Config.timer.current() == 52) {
					if (endFlag == 12) {
						scrollIndex = 8;
					} else if (endFlag == 13) {
						scrollIndex = 6;
					} else if (endFlag == 14) {
						scrollIndex = 4;
					}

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
					LevelScene.start(6, 50, 5, 20, 6, 0, 230, 230, 19, 0, 0, 0);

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

                if (resultShown) {
			if (timerRunning) {
				timerRunning = false;
			}

			int drawX = originX + 20;
			int drawY = originY + 65;
			if (failed) {
				g2d.setClip(0, 0, Config.screenWidth, Config.screenHeight);
				ShopScreen.assets.mode.paint(g2d, 31, null, originX, originY);
			} else {
				ShopScreen.assets.mode.paint(g2d, 30, null, originX, originY);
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
								BoardCodec.getText(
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
		ShopScreen.assets.mode.paint(g2d, 34, null, originX, originY);
		g2d.setColor(255, 255, 255);
		ImageDrawer.drawText(g2d, frameSprites[0], x,
				y - 20, 0);

		ImageDrawer.drawText(g2d, frameSprites[1], x,
				y, 0);

		ImageDrawer.drawText(g2d, frameSprites[2], x,
				y + 45, 0);

		ImageDrawer.drawText(g2d, frameSprites[3], x,
				y + 80, 0);

		for (int i = 0; i < this.byteBuffer.length; i++) {
			if (Config.timer.current() == this.byteBuffer[i]) {
				currentStateIndex = (byte) i;
			}
		}
		boolean isPortrait = GameCanvas.palette.isEmpty();
		if (isPortrait) {
			GameCanvas.palette.clear();
			GameCanvas.palette.setText(frameSprites[titleIndex[endFlag]], 135, 50, false, 0);
		} else {
			GameCanvas.palette.draw(g2d, x, y + 15);
		}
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
						BoardCodec.getText(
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

		drawNumber(g, digitSprites, scrollPos,
				x - 2, y + 4, 2, 7, 20, true);

		g.setClip(x - 10, y + 4,
				digitSprites[7].getWidth() / 20, digitSprites[7].getHeight());
		g.drawImage(digitSprites[7], x - 10
				- digitSprites[7].getWidth() / 20 * 17,
				y + 4, 0);

		drawNumber(g, digitSprites, scrollIndex, x - 25, y + 4, 2,
				7, 20, true);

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

	public void onFireKey(int key) {
		if (key == 18 || key == 4 || key == 12) {
			Config.board.spawn(4, Config.screenWidth / 2 + Layout.offsetX(),
					100 + Layout.offsetY(),(short) 1, (byte) 1, (byte) 0,
					(byte) 0, (byte) 0, (byte) 0, (short) 0);
		infoShown = false;
		confirmed = true;
		}
	}

	public void onFireReleased(int key) {
		if(!resultShown)return;
            if (key == 18 || key == 4 || key == 12) {
                resultShown = false;

                if(!failed){
                    Player.money += eventTable[endFlag][6];
                    if(eventTable[endFlag][0] != -1 )
                        audio.addItem(eventTable[endFlag][0],
                            eventTable[endFlag][1]);
                    if(eventTable[endFlag][2] != -1 )
                        audio.addItem(eventTable[endFlag][2],
                            eventTable[endFlag][3]);
                    if(eventTable[endFlag][4] != -1 )
                        audio.addItem(eventTable[endFlag][4],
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

	public void drawFrame(Graphics2 g, Sprite[] frames, int index, int columns, int column,
			int px, int py) {
		g.setClip(px, py, frames[index].getWidth() / columns, frames[index].getHeight());
		g.drawImage(frames[index], px - frames[index].getWidth() / columns * column, py, 0);
	}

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

	protected void onHide() {
		Config.screen.refresh();
	}
	protected void updateLogic() {
		if((Config.timer.current() == 11 || Config.timer.current() == 22 || Config.timer.current() == 29) && LevelScene.eventId == -1){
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

		if (LevelScene.eventId != -1 || Config.timer.tileAt(Config.board.columnOf(Config.playerX,
						Config.playerY), Config.board.rowOf(Config.playerX,
								Config.playerY)) != -1) {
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
				GameCanvas.palette.clear();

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
					LevelScene.visible = false;
					assets.effects.play(0, "Gut_16", "Gut_16");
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

	public void resetMap() {
		if (!mapReset && !mapLocked) {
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
				GameCanvas.palette.clear();
				mapFlags[mapIndex][8] = 1;
				if (Config.timer.current() != 48 && Config.timer.current() != 49
						&& Config.timer.current() != 50 && Config.timer.current() != 51
						&& Config.timer.current() != 52 && Config.timer.current() != 53) {
					mapFlags[mapIndex][exitSlot] = 1;
				}
			}
			delayX = 10;
			delayY = 10;
			bonusFlag = false;
			Config.board.setLayer(1, (byte) 1);
			Config.board.setLayer(3, (byte) 1);
			Config.board.setLayer(2, (byte) 1);
			Config.board.setLayer(4, (byte) 1);
			currentSlot = Assets.load("MapBig.dat");
			mapReset = true;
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
}
