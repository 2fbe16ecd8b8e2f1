import game.core.system.Config;
import game.core.ui.Graphics2;

/** Scene requests raised during play; ShopScreen.applyFlags starts the scene script of each. */
public class Triggers {
	static boolean resumeRequested;
	static boolean addMonsterScene;
	static boolean plotScene7;
	static boolean screenLockScene;
	static boolean plotScene1;
	static boolean bossScene0;
	static boolean bossScene1;
	static boolean plotScene13;
	static boolean customScene;
	static String customSceneName;
	static String customSceneStep;
	static boolean bossScene2;
	static boolean bossScene3;
	static boolean plotScene4;
	static boolean mechanismScene;
	static boolean plotScene14;
	static boolean dialogShown;
	static int dialogId;

	/** Each frame: the scene cell the hero steps on raises its scene request, once (see Config.Timer). */
	static void paintTriggers(Graphics2 g) {
		// No scene fires before the hero is shown or while his layer is frozen. The cell stays
		// armed until he can act on it.
		if (Balance.heroShown && !Config.board.isPaused(Config.heroLayer)) {
			raise(Config.Timer.takeScene(Config.playerCol, Config.playerRow));
		}
	}

	/** Scene numbers of the level files: the requests in the order ShopScreen.applyFlags takes them. */
	static void raise(int scene) {
		// -1 (no scene) and unknown numbers raise nothing. Raising a request that is already set
		// changes nothing.
		switch (scene) {
		case 0:
			resumeRequested = true;
			break;
		case 1:
			addMonsterScene = true;
			break;
		case 2:
			plotScene7 = true;
			break;
		case 3:
			screenLockScene = true;
			break;
		case 4:
			plotScene1 = true;
			break;
		case 5:
			bossScene0 = true;
			break;
		case 6:
			bossScene1 = true;
			break;
		case 7:
			plotScene13 = true;
			break;
		case 8:
			bossScene2 = true;
			break;
		case 9:
			bossScene3 = true;
			break;
		case 10:
			plotScene4 = true;
			break;
		case 11:
			mechanismScene = true;
			break;
		case 12:
			plotScene14 = true;
			break;
		default:
			break;
		}
	}
}
