import game.core.ui.Sprite;

/** The face shown beside a text box. */
public class Portrait {
	static Sprite image;
}
