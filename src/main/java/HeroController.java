import game.core.system.Config;
import game.core.world.Layout;

/**
 * Turns the game keys into the hero's moves, attacks, skills and items, and the camera keys.
 * Left/right (2/4 and 6) walk, up (2) jumps, fire (5) strikes, 1 and 3 cast the skill, down (8) picks up an item,
 * 9 selects the next enemy on screen as the target, 7 brings the camera back to the hero.
 */
public class HeroController {
	/** Upward speed of a jump, in pixels a frame. */
	static final int JUMP = 9;
	/** MP a skill costs. */
	static final int SKILL_COST = 30;

	/** Whether the hero takes orders: the level is being played, he is shown and nothing holds him. */
	static boolean canAct() {
		if (Balance.leave()) {
			return false;
		}
		return !Balance.locked && Balance.heroShown && !ShopScreen.canSave && !Config.board.isPaused(Config.heroLayer);
	}

	/** Standing or walking: he can start something else. */
	static boolean free() {
		int st = Config.board.getState(Config.heroLayer, Config.heroIndex);
		return st == Balance.STAND || st == Balance.WALK;
	}

	void handleMoveKey(int key) {
		if (!canAct() || !free()) {
			return;
		}
		if (key == 2 || key == 16 || key == 3 || key == 17) {
			Config.board.setDirection(Config.heroLayer, Config.heroIndex, (byte) (key == 2 || key == 16 ? 2 : 3));
			Config.board.setState(Config.heroLayer, Config.heroIndex, Balance.WALK);
		} else if ((key == 0 || key == 14) && Config.board.jump(Config.heroLayer, Config.heroIndex, JUMP)) {
			GameState.jumpPending = true;
		}
	}

	/** Key 9: the next fighter on screen becomes the target the hero turns to when he strikes. */
	void handleSelectKey(int key) {
		if (key != 9 || !canAct()) {
			return;
		}
		int n = Config.board.getCount(1);
		for (int k = 1; k <= n; k++) {
			int s = (GameState.focusTarget + k + n) % n;
			int sx = Config.board.getX(1, s) - Layout.offsetX();
			if (Balance.fighter(s) && sx >= 0 && sx < Config.screenWidth) {
				GameState.focusTarget = s;
				return;
			}
		}
		GameState.focusTarget = -1;
	}

	void handleAttackKey(int key) {
		if (key != 4 && key != 18 || !canAct() || !free()) {
			return;
		}
		int f = GameState.focusTarget;
		if (f >= 0 && Balance.fighter(f)) {
			int dx = Config.board.getX(1, f) - Config.board.getX(Config.heroLayer, Config.heroIndex);
			Config.board.setDirection(Config.heroLayer, Config.heroIndex, (byte) (dx < 0 ? 2 : 3));
		}
		Config.board.setState(Config.heroLayer, Config.heroIndex, Balance.ATTACK);
	}

	void handleSkillKey(int key) {
		if (key != 6 && key != 7 || !canAct() || !free() || Balance.mana < SKILL_COST) {
			return;
		}
		Balance.mana -= SKILL_COST;
		Config.board.setState(Config.heroLayer, Config.heroIndex, Balance.SKILL);
	}

	void handleItemKey(int key) {
		if ((key == 1 || key == 15) && canAct()) {
			GameState.useItem();
		}
	}

	void handleCameraKey(int key) {
		if (key == 8 && canAct()) {
			Config.engine.follow(Config.heroLayer, Config.heroIndex);
		}
	}
}
