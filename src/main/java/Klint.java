/*
 * Drives the player character. His position is computed each frame from the anchor
 * last_motion_position, the time since last_motion_time and the direction flags at 80 px a second,
 * then clamped to the screen. A fire key press is consumed to shoot from a twelve-round magazine,
 * which refills 1500 ms after it runs empty. viewHP draws the bullet count and a red box holding
 * HP.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Klint {

	public static Image klint[];
	public static int KlintPos; // x of his centre
	public static int HP = 100;
	public static boolean god = false;

	public static boolean go_left = false;
	public static boolean go_right = false;
	public static long last_motion_time;
	/**
	 * Because KlintPos is recomputed from these anchors, they must be reset whenever a move starts
	 * or stops, or he jumps.
	 */
	public static int last_motion_position;

	public static final int SPEED = 80; // pixels a second
	public static final int RELOAD_TIME = 1500;
	public static long reload_begin;

	public static void load() {
		klint = new Image[3];
		try {
			for(int i = 0; i < 3; i++) {
				klint[i] = Image.createImage("/klint" + (i + 1) + ".png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void actionKlint(Graphics g) {
		long now = System.currentTimeMillis();
		// Refilled every frame, so in god mode damage never lasts past the next frame.
		if(god)
			HP = 100;
		// 500 ms after the move began, x = 500 * 80 / 1000 = 40 px.
		int x = (int)((now - last_motion_time) * SPEED / 1000);
		if(go_left)
			KlintPos = last_motion_position - x;
		else if(go_right)
			KlintPos = last_motion_position + x;
		// PlayingTest expects Game.W - half after holding right long enough.
		int half = klint[0].getWidth() >> 1;
		if(KlintPos < half)
			KlintPos = half;
		if(KlintPos > Game.W - half)
			KlintPos = Game.W - half;

		if(Game.keys[Game.FIRE]) {
			// Cleared at once, so one press fires at most one round.
			Game.keys[Game.FIRE] = false;
			if(MyBullet.BULLETS > 0) {
				MyBullet.makeBullet(KlintPos, Game.H - klint[0].getHeight());
				MyBullet.BULLETS--;
				// Each shot restarts the reload clock, so the refill comes 1500 ms after the last
				// round.
				reload_begin = now;
			}
		}
		if(MyBullet.BULLETS == 0 && now - reload_begin >= RELOAD_TIME)
			MyBullet.BULLETS = 12;

		int frame = 0;
		if(go_left || go_right)
			frame = 1 + (int)((now / 150) % 2);
		g.setClip(0, 0, Game.W, Game.H);
		g.drawImage(klint[frame], KlintPos, Game.H, Graphics.HCENTER | Graphics.BOTTOM);
	}

	public static void viewHP(Graphics g) {
		MyBullet.viewBullets(g);
		g.setClip(0, 0, Game.W, Game.H);
		g.setColor(0x880000);
		// A box 24 px wide, centred, as tall as the font, with HP printed 2 px inside it.
		g.fillRect((Game.W >> 1) - 12, 2, 24, FontText.font.getHeight());
		Game.paintInt(g, HP, (Game.W >> 1) - 10, 2);
	}
}
