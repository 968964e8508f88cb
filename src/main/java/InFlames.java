/*
 * Moves flame projectiles in straight lines from a start point through a target point, with at
 * most 30 at once in parallel arrays. actionFlames places each flame by elapsed time. A flame
 * touching either of two boxes around Klint's sprite hurts him and is removed, and one past the
 * bottom edge is also removed. The rest are drawn as a cell of Dynamite's explosion image.
 */
import javax.microedition.lcdui.Graphics;

public class InFlames{

	public static int number = 0;

	public static int kind[] = new int[30];
	public static long time[] = new long[30];
	public static int X0[] = new int[30];
	public static int Y0[] = new int[30];
	public static int X[] = new int[30];
	public static int Y[] = new int[30];
	public static int S[] = new int[30];
	
	public static void actionFlames(Graphics g) {
		int x=0;
		int y=0;
		for(int i=0; i<number; i++) {
			// Distance travelled is speed*elapsed/1000 px, scaled along the segment of length S:
			// from (0,0) to (30,40), S is 50, and with speed 100 after 500 ms x is
			// 30*100*500/50/1000 = 30 and y is 40. The flame keeps going past the target.
			x = (int) ((X[i]-X0[i])*Data.SPEED_BULLET[Game.LEV] * (System.currentTimeMillis() - time[i]) / S[i] / 1000) + X0[i];
			y = (int) ((Y[i]-Y0[i])*Data.SPEED_BULLET[Game.LEV] * (System.currentTimeMillis() - time[i]) / S[i] / 1000) + Y0[i];
			// Two hit boxes: the top third of Klint's height is narrower (a sixth of the width on
			// each side), and the lower two thirds are wider (a quarter). Both sit 3 px above the
			// bottom.
			if(((x > Klint.KlintPos - Klint.klint[0].getWidth()/6) &&
					(x < Klint.KlintPos + Klint.klint[0].getWidth()/6) && 
					(y > Game.H - Klint.klint[0].getHeight() - 3) && 
					(y < Game.H - Klint.klint[0].getHeight()*2/3 - 3)) || 
				((x > Klint.KlintPos - Klint.klint[0].getWidth()/4) &&
					(x < Klint.KlintPos + Klint.klint[0].getWidth()/4) && 
					(y > Game.H - Klint.klint[0].getHeight()*2/3 - 3) &&
					(y < Game.H - 3))) {
				Klint.HP -= Data.DAMAGE[Game.LEV];
				destroyFlame(i);
			} else if(y >= Game.H)
				destroyFlame(i);
			else
			 drawFlame(g, x, y, i);
		}
	}
	
	/**
	 * Integer square root by Newton steps starting from 1, stopping when a step changes by less
	 * than 2; e.g. 2500 goes 1250, 626, 314, 160, 87, 57, 50, 50.
	 */
	public static final int sqrt(int x)
	{
	    int y = 1;

	    while ( y > 0 ) 
	    {
	        int yn = (y + x / y) / 2;
	        int diff = (yn > y) ? yn - y : y - yn;
	        y = yn;

	        if ( diff < 2 )
	            break;
	    }

	    return y;
	}
	
	
	public static void makeFlame(int x0, int y0, int x, int y) {
		number++;
		System.out.println("num Bul = " + number);
	 	X[number-1] = x;
		Y[number-1] = y;
		X0[number-1] = x0;
		Y0[number-1] = y0;
		time[number-1] = System.currentTimeMillis();
		S[number-1] = sqrt((X[number-1]-X0[number-1])*(X[number-1]-X0[number-1]) +(Y[number-1]-Y0[number-1])*(Y[number-1]-Y0[number-1]));
		kind[number-1] = Guys.rand(4);
	}

	public static void destroyFlame(int i) {
		for(int k=i; k<number-1; k++) {
			X[k] = X[k+1];
			X0[k] = X0[k+1];
			Y[k] = Y[k+1];
			Y0[k] = Y0[k+1];
			S[k] = S[k+1];
			time[k] = time[k+1];
			kind[k] = kind[k+1];
		}
		number--;
	}
	
	public static void load() {
	}

	public static void drawFlame(Graphics g, int x, int y, int i) {
		// The clip shows one quarter of the explosion image, read as a 2x2 grid; kind picks column
		// kind/2 and row kind%2.
		g.setClip(x-(Dynamite.explosion.getWidth()>>2), y-(Dynamite.explosion.getHeight()>>2), Dynamite.explosion.getHeight()>>1, Dynamite.explosion.getHeight()>>1);
		g.drawImage(Dynamite.explosion, x+(Dynamite.explosion.getWidth()>>2)-(kind[i]/2)*(Dynamite.explosion.getWidth()>>1), y+(Dynamite.explosion.getWidth()>>2)- (kind[i]%2)*(Dynamite.explosion.getWidth()>>1), Graphics.HCENTER | Graphics.VCENTER);
	}
}
