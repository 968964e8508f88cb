/*
 * A MIDlet that publishes itself in ins and shows one Game; the Game is created once, so resuming
 * reuses it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mid extends MIDlet {

	public static Mid ins;
	private Game game;

	public Mid() {
		ins = this;
	}

	public void startApp() {
		if(game == null)
			game = new Game();
		Display.getDisplay(this).setCurrent(game);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}
