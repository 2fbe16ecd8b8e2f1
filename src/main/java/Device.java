/** Layout constants of the device the game was made for. */
public class Device {
	/** Rows of the world map are drawn this much higher on a 240-pixel screen. */
	static int baseOffset = 24;
	static boolean firstRun = false;
}
