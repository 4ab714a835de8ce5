package daltevex.metatex2;

/**
 * Table cell block.
 */
public class CellBlock extends Block
{
	/// Marks the end of a table row.
	public static int ENDROW = 0;
	public static int VERTICAL = 0x10;
	public static int HORIZONTAL = 0x20;
	public static int SOLID = 0;
	public static int DASHED = 1;
	
	/// One of intended types.
	int type;
	/// Row and column cell located in.
	int row, col;

	public CellBlock(int t)
	{
		type = t;
	}

	/**
	 * Masks split a type built as orientation plus style.
	 */
	public int getLineOrientation()
	{
		return type &0xf0;
	}

	public int getLineStyle()
	{
		return type &0xf;
	}
}
