package game.core.world;

import java.util.Random;

/** Random numbers for the game's rules. */
public class RandomUtil {
	static Random random = new Random();

	public static int between(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + (random.nextInt() & 0x7fffffff) % (max - min + 1);
	}
}
