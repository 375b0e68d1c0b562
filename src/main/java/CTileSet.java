/*
 * Draws single tiles cut from one atlas image. Tile data is read from a stream: a count byte, then
 * four bytes per tile giving the tile's X, Y, width and height in the atlas. DrawTile trims the
 * tile rectangle against the clip rectangle set by SetClipRect, sets the Graphics clip to the
 * visible part and draws the whole atlas shifted so only that tile shows at the requested spot.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

	public class CTileSet 
	{
		// Image des tuiles
		Image 	m_imTiles=null;
		
		// Données des tuiles, contient le X,Y,Width,Height de chaque tuile
		char[] 	m_anTileData;
		
		// Nombre de tuiles
		byte 	m_byTileCount=0;
		
		/**
		 * X2 and Y2 are the right and bottom limits; until SetClipRect is called all four are 0
		 * and DrawTile draws nothing, since the width always shrinks to 0 or less.
		 */
		int m_iClipX1 = 0, m_iClipX2 = 0;
		int m_iClipY1 = 0, m_iClipY2 = 0;
		
		/////////////////////////////////////////////////
		// Constructor the Tileset
		/////////////////////////////////////////////////		
		public CTileSet(Image imTiles,DataInputStream diTileData)
		{
			// load Data
			LoadTileData(imTiles,diTileData);
		}
		
		public CTileSet(Image imTiles, String strTileDataFile)
		{
			try 
			{
			  System.gc();				
			  DataInputStream diTileData = new DataInputStream(getClass().getResourceAsStream(strTileDataFile));
			  LoadTileData(imTiles, diTileData);
			  diTileData.close();
			  System.gc();				
			} catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
		
		/////////////////////////////////////////////////
		/// Draw a tile from Tileset
		/////////////////////////////////////////////////		
		static int w,h;
		/**
		 * Scratch values are static, so every tile set shares them between DrawTile calls.
		 */
		static byte byFac;
		static int iWC, iHC;
		static int iPosCSX, iPosCSY;
	
		public final boolean DrawTile(Graphics g ,byte byID , int iPosX , int iPosY, boolean bCenter)
		{
			w = m_anTileData[(byID<<2)+2];
			h = m_anTileData[(byID<<2)+3];
			
			byFac = 0;
			if(bCenter) byFac = 1;
			iWC = byFac * (w>>1);
			iHC = byFac * (h>>1);
			iPosCSX = iPosX-iWC;
			iPosCSY = iPosY-iHC;
			
			// Clip
			if ( iPosCSX < m_iClipX1 ) 
			{
				// Example: a 20-pixel tile at x -5 with X1 0 becomes 15 wide starting at 0.
				w = w - (m_iClipX1 - iPosCSX);
				iPosCSX = m_iClipX1;
			}
			if ( iPosCSY < m_iClipY1 ) 
			{
				h = h -(m_iClipY1 - iPosCSY);
				iPosCSY = m_iClipY1;
			}

			if ( ( iPosCSX + w) > m_iClipX2 ) 
			{
				w = w - ((iPosCSX + w) - m_iClipX2);
			}
			if ( ( iPosCSY + h) > m_iClipY2 ) 
			{
				h = h - ((iPosCSY + h) - m_iClipY2) ;
			}
			
			// Returns false when nothing remains visible, true after drawing.
			if ( w <= 0 || h <= 0) 
			{
				return false;
			}
				

			// hook point, clipping, Mittelpunkt setzen
			g.setClip(iPosCSX, iPosCSY, w, h);
			// The atlas is placed at the unclipped position minus the tile's atlas X and Y, so the
			// tile's corner lands on that position.
			g.drawImage(m_imTiles,iPosX-iWC-m_anTileData[byID<<2],iPosY-iHC-m_anTileData[(byID<<2)+1],Graphics.TOP|Graphics.LEFT);
			return true;
		}

		/////////////////////////////////////////////////
		/// Load the Tileset-Data from Image
		/////////////////////////////////////////////////	
		public void LoadTileData(Image imTiles,DataInputStream diTileData)
		{
			m_imTiles=imTiles;
			m_anTileData=null;
			System.gc();
			try
			{
				// The count is read into a byte, so values above 127 turn negative.
				m_byTileCount = (byte)diTileData.read();
				m_anTileData = new char[m_byTileCount * 4];
						
				for (int i = 0; i < m_byTileCount * 4;i++)
				{
					// Each entry is masked to 0 to 255.
					m_anTileData[i] = (char)(diTileData.read() & 0xff); 
				}					
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
		/////////////////////////////////////////////////
		///  Clipping
		/////////////////////////////////////////////////
	    public void SetClipRect(int iX1,int iY1, int iX2, int iY2)
	    {
	    	m_iClipX1 = iX1;
	    	m_iClipX2 = iX2;
	    	m_iClipY1 = iY1;
	    	m_iClipY2 = iY2;
	    }
	}
