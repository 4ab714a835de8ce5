package daltevex.metatex2;

import java.util.Vector;

/**
 * Accent block: two logical inline boxes on top of one another
 * (for accent commands like \acute, \grave, etc.)
 */

public class AccentBlock extends Block
{
	public AccentBlock()
	{
		super(2);
	}

	public int getParamType(int index)
	{
		return index<2?NONTEXT:ERROR;
	}

	public boolean testArgs(Vector args)
	{
		return args.size() == 2;
	}

	/**
	 * Both children are centered horizontally and share one baseline; height is the max ascent
	 * plus the max descent, not a stack.
	 */
	public void sizeSelf()
	{
		width=Math.max(blocks[0].width,blocks[1].width);
		ascent=Math.max(blocks[0].ascent,blocks[1].ascent);
		descent=Math.max(blocks[0].descent,blocks[1].descent);
		height=ascent+descent;

		for(int i=0;i<2;i++)
		{
			coords[i].x=(width-blocks[i].width)/2;
			coords[i].y=ascent-blocks[i].ascent;
		}
	}
}
