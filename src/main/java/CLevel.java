import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The scrolling map of 16 px tiles and its enemies. The field runs from y 9 to y 185 on screen;
 * positions are field pixels.
 */
public class CLevel 
{
	// Pixels the level scrolled this tick.
	static int m_iCurrentUOffset = 0;
	
	GameCanvas m_Game;
	
	// Tiles column by column; 0 is empty, n is tile n-1 of the tile set.
	byte[] m_byMap;
	/**
	 * Column-major: tile (c, r) is at c * m_iMapH + r.
	 */
	int m_iMapW, m_iMapH;
	int m_iSpeed;
	int m_iScroll;
	Image m_imTiles;
	CTileSet m_tsTiles;
	
	Image m_imEnemies;
	CTileSet m_tsEnemies;
	CEnemy[] m_Enemies;
	byte m_byEnemies;
	// Enemies of the map, ordered by column.
	int[] m_iEnemyCol, m_iEnemyY;
	byte[] m_byEnemyKind;
	int m_iNextEnemy;
	
	public CLevel(GameCanvas Game)
	{
		m_Game = Game;
		try
		{
			m_imEnemies = Image.createImage("/en.png");
		} catch (Exception ex) 
		{
			// A failed load is only printed; construction carries on.
			ex.printStackTrace();
		}
		m_tsEnemies = new CTileSet(m_imEnemies, "/en.dat");
		m_tsEnemies.SetClipRect(0, 9, m_Game.iDisplaySizeX, 185);
		
		// Ten slots at most, shared by enemies in play and exploding.
		m_Enemies = new CEnemy[10];
		for (int i = 0; i < 10; i++) m_Enemies[i] = new CEnemy(Game);
	}
	
	/////////////////////////////////////////////////
	///  Load a map: width, height, tiles, then the enemies
	/////////////////////////////////////////////////
	public void Load(String strFile, int iSpeed, int iTileSet, byte byEnemies)
	{
		m_iSpeed = iSpeed;
		m_byEnemies = byEnemies;
		try
		{
			m_imTiles = Image.createImage("/t" + iTileSet + ".png");
			m_tsTiles = new CTileSet(m_imTiles, "/t" + iTileSet + ".dat");
			m_tsTiles.SetClipRect(0, 9, m_Game.iDisplaySizeX, 185);
			
			DataInputStream diMap = new DataInputStream(getClass().getResourceAsStream(strFile));
			// The map file holds two shorts for width and height, width*height tile bytes, a short
			// count, then per enemy a short column, an unsigned byte y and a kind byte.
			m_iMapW = diMap.readShort();
			m_iMapH = diMap.readShort();
			m_byMap = new byte[m_iMapW * m_iMapH];
			diMap.readFully(m_byMap);
			
			int iCount = diMap.readShort();
			m_iEnemyCol = new int[iCount];
			m_iEnemyY = new int[iCount];
			m_byEnemyKind = new byte[iCount];
			for (int i = 0; i < iCount; i++)
			{
				m_iEnemyCol[i] = diMap.readShort();
				m_iEnemyY[i] = diMap.readUnsignedByte();
				m_byEnemyKind[i] = diMap.readByte();
			}
			diMap.close();
		} catch (Exception ex) 
		{
			// An error here leaves the map and enemy lists partly loaded.
			ex.printStackTrace();
		}
	}
	
	public void ReleaseData()
	{
		m_byMap = null;
		m_imTiles = null;
		m_tsTiles = null;
		// The enemy tile set and the enemy lists stay loaded.
		System.gc();
	}
	
	public void Reset()
	{
		m_iScroll = 0;
		m_iNextEnemy = 0;
		Respawn();
		// This gives code that reads the offset before the first Update the normal speed.
		m_iCurrentUOffset = m_iSpeed;
	}
	
	public void Respawn()
	{
		for (int i = 0; i < m_Enemies.length; i++) m_Enemies[i].m_byState = 0;
	}
	
	/////////////////////////////////////////////////
	///  Update
	/////////////////////////////////////////////////
	public void Update()
	{
		// Scrolls until the end of the map reaches the right edge.
		m_iCurrentUOffset = (m_iMapW << 4) - m_Game.iDisplaySizeX - m_iScroll;
		// Example: 1600 px of map, a 176 px display, scroll 1418 and speed 4 give steps of 4, 2,
		// then 0.
		if (m_iCurrentUOffset > m_iSpeed) m_iCurrentUOffset = m_iSpeed;
		m_iScroll += m_iCurrentUOffset;
		
		// Enemies come in as their column scrolls into view.
		while (m_byEnemies == 1 && m_iNextEnemy < m_iEnemyCol.length && (m_iEnemyCol[m_iNextEnemy] << 4) - m_iScroll < m_Game.iDisplaySizeX)
		{
			// With all ten slots busy, the enemy is lost for good because m_iNextEnemy still
			// advances.
			for (int i = 0; i < m_Enemies.length; i++)
			{
				if (m_Enemies[i].m_byState == 0)
				{
					// Column * 16 - scroll places it where its column now is, just inside the
					// right edge.
					m_Enemies[i].Init(m_byEnemyKind[m_iNextEnemy], (m_iEnemyCol[m_iNextEnemy] << 4) - m_iScroll, m_iEnemyY[m_iNextEnemy]);
					break;
				}
			}
			m_iNextEnemy++;
		}
		
		boolean bLeft = false;
		for (int i = 0; i < m_Enemies.length; i++)
		{
			if (m_Enemies[i].m_byState != 0) m_Enemies[i].Update();
			// The state is read again because Update may have freed the enemy.
			if (m_Enemies[i].m_byState != 0) bLeft = true;
		}
		
		// A win needs the scroll stopped and no enemy left, exploding ones included. Setting mode
		// 3 stops the win from firing twice.
		if (m_iCurrentUOffset == 0 && !bLeft && m_Game.m_byMode == 1)
		{
			m_Game.m_byMode = 3;
			m_Game.PlayWinMusic();
		}
	}
	
	/////////////////////////////////////////////////
	///  Render
	/////////////////////////////////////////////////
	public void Render(Graphics g)
	{
		// Inclusive, so a part-visible column on the right is drawn. Columns past the map come
		// back empty from GetTile.
		for (int iC = m_iScroll >> 4; iC <= (m_iScroll + m_Game.iDisplaySizeX) >> 4; iC++)
		{
			for (int iR = 0; iR < m_iMapH; iR++)
			{
				byte byTile = GetTile(iC, iR);
				// A stored tile n is drawn as tile n-1, 9 px down to the field's top.
				if (byTile != 0) m_tsTiles.DrawTile(g, (byte) (byTile - 1), (iC << 4) - m_iScroll, (iR << 4) + 9, false);
			}
		}
		for (int i = 0; i < m_Enemies.length; i++) m_Enemies[i].Draw(g);
	}
	
	// The tile at a map column and row; outside the map is empty.
	byte GetTile(int iC, int iR)
	{
		if (iC < 0 || iR < 0 || iC >= m_iMapW || iR >= m_iMapH) return 0;
		return m_byMap[iC * m_iMapH + iR];
	}
	
	/////////////////////////////////////////////////
	///  Terrain collisions
	/////////////////////////////////////////////////
	public boolean CheckPointCollision(int iX, int iY)
	{
		return CheckBoxCollision(iX, iY, 0, 0);
	}
	
	// The box is a centre and half sizes, as in CCollision.
	public boolean CheckBoxCollision(int iCX, int iCY, int iHW, int iHH)
	{
		// Screen x plus scroll gives map x. The shift rounds negatives down, so left of the map
		// gives column -1, which is empty.
		for (int iC = (iCX - iHW + m_iScroll) >> 4; iC <= (iCX + iHW + m_iScroll) >> 4; iC++)
		{
			// Both ends are inclusive, so a box of size 0 tests exactly one tile.
			for (int iR = (iCY - iHH) >> 4; iR <= (iCY + iHH) >> 4; iR++)
			{
				if (GetTile(iC, iR) != 0) return true;
			}
		}
		return false;
	}
	
	/////////////////////////////////////////////////
	///  Enemy collisions: 0 no hit, 1 hit, 2 destroyed, 3 can't be destroyed
	/////////////////////////////////////////////////
	public byte CheckEnemyBoxCollision(int iX, int iY, int iW, int iH, byte byStrength)
	{
		byte byRes = 0, byHit;
		for (int i = 0; i < m_Enemies.length; i++)
		{
			if (m_Enemies[i].Overlaps(iX, iY, iW, iH))
			{
				byHit = m_Enemies[i].Hit(byStrength);
				// Every overlapping enemy takes the hit, and the highest code wins: a destroyed
				// flyer together with a mine gives 3.
				if (byHit > byRes) byRes = byHit;
			}
		}
		return byRes;
	}
	
	public byte CheckEnemyPointCollision(int iX, int iY, byte byStrength)
	{
		// A 1x1 box tests just the pixel (iX, iY).
		return CheckEnemyBoxCollision(iX, iY, 1, 1, byStrength);
	}
	
	/////////////////////////////////////////////////
	///  Target of the homing missiles
	/////////////////////////////////////////////////
	public void FindNearestEnemy()
	{
		int iSX = m_Game.m_Ship.m_iShipPosX + CConfig.byShipHWidth;
		int iSY = m_Game.m_Ship.m_iShipPosY + CConfig.byShipHHeight;
		int iBest = -1, iDX, iDY, iD;
		
		// With no enemy, a point straight ahead of the ship past the right edge.
		CEnemy.iNEX = m_Game.iDisplaySizeX + 16;
		CEnemy.iNEY = iSY;
		for (int i = 0; i < m_Enemies.length; i++)
		{
			CEnemy e = m_Enemies[i];
			// Indestructible kinds are never targets.
			if (e.m_byState != 1 || CConfig.byEnemyEnergy[e.m_byKind] == 0) continue;
			
			iDX = e.m_iX + (e.GetWidth() >> 1) - iSX;
			iDY = e.m_iY + (e.GetHeight() >> 1) - iSY;
			// Squared distance, so no root is needed. With strict < the first of equal distances
			// wins.
			iD = iDX * iDX + iDY * iDY;
			if (iBest == -1 || iD < iBest)
			{
				iBest = iD;
				// The target is the enemy's centre.
				CEnemy.iNEX = iSX + iDX;
				CEnemy.iNEY = iSY + iDY;
			}
		}
	}
}
