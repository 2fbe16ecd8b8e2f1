import game.engine.gfx.Graphics2;
import game.engine.gfx.Sprite;
import game.engine.gfx.TextRenderer;
import game.engine.logic.items.Controller;
import game.engine.logic.items.ItemTable;
import game.engine.platform.Config;

// Inventory grid, equipment slots, achievement list and stats panel of the shop screen.
public class ShopScreen
{
  static GameScreen game;
  Sprite[] iconImages;
  Sprite[] digitSprites;
  static Controller board;
  static boolean firstFrame = false;
  static boolean comboReady = false;
  static int actionCount = 0;
  int listIndex;
  static int chainCount = 0;
  static int pointTotal = 0;
  static int streakCount = 0;
  static byte inputPhase = 0;
  byte unitsAlive;
  byte lastAction;
  byte scrollTop;
  byte cursor;
  byte visibleRows;
  static byte[] rowBytesA = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
  static byte[] achievementFlags = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
  int[][] itemCounts;
  int[][] grid;
  short[][] achievementText;
  short[][] achievementIcons;
  int dialogX;
  int dialogY;
  static byte[] emptyPair = {-1,-1};
  byte[] cells;
  int originX;
  int originY;
  boolean wrongSlot;
  boolean showHint;
  boolean canEquip;
  boolean busy3;
  byte column;
  byte lastSlot;
  byte slotIndex;
  byte subState;
  public void drawInventory(Graphics2 f1)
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
            GameCanvas.effects.setText(ItemTable.text(board.selectedItem(),2),135,30,true,30);
          }
          if(board.itemCount() > 0 && ItemTable.value(item,0) == 7)
          {
            canEquip = true;
          } else
          {
            canEquip = false;
          }
          f1.drawImage(iconImages[ItemTable.value(item,4)],x,y - 2,0);
          TextRenderer.drawText(f1,ItemTable.text(item,1),x + 17,y,0);
          if(ItemTable.value(item,3) != 5)
          {
            drawNumber(f1,digitSprites,ItemTable.value(item,3),x + 5,y + 7,2,13,5,false);
          }
        }
      }
    }
    f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
    f1.drawFrame(game.skin.sheet(),16,barX - 4,barY + Assets.scrollOffset(listIndex,board.usedRows() - 1,66),0);
    if(!GameCanvas.effects.isEmpty() && board.itemCount() != 0)
    {
      f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
      GameCanvas.effects.drawScrolling(f1,textX,textY,-1,0,true);
    }
    for(int i = 0;i < cells.length;i++)
    {
      if(cells[i] != -1)
      {
        f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
        f1.drawImage(iconImages[ItemTable.value(cells[i],4)],slotX + i * 20,slotY + 1,0);
        if(ItemTable.value(cells[i],3) != 5)
        {
          drawNumber(f1,digitSprites,ItemTable.value(cells[i],3),slotX + 5 + i * 20,slotY + 10,2,13,5,false);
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
      game.skin.drawPanel(f1,itemCounts[2][1],null,Config.screenWidth / 2 - 75,Config.displayHeight / 2 + 50);
      dialogX = Config.screenWidth / 2 - 60;
      dialogY = Config.displayHeight / 2 + 50 + 35;
      drawCoinIcons(f1,dialogX + 25,dialogY - 15);
      drawSideMarkers(f1,dialogX + actionCount * 75,dialogY,50,1);
    }
    drawPopup(f1);
  }
  public void drawCoinIcons(Graphics2 f1, int offsetX, int offsetY)
  {
    f1.drawFrame(game.skin.sheet(),47,offsetX - 2 - 9,offsetY,0);
    f1.drawFrame(game.skin.sheet(),48,offsetX - 2 - 9 + 70,offsetY,0);
    f1.drawFrame(game.skin.sheet(),43,offsetX - 2 - 9 + 70 + 14,offsetY,0);
  }
  public void drawCorners(Graphics2 f1)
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
    f1.drawFrame(game.skin.sheet(),variableArrow,0,Config.screenHeight - 7 - 7,0);
    f1.drawFrame(game.skin.sheet(),variableArrow3,14,Config.screenHeight - 7 - 7,0);
    f1.drawFrame(game.skin.sheet(),variableArrow2,Config.screenWidth - 7 - 18,Config.screenHeight - 7 - 7,0);
    f1.drawFrame(game.skin.sheet(),variableArrow4,Config.screenWidth - 14,Config.screenHeight - 7 - 7,0);
  }
  public void drawHint(Graphics2 f1)
  {
    if(!showHint)
    {
      return;
    }
    game.skin.drawPanel(f1,29,null,originX,originY);
  }
  public void updateAchievements()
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
    if(achievementFlags[3] == -1 && pointTotal >= 20000){ Balance.maxHealth += 100;
    achievementFlags[3] = 1;
    rowBytesA[3] = 1;}
    if(achievementFlags[4] == -1 && pointTotal >= 10000){Balance.maxMana += 50;
    achievementFlags[4] = 1;
    rowBytesA[4] = 1;}
    if(achievementFlags[5] == -1 && LevelScene.bossPhase == 1){ achievementFlags[5] = 1;
    rowBytesA[5] = 1;Balance.gold += 2000;}
    if(achievementFlags[6] == -1 && LevelScene.bossPhase == 2){ achievementFlags[6] = 1;
    rowBytesA[6] = 1;
    Balance.gold += 3000;}
    if(achievementFlags[7] == -1 && LevelScene.bossPhase == 3){ achievementFlags[7] = 1;
    rowBytesA[7] = 1;Balance.gold += 4000;}
    if(achievementFlags[8] == -1 && Config.timer.value() == 44){ achievementFlags[8] = 1;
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
  public void drawItemList(Graphics2 f1)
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
      TextRenderer.drawText(f1,achievementText[row],textX,rowY,0);
      if(rowBytesA[row] != -1)
      {
        TextRenderer.drawText(f1,achievementIcons[14],textX + 75,rowY,0);
      }
      if(cursor == row)
      {
        f1.setClip(0,0,Config.screenWidth,Config.screenHeight);
        f1.drawFrame(game.skin.sheet(),16,markerX - 9 + 5,markerY + Assets.scrollOffset(row,achievementText.length,132),0);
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
      game.skin.drawPanel(f1,itemCounts[inputPhase][1],null,Config.screenWidth / 2 - 59 - 3,Config.screenHeight / 2 - 32 - 28);
      f1.setColor(0,255,255);
      TextRenderer.drawText(f1,achievementText[cursor],x1,y1,0);
      if(rowBytesA[cursor] != -1)
      {
        TextRenderer.drawText(f1,achievementIcons[14],x1 + 62,y1,0);
      }
      if(cursor != 11 && rowBytesA[cursor] == -1)
      {
        TextRenderer.drawText(f1,achievementIcons[13],x1,y1 + 60,0);
      }
      if(!(cursor == 11 && rowBytesA[cursor] != -1))
      {
        TextRenderer.drawText(f1,achievementIcons[12],x1,y1 + 15,0);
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
          TextRenderer.drawText(f1,achievementIcons[cursor + 15],x1,y1 + 75,0);
          TextRenderer.drawText(f1,achievementIcons[28],x1,y1 + 90,0);
        } else if(cursor == 9 || cursor == 10)
        {
          TextRenderer.drawText(f1,achievementIcons[24],x1,y1 + 75,0);
          TextRenderer.drawText(f1,achievementIcons[25],x1,y1 + 90,0);
          TextRenderer.drawText(f1,achievementIcons[26],x1,y1 + 105,0);
        } else
        {
          TextRenderer.drawText(f1,achievementIcons[cursor + 15],x1,y1 + 75,0);
        }
      }
    }
  }
  public void moveCursor(int v)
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
  public void processKey(int action)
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
                  GameState.weaponLevel = (byte)(board.selectedItem() - 12 + 1);
                }
                GameCanvas.effects.reset();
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
          if(slotIndex != lastSlot)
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
  public void drawStats(Graphics2 f1)
  {
    int valueX = originX + 95 + 27;
    int valueY = originY + 13 + 47;

    grid[2][1] = Balance.attackPower;
    grid[2][2] = Balance.attackPower + 5;
    drawNumber(f1,digitSprites,Balance.gold,valueX - 20,valueY - 17,8,7,20,false);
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
            drawDigitSprite(f1,digitSprites,7,20,11,valueX + 5,valueY + 43 * row);
          }
          else
          {
            drawDigitSprite(f1,digitSprites,7,20,11,valueX + 9,valueY + 43 * row);
          }
          drawNumber(f1,digitSprites,grid[row][1] + 5,valueX + 15,valueY + 43 * row,3,7,20,false);
          drawNumber(f1,digitSprites,grid[row][2],valueX - 20,valueY + 13 + 43 * row,3,7,20,false);
          if(grid[row][2] >= 100)
          {
            drawDigitSprite(f1,digitSprites,7,20,11,valueX + 5,valueY + 13 + 43 * row);
          }
          else
          {
            drawDigitSprite(f1,digitSprites,7,20,11,valueX + 9,valueY + 13 + 43 * row);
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
      game.skin.drawPanel(f1,itemCounts[inputPhase][3],null,Config.screenWidth / 2 - 59 - 16,Config.screenHeight / 2 - 32 - 13);
      dialogX = Config.screenWidth / 2 - 59 - 1;
      dialogY = Config.displayHeight / 2 + 50;
      drawCoinIcons(f1,dialogX + 25,dialogY);
      drawSideMarkers(f1,dialogX + actionCount * 70,dialogY,50,1);
    }
  }
}
