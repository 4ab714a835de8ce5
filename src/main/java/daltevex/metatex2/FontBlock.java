package daltevex.metatex2;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * Font characteristics or attributes constructor. This block is used
 * to mark up text font characteristics, such as color, weight, etc.
 */

public class FontBlock extends Block
{
	public static final int UNDERLINE=4;
	public static final int OVERLINE=8;
	
	private Color color;
	private int style;

	public FontBlock(Color c)
	{
		super(1);
		color = c;
	}
	
	public FontBlock()
	{
		this(Color.black);
	}

	/**
	 * Creates font block with specified style, for example
	 * FontBlock(Font.BOLD | Font.ITALIC).
	 */
	public FontBlock(int s)
	{
		// A null color marks a style block that takes one argument instead of a color and a body.
		this(null);
		style=s;
	}

	public int getParamType(int index)
	{
		return color==null?(index<1?NONTEXT:ERROR):
			(index==0?TEXT:(index==1?NONTEXT:ERROR));
	}

	public boolean testArgs(Vector args)
	{
		return args.size() == (color==null?1:2);
	}

	public void setArgs(Vector args)
	{
		blocks[0] = (Block)args.elementAt(color==null?0:1);
		if(color==null)
			blocks[0].setFontStyle(style);
		else try
		{
			// The color argument is read as hexadecimal after a '#'; if it cannot be parsed the
			// default color is kept.
			color=Color.decode("#"+(String)args.elementAt(0));
		}
		catch(NumberFormatException e)
		{
		}
	}

	public void sizeSelf()
	{
		width=blocks[0].width;
		height=blocks[0].height;
		ascent=blocks[0].ascent;
		descent=blocks[0].descent;
	}

	public void paintSelf(Graphics g)
	{
		if((style & UNDERLINE) != 0)
			g.drawLine(0,height-1,width-1,height-1);
		if((style & OVERLINE) != 0)
			g.drawLine(0,0,width-1,0);
	}

	public void paint(Graphics g)
	{
		// The previous color is restored after painting so later siblings keep theirs.
		Color oldColor = g.getColor();
		if(color != null)
			g.setColor(color);
		super.paint(g);
		g.setColor(oldColor);
	}
}
