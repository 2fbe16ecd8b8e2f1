/** Turns the game keys into the hero's moves, attacks, skills and items, and the camera keys. */
public class HeroController {
	void handleMoveKey(int key) {
	}

	void handleSelectKey(int key) {
	}

	void handleAttackKey(int key) {
	}

	void handleSkillKey(int key) {
	}

	void handleItemKey(int key) {
	}

	void handleCameraKey(int key) {
	}
}
