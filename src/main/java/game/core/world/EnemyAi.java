package game.core.world;

import game.core.system.Config;

/**
 * Enemy behaviour: an enemy heads for its target, turns to the hero when he comes within sight, walks up to him
 * and strikes when he is within reach, then waits before it strikes again. States: 0 stand, 1 walk, 2 strike.
 * The board moves a walking enemy; this class only decides its state and direction.
 */
public class EnemyAi {
	public static final byte STAND = 0;
	public static final byte WALK = 1;
	public static final byte STRIKE = 2;
	/** Tick of the strike at which the blow lands. */
	public static final int HIT_TICK = 3;

	static final int L = Config.Board.LAYERS + 1;
	static final int S = Config.Board.SLOTS;
	static final boolean[][] aimed = new boolean[L][S];
	static final int[][] goalX = new int[L][S];
	static final int[][] sight = new int[L][S];
	static final int[][] rest = new int[L][S];
	static final int[][] wait = new int[L][S];

	/** Sends an enemy of {@code type} toward (x, y); it sees the hero within {@code range} pixels and rests {@code pause} frames between blows. */
	public static void setTarget(int layer, int slot, int type, int x, int y, int range, int pause) {
		aimed[layer][slot] = true;
		goalX[layer][slot] = x;
		sight[layer][slot] = range;
		rest[layer][slot] = pause;
		wait[layer][slot] = 0;
	}

	/** A new sprite on the slot: no target, default sight and rest. */
	public static void forget(int layer, int slot) {
		aimed[layer][slot] = false;
		sight[layer][slot] = 160;
		rest[layer][slot] = 24;
		wait[layer][slot] = 0;
	}

	/** How far an enemy of this type strikes: archers (52) shoot from afar. */
	public static int reach(int type) {
		return type == 52 ? 96 : 24;
	}

	/** One frame of an enemy facing the hero at (hx, hy); true when its blow lands on him this frame. */
	public static boolean update(int layer, int slot, int hx, int hy) {
		int st = Config.Board.getState(layer, slot);
		int ex = Config.Board.getX(layer, slot);
		int dx = hx - ex;
		int ady = Math.abs(hy - Config.Board.getY(layer, slot));
		int reach = reach(Config.Board.getType(layer, slot));
		if (wait[layer][slot] > 0) {
			wait[layer][slot]--;
		}
		if (st == STRIKE) {
			return Config.Board.getFrame(layer, slot) == HIT_TICK && Math.abs(dx) <= reach && ady <= 32;
		}
		if (st != STAND && st != WALK) {
			return false;
		}
		if (Math.abs(dx) <= sight[layer][slot] && ady <= 64) {
			Config.Board.setDirection(layer, slot, (byte) (dx < 0 ? 2 : 3));
			if (Math.abs(dx) > reach) {
				Config.Board.setState(layer, slot, WALK);
			} else if (wait[layer][slot] == 0 && ady <= 32) {
				Config.Board.setState(layer, slot, STRIKE);
				wait[layer][slot] = rest[layer][slot];
			} else {
				Config.Board.setState(layer, slot, STAND);
			}
		} else if (aimed[layer][slot] && Math.abs(goalX[layer][slot] - ex) > 4) {
			Config.Board.setDirection(layer, slot, (byte) (goalX[layer][slot] < ex ? 2 : 3));
			Config.Board.setState(layer, slot, WALK);
		} else {
			Config.Board.setState(layer, slot, STAND);
		}
		return false;
	}
}
