/*
 * Checks that start-up runs every load phase, fills the image and position tables, reaches the
 * menu, and that the emulator screen is 176 by 220.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadsEveryPhaseThenShowsTheMainMenu() {
		Game game = Play.game();
		assertEquals(game.loadCnt, game.loadPhase);
		assertNotNull(Guys.XX);
		assertNotNull(Bullet.bullet[0]);
		Play.menu();
		assertTrue(Play.text(), Play.text().contains("New game"));
		assertEquals(176, Game.W);
		assertEquals(220, Game.H);
	}
}
