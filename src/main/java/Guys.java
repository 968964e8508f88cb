/*
 * Animates the enemy soldiers and the end-of-level boss on a grid of 15 places: three rows of five
 * slots, where slots 0 and 4 of each row are the entry and exit ends. Live soldiers are held in
 * the parallel arrays state, time, position and X; only indices below num_of_guys are live, and
 * destroyGuy keeps that prefix packed. load must run before any drawing. After that, each frame
 * calls actionGuys, which spawns through makeNewGuy and draws each soldier through actionGuy; when
 * a timed state ends, setNextState picks a random next state. Once KILLED reaches the level's
 * soldier count, the same frame call drives the boss instead through state_boss, actionBoss,
 * setNextStateBoss and shotingBoss.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Guys {
		/**
		 * Four walking frames per direction, chosen by elapsed time in 100 ms steps; filled by
		 * load.
		 */
		public static Image[] guy_moving_l;
		public static Image[] guy_moving_r;
		public static Image   guy_standing;
		/**
		 * Four frames, with index 0 the lowest pose: hiding plays them from 3 down to 0, and
		 * standing up plays them from 0 to 3.
		 */
		public static Image[]   guy_up;
		public static Image[]   guy_shoot_sit;//shooting when siting
		public static Image   guy_shooting;
		public static Image[]   guy_dying;
		
		/**
		 * The first index is kind_boss: load puts the "boss_flamer_" images at 0 and the
		 * "boss_gunner_" images at 1. Entry [0][0] also sets the HP bar width and the shot height
		 * for either kind.
		 */
		public static Image[][]   guy_boss;
		public static Image[][]   guy_boss_dying;
		public static Image[][]   guy_boss_walking;
		/**
		 * A place p lies in row p / 5 at slot p % 5, so places 0, 5 and 10 are left ends and 4, 9
		 * and 14 are right ends.
		 */
		public static final short num_of_places = 15;
		
		/**
		 * Per-soldier state codes share the meanings given by the case comments in actionGuy.
		 * Capacity is nine, so Data.NUM_ON_DISP must not exceed 9 for makeNewGuy to stay in
		 * bounds.
		 */
		public static short[] state = new short[9]; 
		/**
		 * Millisecond timestamp of when the current state began; every timed state measures its
		 * progress from it.
		 */
		public static long[] time = new long[9]; 
		public static int[] position = new int[9]; // where are guys now? {0,1,2,3,...,14}
		/**
		 * Current horizontal pixel centre; drawing anchors the image's bottom centre here.
		 */
		public static int[] X = new int[9];
		
		
		/**
		 * The boss uses the same state codes as the soldiers: 57 appear, 49/50 walk, 48 stand, 56
		 * die.
		 */
		public static short state_boss; 
		public static long time_boss; 
		public static int position_boss; // boss position {0,1,2,3,...,14}
		public static int X_boss;
		public static int kind_boss;// now it is 0 or 1
		/**
		 * Reset to Data.HP_BOSS for the level when the boss appears; viewBossHP scales the bar by
		 * this against that maximum.
		 */
		public static int HP_boss = 100;
		/**
		 * True during a firing burst and false during the pause between bursts; both phases are
		 * timed from shoting_boss_time.
		 */
		public static boolean shoting_boss = false;
		public static long shoting_boss_time;
		public static int shoting_boss_num_of_bullets = 0;
		
		/**
		 * XX[layout][place] is the x of a place, and YY[layout][row] is the bottom y of a row;
		 * layout is always Game.LEV % 3.
		 */
		public static int[][] XX;
		public static int[][] YY;
		
		
		/**
		 * Counts only soldiers whose dying animation finished this level; soldiers removed at a
		 * row end are not counted.
		 */
		public static int KILLED;
		public static int TOTAL_KILLED;
		public static long last_object_time = 0;
		
		public static long time_message_killed = 0;
		/**
		 * Evaluated once, when the class is initialised, using Game.LEV at that moment.
		 */
		public static int message_killed = Data.NUM_OF_GUYS[Game.LEV];
		public static byte[] txt_killed;
		public static short[] parsed_killed;

	
	/**
	 * Draws the image with its bottom centre at (x, y) and clips to exactly that rectangle. The
	 * clip stays set afterwards, which is why the moving and HP code reset it to the full screen
	 * before drawing.
	 */
	public static void viewImg(Graphics g, Image viewimg, int x, int y)
	{
		g.setClip(x - viewimg.getWidth() / 2, y - viewimg.getHeight(),
				viewimg.getWidth(), viewimg.getHeight());
		g.drawImage(viewimg, x - viewimg.getWidth() / 2, y - viewimg.getHeight(),
				Graphics.LEFT | Graphics.TOP);
	}
	
   	/**
   	 * Allocates the frame arrays, then loads numbered resources whose file suffixes start at 1.
   	 * loadPositions runs even if loading failed.
   	 */
   	public static void load () {
   		
   		guy_moving_l= new Image[4];
   		guy_moving_r= new Image[4];
   		guy_dying= new Image[5];
   		guy_shoot_sit= new Image[3];
   		guy_up= new Image[4];
   		guy_boss= new Image[2][2];
   		guy_boss_dying= new Image[2][5];
   		guy_boss_walking= new Image[2][5];
   	int i = 0;
	// One try block covers every load, so the first missing image leaves it and every later image
	// null; the error is only printed.
	try {
		for(i = 0; i < 4; i++) {
			
			guy_moving_l[i] = Image.createImage("/nemec_walkL" +
					(i + 1) + ".png");
			guy_moving_r[i] = Image.createImage("/nemec_walkR" +
					(i + 1) + ".png");	
			guy_up[i] = Image.createImage("/nemec_up_" +
					(i + 1) + ".png");	
		}
		
		guy_standing = Image.createImage("/nemec_standing.png");
		
		for(i = 0; i < 3; i++) {
			
			guy_shoot_sit[i] = Image.createImage("/nemec_shootsit" +
					(i + 1) + ".png");	
		}
		
		for(i = 0; i < 5; i++) {
			
			guy_dying[i] = Image.createImage("/nemec_dead" +
					(i + 1) + ".png");	
		}
		
		guy_shooting = Image.createImage("/nemec_shoot.png");
		
		for(i = 0; i < 2; i++) {
			
			 guy_boss[0][i] = Image.createImage("/boss_flamer_" +
					(i + 1) + ".png");	
			 guy_boss[1][i] = Image.createImage("/boss_gunner_" +
						(i + 1) + ".png");	
		}
		
		for(i = 0; i < 5; i++) {
			
			 guy_boss_dying[0][i] = Image.createImage("/boss_flamer_dead_"
					 + (i + 1) + ".png");
			 guy_boss_dying[1][i] = Image.createImage("/boss_gunner_dead_"
					 + (i + 1) + ".png");
			 guy_boss_walking[0][i] = Image.createImage("/boss_flamer_walk_"
					 + (i + 1) + ".png");
			 guy_boss_walking[1][i] = Image.createImage("/boss_gunner_walk_"
						+ (i + 1) + ".png");
		
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	loadPositions();
}
	

	
	/**
	 * Each XX row lists 15 x-values, five per grid row, with the first and last of each five being
	 * the end slots. YY gives one bottom y per grid row.
	 */
	public static  void loadPositions(){
	
		XX = new int[][] {
				{-20, 30, 84, 137, 260,
				-20, 38, 85, 146, 260,
				-20, 40, 69, 137, 260
				},
				
				{-20, 45, 80, 136, 260,
				-20, 48, 88, 131, 260,
				-20, 20, 84, 143, 260
				},
				
				{-20, 43, 84, 145, 260,
				-20, 39, 81, 147, 260,
				-20, 31, 84, 140, 260
				}
		};
		

		YY = new int[][] {
				{74, 118, 146},
				{73, 117, 162},
				{74, 124, 172}
		
		};// bottom of guys
		
	}
	
	
	public static void actionGuys(Graphics g) {
		// Soldier phase: it runs until the level's quota of dying animations has completed.
		if(KILLED < Data.NUM_OF_GUYS[Game.LEV]) {
			makeNewGuy();
			
			// Rows are drawn in order 0, 1, 2, each followed by its barrier. Row j's soldiers are
			// therefore covered by barrier j, and row j + 1 is drawn over barrier j.
			for (int j = 0; j < 3; j++) {
				// Places are scanned left to right, and every live soldier is tested against each
				// place, so draw order within a row follows slot order, not array order.
				for (int i = 0; i < 5; i++) {
					for(int k = 0; k < num_of_guys; k++) 
						if(position[k] == j * 5 + i) {
								actionGuy(g,k);
						}
				}
				Game.viewBarrier(g,j);
			}
			
			// KILLED is incremented inside actionGuy during the loop above, so the boss is armed
			// in the same frame as the last death; the next call takes the boss branch.
			if(KILLED == Data.NUM_OF_GUYS[Game.LEV]) {
				state_boss = 57;
			}
			
		}
		else {
			//boss action
			System.out.println("boss pos " + position_boss);
			System.out.println("after " + Bullet.number);
			for (int j = 0; j < 3; j++) {
					// The boss is drawn only in its own row's pass, so the barriers layer around
					// it the same way they do around soldiers.
					if(position_boss / 5 == j) {
							actionBoss(g);
					}
						
				Game.viewBarrier(g,j);
			}
			
		}
	}
	
	
	public static void actionBoss(Graphics g) {
		int frame = 0;
		int x = 0;
		// Firing is updated before drawing in every state; shotingBoss itself does nothing while
		// the boss is dying.
		shotingBoss(g);// shoting
		if(state_boss != 56) {
			viewBossHP(g);// view HP on the boss top
		}
		switch (state_boss) {
		
		case 57: {// appearing
			System.out.println(Game.LEV + "NON");
			// appear at a random end of a row
			position_boss = 5 * (Game.LEV / 6) + rand(2) * 4; 
			time_boss = System.currentTimeMillis();
			shoting_boss_time = System.currentTimeMillis();
			shoting_boss_num_of_bullets = 0;
			HP_boss = Data.HP_BOSS[Game.LEV];
			X_boss = XX[Game.LEV % 3][position_boss];
			
			// The spawn is always an end place, so one branch always runs. From a left end the
			// boss walks right into slot 1, and from a right end it walks left into slot 3;
			// position_boss already holds the destination while walking.
			if(position_boss == 0 || position_boss == 5 || position_boss == 10) {
				position_boss++;
				state_boss = 50;
			} else {
				
				if(position_boss == 4 || position_boss == 9 || position_boss == 14) {
					position_boss--;
					state_boss = 49;
				}
			}
			
			time_boss = System.currentTimeMillis();
			kind_boss = rand(2);
			break;
		}	
		
		case 49: {// moving  to position left from  position
			System.out.println(Game.LEV + "MOVL");
			g.setClip(0, 0, Game.W, Game.H);
			// Distance walked so far equals elapsed ms times speed, divided by 1000. For example,
			// speed 40 over 500 ms gives 20 px.
			x = (int)(((System.currentTimeMillis() - time_boss) * 
					Data.SPEED_GUYS_MOVING[Game.LEV])/1000);
			System.out.println(position_boss);
			// The walk goes from place position + 1 down to position and ends once x reaches the
			// pixel gap. In layout 0, walking from place 2 to place 1 has a gap of 84 - 30 = 54
			// px.
			if((x < XX[Game.LEV % 3][position_boss + 1]
					 - XX[Game.LEV % 3][position_boss])) {
					
				// Cycles the five boss walking frames, one per 100 ms.
				frame = (int)((System.currentTimeMillis() - time_boss)/100) % 5;
				X_boss = XX[Game.LEV % 3][position_boss + 1]
							 - x;
				g.drawImage(guy_boss_walking[kind_boss][frame], X_boss,
				YY[Game.LEV % 3][position_boss / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				// Snaps to the exact target x so that rounding in x never leaves the boss between
				// places. frame is still 0 here.
				X_boss = XX[Game.LEV % 3][position_boss];
				g.drawImage(guy_boss_walking[kind_boss][frame], X_boss,
				YY[Game.LEV % 3][position_boss / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				setNextStateBoss();
			}
			break;
		}
			
		case 50: {// moving  to position right from  position
			System.out.println(Game.LEV + "MOVR");
			g.setClip(0, 0, Game.W, Game.H);
			x = (int)(((System.currentTimeMillis() - time_boss) * 
					Data.SPEED_GUYS_MOVING[Game.LEV])/1000);
			// The mirror of the left walk: it starts from place position - 1 and adds x.
			if((x < XX[Game.LEV % 3][position_boss]
					 - XX[Game.LEV % 3][position_boss - 1])) {
				
				frame = (int)((System.currentTimeMillis() - time_boss)/100) % 5;
				X_boss = XX[Game.LEV % 3][position_boss - 1]
							 + x;
				g.drawImage(guy_boss_walking[kind_boss][frame], X_boss,
				YY[Game.LEV % 3][position_boss / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				X_boss = XX[Game.LEV % 3][position_boss];
				g.drawImage(guy_boss_walking[kind_boss][frame], X_boss,
				YY[Game.LEV % 3][position_boss / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				setNextStateBoss();
			}
			break;
		}
			
		case 48: {// standing
			System.out.println(Game.LEV + "STAND");
			// The boss holds still for Data.TIME_STANDING, then picks a new state, drawing one
			// last standing frame as it switches.
			if(System.currentTimeMillis() - time_boss < 
					Data.TIME_STANDING[Game.LEV]) {
				
				g.drawImage(guy_boss[kind_boss][0], XX[Game.LEV % 3][position_boss],
						YY[Game.LEV % 3][position_boss / 5],
						Graphics.BOTTOM | Graphics.HCENTER);
				
				} else {
						g.drawImage(guy_boss[kind_boss][0], XX[Game.LEV % 3][position_boss],
						YY[Game.LEV % 3][position_boss / 5],
						Graphics.BOTTOM | Graphics.HCENTER);
					//make new state and position
					setNextStateBoss();
					break;
				}
			break;
		}
	
		
		case 56: {// dying
			System.out.println(Game.LEV + "DIE");
			// Picks the frame as elapsed * 5 / TIME_DYING, which stays within 0..4 while the
			// animation runs. For example, with a TIME_DYING of 1000 and 450 ms elapsed, the frame
			// is 2.
			if(System.currentTimeMillis() - time_boss <
					Data.TIME_DYING[Game.LEV])
			{  																												
				g.drawImage(guy_boss_dying[kind_boss][(int)
						((System.currentTimeMillis() - time_boss) * 5 /
						(Data.TIME_DYING[Game.LEV]))], X_boss,
				YY[Game.LEV % 3][position_boss / 5]
				   ,Graphics.BOTTOM | Graphics.HCENTER);	
				} else {
				
						// When the death animation ends, this switches Game.STAGE, adds the
						// level's elapsed time in whole seconds to Game.time_game, parks X_boss at
						// -30 and reloads the brief text and background.
						Game.STAGE = 63;
						Game.time_lev = System.currentTimeMillis() - Game.start_time;
						Game.time_game+= Game.time_lev / 1000;
						X_boss = -30;
						Game.loadBriefText();
						Game.loadBckg();
				}
				break;
		}
			
		default:
			break;
		}
	
		
	}
	
	
	/**
	 * Draws a black backing bar 4 px tall and 1 px wider on each side, then a 2 px coloured bar.
	 * Both widths scale with the boss image width times HP / max.
	 */
	public static void viewBossHP(Graphics g) {
		
		g.setClip(0, 0, Game.W, Game.H);
	
		g.setColor(0);// black
		// For example, an image 40 px wide at 50 of 100 HP gives a 20 px coloured bar on a 22 px
		// backing.
		g.fillRect(X_boss - guy_boss[0][0].getWidth() / 2 - 1,
				YY[Game.LEV % 3][position_boss / 5] -
				guy_boss[0][0].getHeight(), 
				(guy_boss[0][0].getWidth() * HP_boss) / Data.HP_BOSS[Game.LEV] + 2, 
				4);
	
		
		
		// Above 60 % of max HP the bar is green, above 30 % yellow, otherwise red. With a max of
		// 100: 61 is green, 60 is yellow, 30 is red.
		if(HP_boss > (60 * Data.HP_BOSS[Game.LEV]) / 100) {
			g.setColor(0x00FF00);// green
		} else {
			if(HP_boss <= (60 * Data.HP_BOSS[Game.LEV]) / 100 && 
					HP_boss > (30 * Data.HP_BOSS[Game.LEV]) / 100) {
				g.setColor(0xFFFF00);// yellow
			} else {
				g.setColor(0xFF0000);// red
			}
		}
	
		
	g.fillRect(X_boss - guy_boss[0][0].getWidth() / 2,
			YY[Game.LEV % 3][position_boss / 5] -
			guy_boss[0][0].getHeight(), 
			(guy_boss[0][0].getWidth() * HP_boss) / Data.HP_BOSS[Game.LEV], 
			2);
}
	
	/**
	 * Resets time_boss first, so the chosen state is timed from now. It then stands or steps with
	 * equal odds.
	 */
	public static void setNextStateBoss() {
		
		
			
		time_boss = System.currentTimeMillis();	
		int chose = rand(2);
		
		switch (chose) {
		case 0: {
			state_boss = 48;
			
			break;
		}
			
		case 1: {
			// Slot 3 can only step left and slot 1 only right, so a boss that enters at slot 1 or
			// 3 stays within slots 1..3 and never reaches an end.
			if (position_boss % 5 == 3) {
				state_boss = 49;
				position_boss--;
			} else {
				if (position_boss % 5 == 1) {
					state_boss = 50;
					position_boss++;
				} else {
					int dir = rand(2);

					if (dir == 0) {
						state_boss = 50;
						position_boss++;
					} else {
						state_boss = 49;
						position_boss--;
					}
				}
			}

			
			break;
		}
			
		default:
			break;
		}	
		
	}
	
	/**
	 * Alternates a pause and a burst, each lasting Data.TIME_SHOTING_BOSS; both switches reset
	 * shoting_boss_time.
	 */
	public static void shotingBoss(Graphics g){
			
		if(state_boss == 56) {
			return;
		}
		
		if(shoting_boss) {// shoting
			if(System.currentTimeMillis() - shoting_boss_time
					< Data.TIME_SHOTING_BOSS[Game.LEV]) {
											
				// After n shots, the next fires once elapsed * NUM / (n + 1) exceeds the burst
				// time T, meaning elapsed > T(n + 1) / NUM. With T = 2000 and NUM = 4, shots come
				// after 500, 1000 and 1500 ms, and the fourth would need more than 2000 ms, which
				// ends the burst first.
				long time1 = (System.currentTimeMillis() - shoting_boss_time)
						* Data.NUM_SHOTING_BOSS[Game.LEV] / (shoting_boss_num_of_bullets + 1);
				if(time1 > Data.TIME_SHOTING_BOSS[Game.LEV]) {
						
					// Kind 1 creates a Bullet and kind 0 creates an InFlames flame. Both start at
					// the boss's mid-height and are passed Klint.KlintPos and Game.H.
					if(kind_boss == 1) {
						Bullet.makeBullet(X_boss, 	YY[Game.LEV % 3][position_boss / 5] -
								guy_boss[0][0].getHeight() / 2, Klint.KlintPos,Game.H);
						} else {
							if(kind_boss == 0) {
							InFlames.makeFlame(X_boss, 	YY[Game.LEV % 3][position_boss / 5] -
								guy_boss[0][0].getHeight() / 2, Klint.KlintPos,Game.H);
							}
						}
					shoting_boss_num_of_bullets++;
					}
					
				
			} else {
				shoting_boss = false;
				shoting_boss_num_of_bullets = 0;
				shoting_boss_time = System.currentTimeMillis();
			}
		} else {
			if(System.currentTimeMillis() - shoting_boss_time >= 
					Data.TIME_SHOTING_BOSS[Game.LEV]) {
				shoting_boss = true;
				shoting_boss_time = System.currentTimeMillis();
			}
		}
		
	}
	
	public static void actionGuy(Graphics g, int guy_num) {
		int frame = 0;
		int x = 0;
		
		// A soldier at a left end is removed unless it is spawning, walking left, or dying.
		if((position[guy_num] == 0 || position[guy_num] == 5 || position[guy_num] == 10) &&
				state[guy_num] != 57 && state[guy_num] != 49 && state[guy_num] != 56) {
			destroyGuy(guy_num);
			return;
		}
		
			// A soldier at a right end is removed unless it is spawning, walking right, or dying.
			if((position[guy_num] == 4 || position[guy_num] == 9 || position[guy_num] == 14) &&
					state[guy_num] != 57 && state[guy_num] != 50 && state[guy_num] != 56) {
				destroyGuy(guy_num);
				return;
		}
			
		switch (state[guy_num]) {
		case 57: {// new guy
			// A spawned soldier starts at the end's x and reserves the inner neighbour as its
			// position before walking there. If that neighbour is taken it is removed; it does not
			// count toward KILLED, so makeNewGuy can spawn it again.
			if((position[guy_num] == 0 || position[guy_num] == 5 ||
					position[guy_num] == 10) && isFree(position[guy_num] + 1)) {
				X[guy_num] = XX[Game.LEV % 3][position[guy_num]];
				position[guy_num] = position[guy_num] + 1;
				state[guy_num] = 50;
				time[guy_num] = System.currentTimeMillis();
				
			} else {
				if((position[guy_num] == 4 || position[guy_num] == 9 || 
						position[guy_num] == 14) && isFree(position[guy_num] - 1)) {
					X[guy_num] = XX[Game.LEV % 3][position[guy_num]];
					position[guy_num] = position[guy_num] - 1;
					state[guy_num] = 49;
					time[guy_num] = System.currentTimeMillis();
					
				} else{
					destroyGuy(guy_num);
				}
			}
			break;
		}
			
		case 48: {// standing
			if(System.currentTimeMillis() - time[guy_num] < 
					Data.TIME_STANDING[Game.LEV]) {
				
				g.drawImage(guy_standing, X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				// Diagnostic output only; state is unaffected.
				if(X[guy_num] != 
					XX[Game.LEV % 3][position[guy_num]]) {
					System.out.println("STATE_STANDING");
				}
				
				} else {
					g.drawImage(guy_standing, X[guy_num],
						YY[Game.LEV % 3][position[guy_num] / 5],
						Graphics.BOTTOM | Graphics.HCENTER);
					//make new state and position
					setNextState(guy_num);
				}
			break;
		}
		
		case 51: {// shoting
			
			if(position[guy_num] == 0 || position[guy_num] == 4 ||
				position[guy_num] == 5 || position[guy_num] == 9 ||
				position[guy_num] == 10 || position[guy_num] == 14) {
				return;
			}
						
			// The shooting pose lasts Data.TIME_SHOT. Then one bullet is fired from half the
			// standing height, with Game.H - 5 passed, and the next state is chosen.
			if(System.currentTimeMillis() - time[guy_num] < 
					Data.TIME_SHOT[Game.LEV]) {
				g.drawImage(guy_shooting, X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				if(X[guy_num] != 
					XX[Game.LEV % 3][position[guy_num]]) {
					System.out.println("STATE_SHOTING");
				}
										
				} else {
					//make new state and shot
					g.drawImage(guy_standing, X[guy_num],
							YY[Game.LEV % 3][position[guy_num] / 5],
							Graphics.BOTTOM | Graphics.HCENTER);
					Bullet.makeBullet(X[guy_num], 
						YY[Game.LEV % 3][position[guy_num] / 5] -
						guy_standing.getHeight() / 2, Klint.KlintPos,Game.H - 5);
					setNextState(guy_num);
					}
											
			
			break;
		}
	
			
		
		case 49: {// moving  to position left from  position
			g.setClip(0, 0, Game.W, Game.H);
			// Movement works as in the boss walk, with four walking frames instead of five.
			x = (int)(((System.currentTimeMillis() - time[guy_num]) * 
					Data.SPEED_GUYS_MOVING[Game.LEV])/1000);
			System.out.println(position[guy_num]);
			if((x < XX[Game.LEV % 3][position[guy_num] + 1]
					 - XX[Game.LEV % 3][position[guy_num]]))
					{
				
				// For example, 730 ms gives 7 % 4, which is frame 3.
				frame = (int)((System.currentTimeMillis() - time[guy_num])/100) % 4;
				X[guy_num] = XX[Game.LEV % 3][position[guy_num] + 1]
							 - x;
				g.drawImage(guy_moving_l[frame], X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				// Snaps to the slot x on arrival. setNextState then either removes the soldier at
				// an end or picks its next action.
				X[guy_num] = XX[Game.LEV % 3][position[guy_num]];
				g.drawImage(guy_moving_l[frame], X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				setNextState(guy_num);
			}
			break;
		}
			
		case 50: {// moving  to position right from  position
			g.setClip(0, 0, Game.W, Game.H);
			x = (int)(((System.currentTimeMillis() - time[guy_num]) * 
					Data.SPEED_GUYS_MOVING[Game.LEV])/1000);
			System.out.println(position[guy_num]);
			if((x < XX[Game.LEV % 3][position[guy_num]]
					 - XX[Game.LEV % 3][position[guy_num] - 1])) {
				
				frame = (int)((System.currentTimeMillis() - time[guy_num])/100) % 4;
				X[guy_num] = XX[Game.LEV % 3][position[guy_num] - 1]
							 + x;
				g.drawImage(guy_moving_r[frame], X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				X[guy_num] = XX[Game.LEV % 3][position[guy_num]];
				g.drawImage(guy_moving_r[frame], X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				setNextState(guy_num);
			}
			break;
		}
	

	
		
		// The soldier stays in the lowest pose for Data.TIME_SITING.
		case 52: {// siting
			if(System.currentTimeMillis() - time[guy_num] < 
					Data.TIME_SITING[Game.LEV]) {
				
				g.drawImage(guy_up[0], X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				if(X[guy_num] != 
					XX[Game.LEV % 3][position[guy_num]]) {
					System.out.println("STATE_SITING");
				}
				
				} else {
					g.drawImage(guy_up[0], X[guy_num],
							YY[Game.LEV % 3][position[guy_num] / 5],
							Graphics.BOTTOM | Graphics.HCENTER);
					//make new state
						setNextState(guy_num);
					}
				break;
		}
		
		case 53: {// hiding
			if(System.currentTimeMillis() - time[guy_num] < 
					Data.TIME_HIDING[Game.LEV]) {
				
				// The frame index counts down from 3. For example, with a TIME_HIDING of 800, 250
				// ms in gives 3 - 1, which is frame 2.
				g.drawImage(guy_up[3 -
				                   (int) ((System.currentTimeMillis() - time[guy_num]) * 4 / (Data.TIME_HIDING[Game.LEV]))],
				                  X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				if(X[guy_num] != 
					XX[Game.LEV % 3][position[guy_num]]) {
					System.out.println("STATE_HIDING");
				}
				
				} else {
					g.drawImage(guy_up[0], X[guy_num],
							YY[Game.LEV % 3][position[guy_num] / 5],
							Graphics.BOTTOM | Graphics.HCENTER);
					//make new state	
						setNextState(guy_num);
					}
					                                
				break;
		}
		
		case 54: {// standing up
			if(System.currentTimeMillis() - time[guy_num] <
					Data.TIME_HIDING[Game.LEV]) {
				
				// Standing up reuses TIME_HIDING and plays the same frames upward, ending on
				// guy_up[3] before the soldier moves to standing.
				g.drawImage(guy_up[(int) ((System.currentTimeMillis() - time[guy_num]) * 4 / (Data.TIME_HIDING[Game.LEV]))],
				                  X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5],
				Graphics.BOTTOM | Graphics.HCENTER);
				if(X[guy_num] != 
					XX[Game.LEV % 3][position[guy_num]]) {
					System.out.println("STATE_STANDING_UP");
				}
			
				} else {
					g.drawImage(guy_up[3], X[guy_num],
							YY[Game.LEV % 3][position[guy_num] / 5],
							Graphics.BOTTOM | Graphics.HCENTER);
					//make new state
					setNextState(guy_num);
				}
			break;
		}
		
		case 55: {// shoting when siting

			if(position[guy_num] == 0 || position[guy_num] == 4 ||
				position[guy_num] == 5 || position[guy_num] == 9 ||
				position[guy_num] == 10 || position[guy_num] == 14) {
				return;
			}
									
			// The duration is split into fifths, showing frames 0, 1, 2, 1, 0. When it ends, one
			// bullet is fired and a new state is chosen, as when standing and shooting.
			if(System.currentTimeMillis() - time[guy_num] < 
					Data.TIME_SHOTING_SITING[Game.LEV]) {
				if(System.currentTimeMillis() - time[guy_num] <
						(Data.TIME_SHOTING_SITING[Game.LEV] / 5)) {
					g.drawImage(guy_shoot_sit[0], X[guy_num],
							YY[Game.LEV % 3][position[guy_num] / 5],
							Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					if (System.currentTimeMillis() - time[guy_num] <
							(Data.TIME_SHOTING_SITING[Game.LEV] * 2 / 5)) {
						g.drawImage(guy_shoot_sit[1], X[guy_num],
								YY[Game.LEV % 3][position[guy_num] / 5],
								Graphics.BOTTOM | Graphics.HCENTER);
					} else {
						if (System.currentTimeMillis() - time[guy_num] <
								(Data.TIME_SHOTING_SITING[Game.LEV] * 3 / 5)) {
							g.drawImage(guy_shoot_sit[2], X[guy_num],
									YY[Game.LEV % 3][position[guy_num] / 5],
									Graphics.BOTTOM | Graphics.HCENTER);
						} else {
							if (System.currentTimeMillis() - time[guy_num] <
									(Data.TIME_SHOTING_SITING[Game.LEV] * 4 / 5)) {
								g.drawImage(guy_shoot_sit[1], X[guy_num],
										YY[Game.LEV % 3][position[guy_num] / 5],
										Graphics.BOTTOM | Graphics.HCENTER);
							} else {
								if (System.currentTimeMillis() - time[guy_num] <
										Data.TIME_SHOTING_SITING[Game.LEV]) {
									g.drawImage(guy_shoot_sit[0], X[guy_num],
											YY[Game.LEV % 3][position[guy_num] / 5],
											Graphics.BOTTOM | Graphics.HCENTER);
								}
							}
						}
					}
				}
					
									
				} else {
					//make new state and shot
					g.drawImage(guy_shoot_sit[0], X[guy_num],
							YY[Game.LEV % 3][position[guy_num] / 5],
							Graphics.BOTTOM | Graphics.HCENTER);
					Bullet.makeBullet(X[guy_num], 
							YY[Game.LEV % 3][position[guy_num] / 5] -
							guy_standing.getHeight() / 2, Klint.KlintPos,Game.H - 5);
					setNextState(guy_num);
					}
				if(X[guy_num] != 
					XX[Game.LEV % 3][position[guy_num]]) {
					System.out.println("STATE_SHOTING_SITING");
				}
				
				
			break;
		}
		
		case 56: {// dying
			// Five dying frames are spread over Data.TIME_DYING, indexed like the boss's.
			if(System.currentTimeMillis() - time[guy_num] <
					Data.TIME_DYING[Game.LEV])
			{  																												
				g.drawImage(guy_dying[(int)
						((System.currentTimeMillis() - time[guy_num]) * 5 /
						(Data.TIME_DYING[Game.LEV]))], X[guy_num],
				YY[Game.LEV % 3][position[guy_num] / 5]
				   ,Graphics.BOTTOM | Graphics.HCENTER);	
				} else {
						
							// This is the only place KILLED grows. destroyGuy runs first, so the
							// entry is gone before the count changes.
							destroyGuy(guy_num);
							KILLED++;
				}
				break;
		}
			
		// This state lasts one frame only. A grenade is made only at slots 1 or 3 of rows 0 and 1,
		// which are places 1, 6, 3 and 8. The state then becomes standing without resetting time,
		// so the standing period is counted from when this state began.
		case 58: {// droping granade
					
			g.drawImage(guy_standing, X[guy_num],
			YY[Game.LEV % 3][position[guy_num] / 5],
			Graphics.BOTTOM | Graphics.HCENTER);
			
			if(position[guy_num] == 1 || position[guy_num] == 6 ){
				Granade.makeGranade(X[guy_num], 
						YY[Game.LEV % 3][position[guy_num] / 5]);
				System.out.println("GRANADE!!!!!!!!!");
			} else {
				if (position[guy_num] == 3 || position[guy_num] == 8) {
					Granade.makeGranade(X[guy_num],
							YY[Game.LEV % 3][position[guy_num] / 5]);
					System.out.println("GRANADE!!!!!!!!!");
				}
			}
			
			if(X[guy_num] != 
				XX[Game.LEV % 3][position[guy_num]]) {
				System.out.println("STATE_DROPING_G");
			}
			state[guy_num] = 48;
			break;
		}
			
		default:
			break;
		}
			
	}

	
	/**
	 * Resets the timestamp first so that whatever state is chosen times from now. Each branch then
	 * picks uniformly among its options with rand(n).
	 */
	public static void setNextState(int guy_num) {
		int chose = 0;
		time[guy_num] = System.currentTimeMillis();
		
		// Only a soldier that is arriving or walking may remain at an end slot; any other state
		// there is removed.
		if((position[guy_num] == 0 || position[guy_num] == 4 ||
			position[guy_num] == 5 || position[guy_num] == 9 ||
			position[guy_num] == 10 || position[guy_num] == 14) &&
			state[guy_num] != 57 && state[guy_num] != 49 && state[guy_num] != 50) {
			destroyGuy(guy_num);
			return;
		}
		
		switch (state[guy_num]) {
		case 49: {// moving left
			// A soldier that has walked into a left end leaves the field.
			if(position[guy_num] == 0 ||
				position[guy_num] == 5 ||
				position[guy_num] == 10) {
				destroyGuy(guy_num);
				return;
			}
			
			// Five equal options after walking left: stand, shoot, hide, keep walking, or drop a
			// grenade.
			chose = rand(5);
									
			switch (chose) {
			case 0: {
				state[guy_num] = 48;
				break;
			}
			
			
			case 1: {
				state[guy_num] = 51;
				break;
			}
			
			case 2: {
					state[guy_num] = 53;
				break;
			}
			
			case 3: {
				// Keeps walking left if that place is free, else turns right, else stands. The
				// position changes at once, so the walker reserves its destination against isFree.
				if(isFree(position[guy_num] - 1)) {
					state[guy_num] = 49;
					position[guy_num] = position[guy_num] - 1;
				} else {
					if(isFree(position[guy_num] + 1)) {
						state[guy_num] = 50;
						position[guy_num] = position[guy_num] + 1;
					} else{
						state[guy_num] = 48;
					}
				}
				break;
			}
				
			case 4: {// DROPING GRANADE
					state[guy_num] = 58;
			break;
			}
			
			default: break;
			}
			break;
		}
		
		case 50: {// moving right
			if(position[guy_num] == 4 ||
				position[guy_num] == 9 ||
				position[guy_num] == 14) {
				destroyGuy(guy_num);
				return;
			}
			
				// After walking right there are only four options; the grenade choice is absent.
				chose = rand(4);
			
			
			switch (chose) {
			case 0: {
				state[guy_num] = 48;
				break;
			}
			
			case 1: {
					state[guy_num] = 51;
				break;
			}
			
			case 2: {
					state[guy_num] = 53;
				break;
			}
			
			case 3: {
				if(isFree(position[guy_num] + 1)) {
					state[guy_num] = 50;
					position[guy_num] = position[guy_num] + 1;
				}else {
					if(isFree(position[guy_num] - 1)) {
						state[guy_num] = 49;
						position[guy_num] = position[guy_num] - 1;
					}else{
						state[guy_num] = 48;
					}
				}
				break;
			}
				
			
			
			default: break;
			}
			
			break;
		}
		
		case 48: {// standing
			
			 // Only row 0 draws from 4 options, so only soldiers there can choose case 3, the
			 // grenade.
			 if(position[guy_num] / 5 == 0) {
				chose = rand(4);
			 } else {
				chose = rand(3);
			 }
						
			switch (chose) {
			case 0: {
				// Prefers the right neighbour, then the left, and hides if both are taken.
				if(isFree(position[guy_num] + 1)) {
					state[guy_num] = 50;
					position[guy_num] = position[guy_num] + 1;
				}else {
					if(isFree(position[guy_num] - 1)) {
						state[guy_num] = 49;
						position[guy_num] = position[guy_num] - 1;
					}else{
						state[guy_num] = 53;
					}
				}
				break;
			}
			
			case 1: {
					state[guy_num] = 51;
				break;
			}
				
			case 2: {
				
				state[guy_num] = 53;
				break;
			}
				
			case 3: {
				state[guy_num] = 58;
			break;
			}
				
			
			
			default: break;
			}
			break;
		}
			
		case 51: {// shoting
			
			chose = rand(4);
			
			switch (chose) {
			case 0: {
				state[guy_num] = 48;
				break;
			}
			
			case 1: {
				if(isFree(position[guy_num] + 1)) {
					state[guy_num] = 50;
					position[guy_num] = position[guy_num] + 1;
				}else {
					if(isFree(position[guy_num] - 1)) {
						state[guy_num] = 49;
						position[guy_num] = position[guy_num] - 1;
					}else{
						state[guy_num] = 48;
					}
				}
				break;
			}
			
			case 2: {
					state[guy_num] = 53;
				break;
			}
			
			case 3: {
				state[guy_num] = 58;
				break;
			}
			
			default: break;
			}
			
			break;
		}
			
		case 54: {// standing up
			
			chose = rand(4);
			
			switch (chose) {
			case 0: {
				state[guy_num] = 48;
				break;
			}
			
			case 1: {
				if(isFree(position[guy_num] + 1)) {
					state[guy_num] = 50;
					position[guy_num] = position[guy_num] + 1;
				}else {
					if(isFree(position[guy_num] - 1)) {
						state[guy_num] = 49;
						position[guy_num] = position[guy_num] - 1;
					}else{
						state[guy_num] = 48;
					}
				}
				break;
			}
			
			case 2: {
					state[guy_num] = 53;
				break;
			}
			
			case 3: {
				state[guy_num] = 58;
				break;
			}
				
			
			
			default: break;
			}
			
			break;
		}
		
		case 53: {// hiding
			
			// A hidden soldier alternates between sitting and shooting from a crouch, and leaves
			// that cycle only through standing up from either state.
			chose = rand(2);
			
			switch (chose) {
			case 0: {
					state[guy_num] = 52;
				break;
			}
			
			case 1: {
				state[guy_num] = 55;
				break;
			}
			
					
			
			default: break;
			}
			break;
		}
		
		case 55: {// shoting when siting

			chose = rand(2);
			
			switch (chose) {
			case 0: {
				state[guy_num] = 54;
				break;
			}
			
			case 1: {
				state[guy_num] = 52;
				break;
			}
				
			default: break;
			}
			break;
		}
		
		case 52: {// siting
			chose = rand(2);
			switch (chose) {
			case 0: {
					state[guy_num] = 54;
				break;
			}
			
			case 1: {
				state[guy_num] = 55;
				break;
			}
			
					
			
			default: break;
			}
			break;
		}
		
		case 58: {// droping granade
						
			chose = rand(4);
			
			switch (chose) {
			case 0: {
				state[guy_num] = 48;
				break;
			}
			
			case 1: {
				if(isFree(position[guy_num] + 1)) {
					state[guy_num] = 50;
					position[guy_num] = position[guy_num] + 1;
				}else {
					if(isFree(position[guy_num] - 1)) {
						state[guy_num] = 49;
						position[guy_num] = position[guy_num] - 1;
					}else{
						state[guy_num] = 48;
					}
				}
				break;
			
			}
				
			case 2: {
				state[guy_num] = 53;
				break;
			}
			
			case 3: {
				state[guy_num] = 51;
				break;
			}
			
					
			
			default: break;
			}
			break;
		}
		
		default:
			break;
		}
		
	}

	/**
	 * Removes entry guy_num by shifting every later entry down one place, which preserves draw
	 * order, then shrinks the count. Later soldiers' indices drop by one.
	 */
	public static void destroyGuy(int guy_num) {
		System.out.println("num = " + num_of_guys);
		System.out.println("dest " + guy_num);
		if(guy_num != num_of_guys - 1) {
			for(int i = guy_num; i < num_of_guys - 1; i++) {
				
				state[i] = state[i + 1];
				position[i] = position[i + 1];
				time[i] = time[i + 1];
				X[i] = X[i + 1];
			}
		}
		num_of_guys--;
		
	}
	
	/**
	 * Number of live entries at the front of the per-soldier arrays.
	 */
	public static  short  num_of_guys = 0;
	
		public static void makeNewGuy() {
			
			// Spawns only while under the on-screen cap and while live soldiers plus KILLED are
			// below the level total.
			if(num_of_guys >= Data.NUM_ON_DISP[Game.LEV]) {
				return;
			}
			
			if(num_of_guys + KILLED >= Data.NUM_OF_GUYS[Game.LEV]) {
				return;
			}
					
				int num_of_free = 0;
				// Collects end places whose end and inner neighbour are both free, so a new
				// soldier can always step in. The value 20 only fills unused entries, and only the
				// first num_of_free entries are read.
				int[] free_places = new int[6];
				for(int i = 0; i < 6; i++) {
					free_places[i] = 20;
				}
				// For example, if only places 5 and 6 and places 13 and 14 are free pairs, the
				// list is {5, 14}, and rand(2) picks between them.
				if(isFree(0) && isFree(1)){
					free_places[num_of_free] = 0;
					num_of_free++;
				}
				if(isFree(3) && isFree(4)){
					free_places[num_of_free] = 4;
					num_of_free++;
				}
				
				if(isFree(5) && isFree(6)){
					free_places[num_of_free] = 5;
					num_of_free++;
				}
				
				if(isFree(8) && isFree(9)){
					free_places[num_of_free] = 9;
					num_of_free++;
				}
				
				if(isFree(10) && isFree(11)){
					free_places[num_of_free] = 10;
					num_of_free++;
				}
				
				if(isFree(13) && isFree(14)){
					free_places[num_of_free] = 14;
					num_of_free++;
				}
								
							
				if(num_of_free == 0) {
					return;
				}
				
				int new_place = rand(num_of_free);

				
					// The new entry goes at the end in spawn state 57. It is processed in the same
					// actionGuys pass, because that loop reads num_of_guys afresh.
					num_of_guys++;
					position[num_of_guys - 1] = free_places[new_place];
					
					X[num_of_guys - 1] =
							XX[Game.LEV % 3][position[num_of_guys - 1]];
					state[num_of_guys - 1] = 57;
					time[num_of_guys - 1] = System.currentTimeMillis();


			
		}

	public static Random r = new Random(System.currentTimeMillis());

	public static int rand(int max) {
		// Masking to 0..32767 gives a non-negative value, so the result lies in 0..max-1. max must
		// be positive.
		return (r.nextInt() & 0x7fff) % max;
	}
	
	/**
	 * A place counts as taken if any live soldier's position equals it, including a walker's
	 * reserved destination.
	 */
	public static boolean isFree(int place) {
		for(int i = 0; i < num_of_guys; i++) {
			if(position[i] == place) {
				return false;
			}
		}
		
		return true;
	}
	
	public static void killAll() {
		// Sets every live soldier to dying with a fresh timestamp and drops a coin at its x and
		// row bottom. Their removal and the KILLED increments follow later in actionGuy.
		for(int i = 0; i < num_of_guys; i++) {
			time[i] = System.currentTimeMillis();
			state[i] = 56;
			Coin.makeCoin(X[i], YY[Game.LEV % 3][position[i] / 5]);
		}
	}
	
	
	public static void viewMessage(Graphics g){
	
		
	}
	
}
