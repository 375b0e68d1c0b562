import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest 
{
	@Test
	public void gameMIDletShowsSplashThenMenu() throws Exception
	{
		// GameMIDlet in the host: its game loop leaves the splash for the main menu.
		GameCanvas game = CTestGame.Running();
		for (int i = 0; i < 100 && game.m_byScreen != 0; i++) Thread.sleep(100);
		assertEquals(0, game.m_byScreen);
		// The splash lasts 20 ticks, so the menu comes later.
		assertTrue(game.m_lGameCounter > 20);
		
		// The splash is the logo on white, for 20 ticks.
		game = CTestGame.NewGame(new GameMIDlet());
		// The corner is white and the screen's centre shows the logo.
		assertEquals(0xFFFFFF, CTestGame.Pixel(game, 2, 2));
		assertNotEquals(0xFFFFFF, CTestGame.Pixel(game, 88, 104));
		for (int i = 0; i < 20; i++) game.update();
		// After 20 ticks the screen is 5, and the menu follows a tick later.
		assertEquals(5, game.m_byScreen);
		game.update();
		assertEquals(0, game.m_byScreen);
		
		// The menu: title, selected item, backdrop terrain and the high score digits.
		assertNotEquals(0, CTestGame.Pixel(game, 88, 20));
		assertEquals("Start Game", game.m_Menu.m_itemCurrent.m_strName);
		assertNotEquals(0, CTestGame.Pixel(game, 2, 180));
		// The high score digits sit near the bottom edge.
		assertNotEquals(0, CTestGame.Pixel(game, 60, 204));
		
		// Fire skips the splash.
		game = CTestGame.NewGame(new GameMIDlet());
		CTestGame.Key(game, -5);
		assertEquals(0, game.m_byScreen);
		assertEquals(0, game.m_byMode);
	}
}
