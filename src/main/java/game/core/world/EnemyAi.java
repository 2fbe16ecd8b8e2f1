package game.core.world;

/** Enemy behaviour: moving toward a target and attacking it. */
public class EnemyAi {
	public static void setTarget(int layer, int slot, int type, int x, int y, int a, int b) {
	}
}
