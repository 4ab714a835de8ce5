/*
 * Stacks content blocks top to bottom, aligning each one by the first letter of a spec argument,
 * and centres the column on the baseline.
 */
package daltevex.metatex2;

import java.util.Vector;

/**
 * Column block, for array environment.
 */

public class ColumnBlock extends Block
{
	private int align = 0;	// left

	public int getParamType(int index)
	{
		return index==0?TEXT:NONTEXT;
	}
	
	public boolean testArgs(Vector args)
	{
		return args.size()>1;
	}

	public void setArgs(Vector args)
	{
		String spec=(String)(args.elementAt(0));
		if(spec.length()==0 || spec.charAt(0)=='l')
			align = 0;
		else if(spec.charAt(0)=='c')
			align = 1;
		else if(spec.charAt(0)=='r')
			align = 2;
		// Drops the spec from the caller's vector so that one slot is allocated per child.
		args.removeElementAt(0);
		
		allocate(args.size());
		super.setArgs(args);
	}

	public void sizeSelf()
	{
		height=0;
		width=0;
		for(int i=0;i<blocks.length;i++)
		{
			width = Math.max(width,blocks[i].width);
			height += blocks[i].height;
			ascent=Math.max(ascent,blocks[i].ascent);
			descent=Math.max(descent,blocks[i].descent);
		}
		ascent=height/2;
		descent=height-ascent;
		int y=0;
		for(int i=0;i<blocks.length;i++)
		{
			// Offsets are 0, half or all of the spare width; width 20 with a child of 10,
			// right-aligned, gives x 10.
			coords[i].x=align*(width-blocks[i].width)/2;
			coords[i].y=y;
			y+=blocks[i].height;
		}
	}
}
