package game.core.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Saves and loads game records in MIDP record stores: one record store per name, whose record 1 holds the bytes.
 * One record is open at a time, either for writing (open with a size, or beginBlock) or for reading (open with a
 * name only); close() stores what was written, replacing the old bytes. Numbers are big-endian, as DataOutputStream
 * writes them. Reading past the end, or a record that does not exist, gives 0.
 */
public class SaveStream {
	/** Bytes of the records read by load() or written since, by name. */
	private static Hashtable records = new Hashtable();
	/**
	 * Name of the record open for writing; null while reading or when nothing is open.
	 */
	private static String name;
	private static ByteArrayOutputStream written;
	private static DataOutputStream out;
	private static DataInputStream in;

	/** True when the record store of that name exists and holds a record. */
	public static boolean exists(String record) {
		return readStore(record) != null;
	}

	/** Reads every saved record into memory, at start-up when a saved game exists. */
	public static void load() {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			byte[] data = readStore(names[i]);
			if (data != null) {
				records.put(names[i], data);
			}
		}
	}

	/** Opens a record for reading, at its first byte. */
	public static void open(String record) {
		// Closing first stores a record still open for writing before this one replaces it.
		close();
		byte[] data = read(record);
		in = new DataInputStream(new ByteArrayInputStream(data != null ? data : new byte[0]));
	}

	/** Opens a record for writing; size is the room the caller expects to need. */
	public static void open(String record, int size) {
		close();
		name = record;
		// A size of 0 or less falls back to 16; the buffer grows past its start size anyway.
		written = new ByteArrayOutputStream(size > 0 ? size : 16);
		out = new DataOutputStream(written);
	}

	/**
	 * Same as open(record, size): whatever is open is closed, and stored if written, first.
	 */
	public static void beginBlock(String record, int size) {
		open(record, size);
	}

	/** Ends reading, or stores the bytes written since open. */
	public static void close() {
		// Only a write stores anything, so closing after reading, or closing twice, touches no
		// store.
		if (out != null) {
			write(name, written.toByteArray());
		}
		name = null;
		written = null;
		out = null;
		in = null;
	}

	public static byte readByte() {
		try {
			// Past the end, or with no record open for reading, the catch turns the failure into
			// 0.
			return in.readByte();
		} catch (Exception e) {
			return 0;
		}
	}

	public static int readInt() {
		try {
			return in.readInt();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Writes the low 8 bits of v; must follow open(record, size), since only IOException is
	 * caught.
	 */
	public static void writeByte(int v) {
		try {
			out.writeByte(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeInt(int v) {
		try {
			out.writeInt(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The bytes of a record, from memory while its store is still there. */
	private static byte[] read(String record) {
		byte[] data = (byte[]) records.get(record);
		// The memory copy is used only while its store is still listed, so a store deleted
		// elsewhere is read again.
		if (data != null && listed(record)) {
			return data;
		}
		records.remove(record);
		return readStore(record);
	}

	private static boolean listed(String record) {
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(record)) {
				return true;
			}
		}
		return false;
	}

	/** The bytes of record 1 of the store, or null when there are none. */
	private static byte[] readStore(String record) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(record, false);
			// Only record 1 is used; the first record added to a store gets id 1.
			return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
		} catch (RecordStoreException e) {
			return null;
		} finally {
			closeStore(rs);
		}
	}

	private static void write(String record, byte[] data) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(record, true);
			if (rs.getNumRecords() > 0) {
				// Replaces record 1 in place, so the store keeps a single record.
				rs.setRecord(1, data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			// Memory is updated only after the store took the bytes; a failed write leaves the old
			// copy.
			records.put(record, data);
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			closeStore(rs);
		}
	}

	private static void closeStore(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
}
