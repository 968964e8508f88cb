/*
 * Runs the playing stage through key presses and direct state changes between frames. Each test
 * starts from Play.playing, with one guy left standing still above Klint, so hits, pickups and
 * damage can be checked without the random action getting in the way.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayingTest {

	@Before
	public void play() {
		Play.playing();
	}

	@Test
	public void klintMovesOn4And6AndStaysOnScreen() throws Exception {
		int from = Klint.KlintPos;
		Play.down(Canvas.KEY_NUM4);
		// 300 ms at 80 px a second is about 24 px; the test asks for only 10 to allow for frame
		// timing.
		Thread.sleep(300);
		Play.up(Canvas.KEY_NUM4);
		int left = Klint.KlintPos;
		assertTrue(left + " < " + from, left < from - 10);
		Play.down(Canvas.KEY_NUM6);
		// 2000 ms is 160 px, more than enough to reach the right edge of a 176 px screen.
		Thread.sleep(2000);
		Play.up(Canvas.KEY_NUM6);
		assertEquals(Game.W - (Klint.klint[0].getWidth() >> 1), Klint.KlintPos);
	}

	@Test
	public void fiveFiresARoundAndAnEmptyMagazineRefillsAfterTheReload() {
		Play.inFrame(() -> MyBullet.BULLETS = 2);
		Play.press(Canvas.KEY_NUM5);
		Play.until("a shot", () -> MyBullet.BULLETS == 1 && MyBullet.number == 1);
		Play.press(Canvas.KEY_NUM5);
		Play.until("the last shot", () -> MyBullet.BULLETS == 0);
		long empty = System.currentTimeMillis();
		Play.press(Canvas.KEY_NUM5); // an empty magazine does not fire: BULLETS would go below 0
		Play.until("the reload", () -> MyBullet.BULLETS == 12);
		// 100 ms of slack, because empty is read after the frame that fired the last round.
		assertTrue(System.currentTimeMillis() - empty >= Klint.RELOAD_TIME - 100);
	}

	@Test
	public void aShotGuyFallsAndHisCoinCaughtAddsGold() {
		// A late frame may already have finished the fall, so a dead guy also counts as a hit.
		Play.shoot("the guy hit", () -> Guys.state[0] == 56 || Guys.KILLED == Data.NUM_OF_GUYS[Game.LEV]);
		Play.until("the guy dead", () -> Guys.KILLED == Data.NUM_OF_GUYS[Game.LEV]);
		Play.until("the coin caught", () -> Coin.GOLD == Coin.WORTH);
	}

	@Test
	public void twoBulletsHitTwoGuysInTheSameFrame() {
		Play.inFrame(() -> {
			Guys.num_of_guys = 2;
			Guys.position[1] = Guys.position[0] + 1;
			Guys.X[1] = Guys.XX[Game.LEV % 3][Guys.position[1]];
			Guys.state[1] = 48;
			Guys.time[1] = Guys.time[0];
			// The target height is three quarters of a standing guy above his row's line.
			int y = Guys.YY[Game.LEV % 3][Guys.position[0] / 5] - Guys.guy_standing.getHeight() * 3 / 4;
			for(int j = 0; j < 2; j++) {
				MyBullet.makeBullet(Guys.X[j], 0);
				// Back-dated so the bullet has already flown from Klint's head to y; 100 px at 200
				// px a second is 500 ms.
				MyBullet.time[j] = System.currentTimeMillis() - 1000L * (Game.H - Klint.klint[0].getHeight() - y) / Data.SPEED_BULLET_MY[Game.LEV];
			}
			// Called directly on an offscreen image so that both hits happen in a single call.
			MyBullet.actionBullets(Image.createImage(Game.W, Game.H).getGraphics());
		});
		assertEquals(56, Guys.state[0]);
		assertEquals(56, Guys.state[1]);
		assertEquals(0, MyBullet.number);
	}

	@Test
	public void aCoinThatMissesKlintIsLost() {
		// Dropped 40 px to Klint's right, outside his catch width.
		Play.inFrame(() -> Coin.makeCoin(Klint.KlintPos + 40, Game.H - 10));
		Play.until("the coin gone", () -> Coin.number == 0);
		assertEquals(0, Coin.GOLD);
	}

	@Test
	public void guysBulletsAndGrenadesTakeHpWhereTheyHitHim() {
		// Aimed 40 px to his right, so it passes him and HP stays at 100.
		Play.inFrame(() -> Bullet.makeBullet(Klint.KlintPos + 40, 100, Klint.KlintPos + 40, Game.H - 5));
		Play.until("the bullet gone below", () -> Bullet.number == 0);
		assertEquals(100, Klint.HP);
		Play.inFrame(() -> Bullet.makeBullet(Klint.KlintPos + 40, 100, Klint.KlintPos, Game.H - 5));
		Play.until("the bullet hit", () -> Klint.HP == 100 - Data.DAMAGE[Game.LEV]);
		assertEquals(0, Bullet.number);
		Play.inFrame(() -> Granade.makeGranade(40, 74));
		Play.until("the grenade down", () -> Klint.HP == 100 - Data.DAMAGE[Game.LEV] - Data.DAMAGE_GRANADE[Game.LEV]);
	}

	@Test
	public void aShotGrenadeKillsAllTheGuys() {
		// The Data arrays are static and shared by every test, so the changed speed is put back in
		// finally.
		int speed = Data.SPEED_GRANADE[Game.LEV];
		try {
			Play.inFrame(() -> {
				Data.SPEED_GRANADE[Game.LEV] = 0; // it hangs where it is thrown
				Granade.makeGranade(40, 74);
				Klint.KlintPos = 40;
			});
			Play.shoot("the grenade hit", () -> Granade.number == 0);
			assertEquals(56, Guys.state[0]);
			// A grenade that is shot down hurts the guys but not Klint.
			assertEquals(100, Klint.HP);
		} finally {
			Data.SPEED_GRANADE[Game.LEV] = speed;
		}
	}

	@Test
	public void theKitHeals() {
		Play.inFrame(() -> {
			Klint.HP = 40;
			Kit.falling = true;
			Kit.X = Klint.KlintPos;
			// Back-dated so the computed y is H - 40: with a speed of 60 and H of 220, that is
			// 3000 ms, so y = 180.
			Kit.time = System.currentTimeMillis() - 1000 * (Game.H - 40) / Data.SPEED_KIT[Game.LEV];
		});
		Play.until("the kit caught", () -> Klint.HP == 100);
	}

	@Test
	public void caughtDynamiteKillsAll() {
		Play.inFrame(() -> {
			Dynamite.falling = true;
			Dynamite.X = Klint.KlintPos;
			// The same back-dating puts the dynamite in Klint's column, 40 px above the ground.
			Dynamite.time = System.currentTimeMillis() - 1000 * (Game.H - 40) / Data.SPEED_KIT[Game.LEV];
		});
		Play.until("the dynamite caught", () -> !Dynamite.falling);
		assertEquals(56, Guys.state[0]);
		Play.until("the guy dead", () -> Guys.KILLED == Data.NUM_OF_GUYS[Game.LEV]);
	}

	@Test
	public void theCheatCodeTypedInARowTurnsGodModeOn() throws Exception {
		try {
			// The 0 after 1 matches neither the next digit nor the first digit, 7, so Cheat.typed
			// drops to 0.
			for(int key : new int[] {7, 3, 9, 1, 0, 8, 2})
				Play.press(Canvas.KEY_NUM0 + key);
			// Gives frames time to run actionCheat if the code had been accepted.
			Thread.sleep(300);
			assertFalse(Klint.god); // the 0 broke the code
			// The second 7 does not match the expected 3, but it equals the first digit, so the
			// count restarts at 1 and the rest completes the code.
			for(int key : new int[] {7, 7, 3, 9, 1, 8, 2})
				Play.press(Canvas.KEY_NUM0 + key);
			Play.until("god mode", () -> Klint.god);
			Play.inFrame(() -> Klint.HP = 10);
			Play.until("HP kept", () -> Klint.HP == 100);
		} finally {
			// Static state, so the next test must not inherit god mode.
			Klint.god = false;
		}
	}
}
