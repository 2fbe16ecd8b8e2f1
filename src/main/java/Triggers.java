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
	static byte keyCount;

	static void paintTriggers(Graphics2 g) {
	}
}
