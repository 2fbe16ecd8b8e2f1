import app.engine.core.Config;
import app.engine.graphics.Graphics2;
import app.engine.graphics.ImageDrawer;
import app.engine.graphics.Sprite;
import app.engine.logic.items.BoardCodec;
import app.engine.logic.items.Controller;

public class ShopScreen {
	static GameScreen game;
	static byte state = 0;
	byte playerCount;
	static Controller board;
	static int frameCount = 0;
	static byte[] invalidPair = { -1, -1 };
	static short[][] icons2;
	byte tryCount;
	static byte pageIndex = 0;
	static byte cursorIndex = 0;
	byte frameType;
	byte fontIndex;
	static byte pendingAction = -1;
	byte optionIndex;
	byte valueG;
	int[][] itemCounts;
	int originX;
	int originY;
	boolean blocked;
	int valueCO;
	byte frameTimer;
	static boolean firstFrame = false;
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
	static byte sequence = 0;
	static boolean comboReady = false;
	static int[] cursorOffset = { -1, -1 };
	static byte modeFlag = 0;
	int[] names;
	int selectedSlot;
	int[][] grid;
	int baseCol0;
	int baseCol1;
	int baseCol2;
	byte lastAction;
	static byte inputPhase = 0;
	byte column;
	static boolean paused = false;
	byte offsetX;
	byte offsetY;
	byte[] doTable;
	boolean dirtyFlag;
	static byte charCode = 0;
	static boolean endTriggered = false;
	Sprite[] digitSprites;
	static Sprite arrowImage;
	byte choiceTarget;
	static boolean flagCj = false;
	static boolean flagCn = false;
	Sprite[] icons;

	public void handleKeyPress(int type) {
		// up
		if ((type == 14) || (type == 0)) {
			if (pageIndex == 0) {
				if (cursorIndex != 0) {
					cursorIndex = (byte) (cursorIndex - 1);
				} else {
					cursorIndex = frameType;
				}
			} else if ((pageIndex == playerCount) && (Effects.hasPending())) {
				Effects.dismiss();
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
			} else if ((pageIndex == playerCount) && (Effects.isReady())) {
				Effects.trigger();
			}
			if ((GameScreen2.flagUnusedB) && (pageIndex == 1) && (optionIndex != 2)) {
				optionIndex = (byte) (optionIndex + 1);
			}
		// left
		} else if ((type == 16) || (type == 2)) {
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
						if (Effects.isActive()) {
							Effects.show(game.gameStrings[0], 130, 150, false, 0);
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
					if (Effects.isActive()) {
						Effects.show(game.gameStrings[0], 130, 150, false, 0);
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
					if (Assets.soundOn) {
						Assets.soundOn = false;
					} else {
						Assets.soundOn = true;
					}
				} else {
					if (optionIndex == 3) {
						pendingAction = 6;
					} else if (optionIndex == 4) {
						pendingAction = 7;
					} else {
						pendingAction = (byte) (optionIndex + 2);
					}
					enterMode(pendingAction, 0);
				}
			} else if (pageIndex == 2) {
				if (GameScreen2.flagUnusedB) {
					if (Assets.soundOn) {
						Assets.soundOn = false;
					} else {
						Assets.soundOn = true;
					}
				} else if ((type == 18) || (type == 4)) {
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
						Assets.bgmTrack = "xh/xh5.mid";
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
					Assets.bgmTrack = "xh/xh5.mid";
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
				Effects.clear();
			}
		}
	}

	public static void resetGame() {
		LevelScene.spriteVisible = false;
		LevelScene.spawnDone = false;
		GameState.dataLoaded = true;
		Config.Board.setSlot(1, (byte) 0);
		Config.clock.reset();
	}

	public void drawBlinkFrame(Graphics2 g, int x, int y, int width, int flip) {
		if (valueG < 2) {
			valueG = (byte) (valueG + 1);
		} else {
			valueG = 0;
		}
		if (flip == 0) {
			g.drawSprite(arrowImage, x - valueG, y, 0);
			g.drawSpriteFrame(arrowImage, x - valueG, y + arrowImage.height(), 0, 1);

			g.drawSpriteFrame(arrowImage, x + width + valueG, y, 0, 2);
			g.drawSpriteFrame(arrowImage, x + width + valueG, y + arrowImage.height(), 0, 3);
		} else {
			g.drawSprite(arrowImage, x + width + valueG, y, 0);
			g.drawSpriteFrame(arrowImage, x + width + valueG, y + arrowImage.height(), 0, 1);

			g.drawSpriteFrame(arrowImage, x - valueG, y, 0, 2);
			g.drawSpriteFrame(arrowImage, x - valueG, y + arrowImage.height(), 0, 3);
		}
	}

	public void paint(Graphics2 g) {
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
		game.mode.drawFrame(g, itemCounts[inputPhase][column], null, originX, originY);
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
		
		drawNumber(g, digitSprites, Balance.currentFirst, innerX + 9, innerY, 4, 7, 20, false);
		if (Balance.maxFirst >= 1000)
			this.drawFrame(g, digitSprites, 7, 20, 10, innerX + 50, innerY);
		else
			this.drawFrame(g, digitSprites, 7, 20, 10, innerX + 55, innerY);
		drawNumber(g, digitSprites, Balance.maxFirst, innerX + 60, innerY, 4, 7, 20, false);

		drawNumber(g, digitSprites, Balance.currentSecond, innerX + 9, innerY + rowSpacing, 4, 7, 20, false);
		
		if (Balance.maxSecond >= 1000)
			this.drawFrame(g, digitSprites, 7, 20, 10, innerX + 50, innerY+rowSpacing);
		else
			this.drawFrame(g, digitSprites, 7, 20, 10, innerX + 55, innerY+rowSpacing);
		
		drawNumber(g, digitSprites, Balance.maxSecond, innerX + 60, innerY + rowSpacing, 4, 7, 20, false);
		drawNumber(g, digitSprites, Balance.currentThird, innerX + 20 - 10, innerY + rowSpacing * 2, 5, 7, 20, false);
		if (Balance.currentThird + 5 >= 100) {
			this.drawFrame(g, digitSprites, 7, 20, 11, innerX + 55 - 10, innerY + rowSpacing * 2);
		} else {
			this.drawFrame(g, digitSprites, 7, 20, 11, innerX + 60 - 10, innerY + rowSpacing * 2);
		}
		drawNumber(g, digitSprites, Balance.currentThird + 5, innerX + 70 - 10, innerY + rowSpacing * 2, 5, 7, 20,
				false);
		if (Balance.gems >= 99999) {
			Balance.gems = 99999;
			drawNumber(g, digitSprites, Balance.gems, innerX + 30, innerY + rowSpacing * 3, 7, 7, 20, false);
		} else {
			drawNumber(g, digitSprites, Balance.gems, innerX + 30, innerY + rowSpacing * 3, 7, 7, 20, false);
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
					ImageDrawer.draw(g, BoardCodec.spriteFor(cellCode, 1), x, y, 0);
					drawNumber(g, digitSprites, board.countOf(cellCode), x + 91, y + 1, 3, 7, 20, false);
					if (board.pendingCount() > 0) {
						g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
						g.drawIcon(game.mode.currentKey(), 16, infoX - 4,
								infoY + Assets.scrollOffset(selectedSlot, board.itemTotal() - 1, 82), 0);
					}
				}
			}
		}
		if ((Effects.isActive()) && (board.pendingCount() > 0)) {
			Effects.clear();
			Effects.show(BoardCodec.spriteFor(board.currentCode(), 2), 135, 50, true, 0);
		}
		if ((!Effects.isActive()) && (board.pendingCount() != 0)) {
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			Effects.draw(g, listX - 3, listY);
		}
		if (firstFrame) {
			game.mode.drawFrame(g, itemCounts[0][1], null, Config.screenWidth / 2 - 45, Config.viewHeight / 2 + 50);
			dialogX = Config.screenWidth / 2 - 45 + 20;
			dialogY = Config.viewHeight / 2 + 50 + 16 + actionCount * 24;
			drawSideMarkers(g, dialogX, dialogY, 50, 0);
		}
		drawPopup(g);
		if (comboReady) {
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			game.mode.drawFrame(g, itemCounts[inputPhase][2], null, Config.screenWidth / 2 - 75, Config.screenHeight / 2 - 45);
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

	public void drawPopup(Graphics2 g) {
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
				game.mode.drawFrame(g, 25, null, Config.screenWidth / 2 - 75,
						Config.screenHeight / 2 - 25);
				g.setColor(255, 255, 255);
				if (outFlag == 9) {
					ImageDrawer.draw(g, icons2[outFlag], Config.screenWidth / 2 - 60, Config.screenHeight / 2 - 10, 0);
				} else if (outFlag == 5) {
					ImageDrawer.draw(g, icons2[outFlag], Config.screenWidth / 2 - 30, Config.screenHeight / 2 - 20, 0);
					ImageDrawer.draw(g, icons2[(outFlag + 8)], Config.screenWidth / 2 - 50, Config.screenHeight / 2, 0);
					g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
					drawCursorAt(g, Config.screenWidth / 2 - 60 + 25, Config.viewHeight / 2 + 50 + 26);
				} else {
					ImageDrawer.draw(g, icons2[outFlag], Config.screenWidth / 2 - 30, Config.screenHeight / 2 - 10, 0);
				}
				if (outFlag != 5) {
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
			}
		}
	}

	public void handleAction(int type) {
		if (board.pendingCount() > 0) {
			if (board.currentCode() > 12) {
				return;
			}
			if ((type == 14) || (type == 0)) {
				if (column == 0) {
					if (!firstFrame) {
						Effects.clear();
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
						Effects.clear();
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
						if (Config.Timer.lastKey() != 53) {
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
						if (Balance.currentFirst != Balance.maxFirst) {
							Balance.currentFirst += Balance.maxFirst * BoardCodec.attrOf(board.currentCode(), 7) / 100;
							if (Balance.currentFirst > Balance.maxFirst) {
								Balance.currentFirst = Balance.maxFirst;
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
						if (Balance.currentSecond != Balance.maxSecond) {
							Balance.currentSecond += Balance.maxSecond * BoardCodec.attrOf(board.currentCode(), 7) / 100;
							if (Balance.currentSecond > Balance.maxSecond) {
								Balance.currentSecond = Balance.maxSecond;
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
						Balance.gems += BoardCodec.attrOf(board.currentCode(), 7);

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
			Balance.maxFirst = grid[0][1];
			Balance.currentFirst = Balance.maxFirst;
			grid[0][2] = (grid[0][1] + 40);
			grid[0][3] = (grid[0][3] + grid[0][4] * 400);
			grid[1][4] = 10;
			grid[1][1] = (this.baseCol1 + grid[1][4] * 20);
			Balance.maxSecond = grid[1][1];
			Balance.currentSecond = grid[1][1];
			grid[1][2] = (grid[1][1] + 20);
			grid[1][3] = (grid[1][3] + grid[1][4] * 200);
			
			grid[2][4] = 10;
			grid[2][1] = (this.baseCol2 + grid[2][4] * 5);
			Balance.currentThird = grid[2][1];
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
			
			Balance.currentFirst = 300;
			Balance.maxFirst = 300;
			
			Balance.currentSecond = 200;
			Balance.maxSecond = 200;
			
			Balance.currentThird = 25;
			
			
		}
	}
}
