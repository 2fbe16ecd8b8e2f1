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
		byteBuffer = new byte[in.available()];
		size = in.read(byteBuffer);
		in.close();
	}
}
