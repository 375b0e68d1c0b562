import java.util.Vector;

/**
 * One menu entry; id 1 opens its child items and id -1 goes back to its parent.
 */
public class CMenuItem 
{
	int m_iID;
	String m_strName;
	CMenuItem m_itemParent;
	Vector m_vMenuItems = new Vector();
	
	public CMenuItem(int iID, String strName, CMenuItem itemParent)
	{
		m_iID = iID;
		m_strName = strName;
		m_itemParent = itemParent;
	}
	
	public void AddMenuItem(int iID, String strName)
	{
		// The child keeps this item as its parent; insertion order is menu order.
		m_vMenuItems.addElement(new CMenuItem(iID, strName, this));
	}
}
