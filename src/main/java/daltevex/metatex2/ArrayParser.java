/*
 * Turns the five array tags into CellBlock markers whose type adds an orientation to a style, and
 * returns null for any other tag.
 */
package daltevex.metatex2;

/**
 * Parses special commands for array environment.
 */
public class ArrayParser extends TagParser
{
	public static String[] handledTags = {
		"endrow",
		"vline","hline",
		"vdashline","hdashline"
	};

	public String[] getHandledTags()
	{
		return handledTags;
	}

	/**
	 * Parses array-special tag
	 */
	public Block parseTag(String tag)
	{
		int type;
		
		// For example, hdashline gives 0x20+1=0x21, which CellBlock splits back into orientation
		// 0x20 and style 1.
		if(tag.equals("endrow"))
			type = CellBlock.ENDROW;
		else if(tag.equals("vline"))
			type = CellBlock.VERTICAL+CellBlock.SOLID;
		else if(tag.equals("hline"))
			type = CellBlock.HORIZONTAL+CellBlock.SOLID;
		else if(tag.equals("vdashline"))
			type = CellBlock.VERTICAL+CellBlock.DASHED;
		else if(tag.equals("hdashline"))
			type = CellBlock.HORIZONTAL+CellBlock.DASHED;
		else
			return null;
		
		return new CellBlock(type);
	}
}
