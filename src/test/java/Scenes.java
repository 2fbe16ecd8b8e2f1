import game.core.system.Config;
import game.core.ui.Graphics2;

/**
 * Test helper for the scene tests. Until the level art of the other areas is in, ShopScreen cannot paint a frame;
 * so these helpers open the game as a new game does and then make the calls that ShopScreen.paintBackground and
 * ShopScreen.handleMainKey make into LevelScene, in their order, on a grey screen.
 */
public class Scenes {
	static final int GREY = 0x808080;

	/** A new game from the main menu (GameScreen's updates, without painting the menu's art), until level 0 is open. */
	static GameDriver newGame() throws Exception {
		GameDriver d = new GameDriver();
		for (int i = 0; d.canvas.engine.shopScreen == null; i++) {
			if (i == 30) {
				d.canvas.engine.resume();
			}
			d.canvas.engine.update();
			d.canvas.engine.leaveState();
		}
		return d;
	}

	/** Goes to level id the way the game does (the level to load in LevelScene.selectedIndex, then ShopScreen.updateTick). */
	static void startLevel(GameDriver d, int id) throws Exception {
		LevelScene.selectedIndex = id;
		d.canvas.engine.shopScreen.updateTick();
	}

	static void frames(GameDriver d, int n) {
		LevelScene s = d.canvas.engine.effects;
		for (int i = 0; i < n; i++) {
			Graphics2 g = new Graphics2();
			g.begin(d.frame.getGraphics(), 320, 240);
			g.setFont(GameCanvas.font);
			g.fillAll(GREY);
			s.paintBackLayer(g);
			s.paintFrontLayer(g);
			s.paintMidLayer(g);
			s.paintOverlays(g);
			d.canvas.engine.shopScreen.applyFlags();
			s.script.advance();
			LevelScene.updateKeyIcon();
			s.paintEffects(g);
			s.paintFlash(g);
			s.paintSubtitles(g);
			s.paintCaptions(g);
			s.paintCursor(g);
			s.paintTop(g);
		}
	}

	/** A device key through Config's key table into the scene's five key handlers, then a frame. */
	static void key(GameDriver d, int code) {
		LevelScene s = d.canvas.engine.effects;
		int k = Config.translateKey(code);
		s.handleDialogKey(k);
		s.dismissBox(k);
		s.handleChoice(k);
		s.handleMenuKey(k);
		s.handleKey(k);
		frames(d, 1);
	}

	/** Type of the first sprite on layer layer whose type is one of types, or -1. */
	static int sprite(int layer, int[] types) {
		for (int i = 0; i < Config.Board.getCount(layer); i++) {
			for (int j = 0; j < types.length; j++) {
				if (Config.Board.isActive(layer, i) && Config.Board.getType(layer, i) == types[j]) {
					return types[j];
				}
			}
		}
		return -1;
	}

	static int face() {
		return sprite(3, new int[] { 90, 16, 17 });
	}
}
