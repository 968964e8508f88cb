/*
 * Tests the level flow through Play: briefing at stage 59, playing at 60, complete at 63, failed
 * at 64 and the final screen at 65, along with the totals carried over.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest {

	@Test
	public void newGameBriefsLevelOne() {
		Play.newGame();
		assertEquals(0, Game.LEV);
		assertEquals("WANTED! Level 1|Kill 5 bandits and their boss", Play.text());
	}

	@Test
	public void theBossKilledCompletesTheLevelAndLeftSoftBriefsTheNext() {
		Play.newGame();
		Play.playing();
		// Set inside a frame, so the complete screen reads 30 gold.
		Play.inFrame(() -> Coin.GOLD = 30);
		Play.killBoss();
		assertTrue(Play.text(), Play.text().matches("LEVEL COMPLETE\\|5 killed\\|30 gold\\|Time: [0-9] s"));
		Play.press(Play.SOFT_L);
		Play.stage("the next briefing", 59);
		assertEquals(1, Game.LEV);
		// 5 is NUM_OF_GUYS[0], added to TOTAL_KILLED when the level is left.
		assertEquals(5, Guys.TOTAL_KILLED);
		assertEquals(30, Coin.TOTAL_GOLD);
		assertTrue(Play.text(), Play.text().startsWith("WANTED! Level 2|Kill 6 "));
	}

	@Test
	public void hpZeroFailsAndRetryBriefsTheSameLevel() {
		Play.newGame();
		Play.inFrame(() -> Game.LEV = 4);
		Play.playing();
		Play.inFrame(() -> {
			InFlames.makeFlame(10, 60, 10, Game.H);
			Klint.HP = 0;
		});
		Play.stage("YOU FAILED", 64);
		assertEquals("YOU FAILED|Try again?", Play.text());
		// The left soft label only becomes Retry, text index 49, some frames after stage 64.
		Play.until("the Retry label", () -> Play.game().softL == 49);
		Play.press(Play.SOFT_L);
		Play.stage("the briefing", 59);
		assertEquals(4, Game.LEV);
		assertTrue(Play.text(), Play.text().startsWith("WANTED! Level 5|"));
		Play.press(Play.SOFT_L);
		Play.stage("the level again", 60);
		assertEquals(0, InFlames.number); // no flame of the failed try flies on
	}

	@Test
	public void levelTwelveCompletedShowsTheTotals() {
		Play.newGame();
		Play.setGame(11, 200, 100, 500);
		Play.playing();
		Play.killBoss();
		Play.press(Play.SOFT_L);
		Play.stage("the final screen", 65);
		// 100 earlier kills plus the 16 of level 12 make 116; the clock started from 500 s.
		assertTrue(Play.text(), Play.text().matches("CONGRATULATIONS!\\|You have cleaned up the town\\|116 killed\\|200 gold\\|Time: 50[0-9] s"));
	}
}
