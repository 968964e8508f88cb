/*
 * Keeps the bullets in flight in parallel static arrays of 40 slots, with the live ones always
 * packed in slots 0 to number-1. makeBullet records a bullet's start, aim point, distance and
 * start time. actionBullets, given the frame's Graphics, works out each bullet's position from the
 * time elapsed. It takes Klint's HP on a hit, drops a bullet once it passes the bottom, and
 * otherwise draws it, so load must have run first.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet {

	public static Image bullet[];
	public static int number = 0;

	public static long time[] = new long[40];
	public static int X0[] = new int[40];
	public static int Y0[] = new int[40];
	public static int X[] = new int[40];
	public static int Y[] = new int[40];
	public static int S[] = new int[40];

	public static void load() {
		bullet = new Image[1];
		try {
			bullet[0] = Image.createImage("/bullet.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// flies from (x0, y0) through (x, y)
	public static void makeBullet(int x0, int y0, int x, int y) {
		X0[number] = x0;
		Y0[number] = y0;
		X[number] = x;
		Y[number] = y;
		// S is the distance used to scale the travelled path in actionBullets, so it is stored
		// once here rather than recomputed each frame.
		S[number] = InFlames.sqrt((x - x0) * (x - x0) + (y - y0) * (y - y0));
		time[number] = System.currentTimeMillis();
		number++;
	}

	public static void destroyBullet(int i) {
		// Shifts every later bullet down one slot, keeping their order and the packed 0 to
		// number-1 range.
		for(int k = i; k < number - 1; k++) {
			X0[k] = X0[k + 1];
			Y0[k] = Y0[k + 1];
			X[k] = X[k + 1];
			Y[k] = Y[k + 1];
			S[k] = S[k + 1];
			time[k] = time[k + 1];
		}
		number--;
	}

	public static void actionBullets(Graphics g) {
		for(int i = 0; i < number; i++) {
			long path = Data.SPEED_BULLET[Game.LEV] * (System.currentTimeMillis() - time[i]) / 1000;
			// The position is the start plus the direction scaled by path/S, so a bullet keeps
			// going past its aim point; with X0 0, X 30, S 50 and path 100, x is 0 + 30*100/50 =
			// 60.
			int x = (int)((X[i] - X0[i]) * path / S[i]) + X0[i];
			int y = (int)((Y[i] - Y0[i]) * path / S[i]) + Y0[i];
			int w = Klint.klint[0].getWidth();
			// A hit needs x within a quarter of the sprite width either side of KlintPos and y
			// inside the sprite's height, ending 3 pixels above the bottom.
			if(x > Klint.KlintPos - (w >> 2) && x < Klint.KlintPos + (w >> 2)
					&& y > Game.H - Klint.klint[0].getHeight() - 3 && y < Game.H - 3) {
				Klint.HP -= Data.DAMAGE[Game.LEV];
				// i-- makes the loop look at slot i again, since destroyBullet has just moved the
				// next bullet into it.
				destroyBullet(i--);
			} else if(y >= Game.H) {
				destroyBullet(i--);
			} else {
				g.setClip(0, 0, Game.W, Game.H);
				g.drawImage(bullet[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}
}
