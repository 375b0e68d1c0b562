/*
 * Controls the player's ship: its position, lives, shield, power-ups and the shots it fires, and
 * draws it from four tile sets. The constructor calls Init, which loads the images and tile data
 * and then calls Reset; Reset and Respawn both use NewLevel to put the ship back at its start
 * point in respawn mode. Update runs once per game tick, reading key flags and the tick counter
 * from the GameCanvas, moving the ship, taking CShot objects from the game's pool and stepping the
 * mode value. Draw then renders whatever state Update left.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CShip 
{    
	GameCanvas m_Game;
	int m_iShipPosX, m_iShipPosY;
	byte m_byGameShips;
	/**
	 * Ship state: 0 hides the ship, 1 is respawning (drawn every other tick, lasts 25 ticks), 2 is
	 * flying and 3 is exploding (4 ticks).
	 */
	byte m_byShipMode;
	byte m_byShipModeTime;
	/**
	 * m_byDrone is -1 without a drone, otherwise the base drone tile to which m_byDFrame (0 to 3)
	 * is added; a value of 5 also upgrades the main shot.
	 */
	byte m_byDrone, m_byDFrame;
	byte m_PUW = 0;	// Weapon

	/**
	 * byMove picks the ship tile (0 level, 1 down, 2 up); byHelper pushes shots 5 pixels further
	 * forward when a drone is attached.
	 */
	byte byMove, byHelper;
	int iHelper1X, iHelper1Y;
	int iHelper2X, iHelper2Y;
	
	byte m_PUR = 0, m_PUS = 0, m_byShield = 5, m_bySFrame, m_bySTime;
	/**
	 * -1 means no beam is charging; a positive value counts down in Update and fires one beam shot
	 * on reaching 0.
	 */
	byte m_byBeamShot;
	
	Image m_imShip, m_imShipExplosion, m_imShipShield;
	
	Image m_imShipDrone;
	CTileSet m_tsShip, m_tsShipExplosion, m_tsShipDrone, m_tsShipShield;
	
	/////////////////////////////////////////////////
	///  Constructor
	/////////////////////////////////////////////////
	public CShip(GameCanvas Game)	
	{
		m_Game = Game;

		Init();
	}
	
	/////////////////////////////////////////////////
	///  Draw
	/////////////////////////////////////////////////
	public void Draw(Graphics g)
	{
		if(m_byShipMode == 0) return;
		// In respawn mode odd ticks are skipped, so the ship blinks.
		if(m_byShipMode == 1 && m_Game.m_lGameCounter % 2 != 0) return;

		if(m_byShipMode != 0 && m_byShipMode != 3) // not dead
		{
			byMove = 0;
			if(m_Game.m_byScreen == 0 && m_Game.m_byMode == 1)
			{
				if(m_Game.m_bKeyDown)
					byMove = 1;
				// Up is checked last, so it wins when both keys are held.
				if(m_Game.m_bKeyUp)
					byMove = 2;
			}
			
			// ship main
			m_tsShip.DrawTile(g, byMove, m_iShipPosX, m_iShipPosY + 9, false);
			
			// drone
			if(m_byDrone != -1)
			{
				// The drone hangs just past the ship's right edge, 2 pixels lower.
				iHelper1X = m_iShipPosX + CConfig.byShipWidth;
				iHelper1Y = m_iShipPosY + 2;
				
				m_tsShipDrone.DrawTile(g, (byte)(m_byDrone + m_byDFrame), iHelper1X, iHelper1Y + 9, false);				
			}
		}
		
		// shield
		if(m_PUS > 0 && m_bySTime > 0 && m_byShipMode != 3)
		{
			m_tsShipShield.DrawTile(g, (byte)0, m_iShipPosX - 10, m_iShipPosY - 3 + 9, false);
			// Each tile takes four data entries, so index m_bySFrame*4+4 is the stored X of tile
			// 1+m_bySFrame; that value shifts the animated shield layer to the right of the base
			// layer.
			iHelper1X = m_tsShipShield.m_anTileData[(m_bySFrame * 4) + 0 + 4];
			m_tsShipShield.DrawTile(g, (byte)(1 + m_bySFrame), m_iShipPosX - 10 + iHelper1X, m_iShipPosY - 3 + 9, false);			
		}
		
		if(m_byShipMode == 3)
		{
			// Mode 3 lasts four ticks, so m_byShipModeTime selects explosion tiles 0 to 3.
			m_tsShipExplosion.DrawTile(g, m_byShipModeTime, m_iShipPosX, m_iShipPosY + 9, false);				
		}
	}
	
	public void Init()
	{
		try
		{
		  m_imShip = Image.createImage("/f.png");
		  m_imShipExplosion = Image.createImage("/e.png");
		  m_imShipDrone = Image.createImage("/d.png");
		  m_imShipShield = Image.createImage("/sh.png");
		} catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		m_tsShip = new CTileSet(m_imShip, "/f.dat");
		// Clipping to the whole display cuts tiles at the screen edges.
		m_tsShip.SetClipRect(0,0, m_Game.iDisplaySizeX, m_Game.iDisplaySizeY);
		
		m_tsShipExplosion = new CTileSet(m_imShipExplosion, "/e.dat");
		m_tsShipExplosion.SetClipRect(0,0, m_Game.iDisplaySizeX, m_Game.iDisplaySizeY);
		
		m_tsShipDrone = new CTileSet(m_imShipDrone, "/d.dat");
		m_tsShipDrone.SetClipRect(0,0, m_Game.iDisplaySizeX, m_Game.iDisplaySizeY);

		m_tsShipShield = new CTileSet(m_imShipShield, "/sh.dat");
		m_tsShipShield.SetClipRect(0,0, m_Game.iDisplaySizeX, m_Game.iDisplaySizeY);

		Reset();
	}
	
	
	
	/////////////////////////////////////////////////
	///  Neues Level-Initialisierung
	/////////////////////////////////////////////////
	public void NewLevel()
	{
		// Start point is (10, 88) in respawn mode, with a full shield of 8.
		m_iShipPosX = 10;
		m_iShipPosY = 88;
		m_byShipMode = 1;	// respawn
		m_byShipModeTime = 0;
		
		m_bySFrame = 0;
		m_bySTime = 0;
		m_byShield = 8;
		m_byBeamShot = -1;
	}

	/////////////////////////////////////////////////
	///  Ship-Reset
	/////////////////////////////////////////////////
	public void Reset()
	{
		// Reset differs from Respawn only by restoring three ships.
		m_byGameShips = 3;
		m_byDFrame = 0;
		m_byDrone = -1;
		NewLevel();
		m_PUS = 0;
		m_PUR = 0;
		m_PUW = 0;
	}	

	public void Respawn()
	{
		m_byDFrame = 0;
		m_byDrone = -1;
		NewLevel();
		m_PUS = 0;
		m_PUR = 0;
		m_PUW = 0;
	}	
	
	/////////////////////////////////////////////////
	///  Update
	/////////////////////////////////////////////////
	public void Update()
	{	
		// An empty shield starts the explosion while lives are left; below 8 it regains one point
		// every 40 ticks.
		if(m_byShield <= 0 && m_byGameShips > 0)
		{
			// With no ships left an empty shield no longer starts an explosion.
			m_byShipMode = 3;
		}
		else if(m_byShield < 8)
		{
			// Example: a shield of 5 needs three counter values divisible by 40 to reach 8, at
			// most 120 ticks.
			if(m_Game.m_lGameCounter % 40 == 0)
				m_byShield++;
		}
		
		if(m_Game.m_byMode == 3)
		{
			// In game mode 3 the ship flies right 8 pixels per tick whatever its own mode.
			m_iShipPosX += 8;
		}
		
		// Cycles 0 to 4, selecting shield tiles 1 to 5.
		m_bySFrame++;
		if(m_bySFrame == 5)
			m_bySFrame=0;

		if(m_byShipMode < 3)	// if not dead
		{
			// Movement
			if(m_Game.m_byMode == 1)
			{
				// Bounds are checked before the 6-pixel step, so the ship can pass a limit by up
				// to 5 pixels, e.g. x 5 becomes -1.
				if (m_Game.m_bKeyLeft && m_iShipPosX > 4) m_iShipPosX -= 6;
				if (m_Game.m_bKeyRight && m_iShipPosX < m_Game.iDisplaySizeX - CConfig.byShipWidth) m_iShipPosX += 6;
				if (m_Game.m_bKeyUp && m_iShipPosY > 4) m_iShipPosY -= 6;
				if (m_Game.m_bKeyDown && m_iShipPosY < m_Game.iDisplaySizeY - CConfig.byShipHeight) m_iShipPosY += 6;
			}
			
			// Shots
			if(m_byBeamShot == -1)
			{
				if(m_Game.m_lGameCounter % 4 == 0)
				{
					CShot s = m_Game.GetFreeShot();
					
					if(s != null)
					{
						byHelper= 0;
						if(m_byDrone != -1) byHelper = 5;
						
						s.m_byType = 1;
						s.m_byStrength = (byte)(1 + m_PUW);
						s.m_byParent = 1;
						// Shots use 16.16 fixed point: pixel values are shifted left by 16, so
						// 8<<16 is 8 pixels per tick to the right.
						s.m_iFixX = (m_iShipPosX + CConfig.byShipWidth + byHelper)<<16;
						s.m_iFixY = (m_iShipPosY + CConfig.byShipHHeight) << 16;
						s.m_iFixDirX = 8<<16;
						s.m_iFixDirY = 0;
						
						if(m_byDrone == 5)
						{
							s.m_byType = 3;
							s.m_byStrength = (byte)(3 + m_PUW);
							s.m_iFixDirX = 33<<16;
						}
						
						// drone shots, diagonal up and down
						if(m_Game.m_lGameCounter % 8 == 0 && m_byDrone >= 1)
						{
							s = m_Game.GetFreeShot();
							if(s != null)
							{
								s.m_byStrength = 1;
								s.m_byType = 2;
								s.m_byParent = 1;
								s.m_iFixX = (m_iShipPosX + CConfig.byShipWidth + byHelper)<<16;
								s.m_iFixY = (m_iShipPosY + CConfig.byShipHHeight) << 16;
								s.m_iFixDirX = 6<<16;
								s.m_iFixDirY = 6<<16;
							}
	
							s = m_Game.GetFreeShot();
							if(s != null)
							{
								s.m_byStrength = 1;
								s.m_byType = 2;
								s.m_byParent = 1;
								s.m_iFixX = (m_iShipPosX + CConfig.byShipWidth + byHelper)<<16;
								s.m_iFixY = (m_iShipPosY + CConfig.byShipHHeight) << 16;
								s.m_iFixDirX = 6<<16;
								s.m_iFixDirY = -(6<<16);
							}

						}
					}
				}				
			}
			else
			{
				m_byBeamShot--;
				if(m_byBeamShot == 0)
				{
					CShot s = m_Game.GetFreeShot();
					
					if(s != null)
					{
						s.m_byStrength = 10;
						s.m_byType = 5;
						s.m_byParent = 1;
						// byHelper still holds the value from the last main shot.
						s.m_iFixX = (m_iShipPosX + CConfig.byShipWidth + byHelper)<<16;
						s.m_iFixY = (m_iShipPosY + CConfig.byShipHHeight) << 16;
						s.m_iFixDirX = 11 << 16;
						s.m_iFixDirY = 0;
					}		
					// Reset even when no shot was free, so the beam is then lost.
					m_byBeamShot = -1;
				}
			}
			
			// homing missiles
			if(m_PUR > 0 && m_Game.m_lGameCounter % 20 == 0)
			{
				CShot s = m_Game.GetFreeShot();
				if(s != null)
				{
					s.m_byParent = 1;
					s.m_byStrength = 5;
					s.m_byType = 8;
					s.m_iFixX = (m_iShipPosX + CConfig.byShipHWidth) << 16;
					s.m_iFixY = (m_iShipPosY + CConfig.byShipHHeight) << 16;
					s.m_iFixDirX = 6<<16;	// to the right
					s.m_iFixDirY = 11<<16;
				}				
			}

			// shield
			if (m_PUS > 0 && m_bySTime > 0)
			{
				m_bySTime--;
			}
			
			// frame animation
			if(m_byDrone > 0)
			{
				// Drone frames advance every other tick, so the four frames repeat every 8 ticks;
				// a drone value of 0 is not animated.
				if(m_Game.m_lGameCounter % 2 == 0)
				{
					m_byDFrame++;
					if(m_byDFrame == 4)
						m_byDFrame = 0;
				}
			}
		} 		
		
		// SPAWN
		if(m_byShipMode == 1)
		{
			m_byShipModeTime++;
			if(m_byShipModeTime == 25)
			{
				m_byShipMode = 2;
				m_byShipModeTime = 0;
			}
		}

		// SHIP EXPLOSION
		if(m_byShipMode == 3)
		{
			m_byShipModeTime++;
			if(m_byShipModeTime == 4)
			{
				m_byShipMode = 1;
				m_byShipModeTime = 0;
				// A life is taken after the explosion; m_Game.Respawn is called only while ships
				// remain.
				m_byGameShips--;
				if(m_byGameShips > 0)
					m_Game.Respawn();				
			}
		}
	}
}
