/*
 * Drops a single health kit that falls from the top at SPEED_KIT px per second. Catching it near
 * Klint restores his HP to 100, and a kit that passes the bottom is dropped.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Kit{
	
	public static Image kit;
	public static boolean falling = false;
	public static int X;
	public static long time;

	public static void actionKit(Graphics g) {
		makeKit();
		if(!falling) return;
		int y = (int)((System.currentTimeMillis() - time)*Data.SPEED_KIT[Game.LEV]/1000);
		// Caught when X is within half Klint's width of his centre and the kit's bottom lies
		// between his top and half a kit below the screen.
		if((X >= Klint.KlintPos - (Klint.klint[0].getWidth()>>1)) &&
				(X <= Klint.KlintPos + (Klint.klint[0].getWidth()>>1)) &&
				y <= Game.H + (kit.getHeight()>>1) && y >= Game.H - Klint.klint[0].getHeight()) {
			Klint.HP = 100;
			falling = false;
		} else if(y >= Game.H + kit.getHeight())
			falling = false;
		else {
			g.setClip(X-(kit.getWidth()>>1), y-kit.getHeight(), kit.getWidth(), kit.getHeight());
			g.drawImage(kit, X, y, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	public static void makeKit() {
		// No new kit appears while one is falling, or until the fall time for the screen height
		// has passed since the last spawn; e.g. H 208 at speed 104 waits 2000 ms. HP at or below
		// 30 always spawns one, 31 to 70 spawns one when chose is below 50, and above 70 never
		// does.
		if(falling || System.currentTimeMillis()-time < 1000*Game.H/Data.SPEED_KIT[Game.LEV])
			return;
		else {
			int chose = Guys.rand(100);
			if(Klint.HP <= 30 || (Klint.HP > 30 && Klint.HP <= 70 && chose < 50)) {
				// Offset by half Klint's width from the left edge.
				X =  Guys.rand(Game.W - Klint.klint[0].getWidth()) + (Klint.klint[0].getWidth()>>1);
				time = System.currentTimeMillis();
				falling = true;
			}
		}
	}

	public static void load() {
		try {
			kit = Image.createImage("/kit.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
