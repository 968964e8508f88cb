/*
 * Drives the main menu with real key presses: pausing and continuing, saving at a level start and
 * loading it back, offering Load game only when a record store exists, the settings lines, and
 * selection wrapping. choose takes the text index of a line, not its position.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest {

	@Test
	public void rightSoftPausesToTheMenuAndContinueResumesTheSameStage() {
		Game game = Play.playing();
		Play.inFrame(() -> Klint.KlintPos = 60);
		Play.press(Play.SOFT_R);
		// Scene 0 is the menu and scene 1 the game.
		Play.until("the menu", () -> game.scene == 0);
		assertTrue(Play.text(), Play.text().startsWith("> Continue <|New game|Load game|"));
		// Text index 2 is Continue.
		Play.choose(2);
		Play.until("the game", () -> game.scene == 1);
		assertEquals(60, Game.STAGE);
		assertEquals(60, Klint.KlintPos);
	}

	@Test
	public void aLevelStartSavesAndLoadGameRestoresIt() {
		Game game = Play.newGame();
		Play.setGame(2, 40, 12, 77);
		Play.playing();
		Play.inFrame(() -> Klint.HP = 0);
		Play.stage("YOU FAILED", 64);
		Play.press(Play.SOFT_L); // Retry starts the level again
		Play.stage("the briefing", 59);
		// The totals are overwritten after the save so that loading has to restore them.
		Play.setGame(7, 0, 0, 0);
		Play.choose(4);
		Play.until("the saved level", () -> game.scene == 1 && Game.LEV == 2);
		assertEquals(59, Game.STAGE);
		assertEquals(40, Coin.TOTAL_GOLD);
		assertEquals(12, Guys.TOTAL_KILLED);
		assertEquals(77, Game.time_game);
		assertTrue(Play.text(), Play.text().startsWith("WANTED! Level 3|"));
	}

	@Test
	public void loadGameIsOfferedOnlyWithASave() throws Exception {
		Game game = Play.menu();
		// With the store gone, loadMenu rebuilds the lines without Load game.
		RecordStore.deleteRecordStore(Menu.RMS);
		Play.inFrame(() -> game.loadMenu());
		assertFalse(Play.text(), Play.text().contains("Load game"));
		Play.newGame();
		Play.menu();
		assertTrue(Play.text(), Play.text().contains("Load game"));
	}

	@Test
	public void soundAndVibrationLinesSwitchTheirSettings() {
		// Index 5 is the line while sound is on; afterwards the line is index 6, "Sound: off".
		Play.choose(5);
		Play.until("sound off", () -> !Data.isSoundOn);
		assertTrue(Play.text(), Play.text().contains("> Sound: off <"));
		Play.choose(6);
		Play.until("sound on", () -> Data.isSoundOn);
		Play.choose(7);
		Play.until("vibration off", () -> !Data.isVibraOn);
		Play.choose(10);
		Play.until("vibration on", () -> Data.isVibraOn);
	}

	@Test
	public void upFromTheFirstLineGoesToTheLast() {
		Game game = Play.menu();
		// Up on the first line wraps round to the last.
		Play.press(Canvas.KEY_NUM2);
		Play.until("the last line", () -> game.sel == game.itemCnt - 1);
		assertTrue(Play.text(), Play.text().endsWith("> Exit <"));
		Play.press(Canvas.KEY_NUM8);
		Play.until("the first line", () -> game.sel == 0);
	}
}
