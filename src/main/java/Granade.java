/*
 * Handles thrown grenades in parallel arrays of up to 40 slots, with live entries at indices 0 to
 * number-1. makeGranade appends one with its launch time. actionGranade computes each position
 * from elapsed time on every frame and removes a grenade that leaves the width through
 * destroyGranade, which shifts later slots down. Reaching the bottom area damages Klint, hands the
 * spot to Dynamite's explosion fields, vibrates and clears all grenades.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Granade{


	public static int number = 0;

	public static long time[] = new long[40];
	public static int X[] = new int[40];
	public static int Y[] = new int[40];
	public static int XX[] = new int[40];
	public static int YY[] = new int[40];
	public static int direction[] = new int[40];
    public static Image granade[];

	public static void actionGranade(Graphics g) {
		int y = 0; 
		int x = 0;
		int frame = 0;
		
		for(int i = 0; i < number; i++) {
			if(X[i] <= 0 || X[i] >= Game.W) {
				destroyGranade(i);
				return;
			}
			if(direction[i] == 0)
				x = (int)(Data.SPEED_GRANADE[Game.LEV] * (System.currentTimeMillis() - time[i])/2000)/2;
			else
				x = -(int)(Data.SPEED_GRANADE[Game.LEV] * (System.currentTimeMillis() - time[i])/2000)/2;
			// The vertical path is a parabola in s, which is speed times elapsed ms: y =
			// (s-40000)^2/64000000 - 25 + Y. At s 0 it gives Y, at s 40000 it peaks 25 px above Y,
			// and at 80000 it is back at Y.
			y = (int)((Data.SPEED_GRANADE[Game.LEV] * (System.currentTimeMillis() - time[i])-40000)*(Data.SPEED_GRANADE[Game.LEV] * (System.currentTimeMillis() - time[i])-40000)/64000000-25) + Y[i];
			x += X[i];
			// Six animation frames, each shown for 100 ms.
			frame = (int)(((System.currentTimeMillis() - time[i])/100)%6);
			XX[i] = x;
			YY[i] = y;
			if(y >= Game.H-15) {
				Dynamite.granade_x = XX[i];
				Dynamite.granade_y = YY[i];
				Dynamite.ex_begin = System.currentTimeMillis();
				Klint.HP -= Data.DAMAGE_GRANADE[Game.LEV];
				Snd.playVibra();
				number = 0;
			} else
				drawGranade(g, x, y, frame);
			
		}
	}

	public static void load() {
		granade = new Image[6];
		try {
			for(int i=0; i<6; i++) {
				granade[i] = Image.createImage("/granade"+(i+1)+".png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void makeGranade(int x, int y) {
		number++;
		X[number-1] = x;
		Y[number-1] = y;
		// Grenades thrown from the right half fly left (direction 1); all others fly right.
		if(X[number-1] > Game.W/2) 
			direction[number-1] = 1;
		else
			direction[number-1] = 0;
		time[number-1] = System.currentTimeMillis();
	}

	public static void destroyGranade(int i) {
		for(int k=i; k<number-1; k++) {
			X[k] = X[k+1];
			Y[k] = Y[k+1];
			time[k] = time[k+1];
			direction[k] = direction[k+1];
		}
		number--;
	}

	public static void drawGranade(Graphics g, int x, int y, int frame) {
		g.setClip(0, 0, Game.W, Game.H);
		g.drawImage(granade[frame], x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}
}
