/** Where level files are read from. */
public class StageData {
	static String source = "/level/";
}
