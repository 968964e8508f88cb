/**
 * Per-level tuning tables, each with twelve entries indexed by Game.LEV from 0 to 11, plus the
 * sound and vibration switches; the game and the tests read these static arrays directly, and a
 * test that changes an entry must restore it itself.
 */
public class Data {

	/**
	 * Flipped by the Sound and Vibration menu lines, as MenuTest checks.
	 */
	public static boolean isSoundOn = true;
	public static boolean isVibraOn = true;

	//==================== LEVELS 1 - 12 ====================//

	public static int NUM_OF_GUYS[] = {5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
	public static int NUM_ON_DISP[] = {2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 6, 6};
	public static int HP_BOSS[] = {50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160};

	// pixels a second
	public static int SPEED_GUYS_MOVING[] = {30, 32, 34, 36, 38, 40, 42, 44, 46, 48, 50, 52};
	public static int SPEED_BULLET[] = {60, 65, 70, 75, 80, 85, 90, 95, 100, 105, 110, 115};
	/**
	 * The player's bullet speed; a shot rising 100 px at 200 px a second takes 500 ms.
	 */
	public static int SPEED_BULLET_MY[] = {200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200, 200};
	/**
	 * Also the fall speed of the dynamite, whose cooldown is three fall times: 3000 * 220 / 60 =
	 * 11000 ms on level 1 with a 220 px screen.
	 */
	public static int SPEED_KIT[] = {60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60};
	// Granade: x moves SPEED*ms/4000 px, the flight reaches its top at SPEED*ms = 40000
	public static int SPEED_GRANADE[] = {100, 105, 110, 115, 120, 125, 130, 135, 140, 145, 150, 155};

	// HP
	public static int DAMAGE[] = {5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10};
	public static int DAMAGE_GRANADE[] = {10, 10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15};
	/**
	 * Play.killBoss gives the boss exactly this much HP, so one player shot finishes him.
	 */
	public static int DAMAGE_MY[] = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};

	// milliseconds
	public static int TIME_STANDING[] = {1500, 1400, 1300, 1200, 1100, 1000, 950, 900, 850, 800, 750, 700};
	public static int TIME_DYING[] = {500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 500};
	public static int TIME_SHOT[] = {800, 760, 720, 680, 640, 600, 560, 520, 480, 440, 400, 360};
	public static int TIME_SITING[] = {1500, 1400, 1300, 1200, 1100, 1000, 950, 900, 850, 800, 750, 700};
	public static int TIME_HIDING[] = {400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400, 400};
	public static int TIME_SHOTING_SITING[] = {1000, 950, 900, 850, 800, 750, 700, 650, 600, 550, 500, 450};
	public static int TIME_SHOTING_BOSS[] = {2000, 1950, 1900, 1850, 1800, 1750, 1700, 1650, 1600, 1550, 1500, 1450};
	// the boss shoots NUM - 1 times in each TIME_SHOTING_BOSS, then rests as long
	public static int NUM_SHOTING_BOSS[] = {3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6};
}
