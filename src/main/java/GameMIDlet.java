/*
 * MIDlet entry point that builds the GameCanvas once, shows it and runs it on its own thread; the
 * static field keeps startApp from creating a second canvas when it is called again after a pause.
 * Any exception during startup ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
    protected final void startApp()
    {
    	try
    	{
            if(game==null)
            {
                // Create the game object
                game = new GameCanvas(this);
                // Set the current display...
                Display.getDisplay(this).setCurrent(game);
                
                //Create and start the Game Thread...
                new Thread(game).start();
            }
    	}
    	catch(Exception ex)
    	{
        	destroyApp(false);
        	notifyDestroyed(); 
    	}
    }
    
    static GameCanvas game=null;
    
    public static long m_lDisplay=305419896L;
    
    protected final void pauseApp() 
    { 
        //Nothing for now... 
    }
    public void exit()
    {
        destroyApp(false); 
        notifyDestroyed();
    }
    protected final void destroyApp(boolean unconditional)
    { 
        if(game!=null)
		{
		}
       
    }
}
