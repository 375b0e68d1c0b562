/*
 * Drives the main menu of a new GameCanvas with keys and checks the current item's name, the
 * screen shown, the stored sound setting and high score, and exit. Key -5 fires, -2 and KEY_NUM8
 * move down, and -1 and KEY_NUM2 move up.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenuTest 
{
	GameCanvas game;
	boolean bExit = false;
	
	@Before
	public void setUp() throws Exception
	{
		// The exit override records the call instead of ending the MIDlet, so quitOffersYesAndNo
		// can check it.
		game = CTestGame.NewGame(new GameMIDlet() { public void exit() { bExit = true; } });
		CTestGame.Key(game, -5);	// past the splash
	}
	
	String Current()
	{
		return game.m_Menu.m_itemCurrent.m_strName;
	}
	
	@Test
	public void upDownMoveAndOptionsOpensAndGoesBack()
	{
		// Up on the first item stays there.
		CTestGame.Key(game, -1);
		assertEquals("Start Game", Current());
		CTestGame.Key(game, -2);
		CTestGame.Key(game, Canvas.KEY_NUM8);
		assertEquals("Help", Current());
		CTestGame.Key(game, Canvas.KEY_NUM2);
		assertEquals("Options", Current());
		
		CTestGame.Key(game, -5);
		assertTrue(Current().startsWith("Sound:"));
		CTestGame.Key(game, -2);
		CTestGame.Key(game, -2);
		// The third Options entry leads back, and firing it makes Options current again.
		assertEquals("menu", Current());
		CTestGame.Key(game, -5);
		assertEquals("Options", Current());
	}
	
	@Test
	public void soundOptionIsSavedAndReadBack() throws Exception
	{
		CTestGame.Key(game, -2);
		CTestGame.Key(game, -5);
		String strBefore = Current();
		CTestGame.Key(game, -5);
		assertFalse(strBefore.equals(Current()));
		assertEquals(Current().equals("Sound:On") ? 1 : 0, game.m_bySoundEnable);
		
		// The next start reads the setting back from the record store.
		GameCanvas next = CTestGame.NewGame(new GameMIDlet());
		CMenuItem itemOptions = (CMenuItem) next.m_Menu.m_itemRoot.m_vMenuItems.elementAt(1);
		assertEquals(Current(), ((CMenuItem) itemOptions.m_vMenuItems.elementAt(0)).m_strName);
		assertEquals(game.m_bySoundEnable, next.m_bySoundEnable);
		// Firing once more restores the sound setting the test found, so the record store ends as
		// it started.
		CTestGame.Key(game, -5);
		assertEquals(strBefore, Current());
	}
	
	@Test
	public void helpAndCreditsShowAndFireGoesBack()
	{
		CTestGame.Key(game, -2);
		CTestGame.Key(game, -2);
		CTestGame.Key(game, -5);
		assertEquals(3, game.m_byScreen);
		CTestGame.Key(game, -5);
		assertEquals(0, game.m_byScreen);
		
		CTestGame.Key(game, -2);
		CTestGame.Key(game, -5);
		assertEquals(4, game.m_byScreen);
		// Each frame scrolls the credits up a pixel.
		CTestGame.Pixel(game, 0, 0);
		// One paint on the 208 px high screen takes the offset from 208 to 207.
		assertEquals(207, game.iCOffset);
		CTestGame.Key(game, -5);
		assertEquals(0, game.m_byScreen);
	}
	
	@Test
	public void quitOffersYesAndNo()
	{
		// Quit is the fifth item of the main menu.
		for (int i = 0; i < 4; i++) CTestGame.Key(game, -2);
		CTestGame.Key(game, -5);
		assertEquals("Yes", Current());
		CTestGame.Key(game, -2);
		CTestGame.Key(game, -5);
		assertEquals("Quit", Current());
		assertFalse(bExit);
		
		CTestGame.Key(game, -5);
		// With Yes current, -7 calls exit.
		CTestGame.Key(game, -7);
		assertTrue(bExit);
	}
	
	@Test
	public void pauseStopsPlayAndMenuSavesHighScore() throws Exception
	{
		// Through the running MIDlet's own game loop.
		game = CTestGame.Running();
		// Waits up to 10 s for the loop to leave the splash.
		for (int i = 0; i < 100 && game.m_byScreen != 0; i++) Thread.sleep(100);
		CTestGame.Key(game, -5);
		assertEquals(1, game.m_byMode);
		// The loop's tick waits while a key loads the mission; a player's next key comes after it.
		for (int i = 0; i < 100 && game.m_lGameCounter == 0; i++) Thread.sleep(10);
		
		// KEY_NUM7 pauses, the counter must not move for half a second, and fire resumes it.
		CTestGame.Key(game, Canvas.KEY_NUM7);
		assertEquals(1, game.m_byScreen);
		long lCounter = game.m_lGameCounter;
		Thread.sleep(500);
		assertEquals(lCounter, game.m_lGameCounter);
		CTestGame.Key(game, -5);
		assertEquals(0, game.m_byScreen);
		Thread.sleep(300);
		assertTrue(game.m_lGameCounter > lCounter);
		
		CTestGame.Key(game, -6);
		assertEquals(1, game.m_byScreen);
		CTestGame.Key(game, -2);
		// A score above the high score is kept when the pause menu's second item returns to the
		// main menu, and a new canvas reads it back.
		game.m_iScore = game.m_iHScore + 1000;
		CTestGame.Key(game, -5);
		assertEquals(0, game.m_byMode);
		assertEquals(game.m_iScore, game.m_iHScore);
		assertEquals(game.m_iScore, CTestGame.NewGame(new GameMIDlet()).m_iHScore);
	}
}
