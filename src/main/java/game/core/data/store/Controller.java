package game.core.data.store;

/** The bag: how many of each item the hero holds, and the scrolled list of held items that the menus show. */
public class Controller {
	public static int charLimit;
	public int rows;
	public int cols;
	public int columns;

	public Controller(int capacity, int columnCount) {
	}

	public int getCounter(int item) {
		return 0;
	}

	public void setCounter(int item, int n) {
	}

	public void addItem(int item, int n) {
	}

	public void setTile(int item, int n) {
	}

	public int countOf(int item) {
		return getCounter(item);
	}

	public int countItem(int item) {
		return getCounter(item);
	}

	public int getCount(int item) {
		return getCounter(item);
	}

	public void reduceCount(int item, int n) {
	}

	public void remove(int item, int n) {
	}

	public void clearSlot(int item) {
	}

	public void flush(int unused) {
	}

	public void advance(int unused) {
	}

	public void configure(int category, int visibleRows, boolean keep) {
	}

	public void markChanged(int category, int visibleRows, boolean keep) {
	}

	public void rearrange(int category, int visibleRows, boolean keep) {
	}

	public void setRange(int category, int visibleRows, boolean keep) {
	}

	public void refresh(int mask) {
	}

	public void setCategory(int mask) {
	}

	public int cellAt(int col, int row) {
		return -1;
	}

	public int itemAt(int col, int row) {
		return cellAt(col, row);
	}

	public int cursorCol() {
		return 0;
	}

	public int cursorColumn() {
		return cursorCol();
	}

	public int cursorRow() {
		return 0;
	}

	public void moveUp(int step) {
	}

	public void moveDown(int step) {
	}

	public int currentCode() {
		return -1;
	}

	public int selectedItem() {
		return currentCode();
	}

	public int pendingCount() {
		return 0;
	}

	public int itemCount() {
		return pendingCount();
	}

	public int itemTotal() {
		return 0;
	}

	public int usedRows() {
		return itemTotal();
	}

	public void save(int slot) {
	}

	public void load(int slot) throws Exception {
	}
}
