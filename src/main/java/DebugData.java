/*
 * Reads a classpath resource whole into the static byteBuffer and stores its length in size, which
 * stay null and 0 until load succeeds.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Developer data read at the start of a game. */
public class DebugData {
	static byte[] byteBuffer;
	static int size;

	static void load(String path) throws IOException {
		InputStream in = DebugData.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException("missing " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		// Copies 512-byte chunks until read returns zero or -1.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		byteBuffer = out.toByteArray();
		size = byteBuffer.length;
	}
}
