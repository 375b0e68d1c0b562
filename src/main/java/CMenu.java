/*
 * Keeps a cursor in a CMenuItem tree. Keypressed moves it among siblings, or down and up through
 * ids 1 and -1, and Render lists those siblings under their parent's name. m_itemCurrent must be a
 * non-root item before either call.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A menu tree; it shows the items of the current item's parent.
 */
public class CMenu 
{
	GameCanvas m_Game;
	CMenuItem m_itemRoot = new CMenuItem(0, "", null);
	CMenuItem m_itemCurrent;
	
	public CMenu(GameCanvas Game)
	{
		m_Game = Game;
	}
	
	/////////////////////////////////////////////////
	///  0 up, 1 down, 2 select; a selection returns the item's id
	/////////////////////////////////////////////////
	public int Keypressed(int iKey)
	{
		// Up and down stop at the ends of the list instead of wrapping, and any other key keeps
		// the index.
		Vector vItems = m_itemCurrent.m_itemParent.m_vMenuItems;
		int i = vItems.indexOf(m_itemCurrent);
		if (iKey == 0 && i > 0) i--;
		if (iKey == 1 && i < vItems.size() - 1) i++;
		m_itemCurrent = (CMenuItem) vItems.elementAt(i);
		if (iKey != 2) return 0;
		
		i = m_itemCurrent.m_iID;
		// An id 1 item needs at least one child, since its first child becomes current.
		if (i == 1) m_itemCurrent = (CMenuItem) m_itemCurrent.m_vMenuItems.elementAt(0);
		if (i == -1) m_itemCurrent = m_itemCurrent.m_itemParent;
		return i;
	}
	
	/////////////////////////////////////////////////
	///  Render
	/////////////////////////////////////////////////
	public void Render(Graphics g)
	{
		Vector vItems = m_itemCurrent.m_itemParent.m_vMenuItems;
		int iX = m_Game.iDisplaySizeX >> 1;
		int iH = m_Game.m_Font.getHeight();
		// The title takes one row above the items, so size+1 rows are centred: 4 items with a 12
		// px font on a 208 px screen start at (208-60)/2 = 74.
		int iY = (m_Game.iDisplaySizeY - (vItems.size() + 1) * iH) >> 1;
		
		g.setClip(0, 0, m_Game.iDisplaySizeX, m_Game.iDisplaySizeY);
		g.setFont(m_Game.m_Font);
		g.setColor(255, 255, 0);
		g.drawString(m_itemCurrent.m_itemParent.m_strName, iX, iY, Graphics.HCENTER | Graphics.TOP);
		
		g.setColor(255, 255, 255);
		for (int i = 0; i < vItems.size(); i++)
		{
			iY += iH;
			CMenuItem item = (CMenuItem) vItems.elementAt(i);
			if (item == m_itemCurrent) g.drawImage(m_Game.m_imFH, iX, iY, Graphics.HCENTER | Graphics.TOP);
			g.drawString(item.m_strName, iX, iY, Graphics.HCENTER | Graphics.TOP);
		}
	}
}
