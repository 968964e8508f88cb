/*
 * Runs a level-based game as a state machine on STAGE: a wanted briefing (59), play (60), level
 * completed (63), failed (64) and whole game completed (65). actionLevel sends each frame to one
 * stage handler, which reads soft-key flags from keys, changes STAGE and rebuilds the text and
 * background through loadBriefText and loadBckg. Play draws the static actors (guys, Klint,
 * grenades, bullets, coins and so on), which share the level LEV and the screen size W and H
 * through static fields. Pausing records the time, and resuming shifts every stored timestamp by
 * the paused span so time-based motion picks up where it stopped.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends Menu {
	
	public Image img_wanted;
	/**
	 * One strip per barrier row, reloaded by loadBckg for the current background set and drawn at
	 * heights taken from BARRIER_Y.
	 */
	public static Image img_barrier[] = new Image[3];
	/**
	 * Zero-based level index; stageCompleted treats 11 as the last level, and the briefing shows
	 * LEV+1.
	 */
	public static byte LEV;
	public static short STAGE;
	/**
	 * Set when play starts, and moved forward by resumeGame by the paused span.
	 */
	public static long start_time;
	public static boolean duel_won = false;
	public static boolean duel_failed = false;
	/**
	 * pause_time and klint_pos are written by pauseGame and read back by resumeGame.
	 */
	public static long pause_time;
	public static int klint_pos;
	
	/**
	 * Shake offset applied to the background; shake keeps each value within plus or minus W>>5 and
	 * zeroes it once the explosion is over.
	 */
	public static int dis_x;
	public static int dis_y;

	/**
	 * time_lev appears in the level summary divided by 1000; time_game appears undivided in the
	 * final summary.
	 */
	public static long time_lev = 0;
	public static long time_game = 0;
	
	public Game() {
		// Sounds are loaded once here, before any newGame or loadGame.
		setloadCnt(5);
		new Snd();
		Snd.load_sounds();
	}
	
	//New Game
	public void newGame() {
		// Clears the totals that are summed across levels; loadLevel then saves this fresh state
		// and opens the first briefing.
		active = true;
		LEV = 0;
		Coin.TOTAL_GOLD = 0;
		Guys.TOTAL_KILLED = 0;
		time_game = 0;
		loadLevel();
	}
	
	//==================== PAUSE - RESUME ================//
	
	public void pauseGame() {
		pause_time = System.currentTimeMillis();
		klint_pos = Klint.KlintPos;
	}
	
	public void resumeGame() {
		// Rebuilds the stage text and background, then clears movement and every key flag so that
		// a key held when pausing does not act after resume.
		loadBriefText();
		loadBckg();
		Klint.go_left = false;
		Klint.go_right = false;
		for(int i =0; i<keys.length; i++)
			keys[i] = false;
		// Each stored start time moves forward by the paused span, so elapsed time equals what it
		// was at pause: a bullet started at 1000, paused at 2000 and resumed at 5000 gets time
		// 4000, so at 5000 it has again flown 1000 ms.
		for (int i =0; i<Bullet.number; i++)
			Bullet.time[i] += (System.currentTimeMillis() - pause_time);
		for (int i =0; i<MyBullet.number; i++)
			MyBullet.time[i] += (System.currentTimeMillis() - pause_time);
		for (int i =0; i<Coin.number; i++)
			Coin.time[i] += (System.currentTimeMillis() - pause_time);
		for (int i =0; i<Granade.number; i++)
			Granade.time[i] += (System.currentTimeMillis() - pause_time);
		for (int i =0; i<InFlames.number; i++)
			InFlames.time[i] += (System.currentTimeMillis() - pause_time);
		Kit.time += (System.currentTimeMillis() - pause_time);
		Dynamite.time += (System.currentTimeMillis() - pause_time);
		start_time += (System.currentTimeMillis() - pause_time);
		// Restores the position saved by pauseGame.
		Klint.KlintPos = klint_pos;
	}
	
	//==================== SAVE - LOAD ===============//	
	
	public void loadGame() {
		// The inherited load runs first so that loadLevel builds the briefing for the restored
		// level; loadLevel then writes the save again.
		super.loadGame();
		loadLevel();
		active = true;
	}
	
	public void saveGame() {
		super.saveGame();
	}
	
	//========================== Levels ================//
	
	public void loadLevel() {
		// Each level start is saved before its briefing is shown. Klint is centred, e.g. W 176
		// gives 88.
		saveGame();
		STAGE = 59;
		loadBriefText();
		loadBckg();
		Klint.KlintPos = W >> 1;
	}
	
	public static void loadBriefText() {
		// Builds txt by appending localized strings and numbers with FontText.concatTexts, then
		// wraps it to 90% of the width, e.g. W 176 gives 158 px. For STAGE 60 or any other
		// unmatched value, txt and parsed stay as they were.
		switch(STAGE) {
		//WANTED
			case 59:
				txt = FontText.textByIndex(1, FontText.curLang);
				// The level is shown one-based, so LEV 0 appears as 1; the number of guys required
				// for that level follows it.
				txt = FontText.concatTexts(txt, FontText.stringToByte(LEV+1+""), (byte)-1);
				txt = FontText.concatTexts(txt, FontText.textByIndex(38, FontText.curLang), (byte)-2);
				txt = FontText.concatTexts(txt, FontText.stringToByte(Data.NUM_OF_GUYS[LEV]+""), (byte)-1);
				txt = FontText.concatTexts(txt, FontText.textByIndex(39, FontText.curLang), (byte)-1);
				parsed = FontText.parseText(txt, 0, txt.length, W*9/10);
			break;
		//COMPLETED
			case 63:
				txt = 	FontText.textByIndex(34, FontText.curLang);
				txt = FontText.concatTexts(txt, FontText.stringToByte(""+Guys.KILLED), (byte)-2);
				txt = FontText.concatTexts(txt, FontText.textByIndex(42, FontText.curLang), (byte)-1);
				
				txt = FontText.concatTexts(txt, FontText.stringToByte(""+Coin.GOLD), (byte)-2);
				txt = FontText.concatTexts(txt, FontText.textByIndex(37, FontText.curLang), (byte)-1);
				txt = FontText.concatTexts(txt, FontText.textByIndex(44, FontText.curLang), (byte)-2);
				// Level time is shown after integer division by 1000, so 4500 shows as 4.
				txt = FontText.concatTexts(txt, FontText.stringToByte(""+time_lev/1000), (byte)-1);
				txt = FontText.concatTexts(txt, FontText.textByIndex(46, FontText.curLang), (byte)-1);
				parsed = FontText.parseText(txt, 0, txt.length, W*9/10);
			break;
		//FAILED
			case 64:
				txt = FontText.textByIndex(35, FontText.curLang);
				txt = FontText.concatTexts(txt, FontText.textByIndex(48, FontText.curLang), (byte)-2);
				parsed = FontText.parseText(txt, 0, txt.length, W*9/10);
			break;
		//YOU HAVE COMPLETED
			case 65:
				txt = FontText.textByIndex(45, FontText.curLang);
				txt = FontText.concatTexts(txt, FontText.textByIndex(47, FontText.curLang), (byte)-2);
				txt = FontText.concatTexts(txt, FontText.stringToByte(""+Guys.TOTAL_KILLED), (byte)-2);
				txt = FontText.concatTexts(txt, FontText.textByIndex(42, FontText.curLang), (byte)-1);
				
				txt = FontText.concatTexts(txt, FontText.stringToByte(""+Coin.TOTAL_GOLD), (byte)-2);
				txt = FontText.concatTexts(txt, FontText.textByIndex(37, FontText.curLang), (byte)-1);
				txt = FontText.concatTexts(txt, FontText.textByIndex(44, FontText.curLang), (byte)-2);
				txt = FontText.concatTexts(txt, FontText.stringToByte(""+time_game), (byte)-1);
				txt = FontText.concatTexts(txt, FontText.textByIndex(46, FontText.curLang), (byte)-1);
				parsed = FontText.parseText(txt, 0, txt.length, W*9/10);
			break;
		}
	}
	
	public void gameLoop(Graphics g){
		actionLevel(g);
	}
	
	public void nextLoadPhase(int phase) {
		// Phases 0 to 2 load images for the actors; phase 3 resets player stats and loads cheats.
		// Any other phase does nothing.
		switch(phase){
			case 0: Guys.load();
					break;
			case 1: Klint.load();
					Kit.load();
					Dynamite.load();
					Granade.load();
					Coin.load();
					break;
			case 2:
					Bullet.load();
					InFlames.load();
					break;
			case 3: 
					MyBullet.BULLETS = 12;
					LEV = 0;
					Klint.HP = 100;
					Klint.god = false;
					Coin.GOLD = 0;
					Cheat.loadCheats();
					break;
		}
	}
	public static void shake() {
		// For 1000 ms after Dynamite.ex_begin, each call nudges each axis by one pixel: rand 0
		// moves toward negative, 2 toward positive, and any other value holds. The bound is W>>5,
		// e.g. W 176 allows -5 to 5.
		if(System.currentTimeMillis() - Dynamite.ex_begin < 1000) {
			int rx = Guys.rand(3);
			int ry = Guys.rand(3);
			if(rx == 0 && dis_x > -(W>>5))
				dis_x -=1;
			else if(rx == 2 && dis_x < W>>5)
				dis_x +=1;
			if(ry == 0 && dis_y > -(W>>5))
				dis_y -=1;
			else if(ry == 2 && dis_y < W>>5)
				dis_y +=1;
		} else {
			dis_x = 0;
			dis_y = 0;
		}
	}
	
//==================== STAGES ========================//	
	
	public void stageWanted(Graphics g) {
		// Right soft pauses and leaves to scene 0.
		if(keys[SOFT_R]) {
			keys[SOFT_R] = false;
			pauseGame();
			setNextScene(0);
			return;
		}
		if(keys[SOFT_L]) {
			// Left soft starts play. STAGE must become 60 before loadBckg, since loadBckg picks
			// the level background and barriers only for stage 60. Per-level counters and every
			// object count are then zeroed, and the boss gets its HP for this level.
			keys[SOFT_L] = false;
			STAGE = 60;
			start_time = System.currentTimeMillis();
			loadBckg();
			Klint.HP = 100;
			Guys.KILLED = 0;
			Coin.GOLD = 0;
			Dynamite.falling = false;
			Kit.falling = false;
			Bullet.number = 0;
			MyBullet.number = 0;
			Coin.number = 0;
			Guys.state_boss = 57;
			Guys.HP_boss = Data.HP_BOSS[LEV];
			Guys.num_of_guys = 0;
			Granade.number = 0;
			InFlames.number = 0;
			return;
		}
		g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
		// Text fills the screen except the bottom 15 px, where viewSoft draws the soft-key bar.
		FontText.renderParseText(g, txt, parsed, 0, new int[] {0,0,W,H-15}, 1);
		viewSoft(g);
		}
	
	public void stagePlaying(Graphics g) {
		if(keys[SOFT_R]) {
			keys[SOFT_R] = false;
			pauseGame();
			setNextScene(0);
			return;
		}
		if(keys[SOFT_L]) {
			// Left soft is consumed without effect during play.
			keys[SOFT_L] = false;
		}
		
		// Death switches to the failed stage; the method returns before drawing, so the failed
		// screen appears on the next frame.
		if(Klint.HP <= 0) {
			STAGE = 64;
			loadBckg();
			loadBriefText();
			return;
		}	
			
		// Drawing order sets the layering: background first, then actors and bullets, and HP,
		// message, soft key and counters last, on top.
		viewBckg(g);
		Guys.actionGuys(g);
		Granade.actionGranade(g);
		Dynamite.actionDynamite(g);
		Kit.actionKit(g);
		Klint.actionKlint(g);
		MyBullet.actionBullets(g);
		Bullet.actionBullets(g);
		InFlames.actionFlames(g);
		Coin.actionCoin(g);
		Cheat.actionCheat();
		Klint.viewHP(g);
		Guys.viewMessage(g);
		viewSoft(g);
		viewDollar(g);
		viewKilled(g);
	}
	
	public void stageCompleted(Graphics g) {
		if(keys[SOFT_R]) {
			keys[SOFT_R] = false;
			pauseGame();
			setNextScene(0);
			return;
		}
		if(keys[SOFT_L]) {
			keys[SOFT_L] = false;
			// Both branches add this level's kills and gold to the totals before moving on; after
			// the last level the final summary is shown, otherwise the next level's briefing is
			// loaded.
			if(LEV == 11) {
				Guys.TOTAL_KILLED += Guys.KILLED;
				Coin.TOTAL_GOLD += Coin.GOLD;
				STAGE = 65;
				loadBriefText();
			} else {
				Guys.TOTAL_KILLED += Guys.KILLED;
				Coin.TOTAL_GOLD += Coin.GOLD;
				LEV++;
				loadLevel();
				loadBckg();
			}
			return;
		}
		g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
		FontText.renderParseText(g, txt, parsed, 0, new int[] {0,0,W,H-15}, 1);
		viewSoft(g);
			
	}
	
	public void stageFailed(Graphics g) {
		if(keys[SOFT_R]) {
			keys[SOFT_R] = false;
			pauseGame();
			setNextScene(0);
			return;
		}
		if(keys[SOFT_L]) {
			keys[SOFT_L] = false;
			// Retries the same LEV: loadLevel saves, resets to the briefing and rebuilds its text;
			// per-level counters are zeroed when play starts again from the briefing.
			STAGE = 59;
			loadBriefText();
			loadLevel();
			return;
		}
		g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
		FontText.renderParseText(g, txt, parsed, 0, new int[] {0,0,W,H-15}, 1);
		viewSoft(g);
		}

	
	
	public void stageGameCompleted(Graphics g) {
		if(keys[SOFT_R]) {
			keys[SOFT_R] = false;
			pauseGame();
			setNextScene(0);
			return;
		}
		// Only the right soft key acts here, and viewSoft draws no left label for stage 65.
		g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
		FontText.renderParseText(g, txt, parsed, 0, new int[] {0,0,W,H-15}, 1);
		viewSoft(g);
	}
	
	//BACKGROUND
	public static void loadBckg() {
		// The old image is released and gc is called before the next one loads, so the two are not
		// held at once. The play stage picks one of three sets by LEV%3+1: LEV 4 loads /bckg2.png
		// and /barrier21.png to /barrier23.png. Any other stage uses /metal.png. A load failure is
		// printed and leaves img null.
		img = null;
		System.gc();
		try {
			if(STAGE == 60) {
				img = Image.createImage("/bckg"+(LEV%3+1)+".png");
				for(int i=0; i<3; i++) {
					img_barrier[i] = null;
					System.gc();
					img_barrier[i] = Image.createImage("/barrier"+(LEV%3+1)+""+(i+1)+".png");
				}
			}
			else {
				img = Image.createImage("/metal.png");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void viewBckg(Graphics g) {
		g.setClip(0, 0, W, H);
		// Drawn at the shake offset.
		g.drawImage(img, dis_x, dis_y, Graphics.LEFT | Graphics.TOP);
	}
	
	/**
	 * Y of each barrier strip; rows are indexed by LEV%3 as in loadBckg, and columns by strip.
	 */
	public static int BARRIER_Y[][] = {{33, 68, 103}, {32, 73, 137}, {49, 93, 136}};
	
	public static void viewBarrier(Graphics g, int i) {
		g.setClip(0, 0, W, H);
		g.drawImage(img_barrier[i], 0, BARRIER_Y[LEV%3][i], Graphics.LEFT | Graphics.TOP);
	}
	
	public void viewDollar(Graphics g) {
		// Gold count, drawn in the right half of the top 30 px.
		byte[] text = FontText.stringToByte("$"+Coin.GOLD);
		short[] pars = FontText.parseText(text, 0, text.length, W>>1);
		FontText.renderParseText(g, text, pars, 0, new int [] {W>>1, 0, W, 30}, 2);	
	}
	
	public void viewKilled(Graphics g) {
		// Kills against the level's required count, e.g. 3/10, drawn in the left half of the top
		// 30 px.
		byte[] text = FontText.stringToByte("`"+Guys.KILLED + "/" + Data.NUM_OF_GUYS[Game.LEV]);
		short[] pars = FontText.parseText(text, 0, text.length, W>>1);
		FontText.renderParseText(g, text, pars, 0, new int [] {0, 0, W>>1, 30}, 0);
	}
	
	// VIEW SOFT
	public void viewSoft(Graphics g) {
		// During play, a 14x14 black box at the bottom right carries a symbol in place of the bar.
		// Other stages set the label indices softL and softR, with -1 meaning no left label on the
		// final screen.
		switch (STAGE) {
			case 60:
				g.setColor(0x000000);
				g.setClip(W-15, H-18, 14, 14);
				g.fillRect(W-15, H-18, 14, 14);
				FontText.renderSymbol(g, 'Õ', W-8, H-12, 5);
				break;
			case 59:
				softL = 8;
				softR = 9;
				drawSoftBar(g, softL, softR);
				break;
			case 63:
				softL = 8;
				softR = 9;
				drawSoftBar(g, softL, softR);
				break;
			case 64:
				softL = 49;
				softR = 9;
				drawSoftBar(g, softL, softR);
				break;
			case 65:
				softR = 9;
				drawSoftBar(g, -1, softR);
			break;
		}
	}
	
	public static int paintInt(Graphics g, int num, int x, int y) {
		// Draws the decimal digits of num left to right, advancing x by the width each
		// renderSymbol returns, and returns the total width; e.g. 305 draws 3, 0, 5. From 1000 up,
		// num/1000 is passed as one symbol. Negative values draw nothing and return 0.
		if(num >= 1000) {
			int hund;
			int dec;
			int tho = FontText.renderSymbol(g, num/1000, x, y, 0);
			
			hund = FontText.renderSymbol(g, (num%1000)/100,x+tho, y, 0);
			dec = FontText.renderSymbol(g, (num%100)/10,x+tho+hund, y, 0);
			return tho + hund + dec + FontText.renderSymbol(g, num%10,x+tho+hund+dec, y, 0);
		} else if (num >= 100 && num < 1000) {
			int hund;
			int tho = FontText.renderSymbol(g, num/100, x, y, 0);
			hund = FontText.renderSymbol(g, (num%100)/10,x+tho, y, 0);
			return tho + hund + FontText.renderSymbol(g, num%10,x+tho+hund, y, 0);
		} else if (num < 100 && num >= 10) {
			int hund;
			hund = FontText.renderSymbol(g, num/10, x, y, 0);
			return hund + FontText.renderSymbol(g, num%10,x+hund, y, 0);
		} else if (num < 10 && num >= 0) {
			return FontText.renderSymbol(g, num, x, y, 0);
		} else
			return 0;
	}
	
	public static Random r = new Random(System.currentTimeMillis());
	
	public int rand(int mod) {
		// Masking to 15 bits keeps the value non-negative, so a positive mod gives 0 to mod-1.
		return (r.nextInt() & 0x7fff) % mod;
	}
		
	public void actionLevel(Graphics g) {
		//---- STATE MACHINE FOR STAGES
			switch(STAGE) {
				case 59:
					stageWanted(g); //STAGE WANTED
					break;
				case 60:
					stagePlaying(g); //STAGE PLAYING
					break;
				case 63:
					stageCompleted(g); //STAGE COMPLETED
					break;
				case 64:
					stageFailed(g);  //STAGE FAILED
					break;
				case 65:
					stageGameCompleted(g); //STAGE YOU WON
					break;
			}
	}
	
	public void numKeyPressed(int key) {
		// Every digit goes to the cheat buffer in any stage. Keys 4 and 6 start movement only
		// during play, recording when and where the motion began.
		Cheat.addInt(key);
		if(STAGE==60) {
			
			if(key ==4) {
		    	Klint.go_left = true;
		    	Klint.last_motion_time = System.currentTimeMillis();
		    	Klint.last_motion_position = Klint.KlintPos;
		    }
			if(key ==6) {
		    	Klint.go_right = true;
		    	Klint.last_motion_time = System.currentTimeMillis();
		    	Klint.last_motion_position = Klint.KlintPos;
		    }
		}
	}
	
	public void numKeyReleased(int key) {
		// Releases apply in any stage, and the motion start is reset on every release.
		if(key ==4) {
	    	Klint.go_left = false;
		}
		if(key ==6) {
	    	Klint.go_right = false;
		}
    	Klint.last_motion_time = System.currentTimeMillis();
    	Klint.last_motion_position = Klint.KlintPos;
	}
	
	protected void pointerPressed(int x, int y) {
		
		// Shifts y by 56 and logs the point; no game state changes.
		y += 56;
		System.out.println(x + ":" + y);
	}

	protected void pointerReleased(int x, int y) {
	}
	
	

}
