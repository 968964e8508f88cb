/*
 * Acts as an abstract full-screen Canvas whose own thread repaints every 40 ms. paint runs the
 * current scene: loading, the main menu, or the subclass's gameLoop. Loading calls nextLoadPhase
 * once per frame until loadCnt phases are done, then opens the menu. Key events set flags in the
 * static keys array for the menu and pass keypad digits to the subclass. The level, gold, kills
 * and game time are saved to and loaded from a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public abstract class Menu extends Canvas implements Runnable {

	/**
	 * These are set once in the constructor and read by the other static and instance code as the
	 * screen size.
	 */
	public static int W;
	public static int H;
	public static Image img;
	public static byte[] txt;
	public static short[] parsed;

	public static final int SOFT_L = 0;
	public static final int SOFT_R = 1;
	// these three stand for Canvas's game actions of the same names only as indexes of keys[]
	public static final int FIRE = 2;
	public static final int UP = 3;
	public static final int DOWN = 4;
	/**
	 * These flags are set by keyPressed and cleared only where the menu handles them, never on
	 * release.
	 */
	public static boolean[] keys = new boolean[5];

	public static final String RMS = "wanted";

	public boolean active = false;
	public int softL = -1;
	public int softR = -1;

	// scenes: 0 main menu, 1 game, 2 loading
	public int scene = 2;
	/**
	 * If this stays 0, the first loading frame goes straight to the menu, because loadPhase
	 * already equals it.
	 */
	public int loadCnt;
	public int loadPhase = 0;

	// text indexes of the menu's lines, the chosen one marked
	public int[] items = new int[6];
	public int itemCnt;
	public int sel;

	public Menu() {
		setFullScreenMode(true);
		W = getWidth();
		H = getHeight();
		new Thread(this).start();
	}

	public abstract void nextLoadPhase(int phase);
	public abstract void gameLoop(Graphics g);
	public abstract void newGame();
	public abstract void pauseGame();
	public abstract void resumeGame();
	public abstract void numKeyPressed(int key);
	public abstract void numKeyReleased(int key);

	public void setloadCnt(int cnt) {
		loadCnt = cnt;
	}

	public void setNextScene(int next) {
		// Opening the menu clears keys so the press that ended the last scene is not acted on
		// again, and it rebuilds the item list.
		if(next == 0) {
			try {
				img = Image.createImage("/metal.png");
			} catch(Exception e) {
				e.printStackTrace();
			}
			sel = 0;
			for(int i = 0; i < keys.length; i++)
				keys[i] = false;
			loadMenu();
			Snd.sndPlay(0);
		}
		scene = next;
	}

	public void run() {
		while(true) {
			repaint();
			// serviceRepaints waits for paint to finish, so with the sleep added there is at most
			// one frame every 40 ms.
			serviceRepaints();
			try {
				Thread.sleep(40);
			} catch(Exception e) {
			}
		}
	}

	protected void paint(Graphics g) {
		g.setClip(0, 0, W, H);
		switch(scene) {
			case 0:
				actionMenu(g);
				break;
			case 1:
				gameLoop(g);
				break;
			case 2:
				actionLoading(g);
				break;
		}
	}

	//==================== LOADING ====================//

	public void actionLoading(Graphics g) {
		// One phase runs per frame so the bar is redrawn between phases. With loadCnt 4, the bar
		// shows 1/4 up to 4/4 and the fifth frame opens the menu.
		if(loadPhase == loadCnt) {
			setNextScene(0);
			return;
		}
		nextLoadPhase(loadPhase);
		loadPhase++;
		g.setColor(0);
		g.fillRect(0, 0, W, H);
		byte[] text = FontText.textByIndex(0, FontText.curLang);
		FontText.renderParseText(g, text, FontText.parseText(text, 0, text.length, W), 0, new int[] {0, 0, W, H >> 1}, 1);
		g.setClip(0, 0, W, H);
		g.setColor(0xFFFFFF);
		g.drawRect(W >> 3, H >> 1, W * 3 / 4, 8);
		g.fillRect(W >> 3, H >> 1, W * 3 / 4 * loadPhase / loadCnt, 8);
	}

	//==================== MAIN MENU ====================//

	public void loadMenu() {
		// Which items appear depends on the game state and the save, so sel indexes this list and
		// not fixed text numbers.
		itemCnt = 0;
		if(active)
			items[itemCnt++] = 2; // Continue
		items[itemCnt++] = 3; // New game
		if(hasSave())
			items[itemCnt++] = 4; // Load game
		items[itemCnt++] = Snd.isEnabled() ? 5 : 6; // Sound on / off
		items[itemCnt++] = Snd.isEnabledVibra() ? 7 : 10; // Vibration on / off
		items[itemCnt++] = 11; // Exit
		txt = null;
		for(int i = 0; i < itemCnt; i++) {
			byte[] line = FontText.textByIndex(items[i], FontText.curLang);
			if(i == sel)
				line = FontText.concatTexts(FontText.concatTexts(FontText.stringToByte(">"), line, (byte)-1), FontText.stringToByte("<"), (byte)-1);
			// Items are joined with -2 line breaks, so parseText puts each one on its own line.
			txt = txt == null ? line : FontText.concatTexts(txt, line, (byte)-2);
		}
		parsed = FontText.parseText(txt, 0, txt.length, W * 9 / 10);
	}

	public void actionMenu(Graphics g) {
		if(keys[UP] || keys[DOWN]) {
			// Adding itemCnt-1 steps back one place with wrap-around: with 4 items, UP from 0
			// gives 3.
			sel = (sel + (keys[UP] ? itemCnt - 1 : 1)) % itemCnt;
			keys[UP] = false;
			keys[DOWN] = false;
			loadMenu();
		}
		if(keys[FIRE] || keys[SOFT_L]) {
			// All flags are cleared before acting, so a press runs one menu action only.
			for(int i = 0; i < keys.length; i++)
				keys[i] = false;
			switch(items[sel]) {
				case 2:
					resumeGame();
					scene = 1;
					return;
				case 3:
					newGame();
					scene = 1;
					return;
				case 4:
					loadGame();
					scene = 1;
					return;
				case 5:
				case 6:
					Snd.setEnabled(!Snd.isEnabled());
					if(Snd.isEnabled())
						Snd.sndPlay(0);
					break;
				case 7:
				case 10:
					Snd.setEnabledVibra(!Snd.isEnabledVibra());
					break;
				case 11:
					Mid.ins.notifyDestroyed();
					return;
			}
			// The list is rebuilt so a sound or vibration label shows its new state.
			loadMenu();
		}
		g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
		FontText.renderParseText(g, txt, parsed, 0, new int[] {0, 0, W, H - 15}, 1);
		drawSoftBar(g, 8, -1);
	}

	public void drawSoftBar(Graphics g, int left, int right) {
		// The 15-pixel bar sits below the menu's text box, which ends at H-15.
		g.setClip(0, H - 15, W, 15);
		g.setColor(0);
		g.fillRect(0, H - 15, W, 15);
		if(left >= 0)
			drawSoftLabel(g, left, 0);
		if(right >= 0)
			drawSoftLabel(g, right, 2);
	}

	private void drawSoftLabel(Graphics g, int index, int align) {
		byte[] text = FontText.textByIndex(index, FontText.curLang);
		FontText.renderParseText(g, text, FontText.parseText(text, 0, text.length, W >> 1), 0, new int[] {2, H - 15, W - 2, H}, align);
	}

	//==================== KEYS ====================//

	protected void keyPressed(int code) {
		if(code >= KEY_NUM0 && code <= KEY_NUM9) {
			// Keypad 2, 5 and 8 also act as up, fire and down, besides being passed to the
			// subclass.
			int key = code - KEY_NUM0;
			numKeyPressed(key);
			keys[FIRE] |= key == 5;
			keys[UP] |= key == 2;
			keys[DOWN] |= key == 8;
		} else if(code == -6) {
			keys[SOFT_L] = true;
		} else if(code == -7) {
			keys[SOFT_R] = true;
		} else {
			switch(getGameAction(code)) {
				// Left and right game actions are passed on as keys 4 and 6, so the subclass sees
				// one key scheme.
				case LEFT: numKeyPressed(4); break;
				case RIGHT: numKeyPressed(6); break;
				case Canvas.FIRE: keys[FIRE] = true; break;
				case Canvas.UP: keys[UP] = true; break;
				case Canvas.DOWN: keys[DOWN] = true; break;
			}
		}
	}

	protected void keyReleased(int code) {
		if(code >= KEY_NUM0 && code <= KEY_NUM9) {
			// Only digits and left and right releases are passed on; the keys flags are not
			// cleared here.
			numKeyReleased(code - KEY_NUM0);
		} else if(code != -6 && code != -7) {
			int action = getGameAction(code);
			if(action == LEFT)
				numKeyReleased(4);
			else if(action == RIGHT)
				numKeyReleased(6);
		}
	}

	//==================== SAVE - LOAD ====================//

	public static boolean hasSave() {
		try {
			// Opening without create throws if the store does not exist, and the catch turns that
			// into false.
			RecordStore rs = RecordStore.openRecordStore(RMS, false);
			boolean has = rs.getNumRecords() > 0;
			rs.closeRecordStore();
			return has;
		} catch(Exception e) {
			return false;
		}
	}

	public void saveGame() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The record layout is a byte level, an int total gold, an int total killed and a long
			// time; loadGame reads the fields in this same order.
			out.writeByte(Game.LEV);
			out.writeInt(Coin.TOTAL_GOLD);
			out.writeInt(Guys.TOTAL_KILLED);
			out.writeLong(Game.time_game);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(RMS, true);
			// One record is kept: the first add gets record ID 1, which later saves overwrite.
			if(rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
			rs.closeRecordStore();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void loadGame() {
		try {
			RecordStore rs = RecordStore.openRecordStore(RMS, false);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			// The store can be closed here because getRecord has already copied the bytes into an
			// array.
			rs.closeRecordStore();
			Game.LEV = in.readByte();
			Coin.TOTAL_GOLD = in.readInt();
			Guys.TOTAL_KILLED = in.readInt();
			Game.time_game = in.readLong();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
