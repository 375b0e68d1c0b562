/**
 * A projectile in 16.16 fixed point whose m_byParent doubles as the alive flag, -1 meaning free.
 * Update retires shots outside the display, steers type 8 towards a target, then moves by velocity
 * and by the level's scroll offset.
 */
public class CShot 
{
	int m_iFixX = 0, m_iFixY = 0;
	int m_iFixDirX = 0, m_iFixDirY = 0;
	byte m_byType = 0;
	byte m_byParent = -1;
	byte m_byStrength = 1;
	GameCanvas m_Game = null;
	
	/////////////////////////////////////////////////
	///  Constructor
	/////////////////////////////////////////////////
	public CShot(GameCanvas Game)  
	{
		m_Game = Game;
	}
	
	/////////////////////////////////////////////////
	///  Update
	/////////////////////////////////////////////////
	public void Update(int iRTX, int iRTY)
	{
		if(m_iFixX < 0) m_byParent = -1;
		if(m_iFixY < 0) m_byParent = -1;
		if(m_iFixX >> 16 > m_Game.iDisplaySizeX) m_byParent = -1;
		if(m_iFixY >> 16 > m_Game.iDisplaySizeY) m_byParent = -1;
		
		if(m_byParent == -1) return;
		
		int iDX, iDY;
		
		if(m_byType == 8)	// homing missile, steers towards iRTX/iRTY
		{
			iDX = (iRTX<<16)-m_iFixX;
			iDY = (iRTY<<16)-m_iFixY;

			CCollision.FPVECNORM( iDX, iDY);
				
			m_iFixDirX += CCollision.iRes1*8;
			m_iFixDirY += CCollision.iRes2*8;
			
			// dampen
			m_iFixDirX = m_iFixDirX>>1;
			// Adding 8 times the unit vector and halving makes velocity settle at 8 times the unit
			// vector: v = (v + 8u) / 2 gives v = 8u.
			m_iFixDirY = m_iFixDirY>>1;
		}
		
		m_iFixX += m_iFixDirX;
		m_iFixY += m_iFixDirY;
		m_iFixX += (-m_Game.m_Level.m_iCurrentUOffset)<<16;
	}
}
