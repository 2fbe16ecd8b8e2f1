/** The map's tile grid. */
public class Tiles {
	static int size = 16;
}
