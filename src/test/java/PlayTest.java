/*
 * Plays mission 1 by calling update and the key handlers directly. It checks scrolling, ship
 * movement and guns, enemy spawns, turret fire, kills, pick-ups, damage, lives, game over and
 * mission changes. Shots are found by m_byParent: 0 pick-up, 1 ship, 2 enemy, and -1 once a
 * pick-up is taken.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class PlayTest 
{
	GameCanvas game;
	
	@Before
	public void setUp() throws Exception
	{
		game = CTestGame.Playing();
	}
	
	int CountShots(int iParent, int iType)
	{
		int iCount = 0;
		// Scans all 20 shot slots of the game.
		for (int i = 0; i < 20; i++) if (game.m_Shots[i].m_byParent == iParent && game.m_Shots[i].m_byType == iType) iCount++;
		return iCount;
	}
	
	CShot FindShot(int iParent)
	{
		for (int i = 0; i < 20; i++) if (game.m_Shots[i].m_byParent == iParent) return game.m_Shots[i];
		return null;
	}
	
	@Test
	public void missionScrollsShipMovesAndFires()
	{
		assertEquals(1, game.m_byMode);
		assertEquals(2, game.m_byLevel);
		game.update();
		// Mission 1 scrolls 1 px a tick.
		assertEquals(1, game.m_Level.m_iScroll);
		
		game.keyPressed(-4);
		game.update();
		game.keyReleased(-4);
		assertEquals(16, game.m_Ship.m_iShipPosX);
		
		for (int i = 0; i < 6; i++) game.update();
		assertEquals(2, CountShots(1, 1));
		
		// 5 arms the beam: the main gun waits until the bar has filled.
		game.keyPressed(-5);
		for (int i = 0; i < 9; i++) game.update();
		assertEquals(2, CountShots(1, 1));
		assertEquals(0, CountShots(1, 5));
		game.update();
		assertEquals(1, CountShots(1, 5));
	}
	
	@Test
	public void enemiesComeInFireAndDropPickUps()
	{
		// Allows up to 400 ticks for the map's first enemy to take slot 0.
		for (int i = 0; i < 400 && game.m_Level.m_Enemies[0].m_byState == 0; i++) game.update();
		CEnemy e = game.m_Level.m_Enemies[0];
		assertEquals(1, e.m_byState);
		int iX = e.m_iX;
		game.update();
		assertTrue(e.m_iX < iX);
		
		// A turret fires at the ship.
		e.Init((byte) 2, 150, 100);
		// The turret fires when m_lGameCounter is a multiple of 20, so 20 ticks give one shot,
		// aimed at the ship centre to its left and above it.
		for (int i = 0; i < 20; i++) game.update();
		CShot s = FindShot(2);
		assertTrue(s.m_iFixDirX < 0 && s.m_iFixDirY < 0);
		
		// A flyer in the main gun's path: the kill scores 10 and this random number leaves a pick-up.
		game.random = new Random() { public int nextInt() { return 0; } };
		game.m_iScore = 0;
		e.Init((byte) 0, 60, game.m_Ship.m_iShipPosY + 1);
		for (int i = 0; i < 12 && game.m_iScore == 0; i++) game.update();
		assertEquals(10, game.m_iScore);
		assertEquals(2, e.m_byState);
		CShot pickUp = FindShot(0);
		int iType = pickUp.m_byType;
		
		// Flying into it takes it.
		pickUp.m_iFixX = (game.m_Ship.m_iShipPosX + 12) << 16;
		pickUp.m_iFixY = (game.m_Ship.m_iShipPosY + 6) << 16;
		game.update();
		assertEquals(-1, pickUp.m_byParent);
		int[] iGot = { game.m_Ship.m_PUW, game.m_Ship.m_PUR, game.m_Ship.m_PUS, game.m_Ship.m_byDrone + 1 };
		// Pick-up types 10 to 13 index this array, and the matching count becomes 1.
		assertEquals(1, iGot[iType - 10]);
		
		// With the drone at mission 1's limit, a kill on a tick that would drop a drone drops nothing.
		game.m_Ship.m_byDrone = 1;
		e.Init((byte) 0, 100, 60);
		CShot shot = game.GetFreeShot();
		shot.m_byParent = 1;
		shot.m_byType = 1;
		shot.m_byStrength = 1;
		shot.m_iFixX = 98 << 16;
		shot.m_iFixY = 62 << 16;
		game.m_lGameCounter = 2;
		game.update();
		assertEquals(2, e.m_byState);
		assertNull(FindShot(0));
	}
	
	@Test
	public void damageCostsShieldThenLivesThenGameOver()
	{
		for (int i = 0; i < 25; i++) game.update();
		assertEquals(2, game.m_Ship.m_byShipMode);
		
		CShot s = game.GetFreeShot();
		s.m_byParent = 2;
		s.m_byType = 7;
		s.m_iFixX = (game.m_Ship.m_iShipPosX + 12) << 16;
		s.m_iFixY = (game.m_Ship.m_iShipPosY + 6) << 16;
		s.m_iFixDirX = 0;
		game.update();
		assertEquals(6, game.m_Ship.m_byShield);
		
		// Terrain blows the ship up; it comes back with a life fewer.
		game.m_Ship.m_iShipPosY = 168;
		// Row y 168 lies in the ground, and after the explosion the ship restarts at y 88 with one
		// life fewer.
		for (int i = 0; i < 5; i++) game.update();
		assertEquals(2, game.m_Ship.m_byGameShips);
		assertEquals(88, game.m_Ship.m_iShipPosY);
		
		game.m_Ship.m_byGameShips = 1;
		game.m_Ship.m_byShield = 0;
		// With the last life and no shield, the next crash ends the game.
		for (int i = 0; i < 5; i++) game.update();
		assertEquals(2, game.m_byMode);
		
		game.m_iScore = game.m_iHScore + 10;
		CTestGame.Key(game, -5);
		assertEquals(0, game.m_byMode);
		assertEquals(game.m_iScore, game.m_iHScore);
	}
	
	@Test
	public void missionEndLoadsNextMissionAndLastOneSavesMankind()
	{
		CLevel level = game.m_Level;
		// One pixel before the map end on the 176 px screen: the first update scrolls it and play
		// goes on, the second scrolls 0 px with no enemies left, which ends the mission.
		level.m_iScroll = (level.m_iMapW << 4) - 177;
		// Skipping the queue keeps new enemies from coming in.
		level.m_iNextEnemy = level.m_iEnemyCol.length;
		game.update();
		assertEquals(1, game.m_byMode);
		game.update();
		assertEquals(3, game.m_byMode);
		
		CTestGame.Key(game, -5);
		assertEquals(1, game.m_byMode);
		assertEquals(0, level.m_iScroll);
		assertEquals(3, game.m_byLevel);
		
		// Mission 9 loads, then its end shows the last message.
		game.m_byLevel = 9;
		game.m_byMode = 3;
		CTestGame.Key(game, -5);
		assertEquals(0, game.m_byLevel);
		// Already at the map end, so a single update ends it.
		level.m_iScroll = (level.m_iMapW << 4) - 176;
		level.m_iNextEnemy = level.m_iEnemyCol.length;
		game.update();
		assertEquals(3, game.m_byMode);
		CTestGame.Key(game, -5);
		// Fire after mission 9 shows the closing message as mode 4, and fire again returns to the
		// menu.
		assertEquals(4, game.m_byMode);
		CTestGame.Key(game, -5);
		assertEquals(0, game.m_byMode);
	}
}
