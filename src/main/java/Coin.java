/*
 * Keeps falling coins in parallel arrays, packed in slots 0 to number-1 the same way as the
 * bullets. makeCoin drops a coin from a point at the current time. actionCoin moves each coin down
 * by elapsed time, and once it reaches the bottom adds WORTH to GOLD if Klint is under it. The
 * coin is removed either way; coins still falling are drawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Coin {

	public static Image coin;
	public static int GOLD = 0; // this level
	public static int TOTAL_GOLD = 0;
	public static final int WORTH = 10;

	public static int number = 0;
	public static long time[] = new long[40];
	public static int X[] = new int[40];
	public static int Y[] = new int[40];

	public static void load() {
		try {
			coin = Image.createImage("/coin.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// a dead guy's coin falls from (x, y)
	public static void makeCoin(int x, int y) {
		X[number] = x;
		Y[number] = y;
		time[number] = System.currentTimeMillis();
		number++;
	}

	public static void destroyCoin(int i) {
		for(int k = i; k < number - 1; k++) {
			X[k] = X[k + 1];
			Y[k] = Y[k + 1];
			time[k] = time[k + 1];
		}
		number--;
	}

	public static void actionCoin(Graphics g) {
		for(int i = 0; i < number; i++) {
			// The fall is linear in time: with a speed of 60 and 500 ms elapsed, the coin is 30
			// pixels below Y.
			int y = Y[i] + (int)((System.currentTimeMillis() - time[i]) * Data.SPEED_KIT[Game.LEV] / 1000);
			if(y >= Game.H) {
				// caught when Klint stands under it at the bottom, else lost
				if(X[i] >= Klint.KlintPos - (Klint.klint[0].getWidth() >> 1) &&
						X[i] <= Klint.KlintPos + (Klint.klint[0].getWidth() >> 1))
					GOLD += WORTH;
				// i-- rechecks slot i, which destroyCoin has refilled with the next coin.
				destroyCoin(i--);
			} else {
				g.setClip(0, 0, Game.W, Game.H);
				g.drawImage(coin, X[i], y, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
	}
}
