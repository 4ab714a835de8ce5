package daltevex.metatex2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Generic block of MetaText parsed object tree. Used mainly
 * when LaTeX produces logical inline box.
 * 
 * Children of that class (like FontBlock) are used when LaTeX expression
 * requires composition of different semantic elements.
 */

public class Block implements Cloneable
{
	// Block arguments/properties types
	/// Argument is expected to be atomic mathematical element (text fragment)
	public static final int TEXT=0;
	/// Argument is expected to be a math block or another complex element
	public static final int NONTEXT=1;
	/// Error - parameter id is outside of allowed range
	public static final int ERROR=-1;

	// Block size
	protected int width=0, height=0;
	protected int ascent=0, descent=0;
	// Block font scale and font style attribute
	protected int fontStyle=-1;
	protected double fontScale=1;
	/// Block background color.
	protected Color bgcolor = Color.white;
	
	/// Block internal elements
	protected Block[] blocks;
	/// Coordinates of internal elements blocks relative to current block
	protected Point[] coords;
	/// Properties - used to store interactive element (shape) ID and so on
	protected Hashtable props = new Hashtable();
	protected static Toolkit toolkit = Toolkit.getDefaultToolkit();

	private String name="";
	
	public Block()
	{
		this(0);
	}

	public Block(int n)
	{
		allocate(n);
	}
	
	/**
	 * Deep copy: children, coordinates, color and property table are duplicated. Every entry of
	 * blocks must be non-null or this throws.
	 */
	public Object clone()
	{
		try
		{
			Block b = (Block)super.clone();
			b.bgcolor = new Color(bgcolor.getRGB());
			b.props = (Hashtable)props.clone();
			// the copy gets its own arrays so the original keeps its children
			b.blocks = new Block[blocks.length];
			b.coords = new Point[coords.length];

			for(int i=0;i<blocks.length;i++)
			{
				b.blocks[i] = (Block)blocks[i].clone();
				b.coords[i] = new Point(coords[i].x,coords[i].y);
			}
			return b;
		}
		catch(CloneNotSupportedException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	public void setName(String newName) { name = newName; }
	public String getName() { return name; }

	/**
	 * Merges into the existing properties; keys already present are overwritten, others are kept.
	 */
	public void setProperties(Hashtable p)
	{
		for(Enumeration e=p.keys();e.hasMoreElements();)
		{
			Object key=e.nextElement();
			props.put(key,p.get(key));
		}
	}

	public Object getProperty(String name)
	{
		return props.get(name);
	}

	/**
	 * Creates array of specified size for blocks and coordinates
	 * of sub-elements.
	 */
	protected void allocate(int n)
	{
		blocks=new Block[n];
		coords=new Point[n];
		for(int i=0;i<n;i++)
			coords[i]=new Point();
	}
	
	/**
	 * Returns \a true when arguments of specified types can
	 * be used with the current block.
	 */
	public boolean testArgs(Vector args)
	{
		return true;
	}

	/**
	 * Sets block subelements.
	 */
	public void setArgs(Vector args)
	{
		// Extra arguments beyond the allocated slots are ignored, and non-Block arguments leave
		// their slot unchanged.
		for(int i=0;i<Math.min(args.size(),blocks.length);i++)
			if(args.elementAt(i) instanceof Block)
				blocks[i] = (Block)(args.elementAt(i));
		// Children just set take this block's current scale.
		setChildrenScale(fontScale);
	}
	
	/**
	 * Returns type of argument specified in block.
	 */
	public int getParamType(int index)
	{
		return ERROR;
	}

	/**
	 * Sets font scale for current block and all its children.
	 */
	public void setScale(double value)
	{
		fontScale = value;
		setChildrenScale(value);
	}
	
	/**
	 * Sets font scale for current blocks children.
	 */
	protected void setChildrenScale(double value)
	{
		for(int i=0;i<blocks.length;i++) if(blocks[i] != null)
			blocks[i].setScale(value);
	}

	/**
	 * Sets background color for block and all its children.
	 */
	public void setBackground(Color color)
	{
		bgcolor = color;
		for(int i=0;i<blocks.length;i++) if(blocks[i] != null)
			blocks[i].setBackground(color);
	}

	/**
	 * Returns background color of block;
	 */
	public Color getBackground()
	{
		return bgcolor;
	}

	/**
	 *	Gets font style
	 */
	public int getFontStyle()
	{
		// -1 means the style was never set and reads as 0.
		return (fontStyle == -1)?0:fontStyle;
	}

	/**
	 * Sets font style for block and all its children
	 * The behavior depends on current fontStyle value:
	 * 	-1 -- bold and italics are allowed. New style is set.
	 *  0  -- bold or italics are not allowed.
	 * @see FontBlock
	 */
	public void setFontStyle(int style)
	{
		// The first style sets the value; after that non-zero styles accumulate by OR, and once
		// the value is 0 it stays 0.
		if(fontStyle == -1)
			fontStyle = style;
		else if(style != 0 && fontStyle != 0)
			fontStyle |= style;

		// Children receive the incoming style, not this block's combined value.
		for(int i=0;i<blocks.length;i++) if(blocks[i] != null)
			blocks[i].setFontStyle(style);
	}

	/**
	 * Searches for specified block among this one and all sub-blocks.
	 * If more than one block of specified name are available,
	 * the first one found in depth-first order is returned.
	 */
	public Block getBlockByName(String blockName)
	{
		// Matching on the empty default name would return the first unnamed block.
		if(blockName.equals(name)) return this;

		for(int i=0;i<blocks.length;i++) if(blocks[i] != null)
		{
			Block res = blocks[i].getBlockByName(blockName);
			if(res != null)
				return res;
		}

		return null;
	}

	public void paint(Graphics g)
	{
		// Each child paints in its own coordinates; the translation is undone afterwards so
		// siblings are unaffected.
		for(int i=0;i<blocks.length;i++) if(blocks[i] != null)
		{
			Point loc=coords[i];
			g.translate(loc.x,loc.y);
			blocks[i].paint(g);
			g.translate(-loc.x,-loc.y);
		}
		paintSelf(g);
	}

	protected void paintSelf(Graphics g) { ; }

	/**
	 * Sizing is bottom-up: children must be sized before sizeSelf reads their width, ascent and
	 * descent.
	 */
	public Dimension getSize()
	{
		// compute sizes of subelements first
		for(int i=0;i<blocks.length;i++) if(blocks[i] != null)
			blocks[i].getSize();

		sizeSelf();

		return new Dimension(width,height);
	}

	/**
	 * Arranges sub-elements horizontally, in left-to-right direction.
	 * This method should be redefined according to class semantics.
	 */
	protected void sizeSelf()
	{
		// Unlike paint and getSize, this assumes every child is non-null.
		descent=0; ascent=0; width=0;
		
		// Lays children out in a row on a shared baseline; height is max ascent plus max descent.
		for(int i=0;i<blocks.length;i++)
		{
			width += blocks[i].width;
			ascent = Math.max(ascent, blocks[i].ascent);
			descent = Math.max(descent, blocks[i].descent);
		}
		height = ascent + descent;

		// compute coords
		int x = 0;
		for(int i=0;i<blocks.length;i++)
		{
			coords[i].x = x;
			coords[i].y = ascent - blocks[i].ascent;
			x += blocks[i].width;
		}
	}
}
