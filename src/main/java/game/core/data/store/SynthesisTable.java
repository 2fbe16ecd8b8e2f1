package game.core.data.store;

import game.core.ui.Sprite;

/**
 * Crafting recipes from /synthesis.dat: UTF-8 text, one recipe a line, numbers separated by spaces:
 * 0 recipe number, 1 product item, 2 half the price, 3 and 4 not read by the game, 5 number of ingredients,
 * then item and amount of each ingredient.
 */
public class SynthesisTable {
	private int[][] recipes = new int[0][];

	public SynthesisTable(String path) {
		try {
			recipes = Sprite.table(path);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	public int getCount() {
		return recipes.length;
	}

	/** Column of a recipe; 0 for a recipe or column the file does not have. */
	public int getValue(int row, int column) {
		if (row < 0 || row >= recipes.length || column < 0 || column >= recipes[row].length) {
			return 0;
		}
		return recipes[row][column];
	}

	/** Item of ingredient i. */
	public int getItemId(int row, int i) {
		return getValue(row, 6 + 2 * i);
	}

	/** Amount of ingredient i. */
	public int getItemAmount(int row, int i) {
		return getValue(row, 7 + 2 * i);
	}

	/** True when the bag holds the ingredients of n crafts. */
	public boolean hasItems(Controller bag, int row, int n) {
		for (int i = 0; i < getValue(row, 5); i++) {
			if (bag.getCounter(getItemId(row, i)) < getItemAmount(row, i) * n) {
				return false;
			}
		}
		return true;
	}

	/** True when the bag has room for the products of n crafts. */
	public boolean canStore(Controller bag, int row, int n) {
		return bag.canHold(getValue(row, 1), n);
	}

	/** Takes the ingredients of n crafts out of the bag. */
	public void consume(Controller bag, int row, int n) {
		for (int i = 0; i < getValue(row, 5); i++) {
			bag.remove(getItemId(row, i), getItemAmount(row, i) * n);
		}
	}
}
