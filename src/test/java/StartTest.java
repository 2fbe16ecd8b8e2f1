import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpRunner.class)
public class StartTest {
	@Before
	public void clean() throws Exception {
		GameDriver.deleteRecordStores();
	}

	@Test
	public void theGameLoopRunsFromTheMidlet() throws Exception {
		GameDriver game = new GameDriver();
		game.frames(20);
		assertNotNull(game.canvas.engine);
		assertEquals(320, game.canvas.getWidth());
	}
}
