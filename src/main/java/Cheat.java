public class Cheat {

	// the digits typed in a row that turn god mode on (no 4, 5 or 6: those move and fire)
	public static final int[] god_code = {7, 3, 9, 1, 8, 2};
	public static int typed;

	public static void loadCheats() {
		typed = 0;
	}

	public static void addInt(int key) {
		if(typed == god_code.length)
			return;
		if(key == god_code[typed])
			typed++;
		else
			typed = key == god_code[0] ? 1 : 0;
	}

	public static void actionCheat() {
		if(typed == god_code.length) {
			Klint.god = true;
			typed = 0;
		}
	}
}
