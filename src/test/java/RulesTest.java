import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class RulesTest 
{
	GameCanvas game;
	CLevel level;
	
	@Before
	public void setUp() throws Exception
	{
		game = CTestGame.Playing();
		level = game.m_Level;
	}
	
	@Test
	public void enemyHitsGiveTheirResultCodes()
	{
		CEnemy flyer = level.m_Enemies[0], weaver = level.m_Enemies[1], mine = level.m_Enemies[2];
		flyer.Init((byte) 0, 100, 20);
		weaver.Init((byte) 1, 100, 60);
		mine.Init((byte) 3, 130, 20);
		
		// The flyer starts at x 100, so x 99 misses.
		assertEquals(0, level.CheckEnemyPointCollision(99, 20, (byte) 1));
		// The weaver's energy goes from 2 to 1.
		assertEquals(1, level.CheckEnemyPointCollision(100, 60, (byte) 1));
		// The second hit destroys it; once it explodes, the same point hits nothing.
		assertEquals(2, level.CheckEnemyPointCollision(113, 73, (byte) 1));
		assertEquals(0, level.CheckEnemyPointCollision(113, 73, (byte) 1));
		
		// A box over the flyer and the mine: the mine can't be destroyed and wins.
		assertEquals(3, level.CheckEnemyBoxCollision(110, 25, 36, 5, (byte) 100));
		assertEquals(2, flyer.m_byState);
		assertEquals(1, mine.m_byState);
	}
	
	@Test
	public void nearestDestroyableEnemyIsTheMissileTarget()
	{
		level.FindNearestEnemy();
		assertTrue(CEnemy.iNEX > game.iDisplaySizeX);
		// The ship's y of 88 plus its half height of 6.
		assertEquals(94, CEnemy.iNEY);
		
		// The mine is nearer but is skipped. The flyer at (80, 100) is nearest, and its centre
		// gives 88 and 105.
		level.m_Enemies[0].Init((byte) 3, 40, 88);
		level.m_Enemies[1].Init((byte) 0, 120, 20);
		level.m_Enemies[2].Init((byte) 0, 80, 100);
		level.FindNearestEnemy();
		assertEquals(88, CEnemy.iNEX);
		assertEquals(105, CEnemy.iNEY);
	}
	
	@Test
	public void fixedPointUnitVector()
	{
		// Length 5, so the expected parts are 0.6 and -0.8 in 16.16. A delta of 2 allows for
		// truncation.
		CCollision.FPVECNORM(3 << 16, -(4 << 16));
		assertEquals(39322, CCollision.iRes1, 2);
		assertEquals(-52429, CCollision.iRes2, 2);
		CCollision.FPVECNORM(0, 0);
		assertEquals(0, CCollision.iRes1);
		assertEquals(0, CCollision.iRes2);
	}
	
	@Test
	public void scrollStopsAtTheMapEndAndTerrainIsSolid()
	{
		// Mission 8 scrolls 4 px a tick; the last step is cut to the map's end.
		game.m_byLevel = 8;
		game.LoadLevel();
		// Six px before the end: at 4 px a tick the steps are 4 and then 2.
		level.m_iScroll = (level.m_iMapW << 4) - 176 - 6;
		level.Update();
		level.Update();
		assertEquals(2, CLevel.m_iCurrentUOffset);
		assertEquals((level.m_iMapW << 4) - 176, level.m_iScroll);
		level.Update();
		assertEquals(0, CLevel.m_iCurrentUOffset);
		
		// The bottom row is ground, the rows of the restart band are free, and outside the map is empty.
		assertTrue(level.CheckPointCollision(5, 170));
		assertFalse(level.CheckPointCollision(5, 90));
		assertFalse(level.CheckPointCollision(5, 180));
		assertTrue(level.CheckBoxCollision(20, 150, 4, 10));
		assertFalse(level.CheckBoxCollision(20, 90, 10, 30));
	}
}
