package game.core.script.vm;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import game.core.ui.Sprite;

/**
 * Runs the scene scripts of /script/*.str, one instruction at a time, calling back its handler.
 * A script is UTF-8 text, one instruction a line:
 * <pre>
 * :Name          a label: the entry point start("Name") runs from; the run before it ends here
 * C20 0 0 "..."  a command: handler.runCommand(20); called again each frame, with the same arguments, until it is done
 * A39            an action: handler.runAction(39), called once; true goes on in the same frame, false waits a frame
 * # ...          a comment
 * </pre>
 * An argument is a whole number, a text in double quotes (handed over as its character codes), or a value
 * function in parentheses, (30 1 5): handler.translateValue(30) with its own arguments 1 and 5. Arguments are
 * worked out once, when their instruction is reached.
 */
public class ScriptEngine {
	static String dir = "/script/";
	static String ext = ".str";

	static final byte COMMAND = 0;
	static final byte ACTION = 1;
	static final byte END = 2;

	ScriptHandler handler;
	byte[] kinds;
	int[] ids;
	Object[][] args;
	Hashtable labels;

	int pc;
	boolean running;
	boolean entered;
	/** The arguments the handler reads: those of the current instruction, or of the value function being worked out. */
	Object[] current = new Object[0];
	/** Counts loads, starts and restarts, so that a callback that replaces the program is noticed. */
	int runs;

	/** The flag and the three numbers are unused: nothing in the game shows what they meant. */
	public ScriptEngine(ScriptHandler handler, boolean unused, int a, int b, int c) {
		this.handler = handler;
	}

	public static void setPath(String d, String e) {
		dir = d;
		ext = e;
	}

	/** Reads dir + file + ext; the program it held stops. */
	public void load(String file, boolean unused) throws IOException {
		parse(Sprite.readLines(dir + file + ext), file);
		restart();
	}

	void parse(String[] lines, String file) {
		Vector k = new Vector(), i = new Vector(), a = new Vector();
		Hashtable l = new Hashtable();
		for (int n = 0; n < lines.length; n++) {
			String line = lines[n];
			if (line.charAt(0) == '#') {
				continue;
			}
			char c = line.charAt(0);
			if (c == ':') {
				end(k, i, a);
				l.put(line.substring(1).trim(), new Integer(k.size()));
			} else if (c == 'C' || c == 'A') {
				int[] pos = { 1 };
				k.addElement(new Byte(c == 'C' ? COMMAND : ACTION));
				i.addElement(new Integer(number(line, pos)));
				a.addElement(arguments(line, pos, ')'));
			} else {
				throw new IllegalArgumentException(file + ": not an instruction: " + line);
			}
		}
		end(k, i, a);
		kinds = new byte[k.size()];
		ids = new int[k.size()];
		args = new Object[k.size()][];
		for (int j = 0; j < kinds.length; j++) {
			kinds[j] = ((Byte) k.elementAt(j)).byteValue();
			ids[j] = ((Integer) i.elementAt(j)).intValue();
			args[j] = (Object[]) a.elementAt(j);
		}
		labels = l;
	}

	/** A run ends before each label and at the end of the file. */
	static void end(Vector k, Vector i, Vector a) {
		k.addElement(new Byte(END));
		i.addElement(new Integer(0));
		a.addElement(new Object[0]);
	}

	/** The arguments from pos[0] up to the closing character or the end of the line. */
	static Object[] arguments(String line, int[] pos, char close) {
		Vector v = new Vector();
		while (true) {
			while (pos[0] < line.length() && line.charAt(pos[0]) <= ' ') {
				pos[0]++;
			}
			if (pos[0] >= line.length()) {
				break;
			}
			char c = line.charAt(pos[0]);
			if (c == close) {
				pos[0]++;
				break;
			} else if (c == '"') {
				int end = line.indexOf('"', pos[0] + 1);
				if (end < 0) {
					throw new IllegalArgumentException("unclosed text: " + line);
				}
				String s = line.substring(pos[0] + 1, end);
				short[] codes = new short[s.length()];
				for (int j = 0; j < codes.length; j++) {
					codes[j] = (short) s.charAt(j);
				}
				v.addElement(codes);
				pos[0] = end + 1;
			} else if (c == '(') {
				pos[0]++;
				int id = number(line, pos);
				v.addElement(new Call(id, arguments(line, pos, ')')));
			} else {
				v.addElement(new Integer(number(line, pos)));
			}
		}
		Object[] r = new Object[v.size()];
		v.copyInto(r);
		return r;
	}

	static int number(String line, int[] pos) {
		while (pos[0] < line.length() && line.charAt(pos[0]) <= ' ') {
			pos[0]++;
		}
		int from = pos[0];
		if (pos[0] < line.length() && line.charAt(pos[0]) == '-') {
			pos[0]++;
		}
		while (pos[0] < line.length() && line.charAt(pos[0]) >= '0' && line.charAt(pos[0]) <= '9') {
			pos[0]++;
		}
		return Integer.parseInt(line.substring(from, pos[0]));
	}

	/** Runs the loaded program from the label. */
	public void start(String label) {
		Integer at = labels == null ? null : (Integer) labels.get(label);
		if (at == null) {
			restart();
			throw new IllegalArgumentException("no label " + label);
		}
		runs++;
		pc = at.intValue();
		entered = false;
		running = true;
	}

	/** Stops the run; the program stays loaded for the next start. */
	public void restart() {
		runs++;
		pc = 0;
		entered = false;
		running = false;
	}

	public void release() {
		restart();
		kinds = null;
		ids = null;
		args = null;
		labels = null;
	}

	/** One frame: runs instructions until a command waits, an action asks to wait, or the run ends. */
	public void advance() {
		while (running) {
			if (kinds[pc] == END) {
				restart();
				return;
			}
			int run = runs;
			if (!entered) {
				Object[] values = evaluate(args[pc]);
				if (run != runs) {
					return;
				}
				current = values;
				entered = true;
			}
			boolean go;
			if (kinds[pc] == COMMAND) {
				if (!handler.runCommand(ids[pc])) {
					return;
				}
				go = true;
			} else {
				go = handler.runAction(ids[pc]);
			}
			if (run != runs) {
				return;
			}
			pc++;
			entered = false;
			if (!go) {
				return;
			}
		}
	}

	/** Works out the value functions among the arguments. */
	Object[] evaluate(Object[] in) {
		Object[] out = new Object[in.length];
		for (int i = 0; i < in.length; i++) {
			if (in[i] instanceof Call) {
				Call f = (Call) in[i];
				Object[] saved = current;
				current = evaluate(f.args);
				out[i] = new Integer(handler.translateValue(f.id));
				current = saved;
			} else {
				out[i] = in[i];
			}
		}
		return out;
	}

	public int getInt(int i) {
		return ((Integer) current[i]).intValue();
	}

	public short[] getShorts(int i) {
		return (short[]) current[i];
	}

	/** A value function written in an argument. */
	static class Call {
		final int id;
		final Object[] args;

		Call(int id, Object[] args) {
			this.id = id;
			this.args = args;
		}
	}
}
