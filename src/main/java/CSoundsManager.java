/*
 * Loads sounds as MMAPI Players kept in a Vector, where a sound's ID is its index, and plays them
 * one at a time. loadSound must run before playSound can find an ID; playSound first stops every
 * player and then plays only when m_bSoundEnabled is true, which it is not until set.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class CSoundsManager extends Thread implements Runnable
{	
    public static final int SOUND_BEll = 1 ;
	
    Vector vSoundsList;
    boolean m_bSoundEnabled;

    // Constructor 
    public CSoundsManager()
    {
		vSoundsList=new Vector();
    }

	
	//////////////////////////////////
	//---- Gestion des Sons      ----//
	//////////////////////////////////		
	// Charger un son
	public int loadSound(String sFilename, String sType)
	{
		// The ID is the list size before adding, so the first sound gets 0; a missing resource or
		// any exception returns -1 and adds nothing.
		int nSoundID=vSoundsList.size();
		System.out.println("sFilename:"+sFilename);
		try
		{
			InputStream is = getClass().getResourceAsStream(sFilename);
			System.out.println("is:"+is);
			if(is==null) return -1;
			
			Player p=Manager.createPlayer(is, sType);
			p.realize();
			p.addPlayerListener(null);
			System.out.println("playersound:"+p);
			// Realizing and prefetching at load time shortens the delay when start is called.
			p.prefetch();
			vSoundsList.addElement(p);
		}
		catch(Exception e)
		{
			System.out.println("Exception:"+e.getMessage());
			return -1;
		}
		return nSoundID;
	}
	// Jouer un son
	public void playSound(int iSoundID , int iLoopCount)
	{
		System.out.println("playSound:"+iSoundID);
		// Stopping comes before the enabled check, so a call with sound disabled still silences
		// everything.
		stopAllSounds();
		
		if(!m_bSoundEnabled)
		return;
		
		if(iSoundID== -1)  
		return;

	
		if(iSoundID>=vSoundsList.size())
		return;
		
		
		try
		{
			Player p = (Player)vSoundsList.elementAt(iSoundID);
			if( p != null )
			{
			p.setLoopCount(iLoopCount);
			p.start();
			}

		}
		catch(MediaException pe){ System.out.println("MediaException:"+pe.getMessage());}			
	
	}
	// Stopper tous les sons
	public void stopAllSounds()
	{
		for(int i=0;i<vSoundsList.size();i++)
		{
		stopSound(i);
		}
	}
	
	// Stopper un son
	public void stopSound(int iSoundID )
	{
		if(iSoundID== -1)  
		return;
		
		if(iSoundID>=vSoundsList.size())
		return;
		
		
		try
		{
			Player p = (Player)vSoundsList.elementAt(iSoundID);
			if( p != null )
			{
				p.stop();
			}		
		}
		catch(MediaException pe){ }			
		
	}
}
