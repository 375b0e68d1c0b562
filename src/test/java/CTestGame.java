import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator's headless host, and builds more game canvases on the
 * same device the way GameMIDlet builds its own, to drive them tick by tick.
 */
public class CTestGame 
{
	static GameCanvas Running() throws Exception
	{
		synchronized (CTestGame.class)
		{
			// The lock keeps tests that run at once from starting two hosts on a 176x208 screen.
			if (GameMIDlet.game == null) Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "176", "208", "GameMIDlet" });
		}
		// Waits up to 10 s; this returns null if the MIDlet has not set its game by then.
		for (int i = 0; i < 100 && GameMIDlet.game == null; i++) Thread.sleep(100);
		return GameMIDlet.game;
	}
	
	static GameCanvas NewGame(GameMIDlet midlet) throws Exception
	{
		// Makes sure the device exists before a canvas is built on it.
		Running();
		return new GameCanvas(midlet);
	}
	
	// A new game past the splash, in mission 1.
	static GameCanvas Playing() throws Exception
	{
		GameCanvas game = NewGame(new GameMIDlet());
		// The first fire skips the splash, the second picks Start Game.
		Key(game, -5);
		Key(game, -5);
		return game;
	}
	
	static void Key(GameCanvas game, int iKey)
	{
		game.keyPressed(iKey);
		game.keyReleased(iKey);
	}
	
	// Paints one frame and returns the colour at a point.
	static int Pixel(GameCanvas game, int iX, int iY)
	{
		Image im = Image.createImage(game.iDisplaySizeX, game.iDisplaySizeY);
		game.paint(im.getGraphics());
		int[] iRGB = new int[1];
		im.getRGB(iRGB, 0, 1, iX, iY, 1, 1);
		// The mask drops the alpha byte.
		return iRGB[0] & 0xFFFFFF;
	}
}
