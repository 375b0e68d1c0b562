/**
 * Collision tests on boxes given as a centre and half sizes, and 16.16 fixed-point vector maths.
 */
public class CCollision 
{
	// Result of FPVECNORM, 16.16 fixed point.
	static int iRes1, iRes2;
	
	public static boolean CollidePointRect(int iPX, int iPY, int iCX, int iCY, int iHW, int iHH)
	{
		// Edges count as inside: a point exactly iHW from the centre collides.
		return Math.abs(iPX - iCX) <= iHW && Math.abs(iPY - iCY) <= iHH;
	}
	
	public static boolean CollideRectRect(int iCX1, int iCY1, int iHW1, int iHH1, int iCX2, int iCY2, int iHW2, int iHH2)
	{
		// Boxes that only touch at an edge still collide.
		return Math.abs(iCX1 - iCX2) <= iHW1 + iHW2 && Math.abs(iCY1 - iCY2) <= iHH1 + iHH2;
	}
	
	/////////////////////////////////////////////////
	///  Unit vector of a 16.16 vector into iRes1/iRes2
	/////////////////////////////////////////////////
	public static void FPVECNORM(int iFixDX, int iFixDY)
	{
		// 24.8 components keep the squares inside a long.
		long lX = iFixDX >> 8, lY = iFixDY >> 8;
		// With 24.8 parts the sum has 16 fraction bits, so its integer root is a 24.8 length.
		// Example: (3, -4) gives 768 and -1024, a sum of 1638400 and a root of 1280.
		long lN = lX * lX + lY * lY;
		
		// Integer square root, one result bit per step.
		long lLen = 0, lBit = 1L << 62;
		while (lBit > lN) lBit >>= 2;
		while (lBit != 0)
		{
			if (lN >= lLen + lBit)
			{
				lN -= lLen + lBit;
				lLen = (lLen >> 1) + lBit;
			}
			else lLen >>= 1;
			lBit >>= 2;
		}
		
		// A vector shorter than 1/256 in both parts also ends here, instead of dividing by zero.
		if (lLen == 0)
		{
			iRes1 = 0;
			iRes2 = 0;
			return;
		}
		// 24.8 divided by 24.8, shifted by 16, gives 16.16: (768 << 16) / 1280 = 39321, about 0.6.
		iRes1 = (int) ((lX << 16) / lLen);
		iRes2 = (int) ((lY << 16) / lLen);
	}
}
