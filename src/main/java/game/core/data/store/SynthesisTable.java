package game.core.data.store;

/** Crafting recipes from /synthesis.dat: per recipe its product, price and ingredients. */
public class SynthesisTable {
	public SynthesisTable(String path) {
	}

	public int getCount() {
		return 0;
	}

	public int getValue(int row, int column) {
		return 0;
	}

	public int getItemId(int row, int i) {
		return 0;
	}

	public int getItemAmount(int row, int i) {
		return 0;
	}

	public boolean hasItems(Controller bag, int row, int n) {
		return false;
	}

	public boolean canStore(Controller bag, int row, int n) {
		return false;
	}

	public void consume(Controller bag, int row, int n) {
	}
}
