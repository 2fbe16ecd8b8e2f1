/*
 * Runs the game's top-level screen state machine, sending the host canvas's key, update and paint
 * calls to the menu screen, the shop screen or the stage controller according to the current mode
 * byte. A mode change goes through changeState, which parks the screen in MODE_TRANSITION; update
 * then calls advanceTransition once per tick to close the old screen, save config when flagged,
 * open the pending screen and run progress up to 160 before the new mode takes effect. pause and
 * restoreState keep the interrupted mode in savedState. A separate overlay system
 * (startTransitionOut/In) draws plain, tile and stripe cover or reveal effects over the menu and
 * reports completion to the stage controller. init must run first, since it creates the controller
 * and shared data.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import game.engine.resource.data.DataFile;
import game.core.system.Config;
import game.core.system.Config.Board;
import game.core.system.Config.Timer;
import game.core.ui.Graphics2;
import game.core.ui.ImageDrawer;
import game.core.ui.SaveStream;
import game.engine.system.SoundPlayer;
import game.core.ui.Sprite;

public class GameScreen{
    private StageController stageController;
    public GameCanvas host;
    public GameScreen2 menuScreen;
    public ShopScreen shopScreen;
    /**
     * Current mode, one of the MODE_* values; keyPressed, keyReleased, keyRepeated, update and
     * render all branch on it.
     */
    private byte state;
    // 状态模式常量
    static final byte MODE_PAUSED = 0;
    static final byte MODE_TRANSITION = 1;
    static final byte MODE_MENU = 2;
    static final byte MODE_GAME = 3;
    static final byte MODE_EXIT = 4;
    LevelScene  effects;
    LevelScene director;
    HeroController world;
    GameState player;
    DataFile panels;
    Sprite sprite;
    short[][] gameStrings;
    boolean started = false;
    /**
     * previousState is the screen closed by the running transition, pendingState the one it opens;
     * transitionStep is advanceTransition's sub-step (0 to 4) and transitionProgress counts toward
     * 160, which paintTransition also uses as its total.
     */
    private byte previousState = 0;
    private byte pendingState = 0;
    private byte transitionStep = 0;
    private int transitionProgress = 0;
    
    
    private final int viewSize = 160;
    /**
     * Static, so it stays set across instances; until the first transition finishes, render in
     * MODE_TRANSITION only sets a black fill colour and returns.
     */
    public static boolean initialized = false;

    /**
     * Mode that pause() left; restoreState returns to it.
     */
    private byte savedState = MODE_PAUSED;

    /**
     * Mode cancelExit returns to; requestExit always sets it to MODE_GAME.
     */
    private byte resumeState = MODE_PAUSED;

    /**
     * Cleared only by clearPaused, and restoreState acts only when it is false, so clearPaused has
     * to run before restoreState can leave MODE_PAUSED.
     */
    private boolean paused = false;

    static Sprite[] introSprites;

    /**
     * Set by resume and consumed at transition step 1; it is cleared only after a successful
     * Config.save, so a failed save is retried at the next transition.
     */
    boolean needsSave = false;
    
    public GameScreen() {

	}

    /**
     * changeState runs first, so the menu is not built here: it is opened by later update ticks
     * through advanceTransition. Any exception is printed and swallowed, so a failing step leaves
     * the fields after it null.
     */
    protected void init(GameCanvas canvas) {
        try {
            this.host = canvas;
            // 设置初始状态
            changeState(MODE_MENU);

            // 初始化核心系统
            Sprite.setPath("/da/");
            Sprite.loadPalette("pt.plte");
            
            // 初始化游戏配置和数据
            Config.initialize();
            Config.ready = true;
            
            player = new GameState();
            // Board is bound only after player exists, so it never receives a null state.
            Board.bind(this.player);
            
            // 初始化效果系统
            this.effects = new LevelScene();
            // Both fields refer to the same LevelScene instance.
            this.director = this.effects;
            this.world = new HeroController();
            
            panels = new DataFile();
            panels.load("ui1st.dat", "/UI.bin");
            gameStrings = ImageDrawer.loadStrings("/string/GameTs.str");
            
            // 设置场景控制器
			this.stageController = new StageController();
			stageController.setScreen(this);
            
            // 检查存档
            if (SaveStream.exists("archive")) {
                ShopScreen.archived = true;
                SaveStream.load();
            } else {
                ShopScreen.archived = false;
            }
            
            GameResources.startGame(host.midlet, host.midlet.display, host);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * Each screen is released and then nulled, and the null checks let this run when a screen was
	 * never opened or was already released.
	 */
	protected void destroy() {
		if (this.stageController!= null) {
			this.stageController.release();
			this.stageController = null;
		}

		if (this.menuScreen != null) {
			this.menuScreen.clearHost();
			this.menuScreen = null;
		}

		if (this.shopScreen != null) {
			this.shopScreen.unloadScene();
			this.shopScreen = null;
		}
		Config.release();
		Sprite.releaseAll();
	}
	// ==================== 按键处理 ====================
	
    protected void keyPressed(int key) {
        // In game mode a key reaches both the shop screen and the stage controller; in the paused
        // and transition modes the controller gets the mode so it can tell them apart.
        if (state == MODE_GAME)
		{
            this.shopScreen.dispatchKey(key);
			this.stageController.gameKeyPressed(key);
		}
		else if (this.state == MODE_MENU) {
			this.menuScreen.handleKey(key);
		} else if (this.state== MODE_PAUSED || this.state== MODE_TRANSITION) {
			this.stageController.keyPressed(key, this.state);
		} else if (this.state == MODE_EXIT) {
			System.out.println("jkeufwefnwefwefdwef");
			this.shopScreen.handleShopKey(key);
		}
	}

	/**
	 * Menu and exit modes ignore releases.
	 */
	protected void keyReleased(int key) {
		if (this.state == MODE_GAME) {
			this.shopScreen.dispatchKeyReleased(key);
		} else if (this.state == MODE_PAUSED|| this.state== MODE_TRANSITION) {
			this.stageController.keyReleased(key, this.state);
		}
	}

	protected void keyRepeated(int key) {
		if (this.state == MODE_GAME) {
			this.shopScreen.dispatchKeyRepeated(key);
		} else if (this.state== MODE_PAUSED || this.state== MODE_TRANSITION) {
			this.stageController.keyRepeated(key, this.state);
		}
	}

	// ==================== 游戏循环 ====================
	
	protected void update() {
		// Only the transition mode advances anything beyond a delegate; menu and exit modes have
		// no per-tick work here.
		if (this.state == MODE_GAME) {
			this.shopScreen.dispatchStart();
		} else if (this.state== MODE_PAUSED) {
			this.stageController.update(this.state);
		} else if (this.state== MODE_TRANSITION) {
			this.stageController.update(this.state);
			advanceTransition();
		}
	}

	// ==================== 状态切换 ====================
	protected void leaveState() {
		// The raw case values match the MODE_* constants: 3 game, 2 menu, 0 paused, 1 transition,
		// 4 exit.
		switch(this.state)
		{
			case 3:
				this.shopScreen.dispatchStop();
				Assets.release((byte) -1);
				break;
			case 2:
			    Assets.release((byte) -1);
			    break;
			case 0:
			case 1:
				this.stageController.suspend(this.state);
				Assets.releaseAll();
				break;
			case 4:
				Assets.releaseAll();
				break;
		}
        
		// Sound is stopped whatever the mode; a MediaException is printed and ignored.
		try {
			SoundPlayer.stopAll();
		} catch (MediaException e1) {
			e1.printStackTrace();
		}
		
        
	}
	protected void render(Graphics2 g2, Graphics g) {
		if (this.state == MODE_GAME) {
			this.shopScreen.paintScreen(g2);
			this.stageController.paintOverlay(g2);
		} else if (this.state == MODE_MENU) {
			this.menuScreen.paintScreen(g2,g);
			drawTransition(g2);
		} else if (this.state== MODE_PAUSED) {
			this.stageController.paintPaused(g2);
		} else if (this.state== MODE_TRANSITION) {
            // Before the first transition completes there is no screen to draw, so only the fill
            // colour is set.
            if (!initialized) {
                g2.setFillColor(0, 0, 0);
                return;
            }
			this.stageController.paintTransition(g2, this.transitionProgress, 160);
		} else if (this.state == MODE_EXIT) {
			this.shopScreen.drawShop(g2);
		}
	}

	// ==================== 游戏流程 ====================
	

    // 继续游戏
    public void resume(){
    	// Starts a new game only from the menu: the game state, scene state and effects are reset
    	// and needsSave makes the transition save config.
    	if(state == MODE_MENU){
    		changeState(MODE_GAME);
			GameState.reset();
			LevelScene.sceneState=0;
			GameCanvas.effects.reset();
			needsSave = true;
    	}
    }
    public void onPause() {	
    	  if(state == MODE_GAME){
    		changeState(MODE_MENU);
    	  }
    }

    /**
     * Re-enters game mode through a full transition; because pendingState is MODE_GAME, closeShop
     * only unloads layers and openShop reuses the same shop instance.
     */
    public void unpause(){
    	if(state == MODE_GAME){
			changeState(MODE_GAME);
    	}
    }
    /**
     * Switches at once, without a transition, so no screen is closed or opened.
     */
    public void requestExit(){
    	resumeState = MODE_GAME;
    	state = MODE_EXIT; 
    }

    public void cancelExit(){
    	if(state == MODE_EXIT){
			state = resumeState;
    	}
    }

    public void clearHeldKey(){
    	host.running = false;
    	
    }
    
    public void restoreState(){
    	  if(!this.paused){
    		  if(state == MODE_PAUSED){
    			  this.state = this.savedState ;
    		  }
    	  }
    }
    
	// ==================== 辅助方法 ====================
    
	public void changeState(byte newState) {
		// The state at call time becomes previousState. Example: changeState(MODE_MENU) from game
		// sets previous 3, pending 2, step 0, progress 0 and state 1. If called mid-transition,
		// previousState is MODE_TRANSITION and closeScreen then closes nothing.
		previousState = state;
		pendingState = newState;
		transitionStep = 0;	
        transitionProgress = 0;	
        state = MODE_TRANSITION;
	}

	/**
	 * Only menu and game modes build a screen; other values open nothing.
	 */
	private void openScreen(byte screen) {
		if (screen == MODE_MENU) {
			menuScreen = new GameScreen2();
			menuScreen.init(this);
		} else if (screen == MODE_GAME) {
			openShop();
		}
	}

	private void closeScreen(byte screen) {
		if (screen == MODE_MENU) {
			if (menuScreen != null) {
				menuScreen.clearHost();
				menuScreen = null;
			}
		} else if (screen == MODE_GAME) {
			closeShop();
		}
	}
	public void scroll(int amount) {
		// Progress only moves while the result stays below 144: 130 plus 10 is applied and
		// repaints, 130 plus 20 is ignored.
		if (transitionProgress + amount < 144) {
			transitionProgress += amount;
			refresh();
		}
	}

	private void refresh() {
		host.requestRepaint();
	}

	// 分步切换屏幕：关闭旧屏幕并保存，打开新屏幕，再推进进度直到完成
	private void advanceTransition() {
		// Every call also adds 1 to progress at the end, clamped to 160. With no scroll calls,
		// steps 0 to 2 take one tick each (progress 3), step 3 adds 17 per tick and reaches step 4
		// on its tenth tick (156 plus 16), and the next tick switches state, fourteen ticks in
		// all.
		if (transitionStep == 0) {
			transitionStep= 1;
		} else if (transitionStep== 1) {
			closeScreen(previousState);
			
            // 检查是否需要保存游戏
            //游戏即时存档
			if (GameScreen2.enterGame) {
                try {
                    Config.save();
                    needsSave = false;
                } catch (Exception e) {
                    // 保存失败不影响游戏继续
                }
			}
            
			if (needsSave) {
                try {
                    Config.save();
                    needsSave = false;
                } catch (Exception e) {
                    // 保存失败不影响游戏继续
                }
            }
            
			GameCanvas.effects.reset();
			
			System.gc();
			transitionStep = 2;
		} else if (transitionStep == 2) {
			// For menu to game or back, the old screen is released and garbage-collected before
			// the new one is built.
			openScreen(pendingState);
			System.gc();
			transitionStep= 3;
		} else if (transitionStep == 3) {
			this.transitionProgress += 16;
			if (this.transitionProgress >= 160) {
				transitionStep= 4;
			}
		}else if (this.transitionProgress >= 160&&transitionStep == 4) {
			this.state = pendingState;
			// The archive is written only when a shop screen exists and Timer.current() is none of
			// the listed values.
			if((shopScreen!=null&&Timer.current()!=0)
			&&(Timer.current()!=11)&&(Timer.current()!=22)
			&&(Timer.current()!=29)&&(Timer.current()!=43)
			&&(Timer.current()!=43)
			  ){
				shopScreen.writeArchive();	
			}
		    if (ShopScreen.leaveRequested) {
			    ShopScreen.leaveRequested = false;
		    }

			if (!initialized){
				initialized = true;
			}
		}	
        transitionProgress++;	
		if (transitionProgress > 160) {
			transitionProgress = 160;
	    }
	}

	/**
	 * The shop screen is created once and reused. Its archive is read only when
	 * GameScreen2.gameStarted is set, and shop data only if a "shop" save exists; updateTick runs
	 * on every open.
	 */
	private void openShop() {
		if (shopScreen == null) {
			shopScreen = new ShopScreen();
			shopScreen.onStart(this);
		}	
        if (GameScreen2.gameStarted) {
			shopScreen.readArchive();
			if (SaveStream.exists("shop")) {
				System.out.println("读取商城:====:");
				shopScreen.readShop();
			}
		}
		shopScreen.updateTick();
	}

	/**
	 * Decides from pendingState, not the screen argument: going to the menu unloads and drops the
	 * shop, re-entering the game only unloads its layers.
	 */
	private void closeShop() {
		if (pendingState == MODE_MENU) {
			if (shopScreen != null) {
				shopScreen.unloadLayers();
				shopScreen.unloadScene();
				shopScreen = null;
			}
		} else if (pendingState == MODE_GAME) {
			if (shopScreen != null) {
				shopScreen.unloadLayers();
				
			}
		}
	}

	/**
	 * Only transition, menu and game modes are stored; in paused or exit mode nothing changes, so
	 * a second pause cannot overwrite savedState with MODE_PAUSED.
	 */
	protected void pause() {

		switch(this.state)
		{
			case MODE_TRANSITION:
			case MODE_MENU:
			case MODE_GAME:
				this.savedState = this.state;
				this.state = MODE_PAUSED;
				this.paused = true;
				break;
		  
		}

   }

   protected void clearPaused() {

       if (this.paused) {
		   this.paused = false;  
	   }  
   }  

    // 按钮编号，对应 buttonLabels
    public static final byte BUTTON_CONFIRM = 0;
    public static final byte BUTTON_BACK = 1;
    public static final byte BUTTON_YES = 2;
    public static final byte BUTTON_NO = 3;
    public static final byte BUTTON_SKIP = 4;
    public static final byte BUTTON_EXIT = 5;
    public static final byte BUTTON_CHANGE = 6;
    public static final byte BUTTON_NONE = -1;
    
    /**
     * Indexed by the BUTTON_* constants.
     */
    public static String[] buttonLabels = { "确认", "返回", "是", "否", "跳过", "退出", "变更" };

    /**
     * Selects which of the two layers drawLayers sends through drawPrimary.
     */
    public static boolean reverseOrder = true;

    public static final byte TRANSITION_PLAIN = 0;
    public static final byte TRANSITION_TILES = 1;
    public static final byte TRANSITION_STRIPES = 2;
    
    
    // 在裁剪区域内绘制两个按钮层
    public void drawLayers(Graphics2 g2, byte layer1, byte layer2, int x, int y, int width, int height) {
        // The clip is set first so both layers are confined to the rectangle; BUTTON_NONE skips a
        // layer. With reverseOrder true layer1 goes to drawPrimary and layer2 to drawSecondary;
        // when false they swap.
        g2.setClip(x, y, width, height);
        if (reverseOrder) {
            if (layer1 != BUTTON_NONE) 
            {
                drawLayer(g2, layer1, true, x, y, width, height);
            }
            if (layer2 != BUTTON_NONE) 
            {
                drawLayer(g2, layer2, false, x, y, width, height);
            }
        } else {
            if (layer1!=BUTTON_NONE) 
            {
                drawLayer(g2, layer1, false, x, y, width, height);
            }
            if (layer2 != BUTTON_NONE) 
            {
                drawLayer(g2, layer2, true, x, y, width, height);
            }
        }
    }
    
    /**
     * The reverse flag alone picks drawPrimary or drawSecondary, the same way in both branches.
     */
    private void drawLayer(Graphics2 g2, byte layerType, boolean reverse, int x, int y, int width, int height) {
        if (reverseOrder) {
            if (reverse) {
                stageController.drawPrimary(g2, layerType, x, y, width, height);
            } else {
                stageController.drawSecondary(g2, layerType, x, y, width, height);
            }
        } else {
            if (reverse) {
                stageController.drawPrimary(g2, layerType, x, y, width, height);
            } else {
                stageController.drawSecondary(g2, layerType, x, y, width, height);
            }
        }
    }

    // 转场阶段：0 逐渐显现，1 逐渐遮住，2 已完全遮住，-1 无转场
    private final byte STATE_IDLE = 0;
    private final byte STATE_ACTIVE = 1;
    private final byte STATE_DONE = 2;
    private final byte STATE_NONE = -1;
    /**
     * transitionType holds a TRANSITION_* value (0 plain, 1 tiles, 2 stripes), matched against the
     * STATE_* constants with the same numbers; transitionDirection holds a STATE_* value;
     * transitionArg is the colour for fillAll; tileSize is the cell width and tileStep the current
     * square side or stripe count.
     */
    private byte transitionType = 0;
    private byte transitionDirection = -1;
    private int transitionArg = 0;
    private byte tileSize = 0;
    private byte tileStep = 0;

	/**
	 * Starts a reveal: tiles begin at full size 16 and stripes at 32, and both shrink each frame;
	 * the plain type ends on its first frame.
	 */
	public void startTransitionOut(byte type, int arg) {
        this.transitionType = type;
        this.transitionArg = arg;
        this.transitionDirection = STATE_IDLE;
        setupTransition(this.transitionType);
    }
    
	/**
	 * Starts a cover: tileStep begins at 0 and grows; the plain type fills the screen and finishes
	 * on its first frame.
	 */
	public void startTransitionIn(byte type, int arg) {
        this.transitionType = type;
        this.transitionArg = arg;
        this.transitionDirection = STATE_ACTIVE;
        resetTransition(this.transitionType);
    }
    
	public boolean isTransitioning() {
        return this.transitionDirection != STATE_NONE;
    }
    
    private void drawTransition(Graphics2 g2) {
        // Called from render only in menu mode, once per frame; each call moves the effect one
        // step.
        switch(transitionDirection) {
            case STATE_IDLE:
                drawTransitionType(g2);
                break;
            case STATE_ACTIVE:
                drawTransitionStep(g2);
                break;
            case STATE_DONE:
                drawTransitionFinal(g2);
                break;
        }
    }
    
    private void drawTransitionType(Graphics2 g2) {
        switch(this.transitionType) {
            case STATE_IDLE:
                finishTransitionIn(g2);
                break;
            case STATE_ACTIVE:                
                wipeOut(g2);
                break;
            case STATE_DONE:                
                shrinkTiles(g2);
                break;
        }
    }
    
    private void drawTransitionStep(Graphics2 g2) {
        switch(this.transitionType) {
            case STATE_IDLE:                
                finishTransitionOut(g2);
                break;
            case STATE_ACTIVE:                
                wipeIn(g2);
                break;
            case STATE_DONE:                
                growTiles(g2);
                break;
        }
    }
    
    private void drawTransitionFinal(Graphics2 g2) {
        // Once covered, the whole screen keeps being filled with transitionArg until another
        // transition starts.
        g2.fillAll(transitionArg);
    }
    
    private void setupTransition(int type) {
        switch(this.transitionType) {
            case STATE_ACTIVE:
                tileSize = 16;
                tileStep = 16;
                break;
            case STATE_DONE:
                tileSize = 16;
                tileStep = 32;
                break;
        }
    }
    
	private void resetTransition(int type) {
        switch(this.transitionType) {
            case STATE_ACTIVE:
                tileSize = 16;
                tileStep = 0;
                break;
            case STATE_DONE:                
                tileSize = 16;
                tileStep = 0;
                break;
        }
    }
    
    private void finishTransitionIn(Graphics2 g2) {
        transitionDirection = STATE_NONE;
        stageController.onRevealDone();
    }
    
    private void finishTransitionOut(Graphics2 g2) {
        g2.fillAll(transitionArg);
        transitionDirection = STATE_DONE;
        stageController.onCoverDone();
    }
    
    private void wipeOut(Graphics2 g2) {
        // Squares are centred in 16-pixel cells; the <= bounds add one extra row and column so
        // partial edge cells are covered. Side goes 16, 14, ... 0, then -2 ends the reveal after
        // nine frames.
        for(int i1=0;i1<=g2.getWidth()/tileSize;i1++) {
            for(int i2=0;i2<=g2.getHeight()/tileSize;i2++) {
                g2.fillRect(tileSize/2+i1*tileSize-tileStep/2,tileSize/2+i2*tileSize-tileStep/2,tileStep,tileStep);
            }
        }
        tileStep-=2;
        if (tileStep<0) {
            transitionDirection = STATE_NONE;
            stageController.onRevealDone();
        }
    }
    
    private void wipeIn(Graphics2 g2) {
        // Side grows 0, 2, ... 16; at 18 the cover is marked done, after nine drawn frames.
        for(int i1=0;i1<=g2.getWidth()/tileSize;i1++) {
            for(int i2=0;i2<=g2.getHeight()/tileSize;i2++) {
                g2.fillRect(tileSize/2+i1*tileSize-tileStep/2,tileSize/2+i2*tileSize-tileStep/2,tileStep,tileStep);
            }
        }
        tileStep+=2;     
        if (tileStep>tileSize) {            
            transitionDirection = STATE_DONE;            
            stageController.onCoverDone();        
        }
    }
    
    private void shrinkTiles(Graphics2 g2) {
        // Column i1 is a stripe at the right edge minus (i1+1)*16, tileStep minus i1 wide, drawn
        // only while tileStep minus 8 exceeds i1. From 32 the count drops by one per frame, ending
        // after 32 frames.
        for(int i1=0;i1<g2.getWidth()/tileSize;i1++) {
            if (tileStep-(tileSize>>1)>i1) {
                g2.fillRect(g2.getWidth()-i1*tileSize-tileSize,0,tileStep-i1,g2.getHeight());
            }
        }
        tileStep-=1;        
        if (tileStep<=0) {
            transitionDirection = STATE_NONE;
            stageController.onRevealDone();        
        }
    }
    
    private void growTiles(Graphics2 g2) {
        // From 0 the count grows by one per frame: column i1 appears once tileStep passes i1 plus
        // 8, and the cover completes at 32 (twice tileSize).
        for (int i1 = 0; i1 < g2.getWidth() / tileSize; i1++) {
            if (tileStep - (tileSize >> 1) > i1) {
                g2.fillRect(g2.getWidth() - i1 * tileSize - tileSize, 0, tileStep - i1, g2.getHeight());
            }
        }
        tileStep += 1;     
        if (tileStep >= (tileSize<<1)) {            
            transitionDirection = STATE_DONE;           
            stageController.onCoverDone();        
        }
    }

}
