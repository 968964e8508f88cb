/*
 * Runs the dynamite pickup that falls from the top of the screen. makeDynamite may start a fall at
 * a random column once the cooldown since the last drop is over. actionDynamite works out the
 * height from the elapsed time, and if Klint catches it, it starts a one-second explosion and
 * calls Guys.killAll. The fields falling, X and time are shared between the two methods, and tests
 * set them directly.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dynamite {

	public static Image dynamite;
	public static Image explosion; // 2 x 2 frames of flame
	public static long ex_begin;
	public static int granade_x;
	public static int granade_y;

	public static boolean falling = false;
	public static int X;
	public static long time;

	public static void load() {
		try {
			dynamite = Image.createImage("/dynamite.png");
			explosion = Image.createImage("/explosion.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// drops now and then, after at least three falls' time
	public static void makeDynamite() {
		// time is both the start of the current fall and the anchor for the cooldown, so a new
		// drop waits three full fall times after the last one began.
		if(falling || System.currentTimeMillis() - time < 3000 * Game.H / Data.SPEED_KIT[Game.LEV])
			return;
		// Even after the cooldown, a drop starts only on a call where Guys.rand(100) returns 0.
		if(Guys.rand(100) == 0) {
			// Offset by half Klint's width, so the column lies in the same range that KlintPos is
			// clamped to.
			X = Guys.rand(Game.W - Klint.klint[0].getWidth()) + (Klint.klint[0].getWidth() >> 1);
			time = System.currentTimeMillis();
			falling = true;
		}
	}

	public static void actionDynamite(Graphics g) {
		makeDynamite();
		if(falling) {
			// Derived from elapsed time rather than added up frame by frame, so a late frame does
			// not slow the fall; 2000 ms at 60 px a second gives y = 120, the bottom edge because
			// of the BOTTOM anchor.
			int y = (int)((System.currentTimeMillis() - time) * Data.SPEED_KIT[Game.LEV] / 1000);
			// A catch needs the column within half Klint's width of his centre and the bottom edge
			// between his head and half a dynamite height below the screen.
			if((X >= Klint.KlintPos - (Klint.klint[0].getWidth() >> 1)) &&
					(X <= Klint.KlintPos + (Klint.klint[0].getWidth() >> 1)) &&
					y <= Game.H + (dynamite.getHeight() >> 1) && y >= Game.H - Klint.klint[0].getHeight()) {
				granade_x = X;
				granade_y = y;
				ex_begin = System.currentTimeMillis();
				Snd.playVibra();
				Guys.killAll();
				falling = false;
			} else if(y >= Game.H + dynamite.getHeight()) {
				falling = false;
			} else {
				g.setClip(0, 0, Game.W, Game.H);
				g.drawImage(dynamite, X, y, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
		// ex_begin starts at 0, so t is huge and nothing is drawn until the first catch.
		long t = System.currentTimeMillis() - ex_begin;
		if(t < 1000) {
			int w = explosion.getWidth() >> 1;
			int h = explosion.getHeight() >> 1;
			// k counts quarter seconds from 0 to 3; k / 2 picks the sheet column and k % 2 the
			// row, so t = 600 gives k = 2, which is column 1, row 0. The clip shows one cell
			// centred on the catch point.
			int k = (int)(t * 4 / 1000);
			g.setClip(granade_x - (w >> 1), granade_y - (h >> 1), w, h);
			g.drawImage(explosion, granade_x - (w >> 1) - (k / 2) * w, granade_y - (h >> 1) - (k % 2) * h, Graphics.LEFT | Graphics.TOP);
		}
		Game.shake();
	}
}
