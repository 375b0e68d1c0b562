import javax.microedition.lcdui.Graphics;

/**
 * One enemy. m_byKind is 0 flyer, 1 weaver, 2 turret, 3 mine; m_byState is 0 free, 1 in play,
 * 2 exploding. Positions are field pixels of the top-left corner, drawn 9 px lower.
 */
public class CEnemy 
{
	// Target of the homing missiles in field pixels, set by CLevel.FindNearestEnemy.
	static int iNEX, iNEY;
	
	GameCanvas m_Game;
	byte m_byKind;
	byte m_byState = 0;
	byte m_byEnergy;
	byte m_byTime;
	int m_iX, m_iY;
	
	public CEnemy(GameCanvas Game)
	{
		m_Game = Game;
	}
	
	public void Init(byte byKind, int iX, int iY)
	{
		m_byKind = byKind;
		// The kind must be 0 to 3, or this index throws.
		m_byEnergy = CConfig.byEnemyEnergy[byKind];
		m_byState = 1;
		m_byTime = 0;
		m_iX = iX;
		m_iY = iY;
	}
	
	public int GetWidth()
	{
		// Four entries per tile; the third and fourth are used as width and height.
		return m_Game.m_Level.m_tsEnemies.m_anTileData[(m_byKind<<2)+2];
	}

	public int GetHeight()
	{
		return m_Game.m_Level.m_tsEnemies.m_anTileData[(m_byKind<<2)+3];
	}
	
	/////////////////////////////////////////////////
	///  Update
	/////////////////////////////////////////////////
	public void Update()
	{
		m_byTime++;
		if (m_byState == 2)
		{
			// The explosion shows the ship's 4 explosion tiles, one a tick.
			if (m_byTime == 4) m_byState = 0;
			return;
		}
		
		// Every kind rides with the terrain.
		m_iX -= CLevel.m_iCurrentUOffset;
		if (m_byKind == 0) m_iX -= 3;
		if (m_byKind == 1)
		{
			// Weaves 2 px a tick, turning every 16 ticks.
			m_iX -= 2;
			// Bit 4 of the tick counter. It keeps its 16-tick rhythm when the byte wraps from 127
			// to -128.
			if ((m_byTime & 16) == 0) m_iY += 2; else m_iY -= 2;
		}
		// A turret fires on every 20th game tick, and only once it is left of the right edge.
		if (m_byKind == 2 && m_Game.m_lGameCounter % 20 == 0 && m_iX < m_Game.iDisplaySizeX) Fire();
		
		// An enemy is freed only when it is wholly past the left edge.
		if (m_iX + GetWidth() < 0) m_byState = 0;
	}
	
	// Fires at the centre of the ship, 3 px a tick.
	void Fire()
	{
		CShot s = m_Game.GetFreeShot();
		// With every shot slot taken, this shot is dropped.
		if (s == null) return;
		
		s.m_byParent = 2;
		s.m_byType = 7;
		s.m_byStrength = 1;
		s.m_iFixX = (m_iX + (GetWidth() >> 1)) << 16;
		s.m_iFixY = (m_iY + (GetHeight() >> 1)) << 16;
		CCollision.FPVECNORM(((m_Game.m_Ship.m_iShipPosX + CConfig.byShipHWidth) << 16) - s.m_iFixX, ((m_Game.m_Ship.m_iShipPosY + CConfig.byShipHHeight) << 16) - s.m_iFixY);
		// A unit vector times 3 gives 3 px a tick in 16.16.
		s.m_iFixDirX = CCollision.iRes1 * 3;
		s.m_iFixDirY = CCollision.iRes2 * 3;
	}
	
	/////////////////////////////////////////////////
	///  Hit by a box given as top-left corner and size
	/////////////////////////////////////////////////
	public boolean Overlaps(int iX, int iY, int iW, int iH)
	{
		// The edges are exclusive, unlike CCollision, so boxes that only touch do not overlap.
		return m_byState == 1 && iX < m_iX + GetWidth() && m_iX < iX + iW && iY < m_iY + GetHeight() && m_iY < iY + iH;
	}
	
	// Returns 1 when the enemy is still alive, 2 when destroyed and 3 when it can't be destroyed.
	public byte Hit(byte byStrength)
	{
		// The check reads the kind's table value, not m_byEnergy, so an unbreakable enemy stays in
		// play.
		if (CConfig.byEnemyEnergy[m_byKind] == 0) return 3;
		
		m_byEnergy -= byStrength;
		if (m_byEnergy > 0) return 1;
		
		m_byState = 2;
		m_byTime = 0;
		return 2;
	}
	
	/////////////////////////////////////////////////
	///  Draw
	/////////////////////////////////////////////////
	public void Draw(Graphics g)
	{
		if (m_byState == 1) m_Game.m_Level.m_tsEnemies.DrawTile(g, m_byKind, m_iX, m_iY + 9, false);
		// m_byTime runs 0 to 3 here and picks the explosion frame.
		if (m_byState == 2) m_Game.m_Ship.m_tsShipExplosion.DrawTile(g, m_byTime, m_iX, m_iY + 9, false);
	}
}
