import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the MIDlet once in MicroEmulator's no-window start and plays it as a player does.
public class Play {

	/**
	 * Soft key codes as the emulator sends them.
	 */
	public static final int SOFT_L = -6;
	public static final int SOFT_R = -7;

	public interface Check {
		boolean ok();
	}

	/**
	 * Synchronized so that tests running together start the MIDlet only once.
	 */
	public static synchronized Game game() {
		if(Mid.ins == null) {
			// The system class loader makes the MIDlet's classes the same ones whose static fields
			// the tests read.
			Headless.main(new String[] {"--appclassloader", "system", "Mid"});
			until("the main menu", () -> current() != null && current().scene == 0);
		}
		return current();
	}

	private static Game current() {
		return (Game)Display.getDisplay(Mid.ins).getCurrent();
	}

	public static void until(String what, Check check) {
		// After 10 s the test fails and reports the stage reached.
		long end = System.currentTimeMillis() + 10000;
		while(!check.ok()) {
			assertTrue("waited for " + what + " at stage " + Game.STAGE, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch(InterruptedException e) {
			}
		}
	}

	// waits for a stage and the end of the frame that entered it
	public static void stage(String what, int stage) {
		until(what, () -> Game.STAGE == stage);
		// An empty serial call returns only once the frame that changed the stage has ended.
		inFrame(() -> { });
	}

	// runs between two frames, on the thread that paints them
	public static void inFrame(Runnable r) {
		AtomicBoolean done = new AtomicBoolean();
		// callSerially runs the code on the event thread between repaints, so no frame sees a
		// half-made change.
		Display.getDisplay(Mid.ins).callSerially(() -> {
			r.run();
			done.set(true);
		});
		until("a frame", done::get);
	}

	public static void down(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	public static void up(int key) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/**
	 * No delay between down and up; for a held key, use down, sleep and up.
	 */
	public static void press(int key) {
		down(key);
		up(key);
	}

	// the current screen's text, -1 as a space and -2 as |
	public static String text() {
		StringBuffer s = new StringBuffer();
		for(int i = 0; i < Game.txt.length; i++)
			s.append(Game.txt[i] == -1 ? ' ' : Game.txt[i] == -2 ? '|' : (char)(Game.txt[i] & 0xFF));
		return s.toString();
	}

	// fires on 5 until the shot hits, as a player does when a frame comes late and the bullet passes
	public static void shoot(String what, Check hit) {
		// At most three shots, each waited for until it appears and then leaves the screen.
		for(int i = 0; i < 3 && !hit.ok(); i++) {
			press(Canvas.KEY_NUM5);
			until("the shot", () -> MyBullet.number > 0 || hit.ok());
			until("the shot", () -> MyBullet.number == 0 || hit.ok());
		}
		until(what, hit);
	}

	public static Game menu() {
		Game game = game();
		if(game.scene != 0) {
			press(SOFT_R);
			until("the menu", () -> game.scene == 0);
		}
		return game;
	}

	// the menu line with this text index, chosen with 8 and 5
	public static void choose(int item) {
		Game game = menu();
		// Walks down with 8 until the selected line has this text index, failing after a full
		// round.
		for(int i = 0; game.items[game.sel] != item; i++) {
			assertTrue("menu line " + item, i < game.itemCnt);
			int sel = game.sel;
			press(Canvas.KEY_NUM8);
			// Waits for the selection to move before the next press.
			until("the next line", () -> game.sel != sel);
		}
		press(Canvas.KEY_NUM5);
	}

	public static Game newGame() {
		Game game = game();
		// Text index 3 is New game.
		choose(3);
		until("the game", () -> game.scene == 1);
		stage("the briefing", 59);
		return game;
	}

	public static void setGame(int level, int totalGold, int totalKilled, long time) {
		inFrame(() -> {
			Game.LEV = (byte)level;
			Coin.TOTAL_GOLD = totalGold;
			Guys.TOTAL_KILLED = totalKilled;
			Game.time_game = time;
		});
	}

	// a level from its briefing, with the last of its guys standing still in the middle of the top row
	public static Game playing() {
		Game game = game();
		// Stage 59 is the briefing; left soft starts the level, stage 60.
		if(Game.STAGE != 59)
			newGame();
		press(SOFT_L);
		stage("the level", 60);
		inFrame(() -> {
			// One kill short of the level's total, so this guy is the last one.
			Guys.KILLED = Data.NUM_OF_GUYS[Game.LEV] - 1;
			Guys.num_of_guys = 1;
			// Row LEV / 6, column 2 of 5: position 2 for levels 1 to 6, 7 for the rest.
			Guys.position[0] = 5 * (Game.LEV / 6) + 2;
			Guys.X[0] = Guys.XX[Game.LEV % 3][Guys.position[0]];
			Guys.state[0] = 48;
			// 100 s ahead, so he stays in state 48 for the whole test.
			Guys.time[0] = System.currentTimeMillis() + 100000;
			Klint.KlintPos = Guys.X[0];
			// Both timers restart, so no kit or dynamite drops during a test: the dynamite waits
			// 11000 ms at level 1.
			Kit.time = System.currentTimeMillis();
			Dynamite.time = System.currentTimeMillis();
		});
		return game;
	}

	// shoots the boss of a level that is playing, standing still over Klint, down with one shot
	public static void killBoss() {
		inFrame(() -> {
			// All killed and none left on screen lets the boss come.
			Guys.KILLED = Data.NUM_OF_GUYS[Game.LEV];
			Guys.num_of_guys = 0;
		});
		until("the boss", () -> Guys.state_boss != 57);
		inFrame(() -> {
			Guys.position_boss = 5 * (Game.LEV / 6) + 2;
			Guys.X_boss = Guys.XX[Game.LEV % 3][Guys.position_boss];
			Guys.state_boss = 48;
			Guys.time_boss = System.currentTimeMillis() + 100000;
			// HP of one shot's damage, so one hit kills him.
			Guys.HP_boss = Data.DAMAGE_MY[Game.LEV];
			Klint.KlintPos = Guys.X_boss;
			MyBullet.BULLETS = 12;
		});
		// Either the hit state or the level already completed counts.
		shoot("the boss hit", () -> Guys.state_boss == 56 || Game.STAGE == 63);
		stage("LEVEL COMPLETE", 63);
	}
}
