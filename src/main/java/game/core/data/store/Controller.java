package game.core.data.store;

import game.core.ui.SaveStream;

/**
 * The bag: how many of each item the hero holds, and the scrolled list of held items that the menus show.
 * The list holds, in id order, the held items of the list's kind (goods attribute 0: 1 the bag's items, 7 equipment);
 * it is read again from the counts only when a menu asks for it (rearrange, refresh, flush), so an item used up
 * stays on the list, under the cursor, until then.
 */
public class Controller {
	/** The most of one item the bag holds. */
	public static int charLimit = 999;
	/** Visible rows of the list. */
	public int rows;
	/** Columns of the list; the step of moveUp and moveDown. */
	public int cols;
	/** Other name of cols. */
	public int columns;

	private final int[] counts;
	private int kind = 1;
	private int[] entries = new int[0];
	private int cursor;
	private int top;

	/** A bag for items 0 .. capacity-1, listed {@code visibleRows} rows at a time. */
	public Controller(int capacity, int visibleRows) {
		counts = new int[capacity];
		rows = visibleRows;
		cols = columns = 1;
	}

	public int getCounter(int item) {
		return item >= 0 && item < counts.length ? counts[item] : 0;
	}

	/** Adds n of an item, up to charLimit. */
	public void setCounter(int item, int n) {
		if (item >= 0 && item < counts.length) {
			counts[item] = Math.min(counts[item] + n, charLimit);
		}
	}

	/** Takes n of an item out of the bag. */
	public void remove(int item, int n) {
		if (item >= 0 && item < counts.length) {
			counts[item] = Math.max(counts[item] - n, 0);
		}
	}

	/** True when n more of the item fit in the bag. */
	public boolean canHold(int item, int n) {
		return item >= 0 && item < counts.length && counts[item] + n <= charLimit;
	}

	/** Empties an item's entry, when a quick slot's item has run out. */
	public void clearSlot(int item) {
		if (item >= 0 && item < counts.length) {
			counts[item] = 0;
		}
	}

	/** Sets the list's shape and reads it again: {@code columns} columns of {@code visibleRows} rows; keep: the cursor stays. */
	public void rearrange(int columnCount, int visibleRows, boolean keep) {
		cols = columns = columnCount;
		rows = visibleRows;
		flush(keep ? 1 : 0);
	}

	/** Lists the items of a kind (1: the bag's items, 7: equipment), from the top. */
	public void refresh(int itemKind) {
		kind = itemKind;
		flush(0);
	}

	/** Reads the list again from the counts; with keep != 0 the cursor stays where it is, else it goes to the top. */
	public void flush(int keep) {
		int n = 0;
		int[] found = new int[counts.length];
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] > 0 && BoardCodec.attrOf(i, 0) == kind) {
				found[n++] = i;
			}
		}
		entries = new int[n];
		System.arraycopy(found, 0, entries, 0, n);
		if (keep == 0 || cursor >= n) {
			cursor = 0;
			top = 0;
		}
		scroll();
	}

	/** Item in a visible cell, or -1 for an empty cell. */
	public int cellAt(int col, int row) {
		int i = (top + row) * cols + col;
		return col < cols && row < rows && i < entries.length ? entries[i] : -1;
	}

	public int cursorCol() {
		return cursor % cols;
	}

	/** Visible row of the cursor. */
	public int cursorRow() {
		return cursor / cols - top;
	}

	public void moveUp(int step) {
		if (cursor - step >= 0) {
			cursor -= step;
		}
		scroll();
	}

	public void moveDown(int step) {
		if (cursor + step < entries.length) {
			cursor += step;
		}
		scroll();
	}

	/** The item under the cursor, or -1 when the list is empty. */
	public int selectedItem() {
		return cursor < entries.length ? entries[cursor] : -1;
	}

	/** Entries on the list. */
	public int pendingCount() {
		return entries.length;
	}

	/** Rows the list takes, for the scroll thumb. */
	public int usedRows() {
		return (entries.length + cols - 1) / cols;
	}

	/** Writes the counts to the record "bag" + slot. */
	public void save(int slot) {
		int n = 0;
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] > 0) {
				n++;
			}
		}
		SaveStream.open("bag" + slot, 4 + n * 8);
		SaveStream.writeInt(n);
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] > 0) {
				SaveStream.writeInt(i);
				SaveStream.writeInt(counts[i]);
			}
		}
		SaveStream.close();
	}

	/** Reads back the counts save(slot) wrote; the bag is empty when there are none. */
	public void load(int slot) throws Exception {
		SaveStream.open("bag" + slot);
		for (int i = 0; i < counts.length; i++) {
			counts[i] = 0;
		}
		int n = SaveStream.readInt();
		for (int k = 0; k < n; k++) {
			int item = SaveStream.readInt();
			int count = SaveStream.readInt();
			if (item >= 0 && item < counts.length) {
				counts[item] = count;
			}
		}
		SaveStream.close();
		flush(0);
	}

	/** Keeps the cursor's row among the visible rows. */
	private void scroll() {
		int row = cursor / cols;
		if (row < top) {
			top = row;
		} else if (row >= top + rows) {
			top = row - rows + 1;
		}
	}

	// Other names the menus use for the members above.
	public int countOf(int item) {
		return getCounter(item);
	}

	public int countItem(int item) {
		return getCounter(item);
	}

	public int getCount(int item) {
		return getCounter(item);
	}

	public void addItem(int item, int n) {
		setCounter(item, n);
	}

	public void setTile(int item, int n) {
		setCounter(item, n);
	}

	public void reduceCount(int item, int n) {
		remove(item, n);
	}

	public void advance(int keep) {
		flush(keep);
	}

	public void configure(int columnCount, int visibleRows, boolean keep) {
		rearrange(columnCount, visibleRows, keep);
	}

	public void markChanged(int columnCount, int visibleRows, boolean keep) {
		rearrange(columnCount, visibleRows, keep);
	}

	public void setRange(int columnCount, int visibleRows, boolean keep) {
		rearrange(columnCount, visibleRows, keep);
	}

	public void setCategory(int itemKind) {
		refresh(itemKind);
	}

	public int itemAt(int col, int row) {
		return cellAt(col, row);
	}

	public int cursorColumn() {
		return cursorCol();
	}

	public int currentCode() {
		return selectedItem();
	}

	public int itemCount() {
		return pendingCount();
	}

	public int itemTotal() {
		return usedRows();
	}
}
