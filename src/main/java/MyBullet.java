/*
 * Moves, collides and draws the player's bullets, and draws the remaining-ammo indicator. Bullets
 * live in the parallel arrays X and time, indexed 0 to number-1. makeBullet appends to them, and
 * destroyBullet shifts later entries down, so order is kept. Each frame, actionBullets derives
 * every bullet's height from its launch time, tests it against guys, the boss and grenades, and
 * draws the survivors.
 */
import javax.microedition.lcdui.Graphics;

public class MyBullet {

	public static int number;
	public static long time[] = new long[40];
	public static int X[] = new int[40];
	
	public static int BULLETS;
	
	

	
	public static void actionBullets(Graphics g) {

		int y = 0;
		bullets: for (int i = 0; i < number; i++) {
			// Height falls linearly from the launcher's top: if SPEED_BULLET_MY for the level were
			// 200, after 500 ms the bullet sits 100 pixels above Game.H minus the sprite height.
			y = -(int) ((System.currentTimeMillis() - time[i]) * Data.SPEED_BULLET_MY[Game.LEV] / 1000) + Game.H - Klint.klint[0].getHeight();

			for (int j = 0; j < Guys.num_of_guys; j++) {
				if (Guys.state[j] == 56 || Guys.state[j] == 55
						|| Guys.state[j] == 52) {
					continue;
				}
				if (X[i] > Guys.X[j] - (Guys.guy_standing.getWidth() >> 1)
						&& X[i] < Guys.X[j] + (Guys.guy_standing.getWidth() >> 1)
						&& y > Guys.YY[Game.LEV % 3][Guys.position[j] / 5] - Guys.guy_standing.getHeight()
						&& y < Guys.YY[Game.LEV % 3][Guys.position[j] / 5] - Guys.guy_standing.getHeight() / 2) {
					Guys.time[j] = System.currentTimeMillis();
					Guys.state[j] = 56;
					Coin.makeCoin(Guys.X[j], Guys.YY[Game.LEV % 3][Guys.position[j] / 5] - Guys.guy_standing.getHeight());
					// Decrementing i makes the loop's i++ land on the bullet that was shifted into
					// this slot.
					destroyBullet(i--);

					continue bullets;
				}
			}

			if (X[i] > Guys.X_boss - Guys.guy_boss[0][0].getWidth() * 3 / 10
					&& X[i] < Guys.X_boss + Guys.guy_boss[0][0].getWidth() * 3 / 10
					&& y > Guys.YY[Game.LEV % 3][Guys.position_boss / 5] - Guys.guy_boss[0][0].getHeight()
					&& y < Guys.YY[Game.LEV % 3][Guys.position_boss / 5] - Guys.guy_boss[0][0].getHeight() / 2
					&& Guys.KILLED == Data.NUM_OF_GUYS[Game.LEV] ) {
				Guys.HP_boss -= Data.DAMAGE_MY[Game.LEV];
				// The state check keeps later hits from resetting the boss's death time.
				if (Guys.HP_boss <= 0 && Guys.state_boss != 56) {
					Guys.time_boss = System.currentTimeMillis();
					Guys.state_boss = 56;
				}
				destroyBullet(i);

				return;
			}
			for (int j = 0; j < Granade.number; j++) {
				if (X[i] >= Granade.XX[j] - (Granade.granade[0].getWidth() >> 1)
						&& X[i] <= Granade.XX[j] + (Granade.granade[0].getWidth() >> 1)
						&& y >= Granade.YY[j] - Granade.granade[0].getHeight() && y <= Granade.YY[j]) {
					Dynamite.granade_x = Granade.XX[j];
					Dynamite.granade_y = Granade.YY[j];
					Dynamite.ex_begin = System.currentTimeMillis();
					Snd.playVibra();
					Guys.killAll();
					// A grenade hit sets the explosion position and start time, then clears every
					// guy and grenade, but the bullet flies on.
					Granade.number = 0;
					break;
				}
			}
			
			if (y <= 0)
				destroyBullet(i);
			else
				drawBullet(g, X[i], y);
		}
	}

	public static void makeBullet(int X0, int Y0) {
		number++;
		X[number - 1] = X0;
		time[number - 1] = System.currentTimeMillis();
	}

	public static void destroyBullet(int num) {
		for (int k = num; k < number - 1; k++) {
			X[k] = X[k + 1];
			time[k] = time[k + 1];
		}
		number--;
	}

	public static void drawBullet(Graphics g, int x, int y) {
		g.setClip(x - (Bullet.bullet[0].getWidth() >> 1), y - (Bullet.bullet[0].getHeight() >> 1), Bullet.bullet[0].getWidth(), Bullet.bullet[0].getHeight());
		g.drawImage(Bullet.bullet[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	public static void viewBullets(Graphics g) {
		// The clip is 48 pixels tall, which fits 12 rows of 4 pixels, so at most 12 rounds show.
		g.setClip(0, 0, 7, 48);
		g.setColor(0);
		g.fillRect(0, 0,7,48);
		g.setColor(0x888888);
		for (int i = 0; i < BULLETS; i++) {
			g.fillRect(0, 4*i, 4,3);
			g.fillRect(4, 4*i+1, 2,1);
		}
	}

}
