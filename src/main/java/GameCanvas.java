/*
 * Runs a fixed-tick space shooter on a Nokia full-screen canvas. The constructor loads images,
 * tile sets, sounds, menus and saved settings. run then loops: it calls update, which moves the
 * level, shots, ship and stars and resolves collisions, and then makes a synchronous repaint.
 * paint draws whatever the screen code m_byScreen and the game mode m_byMode select. keyPressed
 * drives the menus and mode changes and sets the held-direction flags that keyReleased clears. One
 * pool of 20 CShot objects carries player shots, enemy shots and power-ups, told apart by
 * m_byParent, where -1 marks a free slot.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class GameCanvas extends FullCanvas implements Runnable {
	private final GameMIDlet parent;

	/**
	 * run sets this to 0 before each repaint and busy-waits until paint sets it back to 1, so
	 * every return path of paint must set it.
	 */
	private byte byReady = 1;
	/**
	 * run keeps looping while this is nonzero; the constructor sets it to 1.
	 */
	private byte close;
	public Random random;
	/**
	 * Set to 1 while LoadLevel runs; key handlers drop input and update and paint skip level work
	 * while it is set.
	 */
	private byte byLoad = 0;
	
	/* Display */
	public int iDisplaySizeX = 176; /* Display width */
	public int iDisplaySizeY = 208;
	private Image m_imBackbuffer;
	public Graphics backbufferG;
	
	/* Timing */
	private static final int MILLIS_PER_TICK = 100;
	/**
	 * lFrameStart holds the start of the current frame; lFrameTime briefly holds the previous
	 * start and is then overwritten with this frame's elapsed time.
	 */
	static long lFrameTime;
	static long lFrameStart;
	int iFrameTime = 0;
	long m_lLastFrameTime = 0;

	
	/* Game Logic */
	public boolean m_bKeyUp = false;
	public boolean m_bKeyDown = false;
	public boolean m_bKeyLeft = false;
	public boolean m_bKeyRight = false;
	/**
	 * Index of the next level LoadLevel will load, since LoadLevel increments it after loading;
	 * level 0 is the menu background, and the index wraps from 9 back to 0.
	 */
	byte m_byLevel = 0;
	/**
	 * From paint's use: 0 is the menu, 1 is play, 2 shows "Game Over!", 3 blinks "Mission
	 * completed!" and 4 shows the final message.
	 */
	byte m_byMode = 0;
	
	/**
	 * Incremented once per update; its parity picks the animation frame for shots and the blink of
	 * the completion text.
	 */
	long m_lGameCounter = 0;
	int m_iScore = 0;
	int m_iHScore = 0;

	
	/* Background */
	int[] m_iStarsX;
	int[] m_iStarsY;
	
	/* Resources */
	Image m_imHT;
	Image m_imHB;
	Image m_imLogo;
	Image m_imTitle;
	Image m_imFont;
	Image m_imShots;
	Image m_imPowerUp;
	Image m_imFH;
	CTileSet m_tsFont;
	CTileSet m_tsShots;
	CTileSet m_tsPowerUp;
	
	/* Objects */
	CShip m_Ship;
	CShot[] m_Shots;
	CLevel m_Level;
	CMenu m_Menu;
	CMenu m_MenuPause;
	Font	m_Font;
	
	/**
	 * Other codes used here: 2 shows loading, 3 help, 4 credits and 5 the startup logo, which is
	 * the initial value.
	 */
	byte m_byScreen = 5;    // 0: Ingame 1: Pause
	byte m_byVibrationEnable;
	byte m_bySoundEnable;
	/**
	 * Vertical offset of the scrolling credits; set to the display height when credits open.
	 */
	int iCOffset = 0;
	
	int iIDSndMenu;
	int iIDSndWin;
	int iIDFxExp;
	
	CSoundsManager m_SndMan;

	
	GameCanvas(GameMIDlet parent) {
		this.parent = parent;
		this.close = 1;

		random = new Random();
		random.setSeed(System.currentTimeMillis());
		
		/* Load Resources */
		try {
			// The logo is loaded and painted first, and paint shows only the logo while m_byScreen
			// is 5, so it stays up during the rest of loading.
			m_imLogo	= Image.createImage("/ls.png");
			repaint();
			serviceRepaints();
			
			m_imShots	= Image.createImage("/s.png"); 		m_tsShots   = new CTileSet(m_imShots, "/s.dat");
			m_tsShots.SetClipRect(0,0,iDisplaySizeX, iDisplaySizeY);

			m_imPowerUp	= Image.createImage("/p.png"); 		m_tsPowerUp   = new CTileSet(m_imPowerUp, "/p.dat");
			m_tsPowerUp.SetClipRect(0,0,iDisplaySizeX, iDisplaySizeY);
					
			m_imFont	= Image.createImage("/n.png"); 		m_tsFont   = new CTileSet(m_imFont, "/n.dat");
			m_tsFont.SetClipRect(0,0,iDisplaySizeX, iDisplaySizeY);

			m_imTitle	= Image.createImage("/tt.png");
			m_imFH 		= Image.createImage("/f_h.png");
			
			m_imHT		= Image.createImage("/ht.png");
			m_imHB 		= Image.createImage("/hb.png");
		} catch (Exception e) {
			// A failure here leaves this image and every image after it in the block unset.
			e.printStackTrace();
		}
		
		int i;
		
		/* Create Objects */
		m_Ship = new CShip(this);
		m_Shots = new CShot[20];
		for(i = 0; i < 20; i++) {
			m_Shots[i] = new CShot(this);
		}

		m_iStarsX = new int[30];
		m_iStarsY = new int[30];
		for (i = 0; i < 30; i++) {
			// The remainder of nextInt by 176 lies in -175..175, so its absolute value gives a
			// column 0..175; rows work the same way with 208.
			m_iStarsX[i] = Math.abs(random.nextInt() % iDisplaySizeX);
			m_iStarsY[i] = Math.abs(random.nextInt() % iDisplaySizeY);
		}
		
		m_Level = new CLevel(this);
		m_byLevel = 0;
		// With m_byLevel at 0 this loads the menu background and leaves m_byLevel at 1; the screen
		// stays 5 because LoadLevel does not change screen 5.
		LoadLevel();
		
		/* Init Store Data & Locals*/
		m_bySoundEnable = 1;
		m_byVibrationEnable = 1;
		// The defaults above stay in place unless the record store holds a saved record.
		LoadStoreData();
		
		m_Font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE); 

		m_Menu = new CMenu(this);
		CMenuItem itemMM = m_Menu.m_itemRoot;
		itemMM.m_strName = "Main Menu";
		// The first arguments are the ids keyPressed switches on after m_Menu.Keypressed(2): 50,
		// 10, 11, 100 and 2 are handled there. Options and Quit are given 1 and receive child
		// items below.
		itemMM.AddMenuItem(50,  "Start Game");
		itemMM.AddMenuItem(1, "Options");
		itemMM.AddMenuItem(10, "Help");
		itemMM.AddMenuItem(11, "Credits");
		itemMM.AddMenuItem(1, "Quit");
		m_Menu.m_itemCurrent = (CMenuItem)itemMM.m_vMenuItems.elementAt(0);
		
		// Index 1 is Options and index 4 is Quit, so these lookups depend on the order of the
		// AddMenuItem calls above.
		CMenuItem itemSM = (CMenuItem) itemMM.m_vMenuItems.elementAt(1);
		if (m_bySoundEnable == 0) itemSM.AddMenuItem(100,  "Sound:Off");
		else itemSM.AddMenuItem(100,  "Sound:On");
		itemSM.AddMenuItem(-1, "menu");	
		
		itemSM = (CMenuItem) itemMM.m_vMenuItems.elementAt(4);
		itemSM.AddMenuItem(2,  "Yes");
		itemSM.AddMenuItem(-1,  "No");
		
		
		m_MenuPause = new CMenu(this);
		itemMM = m_MenuPause.m_itemRoot;
		itemMM.m_strName = "Pause";
		itemMM.AddMenuItem(20,  "continue");
		itemMM.AddMenuItem(21,  "menu");
		m_MenuPause.m_itemCurrent = (CMenuItem) itemMM.m_vMenuItems.elementAt(0);
		
		/* Sounds */
		m_SndMan = new CSoundsManager();
		iIDSndMenu = m_SndMan.loadSound("/menu.mid", "audio/midi");
		iIDSndWin  = m_SndMan.loadSound("/win.mid", "audio/midi");
		iIDFxExp  = m_SndMan.loadSound("/exp.wav", "audio/x-wav");
		// The manager flag is always set true; muting is instead done by the m_bySoundEnable
		// checks in PlayFX, PlayMusic and PlayWinMusic.
		m_SndMan.m_bSoundEnabled = true;
		PlayMusic();
	}
	
	/**
	 * Scans in order and returns the first slot whose m_byParent is -1, or null when all 20 are in
	 * use, so callers must handle null.
	 */
	public CShot GetFreeShot() {
		for(int i = 0; i < 20; i++) {
			if (m_Shots[i].m_byParent == -1) return m_Shots[i];
		}
		
		return null;
	}
	
	/**
	 * Shows "Loading.." through a forced synchronous repaint before the slow load starts. The
	 * exception is the startup logo screen 5, which is left untouched.
	 */
	public void LoadLevel() {
		byLoad = 1;
		if (m_byScreen != 5) m_byScreen = 2;
		repaint(); serviceRepaints();
		this.m_Level.ReleaseData();
		switch(m_byLevel) {
			case 0: m_Level.Load("/b.m", 1,1, (byte) 0); break;
			
			case 1: m_Level.Load("/1.m", 1,1, (byte) 1); break;
			case 2: m_Level.Load("/2.m", 1,7, (byte) 1); break;
			
			case 3: m_Level.Load("/3.m", 2,2, (byte) 1); break;
			case 4: m_Level.Load("/4.m", 2,9, (byte) 1); break;
			
			case 5: m_Level.Load("/5.m", 3,6, (byte) 1); break;
			case 6: m_Level.Load("/6.m", 3,8, (byte) 1); break;
			case 7: m_Level.Load("/7.m", 3,5, (byte) 1); break;
			
			case 8: m_Level.Load("/8.m", 4,4, (byte) 1); break;
			case 9: m_Level.Load("/9.m", 4,3, (byte) 1); break;
		}
		// Any m_byLevel outside 0..9 matches no case, yet Reset still runs on the released data.
		m_Level.Reset();
		if (m_byLevel == 0) CLevel.m_iCurrentUOffset = 0;
		// Example: PrepareGameStart sets 1, "/1.m" loads and m_byLevel becomes 2. After "/9.m" it
		// wraps to 0, which keyPressed reads as the last level being done.
		m_byLevel++;
		if (m_byLevel > 9) {
			m_byLevel = 0;
		}
		byLoad = 0;
		if (m_byScreen != 5) m_byScreen = 0;
	}
	
	/**
	 * Reads only when exactly one record exists. Bytes 0..3 hold the high score low byte first:
	 * 1234 (0x04D2) is stored as D2 04 00 00. The OR accumulation assumes m_iHScore is still 0.
	 * Any exception is swallowed, keeping the defaults.
	 */
	public void LoadStoreData() {
		try {
			RecordStore rs  = RecordStore.openRecordStore("kR", true);
			int iRec =  rs.getNumRecords();
			if (iRec == 1) {
				byte[] byData = new byte[6];
				rs.getRecord(1, byData, 0);
				for (int i = 0; i < 4; i++) {
					m_iHScore |= (byData[i] & 0xFF) << (i * 8);
				}

				m_bySoundEnable 	= byData[4];
				m_byVibrationEnable = byData[5];
			}
			
			rs.closeRecordStore();
		} catch (Exception e) {
		}
	}
	
	public void PlayFX() {
		// Each Play method returns early when the saved sound flag is 0.
		if (m_bySoundEnable == 0) return;
		m_SndMan.playSound(iIDFxExp,1);
	}
	
	public void PlayMusic() {
		if (m_bySoundEnable == 0) return;
		m_SndMan.playSound(iIDSndMenu,1);
	}
	
	public void PlayWinMusic() {
		if (m_bySoundEnable == 0) return;
		m_SndMan.playSound(iIDSndWin, 1);
	}
	
	public void PrepareGameStart() {
		// The level must be set to 1 before LoadLevel, which loads the first level file and then
		// sets the screen to 2 and back to 0.
		m_byLevel = 1;
		LoadLevel();
		m_byMode = 1;
		m_iScore = 0;
		StopMusic();
		for(int i = 0; i < 20; i++) {
			m_Shots[i].m_byParent = -1;
		}
		m_lGameCounter = 0;
		m_Ship.Reset();
		m_byScreen = 0;
	}
	
	/**
	 * Frees every shot so no shot left over from before the respawn can hit the ship.
	 */
	public void Respawn() {
		m_Ship.Respawn();
		m_Level.Respawn();
		for(int i = 0; i < 20; i++) {
			m_Shots[i].m_byParent = -1;
		}
	}
	
	/**
	 * Raises the high score first, then writes the same six-byte layout LoadStoreData reads. It
	 * adds the record when the store is empty and otherwise overwrites record 1. Errors are
	 * ignored.
	 */
	public void SaveStoreData() {
		if (m_iScore > m_iHScore) m_iHScore = m_iScore;
		try {
			RecordStore rs  = RecordStore.openRecordStore ("kR", true);
			int iRec =  rs.getNumRecords(); 
			byte[] byData = new byte[6];
			for (int i = 0; i < 4; i++) {
				byData[i] = (byte) ((m_iHScore>>(i * 8)) & 0xFF);
			}
			byData[4] = m_bySoundEnable;
			byData[5] = m_byVibrationEnable;
			if (iRec == 0) {
				rs.addRecord(byData, 0,  byData.length);
			} else {
				rs.setRecord(1, byData, 0, byData.length);
			}
			
			rs.closeRecordStore();
		} catch (Exception e) {	}
	}
	
	public void StopMusic() {
		m_SndMan.stopSound(iIDSndMenu);
	}

	public void Vibrate() {
	}
	
	// keyPressed and update hold the canvas's lock, so a key never loads a level while a tick
	// is using it.
	public synchronized void keyPressed(int keyCode) {
		// Presses during a load are dropped, and so are releases in keyReleased, so a key held
		// across a load can stay flagged as down.
		if (byLoad == 1) return;
		
		switch (keyCode) {
			case -1:
			case KEY_NUM2:
				// In menu mode up moves through the main menu, on the pause screen through the
				// pause menu, and in every case it sets the held flag.
				if (m_byMode==0) m_Menu.Keypressed(0);
				if (m_byScreen == 1) m_MenuPause.Keypressed(0);
				m_bKeyUp = true;
			break;
			
			case -2:
			case KEY_NUM8: 
				if (m_byMode==0) m_Menu.Keypressed(1);
				if (m_byScreen == 1) m_MenuPause.Keypressed(1);
				m_bKeyDown = true;
			break;
			
			case -3:
			case KEY_NUM4: 
				m_bKeyLeft = true;
			break;
			
			case -4:
			case KEY_NUM6: 
				m_bKeyRight = true;
			break;
			
			case -5:
			case KEY_NUM5:
				// In play the fire key sets the beam value to 10. With no break it then falls into
				// the -7 case, so it also confirms menus and advances modes.
				if (m_byMode == 1) m_Ship.m_byBeamShot = 10;
			
			case -7: 
				// The keyCode test separates the real -7 key from the fall-through. In unpaused
				// play that key opens pause; in every other case it acts as confirm.
				if (keyCode == -7 && (m_byMode == 1) && (m_byScreen == 0)) {
					m_byScreen = 1;
				} else {
					int i;
					if (m_byMode == 0) {
						i = m_Menu.Keypressed(2);
							// In the menu on screen 0, the chosen item's id picks the action. On
							// help, credits or the logo (screen 3 or above), confirm returns to
							// screen 0, which also ends the logo early.
							if (m_byScreen == 0) {
								switch (i) {
								
									case 50: this.PrepareGameStart(); break;
									case 10: iCOffset = iDisplaySizeY; m_byScreen = 3; break;
									case 11: iCOffset = iDisplaySizeY; m_byScreen = 4; break;
										
									// Toggles the flag, relabels the current item, stops or
									// restarts the menu music and saves the setting.
									case 100: if (m_bySoundEnable == 0) m_bySoundEnable = 1; else m_bySoundEnable = 0; 
										if (m_bySoundEnable == 0) m_Menu.m_itemCurrent.m_strName = "Sound:Off";
										else									m_Menu.m_itemCurrent.m_strName = "Sound:On";
									
										if (m_bySoundEnable == 0) StopMusic(); else PlayMusic();
										SaveStoreData();
									break;
									case 2: StopMusic(); parent.exit(); break;
								}
							} else if (m_byScreen >= 3) m_byScreen = 0;
					}
					
				
					// Pause menu: 20 resumes. 21 reloads the menu background, restarts the music,
					// stores the score as the high score if it is higher, and returns to the menu.
					if (m_byScreen == 1) {
						i = m_MenuPause.Keypressed(2);
						switch (i) {
							case 20:
								m_byScreen = 0;
							break;
							case 21:
								m_byLevel = 0;
								LoadLevel();
								PlayMusic();
								SaveStoreData();
								m_byMode = 0;
							break;
						}
					}
				
					// Confirm on game over or on the final message returns to the menu the same
					// way.
					if (m_byMode == 2 || m_byMode == 4) {
						m_byLevel = 0;
						LoadLevel();
						SaveStoreData();
						PlayMusic();
						SaveStoreData();
						m_byMode = 0;
					}
				
					// m_byLevel already names the next level, and 0 means level 9 is done. The
					// mode then becomes 4; because the mode 2/4 check has already run, the message
					// stays until the next confirm. Otherwise the next level loads and play
					// resumes with shots cleared.
					if (m_byMode == 3) {
						if (m_byLevel == 0) m_byMode = 4;
						else {
							LoadLevel();
							m_Ship.NewLevel();
							for(i = 0; i < 20; i++) {
								m_Shots[i].m_byParent = -1;
							}
							m_byMode = 1;
						}
					}
				}
			break;
			
			// This key only opens pause during unpaused play; closing pause goes through the pause
			// menu.
			case -6:
			case KEY_NUM7:
				if (m_byMode == 1 && (m_byScreen == 0))
				m_byScreen = 1;
			break;
		}
	}

	/**
	 * Clears only the held-direction flags. Unlike keyPressed, it does not take the canvas lock.
	 */
	public void keyReleased(int keyCode) {
		if (byLoad == 1) return;
		switch (keyCode) {
			case -1:
			case KEY_NUM2:
				m_bKeyUp = false;
			break;
			
			case -2:
			case KEY_NUM8: 
				m_bKeyDown = false;
			break;
			
			case -3:
			case KEY_NUM4: 
				m_bKeyLeft = false;
			break;
			
			case -4:
			case KEY_NUM6: 
				m_bKeyRight = false;
			break;
		}
	}
	
	public void paint(Graphics g) {
		// The logo screen draws on white and returns early, still setting byReady.
		if (m_byScreen == 5) {
			g.setColor(255,255,255);
			g.fillRect(0,0, iDisplaySizeX, iDisplaySizeY);
			g.drawImage(m_imLogo, iDisplaySizeX>>1, iDisplaySizeY>>1, Graphics.HCENTER | Graphics.VCENTER);
			byReady = 1;
			return;
		}
		
		g.setFont(m_Font);
		
		g.setColor(0,0,0);
		g.fillRect(0,0, iDisplaySizeX, iDisplaySizeY);

		if (m_byScreen == 2) {
			g.setColor(255,255,255);
			g.drawString("Loading..", iDisplaySizeX>>1,iDisplaySizeY>>1, Graphics.HCENTER | Graphics.TOP);
			byReady = 1;
			return;
		}

		// The colour switches at index 15, matching the two star speeds in update.
		g.setColor(105,105,105);
		for(int i = 0; i < 30; i++) {
			if (i == 15) g.setColor(245,245,245);
			g.drawLine(m_iStarsX[i],m_iStarsY[i], m_iStarsX[i] + 1, m_iStarsY[i]);
		}

		if (m_byScreen == 3) {
			g.drawImage(m_imTitle, 88, 5, Graphics.HCENTER | Graphics.TOP);
			g.setColor(255,255,0);
			g.drawString("Help", (iDisplaySizeX>>1), 34, Graphics.HCENTER | Graphics.TOP);
			g.setColor(255,255,255);
			g.drawString("4 Way Button/2,4,6,8:", iDisplaySizeX>>1, 55, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Spaceship Movement", iDisplaySizeX>>1, 75, Graphics.HCENTER | Graphics.TOP);	
			g.drawString("Button '5':", iDisplaySizeX>>1, 100, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Beamshot", iDisplaySizeX>>1, 120, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Button '7':", iDisplaySizeX>>1, 145, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Pause on/off", iDisplaySizeX>>1, 165, Graphics.HCENTER | Graphics.TOP);
			paintOK(g, 0);
			byReady = 1;
			return;												   
		}
		
		if (m_byScreen == 4) {
			paintCredits(g);
			paintOK(g, 0);
			byReady = 1;
			return;
		}
		// Shot positions are 16.16 fixed point, so >>16 gives pixels. Power-up types 10..13 map to
		// tiles 0..3. Animated types alternate between two tiles on the counter's parity. Type 3
		// is drawn three times 12 px apart, matching its 36 px wide hit box in update. Other
		// player shots use m_PUW as the tile.
		if ((m_byMode == 1) || m_byMode == 3) {
			for(int i = 0; i < 20; i++) {
				if (m_Shots[i].m_byParent != -1) {
					if (m_Shots[i].m_byParent == 0) {
						m_tsPowerUp.DrawTile(g, (byte) (m_Shots[i].m_byType - 10), (m_Shots[i].m_iFixX >> 16), (m_Shots[i].m_iFixY >> 16) + 9, true);
					} else if (m_Shots[i].m_byType == 5) {
						m_tsShots.DrawTile(g, (byte) 10, (m_Shots[i].m_iFixX >> 16), (m_Shots[i].m_iFixY >> 16) + 9, true);
					} else if (m_Shots[i].m_byType == 8) {
						m_tsShots.DrawTile(g, (byte) (5 + m_lGameCounter % 2), (m_Shots[i].m_iFixX >> 16), (m_Shots[i].m_iFixY >> 16) + 9, true);
					} else if (m_Shots[i].m_byType == 2) {
						m_tsShots.DrawTile(g, (byte) (3 + m_lGameCounter % 2), (m_Shots[i].m_iFixX >> 16), (m_Shots[i].m_iFixY >> 16) + 9, true);
					} else if (m_Shots[i].m_byType == 3) {
						m_tsShots.DrawTile(g, (byte) (8 + m_lGameCounter % 2), (m_Shots[i].m_iFixX >> 16) - 12, (m_Shots[i].m_iFixY >> 16) + 9, true);
						m_tsShots.DrawTile(g, (byte) (8 + m_lGameCounter % 2), (m_Shots[i].m_iFixX >> 16), (m_Shots[i].m_iFixY >> 16) + 9, true);
						m_tsShots.DrawTile(g, (byte) (8 + m_lGameCounter % 2), (m_Shots[i].m_iFixX >> 16) + 12, (m_Shots[i].m_iFixY >> 16) + 9, true);
					} else if (m_Shots[i].m_byParent == 1) {
						m_tsShots.DrawTile(g, m_Ship.m_PUW, (m_Shots[i].m_iFixX >> 16), (m_Shots[i].m_iFixY >> 16) + 9, true);
					}else {
						m_tsShots.DrawTile(g, (byte) 7, (m_Shots[i].m_iFixX >> 16), (m_Shots[i].m_iFixY >> 16) + 9, true);
					}
				}
			}
			m_Ship.Draw(g);
		}
		
		// The level is not drawn while its data is being reloaded.
		if (byLoad == 0) m_Level.Render(g);

		if (m_byMode == 0) {
			m_Menu.Render(g);
			g.drawImage(m_imTitle, 88, 12, Graphics.HCENTER | Graphics.TOP);
			g.setClip(0,0,iDisplaySizeX,iDisplaySizeY);
			
			// Pads to six digits, so 1234 becomes "001234". Each digit is drawn as tile (char -
			// '0'), 9 px apart from x 59. A longer number is not cut; it just draws more tiles.
			String strScore = Integer.toString(m_iHScore);
			int iL = 6 - strScore.length();
			for (int i = 0; i < iL; i++) strScore = "0" + strScore;
			
			for (int i = 0; i < strScore.length(); i++) {
				m_tsFont.DrawTile(g, (byte) (strScore.charAt(i) - '0'), 59 + (i * 9), iDisplaySizeY - 8, false);
			}
		}
		
		if (m_byMode >= 1 || (m_byScreen == 1)) {
			g.setClip(0,0,iDisplaySizeX,iDisplaySizeY);
			g.drawImage(m_imHT, 0, 0, 0);
			g.drawImage(m_imHB, 0, 185, 0);
			String strScore = Integer.toString(m_iScore);
			int iL = 6 - strScore.length();
			for (int i = 0; i < iL; i++) strScore = "0" + strScore;
			
			for (int i = 0; i < strScore.length(); i++) {
				m_tsFont.DrawTile(g, (byte) (strScore.charAt(i) - '0'), 5 + (i * 9), 191, false);
			}
			
			// The remaining ship count is drawn as a single digit tile.
			m_tsFont.DrawTile(g, m_Ship.m_byGameShips, 163, 191, false);
			
			/* Shield Power */
			g.setClip(0,0,iDisplaySizeX, iDisplaySizeY);
			g.setColor(100,220,100);
			// One 7 px bar every 8 px for each shield point.
			for (int i = 0; i < m_Ship.m_byShield; i++) {
				g.fillRect(70 + i * 8, 190, 7, 2);
			}
			
			/* Beam Shot */
			if (m_Ship.m_byBeamShot > 0) {
				g.setColor(255,150,150);
				// The width grows as the beam value falls: at 10 it is 0 px, at 1 it is 54 px.
				g.fillRect(70, 196, (10 - m_Ship.m_byBeamShot) * 6,2);
			}
		}
		
		g.setColor(255,255,255);
		
		g.setClip(0,0,iDisplaySizeX, iDisplaySizeY);
		
		if (m_byMode == 2) g.drawString("Game Over!", iDisplaySizeX>>1,iDisplaySizeY>>1, Graphics.HCENTER | Graphics.TOP);
		// Drawn only on even ticks, so the text blinks.
		if (m_byMode == 3 && m_lGameCounter % 2 == 0) g.drawString("Mission completed!", iDisplaySizeX>>1,iDisplaySizeY>>1, Graphics.HCENTER | Graphics.TOP);
		if (m_byMode == 4) {
			g.drawString("Mankind is", iDisplaySizeX>>1, 58, Graphics.HCENTER | Graphics.TOP);
			g.drawString("saved, for now...", iDisplaySizeX>>1, 70, Graphics.HCENTER | Graphics.TOP);
		}
		
		if (m_byScreen == 1) {
			m_MenuPause.Render(g);
		}
		
		// Outside play, and on pause, an OK box is drawn; it sits 23 px higher outside the menu to
		// clear the bottom HUD bar.
		if (m_byMode != 1 || (m_byScreen == 1)) {
			if (m_byMode == 0) {
				paintOK(g,0);
			} else {
				paintOK(g,23);
			}
		}
			
		
		byReady = 1;
	}

	/**
	 * Draws 17 rows 20 px apart, scrolling up 1 px per paint. Below -340 (17 × 20) the block has
	 * fully left the top and restarts at the bottom edge. The first column picks the colour, and a
	 * row with no match keeps the previous colour.
	 */
	public void paintCredits(Graphics g) {

		g.setClip(0,0, iDisplaySizeX,iDisplaySizeY);
		for(int i = 0; i < 17; i++) {
			String str = CConfig.strCredits[i][0];
			if (str == "1") { g.setColor(255,255,0); }
			if (str == "2") { g.setColor(200,200,200); }
			if (str == "3") { g.setColor(230,230,230); }
			g.drawString(CConfig.strCredits[i][1], iDisplaySizeX >>1, (i * 20) + iCOffset, Graphics.HCENTER | Graphics.TOP);
		}
		iCOffset--;
		if (iCOffset < -340) iCOffset = iDisplaySizeY;
	}
	
	/**
	 * Draws a 24×18 box in the bottom-right corner, raised by yOffset.
	 */
	public void paintOK(Graphics g, int yOffset) {
		g.setColor(50,50,140);
		g.fillRect(iDisplaySizeX - 24, iDisplaySizeY - 18 - yOffset,24,18);
		g.setColor(200,200,200);
		g.drawString("OK", iDisplaySizeX - 22, iDisplaySizeY - 16 - yOffset, Graphics.LEFT | Graphics.TOP);
	}
	
	final public void run() {
		while (close != 0) {
			// This temporary value is the previous frame's start; it is replaced further down with
			// the elapsed time.
			lFrameTime = lFrameStart;
			lFrameStart = System.currentTimeMillis();
			
			byReady = 0;

			// While paused only painting continues, so the game state is frozen.
			if (m_byScreen != 1) update();
			repaint();
			serviceRepaints();
			

			/* Wait until the frame has been painted */
			while (byReady == 0) {
				Thread.yield();
			}
			
			try {
				lFrameTime = System.currentTimeMillis() - lFrameStart;
				// Sleeps only the rest of the 100 ms tick, so a frame that ran long is not padded
				// further and a fast frame is held to about 10 frames per second. lFrameTime is reused
				// here as the elapsed time of this frame.
				if (lFrameTime > 0 && lFrameTime < MILLIS_PER_TICK)	Thread.sleep(MILLIS_PER_TICK - lFrameTime);
			} catch (Exception e) {	e.printStackTrace(); }
		}
		// Reached only once close becomes 0.
		parent.notifyDestroyed();
		parent.destroyApp(true);
	}
	protected void showNotify() {
		// Returning to the canvas during unpaused play opens the pause screen, so play does not
		// resume unseen.
		if (m_byMode == 1 && m_byScreen == 0) m_byScreen = 1;
	}
	public synchronized void update() {
		m_lGameCounter++;
		// The logo stays up for about 20 ticks, roughly two seconds at 100 ms per tick.
		if (m_byScreen == 5 && m_lGameCounter > 20) m_byScreen = 0;
		if (m_byMode == 1 || m_byMode == 3) {
			if (byLoad == 0 && (m_byScreen == 0)) m_Level.Update();
			// Checks only run while the ship is in mode 2. Touching level geometry sets mode 3.
			// Enemy contact costs 2 shield points unless m_bySTime is still positive.
			if (byLoad == 0 && m_byMode == 1 && m_Ship.m_byShipMode == 2) {
				if (m_Level.CheckBoxCollision(m_Ship.m_iShipPosX + CConfig.byShipHWidth, m_Ship.m_iShipPosY + CConfig.byShipHHeight, CConfig.byShipHWidth - 4, CConfig.byShipHHeight - 2)) m_Ship.m_byShipMode = 3;
				if (m_Ship.m_byDrone != -1) m_Level.CheckEnemyBoxCollision(m_Ship.m_iShipPosX + CConfig.byShipHWidth, m_Ship.m_iShipPosY, 15,15, (byte) 100);
				if (m_Level.CheckEnemyBoxCollision(m_Ship.m_iShipPosX, m_Ship.m_iShipPosY, CConfig.byShipWidth,CConfig.byShipHeight, (byte) 100) >= 1 && m_Ship.m_bySTime <= 0) { 
					m_Ship.m_byShield -= 2; 
					Vibrate();
				}
			}
			
			// Friendly shots test against enemies: type 3 with a centred 36×5 box, type 5 with an
			// 18×11 box, and others with a point. A hit scores 10 and frees the shot, except that
			// type 5 stays alive unless the result is 3.
			if (byLoad == 0 && m_byMode == 1)
			for(int i = 0; i < 20; i++) {
				if (m_Shots[i].m_byParent != -1) {
					// Friendly shots
					if (m_Shots[i].m_byParent == 1) {
						byte byRes = 0;
						if (m_Shots[i].m_byType == 3) {
							byRes = m_Level.CheckEnemyBoxCollision((m_Shots[i].m_iFixX >> 16)-18, (m_Shots[i].m_iFixY >> 16)-3, 36,5,  m_Shots[i].m_byStrength);
						} else if (m_Shots[i].m_byType == 5) {
							byRes = m_Level.CheckEnemyBoxCollision((m_Shots[i].m_iFixX >> 16)-9, (m_Shots[i].m_iFixY >> 16)-6, 18,11,  m_Shots[i].m_byStrength);
						} else {
							byRes = m_Level.CheckEnemyPointCollision((m_Shots[i].m_iFixX >> 16), (m_Shots[i].m_iFixY >> 16), m_Shots[i].m_byStrength);
						}
						if (byRes != 0) {
							if (m_Shots[i].m_byType != 5 || byRes == 3) m_Shots[i].m_byParent = -1;
							m_iScore += 10;
						}
						// Powerup check
						if (byRes == 2) {
							if ((random.nextInt() % 12) == 0) {
								m_Shots[i].m_byParent = 0;
								m_Shots[i].m_byType = (byte)(10 + m_lGameCounter % 4);
								m_Shots[i].m_byStrength = 0;
								m_Shots[i].m_iFixDirX = -(1 << 16);
								m_Shots[i].m_iFixDirY = 0;
								if (m_Shots[i].m_byType == 13) {
									int iD = m_Ship.m_byDrone;
									if (iD == 5) iD = 2;
									if (iD >= (m_byLevel - 1) % 3) m_Shots[i].m_byParent = -1;
								}
							}
							PlayFX();
							Vibrate();
						}
					}

					//Enemy shots
					if (m_Shots[i].m_byParent != -1) {
						// Friendly shots and power-ups are removed when they hit level geometry;
						// enemy shots (parent 2) pass through it.
						if (m_Shots[i].m_byParent != 2 && m_Level.CheckPointCollision(m_Shots[i].m_iFixX >> 16, m_Shots[i].m_iFixY >> 16)) m_Shots[i].m_byParent = -1;
						if (m_Shots[i].m_byParent != -1) {
							// An active drone absorbs enemy shots that land within its 7×7 area
							// ahead of the ship.
							if (m_Ship.m_byShipMode == 2 && m_Ship.m_byDrone != -1 && m_Shots[i].m_byParent == 2 && CCollision.CollidePointRect(m_Shots[i].m_iFixX >> 16, m_Shots[i].m_iFixY >> 16, m_Ship.m_iShipPosX + CConfig.byShipHWidth + 7, m_Ship.m_iShipPosY + CConfig.byShipHHeight, 7, 7)) m_Shots[i].m_byParent = -1;
							if (m_Shots[i].m_byParent != -1) {	
								// Picking up a power-up applies it. Type 10 raises m_PUW up to 2,
								// type 11 raises m_PUR, and type 12 sets shield time to 50 +
								// 5·m_PUR. Type 13 steps the drone -1→0→1→5; the checks run from 1
								// down to -1, so each pickup advances only one step.
								if (m_Shots[i].m_byParent == 0 && CCollision.CollideRectRect(m_Shots[i].m_iFixX >> 16, m_Shots[i].m_iFixY >> 16,3,3, m_Ship.m_iShipPosX + CConfig.byShipHWidth, m_Ship.m_iShipPosY + CConfig.byShipHHeight, CConfig.byShipHWidth, CConfig.byShipHHeight)) {
									if (m_Shots[i].m_byType == 10 && m_Ship.m_PUW < 2) m_Ship.m_PUW++;
									if (m_Shots[i].m_byType == 11) m_Ship.m_PUR++;
									if (m_Shots[i].m_byType == 12) {
										m_Ship.m_PUS++;
										m_Ship.m_bySTime = (byte)(50 + m_Ship.m_PUR * 5);
									}
									if (m_Shots[i].m_byType == 13) {
										if (m_Ship.m_byDrone == 1) m_Ship.m_byDrone = 5;
										if (m_Ship.m_byDrone == 0) m_Ship.m_byDrone = 1;
										if (m_Ship.m_byDrone == -1) m_Ship.m_byDrone = 0;
									}
									m_Shots[i].m_byParent = -1;
								}
								if (m_Shots[i].m_byParent != -1 && (m_Ship.m_byShipMode == 2) && (m_Ship.m_bySTime <= 0) && (m_Shots[i].m_byParent == 2)) {
									if (CCollision.CollidePointRect(m_Shots[i].m_iFixX >> 16, m_Shots[i].m_iFixY >> 16, m_Ship.m_iShipPosX + CConfig.byShipHWidth, m_Ship.m_iShipPosY + CConfig.byShipHHeight, CConfig.byShipHWidth, CConfig.byShipHHeight)) {
										m_Shots[i].m_byParent = -1;
										m_Ship.m_byShield -= 2;
										Vibrate();
									}
								}
							}
						}
					}
				}
			}
			
			// The nearest enemy is found before the shots move, so each shot's Update receives
			// this tick's position.
			m_Level.FindNearestEnemy();
			for(int i = 0; i < 20; i++) {
				m_Shots[i].Update(CEnemy.iNEX,CEnemy.iNEY);
			}
			m_Ship.Update();
		}
		
		for(int i = 0; i < 30; i++) {
			// The last 15 stars move every tick and the first 15 every other tick. A star leaving
			// the left edge reappears at the right edge on a new random row.
			if (i >= 15) m_iStarsX[i]--;
			else if (m_lGameCounter % 2 == 0) m_iStarsX[i]--;
			if (m_iStarsX[i] < 0) {
				m_iStarsX[i] = iDisplaySizeX;
				m_iStarsY[i] = Math.abs(random.nextInt() % iDisplaySizeY);
			}
		}
		// Running out of ships during play switches to game over.
		if (m_byMode == 1 && m_Ship.m_byGameShips == 0) m_byMode = 2;

	} 
}
